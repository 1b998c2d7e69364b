/*
 * Shows a pill-shaped count badge. Text set through setText is parsed as an integer and capped at
 * "99+". The view is hidden for zero or unparseable text and otherwise sized to wrap its content.
 * onColorChange chooses text and background colours by passing a colour pair and a fraction to
 * ColorUtil.getColor. It only runs while the badge is visible, so setVisibility reapplies the
 * stored fraction whenever the badge is shown. updatePosition lifts the badge by a translation
 * when auto offset is on.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.commonui.utils.ColorUtil;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

/**
 * Fliggy版的小红点样式TextView
 */

public class ZenvelixBadgeView extends TextView {

    private static final String TAG = "ZenvelixBadgeView";
    static final int RED_POINT_WH = UIUtils.dip2px(9); //红点宽高
    static final int COLOR_RED = Color.parseColor("#FF294D");
    static final int COLOR_WHITE = Color.WHITE;
    /**
     * Last fraction passed to onColorChange, kept so mode changes and becoming visible can reapply
     * it.
     */
    private float mCurrentRange = 0F; //0-1范围
    private boolean useWhite = false; //白色模式
    private boolean enableForceWhiteText = false; //强制白色文字模式
    private boolean mEnableButtonBackgroundState = false;
    private boolean needAutoOffset = false; //是否需要根据状态来进行位置偏移
    /**
     * Last background colour applied; it starts at 0, so the first non-zero colour always builds a
     * drawable.
     */
    private int mCurrentBgColor = 0;
    /**
     * Parsed count without the cap: 150 is stored as 150 while the text shows 99+.
     */
    private int mCurNum = 0;

    public ZenvelixBadgeView(Context context) {
        this(context, null);
    }

    public ZenvelixBadgeView(Context context, AttributeSet atts) {
        this(context, atts, android.R.attr.textViewStyle);
    }


    public ZenvelixBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        setPadding(UIUtils.dip2px(5), UIUtils.dip2px(1), UIUtils.dip2px(5),
                UIUtils.dip2px(1));
        setTextColor(COLOR_WHITE);
        setBackground(COLOR_RED);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(10));
        setGravity(Gravity.CENTER);
        // A count of 0 hides the view, so the switchModel call below applies no colours until the
        // badge is first shown.
        setBadgeCount(0);
        switchModel(false);
    }

    /**
     * 开启自动偏移且可见时上移：有数字时上移10dp，否则上移7dp
     */
    private void updatePosition() {
        if (needAutoOffset && getVisibility() == VISIBLE) {
            if (mCurNum > 0) {
                setTranslationY(-UIUtils.dip2px(10));
            } else {
                setTranslationY(-UIUtils.dip2px(7));
            }
        } else {
            setTranslationY(0);
        }
    }

    /**
     * 切换普通模式(红底白字)与白色模式(白底红字)
     */
    public void switchModel(boolean useWhite) {
        this.useWhite = useWhite;
        onColorChange(mCurrentRange);
    }

    /**
     * 按比例在起止颜色之间渐变文字色和背景色
     *
     * @param currentRange 0到1的浮点数
     */
    public void onColorChange(float currentRange) {
        mCurrentRange = currentRange;
        if (getVisibility() == View.VISIBLE) {
            int textStartColor;
            int textFinalColor;
            int bgStartColor;
            int bgFinalColor;
            // White mode runs the fraction backwards, e.g. 0.25 becomes 0.75, so fraction 0 yields
            // the end colours: white background and red text, or with forced white text a red
            // background and white text.
            if (useWhite) {
                currentRange = 1 - currentRange;
                textStartColor = COLOR_RED;
                if (enableForceWhiteText) {
                    bgFinalColor = textStartColor;
                    textFinalColor = COLOR_WHITE;
                    bgStartColor = COLOR_WHITE;
                } else {
                    textFinalColor = textStartColor;
                    bgStartColor = COLOR_WHITE;
                    bgFinalColor = COLOR_WHITE;
                }
            } else {
                // Normal mode uses identical start and end colours, so the fraction has no effect
                // here: always red background and white text.
                bgStartColor = COLOR_RED;
                bgFinalColor = COLOR_RED;
                textStartColor = COLOR_WHITE;
                textFinalColor = COLOR_WHITE;
            }
            setTextColor(ColorUtil.getColor(textStartColor, textFinalColor, currentRange));
            setBackground(ColorUtil.getColor(bgStartColor, bgFinalColor, currentRange));
        }
    }

    /**
     * 可见时重新应用颜色
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getVisibility() == View.VISIBLE) {
            onColorChange(mCurrentRange);
        }
    }

    /**
     * 设置圆角背景色
     */
    private void setBackground(int backgroundColor) {
        // Skipping an unchanged colour avoids building a new ShapeDrawable on every fraction
        // update.
        if (mCurrentBgColor != backgroundColor) {
            mCurrentBgColor = backgroundColor;
            int r = UIUtils.dip2px(9);
            // Eight values, an x and a y radius per corner, all 9dp, which rounds the 9dp dot
            // fully and gives wider text badges pill-shaped ends.
            float[] outerR = new float[]{r, r, r, r, r, r, r, r};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(rr);
            drawable.getPaint().setColor(backgroundColor);
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 显示一个不带数字的红点
     */
    public void showRedPointWithoutNum() {
        // setText("") sets the count to 0 and hides the view, so it is shown again right after;
        // layout params must already exist here because they are not null-checked.
        setText("");
        setVisibility(View.VISIBLE);
        getLayoutParams().width = RED_POINT_WH;
        getLayoutParams().height = RED_POINT_WH;
        invalidate();
        updatePosition();
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        int num = 0;

        try {
            if (!TextUtils.isEmpty(text)) {
                // Unparseable text such as "abc" throws, is logged, and leaves num at 0, so the
                // badge is hidden.
                num = Integer.valueOf(text.toString());
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        mCurNum = num;
        // E.g. 150 shows "99+"; a negative count clears the text but, being non-zero, still leaves
        // the view visible.
        if (num >= 99) {
            text = "99+";
        } else if (num <= 0) {
            text = "";
        }

        if (num == 0) {
            setVisibility(View.GONE);
        } else {
            // Undoes any fixed dot size left by showRedPointWithoutNum.
            if (getLayoutParams() != null) {
                getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            setVisibility(View.VISIBLE);
        }
        // Runs after the visibility change so the offset reflects the new state.
        updatePosition();
        super.setText(text, type);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public Integer getBadgeCount() {
        return mCurNum;
    }

    /**
     * Works on the uncapped stored count, e.g. 98 plus 3 gives 101, which shows as 99+.
     */
    public void incrementBadgeCount(int increment) {
        setBadgeCount(getBadgeCount() + increment);
    }

    public void decrementBadgeCount(int decrement) {
        incrementBadgeCount(-decrement);
    }

    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        if (this.enableForceWhiteText != enableForceWhiteText) {
            this.enableForceWhiteText = enableForceWhiteText;
            onColorChange(mCurrentRange);
        }
    }

    public void setEnableButtonBackgroundState(boolean enableButtonBackgroundState) {
        if (this.mEnableButtonBackgroundState != enableButtonBackgroundState) {
            this.mEnableButtonBackgroundState = enableButtonBackgroundState;
            onColorChange(mCurrentRange);
        }
    }

    /**
     * 是否需要根据状态来进行位置偏移
     */
    public void setNeedAutoOffset(boolean needAutoOffset) {
        this.needAutoOffset = needAutoOffset;
    }
}
