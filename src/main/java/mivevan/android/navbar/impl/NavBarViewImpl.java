/*
 * Builds a navigation bar from an inflated layout with five slot containers (left, middle, wide
 * middle, right, and a third right-side slot), each showing at most one INavBarComponent whose
 * view replaceView puts in place. Every installed component is also kept in mComponentList, the
 * set that receives shared state: the theme, forced white text, button backgrounds, background
 * transparency and the scroll range. updateComponentData pushes that state on install, and
 * notifyAllState or updateTheme push it on change. Attaching registers a theme callback and
 * re-adds the slot components; detaching unregisters it and destroys the listed components. The
 * background comes from a theme image, a Phenix-loaded URL image or a drawable chosen by
 * BackgroundType, and the bar height follows status bar immersion and content visibility.
 */
package mivevan.android.navbar.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.navbar.impl.components.button.ZenvelixIconFontComponent;
import mivevan.android.navbar.impl.components.button.ZenvelixTextComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.uikit.OnSingleClickListener;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends RelativeLayout so the bar can sit directly in a view tree; getView returns this instance
 * for callers that only hold the INavBar interface.
 */
public class NavBarViewImpl extends RelativeLayout implements INavBar {
    private static final String TAG = "NavBarViewImpl";
    /**
     * URL given to setBackgroundByUrl(String); it is only fetched while the type is URL, no theme
     * image applies, and it starts with "https".
     */
    private String mBackgoundUrl;
    private ImageView mViewNavigationBackground;
    private RelativeLayout mLayoutLeftOut;
    private RelativeLayout mLeftItem;
    /**
     * Both middle setters clear the two containers first, so at most one of these two holds a
     * component at any time.
     */
    private FrameLayout mMiddleItem, mMiddleWideItem;
    private RelativeLayout mRightItem;
    private RelativeLayout mThirdItem;//自定义的右边第三个
    private View mDivider;
    /**
     * Default type applied by init, before any theme is known, so the drawable is picked by type
     * alone.
     */
    private NavgationbarView.BackgroundType mBackgroundType = NavgationbarView.BackgroundType.ZENVELIX;

    private INavBarComponent mLeftComponent;
    private INavBarComponent mMiddleComponent;
    private INavBarComponent mMiddleWrapperComponent;
    private INavBarComponent mRightComponent;
    private INavBarComponent mThirdComponent;

    /**
     * Theme enable flag; updateTheme sets it back to true whenever the theme reports forced-open,
     * even right after disableTheme cleared it.
     */
    private boolean mEnableTheme;
    /**
     * Null until the first updateTheme, which runs on attach; updateComponentData and
     * setBackgroundType check for null before using it.
     */
    private IZenvelixTheme mCurrentTheme;
    private InnerThemeUpdateCallback mThemeUpdateCallback;

    private ViewGroup mNavLayout;
    /**
     * Stops setBackgroundByUrl from fetching again once a URL image is shown; it is cleared when
     * the URL changes or a fetch fails.
     */
    private boolean mImageUrlLoaded = false;
    /**
     * Together with mCurrentRange and disableThemeWhenOffsetStart, these flags form the state
     * pushed to every component by notifyAllState and updateComponentData.
     */
    private boolean mForceWhiteTextState = false, mBgTransparentState = false, mEnableButtonBackgroundState = false;

    private boolean disableThemeWhenOffsetStart = false;

    /**
     * The flag is set after the constructor has run, which still comes before updateTheme, because
     * the theme is only read on attach.
     */
    public static NavBarViewImpl create(Context context, boolean enableTheme) {
        NavBarViewImpl result = new NavBarViewImpl(context);
        result.mEnableTheme = enableTheme;
        return result;
    }

    /**
     * True only when status bar immersion was requested and StatusBarUtils.immersiveEnable()
     * allows it; when true, the bar height includes the status bar height.
     */
    private boolean mStatusBarEnable;

    /**
     * Components that receive state changes and key events; addComponents refuses duplicates, so
     * each component is listed once.
     */
    private List<INavBarComponent> mComponentList = new ArrayList<>();

    public NavBarViewImpl(Context context) {
        this(context, null);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NavBarViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Provisional value; init ends with setStatusBarEnable(true), which computes the same
        // result and also sets the height.
        mStatusBarEnable = StatusBarUtils.immersiveEnable();
        init();
    }

