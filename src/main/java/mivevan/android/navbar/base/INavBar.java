/*
 * Declares what callers can control on a navigation bar. It covers text, icon fonts, colors and
 * click listeners for the left, middle, right and third slots, status bar settings, background
 * type, alpha, image and theme, a popup menu of NavigationPopupItem entries, and pluggable
 * INavBarComponent instances. A component is either placed straight into a slot or set, looked up,
 * shown, hidden and removed by NavgationbarView.ComponentType. Most text color setters take
 * strings, but setTitleFontColor and setStatusBarColor take ints, so callers must match each
 * method's type.
 */
package mivevan.android.navbar.base;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.List;

/**
 * 导航栏接口，提供对导航栏功能的详细控制。提供给开发者自定义使用。
 *
 */
public interface INavBar {

    /**
     * 悬浮导航的时候设置潜入或者退出 【悬浮动画需要】
     *
     * @param toTransparent true:透明渐变， false则退出透明的渐变
     */
    void enableTransparent(boolean toTransparent);

    /**
     * 悬浮导航的时候设置潜入或者退出 【悬浮动画需要】 白色图标
     *
     * @param toWhite true:白色渐变， false则退出白色渐变
     */
    void enableTransparentWhite(boolean toWhite);

    /**
     * 悬浮导航的时候设置潜入或者退出 【悬浮动画需要】  黑色图标
     *
     * @param toBlack true:黑色渐变， false则退出黑色渐变
     */
    void enableTransparentBlack(boolean toBlack);

    /**
     * 设置分割线颜色
     *
     * @param color
     */
    void setDividerColor(String color);

    /**
     * 设置分割线显示或隐藏
     *
     * @param visibility
     */
    void setDividerVisibility(int visibility);

    /**
     * 设置标题颜色
     *
     * @param color
     */
    void setTitleColor(String color);

    /**
     * 设置副标题颜色
     *
     * @param color
     */
    void setSubTitleColor(String color);

    /**
     * 设置右侧文案颜色
     *
     * @param color
     */
    void setRightTextColor(String color);

    /**
     * The five listener setters cover the left, middle, middle-wide, right and third slots;
     * setLeftClickEnable and setRightClickEnable toggle clicking apart from these listeners.
     */
    void setLeftItemClickListener(OnSingleClickListener leftItemListener);

    void setMiddleItemClickListener(OnSingleClickListener middleItemListener);

    void setMiddleWideItemClickListener(OnSingleClickListener clickListener);

    void setRightItemClickListener(OnSingleClickListener rightItemListener);

    void setThirdItemClickListener(OnSingleClickListener thirdItemListener);

    /**
     * The left, right and third slots each have one setter for an icon font string and a separate
     * one for plain text.
     */
    void setLeftIconFont(String leftIconFont);

    void setLeftItem(String leftText);

    /**
     * A title can be set through setTitle, setMiddleItem or setMiddleImageTitle; the overloads
     * that take a subtitle set both lines in one call.
     */
    void setTitle(String title);

    /**
     * 设置标题和副标题
     *
     * @param title
     * @param subTitle
     */
    void setTitle(String title, String subTitle);

    void setSubTitle(String subTitle);

    void setRightIconFont(String rightIconFont);

    /**
     * 设置navbar右边item 文案
     */
    void setRightItem(String rightText);

    void setThirdIconFont(String thirdIconFont);

    void setThirdItem(String thirdText);

    /**
     * Paired setter and getter for the status bar flag; setStatusBarColor takes an int color,
     * unlike the string text colors.
     */
    void setStatusBarEnable(boolean isEnable);

    boolean getStatusBarEnable();

    void setStatusBarColor(int statusBarColor);

    void setStatusBarDarkStyleMode(boolean isBlack);

    /**
     * 隐藏显示NavigationView
     */
    void setHideNavigationView();

    /**
     * Counterpart of setHideNavigationView.
     */
    void setShowNavigationView();

    /**
     * Slot setters accept any INavBarComponent, so a component from ComponentFactory or a caller's
     * own implementation both fit.
     */
    void setMiddleComponent(INavBarComponent navBarComponent);

    void setRightComponent(INavBarComponent navBarComponent);

    void setThirdComponent(INavBarComponent navBarComponent);

    void setLeftComponent(INavBarComponent navBarComponent);

    void setMiddleWrapperComponent(INavBarComponent navBarComponent);


    void setMiddleItem(String titleText);

    void setMiddleItem(String title, String subTitle);

    /**
     * 设置任意文案的颜色（兼容其他接口|| 有style样式的设置 便于有style的扩展）
     *
     * @param title
     * @param subTitle
     * @param middleColor
     * @param subColor
     */
    void setMiddleItem(String title, String subTitle, String middleColor, String subColor);

