/*
 * A RelativeLayout that hosts one navigation-bar implementation and forwards each INavBar method
 * it overrides to that implementation. When XML attributes are given, the constructors read the
 * enableTheme and renderNew flags. They then ask the INavBarFactory obtained from GetIt to build
 * the inner bar, and its view is added to fill this container. setRenderNew replaces that inner
 * bar with a freshly built one, so the flags in effect at the last build decide which
 * implementation later calls reach. Two static helpers return the platform status-bar height and
 * the nav content height in pixels without needing an instance.
 */
package mivevan.android.navbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.INavBarFactory;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.List;

/**
 * 标题栏统一容器
 */
public class NavgationbarView extends RelativeLayout implements INavBar{
    /**
     * The inner bar that receives all forwarded calls. createNavBarView replaces it, and it is
     * null until the first build or whenever the factory returns null.
     */
    private INavBar mNavBarView;
    /** 是否需要渲染新规范*/
    private boolean renderNew = false;

    /**
     * Read only from XML attributes and never changed afterwards, so a view built with the
     * one-argument constructor always passes false for it to the factory.
     */
    private boolean mEnableTheme;

    /**
     * For programmatic construction: with no attributes, both flags keep their default of false.
     */
    public NavgationbarView(Context context) {
        this(context, null);
    }