    private void init() {
        // Inflates into this view; the slot fields below are assigned only here and are used later
        // without null checks.
        inflate(getContext(), R.layout.mivevan_navigationbar_inner_layout, this);
        mNavLayout = (ViewGroup) findViewById(R.id.mivevan_navigation_bar_layout);
        mViewNavigationBackground = (ImageView) findViewById(R.id.mivevan_navigation_bar_background_view);
        mLayoutLeftOut = (RelativeLayout) findViewById(R.id.mivevan_navigation_bar_left_out);
        mLeftItem = (RelativeLayout) findViewById(R.id.mivevan_navigation_bar_left);
        mMiddleItem = (FrameLayout) findViewById(R.id.mivevan_navigation_bar_middle);
        mMiddleWideItem = (FrameLayout) findViewById(R.id.mivevan_navigation_bar_wide_middle);
        mRightItem = (RelativeLayout) findViewById(R.id.mivevan_navigation_bar_right);
        mDivider = findViewById(R.id.mivevan_navigation_bar_divider);
        mThirdItem = (RelativeLayout) findViewById(R.id.mivevan_navigation_bar_third);

        // Default divider color; setDividerColor replaces it and makes the divider visible.
        mDivider.setBackgroundColor(Color.parseColor("#cccccc"));
        // mCurrentTheme is still null here, so the background always starts as the drawable for
        // the default type.
        setBackgroundType(mBackgroundType);
        setClickable(true);
        // Requests immersion by default; the stored flag still depends on immersiveEnable.
        setStatusBarEnable(true);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recomputes the height now that this view and its parent can have layout params to
        // update.
        updateStatusBarVisible();
        // Components still installed in the slots were destroyed and unregistered on detach, so
        // they are registered again and get the current state before the theme is reapplied.
        addComponents(mLeftComponent);
        addComponents(mMiddleComponent);
        addComponents(mMiddleWrapperComponent);
        addComponents(mRightComponent);
        addComponents(mThirdComponent);
        // Runs after the components are re-added so that the theme reaches all of them.
        registerThemeCallback();
    }

