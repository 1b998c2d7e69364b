/*
 * Holds the display settings for one bottom tab bar entry: icons, titles and colors for the normal
 * and selected states, plus Lottie names, icon URLs, a badge, a config icon and a theme flag.
 * Every setter stores one field and returns this, so settings can be chained after a constructor.
 * Getters that take a Context resolve a resource id first and fall back to the directly stored
 * value, with a resource id of 0 meaning unset. Colors use a three-step fallback and resolve to 0
 * when nothing was set.
 */
package mivevan.android.uikit.bottomtabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;

public class BottomTabBarItem {
    /**
     * A non-zero id here takes precedence over mSelectedIcon in getSelectedIcon; the default 0
     * means no resource was given.
     */
    @DrawableRes
    private int mSelectedIconResource;
    @DrawableRes
    private int mNormalIconResource;
    @StringRes
    private int mSelectedTitleResource;
    @StringRes
    private int mNormalTitleResource;
    /**
     * These Drawables are returned only while the matching icon resource id is 0.
     */
    private Drawable mSelectedIcon;
    private Drawable mNormalIcon;
    /**
     * These strings are returned only while the matching title resource id is 0.
     */
    private String mSelectedTitle;
    private String mNormalTitle;
    /**
     * Stored and returned as-is; no getter here resolves them against a Context.
     */
    private String mSelectedLottie;
    private String mNormalLottie;
    /**
     * 颜色读取的优先级为
     * 1 资源id
     * 2 颜色字符串
     * 3 颜色值
     * 都没有时返回0
     */
    @ColorInt
    private int mSelectedColor;
    /**
     * Consulted only when mSelectedColorResource is 0, and skipped when null or empty.
     */
    private String mSelectedColorCode;
    @ColorRes
    private int mSelectedColorResource;
    @ColorInt
    private int mNormalColor;
    /**
     * Same fallback rules as the selected color: the resource id wins, then a non-empty code, then
     * mNormalColor.
     */
    private String mNormalColorCode;
    @ColorRes
    private int mNormalColorResource;
    @ColorInt
    private int mBackGroundColor;
    /**
     * Background color uses the same resource, code, value order in getmBackGroundColor.
     */
    private String mBackGroundColorCode;
    @ColorRes
    private int mBackGroundColorResource;
    /**
     * Held by reference and null until the matching setter is called.
     */
    private BadgePointItem mBadgePointItem;
    private ConfigIconItem mConfigIconItem;
    /**
     * Defaults to false; only read back through isTheme().
     */
    private boolean isTheme;

    /**
     * Separate from mSelectedLottie and mNormalLottie; this class only stores and returns it.
     */
    private String mLottiePath;

    /**
     * 选中态URL地址，非必需
     */
    private String mSelectedIconUrl;
    /**
     * 未选中态URL地址，非必需
     */
    private String mNormalIconUrl;

    /**
     * Each constructor fills only the normal icon and normal title, so the selected getters return
     * null or 0 until their setters are called.
     */
    public BottomTabBarItem(@DrawableRes int normalIcon, String normalTitle) {
        this.mNormalIconResource = normalIcon;
        this.mNormalTitle = normalTitle;
    }

    public BottomTabBarItem(Drawable normalIcon, String normalTitle) {
        this.mNormalIcon = normalIcon;
        this.mNormalTitle = normalTitle;
    }

    public BottomTabBarItem(Drawable normalIcon, @StringRes int normalTitleId) {
        this.mNormalIcon = normalIcon;
        this.mNormalTitleResource = normalTitleId;
    }

    /**
     * With both arguments as resource ids, the normal icon and title exist only once resolved
     * through a Context in the getters.
     */
    public BottomTabBarItem(@DrawableRes int normalIcon, @StringRes int normalTitleId) {
        this.mNormalIconResource = normalIcon;
        this.mNormalTitleResource = normalTitleId;
    }

    /**
     * @param selectedIconResource the selectedIconResource to set
     */
    public BottomTabBarItem setSelectedIconResource(int selectedIconResource) {
        // Passing 0 clears the resource override, so getSelectedIcon falls back to the Drawable
        // from setSelectedIcon.
        this.mSelectedIconResource = selectedIconResource;
        return this;

    }

    /**
     * @param selectedIcon the selectedIcon to set
     */
    public BottomTabBarItem setSelectedIcon(Drawable selectedIcon) {
        // While a non-zero selected icon resource is set, this Drawable is never returned.
        this.mSelectedIcon = selectedIcon;
        return this;

    }

    /**
     * @param normalIconResource the normalIconResource to set
     */
    public BottomTabBarItem setNormalIconResource(int normalIconResource) {
        this.mNormalIconResource = normalIconResource;
        return this;

    }

