/*
 * Shows a number as a horizontal row of TrainAutoScrollSingleNumTextView children, one per digit.
 * The setters only store style, speed, mode and the start and target numbers, and those values
 * reach the children only when showInitDefaultNum or startShowWithNumAnimation rebuilds the row,
 * so the setters must run first. startShowWithNumAnimation gives each child a start digit from
 * getStartNumberItem and its own digit of the target as the target digit.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public class TrainGrabNumRunTextView extends LinearLayout {

    private Context mContext;

    private int mSingleTextNumTextSize;

    private int mSingleTextNumTextColor;

    private TrainAutoScrollSingleNumTextView.TextTypeface mSingleTextNumTextTypeface;

    private int mSingleTextPostTimeSpeed;

    private int mSingleTextFractionSpeed;

    private ArrayList<TrainAutoScrollSingleNumTextView> mAutoTextItems = new ArrayList<>();

    /**
     * Applied to each child as it is built, so a later setMode call changes only rows built after
     * it.
     */
    private TrainAutoScrollSingleNumTextView.Mode mDefault = TrainAutoScrollSingleNumTextView.Mode.UP;
    /**
     * Its digits are right-aligned under the target's digits when the start digits are chosen.
     */
    private int mStartNumber;

    private int mTargetNumber;

    public TrainGrabNumRunTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TrainGrabNumRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setNumTextSize(int textSize) {
        mSingleTextNumTextSize = textSize;
    }

    public void setNumTextColor(int textColor) {
        mSingleTextNumTextColor = textColor;
    }

    public void setNumTextTypeface(TrainAutoScrollSingleNumTextView.TextTypeface textTypeface) {
        mSingleTextNumTextTypeface = textTypeface;
    }

    public int getStartNumber() {
        return mStartNumber;
    }

    public int getTargetNumber() {
        return mTargetNumber;
    }

    public void setStartNumber(int target) {
        this.mStartNumber = target;
    }

    public void setTargetNumber(int target) {
        mTargetNumber = target;
    }

    public void setPostTimeSpeed(int speed) {
        this.mSingleTextPostTimeSpeed = speed;
    }

    public void setFractionSpeed(int speed) {
        this.mSingleTextFractionSpeed = speed;
    }


    /**
     * The argument is a count of children, not a value to show: 3 builds three children, each set
     * to 0 with target 0. Zero or a negative count leaves the row empty.
     */
    public void showInitDefaultNum(int targetNumber) {
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }
        mAutoTextItems.clear();
        for (int index = 0; index < targetNumber; index++) {
            TrainAutoScrollSingleNumTextView numTextView = new TrainAutoScrollSingleNumTextView(mContext);
            numTextView.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            // Each style or speed value is applied only when it is positive, or non-zero or
            // non-null for color and typeface, so an unset value keeps the child's own default.
            if (mSingleTextPostTimeSpeed > 0)
                numTextView.setPostTimeSpeed(mSingleTextPostTimeSpeed);
            if (mSingleTextFractionSpeed > 0)
                numTextView.setFractionSpeed(mSingleTextFractionSpeed);
            if (mSingleTextNumTextSize > 0)
                numTextView.setTextSize(mSingleTextNumTextSize);
            // A color of 0 counts as unset, so it can never be passed to the children.
            if (mSingleTextNumTextColor != 0)
                numTextView.setTextColor(mSingleTextNumTextColor);
            if (mSingleTextNumTextTypeface != null)
                numTextView.setTextTypeface(mSingleTextNumTextTypeface);
            numTextView.setMode(mDefault);
            numTextView.setNumber(0);
            numTextView.setTargetNumber(0);
            addView(numTextView);
            mAutoTextItems.add(numTextView);
        }

        if (mAutoTextItems.size() > 0) {
            for (TrainAutoScrollSingleNumTextView tempItem : mAutoTextItems) {
                tempItem.invalidate();
            }
        }
    }

    /**
     * Does nothing while mTargetNumber is zero or negative, leaving any existing children in
     * place. For a target of 1234, it builds four children whose target digits are 1, 2, 3 and 4.
     */
    public void startShowWithNumAnimation() {
        if (mTargetNumber > 0) {
            String numString = String.valueOf(mTargetNumber);
            if (!TextUtils.isEmpty(numString)) {
                // Children are rebuilt on every call, so the child count always matches the
                // current target's digit count.
                if (this.getChildCount() > 0) {
                    this.removeAllViews();
                }
                mAutoTextItems.clear();
                char[] numCharArray = numString.toCharArray();
                for (int index = 0; index < numCharArray.length; index++) {
                    char tempChar = numCharArray[index];
                    TrainAutoScrollSingleNumTextView numTextView = new TrainAutoScrollSingleNumTextView(mContext);
                    numTextView.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
                    if (mSingleTextPostTimeSpeed > 0)
                        numTextView.setPostTimeSpeed(mSingleTextPostTimeSpeed);
                    if (mSingleTextFractionSpeed > 0)
                        numTextView.setFractionSpeed(mSingleTextFractionSpeed);
                    if (mSingleTextNumTextSize > 0)
                        numTextView.setTextSize(mSingleTextNumTextSize);
                    if (mSingleTextNumTextColor != 0)
                        numTextView.setTextColor(mSingleTextNumTextColor);
                    if (mSingleTextNumTextTypeface != null)
                        numTextView.setTextTypeface(mSingleTextNumTextTypeface);
                    numTextView.setMode(mDefault);
                    numTextView.setNumber(getStartNumberItem(index));
                    // The target is positive here, so each char is a decimal digit and the parse
                    // cannot fail.
                    numTextView.setTargetNumber(Integer.parseInt(String.valueOf(tempChar)));
                    addView(numTextView);
                    mAutoTextItems.add(numTextView);
                }

                if (mAutoTextItems.size() > 0) {
                    for (TrainAutoScrollSingleNumTextView tempItem : mAutoTextItems) {
                        tempItem.invalidate();
                    }
                }
            }
        }
    }

    public void setMode(TrainAutoScrollSingleNumTextView.Mode mode) {
        this.mDefault = mode;
    }

    /**
     * Returns the start number's digit aligned to the given target position, or 0 when there is
     * none. For a target of 1234 and a start of 56, the offset is 4 - 2 = 2, so index 0 gives 0,
     * index 1 gives 0, index 2 gives 5 and index 3 gives 6. It returns 0 for every index when the
     * start exceeds the target or the target is not positive.
     */
    private int getStartNumberItem(int index) {
        try {
            if (mTargetNumber > 0 && mTargetNumber >= mStartNumber && index >= 0) {
                char[] startCharArr = String.valueOf(mTargetNumber).toCharArray();
                char[] endCharArr = String.valueOf(mStartNumber).toCharArray();
                // align the start number's digits to the right of the target's digits
                int startIndex = index - (startCharArr.length - endCharArr.length);
                if (startIndex >= 0) {
                    return Integer.parseInt(String.valueOf(endCharArr[startIndex]));
                }
            }
        } catch (Exception e) {
            // A negative start such as -5 puts '-' in the digit array, and parsing it throws. The
            // exception is printed here, and that position falls through to 0.
            e.printStackTrace();
        }
        return 0;
    }
}