    private void registerThemeCallback() {
        try {
            // The callback is created and registered when none is held; onDetachedFromWindow
            // unregisters and clears it, so every attach registers one.
            if(mThemeUpdateCallback == null) {
                mThemeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().registerChangeCallback(mThemeUpdateCallback);
            }
            // Runs on every attach, so a theme change made while detached is applied.
            updateTheme();
        }catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            if(mThemeUpdateCallback != null) {
                ThemeManager.getInstance().unregisterChangeCallback(mThemeUpdateCallback);
                mThemeUpdateCallback = null;
            }
        }catch (Throwable e) {
            Log.w(TAG, e);
        }
        try {
            // All components are destroyed and the list cleared on detach; the slot fields keep
            // the installed ones, which a reattach registers again.
            for (INavBarComponent component : mComponentList) {
                component.onDestroy();
            }
            mComponentList.clear();
        }catch (Throwable e) {
            Log.w(TAG, e);
        }
        // The components are torn down before the superclass detaches the view tree.
        super.onDetachedFromWindow();
    }

    private void updateTheme() {
        try {
            // The theme object is fetched on each call and then enabled or disabled according to
            // mEnableTheme.
            IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if(theme.isThemeForceOpen()) {
                mEnableTheme = true;
            }
            Log.v("NavigationBarTheme", "commonui navigationBar EnableTheme : " + mEnableTheme);
            if(mEnableTheme) {
                theme.enable();
            } else {
                theme.disable();
            }
            mCurrentTheme = theme;
            // Dark status bar icons are used when the theme does not want white icons;
            // updateStatusBarMode ignores this when immersion is off.
            setStatusBarDarkStyleMode(!theme.useWhiteIcon());
            for (INavBarComponent component : mComponentList) {
                component.updateTheme(theme);
            }
            // Reapplies the background so that an https background URL from the new theme takes
            // over from the type drawable.
            setBackgroundType(mBackgroundType);
        }catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void disableTheme() {
        mEnableTheme = false;
        Log.v("NavigationBarTheme", "commonui navigationBar theme disable");
        updateTheme();
    }

    @Override
    public void enableTheme() {
        mEnableTheme = true;
        Log.v("NavigationBarTheme", "commonui navigationBar theme enable");
        updateTheme();
    }

    @Override
    public void setNavContentVisibility(int visibility) {
        // With immersion on, only the content layout is toggled and the status bar area stays;
        // with it off, the parent view is toggled as a whole.
        if (View.VISIBLE == visibility) {
            if(mStatusBarEnable){
                mNavLayout.setVisibility(VISIBLE);
            }else {
                ((View)getParent()).setVisibility(VISIBLE);
            }
            updateNavigationBarHeight();
        } else if (View.GONE == visibility) {
            if(mStatusBarEnable){
                mNavLayout.setVisibility(GONE);
            }else {
                ((View)getParent()).setVisibility(GONE);
            }
            // For GONE the parent keeps just the status bar height; for example, a 24 px status
            // bar leaves a 24 px parent whichever branch above ran.
            ViewGroup.LayoutParams params = ((View)getParent()).getLayoutParams();
            if (params != null) {
                params.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if (View.INVISIBLE == visibility) {
            // INVISIBLE hides only the content in both modes; getNavationBarHeight still counts
            // the content height because the layout is not GONE.
            mNavLayout.setVisibility(View.INVISIBLE);
            updateNavigationBarHeight();
        }
    }

    @Override
    public int getNavContentVisibility() {
        return mNavLayout.getVisibility();
    }

    @Override
    public void setRightIconFont(String text) {
        // setComponent reuses an existing right component of exactly this class, so repeated calls
        // only change the text.
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.RIGHT);
        component.setText(text);
    }

    @Override
    public void setRightItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.RIGHT);
        component.setText(text);
    }

    @Override
    public void setRightComponent(INavBarComponent component) {
        // A null component or the one already installed leaves the slot untouched.
        if (component == null) {
            return;
        }
        if (mRightComponent == component) {
            return;
        }
        // While a more-menu component holds the right slot, any other right component goes to the
        // third slot. For example, setRightItem("Edit") after setShowNavigationView puts the text
        // button in the third slot and keeps the menu on the right.
        if (mRightComponent instanceof IZenvelixMoreComponent) {
            setThirdComponent(component);
            return;
        }
        mRightComponent = component;
        // A color stored earlier by setRightTextColor is applied to text and icon-font components;
        // other component types ignore it, and a color string that cannot be parsed is logged.
        if (!TextUtils.isEmpty(rightTextColor)) {
            try {
                if (mRightComponent instanceof ZenvelixIconFontComponent) {
                    ((ZenvelixIconFontComponent) mRightComponent).setDefaultColor(Color.parseColor(rightTextColor));
                } else if (mRightComponent instanceof ZenvelixTextComponent) {
                    ((ZenvelixTextComponent) mRightComponent).setDefaultColor(Color.parseColor(rightTextColor));
                }
            }catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
        // The new component joins the list before replaceView, which removes and destroys only the
        // component whose view was already in the container.
        addComponents(component);
        replaceView(mRightItem, component.getView());
        // Left and right occupancy changed, so the middle padding is recomputed.
        notifyMiddlePaddingLR();
    }

    /**
     * Stored so that right components installed later get the same default color; null or empty
     * means none has been set.
     */
    private String rightTextColor;

    @Override
    public void setRightTextColor(String color) {
        // The string is stored even when it later fails to parse; the failure is only logged, here
        // and again on each later setRightComponent.
        if (!TextUtils.equals(rightTextColor, color)) {
            rightTextColor = color;
            if (mRightComponent != null) {
                try {
                    int col = Color.parseColor(color);
                    if (mRightComponent instanceof ZenvelixTextComponent) {
                        ((ZenvelixTextComponent) mRightComponent).setDefaultColor(col);
                    } else if (mRightComponent instanceof ZenvelixIconFontComponent) {
                        ((ZenvelixIconFontComponent) mRightComponent).setDefaultColor(col);
                    }
                }catch (Throwable e) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    @Override
    public void setThirdIconFont(String text) {
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.THIRD);
        component.setText(text);
    }

    @Override
    public void setThirdComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (mThirdComponent == component) {
            return;
        }
        mThirdComponent = component;
        addComponents(component);
        replaceView(mThirdItem, component.getView());
        notifyMiddlePaddingLR();
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        // A message box already in the right slot stays there and is returned; otherwise a new
        // one is installed.
        if (mRightComponent instanceof IZenvelixMsgBoxComponent) {
            return (IZenvelixMsgBoxComponent) mRightComponent;
        }
        // When a more component holds the right slot, setRightComponent sends this message box to
        // the third slot, yet it is still returned.
        IZenvelixMsgBoxComponent component = ComponentFactory.createMsgBoxComponent(getContext());
        setRightComponent(component);
        return component;
    }

    @Override
    public void setThirdItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.THIRD);
        component.setText(text);
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener listener) {
        // The listener sits on the container, not on the component's own view.
        mThirdItem.setOnClickListener(listener);
    }

    @Override
    public void setRightItemClickListener(OnSingleClickListener listener) {
        // Follows the redirect in setRightComponent: with a more menu on the right, clicks are
        // wired to the third container that holds the other component.
        if (mRightComponent!= null && mRightComponent instanceof IZenvelixMoreComponent) {
            setThirdItemClickListener(listener);
        }else {
            mRightItem.setOnClickListener(listener);
        }
    }

    @Override
    public void setMiddleItemClickListener(OnSingleClickListener listener) {
        mMiddleItem.setOnClickListener(listener);
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener listener) {
        mMiddleWideItem.setOnClickListener(listener);
    }

    @Override
    public void setDividerColor(String color) {
        // Color.parseColor throws IllegalArgumentException for an unparseable string, and this
        // call does not catch it.
        mDivider.setBackgroundColor(Color.parseColor(color));
        setDividerVisibility(View.VISIBLE);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }

    @Override
    public void setRightClickEnable(boolean isEnable) {
        if (mRightItem != null) {
            // Clickability is set both on the container and, for layout components, on the
            // component itself.
            mRightItem.setClickable(isEnable);
        }
        if (mRightComponent != null && mRightComponent instanceof AbstractLayoutComponent) {
            ((AbstractLayoutComponent) mRightComponent).setClickEnable(isEnable);
        }
    }

    @Override
    public void setHideNavigationView() {
        if (mRightComponent != null && mRightComponent instanceof IZenvelixMoreComponent) {
            // Only a more-menu component is removed; any other right component stays.
            removeComponent(NavgationbarView.ComponentType.RIGHT);
        }
    }

    @Override
    public void setShowNavigationView() {
        // A right slot that already holds a more component keeps it; otherwise a new one replaces
        // whatever is there.
        if (mRightComponent == null || !(mRightComponent instanceof IZenvelixMoreComponent)) {
            setRightComponent(ComponentFactory.createMoreComponent(getContext()));
        }
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> itemList) {
        // setShowNavigationView has just made sure the right slot holds a more component, so this
        // cast holds.
        setShowNavigationView();
        ((IZenvelixMoreComponent) mRightComponent).addItemList(itemList);
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        setShowNavigationView();
        ((IZenvelixMoreComponent) mRightComponent).addItem(item);
    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener onItemOnClickListener) {
        setShowNavigationView();
        ((IZenvelixMoreComponent) mRightComponent).setItemOnClickListener(onItemOnClickListener);
    }

    @Override
    public void showMenu() {
        setShowNavigationView();
        ((IZenvelixMoreComponent) mRightComponent).showPopup();
    }

    @Override
    public void hideMenu() {
        setShowNavigationView();
        ((IZenvelixMoreComponent) mRightComponent).hidePopup();
    }

    /**
     * Scroll offset pushed to components and, when the background is transparent, used directly as
     * the background alpha, so 0 hides the background image and 1 shows it fully.
     */
    private float mCurrentRange = 0;

    @Override
    public void setTitleBarRangeOffset(float range) {
        this.mCurrentRange = range;
        notifyAllState();
    }

    /**
     * Transparent background with the normal text color: enable true sets transparency only, and
     * enable false turns all three flags off.
     */
    @Override
    public void enableTransparentBlack(boolean enable) {
        this.mForceWhiteTextState = false;
        this.mEnableButtonBackgroundState = false;
        this.mBgTransparentState = enable;
        notifyAllState();
    }

    @Override
    public void enableTransparentWhite(boolean enable) {
        // White text on a background that stays transparent either way; enable false leaves
        // transparency on and only restores the normal text color.
        this.mForceWhiteTextState = enable;
        this.mEnableButtonBackgroundState = false;
        this.mBgTransparentState = true;
        notifyAllState();
    }

    @Override
    public void enableTransparent(boolean enable) {
        // All three flags follow enable together, so false restores the opaque default look.
        this.mForceWhiteTextState = enable;
        this.mEnableButtonBackgroundState = enable;
        this.mBgTransparentState = enable;
        notifyAllState();
    }

    /**
     * Pushes the full state to every listed component; components installed later get the same
     * state from updateComponentData.
     */
    private void notifyAllState() {
        for (INavBarComponent component : mComponentList) {
            component.setEnableForceWhiteText(mForceWhiteTextState);
            component.setEnableButtonBackground(mEnableButtonBackgroundState);
            component.setTitleBarBgTransparent(mBgTransparentState);
            component.onRangeChange(this.mCurrentRange);
            component.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        }
        float alpha = 1;
        // For example, with the transparent flag on and a range of 0.4, the background alpha is
        // 0.4 and the bar stops consuming touches on its own area; with the flag off, the alpha is
        // 1 whatever the range.
        if (mBgTransparentState) {
            alpha = this.mCurrentRange;
            setClickable(false);
        } else {
            setClickable(true);
        }
        setBackgroundAlpha(alpha);
    }

    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        // Installs or reuses the icon-font back button first, then wires the listener to the outer
        // left container.
        resetLeftBackIcon();
        setLeftItemClickListener(listener);
    }

    @Override
    public IZenvelixTabComponent setTabComponent(boolean smoothScroll , ViewPager viewPager) {
        // A new tab component is created on every call, with a fixed indicator color and a height
        // of 3 dp converted to pixels.
        IZenvelixTabComponent component = ComponentFactory.createTabComponent(getContext());
        component.setViewPager(viewPager).setIndicatorColor(Color.parseColor("#EE9900"))
                .setIndicatorHeight(UiUtils.dip2px(getContext(), 3));
        setMiddleComponent(component);
        return component;
    }

    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType componentType, int visibility) {
        // A null type does nothing; each case changes only the visibility of the container, not
        // the component it holds.
        if(componentType == null){
            return;
        }
        switch (componentType){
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
        }
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType componentType) {
        // Each case clears the container, hides it, and unlists and destroys the slot's component
        // if there is one; a null type or an empty slot changes only the container.
        if(componentType == null){
            return;
        }
        switch (componentType){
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
        }
    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType componentType) {
        INavBarComponent component = null;
        // Returns null for an empty slot.
        switch (componentType){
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
        }
        return component;
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> cls, NavgationbarView.ComponentType componentType) {
        INavBarComponent component = null;
        try {
            INavBarComponent oldComponent = null;
            switch (componentType){
                case LEFT:
                    oldComponent = mLeftComponent;
                    break;
                case MIDDLE:
                    oldComponent = mMiddleComponent;
                    break;
                case MIDDLE_WIDE:
                    oldComponent = mMiddleWrapperComponent;
                    break;
                case THIRD:
                    oldComponent = mThirdComponent;
                    break;
                case RIGHT:
                    oldComponent = mRightComponent;
                    break;
            }
            // Classes must match exactly: a slot holding a subclass of cls gets a fresh instance
            // instead.
            if (oldComponent != null && oldComponent.getClass().equals(cls)) {
                component = oldComponent;
            } else {
                Constructor<T> constructor = cls.getConstructor(Context.class);
                component = constructor.newInstance(getContext());
            }
            switch (componentType){
                case LEFT:
                    // A component that lacks the base class this slot expects is created but not
                    // installed, and it is still returned.
                    if(component instanceof AbstractLayoutComponent){
                        setLeftComponent((AbstractLayoutComponent) component);
                    }
                    break;
                case MIDDLE:
                    if(component instanceof BaseCenterComponent){
                        setMiddleComponent((BaseCenterComponent)component);
                    }
                    break;
                case MIDDLE_WIDE:
                    if(component instanceof BaseCenterComponent){
                        setMiddleWrapperComponent((BaseCenterComponent)component);
                    }
                    break;
                case THIRD:
                    if(component instanceof AbstractLayoutComponent){
                        setThirdComponent((AbstractLayoutComponent) component);
                    }
                    break;
                case RIGHT:
                    if(component instanceof AbstractLayoutComponent){
                        setRightComponent((AbstractLayoutComponent) component);
                    }
                    break;
            }
        }catch (Throwable e) {
            Log.w(TAG, e);
        }
        return (T) component;
    }

    @Override
    public IZenvelixTitleComponent setTitleComponent() {
        IZenvelixTitleComponent component = null;
        // Reusing the current title component keeps its text and colors; setMiddleComponent then
        // returns early because the instance is the same.
        if (mMiddleComponent != null && mMiddleComponent instanceof IZenvelixTitleComponent) {
            component = (IZenvelixTitleComponent) mMiddleComponent;
        } else {
            component = ComponentFactory.createTitleComponent(getContext());
        }
        setMiddleComponent(component);
        return component;
    }

    @Override
    public IZenvelixSearchComponent setSearchComponent() {
        IZenvelixSearchComponent component = null;
        if (mMiddleWrapperComponent != null && mMiddleWrapperComponent instanceof IZenvelixSearchComponent) {
            component = (IZenvelixSearchComponent) mMiddleWrapperComponent;
        } else {
            component = ComponentFactory.createSearchComponent(getContext());
        }
        setMiddleWrapperComponent(component);
        return component;
    }

    @Override
    public boolean switchMiddleComponent(final INavBarComponent component, final boolean isOnWide, final boolean isAnim) {
        if (component == null) {
            return false;
        }
        INavBarComponent last = null;
        if (mMiddleComponent != null) {
            last = mMiddleComponent;
        } else if (mMiddleWrapperComponent != null) {
            last = mMiddleWrapperComponent;
        }
        if (last == null) {
            if (isOnWide) {
                setMiddleWrapperComponent(component);
            } else {
                setMiddleComponent(component);
            }
        } else {
            // Returns false when the component is already the current one or its view is attached
            // elsewhere, since addView would fail for a view that already has a parent.
            if (component == last || component.getView().getParent() != null) {
                return false;
            }
            if (isOnWide) {
                // The target container is shown even if the current component lives in the other
                // one, so both views are visible during the slide.
                mMiddleWideItem.setVisibility(View.VISIBLE);
                mMiddleWideItem.addView(component.getView());
            } else {
                mMiddleItem.setVisibility(View.VISIBLE);
                mMiddleItem.addView(component.getView());
            }
            updateComponentData(component);//这里先初始化，再做切换动画
            final INavBarComponent finalLast = last;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // With isAnim true and height 100, value 0.5 gives the old view +50 (moving
                    // down) and the new view -50 (coming from above); isAnim false mirrors both
                    // signs. At value 1 the new view ends at 0.
                    Float value = (Float) animator.getAnimatedValue();
                    int height = getNavationBarHeight();
                    float last, now;
                    if (isAnim) {
                        last = value * height;
                        now = -height * (1 - value);
                    } else {
                        last = -value * height;
                        now = height * (1 - value);
                    }
                    finalLast.getView().setTranslationY(last);
                    component.getView().setTranslationY(now);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    onEnd();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    onEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                // Runs on end and on cancel. The setters destroy the old component and clear the
                // containers, then re-add the new view alone; only the old view's translation
                // needs resetting here.
                private void onEnd() {
                    if (isOnWide) {
                        setMiddleWrapperComponent(component);
                    } else {
                        setMiddleComponent(component);
                    }
                    finalLast.getView().setTranslationY(0);
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
        return true;
    }

    @Override
    public void setMiddleWrapperComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        // Re-installing the same instance does nothing, so its state and view stay in place.
        if (mMiddleWrapperComponent == component) {
            return;
        }
        // Also destroys any normal middle component, keeping a single middle component across both
        // containers.
        removeAllMiddleComponent();
        mMiddleWrapperComponent = component;
        addComponents(component);
        replaceView(mMiddleWideItem, component.getView());
    }

    @Override
    public void setMiddleComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (mMiddleComponent == component) {
            return;
        }
        // Also clears the wide container, so the middle and wide slots never hold components at
        // the same time.
        removeAllMiddleComponent();
        mMiddleComponent = component;
        addComponents(component);
        replaceView(mMiddleItem, component.getView());
    }

    /**
     * Destroys each middle component, unlists it, empties its container and hides it; the new
     * component's container is shown again by replaceView.
     */
    private void removeAllMiddleComponent() {
        if (mMiddleComponent != null) {
            mMiddleItem.removeAllViews();
            mComponentList.remove(mMiddleComponent);
            mMiddleComponent.onDestroy();
            mMiddleComponent = null;
            mMiddleItem.setVisibility(View.GONE);
        }
        if (mMiddleWrapperComponent != null) {
            mMiddleWideItem.removeAllViews();
            mComponentList.remove(mMiddleWrapperComponent);
            mMiddleWrapperComponent.onDestroy();
            mMiddleWrapperComponent = null;
            mMiddleWideItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackgroundType(final NavgationbarView.BackgroundType type) {
        mBackgroundType = type;
        // An https background image from the theme takes precedence over the type; the type only
        // decides when the theme offers none.
        String url = mCurrentTheme == null ? "" : mCurrentTheme.getBackgroundImageUrl();
        if (TextUtils.isEmpty(url) || !url.startsWith("https")) {
            setBackgroundByType();
        } else {
            Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                        }
                        BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                        if (mViewNavigationBackground != null) {
                            // Scales the image to the screen width and aligns its bottom with the
                            // bar. For example, a screen 1080 wide and an image 540 by 200 give a
                            // scale of 2; scaled height 400 on a bar of 300 shifts it up by 100,
                            // cropping the top.
                            float scale = UiUtils.getScreenWidth(mViewNavigationBackground.getContext()) * 1.0f / bitmapDrawable.getIntrinsicWidth();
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
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    //加载失败后延迟重试
                    mViewNavigationBackground.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundType(type);
                        }
                    }, 1500);
                    return true;
                }
            }).fetch();
        }
    }

    @Override
    public void setBackgroundByUrl(String url) {
        // An empty URL or the current URL is ignored, so repeated calls do not refetch.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(mBackgoundUrl)) {
            return;
        }
        mBackgoundUrl = url;
        // Cleared so that the fetch guard in setBackgroundByUrl() lets the new URL load.
        mImageUrlLoaded = false;
        // The URL is fetched only if the theme supplies no https background image; otherwise the
        // theme image stays.
        setBackgroundType(NavgationbarView.BackgroundType.URL);
    }

    private void setBackgroundByType() {
        // Every type drawable is shown center-cropped; the matrix scale of a theme image is
        // replaced here.
        mViewNavigationBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mBackgroundType == NavgationbarView.BackgroundType.WHITE) {
            mViewNavigationBackground.setImageResource(R.drawable.zenvelix_nav_bar_bg_white);
        } else if (mBackgroundType == NavgationbarView.BackgroundType.BLACK) {
            mViewNavigationBackground.setImageResource(R.drawable.zenvelix_nav_bar_bg_black);
        } else if (mBackgroundType == NavgationbarView.BackgroundType.URL) {
            setBackgroundByUrl();
        } else {
            mViewNavigationBackground.setImageResource(R.drawable.bg_navbar);
        }
    }

    private void setBackgroundByUrl() {
        // URLs that do not start with "https" are skipped and the current image stays.
        if (!TextUtils.isEmpty(mBackgoundUrl) && mBackgoundUrl.startsWith("https")) {
            if (mImageUrlLoaded) {
                return;
            }
            Phenix.instance().load(mBackgoundUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                        }
                        BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                        if (mViewNavigationBackground != null) {
                            mViewNavigationBackground.setImageDrawable(bitmapDrawable);
                        }
                        // Set only for a final image, since intermediate events are ignored above.
                        mImageUrlLoaded = true;
                    }
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    mImageUrlLoaded = false;
                    // Clears the guard and retries the same stored URL every 1500 ms until a load
                    // succeeds.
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

    @Override
    public void setMiddleImageTitle(int topDrawableRes, int downDrawableRes) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setImageTitleRes(topDrawableRes, downDrawableRes);
    }

    @Override
    public void setMiddleImageTitle(Drawable topDrawable, Drawable downDrawable) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setImageTitleRes(topDrawable, downDrawable);
    }

    @Override
    public void setMiddleImageTitle(String topImageUrl, String downImageUrl) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setImageTitleUrl(topImageUrl, downImageUrl);
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        // Changes only the background image view; the slot contents keep their own alpha, which
        // setNavContentAlpha controls.
        mViewNavigationBackground.setAlpha(alpha);
    }

    @Override
    public void setNavContentAlpha(float alpha) {
        mNavLayout.setAlpha(alpha);
    }

    @Override
    public void setStatusBarColor(int color) {
        // Status bar coloring happens only in immersive mode.
        if(!mStatusBarEnable){
            return ;
        }
        setLollpopStatusBarColor(color);
    }

    private void setLollpopStatusBarColor(int color) {
        // Also requires immersion support, Lollipop or later, and an Activity context for the
        // window.
        if(!StatusBarUtils.immersiveEnable()){
            return ;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Context context = getContext();
            if(context instanceof Activity){
                StatusBarUtils.setStatusBarColor(((Activity) context).getWindow(), color);
            }
        }
    }

    @Override
    public void setTitleFontColor(int color) {
        // setTitleComponent has already installed this component, so the following
        // setMiddleComponent returns early at its same-instance check.
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleColor(color);
        setMiddleComponent(component);
    }

    @Override
    public void setTitle(String titleText, String subTitle) {
        // Null colors leave the current title and subtitle colors unchanged.
        setMiddleItem(titleText, null, subTitle, null);
    }

    @Override
    public void setTitle(String titleText) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setTitleText(titleText);
        setMiddleComponent(component);
    }

    @Override
    public void setTitleFontSize(float size) {
        IZenvelixTitleComponent component = setTitleComponent();
        // The size is taken in pixels, not scaled units.
        component.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setMiddleComponent(component);
    }

    @Override
    public void setSubTitle(String subTitle) {
        IZenvelixTitleComponent component = setTitleComponent();
        component.setSubTitleText(subTitle);
        setMiddleComponent(component);
    }

    @Override
    public void setTitleColor(String color) {
        IZenvelixTitleComponent component = setTitleComponent();
        // An empty color leaves the title color as it is; one that cannot be parsed is logged and
        // also leaves it.
        if(!TextUtils.isEmpty(color)) {
            try {
                component.setTitleColor(Color.parseColor(color));
            }catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
        setMiddleComponent(component);
    }

    @Override
    public void setSubTitleColor(String color) {
        IZenvelixTitleComponent component = setTitleComponent();
        if(!TextUtils.isEmpty(color)) {
            try {
                component.setSubTitleColor(Color.parseColor(color));
            }catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
        setMiddleComponent(component);
    }

    @Override
    public void setMiddleItem(String title) {
        setMiddleItem(title, null, null, null);
    }

    @Override
    public void setMiddleItem(String title, String titleColor) {
        setMiddleItem(title, titleColor, null, null);
    }

    @Override
    public void setMiddleItem(String title, String titleColor, String subTitle, String subTitleColor) {
        // Colors are set before the texts; null or empty color strings keep the current colors,
        // while the texts are always applied, nulls included.
        IZenvelixTitleComponent component = setTitleComponent();
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                component.setTitleColor(Color.parseColor(titleColor));
            }catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
        component.setTitleText(title);
        if (!TextUtils.isEmpty(subTitleColor)) {
            try {
                component.setSubTitleColor(Color.parseColor(subTitleColor));
            }catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
        component.setSubTitleText(subTitle);
        setMiddleComponent(component);
    }

    @Override
    public void setLeftIconFont(String text) {
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT);
        component.setText(text);
    }

    @Override
    public void setStatusBarEnable(boolean enable) {
        // For example, enable true on a device where immersiveEnable() returns false still stores
        // false, so the status bar is shown and not counted in the height.
        this.mStatusBarEnable = enable && StatusBarUtils.immersiveEnable();
        updateStatusBarVisible();
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean isDarkMode) {
        // Delegates to updateStatusBarMode, which does nothing when immersion is off.
        updateStatusBarMode(isDarkMode);
    }

    @Override
    public boolean getStatusBarEnable() {
        return mStatusBarEnable;
    }

    @Override
    public int getNavationBarHeight() {
        int height = 0;
        // For example, content height 48 and status bar height 24 give 72 when visible and
        // immersive, 24 when the content is GONE, and 48 without immersion.
        if (GONE != getVisibility() && GONE != mNavLayout.getVisibility()) {
            height += NavgationbarView.getNavContentHeight();
        }
        if(mStatusBarEnable){
            height += NavgationbarView.getStatusBarHeight(getContext());
        }
        return height;
    }

    private void updateStatusBarVisible(){
        Context context = getContext();
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            // Immersion hides the system status bar so the bar can draw under it; otherwise the
            // status bar is shown and its icon color follows the theme if one is known.
            if(mStatusBarEnable){
                StatusBarUtils.hideStatusBar(activity.getWindow());
            } else {
                StatusBarUtils.showStatusBar(activity.getWindow(), getContext());
                if(mCurrentTheme != null){
                    StatusBarUtils.setDarkMode(activity.getWindow(), !mCurrentTheme.useWhiteIcon());
                }
            }
        }
        updateNavigationBarHeight();
    }

    private void updateNavigationBarHeight() {
        // Writes the same height into this view's and the parent's layout params when they exist;
        // no params means nothing changes.
        int height = getNavationBarHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
        }
        if(getParent() != null){
            ViewGroup.LayoutParams parentParams = ((View)getParent()).getLayoutParams();
            if(parentParams != null){
                parentParams.height = height;
            }
        }
    }

    private void updateStatusBarMode(boolean isDarkMode){
        if(!mStatusBarEnable){
            return ;
        }
        Context context = getContext();
        if(context instanceof Activity){
            StatusBarUtils.setDarkMode(((Activity) context).getWindow(), isDarkMode);
        }
    }

    @Override
    public void setLeftItem(String text) {
        ZenvelixTextComponent component = setComponent(ZenvelixTextComponent.class, NavgationbarView.ComponentType.LEFT);
        component.setText(text);
    }

    @Override
    public void setLeftItemClickListener(OnSingleClickListener listener) {
        // The listener goes on the outer left container, so it fires whatever component sits in
        // the left slot.
        mLayoutLeftOut.setOnClickListener(listener);
    }

    @Override
    public void setLeftComponent(INavBarComponent component) {
        if (component == null) {
            return;
        }
        if (mLeftComponent == component) {
            return;
        }
        mLeftComponent = component;
        addComponents(component);
        replaceView(mLeftItem, component.getView());
        notifyMiddlePaddingLR();
    }

    @Override
    public void setLeftComponentWidth(int width) {
        // Fixed width and full height; this fresh params object carries no RelativeLayout rules,
        // replacing the ones mLeftItem had from the inflated layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLeftItem.setLayoutParams(lp);
    }

    //图标重置为返回按钮
    @Override
    public void resetLeftBackIcon() {
        // setBackBtn turns the reused or new icon-font component into the back arrow.
        ZenvelixIconFontComponent component = setComponent(ZenvelixIconFontComponent.class, NavgationbarView.ComponentType.LEFT);
        component.setBackBtn();
    }

    @Override
    public void setLeftClickEnable(boolean isEnable) {
        if (mLayoutLeftOut != null) {
            // Only the outer container's clickability changes; the left component itself is not
            // touched.
            mLayoutLeftOut.setClickable(isEnable);
        }
    }

    private void addComponents(INavBarComponent component){
        // A null or already listed component is skipped, which lets onAttachedToWindow call this
        // on every slot without duplicating entries.
        if(component != null && !mComponentList.contains(component)){
            updateComponentData(component);
            mComponentList.add(component);
        }
    }

    private void updateComponentData(INavBarComponent component){
        if(component != null){
            // Gives the component this bar, the current theme if one is known, and the current
            // flags and range, so it matches the components already listed.
            component.setNavBar(this);
            if(mCurrentTheme != null){
                component.updateTheme(mCurrentTheme);
            }
            component.setEnableForceWhiteText(this.mForceWhiteTextState);
            component.setEnableButtonBackground(this.mEnableButtonBackgroundState);
            component.setTitleBarBgTransparent(this.mBgTransparentState);
            component.onRangeChange(this.mCurrentRange);
        }
    }

    private void replaceView(ViewGroup group, View view){
        // Only the first child is matched against the listed components; its component is unlisted
        // and destroyed before the new view is added.
        if(group.getChildCount() > 0){
            View child = group.getChildAt(0);
            group.removeAllViews();
            for (INavBarComponent component : mComponentList) {
                if(child == component.getView()){
                    mComponentList.remove(component);
                    component.onDestroy();
                    // Breaking right after the remove keeps the for-each from continuing over the
                    // changed list, which would throw ConcurrentModificationException.
                    break ;
                }
            }
        }
        group.setVisibility(View.VISIBLE);
        group.addView(view);
    }

    @Override
    public Drawable getBackground() {
        Drawable result = null;
        if(mViewNavigationBackground != null){
            // Reports the background of the background image view, not its image drawable; mutate
            // keeps changes to the returned drawable from reaching other users of the same
            // drawable state.
            result = mViewNavigationBackground.getBackground();
        }else {
            result = super.getBackground();
        }
        if(result != null){
            result = result.mutate();
        }
        return result;
    }

    private void notifyMiddlePaddingLR(){
        // The left slot counts as at most 1 and right plus third as at most 2. For example, a back
        // button on the left with right and third items gives a maximum of 2, so 80 dp of padding
        // on each side; with one per side it is 48 dp, and with none it is 0.
        int leftCount = 0;
        if(mLeftComponent != null){
            leftCount ++;
        }
        int rightCount = 0;
        if(mRightComponent != null){
            rightCount ++;
        }
        if(mThirdComponent != null){
            rightCount ++;
        }
        // 中间区域左右对称留白，取两侧组件数较多的一侧
        int maxLRComponentCount = Math.max(leftCount, rightCount);
        int padding = 0;
        if(maxLRComponentCount == 1){
            padding = UiUtils.dip2px(getContext(), 48);
        }else if(maxLRComponentCount == 2){
            padding = UiUtils.dip2px(getContext(), 80);
        }
        mMiddleItem.setPadding(padding, mMiddleItem.getPaddingTop(), padding, mMiddleItem.getPaddingBottom());
    }

    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {
        /**
         * A soft reference, so the singleton ThemeManager does not keep a detached bar reachable;
         * a collected bar makes the callback do nothing.
         */
        private SoftReference<NavBarViewImpl> mOuterRef;

        private InnerThemeUpdateCallback(NavBarViewImpl outer) {
            mOuterRef = new SoftReference<>(outer);
        }

        @Override
        public void onThemeUpdate() {
            NavBarViewImpl outer = mOuterRef.get();
            if(outer != null) {
                outer.updateTheme();
            }
        }
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        // Pushed together with the other state so every component gets the new flag at once.
        disableThemeWhenOffsetStart = disable;
        notifyAllState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Components get the key in list order, and the first one that returns true consumes it;
        // otherwise the normal view handling runs.
        for (INavBarComponent component : mComponentList) {
            if(component.onKeyDown(keyCode, event)){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {

    }
}
