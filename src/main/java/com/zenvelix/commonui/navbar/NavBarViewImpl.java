/*
 * Implements a navigation bar with five slots (left, middle, wide middle, right, third), a
 * background image view, a divider and status-bar handling. Each slot holds at most one component.
 * Installed components are registered in mComponentList. Each one receives the bar, the theme and
 * the transparency and range state when added, and again whenever updateTheme or notifyAllState
 * runs. Detaching destroys every registered component, but the slot fields keep them, and
 * attaching registers them again before reapplying the theme. The height is content height plus
 * status-bar height when immersive mode is on, written into this view's and its parent's layout
 * params.
 */
package com.zenvelix.commonui.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.base.ComponentFactory;
import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMoreComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.btrip.R;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.uikit.style.fd;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;


public class NavBarViewImpl extends AbstractDeprecatedNavBar {
    private static final String TAG = "NavBarViewImpl";

    /**
     * Content row holding the slots. With the status bar enabled, setNavContentVisibility toggles
     * only this row, and getNavationBarHeight drops the content height when it is GONE.
     */
    private ViewGroup mNavLayout;

    /**
     * Draws the bar background. Its alpha follows the scroll range in the transparent state, and
     * getBackground reads from it.
     */
    private ImageView mViewNavigationBackground;

    /**
     * Each slot field holds the component installed in the matching container, or null. The fields
     * outlive detach, so onAttachedToWindow can register the same components again.
     */
    private INavBarComponent mLeftComponent;
    /**
     * Outer left container that takes the left click listener and clickable flag, while mLeftItem
     * holds the component view and its width.
     */
    private RelativeLayout mLayoutLeftOut;
    private RelativeLayout mLeftItem;
    private INavBarComponent mMiddleComponent;
    private FrameLayout mMiddleItem;
    /**
     * Component of the wide middle slot. The two middle setters clear both middle slots before
     * installing, so after either setter returns only one of the two fields is set.
     */
    private INavBarComponent mMiddleWrapperComponent;
    private FrameLayout mMiddleWideItem;

    private INavBarComponent mRightComponent;
    private RelativeLayout mRightItem;

    private View mDivider;

    /**
     * Third slot beside the right one. It also receives right-slot components while the right slot
     * holds the more-menu component.
     */
    private INavBarComponent mThirdComponent;
    private RelativeLayout mThirdItem;

    /**
     * Whether the theme is applied. updateTheme forces it to true when the theme reports
     * force-open, so disableTheme does not hold in that case.
     */
    private boolean mEnableTheme;
    private InnerThemeUpdateCallback mThemeUpdateCallback;
    /**
     * Theme last resolved by updateTheme, null until then. While null, new components get no theme
     * and setBackgroundType uses the type drawables.
     */
    private ThemeManager.ZenvelixTheme mCurrentTheme;
    /**
     * Initial background type, applied in init.
     */
    private NavgationbarView.BackgroundType mBackgroundType = NavgationbarView.BackgroundType.ZENVELIX;
    /**
     * Set once setBackgroundByUrl has shown its image, so later calls skip the reload. Cleared
     * when a new URL is set or a load fails.
     */
    private boolean mImageUrlLoaded = false;
    private String mBackgoundUrl;
    /**
     * The three transparency flags are pushed to every registered component by notifyAllState and
     * to each new one by updateComponentData. The enableTransparent methods set them in fixed
     * combinations.
     */
    private boolean mForceWhiteTextState = false;
    private boolean mBgTransparentState = false;
    private boolean mEnableButtonBackgroundState = false;
    private boolean disableThemeWhenOffsetStart = false;
    /**
     * Color string for text and icon-font right components, kept so components installed later in
     * the right slot get it too.
     */
    private String rightTextColor;
    /**
     * True only when both requested and supported by the platform. init overwrites this start
     * value through setStatusBarEnable(true).
     */
    private boolean mStatusBarEnable = StatusBarUtils.immersiveEnable();

    /**
     * Registered components that receive state, theme updates and key events. addComponents keeps
     * the entries unique.
     */
    private List<INavBarComponent> mComponentList = new ArrayList<>();
    /**
     * Explicit left width from setLeftComponentWidth. The value -1 (or anything not above 0) means
     * the width is derived from the left component.
     */
    private int mLeftItemWidth = -1;
    /**
     * Last value from setTitleBarRangeOffset. It is passed to components and used as background
     * alpha in the transparent state.
     */
    private float mCurrentRange = 0;

    public NavBarViewImpl(Context context) {
        this(context, null);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs after the super constructor, so the inflated children exist before any setter
        // touches them.
        init();
    }

    /**
     * The flag is only read by updateTheme, which first runs on attach, so setting it after
     * construction still takes effect before the theme is first applied.
     */
    public static NavBarViewImpl create(Context context, boolean enableTheme) {
        NavBarViewImpl navBarViewImpl = new NavBarViewImpl(context);
        navBarViewImpl.mEnableTheme = enableTheme;
        return navBarViewImpl;
    }