    /**
     * The image title comes as a left and right pair, given as URLs, Drawables or resource ids.
     */
    void setMiddleImageTitle(String leftImageUrl, String rightImageUrl);

    void setMiddleImageTitle(Drawable leftDrawable, Drawable rightDrawable);

    void setMiddleImageTitle(int leftDrawableId, int rightDrawableId);

    void setLeftComponentWidth(int width);

    /**
     * 设置标题字体大小
     *
     * @param fontSize
     */
    @Deprecated
    void setTitleFontSize(float fontSize);


    /**
     * <----设置标题区域操作 Start
     */

    /**
     * 设置标题区域背景颜色透明度 当存在网络样式背景时，不受此影响
     */
    void setBackgroundAlpha(float alpha);

    /**
     * 设置标题栏背景类型
     *
     * @param type
     */
    void setBackgroundType(NavgationbarView.BackgroundType type);

    /**
     * Getter paired with setBackgroundType.
     */
    NavgationbarView.BackgroundType getBackgroundType();

    /**
     * 直接业务设置的背景
     */
    void setBackgroundByUrl(String backgroundImgURL);

    /**
     * 设置标题栏渐变进入的区域
     * 通过这个值决定发生变化的滚动范围
     *
     * @param rangeOffSet
     */
    void setTitleBarRangeOffset(float rangeOffSet);

    /**
     * <-- 设置标题区域操作 End
     */


    void resetLeftBackIcon();

    /**
     * 填充导航元素 [没有则不传入]
     */
    void addNavigationItem(NavigationPopupItem navigationPopupItem);

    /**
     * 增加元素
     *
     * @param navigationPopupItems 传入数据
     */
    void addNavigationItemList(List<NavigationPopupItem> navigationPopupItems);

    /**
     * 显示popwindow
     */
    void showMenu();

    /**
     * 隐藏popwindows
     */
    void hideMenu();


    /**
     * 显示点击返回
     *
     * @param listener 点击处理问题
     */
    void showLeftBack(OnSingleClickListener listener);

    /**
     * 设置单独左图标点击
     *
     * @param leftItemClick
     */
    void setLeftClickEnable(boolean leftItemClick);

    /**
     * 设置单独右图标点击
     *
     * @param rightItemClick
     */
    void setRightClickEnable(boolean rightItemClick);

    /**
     * Takes the same listener type as IZenvelixMoreComponent.setItemOnClickListener.
     */
    void setOnNavItemListener(OnItemOnClickListener listener);

    /**
     * Marked deprecated; each component also exposes its own view through
     * INavBarComponent.getView.
     */
    @Deprecated
    View getView();

    /**
     * 启用/禁用网络主题背景
     */
    void enableTheme();

    /**
     * Counterpart of enableTheme.
     */
    void disableTheme();

    <T extends INavBarComponent> T setComponent(Class<T> cls, NavgationbarView.ComponentType type);

    /**
     * Lookup, removal and visibility all use the same ComponentType key as setComponent;
     * visibility is an int, as in the other visibility setters here.
     */
    INavBarComponent getComponent(NavgationbarView.ComponentType type);

    void removeComponent(NavgationbarView.ComponentType type);

    void setComponentVisibility(NavgationbarView.ComponentType type, int visibility);

    /**
     * 设置 title 字体颜色
     *
     * @param color 颜色值
     */
    void setTitleFontColor(int color);

    int getNavationBarHeight();

    /**
     * 设置导航栏内容显示或隐藏
     *
     * @param visibility
     */
    void setNavContentVisibility(int visibility);

    /**
     * 获取导航栏内容显示或者隐藏状态
     *
     * @return
     */
    int getNavContentVisibility();

    /**
     * 设置导航栏内容的透明度
     *
     * @param alpha
     */
    void setNavContentAlpha(float alpha);


    /**
     * These shortcut setters return the component they install so callers can configure it
     * further; setTabComponent also takes the ViewPager and a scroll flag.
     */
    IZenvelixTitleComponent setTitleComponent();

    /**
     * 设置搜索组件
     *
     * @return
     */
    IZenvelixSearchComponent setSearchComponent();

    /**
     * 设置Tab组件,滚动的tab
     */
    IZenvelixTabComponent setTabComponent(boolean scroll, ViewPager viewPager);

    /**
     * Returns the message box component, which declares nothing beyond INavBarComponent.
     */
    IZenvelixMsgBoxComponent showMsgBox();

    /**
     * Swaps the middle component, with or without animation, and returns a boolean outcome.
     */
    boolean switchMiddleComponent(INavBarComponent toComponent, boolean animation, boolean isNext);

    /**
     * Bar-level form of the flag that INavBarComponent also declares.
     */
    void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart);

}