    /**
     * @param normalIcon the normalIcon to set
     */
    public BottomTabBarItem setNormalIcon(Drawable normalIcon) {
        this.mNormalIcon = normalIcon;
        return this;

    }

    public BottomTabBarItem setSelectedLottie(String selectedLottie) {
        this.mSelectedLottie = selectedLottie;
        return this;

    }


    public BottomTabBarItem setNormalLottie(String normalLottie) {
        this.mNormalLottie = normalLottie;
        return this;

    }


    /**
     * @param selectedTitleResource the selectedTitleResource to set
     */
    public BottomTabBarItem setSelectedTitleResource(
            int selectedTitleResource) {
        // A non-zero id makes getSelectedTitle ignore any string from setSelectedTitle; 0 restores
        // the string.
        this.mSelectedTitleResource = selectedTitleResource;
        return this;

    }

    /**
     * @param selectedTitle the selectedTitle to set
     */
    public BottomTabBarItem setSelectedTitle(String selectedTitle) {
        this.mSelectedTitle = selectedTitle;
        return this;

    }

    /**
     * @param normalTitleResource the normalTitleResource to set
     */
    public BottomTabBarItem setNormalTitleResource(int normalTitleResource) {
        this.mNormalTitleResource = normalTitleResource;
        return this;

    }

    /**
     * @param normalTitle the normalTitle to set
     */
    public BottomTabBarItem setNormalTitle(String normalTitle) {
        this.mNormalTitle = normalTitle;
        return this;

    }

    /**
     * @param selectedColorResource the selectedColorResource to set
     */
    public BottomTabBarItem setSelectedColorResource(int selectedColorResource) {
        this.mSelectedColorResource = selectedColorResource;
        return this;

    }

    /**
     * @param selectedColorCode the selectedColorCode to set
     */
    public BottomTabBarItem setSelectedColorCode(String selectedColorCode) {
        // A null or empty code is skipped by getSelectedColor, which then moves on to the plain
        // color value.
        this.mSelectedColorCode = selectedColorCode;
        return this;

    }

    /**
     * @param selectedColor the selectedColor to set
     */
    public BottomTabBarItem setSelectedColor(int selectedColor) {
        // An argument of 0 is indistinguishable from unset, and getSelectedColor returns 0 in both
        // cases.
        this.mSelectedColor = selectedColor;
        return this;

    }

    /**
     * @param normalColorResource the normalColorResource to set
     */
    public BottomTabBarItem setNormalColorResource(int normalColorResource) {
        this.mNormalColorResource = normalColorResource;
        return this;

    }

    /**
     * @param normalColorCode the normalColorCode to set
     */
    public BottomTabBarItem setNormalColorCode(String normalColorCode) {
        this.mNormalColorCode = normalColorCode;
        return this;

    }

