/*
 * Shows a rounded navigation-bar badge holding a count, "99+", or a bare fixed-size point, in one
 * of two color schemes. setText is the single path for counts: it parses the text into mCurNum,
 * picks the shown text, toggles visibility and calls updatePosition. onColorChange picks text and
 * background colors from the mode flags and the progress kept in mCurrentRange, and does nothing
 * while hidden. For that reason the setVisibility override reapplies the colors each time the view
 * becomes visible.
 */
package mivevan.android.navbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

public class ZenvelixBadgeView extends TextView {

    private static final String TAG = "ZenvelixBadgeView";

    /**
     * Last progress given to onColorChange, kept so mode changes and re-showing can recolor
     * without a new value.
     */
    private float mCurrentRange = 0f;

    private boolean useWhite = false;
    private boolean enableForceWhiteText = false;
    private boolean mEnableButtonBackgroundState = false;

    //记录一下样式 前景红色 背景白色的样式需要
    static final int COLOR_WHITE = Color.WHITE;
    static final int COLOR_RED = Color.parseColor("#FF294D");
    //红点宽高
    static final int RED_POINT_WH = UiUtils.dip2px(StaticContext.context(), 9);

    //当前的背景颜色，防止内部状态变化没有变色
    private int mCurrentBgColor = 0;
    /**
     * Parsed value of the last text, not the shown text: a count of 150 is stored as 150 while
     * "99+" is shown.
     */
    private int mCurNum = 0;
    private boolean needAutoOffset = false;//是否需要小红点下移的逻辑

    public ZenvelixBadgeView(Context context) {
        this(context, null);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int hPadding = UiUtils.dip2px(getContext(), 5);
        int topPadding = UiUtils.dip2px(getContext(), 1);
        setPadding(hPadding, topPadding, hPadding, topPadding);
        setTextColor(Color.WHITE);
        setBackground(COLOR_RED);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(getContext(), 10));
        setGravity(Gravity.CENTER);
        // Setting 0 hides the view, so the following switchModel applies no colors; they are
        // applied once setVisibility makes it visible.
        setBadgeCount(0);
        switchModel(false);
    }

    private void updatePosition() {
        // Negative translation lifts the badge: 10 dp for a positive count, 7 dp otherwise; when
        // offsetting is off or the view is hidden, any earlier offset is cleared.
        if (needAutoOffset && this.getVisibility() == VISIBLE) {
            if (mCurNum > 0) {
                setTranslationY(-UiUtils.dip2px(this.getContext(), 10));
            } else {
                setTranslationY(-UiUtils.dip2px(this.getContext(), 7));
            }
        } else {
            setTranslationY(0);
        }
    }

    // 改变模式，false：红底白字 ，true:白底红字；初始化为false
    public void switchModel(boolean isAlpha2White) {
        this.useWhite = isAlpha2White;
        onColorChange(mCurrentRange);
    }

    public void onColorChange(float range) {
        mCurrentRange = range;
        if (getVisibility() == View.VISIBLE) {
            int fgStart, fgEnd, bgStart, bgEnd;
            float endProgress = 0;
            // In white mode progress runs backwards: range 0.25 gives endProgress 0.75, range 1
            // gives 0. Start and end differ only with force-white text on; otherwise
            // ColorUtil.getColor gets equal start and end colors.
            if (useWhite) {
                endProgress = 1f - range;
                fgStart = COLOR_RED;
                bgStart = COLOR_WHITE;

                if (enableForceWhiteText) {// 导航Tab拖动时，字体强制改为白色
                    fgEnd = COLOR_WHITE;
                    bgEnd = COLOR_RED;
                } else {
                    fgEnd = COLOR_RED;
                    bgEnd = COLOR_WHITE;
                }
            } else {
                fgStart = COLOR_WHITE;
                bgStart = COLOR_RED;
                fgEnd = COLOR_WHITE;
                bgEnd = COLOR_RED;
                endProgress = range;
            }
            int currFgColor = ColorUtil.getColor(fgStart, fgEnd, endProgress);
            setTextColor(currFgColor);
            int currBgColor = ColorUtil.getColor(bgStart, bgEnd, endProgress);
            setBackground(currBgColor);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 颜色在View设置为不可见之后，用户看不见的时候将不再改变；确保在再次可见的时候，一定要改满足当前进度下的背景颜色
        if (getVisibility() == View.VISIBLE) {
            onColorChange(mCurrentRange);
        }
    }

    // 更新背景
    @SuppressWarnings("deprecation")
    private void setBackground(int color) {
        // Skips building a new drawable for an unchanged color, since onColorChange may call this
        // on every progress update.
        if (mCurrentBgColor != color) {
            mCurrentBgColor = color;
            float r = UiUtils.dip2px(getContext(), 9);
            RoundRectShape roundRectShape = new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(color);
            setBackgroundDrawable(shapeDrawable);
        }
    }

    /**
     * 显示没有数字的小红点
     */
    public void showRedPointWithoutNum() {
        // setText runs first and records 0, which hides the view, so visibility and the fixed size
        // must be set after it; layout params must already exist here.
        setText("");
        this.setVisibility(View.VISIBLE);
        getLayoutParams().width = RED_POINT_WH;
        getLayoutParams().height = RED_POINT_WH;
        invalidate();
        updatePosition();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        int count = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Non-numeric text such as "abc" throws, is logged, and leaves count at 0, which
                // hides the badge.
                count = Integer.valueOf(text.toString());
            } catch (Throwable throwable) {
                UniApi.getLogger().w(TAG, throwable);
            }
        }
        mCurNum = count;
        CharSequence displayText = text;
        // 99 itself also shows as "99+".
        if (count >= 99) { // 数字超过99只展示99+
            displayText = "99+";
        } else if (count <= 0) {
            displayText = "";
        }

        // Only exactly 0 hides the view. Resetting the size to WRAP_CONTENT undoes the fixed
        // red-point size and is done only when layout params exist.
        if (count == 0) {
            this.setVisibility(View.GONE);
        } else {
            if (getLayoutParams() != null) {
                getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            this.setVisibility(View.VISIBLE);
        }
        updatePosition();
        super.setText(displayText, type);
    }

    /**
     * 设置当前的数字
     */
    public void setBadgeCount(int badgeCount) {
        setText(String.valueOf(badgeCount));
    }

    public Integer getBadgeCount() {
        return mCurNum;
    }

    /**
     * 增加数字
     */
    public void incrementBadgeCount(int increment) {
        // Counts from mCurNum, not the shown text: with 150 stored, adding 1 gives 151. The int
        // sum wraps on overflow.
        setBadgeCount(increment + Integer.valueOf(getBadgeCount()));
    }

    /**
     * 减少数字
     */
    public void decrementBadgeCount(int decrement) {
        // Taking 5 from 3 stores -2, shown as empty text.
        incrementBadgeCount(-decrement);
    }

    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        if (this.enableForceWhiteText == enableForceWhiteText) {
            return;
        }
        this.enableForceWhiteText = enableForceWhiteText;
        // Recolors at once from the stored progress, but only while visible.
        onColorChange(mCurrentRange);
    }

    public void setEnableButtonBackgroundState(boolean enableButtonBackgroundState) {
        if (this.mEnableButtonBackgroundState == enableButtonBackgroundState) {
            return;
        }
        this.mEnableButtonBackgroundState = enableButtonBackgroundState;
        onColorChange(mCurrentRange);
    }

    public void setNeedAutoOffset(boolean needAutoOffset) {
        // Only stored; the offset changes on the next setText or showRedPointWithoutNum, which run
        // updatePosition.
        this.needAutoOffset = needAutoOffset;
    }

}