    public NavgationbarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The flags must be read before createNavBarView runs, because the factory call uses them. The
     * TypedArray is recycled right after reading so its pooled storage is released.
     */
    public NavgationbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavgationbarView);
            mEnableTheme = typedArray.getBoolean(R.styleable.NavgationbarView_enableTheme, false);
            renderNew = typedArray.getBoolean(R.styleable.NavgationbarView_renderNew, false);
            typedArray.recycle();
        }
        createNavBarView(context);
    }

    /**
     * Rebuilds the inner bar even when enable equals the current value, and keeps mEnableTheme as
     * set at construction. This class keeps no copy of anything configured on the previous inner
     * bar (title, listeners, components) to reapply, so call this before configuring the bar.
     * Returns this for chaining.
     */
    public NavgationbarView setRenderNew(boolean enable){
        renderNew = enable;
        createNavBarView(getContext());
        return this;
    }

    /**
     * Only one inner bar is attached at a time, because the old one's view is removed before the
     * replacement is built.
     */
    private void createNavBarView(Context context){
        if (mNavBarView != null){
            removeView(mNavBarView.getView());
        }
        mNavBarView = GetIt.get(INavBarFactory.class).build(context, renderNew, mEnableTheme);
        // If the factory returns null, nothing is added and mNavBarView stays null, even when an
        // older bar was just removed.
        if (mNavBarView != null){
            // The inner view must be a ViewGroup or this cast throws ClassCastException.
            // MATCH_PARENT in both directions makes it fill this container.
            addView((ViewGroup) mNavBarView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and converts it to whole pixels.
     * getIdentifier returns 0 when the resource is absent, which leaves the result at 0. For
     * example, a 24dp value on a density-2 screen yields 48.
     */
    public static int getStatusBarHeight(Context c) {
        int result = 0;
        int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * From here down, each override only forwards to mNavBarView and returns its answer unchanged,
     * so the behaviour is whatever the factory-built implementation does. These calls assume a bar
     * was built.
     */
    @Override
    public int getNavationBarHeight() {
        return mNavBarView.getNavationBarHeight();
    }

    /**
     * A fixed 48dp converted to pixels through UiUtils. It uses StaticContext rather than an
     * instance context so it can be called statically, and unlike getNavationBarHeight it does not
     * consult the inner bar.
     */
    public static int getNavContentHeight() {
        return UiUtils.dip2px(StaticContext.context(), 48f);
    }

    @Override
    public void setStatusBarEnable(boolean enable) {
        mNavBarView.setStatusBarEnable(enable);
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean darkMode) {
        mNavBarView.setStatusBarDarkStyleMode(darkMode);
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
        mNavBarView.disableTheme();
    }

    @Override
    public void enableTheme() {
        mNavBarView.enableTheme();
    }

    /**
     * Like the other setters here, the value is held only by the current inner bar. This class
     * keeps no copy, so setRenderNew does not carry it over.
     */
    @Override
    public void setTitle(String title) {
        mNavBarView.setTitle(title);
    }

    @Override
    public void setTitleFontSize(float fontSize) {
        mNavBarView.setTitleFontSize(fontSize);
    }

    @Override
    public void setTitleFontColor(int color) {
        mNavBarView.setTitleFontColor(color);
    }

    @Override
    public void setTitle(String title, String subTitle) {
        mNavBarView.setTitle(title, subTitle);
    }

    @Override
    public void setSubTitle(String subTitle) {
        mNavBarView.setSubTitle(subTitle);
    }

    @Override
    public void setLeftIconFont(String iconFont) {
        mNavBarView.setLeftIconFont(iconFont);
    }

    @Override
    public void resetLeftBackIcon() {
        mNavBarView.resetLeftBackIcon();
    }

    @Override
    public void setLeftItem(String title) {
        mNavBarView.setLeftItem(title);
    }

    @Override
    public void setRightItem(String title) {
        mNavBarView.setRightItem(title);
    }

    @Override
    public void setRightIconFont(String iconFont) {
        mNavBarView.setRightIconFont(iconFont);
    }

    @Override
    public void setThirdIconFont(String iconFont) {
        mNavBarView.setThirdIconFont(iconFont);
    }

    @Override
    public void setThirdItem(String title) {
        mNavBarView.setThirdItem(title);
    }

    /**
     * Listeners are stored by the inner bar alone; this class keeps no copy of them to reapply
     * after setRenderNew.
     */
    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        mNavBarView.setThirdItemClickListener(listener);
    }

    @Override
    public void setMiddleItem(String title) {
        mNavBarView.setMiddleItem(title);
    }

    @Override
    public void setMiddleItem(String title, String subTitle) {
        mNavBarView.setMiddleItem(title, subTitle);
    }

    @Override
    public void setMiddleItem(String title, String subTitle, String titleIconFont, String subTitleIconFont) {
        mNavBarView.setMiddleItem(title, subTitle, titleIconFont, subTitleIconFont);
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        mNavBarView.setLeftItemClickListener(listener);
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        mNavBarView.setRightItemClickListener(listener);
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
    public void setRightTextColor(String rightTextColor) {
        mNavBarView.setRightTextColor(rightTextColor);
    }

    @Override
    public void setDividerColor(String dividerColor) {
        mNavBarView.setDividerColor(dividerColor);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        mNavBarView.setDividerVisibility(visibility);
    }

    @Override
    public void setLeftClickEnable(boolean enable) {
        mNavBarView.setLeftClickEnable(enable);
    }

    @Override
    public void setRightClickEnable(boolean enable) {
        mNavBarView.setRightClickEnable(enable);
    }

    /**
     * The value passes through unchanged, and getBackgroundType reports what the inner bar holds,
     * not a value cached here.
     */
    @Override
    public void setBackgroundType(BackgroundType backgroundType) {
        mNavBarView.setBackgroundType(backgroundType);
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
    public void setMiddleImageTitle(int titleRes, int titleSubRes) {
        mNavBarView.setMiddleImageTitle(titleRes, titleSubRes);
    }

    @Override
    public void setMiddleImageTitle(Drawable drawable, Drawable subDrawable) {
        mNavBarView.setMiddleImageTitle(drawable, subDrawable);
    }

    @Override
    public void setMiddleImageTitle(String titleUrl, String titleSubUrl) {
        mNavBarView.setMiddleImageTitle(titleUrl, titleSubUrl);
    }

    @Override
    public void setHideNavigationView() {
        mNavBarView.setHideNavigationView();
    }

    @Override
    public void setShowNavigationView() {
        mNavBarView.setShowNavigationView();
    }

    /**
     * The list is handed over as given, with no copying or filtering in this class.
     */
    @Override
    public void addNavigationItemList(List<NavigationPopupItem> navigationItemList) {
        mNavBarView.addNavigationItemList(navigationItemList);
    }

    @Override
    public void addNavigationItem(NavigationPopupItem navigationItem) {
        mNavBarView.addNavigationItem(navigationItem);
    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener onItemClick) {
        mNavBarView.setOnNavItemListener(onItemClick);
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

    /**
     * Returns the inner bar's view, which is a child of this container rather than this
     * NavgationbarView itself.
     */
    @Override
    @Deprecated
    public View getView() {
        return mNavBarView.getView();
    }

    @Override
    public void setLeftComponent(INavBarComponent leftComponent) {
        mNavBarView.setLeftComponent(leftComponent);
    }

    @Override
    public void setLeftComponentWidth(int width) {
        mNavBarView.setLeftComponentWidth(width);
    }

    /**
     * Names the slots accepted by removeComponent, setComponent, getComponent and
     * setComponentVisibility. The value is forwarded to the inner bar, which decides how each slot
     * is laid out.
     */
    public enum ComponentType{
        LEFT, //left容器
        MIDDLE, //middle容器，单位宽或等长宽
        MIDDLE_WIDE, // 宽容器，左右为标准宽度时，补全剩余宽度
        THIRD, //第三个按钮
        RIGHT //right容器
    }

    /**
     * Values exchanged through setBackgroundType and getBackgroundType.
     */
    public enum BackgroundType{
        WHITE, //设置为白色
        BLACK, //设置为黑色
        ZENVELIX,
        URL //自定义背景，动态下发
    }

    @Override
    public void removeComponent(ComponentType compontType){
        mNavBarView.removeComponent(compontType);
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> componentClz, ComponentType componentType) {
        return mNavBarView.setComponent(componentClz, componentType);
    }

    @Override
    public IZenvelixTitleComponent setTitleComponent(){
        return mNavBarView.setTitleComponent();
    }

    /**
     * The ViewPager is passed through to the inner bar, and this class does not observe it.
     */
    @Override
    public IZenvelixTabComponent setTabComponent(boolean isOpt, ViewPager viewPager){
        return mNavBarView.setTabComponent(isOpt, viewPager);
    }

    @Override
    public IZenvelixSearchComponent setSearchComponent(){
        return mNavBarView.setSearchComponent();
    }

    @Override
    public void setMiddleWrapperComponent(INavBarComponent middleWrapperComponent) {
        mNavBarView.setMiddleWrapperComponent(middleWrapperComponent);
    }

    @Override
    public void setMiddleComponent(INavBarComponent middleComponent) {
        mNavBarView.setMiddleComponent(middleComponent);
    }

    @Override
    public void setRightComponent(INavBarComponent rightComponent) {
        mNavBarView.setRightComponent(rightComponent);
    }

    @Override
    public void setThirdComponent(INavBarComponent thirdComponent) {
        mNavBarView.setThirdComponent(thirdComponent);
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox(){
        return mNavBarView.showMsgBox();
    }

    /**
     * The offset passes straight through; this class does no range checking on it.
     */
    @Override
    public void setTitleBarRangeOffset(float offset){
        mNavBarView.setTitleBarRangeOffset(offset);
    }

    @Override
    public void enableTransparentBlack(boolean enable){
        mNavBarView.enableTransparentBlack(enable);
    }

    @Override
    public void enableTransparentWhite(boolean enable){
        mNavBarView.enableTransparentWhite(enable);
    }

    @Override
    public void showLeftBack(OnSingleClickListener onSingleClickListener){
        mNavBarView.showLeftBack(onSingleClickListener);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart){
        mNavBarView.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
    }

    /**
     * The boolean result is the inner bar's answer, and force and animation are passed through
     * without interpretation here.
     */
    @Override
    public boolean switchMiddleComponent(INavBarComponent middleComponent, boolean force, boolean animation){
        return mNavBarView.switchMiddleComponent(middleComponent, force, animation);
    }

    @Override
    public INavBarComponent getComponent(ComponentType componentType) {
        return mNavBarView.getComponent(componentType);
    }

    @Override
    public void setComponentVisibility(ComponentType componentType, int visibility) {
        mNavBarView.setComponentVisibility(componentType, visibility);
    }
}