    /**
     * @param normalColor the normalColor to set
     */
    public BottomTabBarItem setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
        return this;

    }

    /**
     * @param backGroundColorResource the backGroundColorResource to set
     */
    public BottomTabBarItem setBackGroundColorResource(
            int backGroundColorResource) {
        // Takes priority over both the background code and the plain background color.
        this.mBackGroundColorResource = backGroundColorResource;
        return this;

    }

    /**
     * @param backGroundColorCode the backGroundColorCode to set
     */
    public BottomTabBarItem setBackGroundColorCode(String backGroundColorCode) {
        this.mBackGroundColorCode = backGroundColorCode;
        return this;

    }

    /**
     * @param backGroundColor the backGroundColor to set
     */
    public BottomTabBarItem setBackGroundColor(int backGroundColor) {
        this.mBackGroundColor = backGroundColor;
        return this;

    }

    /**
     * The badge object is kept as given, not copied, and getBadgePointItem returns the same
     * reference.
     */
    public BottomTabBarItem setBadgePointItem(BadgePointItem badgePointItem) {
        this.mBadgePointItem = badgePointItem;
        return this;

    }

    public BottomTabBarItem setConfigIconItem(ConfigIconItem conFigItem) {
        this.mConfigIconItem = conFigItem;
        return this;

    }

    /**
     * @return the mSelectedLottie
     */
    public String getSelectedLottie() {
        return mSelectedLottie;
    }

    /**
     * @return the mNormalLottie
     */
    public String getNormalLottie() {
        return mNormalLottie;
    }

    /**
     * Resolves the selected icon. For example, with mSelectedIconResource non-zero and
     * mSelectedIcon also set, ContextCompat.getDrawable(context, id) is returned on each call and
     * mSelectedIcon is ignored. With the id at 0 the stored Drawable is returned, which may be
     * null.
     */
    public Drawable getSelectedIcon(Context context) {
        if (0 != mSelectedIconResource) {
            return ContextCompat.getDrawable(context, mSelectedIconResource);
        } else {
            return mSelectedIcon;
        }
    }

    /**
     * Returns the string for a non-zero title resource, else the stored title, which may be null
     * when the item was built from a title resource id that was later cleared.
     */
    public String getNormalTitle(Context mContext) {
        if (0 != mNormalTitleResource) {
            return mContext.getString(mNormalTitleResource);
        }
        return mNormalTitle;
    }

    public String getSelectedTitle(Context mContext) {
        if (0 != mSelectedTitleResource) {
            return mContext.getString(mSelectedTitleResource);
        }
        return mSelectedTitle;
    }

    /**
     * Same order as getSelectedIcon: a non-zero normal icon resource wins over the stored
     * Drawable.
     */
    public Drawable getNormalIcon(Context context) {
        if (0 != mNormalIconResource) {
            return ContextCompat.getDrawable(context, mNormalIconResource);
        } else {
            return mNormalIcon;
        }

    }

    /**
     * Resolves in order: resource id, colour code, plain value, else 0. For example, with the
     * resource at 0, a non-empty code and mSelectedColor also set, the code is parsed by
     * UiUtils.parseColor and mSelectedColor is never reached. With the resource at 0 and the code
     * empty, a non-zero mSelectedColor is returned as-is.
     */
    @ColorInt
    public int getSelectedColor(Context context) {
        if (0 != mSelectedColorResource) {
            return ContextCompat.getColor(context, mSelectedColorResource);
        } else if (!TextUtils.isEmpty(mSelectedColorCode)) {
            return UiUtils.parseColor(mSelectedColorCode);
        } else if (0 != mSelectedColor) {
            return mSelectedColor;
        } else {
            return 0;
        }
    }

    @ColorInt
    public int getNormalColor(Context context) {
        // Identical fallback chain to getSelectedColor, applied to the normal-state fields.
        if (0 != mNormalColorResource) {
            return ContextCompat.getColor(context, mNormalColorResource);
        } else if (!TextUtils.isEmpty(mNormalColorCode)) {
            return UiUtils.parseColor(mNormalColorCode);
        } else if (0 != mNormalColor) {
            return mNormalColor;
        } else {
            return 0;
        }

    }

    /**
     * Same chain for the background: resource, then non-empty code, then value, else 0; the
     * Context is used only in the resource branch.
     */
    @ColorInt
    public int getmBackGroundColor(Context context) {
        if (0 != mBackGroundColorResource) {
            return ContextCompat.getColor(context, mBackGroundColorResource);
        } else if (!TextUtils.isEmpty(mBackGroundColorCode)) {
            return UiUtils.parseColor(mBackGroundColorCode);
        } else if (0 != mBackGroundColor) {
            return mBackGroundColor;
        } else {
            return 0;
        }

    }

    /**
     * Returns the object from setConfigIconItem, or null if none was set.
     */
    public ConfigIconItem getConfigIconItem() {
        return mConfigIconItem;
    }

    /**
     * @return the badgePointItem
     */
    public BadgePointItem getBadgePointItem() {
        return mBadgePointItem;
    }

    /**
     * @return the isTheme
     */
    public boolean isTheme() {
        return isTheme;
    }

    /**
     * @param isTheme the isTheme to set
     */
    public BottomTabBarItem setTheme(boolean isTheme) {
        // Returns this so the flag can be set inside a setter chain.
        this.isTheme = isTheme;
        return this;
    }

    /**
     * @return the mLottiePath
     */
    public String getLottiePath() {
        return mLottiePath;
    }

    /**
     * @param mLottiePath the mLottiePath to set
     */
    public BottomTabBarItem setLottiePath(String mLottiePath) {
        this.mLottiePath = mLottiePath;
        return this;
    }

    /**
     * The URL is a plain stored value; getSelectedIcon does not consult it.
     */
    public String getSelectedIconUrl() {
        return mSelectedIconUrl;
    }

    /**
     * @param selectedIconUrl the selectedIconUrl to set
     */
    public BottomTabBarItem setSelectedIconUrl(String selectedIconUrl) {
        this.mSelectedIconUrl = selectedIconUrl;
        return this;
    }

    /**
     * Like the selected URL, getNormalIcon never reads this value.
     */
    public String getNormalIconUrl() {
        return mNormalIconUrl;
    }

    /**
     * @param normalIconUrl the normalIconUrl to set
     */
    public BottomTabBarItem setNormalIconUrl(String normalIconUrl) {
        this.mNormalIconUrl = normalIconUrl;
        return this;
    }
}
