/*
 * Shows a number in a horizontal row, either as one scrolling view per digit or as a single plain
 * text. The setters only store the start and target numbers, the digit speeds, size, color,
 * typeface and mode, and the plain text with its color and size. Nothing is rebuilt until
 * showInitDefaultNum or startShowWithNumAnimation runs, so the setters must be called first.
 * startShowWithNumAnimation gives one of three results: a non-empty showText is shown as is;
 * otherwise a target of zero or less shows "- -"; otherwise each digit of the target gets its own
 * digit view. Each of those digit views starts from the matching right-aligned digit of the start
 * number.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.train.TrainAutoScrollSingleNumTextView.Mode;
import com.taobao.trip.commonui.train.TrainAutoScrollSingleNumTextView.TextTypeface;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public class TrainGrabRunTextView extends LinearLayout {

    private Context mContext;

    private int mTargetNumber;

    private int mStartNumber;

    /**
     * Used only by the plain TextView (placeholder or showText), never by the digit views; 0 means
     * fall back to 18.
     */
    private int textSize = 0;

    private String showText;

    private int showTextColor;

    /**
     * Mirrors the digit views among the children, in left-to-right order; it is cleared whenever
     * the children are rebuilt.
     */
    private ArrayList<TrainAutoScrollSingleNumTextView> mAutoTextItems = new ArrayList<TrainAutoScrollSingleNumTextView>();

    /**
     * For these four digit settings, 0 (or null for the typeface) means the digit view keeps its
     * own default.
     */
    private int mSingleTextPostTimeSpeed;

    private int mSingleTextFractionSpeed;

    private int mSingleTextNumTextSize;

    private int mSingleTextNumTextColor;

    private TextTypeface mSingleTextNumTextTypeface;

    /**
     * Applied to each digit view when it is created, so setMode only affects rows built after it
     * is called.
     */
    private Mode mDefault = Mode.UP;

    public TrainGrabRunTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TrainGrabRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setNumTextSize(int singleTextNumTextSize) {
        this.mSingleTextNumTextSize = singleTextNumTextSize;
    }

    public void setNumTextColor(int singleTextNumTextColor) {
        this.mSingleTextNumTextColor = singleTextNumTextColor;
    }

    public void setNumTextTypeface(TextTypeface singleTextNumTextTypeface) {
        this.mSingleTextNumTextTypeface = singleTextNumTextTypeface;
    }

    public int getStartNumber() {
        return mStartNumber;
    }

    public int getTargetNumber() {
        return mTargetNumber;
    }

    public void setStartNumber(int startNumber) {
        this.mStartNumber = startNumber;
    }

    public int getShowTextColor() {
        return showTextColor;
    }

    public void setShowTextColor(int showTextColor) {
        this.showTextColor = showTextColor;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setTargetNumber(int targetNumber) {
        this.mTargetNumber = targetNumber;
    }

    public void setPostTimeSpeed(int postTimeSpeed) {
        this.mSingleTextPostTimeSpeed = postTimeSpeed;
    }

    public void setFractionSpeed(int fractionSpeed) {
        this.mSingleTextFractionSpeed = fractionSpeed;
    }

    /**
     * 初始化方法
     */
    public void showInitDefaultNum(int showNum) {

        // Rebuilds the row as showNum digit views that each scroll from 0 to 0; a showNum of 0 or
        // less leaves the row empty.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        mAutoTextItems.clear();

        for (int i=0; i< showNum; i++) {
            TrainAutoScrollSingleNumTextView textItem = new TrainAutoScrollSingleNumTextView(mContext);
            textItem.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            if (mSingleTextPostTimeSpeed > 0) {
                textItem.setPostTimeSpeed(mSingleTextPostTimeSpeed);
            }
            if (mSingleTextFractionSpeed > 0) {
                textItem.setFractionSpeed(mSingleTextFractionSpeed);
            }
            if (mSingleTextNumTextSize > 0) {
                textItem.setTextSize(mSingleTextNumTextSize);
            }
            if (mSingleTextNumTextColor != 0) {
                textItem.setTextColor(mSingleTextNumTextColor);
            }
            if (mSingleTextNumTextTypeface != null) {
                textItem.setTextTypeface(mSingleTextNumTextTypeface);
            }
            textItem.setMode(mDefault);
            textItem.setNumber(0);
            textItem.setTargetNumber(0);
            addView(textItem);
            mAutoTextItems.add(textItem);
        }

        if (mAutoTextItems.size() > 0) {
            for (TrainAutoScrollSingleNumTextView textItem : mAutoTextItems) {
                textItem.invalidate();
            }
        }

    }

    /**
     * 开始播放从startNum -> endNum 之间的动画形式
     */
    public void startShowWithNumAnimation() {
        // The text wins over the number: the number animation is built only when showText is null
        // or empty.
        if (TextUtils.isEmpty(showText)) {
            if (mTargetNumber <= 0) {
                // This branch replaces any existing children, including the zero digits from
                // showInitDefaultNum, with the placeholder.
                removeAllViews();
                mAutoTextItems.clear();
                TextView showTextView = new TextView(mContext);
                if (showTextColor != 0) {
                    showTextView.setTextColor(showTextColor);
                }
                if (textSize != 0) {
                    showTextView.setTextSize(textSize);
                } else {
                    // TextView.setTextSize(float) takes scaled pixels, so the fallback is 18sp.
                    showTextView.setTextSize(18);
                }
                showTextView.setText("- -");
                addView(showTextView);
            } else {
                // mTargetNumber is positive here, so the string holds only digit characters and
                // each one parses to 0–9.
                String targetNumberStr = String.valueOf(mTargetNumber);

                if (!TextUtils.isEmpty(targetNumberStr)) {

                    if (getChildCount() > 0) {
                        removeAllViews();
                    }

                    mAutoTextItems.clear();

                    char[] numArray = targetNumberStr.toCharArray();
                    for (int j = 0; j < numArray.length; j++) {
                        char numItem = numArray[j];

                        TrainAutoScrollSingleNumTextView textItem = new TrainAutoScrollSingleNumTextView(mContext);
                        textItem.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);

                        if (mSingleTextPostTimeSpeed > 0) {
                            textItem.setPostTimeSpeed(mSingleTextPostTimeSpeed);
                        }
                        if (mSingleTextFractionSpeed > 0) {
                            textItem.setFractionSpeed(mSingleTextFractionSpeed);
                        }
                        if (mSingleTextNumTextSize > 0) {
                            textItem.setTextSize(mSingleTextNumTextSize);
                        }
                        if (mSingleTextNumTextColor != 0) {
                            textItem.setTextColor(mSingleTextNumTextColor);
                        }
                        if (mSingleTextNumTextTypeface != null) {
                            textItem.setTextTypeface(mSingleTextNumTextTypeface);
                        }

                        textItem.setMode(mDefault);
                        // The start digit is right-aligned against the target (see
                        // getStartNumberItem), so a shorter start number is padded with leading
                        // zeros.
                        textItem.setNumber(getStartNumberItem(j));
                        textItem.setTargetNumber(Integer.parseInt(String.valueOf(numItem)));
                        addView(textItem);
                        mAutoTextItems.add(textItem);
                    }

                    if (mAutoTextItems.size() > 0) {
                        for (TrainAutoScrollSingleNumTextView textItemI : mAutoTextItems) {
                            textItemI.invalidate();
                        }
                    }

                }
            }
        } else {
            removeAllViews();
            mAutoTextItems.clear();
            TextView showTextView = new TextView(mContext);
            if (showTextColor != 0) {
                showTextView.setTextColor(showTextColor);
            }
            if (textSize != 0) {
                showTextView.setTextSize(textSize);
            } else {
                showTextView.setTextSize(18);
            }
            showTextView.setText(showText);
            addView(showTextView);
        }
    }

    public void setMode(Mode defaultm) {
        mDefault = defaultm;
    }

    /**
     * Returns the digit of the start number at the same position as target digit j, with both
     * numbers right-aligned. Example: target 1234 and start 56 give lengths 4 and 2, so z = j - 2.
     * That yields 0 for j=0 and j=1, '5' for j=2 and '6' for j=3, so the row scrolls 0056 → 1234.
     */
    private int getStartNumberItem(int j) {
        try {

            // A non-positive target, a start above the target, or a negative index makes every
            // digit start from 0.
            if (mTargetNumber <= 0 || mTargetNumber < mStartNumber || j < 0) {
                return 0;
            }

            String targetNum = String.valueOf(mTargetNumber);
            char[] targetNumCor = targetNum.toCharArray();

            String startNum = String.valueOf(mStartNumber);
            char[] startNumCor = startNum.toCharArray();

            int z = j - (targetNumCor.length - startNumCor.length);

            if (z >= 0) {
                return Integer.parseInt(String.valueOf(startNumCor[z]));
            }

            return 0;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }
}
