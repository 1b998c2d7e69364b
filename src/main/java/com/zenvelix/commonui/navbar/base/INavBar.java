/*
 * Contract for a navigation bar whose slots are named by NavgationbarView.ComponentType, each
 * holding an INavBarComponent. Callers fill the left, middle, right and third slots by resource,
 * Drawable, View, URL or icon-font string, or by passing a component directly. It also covers
 * status bar styling, background type and alpha, dividers, a popup navigation menu, theming, and a
 * scroll offset for immersive effects. Many members are deprecated and kept for older callers;
 * AbstractDeprecatedNavBar supplies fixed versions of them.
 */
package com.zenvelix.commonui.navbar.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import java.util.List;

/**
 * NavBar接口
 */
public interface INavBar {
    @Deprecated
    int getTotalHeight();

    int getNavContentVisibility();

    void setNavContentVisibility(int visibility);

    void setNavContentAlpha(float alpha);

    /**
     * Bar-level form of INavBarComponent.setDisableThemeWhenOffsetStart.
     */
    void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart);

    void setComponentVisibility(NavgationbarView.ComponentType type,int visibility);

    int getNavationBarHeight();

    @Deprecated
    TextView getTilteTextView();

    /**
     * Takes the older enum BackgorundType, while the overload below takes BackgroundType, the type
     * getBackgroundType returns.
     */
    @Deprecated
    void setBackgroundType(NavgationbarView.BackgorundType backgroundType);

    void setBackgroundByUrl(String imgUrl);

    @Deprecated
    View getView();

    @Deprecated
    void setNavigationIconColor(String iconColor);

    void setBackgroundType(NavgationbarView.BackgroundType backgroundType);

    @Deprecated
    View getLeftItem();

    @Deprecated
    OnSingleClickListener getLeftClickListener();

    @Deprecated
    String getTitleContent();

    @Deprecated
    String getSubTitleContent();

    @Deprecated
    View getThirdItem();

    @Deprecated
    void setSubTitleVisible(boolean isShow);

    @Deprecated
    View getMiddleItem();

    @Deprecated
    View getRightItem();

    /**
     * Items fill the popup navigation menu, and setOnNavItemListener takes its click callback.
     */
    void addNavigationItem(NavigationPopupItem navigationPopupItem);

    void setRightComponent(AbstractLayoutComponent component);

    void addNavigationItemList(List<NavigationPopupItem> navigationPopupItems);

    void setOnNavItemListener(NavigationPopup.OnItemOnClickListener onItemOnClickListener);

    void showLeftBack(OnSingleClickListener onSingleClickListener);

    void setTitle(String title);
    void setSubTitle(String title);

    /**
     * The second argument is a background URL for an image title.
     */
    void setTitle(String titleImg,String backgroundUrl);

    @Deprecated
    void setTileShow();

    @Deprecated
    void setTileHide();

    @Deprecated
    void setTitleBarImmersive(float rangeOffset);

    /**
     * Current offset entry point, with setTitleBarImmersive as its deprecated form. Components
     * receive offsets through INavBarComponent.onRangeChange.
     */
    void setTitleBarRangeOffset(float rangeOffset);

    void setTitleColor(String titleColor);

    void setSubTitleColor(String subTitleColor);

    void setHideNavigationView();

    void setShowNavigationView();

    void setStatusBarDarkStyleMode(boolean statusBarModeDark);

    void setStatusBarColor(@ColorInt int statusBarColor);

    void setBackgroundAlpha(float percent);

    <T extends INavBarComponent> T setComponent(Class<T> clazz, NavgationbarView.ComponentType componentType);

    /**
     * Clears one slot by type. AbstractDeprecatedNavBar routes removeRightItem and removeThirdItem
     * here.
     */
    void removeComponent(NavgationbarView.ComponentType componentType);

    void resetLeftBackIcon();

    void setLeftClickEnable(boolean clickEnable);

    void setRightClickEnable(boolean clickEnable);

    void setRightTextColor(String color);

    void setLeftComponentWidth(int width);

    void setLeftItem(String url);

    @Deprecated
    void setLeftItem(int drawRes);

    @Deprecated
    void setLeftItem(Drawable drawImg);

    @Deprecated
    void setLeftItem(View iconView);

    void setLeftIconFont(String iconFonts);

    @Deprecated
    void setLeftImageItem(String leftUrl);

    void setLeftComponent(AbstractLayoutComponent component);

    void setMiddleComponent(BaseCenterComponent component);

    void setMiddleWrapperComponent(BaseCenterComponent component);

    @Deprecated
    void setTitleFontSize(float size);

    void setTitleFontColor(int color);

    /**
     * These three setters return the component so callers can configure it.
     * AbstractDeprecatedNavBar resizes the returned title and passes it to setMiddleComponent.
     */
    ZenvelixSearchComponent setSearchComponent();

    /**
     * vp is a ViewPager, with isViewPager as a separate flag.
     */
    ZenvelixTabComponent setTabComponent(boolean isViewPager, ViewPager vp);

    ZenvelixTitleComponent setTitleComponent();

    void setThirdItem(String url);

    @Deprecated
    void setThirdItem(int drawRes);

    @Deprecated
    void setThirdItem(Drawable drawImg);

    void setThirdIconFont(String iconFonts);

    @Deprecated
    void setThirdItem(View iconView);

    void setThirdComponent(AbstractLayoutComponent component);


    @Deprecated
    void setThirdImageItem(String leftUrl);

    @Deprecated
    void setMiddleItem(Drawable drawImg);

    @Deprecated
    void setMiddleItem(View iconView);

    @Deprecated
    void setMiddleItem(int drawRes);

    /**
     * One string carries either a URL or icon fonts.
     */
    void setMiddleItem(String urlOrIconFonts);

    void setMiddleItem(String url, String fallbackBgColorOrImg);

    void setMiddleItem(String titleImg, String backgroundUrl, String middleIconFonts, String middleIconCode);

    void setMiddleItemClickListener(OnSingleClickListener onSingleClickListener);

    @Deprecated
    void setMiddleImageItem(String leftUrl);

    void setMiddleImageTitle(String titleImg,String backgroundUrl);

    /**
     * Takes drawable resource ids despite the parameter names.
     */
    void setMiddleImageTitle(@DrawableRes int titleImg,@DrawableRes int backgroundUrl);

    void setMiddleImageTitle(Drawable titleImg,Drawable backgroundUrl);

    @Deprecated
    void setRightItem(int drawRes);

    @Deprecated
    void setRightItem(Drawable drawImg);

    void setRightIconFont(String rightIcon);

    @Deprecated
    void setRightItem(View iconView);

    void setRightItem(String url);

    @Deprecated
    void setRightImageItem(String leftUrl);

    void setLeftItemClickListener(OnSingleClickListener clickableChildItemClickListener);

    @Deprecated
    void setLeftChildItemClickListener(OnSingleClickListener clickableChildItemClickListener);

    @Deprecated
    void setRightChildItemClickListener(OnSingleClickListener clickableChildItemClickListener);

    void setRightItemClickListener(OnSingleClickListener clickableChildItemClickListener);

    void setThirdItemClickListener(OnSingleClickListener clickableChildItemClickListener);

    @Deprecated
    void setMiddleWideItem(View rightIconView);

    @Deprecated
    View getMiddleWideItem();

    void setMiddleWideItemClickListener(OnSingleClickListener clickableChildItemClickListener);

    void enableTheme();

    void disableTheme();

    void setStatusBarEnable(boolean enable);

    void setDividerVisibility(int visibility);

    void setDividerColor(String color);

    NavgationbarView.BackgroundType getBackgroundType();

    @Deprecated
    Drawable getBackground();

    boolean switchMiddleComponent(BaseCenterComponent component, boolean needAnim, boolean direction);

    /**
     * Looks up the component held in the given slot type.
     */
    INavBarComponent getComponent(NavgationbarView.ComponentType content);

    /**
     * 显示msgBox
     */
    ZenvelixMsgBoxComponent showMsgBox();

    void hideMenu();

    void showMenu();

    boolean getStatusBarEnable();

    /**
     * 强制透明的时候，文字变白色
     */
    void enableTransparent(boolean enableForceWhiteText);

    /**
     * Companion to enableTransparent(boolean), whose flag forces white text; INavBarComponent has
     * a matching setEnableForceWhiteText.
     */
    void enableTransparentWhite(boolean enable);

    void enableTransparentBlack(boolean enable);

    @Deprecated
    void setIsShowDivider(boolean isShowDivider);

    @Deprecated
    void removeRightItem();

    @Deprecated
    void removeThirdItem();
}
