/*
 * Square-ish overlay that shows upload progress as a shaded mask, two colour bands and centred
 * text lines. Callers set a target progress (0–100); onDraw paints the displayed value and,
 * through checkProgress, posts a runnable every 5 ms that steps the displayed value toward the
 * target and invalidates, which redraws and reposts until both match. A negative displayed value
 * together with non-empty error texts shows those texts instead of a percentage.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.trip.commonui.util.UIUtils;

public class ProgressView extends View {
    private static final String TAG = "ProgressView";
    private Paint mPaint;
    private Point mCenterPoint;
    /**
     * Displayed value; starts at -1 so the first draws step it up to the initial target of 0.
     */
    private int mProgress = -1;                    //当前进度
    private int mEndProgress = 0;               //目标进度
    private int mProgressSpeed = 1;             //滚动速度
    private int startColor = Color.parseColor("#82000000");                      //从哪种颜色开始渐变
    private int endColor = Color.parseColor("#00000000");                        //渐变到哪种颜色
    private int maskColor = Color.parseColor("#AAFFFFFF");                       //遮罩颜色
    private int textColor = Color.parseColor("#ffffff");                         //文字颜色
    /**
     * Slot 0 is overwritten with the percentage on every draw; slot 1 is the fixed caption.
     */
    private String[] mUploadingProgressText = new String[]{"", "上传中"};
    private String[] mErrorTexts;
    private TextPaint mTextPaint;
    private long postTime = System.currentTimeMillis();

    /**
     * One step: drops straight to the target if above it, otherwise climbs by mProgressSpeed and
     * clamps, e.g. speed 3 from 98 toward 100 gives 100, not 101.
     */
    private Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            if (mProgress > mEndProgress){
                mProgress = mEndProgress;
                invalidate();
            } else if (mProgress < mEndProgress) {
                mProgress+= mProgressSpeed;
                if (mProgress > mEndProgress){
                    mProgress = mEndProgress;
                }
                invalidate();
            }
        }
    };

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }

        // Mask fades as progress rises: a colour with alpha 200 at progress 40 gets alpha 200 ×
        // 0.6 = 120.
        mPaint.setColor(getAlphaColor(maskColor, (float) (100 - mProgress) / 100));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);  // 填充遮罩
        mPaint.setColor(endColor);
        // With height 200 and progress 40 this band spans 0–80 (200 - 200*60/100); the
        // multiplication happens before the integer division.
        canvas.drawRect(0, 0, getWidth(),getHeight() - getHeight() * (100 - mProgress) / 100, mPaint); // 画结束位置
        mPaint.setColor(startColor);
        canvas.drawRect(0, getHeight() - getHeight() * (100 - mProgress) / 100, getWidth(), getHeight(), mPaint); // 画开始位置

        String[] text = null;
        // Percentage text appears only for 0–99; at 100 no text is drawn, and error texts show
        // only while mProgress is negative.
        if(mProgress >= 0 || mErrorTexts == null || mErrorTexts.length <= 0) {
            if (mProgress < 100 && mProgress >= 0) {
                mUploadingProgressText[0] = mProgress + "%";
                text = mUploadingProgressText;
            }
        } else {
            text = mErrorTexts;
        }
        if (text != null && text.length > 0) {
            if (mCenterPoint == null) {
                // Computed from the size at the first text draw and reused afterwards.
                mCenterPoint = new Point(getWidth() / 2, getHeight() / 2);
            }

            if (mTextPaint == null) {
                mTextPaint = new TextPaint();
                mTextPaint.setTextSize(UIUtils.dip2px(getContext(),11));
                mTextPaint.setStrokeWidth(2);
                mTextPaint.setAntiAlias(true);
            }

            mTextPaint.setColor(textColor);
            textCenter(text, mTextPaint, canvas, mCenterPoint, Paint.Align.CENTER);
        }

        // Keeps the animation loop alive until the displayed value reaches the target.
        checkProgress();
    }

    /**
     * Stacks the lines with a fixed line height of top-to-bottom font metrics so the block sits
     * vertically centred on centralPoint; line i is drawn (count - i - 1) line heights above the
     * baseline of the last line.
     */
    private void textCenter(String[] text, Paint textPaint, Canvas canvas, Point centralPoint, Paint.Align align) {
        // 2.设置text的对齐方式
        textPaint.setTextAlign(align);
        // 3.定义文本的范围
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;
        int count = text.length;
        float textH = -top + bottom;
        // Half of this total, minus bottom, becomes the last line's baseline offset from the
        // centre.
        float startY = (-metrics.ascent + metrics.descent) + (count - 1) * textH;
        startY = startY / 2 - bottom;
        for (int i = 0; i < count; i++) {
            canvas.drawText("" + text[i], centralPoint.x, centralPoint.y + (-(count - i - 1) * textH + startY), textPaint);
        }
    }

    /**
     * Posting only while values differ means a finished animation stops redrawing by itself.
     */
    private void checkProgress() {
        if (mProgress != mEndProgress) {
            postTime = System.currentTimeMillis();
            postDelayed(mUpdateProgress, 5);
        }
    }

    //----------------------------------------------------------------
    // Getter & Setter
    //----------------------------------------------------------------

    public float getProgress() {
        // Returns the target, not the value currently drawn.
        return mEndProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * With now false the displayed value jumps to the target; with now true it animates upward via
     * the step runnable, but a lower target still jumps down at once.
     */
    public void setProgress(int progress, boolean now) {
        if (this.mEndProgress != progress) {
            this.mEndProgress = progress;
            if (!now || mProgress > progress) {
                this.mProgress = mEndProgress;
            }
        }
        // Redraws even when the target is unchanged.
        postInvalidate();
    }

    public void setProgressSpeed(int progressSpeed) {
        // Progress added per 5 ms step; e.g. speed 1 from 0 to 50 takes 50 steps.
        this.mProgressSpeed = progressSpeed;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        if (this.startColor != startColor) {
            this.startColor = startColor;
            postInvalidate();
        }
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        if (this.endColor != endColor) {
            this.endColor = endColor;
            postInvalidate();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // No redraw is requested here or in setErrorText; the value shows at the next draw.
        this.textColor = textColor;
    }

    public String[] getErrorText() {
        return mErrorTexts;
    }

    public void setErrorText(String[] error) {
        this.mErrorTexts = error;
    }

    //把color颜色的透明度乘以alpha
    //alpha: 0~1
    int getAlphaColor(int color, float alpha) {
        // Only the alpha channel is scaled and truncated; red, green and blue pass through
        // unchanged.
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb((int) (a * alpha), r, g, b);
    }
}
