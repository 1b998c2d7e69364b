/*
 * Holds the look of a tab-bar badge (background, border and text colors, border width, text and a
 * point type) and pushes each change to the bound view. Background and border setters call
 * refreshDrawable, which rebuilds the view's background through
 * BottomTabBarHelper.getBadgeDrawable with this item, so that helper reads the getters below. Text
 * setters update the TextView directly. Each color resolves in a fixed order: resource id first,
 * then string code, then the int value. Views are touched only while isWeakReferenceValid() holds;
 * otherwise values are just stored for later reads.
 */
package mivevan.android.uikit.bottomtabbar.badge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.bottomtabbar.BottomTabBarHelper;

public class BadgePointItem extends BaseComponent {
    /**
     * Fallback returned by getBackgroundColor only when no resource or code is set and the int
     * color is 0.
     */
    private static final int DEFAULTBACKGROUDNCOLOR = UiUtils.parseColor("#ff5b45");
    /**
     * Starts as NULL, and setPointTpye keeps it non-null.
     */
    private PointType mPointType = PointType.NULL;

    // 外观部分
    private int mBackgroundColor = 0xffff0000; // 角标背景色（Integer）
    /**
     * 0 means unset; any nonzero id wins over the code and the int value.
     */
    private int mBackgroundColorResource; // 角标背景色对应resource值
    /**
     * Null or empty means unset.
     */
    private String mBackgroundColorCode; // 角标背景色对应color值,字符串

    private int mBorderColor = 0xffffffff; // 边框颜色（Integer）
    /**
     * Stored as given with no range check; 0 by default.
     */
    private int mBorderWidth = 0; // 边框宽度(Integer)
    private int mBorderColorResource; // 边框颜色对应resource值
    private String mBorderColorCode; // 边框颜色对应color值,字符串


    // 文字部分
    private CharSequence mText; // 角标文字
    private int mTextColor = 0xffffffff; // 角标文字颜色（Integer）
    private int mTextColorResource; // 角标文字颜色（对应resource值）
    private String mTextColorCode; // 角标文字颜色（对应color值，字符串）

    /**
     * Set the color resource of the badge background.
     */
    public BaseComponent setBackgroundColorResource(int resId) {
        mBackgroundColorResource = resId;
        // Rebuilds the whole background drawable so the new value shows at once when a view is
        // bound.
        refreshDrawable();
        return this;
    }

    /**
     * Set the  color code of the badge background.
     */
    public BaseComponent setBackgroundColor(String colorCode) {
        // Has no visible effect while a nonzero background resource is set, since
        // getBackgroundColor checks the resource first.
        mBackgroundColorCode = colorCode;
        refreshDrawable();
        return this;
    }

    /**
     * Set the  color of the badge background.
     */
    public BaseComponent setBackgroundColor(int color) {
        // Passing 0 makes getBackgroundColor fall back to DEFAULTBACKGROUDNCOLOR, unlike the
        // border and text colors, where 0 is returned as is.
        mBackgroundColor = color;
        refreshDrawable();
        return this;
    }

    /**
     * Set the color resource of the badge border.
     */
    public BaseComponent setBorderColorResource(int borderResId) {
        mBorderColorResource = borderResId;
        refreshDrawable();
        return this;
    }

    /**
     * Set the  color code of the badge border.
     */
    public BaseComponent setBorderColor(String borderColorCode) {
        mBorderColorCode = borderColorCode;
        refreshDrawable();
        return this;
    }

