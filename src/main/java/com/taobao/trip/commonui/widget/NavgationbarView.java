/*
 * Wraps one of two INavBar implementations in a RelativeLayout and forwards nearly every INavBar
 * call to it, so callers hold a single view whatever renderer is used. createNavBarView builds
 * NavBarViewImpl when renderNew is true and NavBarGhostViewImpl otherwise, passing the theme flag,
 * and adds the result's view to fill this layout. Both flags come from XML attributes in the
 * constructor. setRenderNew later builds a fresh inner bar, and nothing set on the old bar is
 * copied across, so titles, items and listeners belong after the renderer is chosen. Static
 * helpers give the status bar height and a fixed content height.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.NavBarGhostViewImpl;
import com.zenvelix.commonui.navbar.NavBarViewImpl;
import com.zenvelix.commonui.navbar.base.INavBar;
import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.context.StaticContext;

import java.util.List;

/**
 * Beyond the delegate and the two construction flags, the INavBar methods here keep no state of
 * their own; each hands its arguments to the inner bar and returns its result unchanged.
 */
public class NavgationbarView extends RelativeLayout implements INavBar {

    /**
     * Inner bar that receives every forwarded call, replaced as a whole by createNavBarView. The
     * forwarding methods use it without a null check, so they assume the chosen factory returned a
     * bar.
     */
    private INavBar mNavBarView;

    /**
     * Read only from the enableTheme XML attribute and passed to the factory on each rebuild.
     * enableTheme() and disableTheme() forward to the inner bar and leave this field alone, so a
     * later setRenderNew builds with the XML value, not the last toggle.
     */
    private boolean mEnableTheme;

    /**
     * Selects the renderer: true builds NavBarViewImpl, false builds NavBarGhostViewImpl; it stays
     * false when the renderNew attribute is absent.
     */
    private boolean renderNew = false;

    public NavgationbarView(Context context) {
        // Code-built instances pass a null AttributeSet, so both flags keep their false defaults
        // and the ghost renderer without theme is built.
        this(context, null);
    }

