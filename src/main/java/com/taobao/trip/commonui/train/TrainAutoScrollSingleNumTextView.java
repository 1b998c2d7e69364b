package com.taobao.trip.commonui.train;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One digit that rolls from its number to its target number, a step each frame: in Mode.UP the
 * digits count up and slide upwards, in Mode.DOWN they count down and slide downwards.
 */
public class TrainAutoScrollSingleNumTextView extends View {

    public enum Mode {
        UP, DOWN
    }

    public enum TextTypeface {
        NORMAL(Typeface.DEFAULT), BOLD(Typeface.DEFAULT_BOLD), MONOSPACE(Typeface.MONOSPACE);

        final Typeface typeface;

        TextTypeface(Typeface typeface) {
            this.typeface = typeface;
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Mode mMode = Mode.UP;
    private int mNumber;
    private int mTargetNumber;
    /** Time between two frames, in ms. */
    private int mPostTimeSpeed = 15;
    /** Part of a digit's height moved a frame, in hundredths. */
    private int mFractionSpeed = 20;
    private float mFraction;

    public TrainAutoScrollSingleNumTextView(Context context) {
        this(context, null);
    }

    public TrainAutoScrollSingleNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setPostTimeSpeed(int postTimeSpeed) {
        mPostTimeSpeed = postTimeSpeed;
    }

    public void setFractionSpeed(int fractionSpeed) {
        mFractionSpeed = fractionSpeed;
    }

    /** Size in sp, as for a TextView. */
    public void setTextSize(int sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setTextTypeface(TextTypeface typeface) {
        mPaint.setTypeface(typeface.typeface);
        requestLayout();
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setNumber(int number) {
        // Any int becomes a digit 0..9, negatives too: Java's -3 % 10 is -3, so -3 becomes 7, and
        // 23 becomes 3. The roll restarts from a whole digit.
        mNumber = ((number % 10) + 10) % 10;
        mFraction = 0;
    }

    public void setTargetNumber(int targetNumber) {
        // Same wrapping. The roll then goes in the mode's direction, so UP from 8 to 2 passes 9, 0
        // and 1. setTargetNumber does not invalidate; the next draw starts the roll.
        mTargetNumber = ((targetNumber % 10) + 10) % 10;
    }

    public int getNumber() {
        return mNumber;
    }

    private int nextNumber() {
        // Adding 9 instead of subtracting 1 keeps the remainder non-negative: DOWN from 0 gives 9.
        return mMode == Mode.UP ? (mNumber + 1) % 10 : (mNumber + 9) % 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // One "0" wide and one font line high, ascent to descent, plus padding.
        int w = (int) Math.ceil(mPaint.measureText("0")) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float digitHeight = fm.descent - fm.ascent;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // ascent is negative, so the font's top sits at the top padding.
        float baseline = getPaddingTop() - fm.ascent;
        // mFraction stays in 0..1; UP moves the text toward negative y.
        float shift = digitHeight * mFraction * (mMode == Mode.UP ? -1 : 1);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawText(String.valueOf(mNumber), x, baseline + shift, mPaint);
        if (mNumber != mTargetNumber) {
            // The next digit waits one digit height below (UP) or above (DOWN) and slides in as
            // the current one leaves.
            float nextShift = mMode == Mode.UP ? digitHeight : -digitHeight;
            canvas.drawText(String.valueOf(nextNumber()), x, baseline + shift + nextShift, mPaint);
            // At least 0.01 a frame, so a speed of 0 or less still moves; with 20 a digit takes
            // about five frames, roughly 75 ms at 15 ms each.
            mFraction += Math.max(1, mFractionSpeed) / 100f;
            if (mFraction >= 1f) {
                mNumber = nextNumber();
                mFraction = 0;
            }
            // Frames keep coming until mNumber reaches mTargetNumber.
            postInvalidateDelayed(mPostTimeSpeed);
        }
        canvas.restore();
    }
}