    private void init() {
        // Inflates the bar layout into this view; every lookup below relies on ids from that
        // layout.
        inflate(getContext(), R.layout.trip_common_navigationbar_inner_layout, this);

        mNavLayout = (ViewGroup) findViewById(R.id.zenvelix_commonui_navigation_bar_layout);
        mViewNavigationBackground = (ImageView) findViewById(R.id.zenvelix_commonui_navigation_bar_background_view);
        mLayoutLeftOut = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_left_out);
        mLeftItem = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_left);
        mMiddleItem = (FrameLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_middle);
        mMiddleWideItem = (FrameLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_wide_middle);
        mRightItem = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_right);
        mDivider = findViewById(R.id.zenvelix_commonui_navigation_bar_divider);
        mThirdItem = (RelativeLayout) findViewById(R.id.zenvelix_commonui_navigation_bar_third);

        // The divider starts in the auxiliary color; setDividerColor replaces the color and also
        // makes the divider visible.
        mDivider.setBackgroundColor(fd.color_auxiliary);
        // mCurrentTheme is still null here, so this takes the type branch and shows the default
        // drawable.
        setBackgroundType(mBackgroundType);
        setClickable(true);
        // Enables the status bar only if the platform supports immersive mode, then updates window
        // visibility and bar height.
        setStatusBarEnable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies status-bar visibility and height now that the view may have a parent and
        // layout params to write into.
        updateStatusBarVisible();
        // Components still installed in the slots were destroyed and unregistered on detach, so
        // they are registered again and get the current state before the theme is reapplied.
        addComponents(mLeftComponent);
        addComponents(mMiddleComponent);
        addComponents(mMiddleWrapperComponent);
        addComponents(mRightComponent);
        addComponents(mThirdComponent);
        registerThemeCallback();
    }

    /**
     * The callback is created and registered at most once per attachment; detach clears it, so the
     * next attach registers a fresh one. updateTheme runs on every call, so a theme change made
     * while detached is still picked up.
     */
    private void registerThemeCallback() {
        try {
            if (mThemeUpdateCallback == null) {
                mThemeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().registerChangeCallback(mThemeUpdateCallback);
            }
            updateTheme();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the theme callback and destroys every registered component. The list is
        // emptied, so nothing gets updates while detached; the slot fields keep the installed
        // components, which a reattach registers again.
        try {
            if (mThemeUpdateCallback != null) {
                ThemeManager.getInstance().unregisterChangeCallback(mThemeUpdateCallback);
                mThemeUpdateCallback = null;
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

        try {
            for (INavBarComponent component : mComponentList) {
                component.onDestroy();
            }
            mComponentList.clear();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Resolves the theme for this context, turns it on or off by mEnableTheme and stores it. It
     * then sets the status-bar icon style from the theme, pushes the theme to every registered
     * component and reruns setBackgroundType, because the theme may carry its own background image
     * URL.
     */
    private void updateTheme() {
        try {
            ThemeManager.ZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            // A force-open theme overrides any earlier disableTheme call.
            if (theme.isThemeForceOpen()) {
                mEnableTheme = true;
            }

            UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar EnableTheme : " + mEnableTheme);
            if (mEnableTheme) {
                theme.enable();
            } else {
                theme.disable();
            }
            mCurrentTheme = theme;
            // White icons imply a dark bar, so the dark status-bar style is the inverse. This has
            // no effect while the status bar is disabled.
            setStatusBarDarkStyleMode(!theme.useWhiteIcon());
            for (INavBarComponent component : mComponentList) {
                component.updateTheme(theme);
            }
            setBackgroundType(mBackgroundType);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    public void disableTheme() {
        mEnableTheme = false;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme disable");
        updateTheme();
    }

    @Override
    public void enableTheme() {
        mEnableTheme = true;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme enable");
        updateTheme();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
    }

    /**
     * With the status bar enabled, only the content row is toggled, so the status-bar area stays.
     * Otherwise the parent view is toggled, so this needs a parent. Any value other than VISIBLE,
     * GONE or INVISIBLE is ignored.
     */
    @Override
    public void setNavContentVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mStatusBarEnable) {
                mNavLayout.setVisibility(View.VISIBLE);
            } else {
                ((View) getParent()).setVisibility(View.VISIBLE);
            }
            // Recomputes the height, since getNavationBarHeight adds content height only when the
            // row is not GONE.
            updateNavigationBarHeight();
        } else if (visibility == View.GONE) {
            if (mStatusBarEnable) {
                mNavLayout.setVisibility(View.GONE);
            } else {
                ((View) getParent()).setVisibility(View.GONE);
            }
            // For GONE, the parent height is set straight to the status-bar height instead of
            // going through updateNavigationBarHeight.
            ViewGroup.LayoutParams params = ((View) getParent()).getLayoutParams();
            if (params != null) {
                params.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if (visibility == View.INVISIBLE) {
            // INVISIBLE keeps the row's space, so the recomputed height still includes content
            // height.
            mNavLayout.setVisibility(View.INVISIBLE);
            updateNavigationBarHeight();
        }
    }

    @Override
    public int getNavContentVisibility() {
        return mNavLayout.getVisibility();
    }

    @Override
    public void setRightIconFont(String content) {
        // setComponent reuses the right component if it is exactly an icon-font component, else
        // creates and installs one; the text goes to whichever instance it returns.
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.RIGHT).setText(content);
    }

    @Override
    public void setRightItem(String content) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.RIGHT).setText(content);
    }

    /**
     * Installs a component in the right slot. While the right slot holds the more-menu component,
     * a new right component goes to the third slot instead, so the menu stays on the right. The
     * stored right text color is applied to text and icon-font components; an unparsable color is
     * logged and ignored.
     */
    @Override
    public void setRightComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (mRightComponent == component) {
            return;
        }
        if (mRightComponent instanceof ZenvelixMoreComponent) {
            setThirdComponent(component);
            return;
        }
        mRightComponent = component;
        if (!TextUtils.isEmpty(rightTextColor)) {
            try {
                if (mRightComponent instanceof ZenvelixIconFontComponent) {
                    ZenvelixIconFontComponent fontComponent = (ZenvelixIconFontComponent) mRightComponent;
                    fontComponent.setDefaultColor(Color.parseColor(rightTextColor));
                } else if (mRightComponent instanceof ZenvelixTextComponent) {
                    ZenvelixTextComponent textComponent = (ZenvelixTextComponent) mRightComponent;
                    textComponent.setDefaultColor(Color.parseColor(rightTextColor));
                }
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        // Order: register (which pushes theme and state), size the container, swap in the view
        // (destroying the component that owned the old one), then recompute middle padding from
        // the new width.
        addComponents(component);
        setItemLayoutParams(mRightItem, component);
        replaceView(mRightItem, component.getView());
        notifyMiddlePaddingLR();
    }

    /**
     * Fixes the container width to the component's reported width. A width of 0 or less, or params
     * without margins, leaves the container unchanged.
     */
    private void setItemLayoutParams(ViewGroup layout, INavBarComponent component) {
        if (layout == null || component == null) {
            return;
        }
        if (component.getViewWidth() <= 0) {
            return;
        }
        if (!(layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).width = component.getViewWidth();
    }

    /**
     * Stores the color only when it differs from the current one, then applies it to a text or
     * icon-font right component. A string Color.parseColor cannot read is logged, but it is still
     * stored, so setRightComponent tries it again for later components.
     */
    @Override
    public void setRightTextColor(String rightTextColor) {
        if (!TextUtils.equals(this.rightTextColor, rightTextColor)) {
            this.rightTextColor = rightTextColor;
            if (mRightComponent != null) {
                try {
                    int color = Color.parseColor(rightTextColor);
                    if (mRightComponent instanceof ZenvelixTextComponent) {
                        ZenvelixTextComponent textComponent = (ZenvelixTextComponent) mRightComponent;
                        textComponent.setDefaultColor(color);
                    } else if (mRightComponent instanceof ZenvelixIconFontComponent) {
                        ZenvelixIconFontComponent fontComponent = (ZenvelixIconFontComponent) mRightComponent;
                        fontComponent.setDefaultColor(color);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().w(TAG, e);
                }
            }
        }
    }

    @Override
    public void setThirdIconFont(String content) {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.THIRD).setText(content);
    }

    /**
     * Same flow as the right slot, without the color step or the more-menu redirect. A null or
     * already installed component is ignored.
     */
    @Override
    public void setThirdComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }

        if (mThirdComponent == component) {
            return;
        }
        mThirdComponent = component;
        addComponents(component);
        setItemLayoutParams(mThirdItem, component);
        replaceView(mThirdItem, component.getView());
        notifyMiddlePaddingLR();
    }

    /**
     * A new message box is created before the check and is dropped when one is already on the
     * right. If the right slot holds the more menu, setRightComponent routes the new box into the
     * third slot, and that box is returned.
     */
    @Override
    public ZenvelixMsgBoxComponent showMsgBox() {
        ZenvelixMsgBoxComponent component = ComponentFactory.createMsgBoxComponent(getContext());
        // If a message box already sits on the right, it stays in place and is returned.
        if (mRightComponent != null && (mRightComponent instanceof ZenvelixMsgBoxComponent)) {
            component = (ZenvelixMsgBoxComponent) mRightComponent;
        } else {
            setRightComponent(component);
        }
        return component;
    }

    @Override
    public void setThirdItem(String content) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.THIRD).setText(content);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        // The listener is set on the container, not on the component view.
        mThirdItem.setOnClickListener(listener);
    }

    /**
     * Follows the redirect in setRightComponent: with the more menu on the right, the listener
     * goes to the third container.
     */
    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        if (mRightComponent != null && mRightComponent instanceof ZenvelixMoreComponent) {
            setThirdItemClickListener(listener);
            return;
        }
        mRightItem.setOnClickListener(listener);
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        mMiddleItem.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        mMiddleWideItem.setOnClickListener(listener);
    }

    /**
     * Color.parseColor throws IllegalArgumentException to the caller for a string it cannot read.
     * On success the divider is also made visible.
     */
    @Override
    public void setDividerColor(String dividerColor) {
        mDivider.setBackgroundColor(Color.parseColor(dividerColor));
        setDividerVisibility(VISIBLE);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }

    /**
     * Applies to the container and, when the right component is a layout component, to the
     * component itself.
     */
    @Override
    public void setRightClickEnable(boolean enable) {
        if (mRightItem != null) {
            mRightItem.setClickable(enable);
        }
        if (mRightComponent != null && mRightComponent instanceof AbstractLayoutComponent) {
            AbstractLayoutComponent component = (AbstractLayoutComponent) mRightComponent;
            component.setClickEnable(enable);
        }
    }

    /**
     * Removes the right slot only when it holds the more menu; any other right component stays.
     */
    @Override
    public void setHideNavigationView() {
        if (this.mRightComponent != null && mRightComponent instanceof ZenvelixMoreComponent) {
            removeComponent(NavgationbarView.ComponentType.RIGHT);
        }
    }

    /**
     * Installs a factory more-menu component unless one is already on the right. An existing right
     * component is destroyed by replaceView when its view is swapped out.
     */
    @Override
    public void setShowNavigationView() {
        if (mRightComponent == null || !(mRightComponent instanceof ZenvelixMoreComponent)) {
            setRightComponent(ComponentFactory.createMoreComponent(getContext()));
        }
    }

    /**
     * setShowNavigationView first installs a more-menu component if the right slot lacks one; the
     * cast below relies on that.
     */
    @Override
    public void addNavigationItemList(List<NavigationPopupItem> list) {
        setShowNavigationView();
        ((ZenvelixMoreComponent) mRightComponent).addItemList(list);
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        setShowNavigationView();
        ((ZenvelixMoreComponent) mRightComponent).addItem(item);
    }

    @Override
    public void setOnNavItemListener(NavigationPopup.OnItemOnClickListener onItemOnClickListener) {
        setShowNavigationView();
        ((ZenvelixMoreComponent) mRightComponent).setItemOnClickListener(onItemOnClickListener);
    }

    @Override
    public void showMenu() {
        setShowNavigationView();
        ((ZenvelixMoreComponent) mRightComponent).showPopup();
    }

    /**
     * Hiding also installs the more menu first if the right slot lacks one.
     */
    @Override
    public void hideMenu() {
        setShowNavigationView();
        ((ZenvelixMoreComponent) mRightComponent).hidePopup();
    }

    /**
     * Stores the range and resends all state. In the transparent state the range becomes the
     * background alpha, for example 0.4 gives a background at 40 percent opacity.
     */
    @Override
    public void setTitleBarRangeOffset(float range) {
        this.mCurrentRange = range;
        notifyAllState();
    }

    /**
     * Controls transparency only, without white text or button backgrounds; false turns all three
     * flags off.
     */
    @Override
    public void enableTransparentBlack(boolean enable) {
        this.mForceWhiteTextState = false;
        this.mEnableButtonBackgroundState = false;
        this.mBgTransparentState = enable;
        notifyAllState();
    }

    /**
     * The background is made transparent even when the argument is false; the argument switches
     * only the white text.
     */
    @Override
    public void enableTransparentWhite(boolean enable) {
        mForceWhiteTextState = enable;
        mEnableButtonBackgroundState = false;
        mBgTransparentState = true;
        notifyAllState();
    }

    /**
     * All three flags follow the argument.
     */
    @Override
    public void enableTransparent(boolean enable) {
        mForceWhiteTextState = enable;
        mEnableButtonBackgroundState = enable;
        mBgTransparentState = enable;
        notifyAllState();
    }

    /**
     * Sends all five state values to each registered component, then sets the background alpha: 1
     * when opaque, otherwise the current range, so range 0 gives a fully transparent background. A
     * transparent bar is made unclickable, so it does not consume touches meant for views beneath
     * it.
     */
    private void notifyAllState() {
        for (INavBarComponent component : mComponentList) {
            component.setEnableForceWhiteText(this.mForceWhiteTextState);
            component.setEnableButtonBackground(mEnableButtonBackgroundState);
            component.setTitleBarBgTransparent(this.mBgTransparentState);
            component.onRangeChange(mCurrentRange);
            component.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }
        float targetBgAlpha = 1f;
        if (mBgTransparentState) {
            targetBgAlpha = mCurrentRange;
            setClickable(false);
        } else {
            setClickable(true);
        }
        setBackgroundAlpha(targetBgAlpha);
    }


    /**
     * Puts a back icon in the left slot and sets the listener on the outer left container.
     */
    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        resetLeftBackIcon();
        setLeftItemClickListener(listener);
    }

    /**
     * The tab component gets a 3 dp indicator in a fixed color and goes into the normal middle
     * slot, which clears the wide slot.
     */
    @Override
    public ZenvelixTabComponent setTabComponent(boolean isMiddle, ViewPager viewpagerPager) {
        ZenvelixTabComponent tabLayout = ComponentFactory.createTabComponent(getContext());
        tabLayout.setViewPager(viewpagerPager)
                .setIndicatorColor(Color.parseColor("#EE9900"))
                .setIndicatorHeight(UIDataTools.dip2px(getContext(), 3));
        setMiddleComponent(tabLayout);
        return tabLayout;
    }

    /**
     * Changes container visibility only; the component stays registered and keeps receiving state.
     * A null position is ignored.
     */
    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType position, int visibility) {
        if (position != null) {
            switch (position) {
                case LEFT:
                    mLeftItem.setVisibility(visibility);
                    break;
                case MIDDLE:
                    mMiddleItem.setVisibility(visibility);
                    break;
                case MIDDLE_WIDE:
                    mMiddleWideItem.setVisibility(visibility);
                    break;
                case THIRD:
                    mThirdItem.setVisibility(visibility);
                    break;
                case RIGHT:
                    mRightItem.setVisibility(visibility);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empties and hides the container, then unregisters, destroys and nulls the slot's component,
     * so getComponent returns null for that slot afterwards. A null position is ignored.
     */
    @Override
    public void removeComponent(NavgationbarView.ComponentType position) {
        if (position != null) {
            switch (position) {
                case LEFT:
                    mLeftItem.removeAllViews();
                    mLeftItem.setVisibility(GONE);
                    if (mLeftComponent != null) {
                        mComponentList.remove(mLeftComponent);
                        mLeftComponent.onDestroy();
                        mLeftComponent = null;
                    }
                    break;
                case MIDDLE:
                    mMiddleItem.removeAllViews();
                    mMiddleItem.setVisibility(GONE);
                    if (mMiddleComponent != null) {
                        mComponentList.remove(mMiddleComponent);
                        mMiddleComponent.onDestroy();
                        mMiddleComponent = null;
                    }
                    break;
                case MIDDLE_WIDE:
                    mMiddleWideItem.removeAllViews();
                    mMiddleWideItem.setVisibility(GONE);
                    if (mMiddleWrapperComponent != null) {
                        mComponentList.remove(mMiddleWrapperComponent);
                        mMiddleWrapperComponent.onDestroy();
                        mMiddleWrapperComponent = null;
                    }
                    break;
                case THIRD:
                    mThirdItem.removeAllViews();
                    mThirdItem.setVisibility(GONE);
                    if (mThirdComponent != null) {
                        mComponentList.remove(mThirdComponent);
                        mThirdComponent.onDestroy();
                        mThirdComponent = null;
                    }
                    break;
                case RIGHT:
                    mRightItem.removeAllViews();
                    mRightItem.setVisibility(GONE);
                    if (mRightComponent != null) {
                        mComponentList.remove(mRightComponent);
                        mRightComponent.onDestroy();
                        mRightComponent = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null position throws NullPointerException from the switch.
     */
    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType position) {
        INavBarComponent component = null;
        switch (position) {
            case LEFT:
                component = mLeftComponent;
                break;
            case MIDDLE:
                component = mMiddleComponent;
                break;
            case MIDDLE_WIDE:
                component = mMiddleWrapperComponent;
                break;
            case THIRD:
                component = mThirdComponent;
                break;
            case RIGHT:
                component = mRightComponent;
                break;
            default:
                break;
        }
        return component;
    }

    /**
     * Returns the slot's component when its class is exactly clazz, so subclasses do not match.
     * Otherwise it builds one through a public Context constructor and installs it through the
     * slot's setter. A type the slot does not accept, such as a center component for RIGHT, is
     * created but not installed. Failures are logged; the result is then null, or the created
     * component if installing it threw.
     */
    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> clazz, NavgationbarView.ComponentType componentType) {
        INavBarComponent component = null;
        try {
            INavBarComponent sourceComponent = null;
            switch (componentType) {
                case LEFT:
                    sourceComponent = mLeftComponent;
                    break;
                case MIDDLE:
                    sourceComponent = mMiddleComponent;
                    break;
                case MIDDLE_WIDE:
                    sourceComponent = mMiddleWrapperComponent;
                    break;
                case THIRD:
                    sourceComponent = mThirdComponent;
                    break;
                case RIGHT:
                    sourceComponent = mRightComponent;
                    break;
                default:
                    break;
            }
            // Reusing keeps the installed instance; the slot setter then returns early because it
            // gets the same object.
            if (sourceComponent != null && sourceComponent.getClass().equals(clazz)) {
                component = sourceComponent;
            } else {
                // getConstructor needs a public constructor with exactly one Context parameter;
                // otherwise it throws, and the catch below handles it.
                Constructor<?> constants = clazz.getConstructor(Context.class);
                component = (INavBarComponent) constants.newInstance(getContext());
            }

            switch (componentType) {
                case LEFT:
                    if (component instanceof AbstractLayoutComponent) {
                        setLeftComponent((AbstractLayoutComponent) component);
                    }
                    break;
                case MIDDLE:
                    if (component instanceof BaseCenterComponent) {
                        setMiddleComponent((BaseCenterComponent) component);
                    }
                    break;
                case MIDDLE_WIDE:
                    if (component instanceof BaseCenterComponent) {
                        setMiddleWrapperComponent((BaseCenterComponent) component);
                    }
                    break;
                case THIRD:
                    if (component instanceof AbstractLayoutComponent) {
                        setThirdComponent((AbstractLayoutComponent) component);
                    }
                    break;
                case RIGHT:
                    if (component instanceof AbstractLayoutComponent) {
                        setRightComponent((AbstractLayoutComponent) component);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        return (T) component;
    }

    /**
     * Returns the current title component or installs a new one. Installing clears both middle
     * slots, so a search component in the wide slot is destroyed.
     */
    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        ZenvelixTitleComponent titleComponent;
        if (mMiddleComponent != null && mMiddleComponent instanceof ZenvelixTitleComponent) {
            titleComponent = (ZenvelixTitleComponent) mMiddleComponent;
        } else {
            titleComponent = ComponentFactory.createTitleComponent(getContext());
        }
        setMiddleComponent(titleComponent);
        return titleComponent;
    }

    /**
     * Mirror of setTitleComponent for the wide slot; installing a new search component destroys
     * any title component in the normal middle slot.
     */
    @Override
    public ZenvelixSearchComponent setSearchComponent() {
        ZenvelixSearchComponent searchComponent;
        if (mMiddleWrapperComponent != null && mMiddleWrapperComponent instanceof ZenvelixSearchComponent) {
            searchComponent = (ZenvelixSearchComponent) mMiddleWrapperComponent;
        } else {
            searchComponent = ComponentFactory.createSearchComponent(getContext());
        }
        setMiddleWrapperComponent(searchComponent);
        return searchComponent;
    }

    /**
     * With no middle component present, it installs the new one directly. It returns false when
     * the new component is already current or its view already has a parent. Otherwise it adds the
     * new view beside the old one, pushes state to it without registering it, and slides both
     * vertically over 300 ms. The setter then installs it, destroying the old one.
     */
    @Override
    public boolean switchMiddleComponent(BaseCenterComponent component, boolean isMiddleWide, boolean upAnim) {
        if (component == null) {
            return false;
        }
        INavBarComponent oldComponent = mMiddleComponent;
        if (oldComponent == null) {
            oldComponent = mMiddleWrapperComponent;
            if (oldComponent == null) {
                oldComponent = null;
            }
        }
        if (oldComponent == null) {
            if (!isMiddleWide) {
                setMiddleComponent(component);
            } else {
                setMiddleWrapperComponent(component);
            }
        } else if (component == oldComponent || component.getView().getParent() != null) {
            return false;
        } else {
            if (!isMiddleWide) {
                mMiddleItem.setVisibility(VISIBLE);
                mMiddleItem.addView(component.getView());
            } else {
                mMiddleWideItem.setVisibility(VISIBLE);
                mMiddleWideItem.addView(component.getView());
            }
            // Gives the incoming component the theme and state so it looks right while sliding in;
            // it joins the list only when the setter runs.
            updateComponentData(component);
            final INavBarComponent lastComponent = oldComponent;
            ValueAnimator contentAnim = ValueAnimator.ofFloat(0f, 1f);
            contentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    int navHeight = getNavationBarHeight();
                    float lastComponentTranslationY;
                    float curComponentTranslationY;
                    // Worked values at the midpoint with a 100 px bar: with upAnim the old view is
                    // at +50 and the new at -50, so the old moves down and the new arrives from
                    // above; otherwise the signs flip.
                    if (upAnim) {
                        lastComponentTranslationY = navHeight * value;
                        curComponentTranslationY = -navHeight * (1f - value);
                    } else {
                        lastComponentTranslationY = -navHeight * value;
                        curComponentTranslationY = navHeight * (1f - value);
                    }
                    lastComponent.getView().setTranslationY(lastComponentTranslationY);
                    component.getView().setTranslationY(curComponentTranslationY);
                }
            });
            contentAnim.addListener(new Animator.AnimatorListener() {
                // Runs on end and on cancel. If both fire, the second setter call returns early
                // because the component is already installed. On a normal end the last frame has
                // already brought the new view to 0.
                private void onEnd() {
                    if (!isMiddleWide) {
                        setMiddleComponent(component);
                    } else {
                        setMiddleWrapperComponent(component);
                    }
                    lastComponent.getView().setTranslationY(0f);
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            contentAnim.setDuration(300L);
            contentAnim.start();

        }
        return true;
    }

    /**
     * Clears both middle slots before installing, so on return only the wide slot is filled; the
     * same component again is ignored.
     */
    @Override
    public void setMiddleWrapperComponent(BaseCenterComponent component) {
        if (component == null) {
            return;
        }
        if (mMiddleWrapperComponent == component) {
            return;
        }
        removeAllMiddleComponent();
        mMiddleWrapperComponent = component;
        addComponents(component);
        replaceView(mMiddleWideItem, component.getView());
    }

    /**
     * Clears both middle slots before installing, so on return only the normal middle slot is
     * filled; the same component again is ignored.
     */
    @Override
    public void setMiddleComponent(BaseCenterComponent component) {
        if (component == null) {
            return;
        }
        if (mMiddleComponent == component) {
            return;
        }
        removeAllMiddleComponent();
        mMiddleComponent = component;
        addComponents(component);
        replaceView(mMiddleItem, component.getView());
    }

    /**
     * Removes views before destroying and hides each container. replaceView then finds an empty
     * container and only shows and fills the chosen one.
     */
    private void removeAllMiddleComponent() {
        if (mMiddleComponent != null) {
            mMiddleItem.removeAllViews();
            mComponentList.remove(mMiddleComponent);
            mMiddleComponent.onDestroy();
            mMiddleComponent = null;
            mMiddleItem.setVisibility(GONE);
        }
        if (mMiddleWrapperComponent != null) {
            mMiddleWideItem.removeAllViews();
            mComponentList.remove(mMiddleWrapperComponent);
            mMiddleWrapperComponent.onDestroy();
            mMiddleWrapperComponent = null;
            mMiddleWideItem.setVisibility(GONE);
        }
    }

    /**
     * Stores the type, then prefers the theme's background image when it is an https URL;
     * otherwise it draws by type. On success the image is scaled to screen width and shifted so
     * its bottom edge meets the bar's bottom. On failure the whole method runs again after 1500 ms
     * with the type captured in this call.
     */
    @Override
    public void setBackgroundType(NavgationbarView.BackgroundType type) {
        mBackgroundType = type;
        // Before the first updateTheme the URL is empty, so the type branch runs.
        String imgUrl = mCurrentTheme == null ? "" : mCurrentTheme.getBackgroundImageUrl();
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("https")) {
            Phenix.instance().load(imgUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Intermediate events are skipped; only a final, non-null drawable is drawn.
                    if (event.getDrawable() != null && !event.isIntermediate()) {
                        if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) event.getDrawable()).downgrade2Passable();
                        }
                        BitmapDrawable bitmapDrawable = event.getDrawable();
                        if (mViewNavigationBackground != null) {
                            // Example: a 1080 px screen and a 540x400 image give scale 2. With a
                            // 200 px bar the shift is 200 - 800 = -600, so the bottom 200 px of
                            // the scaled image show.
                            float scale = UIUtils.getScreenWidth(mViewNavigationBackground.getContext()) * 1.0f / bitmapDrawable.getIntrinsicWidth();
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            matrix.postTranslate(0, getNavationBarHeight() - scale * bitmapDrawable.getIntrinsicHeight());
                            mViewNavigationBackground.setScaleType(ImageView.ScaleType.MATRIX);
                            mViewNavigationBackground.setImageMatrix(matrix);
                            mViewNavigationBackground.setImageDrawable(bitmapDrawable);
                            mImageUrlLoaded = false;
                        }
                    }
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    mViewNavigationBackground.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundType(type);
                        }
                    }, 1500);
                    return true;
                }
            }).fetch();
        } else {
            setBackgroundByType();
        }
    }

    /**
     * Empty or unchanged URLs are ignored. A new URL resets the loaded flag and goes through
     * setBackgroundType with type URL, where a theme image URL still takes priority.
     */
    @Override
    public void setBackgroundByUrl(String backgroundUrl) {
        if (TextUtils.isEmpty(backgroundUrl)) {
            return;
        }
        if (backgroundUrl.equals(mBackgoundUrl)) {
            return;
        }
        this.mBackgoundUrl = backgroundUrl;
        mImageUrlLoaded = false;
        setBackgroundType(NavgationbarView.BackgroundType.URL);
    }

    /**
     * CENTER_CROP replaces the MATRIX scale type that a theme image may have set.
     */
    private void setBackgroundByType() {
        mViewNavigationBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mBackgroundType == NavgationbarView.BackgroundType.WHITE) {
            mViewNavigationBackground.setImageResource(R.drawable.zenvelix_nav_bar_bg_white);
        } else if (mBackgroundType == NavgationbarView.BackgroundType.BLACK) {
            mViewNavigationBackground.setImageResource(R.drawable.zenvelix_nav_bar_bg_black);
        } else if (mBackgroundType == NavgationbarView.BackgroundType.YELLOW) {
            mViewNavigationBackground.setImageResource(R.drawable.bg_zenvelix_yellow);
        } else if (mBackgroundType == NavgationbarView.BackgroundType.GREY) {
            mViewNavigationBackground.setImageResource(R.drawable.bg_zenvelix_grey);
        } else if (mBackgroundType == NavgationbarView.BackgroundType.TRANSPARENT) {
            mViewNavigationBackground.setImageResource(R.drawable.bg_zenvelix_transparent);
        } else if (mBackgroundType == NavgationbarView.BackgroundType.URL) {
            setBackgroundByUrl();
        } else {
            mViewNavigationBackground.setImageResource(R.drawable.bg_navbar);
        }
    }

    /**
     * Loads only https URLs, and only until one load succeeds. Each failure schedules another
     * attempt 1500 ms later. A non-https URL leaves the current image unchanged.
     */
    private void setBackgroundByUrl() {
        if (!TextUtils.isEmpty(mBackgoundUrl) && mBackgoundUrl.startsWith("https")) {
            if (mImageUrlLoaded) {
                return;
            }
            Phenix.instance().load(mBackgoundUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event.getDrawable() != null && !event.isIntermediate()) {
                        if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) event.getDrawable()).downgrade2Passable();
                        }
                        BitmapDrawable bitmapDrawable = event.getDrawable();
                        if (mViewNavigationBackground != null) {
                            mViewNavigationBackground.setImageDrawable(bitmapDrawable);
                        }
                        mImageUrlLoaded = true;
                    }
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    mImageUrlLoaded = false;
                    mViewNavigationBackground.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundByUrl();
                        }
                    }, 1500);
                    return true;
                }
            }).fetch();
        }
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        return mBackgroundType;
    }

    /**
     * Only the background image fades; the content row keeps its own alpha, set through
     * setNavContentAlpha.
     */
    @Override
    public void setBackgroundAlpha(float alpha) {
        mViewNavigationBackground.setAlpha(alpha);
    }

    @Override
    public void setNavContentAlpha(float alpha) {
        mNavLayout.setAlpha(alpha);
    }

    /**
     * Has effect only when the status bar is enabled, immersive mode is supported, the API level
     * is Lollipop or higher and the context is an Activity.
     */
    @Override
    public void setStatusBarColor(int color) {
        if (!mStatusBarEnable) {
            return;
        }
        setLollpopStatusBarColor(color);
    }

    private void setLollpopStatusBarColor(int color) {
        if (!StatusBarUtils.immersiveEnable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getContext();
            if (context instanceof Activity) {
                StatusBarUtils.setStatusBarColor(((Activity) context).getWindow(), color);
            }
        }
    }

    /**
     * setTitleComponent already installs the title component, so the following setMiddleComponent
     * call finds it in place and returns at once.
     */
    @Override
    public void setTitleFontColor(int color) {
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setTitleColor(color);
        setMiddleComponent(titleComponent);
    }

    /**
     * Goes through the four-argument setMiddleItem with no colors, so the current colors are kept.
     */
    @Override
    public void setTitle(String title, String subTitle) {
        setMiddleItem(title, null, subTitle, null);
    }

    @Override
    public void setTitle(String title) {
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setTitleText(title);
        setMiddleComponent(titleComponent);
    }

    @Override
    public void setSubTitle(String subTitle) {
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setSubTitleText(subTitle);
        setMiddleComponent(titleComponent);
    }

    /**
     * An empty color leaves the current one; an unparsable color is logged and ignored.
     */
    @Override
    public void setTitleColor(String titleColor) {
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                titleComponent.setTitleColor(Color.parseColor(titleColor));
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        setMiddleComponent(titleComponent);
    }

    @Override
    public void setSubTitleColor(String subTitleColor) {
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        if (!TextUtils.isEmpty(subTitleColor)) {
            try {
                titleComponent.setSubTitleColor(Color.parseColor(subTitleColor));
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        setMiddleComponent(titleComponent);
    }

    @Override
    public void setMiddleItem(String content) {
        setMiddleItem(content, null, null, null);
    }

    @Override
    public void setMiddleItem(String content, String color) {
        setMiddleItem(content, color, null, null);
    }

    /**
     * Colors are optional: empty ones are skipped and unparsable ones are logged. Title and
     * subtitle text are set on every call, even when null.
     */
    @Override
    public void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor) {
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                titleComponent.setTitleColor(Color.parseColor(titleColor));
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        titleComponent.setTitleText(title);

        if (!TextUtils.isEmpty(subTitleColor)) {
            try {
                titleComponent.setSubTitleColor(Color.parseColor(subTitleColor));
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        titleComponent.setSubTitleText(subTitle);
        setMiddleComponent(titleComponent);
    }

    /**
     * Image titles go on the same title component as text titles.
     */
    @Override
    public void setMiddleImageTitle(int resId, int subTitleResId) {
        setTitleComponent().setImageTitleRes(resId, subTitleResId);
    }

    @Override
    public void setMiddleImageTitle(Drawable drawable, Drawable subTitleDrawable) {
        setTitleComponent().setImageTitleRes(drawable, subTitleDrawable);
    }

    @Override
    public void setMiddleImageTitle(String titleUrl, String subTitleUrl) {
        setTitleComponent().setImageTitleUrl(titleUrl, subTitleUrl);
    }


    @Override
    public void setLeftIconFont(String content) {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT).setText(content);
    }

    /**
     * The request is combined with platform support, so true can still give false. Window
     * visibility and bar height are updated at once.
     */
    @Override
    public void setStatusBarEnable(boolean enable) {
        this.mStatusBarEnable = enable && StatusBarUtils.immersiveEnable();
        updateStatusBarVisible();
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean darkStyle) {
        updateStatusBarMode(darkStyle);
    }

    @Override
    public boolean getStatusBarEnable() {
        return mStatusBarEnable;
    }

    /**
     * Content height counts when neither this view nor the content row is GONE, and status-bar
     * height counts when enabled. For example, content 48 px plus status bar 24 px gives 72; with
     * the content GONE it gives 24.
     */
    @Override
    public int getNavationBarHeight() {
        int height = 0;
        int visibility = getVisibility();
        if (visibility != View.GONE && mNavLayout.getVisibility() != View.GONE) {
            height += NavgationbarView.getNavContentHeight();
        }
        if (mStatusBarEnable) {
            height += NavgationbarView.getStatusBarHeight(getContext());
        }
        return height;
    }

    /**
     * With the status bar enabled, the window's status bar is hidden and the bar's height includes
     * that area. When disabled, the system bar is shown and its icon style follows the theme, if
     * one is resolved. The height is recomputed either way.
     */
    private void updateStatusBarVisible() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!mStatusBarEnable) {
                StatusBarUtils.showStatusBar(activity.getWindow(), getContext());

                if (mCurrentTheme != null) {
                    StatusBarUtils.setDarkMode(activity.getWindow(), !mCurrentTheme.useWhiteIcon());
                }
            } else {
                StatusBarUtils.hideStatusBar(activity.getWindow());
            }
        }
        updateNavigationBarHeight();
    }

    /**
     * Writes the same height into this view's and the parent's existing params; no layout request
     * is made here.
     */
    private void updateNavigationBarHeight() {
        int height = getNavationBarHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
        }
        if (getParent() != null) {
            ViewGroup.LayoutParams parentParams = ((View) getParent()).getLayoutParams();
            if (parentParams != null) {
                parentParams.height = height;
            }
        }
    }


    /**
     * Skipped while the status bar is disabled, matching setStatusBarColor.
     */
    private void updateStatusBarMode(boolean darkStyle) {
        if (!mStatusBarEnable) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            StatusBarUtils.setDarkMode(((Activity) context).getWindow(), darkStyle);
        }
    }

    @Override
    public void setLeftItem(String leftText) {
        setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.LEFT).setText(leftText);
    }

    /**
     * Left clicks go to the outer container, while the right and third listeners sit on the inner
     * containers.
     */
    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        mLayoutLeftOut.setOnClickListener(listener);
    }

    /**
     * Same flow as the right slot, without the color step or the more-menu redirect.
     */
    @Override
    public void setLeftComponent(AbstractLayoutComponent component) {
        if (component == null) {
            return;
        }
        if (mLeftComponent == component) {
            return;
        }
        mLeftComponent = component;
        addComponents(component);
        setItemLayoutParams(mLeftItem, component);
        replaceView(mLeftItem, component.getView());
        notifyMiddlePaddingLR();
    }

    /**
     * Any width above 0 overrides the component-derived left width when middle padding is
     * computed. The params are cast to margin params without a check.
     */
    @Override
    public void setLeftComponentWidth(int width) {
        ((ViewGroup.MarginLayoutParams) mLeftItem.getLayoutParams()).width = width;
        this.mLeftItemWidth = width;
        notifyMiddlePaddingLR();
    }

    /**
     * Reuses an icon-font left component or creates one, then makes it a back button.
     */
    @Override
    public void resetLeftBackIcon() {
        setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT).setBackBtn();
    }

    /**
     * Only the outer container's clickable flag changes; the left component itself is untouched.
     */
    @Override
    public void setLeftClickEnable(boolean enable) {
        if (mLayoutLeftOut != null) {
            mLayoutLeftOut.setClickable(enable);
        }
    }

    /**
     * Registers a component once, pushing state to it first. Null or already registered components
     * are ignored, so re-adding does not resend state.
     */
    private void addComponents(INavBarComponent component) {
        if (component != null && !mComponentList.contains(component)) {
            updateComponentData(component);
            mComponentList.add(component);
        }
    }

    /**
     * Gives the component the bar, the theme (if resolved) and four state values. The
     * disable-theme-on-offset flag is sent only by notifyAllState.
     */
    private void updateComponentData(INavBarComponent component) {
        if (component != null) {
            component.setNavBar(this);
            if (mCurrentTheme != null) {
                component.updateTheme(mCurrentTheme);
            }
            component.setEnableForceWhiteText(mForceWhiteTextState);
            component.setEnableButtonBackground(this.mEnableButtonBackgroundState);
            component.setTitleBarBgTransparent(this.mBgTransparentState);
            component.onRangeChange(mCurrentRange);
        }
    }

    /**
     * Only the first child is matched against registered components. Its owner is unregistered and
     * destroyed, while a view without a registered owner is just removed. The loop breaks right
     * after the removal, so the list is not changed while iteration continues.
     */
    private void replaceView(ViewGroup container, View view) {
        if (container.getChildCount() > 0) {
            View childAt = container.getChildAt(0);
            container.removeAllViews();
            for (INavBarComponent component : mComponentList) {
                if (childAt == component.getView()) {
                    mComponentList.remove(component);
                    component.onDestroy();
                    break;
                }
            }
        }
        container.setVisibility(VISIBLE);
        container.addView(view);
    }

    @Override
    public Drawable getBackground() {
        // Returns the background image view's own background, not its image drawable, mutated so
        // that changes made by the caller do not spread to other users of the same drawable state.
        Drawable drawable = mViewNavigationBackground != null ? mViewNavigationBackground.getBackground() : super.getBackground();
        if (drawable != null) {
            return drawable.mutate();
        }
        return null;
    }

    // Holds the bar only softly so the theme manager does not keep it alive.
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {
        /**
         * Once the reference is cleared, theme updates do nothing.
         */
        private SoftReference<NavBarViewImpl> mOuterRef;

        private InnerThemeUpdateCallback(NavBarViewImpl outerRef) {
            this.mOuterRef = new SoftReference<>(outerRef);
        }

        @Override
        public void onThemeUpdate() {
            NavBarViewImpl outer = mOuterRef.get();
            if (outer != null) {
                outer.updateTheme();
            }
        }
    }

    /**
     * Uses the larger of the left and right widths on both sides, so the title stays centered; for
     * example, left 100 and right 160 give 160 px padding on each side.
     */
    private void notifyMiddlePaddingLR() {
        int padding = Math.max(getLeftItemWidth(), getRightItemWidth());
        mMiddleItem.setPadding(padding, mMiddleItem.getPaddingTop(), padding, mMiddleItem.getPaddingBottom());
    }

    /**
     * A width above 0 set through setLeftComponentWidth is used as is. Otherwise the result is the
     * component width plus twice the left margin dimension, or 0 when there is no left component.
     */
    private int getLeftItemWidth() {
        if (this.mLeftItemWidth > 0) {
            return mLeftItemWidth;
        }
        int leftItemMinWidth = 0;
        int leftNavMargin = 0;
        if (mLeftComponent != null) {
            leftItemMinWidth += mLeftComponent.getViewWidth();
            leftNavMargin = getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_left_button_margin) * 2;
        }
        return leftItemMinWidth + leftNavMargin;
    }

    /**
     * Sums the third and right component widths plus the right margins of both containers; the
     * margins count even when the slots are empty.
     */
    private int getRightItemWidth() {
        int rightItemMinWidth = 0;
        int rightNavMargin = 0;
        if (mThirdComponent != null) {
            rightItemMinWidth += mThirdComponent.getViewWidth();
        }
        if (mThirdItem != null) {
            if (mThirdItem.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                rightNavMargin += ((ViewGroup.MarginLayoutParams) mThirdItem.getLayoutParams()).rightMargin;
            }
        }
        if (mRightComponent != null) {
            rightItemMinWidth += mRightComponent.getViewWidth();
        }
        if (mRightItem != null && mRightItem.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            rightNavMargin += ((ViewGroup.MarginLayoutParams) mRightItem.getLayoutParams()).rightMargin;
        }
        return rightItemMinWidth + rightNavMargin;
    }

    /**
     * Stored, then sent to components through notifyAllState, which also resends the rest of the
     * state.
     */
    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        disableThemeWhenOffsetStart = disable;
        notifyAllState();
    }

    /**
     * Registered components see the key in list order. The first that returns true consumes it;
     * otherwise the default view handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (INavBarComponent component : mComponentList) {
            if (component.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