    public NavgationbarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NavgationbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With no attributes the styled lookup is skipped entirely and both booleans stay false.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavgationbarView);
            mEnableTheme = ta.getBoolean(R.styleable.NavgationbarView_enableTheme, false);
            renderNew = ta.getBoolean(R.styleable.NavgationbarView_renderNew, false);
            // Releases the TypedArray after both booleans are read; it must not be used past this
            // point.
            ta.recycle();
        }
        // Runs after the attributes are read so the factory sees the XML flags rather than the
        // defaults.
        createNavBarView(context);
    }

    /**
     * Rebuilds the inner bar on every call, even when the value is unchanged, and returns this for
     * chaining. Call it before setting title, items or listeners, since those were applied to the
     * replaced bar.
     */
    public NavgationbarView setRenderNew(boolean renderNew) {
        this.renderNew = renderNew;
        createNavBarView(getContext());
        return this;
    }

    private void createNavBarView(Context context) {
        // Drops the previous inner view first; without this a rebuild would stack two bars inside
        // this layout.
        if (mNavBarView != null) {
            removeView(mNavBarView.getView());
        }
        if (renderNew) {
            mNavBarView = NavBarViewImpl.create(context, mEnableTheme);
        } else {
            mNavBarView = NavBarGhostViewImpl.create(context, mEnableTheme);
        }
        // If the factory returns null nothing is added and mNavBarView is left null.
        if (mNavBarView != null) {
            // The inner bar fills this view. The cast assumes
            // getView returns a ViewGroup.
            addView((ViewGroup) mNavBarView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Looks up the framework dimen named status_bar_height in the android package. getIdentifier
     * returns 0 when no such resource exists, which this method turns into a height of 0 rather
     * than a failed lookup.
     */
    public static int getStatusBarHeight(Context activity) {
        int statusBarHeight;
        int resourceId =
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    /**
     * Taken from the inner bar at call time, unlike getNavContentHeight, which is static and
     * ignores any instance.
     */
    @Override
    public int getNavationBarHeight() {
        return mNavBarView.getNavationBarHeight();
    }

    /**
     * Fixed 48dp converted to pixels with the application-wide context from StaticContext, so it
     * can be called without a view and does not follow the inner bar's actual layout.
     */
    public static int getNavContentHeight() {
        return UIUtils.dip2px(StaticContext.context(), 48.0F);
    }

    @Override
    public void setStatusBarEnable(boolean enable) {
        mNavBarView.setStatusBarEnable(enable);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean dark) {
        mNavBarView.setStatusBarDarkStyleMode(dark);
    }

    @Override
    public boolean getStatusBarEnable() {
        return mNavBarView.getStatusBarEnable();
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        mNavBarView.setBackgroundAlpha(alpha);
    }

    @Override
    @Deprecated
    public Drawable getBackground() {
        // Returns the inner bar's background, not this layout's own, because it overrides
        // View.getBackground.
        return mNavBarView.getBackground();
    }

    @Override
    @Deprecated
    public void setBackgroundColor(int color) {
        // No-op.
    }

    @Override
    public void setNavContentVisibility(int visibility) {
        mNavBarView.setNavContentVisibility(visibility);
    }

    @Override
    public int getNavContentVisibility() {
        return mNavBarView.getNavContentVisibility();
    }

    @Override
    public void setNavContentAlpha(float alpha) {
        mNavBarView.setNavContentAlpha(alpha);
    }

    @Override
    public void setStatusBarColor(int color) {
        mNavBarView.setStatusBarColor(color);
    }

    @Override
    public void disableTheme() {
        // Acts only on the current inner bar; mEnableTheme is not updated, so a rebuild by
        // setRenderNew goes back to the XML setting.
        mNavBarView.disableTheme();
    }

    @Override
    public void enableTheme() {
        // Same scope as disableTheme: the flag used for rebuilds stays as read from XML.
        mNavBarView.enableTheme();
    }

    @Override
    public void setTitle(String text) {
        mNavBarView.setTitle(text);
    }

    @Override
    public void setTitleFontSize(float size) {
        mNavBarView.setTitleFontSize(size);
    }

    @Override
    public void setTitleFontColor(int color) {
        mNavBarView.setTitleFontColor(color);
    }

    @Override
    @Deprecated
    public void setTileShow() {
        mNavBarView.setTileShow();
    }

    @Override
    @Deprecated
    public void setTileHide() {
        mNavBarView.setTileHide();
    }

    @Override
    @Deprecated
    public TextView getTilteTextView() {
        return mNavBarView.getTilteTextView();
    }

    @Override
    @Deprecated
    public String getTitleContent() {
        return mNavBarView.getTitleContent();
    }

    @Override
    public void setTitle(String text, String boldText) {
        // Two-part title: the text and its bold part are passed as a pair to the inner bar.
        mNavBarView.setTitle(text, boldText);
    }

    @Override
    public void setSubTitle(String subTitle) {
        mNavBarView.setSubTitle(subTitle);
    }

    @Override
    @Deprecated
    public String getSubTitleContent() {
        return mNavBarView.getSubTitleContent();
    }

    @Override
    @Deprecated
    public void setSubTitleVisible(boolean visible) {
        mNavBarView.setSubTitleVisible(visible);
    }

    @Override
    @Deprecated
    public void setLeftItem(View view) {
        // The left, right, third and middle slots each accept a View, resource id, Drawable or
        // String through separate overloads, and each overload is passed straight to the inner
        // bar.
        mNavBarView.setLeftItem(view);
    }

    @Override
    public void setLeftIconFont(String iconFontString) {
        mNavBarView.setLeftIconFont(iconFontString);
    }

    @Override
    @Deprecated
    public View getLeftItem() {
        return mNavBarView.getLeftItem();
    }

    @Override
    @Deprecated
    public void setLeftItem(int res) {
        mNavBarView.setLeftItem(res);
    }

    @Override
    @Deprecated
    public void setLeftItem(Drawable drawable) {
        mNavBarView.setLeftItem(drawable);
    }

    @Override
    public void resetLeftBackIcon() {
        mNavBarView.resetLeftBackIcon();
    }

    @Override
    public void setLeftImageItem(String icon) {
        mNavBarView.setLeftImageItem(icon);
    }

    @Override
    public void setLeftItem(String text) {
        mNavBarView.setLeftItem(text);
    }

    @Override
    @Deprecated
    public void setRightItem(View view) {
        mNavBarView.setRightItem(view);
    }

    @Override
    @Deprecated
    public View getRightItem() {
        return mNavBarView.getRightItem();
    }

    @Override
    @Deprecated
    public void setRightItem(int res) {
        mNavBarView.setRightItem(res);
    }

    @Override
    @Deprecated
    public void setRightItem(Drawable drawable) {
        mNavBarView.setRightItem(drawable);
    }

    @Override
    public void setRightItem(String text) {
        mNavBarView.setRightItem(text);
    }

    @Override
    @Deprecated
    public void setRightImageItem(String icon) {
        mNavBarView.setRightImageItem(icon);
    }

    @Override
    public void setRightIconFont(String iconFontString) {
        mNavBarView.setRightIconFont(iconFontString);
    }

    @Override
    @Deprecated
    public View getThirdItem() {
        return mNavBarView.getThirdItem();
    }

    @Override
    public void setThirdIconFont(String iconFont) {
        mNavBarView.setThirdIconFont(iconFont);
    }

    @Override
    @Deprecated
    public void setThirdItem(int resID) {
        mNavBarView.setThirdItem(resID);
    }

    @Override
    @Deprecated
    public void setThirdItem(Drawable drawable) {
        mNavBarView.setThirdItem(drawable);
    }

    @Override
    public void setThirdItem(String text) {
        mNavBarView.setThirdItem(text);
    }

    @Override
    @Deprecated
    public void setThirdItem(View view) {
        mNavBarView.setThirdItem(view);
    }

    @Override
    @Deprecated
    public void setThirdImageItem(String icon) {
        mNavBarView.setThirdImageItem(icon);
    }

    @Override
    @Deprecated
    public void removeThirdItem() {
        mNavBarView.removeThirdItem();
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener singlerclicklistener) {
        // Listeners are handed only to the current inner bar, so a setRenderNew afterwards leaves
        // the new bar without them until they are set again.
        mNavBarView.setThirdItemClickListener(singlerclicklistener);
    }

    @Override
    @Deprecated
    public void removeRightItem() {
        mNavBarView.removeRightItem();
    }

    @Override
    @Deprecated
    public void setMiddleItem(View view) {
        mNavBarView.setMiddleItem(view);
    }

    @Override
    public void setMiddleItem(String text) {
        mNavBarView.setMiddleItem(text);
    }

    @Override
    public void setMiddleItem(String text, String boldText) {
        mNavBarView.setMiddleItem(text, boldText);
    }

    @Override
    public void setMiddleItem(String leftIcon, String text, String rightIcon, String boldText) {
        mNavBarView.setMiddleItem(leftIcon, text, rightIcon, boldText);
    }

    @Override
    @Deprecated
    public void setMiddleItem(int res) {
        mNavBarView.setMiddleItem(res);
    }

    @Override
    @Deprecated
    public void setMiddleItem(Drawable drawable) {
        mNavBarView.setMiddleItem(drawable);
    }

    @Override
    @Deprecated
    public void setMiddleImageItem(String icon) {
        mNavBarView.setMiddleImageItem(icon);
    }

    @Override
    @Deprecated
    public View getMiddleItem() {
        return mNavBarView.getMiddleItem();
    }

    @Override
    @Deprecated
    public void setMiddleWideItem(View view) {
        mNavBarView.setMiddleWideItem(view);
    }

    @Override
    @Deprecated
    public View getMiddleWideItem() {
        return mNavBarView.getMiddleWideItem();
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener singlerclicklistener) {
        mNavBarView.setLeftItemClickListener(singlerclicklistener);
    }

    @Override
    @Deprecated
    public void setLeftChildItemClickListener(OnSingleClickListener listener) {
        mNavBarView.setLeftChildItemClickListener(listener);
    }

    @Override
    public void setRightItemClickListener(
            OnSingleClickListener singleclickeventlistener) {
        mNavBarView.setRightItemClickListener(singleclickeventlistener);
    }

    @Override
    @Deprecated
    public void setRightChildItemClickListener(OnSingleClickListener listener) {
        mNavBarView.setRightChildItemClickListener(listener);
    }


    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        mNavBarView.setMiddleItemClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        mNavBarView.setMiddleWideItemClickListener(listener);
    }

    @Override
    public void setTitleColor(String titleColor) {
        mNavBarView.setTitleColor(titleColor);
    }

    @Override
    public void setSubTitleColor(String subTitleColor) {
        mNavBarView.setSubTitleColor(subTitleColor);
    }

    @Override
    public void setRightTextColor(String righttextcolor) {
        mNavBarView.setRightTextColor(righttextcolor);
    }

    @Override
    @Deprecated
    public void setIsShowDivider(boolean isshow) {
        mNavBarView.setIsShowDivider(isshow);
    }

    @Override
    public void setDividerColor(String color) {
        mNavBarView.setDividerColor(color);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        mNavBarView.setDividerVisibility(visibility);
    }

    @Override
    @Deprecated
    public OnSingleClickListener getLeftClickListener() {
        return mNavBarView.getLeftClickListener();
    }

    @Override
    public void setLeftClickEnable(boolean enable) {
        mNavBarView.setLeftClickEnable(enable);
    }

    @Override
    public void setRightClickEnable(boolean enable) {
        mNavBarView.setRightClickEnable(enable);
    }

    @Override
    @Deprecated
    public void setBackgroundType(BackgorundType backgrountype) {
        // Overload for the deprecated enum, kept beside the BackgroundType overload; the value
        // reaches the inner bar as given.
        mNavBarView.setBackgroundType(backgrountype);
    }

    @Override
    public void setBackgroundType(BackgroundType backgrountype) {
        mNavBarView.setBackgroundType(backgrountype);
    }

    @Override
    public void setBackgroundByUrl(String url) {
        mNavBarView.setBackgroundByUrl(url);
    }

    @Override
    public BackgroundType getBackgroundType() {
        return mNavBarView.getBackgroundType();
    }

    @Override
    public void setMiddleImageTitle(int left, int right) {
        mNavBarView.setMiddleImageTitle(left, right);
    }

    @Override
    public void setMiddleImageTitle(Drawable left, Drawable right) {
        mNavBarView.setMiddleImageTitle(left, right);
    }

    @Override
    public void setMiddleImageTitle(String left, String right) {
        mNavBarView.setMiddleImageTitle(left, right);
    }

    @Override
    public void setHideNavigationView() {
        // Showing or hiding the navigation popup entry keeps no state here, so the choice does not
        // survive a rebuild.
        mNavBarView.setHideNavigationView();
    }

    @Override
    public void setShowNavigationView() {
        mNavBarView.setShowNavigationView();
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> navigationPopupItems) {
        // Popup items are added to the current inner bar; showMenu, hideMenu and
        // setOnNavItemListener act on that same bar.
        mNavBarView.addNavigationItemList(navigationPopupItems);
    }

    @Override
    public void addNavigationItem(NavigationPopupItem navigationPopupItem) {
        mNavBarView.addNavigationItem(navigationPopupItem);
    }

    @Override
    public void setOnNavItemListener(NavigationPopup.OnItemOnClickListener onItemListener) {
        mNavBarView.setOnNavItemListener(onItemListener);
    }

    @Override
    @Deprecated
    public void setNavigationIconColor(String url) {
        mNavBarView.setNavigationIconColor(url);
    }

    @Override
    public int getTotalHeight() {
        return mNavBarView.getTotalHeight();
    }

    @Override
    @Deprecated
    public void setTitleBarImmersive(float offset) {
        mNavBarView.setTitleBarImmersive(offset);
    }

    @Override
    public void enableTransparent(boolean enable) {
        mNavBarView.enableTransparent(enable);
    }

    @Override
    public void showMenu() {
        mNavBarView.showMenu();
    }

    @Override
    public void hideMenu() {
        mNavBarView.hideMenu();
    }

    @Override
    @Deprecated
    public View getView() {
        // Returns the inner bar's view, which createNavBarView added as a child of this layout,
        // not this layout itself; after setRenderNew it is a different object.
        return mNavBarView.getView();
    }

    @Override
    public void setLeftComponent(AbstractLayoutComponent component) {
        mNavBarView.setLeftComponent(component);
    }

    @Override
    public void setLeftComponentWidth(int width) {
        mNavBarView.setLeftComponentWidth(width);
    }

    @Override
    public void removeComponent(ComponentType type) {
        // The component methods address a slot by ComponentType; removeComponent, getComponent and
        // setComponentVisibility use the same slot values as setComponent.
        mNavBarView.removeComponent(type);
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> clazz, ComponentType type) {
        // The result is returned as T, bound by clazz, exactly as the inner bar gives it.
        return mNavBarView.setComponent(clazz, type);
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        return mNavBarView.setTitleComponent();
    }

    @Override
    public ZenvelixTabComponent setTabComponent(boolean isAlignVVPViewPager, ViewPager viewPager) {
        // Passes the ViewPager and the alignment flag through; the returned tab component belongs
        // to the current inner bar.
        return mNavBarView.setTabComponent(isAlignVVPViewPager, viewPager);
    }

    @Override
    public ZenvelixSearchComponent setSearchComponent() {
        return mNavBarView.setSearchComponent();
    }

    @Override
    public void setMiddleWrapperComponent(BaseCenterComponent component) {
        mNavBarView.setMiddleWrapperComponent(component);
    }

    @Override
    public void setMiddleComponent(BaseCenterComponent component) {
        mNavBarView.setMiddleComponent(component);
    }

    @Override
    public void setRightComponent(AbstractLayoutComponent component) {
        mNavBarView.setRightComponent(component);
    }

    @Override
    public void setThirdComponent(AbstractLayoutComponent component) {
        mNavBarView.setThirdComponent(component);
    }

    @Override
    public void setTitleBarRangeOffset(float offset) {
        // The offset is passed through as is; this class applies no range or clamping.
        mNavBarView.setTitleBarRangeOffset(offset);
    }

    @Override
    public void enableTransparentBlack(boolean enable) {
        // The transparent variants each forward a single flag; this class does not coordinate
        // them.
        mNavBarView.enableTransparentBlack(enable);
    }

    @Override
    public void enableTransparentWhite(boolean enable) {
        mNavBarView.enableTransparentWhite(enable);
    }

    @Override
    public ZenvelixMsgBoxComponent showMsgBox() {
        // The returned component comes from the current inner bar; a caller holding it across
        // setRenderNew keeps a component of the replaced bar.
        return mNavBarView.showMsgBox();
    }

    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        mNavBarView.showLeftBack(listener);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        mNavBarView.setDisableThemeWhenOffsetStart(disable);
    }

    @Override
    public boolean switchMiddleComponent(BaseCenterComponent component, boolean in, boolean end) {
        // Returns the inner bar's boolean untouched; this class adds no meaning to it.
        return mNavBarView.switchMiddleComponent(component, in, end);
    }

    @Override
    public INavBarComponent getComponent(ComponentType type) {
        return mNavBarView.getComponent(type);
    }

    @Override
    public void setComponentVisibility(ComponentType type, int visibility) {
        mNavBarView.setComponentVisibility(type, visibility);
    }

    /**
     * Slot keys taken by setComponent, getComponent, removeComponent and setComponentVisibility;
     * this class never reads their order.
     */
    public enum ComponentType {
        LEFT, MIDDLE, MIDDLE_WIDE, THIRD, RIGHT
    }

    /**
     * Deprecated predecessor of BackgroundType, still accepted by the deprecated setBackgroundType
     * overload; BLUE and BLACK are marked deprecated inside it as well.
     */
    @Deprecated
    public enum BackgorundType {
        @Deprecated
        BLUE, WHITE, @Deprecated
        BLACK, ZENVELIX
    }

    /**
     * Type accepted by the current setBackgroundType overload and returned by getBackgroundType;
     * within it only BLUE is deprecated.
     */
    public enum BackgroundType {
        @Deprecated
        BLUE, WHITE, BLACK, ZENVELIX, YELLOW, GREY, TRANSPARENT, URL
    }
}