    /**
     * Set the  color of the badge border.
     */
    public BaseComponent setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        refreshDrawable();
        return this;
    }

    /**
     * Set the border width of the drawable
     *
     * @param width The width of the border
     */
    public BaseComponent setBorderWidth(int width) {
        mBorderWidth = width;
        refreshDrawable();
        return this;
    }

    /**
     * Set badge text color.
     */
    public BadgePointItem setTextColorResource(int textColor) {
        mTextColorResource = textColor;
        // Reapplies the resolved color through getTextColor, so a resource or code set earlier
        // still outranks this value.
        setTextColor();
        return this;
    }

    /**
     * Set badge text color.
     */
    public BadgePointItem setTextColor(String textColor) {
        mTextColorCode = textColor;
        setTextColor();
        return this;
    }

    /**
     * Set badge text color.
     */
    public BadgePointItem setTextColor(int textColor) {
        mTextColor = textColor;
        setTextColor();
        return this;
    }

    /**
     * Fliggy文字红点，设置字体颜色
     */
    public void setTextColor() {
        // With no bound view the color is only stored; it reaches the view on a later call made
        // after binding.
        if (isWeakReferenceValid()) {
            TextView textView = getTextView();
            if (textView != null) {
                textView.setTextColor(getTextColor(textView.getContext()));
            }
        }
    }


    /**
     * Set badge's text.
     *
     * @param text The text you need show.
     */
    public BadgePointItem setText(CharSequence text) {
        mText = text;

        if (isWeakReferenceValid()) {
            TextView textView = getTextView();
            // Null or empty text is still stored in mText but leaves the view's current text
            // unchanged.
            if (!TextUtils.isEmpty(text)) {
                if (textView != null) {
                    textView.setText(text);
                }
            }
        }
        return this;
    }

    public int getTextColor(Context context) {
        if (mTextColorResource != 0) {
            // Resources.getColor throws Resources.NotFoundException for an id that does not exist.
            return context.getResources().getColor(mTextColorResource);
        }

        if (!TextUtils.isEmpty(mTextColorCode)) {
            // Color.parseColor throws IllegalArgumentException on an unknown code and nothing here
            // catches it; "#ff0000" gives 0xffff0000.
            return Color.parseColor(mTextColorCode);
        }

        return mTextColor;
    }

    public CharSequence getText() {
        return mText;
    }

    public TextView getTextView() {
        View view = getView();
        // Returns null for any other view type, and callers then skip the text update.
        if (view instanceof TextView) {
            return (TextView) view;
        } else {
            return null;
        }
    }

    public int getBackgroundColor(Context context) {
        if (mBackgroundColorResource != 0) {
            return context.getResources().getColor(mBackgroundColorResource);
        }
        if (!TextUtils.isEmpty(mBackgroundColorCode)) {
            return UiUtils.parseColor(mBackgroundColorCode);
        }
        // With no resource or code, setBackgroundColor(0) yields DEFAULTBACKGROUDNCOLOR rather
        // than a transparent color.
        if(mBackgroundColor != 0){
            return mBackgroundColor;
        }
        return DEFAULTBACKGROUDNCOLOR;
    }

    public int getBorderColor(Context context) {
        if (mBorderColorResource != 0) {
            return context.getResources().getColor(mBorderColorResource);
        }
        if (!TextUtils.isEmpty(mBorderColorCode)) {
            return Color.parseColor(mBorderColorCode);
        }
        // A 0 value is returned as is.
        return mBorderColor;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    /**
     * Set the point type; null falls back to NULL.
     */
    public void setPointTpye(PointType tpye) {
        // Null maps to NULL, so getPointType never returns null.
        if (tpye != null) {
            mPointType = tpye;
        } else {
            mPointType = PointType.NULL;
        }
    }

    public PointType getPointType() {
        return mPointType;
    }

    /**
     * Kind of badge; NULL is the unset state.
     */
    public static enum PointType {
        POINT, TEXT, NUM, NULL
    }

    private void refreshDrawable() {
        if (isWeakReferenceValid()) {
            // The bound view's context is used to resolve resource colors while the drawable is
            // built.
            View view = mViewRef.get();
            view.setBackgroundDrawable(BottomTabBarHelper.getBadgeDrawable(this, view.getContext()));
        }
    }

    /**
     * 展示
     * @param view
     */
    @Override
    public void showAnimation(View view) {
        // Visibility changes at once, with no animation.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 收起
     * @param view
     */
    @Override
    public void hideAnimation(View view) {
        // GONE also takes the badge out of layout, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

}
