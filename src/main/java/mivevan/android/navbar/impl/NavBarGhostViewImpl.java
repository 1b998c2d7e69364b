/*
 * A navigation bar view that inflates its own layout and binds the child views lazily in init().
 * Most public methods call init() first, so the bar can be configured before it is attached.
 * Setters fill four slots (left, middle or wide middle, right, third) with text, icon-font glyphs
 * or component views, colored from ThemeManager unless a stored color string overrides them. The
 * reported height is the content row plus, when immersive mode is on, the status bar. For the
 * ZENVELIX background, a soft-referenced callback registered with ThemeManager reapplies the
 * theme; it is unregistered on detach and registered again on re-attach.
 */
package mivevan.android.navbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import mivevan.android.navbar.NavgationbarView.BackgroundType;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.IThemeImpl;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Works as an INavBar whose state lives in the fields below; background type, divider flag and
 * theme flag must be set before the first init() to shape the defaults it applies.
 */
public class NavBarGhostViewImpl extends RelativeLayout implements INavBar {

    /**
     * Content row whose visibility decides whether the content height counts toward the bar
     * height.
     */
    private ViewGroup mNavLayout;
    /**
     * Receives the background-type drawable or color, the alpha from setBackgroundAlpha, and the
     * theme color and image; getBackground reads from it once bound.
     */
    private View mViewNavigationBackground;
    /**
     * Outer left container; the left click listener is attached here, not to mLeftItem.
     */
    private RelativeLayout mLayoutLeftOut;
    private RelativeLayout mLeftItem;
    private FrameLayout mMiddleItem;
    /**
     * updateTheme themes only its first child, and only when that child implements IThemeImpl.
     */
    private FrameLayout mMiddleWideItem;
    private RelativeLayout mRightItem;
    private RelativeLayout mThirdItem;
    private TextView mTitle;
    private TextView mSubTitle;
    private View mDivider;

    private NavigationImageView navigationImageView;

    /**
     * Read only by init(), so it must be set before the first init() call; with the default false
     * the divider starts hidden.
     */
    private boolean isShowDivider = false;
    /**
     * Color strings are stored unparsed and go through Color.parseColor only when a setter applies
     * them, so a bad value fails at that later call.
     */
    private String titleTextColor;
    private String subTitleTextColor;
    private String rightTextColor;

    /**
     * Read by init(), registerThemeCallback and enableTransparent(false); only ZENVELIX gets a
     * theme callback.
     */
    private BackgroundType mBackgroundType = BackgroundType.ZENVELIX;
    private IconFontTextView mDefaultLeftImage;

    /**
     * Set by create, enableTheme and disableTheme, and forced to true by updateTheme when the
     * theme reports force-open.
     */
    private boolean mEnableTheme;

    private int totalHeight = 96;
    private OnSingleClickListener onLeftSingleClickListener;
    private boolean mTransparent = false;
    /**
     * True only when the caller enabled it and immersive mode is available; adds the status bar
     * height to the bar height.
     */
    private boolean mStatusBarEnable = false;
    private boolean mStatusBarAutoStyleMode = false;
    private boolean mDarkMode = true;
    /**
     * Guards init() so view lookup and the default back icon happen once.
     */
    private boolean mIsInit;
    /**
     * Paddings saved when an empty left or right text zeroes the padding, and restored when text
     * is set again; they start at 0, so text set before any empty call gives zero padding.
     */
    private int mLeftItemPadingLeft = 0;
    private int mLeftItemPadingRight = 0;
    private int mLeftItemPadingTop = 0;
    private int mLeftItemPadingBottom = 0;
    private int mRightItemPadingLeft = 0;
    private int mRightItemPadingRight = 0;
    private int mRightItemPadingTop = 0;
    private int mRightItemPadingBottom = 0;
    private boolean mDefaultTitle = true;

    public NavBarGhostViewImpl(Context context) {
        this(context, null);
    }

    public NavBarGhostViewImpl(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor.
        this(context, attrs, -1);
    }

    public NavBarGhostViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Adds the layout's views as children of this view; they are looked up later in init().
        inflate(getContext(), R.layout.mivevan_navigationbar_ghost_layout, this);
    }

    /**
     * Sets the theme flag without calling init(), so the flag is in place before the first setter
     * runs updateTheme or reads theme colors.
     */
    public static NavBarGhostViewImpl create(Context context, boolean enableTheme) {
        NavBarGhostViewImpl navBarViewImpl = new NavBarGhostViewImpl(context);
        navBarViewImpl.mEnableTheme = enableTheme;
        return navBarViewImpl;
    }

    @Override
    public int getNavationBarHeight() {
        // Calls init() so mNavLayout is bound. With content height H and status bar height S:
        // visible content and status bar enabled gives H + S, content GONE gives S, and status bar
        // disabled with this view GONE gives 0.
        init();
        int sum = 0;
        // INVISIBLE content still counts, since only GONE removes the content height.
        if (getVisibility() != GONE && mNavLayout.getVisibility() != GONE) {
            sum += NavgationbarView.getNavContentHeight();
        }
        if (mStatusBarEnable) {
            sum += NavgationbarView.getStatusBarHeight(getContext());
        }
        return sum;
    }

    /**
     * With the status bar enabled it calls hideStatusBar on the activity window; otherwise it
     * shows the status bar and sets light mode. Either way the height is recomputed, as it depends
     * on the flag.
     */
    private void updateStatusBarVisable() {
        Context context = getContext();
        // Window changes need an Activity context; with any other context only the height update
        // runs.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (mStatusBarEnable) {
                StatusBarUtils.hideStatusBar(activity.getWindow());
            } else {
                StatusBarUtils.showStatusBar(activity.getWindow(), getContext());
                StatusBarUtils.setDarkMode(activity.getWindow(), false);
            }
        }
        updateNavationBarHeight();
    }

    /**
     * Writes the computed height into this view's and the parent's existing layout params; no
     * requestLayout is called here, so the new height shows at the next layout pass.
     */
    private void updateNavationBarHeight() {
        int height = getNavationBarHeight();
        ViewGroup.LayoutParams navLayout = getLayoutParams();
        if (navLayout != null) {
            navLayout.height = height;
        }
        if (getParent() != null) {
            ViewGroup.LayoutParams actualParamParams = ((View) getParent()).getLayoutParams();
            if (actualParamParams != null) {
                actualParamParams.height = height;
            }
        }
    }


    /**
     * Does nothing unless the status bar is enabled; true is passed to setDarkMode as dark mode.
     */
    private void updateStatusBarMode(boolean statusBarMode) {
        if (!mStatusBarEnable) {
            return;
        }
        init();
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            StatusBarUtils.setDarkMode(activity.getWindow(), statusBarMode);
        }
    }


    /**
     * Idempotent: the first call binds the views, checks the required ones, applies defaults for
     * mBackgroundType and the divider, adds the default back icon and registers the theme
     * callback. Later calls return at once, so background type or divider changes after that are
     * not applied here.
     */
    private void init() {
        if (mIsInit) {
            return;
        }
        // Set before any other work because registerThemeCallback runs updateTheme, which calls
        // setStatusBarDarkStyleMode and thus init() again; the flag makes that nested call return
        // at once.
        mIsInit = true;
        mNavLayout = this.findViewById(R.id.layout_nav_bar_view);
        mViewNavigationBackground = this.findViewById(R.id.navigation_background);
        mLayoutLeftOut = this.findViewById(R.id.layout_nav_item_left_out);
        mLeftItem = this.findViewById(R.id.layout_nav_item_left);
        mMiddleItem = this.findViewById(R.id.layout_nav_item_middle);
        mMiddleWideItem = this.findViewById(R.id.layout_nav_item_wide_middle);
        mRightItem = this.findViewById(R.id.layout_nav_item_right);
        mTitle = this.findViewById(R.id.text_title);
        mSubTitle = this.findViewById(R.id.text_sub_title);
        mDivider = this.findViewById(R.id.divider_navigation);
        mThirdItem = this.findViewById(R.id.layout_nav_item_third);

        navigationImageView = this.findViewById(R.id.navigation_image);

        // Only these three views are checked; the others are used unchecked elsewhere and are
        // assumed to be in the layout.
        if (mLeftItem == null
                || mRightItem == null || mTitle == null) {
            throw new IllegalArgumentException("Navgationbar need to use from include layout ! ");
        }

        // Default title color; updateTheme or a stored title color can override it later.
        mTitle.setTextColor(Color.parseColor("#3d3d3d"));

        // Any background type other than these three leaves the layout's own background.
        if (mBackgroundType == BackgroundType.ZENVELIX) {
            mViewNavigationBackground.setBackgroundResource(R.drawable.bg_navbar);
        } else if (mBackgroundType == BackgroundType.WHITE) {
            mViewNavigationBackground.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (mBackgroundType == BackgroundType.BLACK) {
            mViewNavigationBackground.setBackgroundColor(Color.parseColor("#000000"));
        }

        mDivider.setBackgroundColor(Color.parseColor("#cccccc"));
        // isShowDivider is false unless set before init(), so the divider starts GONE.
        if (isShowDivider) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }

        ImageView defaultImg = new ImageView(getContext());
        defaultImg.setImageResource(R.drawable.navbar_back_btn);

        // Default back glyph read from a string resource and drawn by an icon-font view at 24dip
        // with a minimum width of 96 design units.
        mDefaultLeftImage = new IconFontTextView(getContext());
        mDefaultLeftImage.setText(getResources().getString(R.string.icon_fanhuijiantou));
        mDefaultLeftImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        mDefaultLeftImage.setTextColor(Color.parseColor("#3d3d3d"));
        // ZenvelixScreenCalculate.calculateActualPixels converts the 96 design units to pixels for
        // the current screen.
        LayoutParams defaultLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ZenvelixScreenCalculate.calculateActualPixels(96));
        defaultLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mDefaultLeftImage.setMinWidth(ZenvelixScreenCalculate.calculateActualPixels(96));
        mDefaultLeftImage.setGravity(Gravity.CENTER);
        mDefaultLeftImage.setLayoutParams(defaultLp);
        // Kept in mDefaultLeftImage so resetLeftBackIcon can add the same view back after other
        // left content replaced it.
        mLeftItem.addView(mDefaultLeftImage);

        // Registration only happens for the ZENVELIX type; see registerThemeCallback.
        registerThemeCallback();

        // A clickable bar consumes the touches it receives; enableTransparent(true) turns this
        // off.
        setClickable(true);
    }

    /**
     * In auto mode the icon style follows the theme (white icons mean light mode), falling back to
     * dark icons if the theme lookup throws. Otherwise ZENVELIX and WHITE backgrounds get dark icons
     * and BLACK gets light ones.
     */
    private void initStatusBarStyleMode() {
        if (!mStatusBarEnable) {
            return;
        }
        if (mStatusBarAutoStyleMode) {
            try {
                IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
                updateStatusBarMode(!theme.useWhiteIcon());
            } catch (Throwable e) {
                updateStatusBarMode(true);
            }
        } else {
            if (mBackgroundType == BackgroundType.ZENVELIX
                    ||
                    mBackgroundType == BackgroundType.WHITE) {
                updateStatusBarMode(true);
            } else if (mBackgroundType == BackgroundType.BLACK) {
                updateStatusBarMode(false);
            }
        }
    }

    public void setStatusBarEnable(boolean enable) {
        //因为需要外部手动设置enable，所以在沉浸式能力未开启的情况下，将enable设置为false
        mStatusBarEnable = enable && StatusBarUtils.immersiveEnable();

        // init() runs before the visibility update because updateStatusBarVisable measures
        // mNavLayout through getNavationBarHeight.
        init();
        updateStatusBarVisable();
    }

    private void setStatusBarAutoStyleMode(boolean autoStyle) {
        this.mStatusBarAutoStyleMode = autoStyle;
    }

    @Override
    public void setStatusBarDarkStyleMode(boolean darkStyle) {
        if (mStatusBarAutoStyleMode) {
            //如果是自动模式，则不允许设置
            return;
        }
        // The value is stored even when the status bar is disabled, but updateStatusBarMode only
        // applies it when enabled.
        this.mDarkMode = darkStyle;
        init();
        updateStatusBarMode(mDarkMode);
    }

    public boolean getStatusBarEnable() {
        return mStatusBarEnable;
    }


    /**
     * Changes only the background view's alpha, so the items stay opaque; enableTransparent uses 0
     * and 1.
     */
    public void setBackgroundAlpha(float alpha) {
        init();
        mViewNavigationBackground.setAlpha(alpha);
    }

    @Override
    public Drawable getBackground() {
        // Before init() the background view is not bound and the view's own background is returned
        // instead.
        Drawable actualDrawable = null;
        if (mViewNavigationBackground != null) {
            actualDrawable = mViewNavigationBackground.getBackground();
        } else {
            actualDrawable = super.getBackground();
        }
        // mutate() gives the caller a drawable whose changes do not spread to other drawables
        // sharing the same state.
        if (actualDrawable != null) {
            //防止drawable重用
            return actualDrawable.mutate();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsInit) {
            return;
        }
        registerThemeCallback();
    }

    /**
     * Registers a callback when none is held (a new one after each detach) and applies the
     * current theme at once. Failures are only logged.
     */
    private void registerThemeCallback() {
        /**
         * 只有FLIGGY样式才需要的主题设置
         */
        if (mBackgroundType != BackgroundType.ZENVELIX) {
            return;
        }
        try {
            // The null check stops a second registration when init() already registered and the
            // view is then attached.
            if (mThemeUpdateCallback == null) {
                mThemeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().registerChangeCallback(mThemeUpdateCallback);
            }
            // The theme is applied on every call, so a theme change that happened while detached
            // shows after re-attach.
            updateTheme();
        } catch (Exception e) {
            Log.w("NavgationbarView", e.getMessage());
        }
    }


    @Override
    public void setNavContentVisibility(int visibility) {
        // With the status bar enabled only the content row is toggled, so the status bar area
        // stays; without it the whole parent is toggled. Any value other than VISIBLE, GONE or
        // INVISIBLE is ignored.
        init();
        if (visibility == VISIBLE) {
            if (mStatusBarEnable) {
                mNavLayout.setVisibility(VISIBLE);
            } else {
                ((View) getParent()).setVisibility(VISIBLE);
            }
            updateNavationBarHeight();
        } else if (visibility == GONE) {
            if (mStatusBarEnable) {
                mNavLayout.setVisibility(GONE);
            } else {
                ((View) getParent()).setVisibility(GONE);
            }
            // For GONE the parent keeps the status bar height S even when the status bar is
            // disabled, instead of the value getNavationBarHeight would give.
            ViewGroup.LayoutParams actualParamParams = ((View) getParent()).getLayoutParams();
            if (actualParamParams != null) {
                actualParamParams.height = NavgationbarView.getStatusBarHeight((getContext()));
            }
        } else if (visibility == INVISIBLE) {
            // INVISIBLE keeps the row's space, and getNavationBarHeight still counts it.
            mNavLayout.setVisibility(INVISIBLE);
            updateNavationBarHeight();
        }
    }

    @Override
    public int getNavContentVisibility() {
        init();
        // Reports the content row's visibility, which stays unchanged when setNavContentVisibility
        // toggled the parent instead.
        return mNavLayout.getVisibility();
    }

    @Override
    public void setNavContentAlpha(float alpha) {
        init();
        mNavLayout.setAlpha(alpha);
    }

    @Override
    public void setStatusBarColor(int color) {
        if (!mStatusBarEnable) {
            return;
        }
        init();
        setLollpopStatusBarColor(color);
    }

    @TargetApi(21)
    private void setLollpopStatusBarColor(int color) {
        // Immersive support is checked again, together with the API 21 guard needed for setting
        // the window's status bar color.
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
     * Unregisters so ThemeManager stops calling back into a detached view. mThemeUpdateCallback is
     * cleared so re-attach registers a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Only an initialised view can have a registered callback, so uninitialised views skip the
        // unregister.
        super.onDetachedFromWindow();
        if (!mIsInit) {
            return;
        }
        try {
            if (mThemeUpdateCallback != null) {
                ThemeManager.getInstance().unregisterChangeCallback(mThemeUpdateCallback);
                // Cleared so the next attach registers a new callback.
                mThemeUpdateCallback = null;
            }
        } catch (Exception e) {
            Log.w("NavgationbarView", e.getMessage());
        }
    }


    /**
     * Non-null exactly while a callback is registered with ThemeManager.
     */
    private InnerThemeUpdateCallback mThemeUpdateCallback;

    /**
     * Static class holding the view through a SoftReference, so ThemeManager's hold on the
     * callback does not keep the view strongly reachable; if the reference was cleared, updates
     * are dropped.
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {

        private SoftReference<NavBarGhostViewImpl> mOuterRef;

        public InnerThemeUpdateCallback(NavBarGhostViewImpl navigationbarView) {
            mOuterRef = new SoftReference<>(navigationbarView);
        }

        @Override
        public void onThemeUpdate() {
            NavBarGhostViewImpl navigationbarView = mOuterRef.get();
            if (navigationbarView != null) {
                navigationbarView.updateTheme();
            }
        }
    }


    /**
     * Applies the current theme when enabled: status bar icon style, back icon and background
     * color, an asynchronously loaded background image, title and subtitle colors, colors of
     * direct TextView children in the left and right slots, and the wide middle component. Any
     * exception is logged and ends the run part way.
     */
    private void updateTheme() {
        try {
            IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            // Force-open makes the flag true until disableTheme clears it again.
            if (theme.isThemeForceOpen()) {
                mEnableTheme = true;
            }

            if (!mEnableTheme) {
                Log.v("NavigationBarTheme", "commonui navigationBar theme invalid");
                return;
            }
            Log.v("NavigationBarTheme", "commonui navigationBar theme effective");

            // The item setters likewise call enable or disable on the theme before reading
            // getTextColor.
            theme.enable();
            // Ignored in auto style mode; the auto-mode branch further down sets the status bar in
            // that case.
            setStatusBarDarkStyleMode(!theme.useWhiteIcon());

            if (mDefaultLeftImage != null) {
                mDefaultLeftImage.setTextColor(Color.parseColor(theme.getTextColor()));
            }
            if (mViewNavigationBackground != null) {
                // The background color applies at once; the loaded image replaces it if the load
                // succeeds, and on failure the color stays.
                mViewNavigationBackground.setBackgroundColor(Color.parseColor(theme.getBackgroudColor()));
            }
            Phenix.instance()
                    .load(theme.getBackgroundImageUrl())
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            // Intermediate results are skipped, so only the final image becomes
                            // the background.
                            if (event.getDrawable() != null && !event.isIntermediate()) {
                                if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                                    ((ReleasableBitmapDrawable) event.getDrawable()).downgrade2Passable();
                                }
                                BitmapDrawable bitmapDrawable = event.getDrawable();
                                if (mViewNavigationBackground != null) {
                                    // setBackground exists from API 16; older devices use
                                    // setBackgroundDrawable.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mViewNavigationBackground.setBackground(bitmapDrawable);
                                    } else {
                                        mViewNavigationBackground.setBackgroundDrawable(bitmapDrawable);
                                    }
                                }
                            }
                            return true;
                        }
                    })
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            return true;
                        }
                    })
                    .fetch();


            if (mTitle != null) {
                mTitle.setTextColor(Color.parseColor(theme.getTextColor()));
            }
            if (mSubTitle != null) {
                mSubTitle.setTextColor(Color.parseColor(theme.getTextColor()));
            }
            if (navigationImageView != null) {
                navigationImageView.setIconColor(theme.getTextColor());
            }

            if (mLeftItem != null) {
                // Only direct children that are TextViews are recolored; deeper views inside
                // components keep their colors.
                for (int i = 0; i < mLeftItem.getChildCount(); i++) {
                    View childView = mLeftItem.getChildAt(i);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.parseColor(theme.getTextColor()));
                    }
                }
            }
            if (mRightItem != null) {
                for (int i = 0; i < mRightItem.getChildCount(); i++) {
                    View childView = mRightItem.getChildAt(i);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.parseColor(theme.getTextColor()));
                    }
                }
            }

            //如果是自动模式，将状态栏更新
            if (mStatusBarEnable && mStatusBarAutoStyleMode) {
                updateStatusBarMode(!theme.useWhiteIcon());
            }
            //更新widemiddle 组件的theme
            if (mMiddleWideItem != null && mMiddleWideItem.getChildAt(0) != null
                    && mMiddleWideItem.getChildAt(0) instanceof IThemeImpl) {
                IThemeImpl themeImpl = (IThemeImpl) mMiddleWideItem.getChildAt(0);
                themeImpl.updateTheme(theme);
            }
        } catch (Exception e) {
            Log.w("NavgationbarView", e.getMessage());
        }

    }

    /**
     * 关闭主题，控制的是navigationbarview的enableTheme属性
     */
    @Override
    public void disableTheme() {
        // Only clears the flag; colors already applied stay until the next setter or updateTheme
        // call.
        mEnableTheme = false;
        Log.v("NavigationBarTheme", "commonui navigationBar theme disable");
    }

    @Override
    public void enableTheme() {
        mEnableTheme = true;
        Log.v("NavigationBarTheme", "commonui navigationBar theme enable");
    }

    public void setTitle(String title) {
        init();
        // The stored title color is applied on each call, so setTitleColor must come before
        // setTitle to take effect.
        mTitle.setText(title);
        if (titleTextColor != null) {
            mTitle.setTextColor(Color.parseColor(titleTextColor));
        }
    }

    public void setTitleFontSize(float fontSize) {
        // Size is in raw pixels; before init() mTitle is null and the call does nothing.
        if (mTitle != null)
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    public void setTitleFontColor(int fontColor) {
        if (mTitle != null)
            mTitle.setTextColor(fontColor);
    }

    public void setTitle(String title, String subTitle) {
        setTitle(title);
        setSubTitle(subTitle);
    }

    public void setSubTitle(String subTitle) {
        // Null keeps the current subtitle; an empty string still makes the subtitle visible with
        // no text.
        if (subTitle == null) {
            return;
        }
        init();
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(VISIBLE);
        if (subTitleTextColor != null) {
            mSubTitle.setTextColor(Color.parseColor(subTitleTextColor));
        }
    }

    public void setLeftIconFont(String iconFont) {
        // Empty or null input keeps the current left content.
        if (TextUtils.isEmpty(iconFont)) {
            return;
        }
        init();
        mLeftItem.removeAllViews();
        IconFontTextView leftItem = new IconFontTextView(getContext());
        // Strings starting with "&#x" are converted from an entity to the glyph and drawn at
        // 24dip; anything else is shown as plain text at 16dip.
        if (iconFont.startsWith("&#x")) {
            leftItem.setText(IconFontUtils.convertUnicode(iconFont));
            leftItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            leftItem.setText(iconFont);
            leftItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        if (rightTextColor != null) {
            leftItem.setTextColor(Color.BLACK);
        }
        leftItem.setGravity(Gravity.CENTER);
        mLeftItem.addView(leftItem);
    }

    public void resetLeftBackIcon() {
        // Does nothing before init(), when the default back icon does not exist yet.
        if (mLeftItem == null) {
            return;
        }
        mLeftItem.removeAllViews();

        // The default view was removed from mLeftItem just above, so adding it again does not give
        // it two parents.
        mLeftItem.addView(mDefaultLeftImage);//重新恢复左侧返回按钮
    }

    @Override
    public void setLeftItem(String leftText) {
        init();
        mLeftItem.removeAllViews();
        if (TextUtils.isEmpty(leftText)) {

            // Saved from the current padding, so two empty calls in a row save zeros the second
            // time and later text gets zero padding.
            mLeftItemPadingLeft = mLeftItem.getPaddingLeft();
            mLeftItemPadingRight = mLeftItem.getPaddingRight();
            mLeftItemPadingTop = mLeftItem.getPaddingTop();
            mLeftItemPadingBottom = mLeftItem.getPaddingBottom();

            mLeftItem.setPadding(0, 0, 0, 0);
            LayoutParams lp = (LayoutParams) mLeftItem.getLayoutParams();
            // 24 design units converted to pixels.
            lp.width = ZenvelixScreenCalculate.calculateActualPixels(24);
            mLayoutLeftOut.setLayoutParams(lp);
        } else {
            TextView leftItem = new TextView(getContext());
            IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            // The theme is switched to match mEnableTheme before its text color is read.
            if (mEnableTheme) {
                theme.enable();
            } else {
                theme.disable();
            }
            leftItem.setTextColor(Color.parseColor(theme.getTextColor()));
            leftItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            leftItem.setText(leftText);

            LayoutParams params = (LayoutParams) mLeftItem.getLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            mLeftItem.setLayoutParams(params);
            mLeftItem.addView(leftItem);
            params.leftMargin = ZenvelixScreenCalculate.calculateActualPixels(12);

            mLeftItem.setPadding(mLeftItemPadingLeft, mLeftItemPadingTop, mLeftItemPadingRight, mLeftItemPadingBottom);
        }
    }


    @Override
    public void setRightItem(String rightText) {
        init();
        mRightItem.removeAllViews();
        if (TextUtils.isEmpty(rightText)) {

            // Saved only here and in setThirdItem; setRightItem with text restores them.
            mRightItemPadingLeft = mRightItem.getPaddingLeft();
            mRightItemPadingRight = mRightItem.getPaddingRight();
            mRightItemPadingTop = mRightItem.getPaddingTop();
            mRightItemPadingBottom = mRightItem.getPaddingBottom();

            mRightItem.setPadding(0, 0, 0, 0);
        } else {

            TextView rightItem = new TextView(getContext());
            rightItem.setText(rightText);
            /**
             * 左侧字号固定16，右侧默认也统一为16
             */
            rightItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (mEnableTheme) {
                theme.enable();
            } else {
                theme.disable();
            }
            rightItem.setTextColor(Color.parseColor(theme.getTextColor()));
            if (rightTextColor != null) {
                rightItem.setTextColor(Color.parseColor(rightTextColor));
            }
            mRightItem.addView(rightItem);

            mRightItem.setPadding(mRightItemPadingLeft, mRightItemPadingTop, mRightItemPadingRight, mRightItemPadingBottom);
        }
    }

    public void setRightIconFont(String iconFont) {
        // iconFont must be non-null: startsWith would throw on null.
        init();
        mRightItem.removeAllViews();
        IconFontTextView rightItem = new IconFontTextView(getContext());

        if (iconFont.startsWith("&#x")) {
            rightItem.setText(IconFontUtils.convertUnicode(iconFont));
            rightItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            rightItem.setText(iconFont);
            rightItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        if (mEnableTheme) {
            theme.enable();
        } else {
            theme.disable();
        }

        rightItem.setTextColor(Color.parseColor(theme.getTextColor()));
        if (rightTextColor != null) {
            rightItem.setTextColor(Color.parseColor(rightTextColor));
        }

        rightItem.setGravity(Gravity.CENTER);

        mRightItem.addView(rightItem);

        // In transparent mode the glyph is white on a circle background of 30dp by 30dp with a
        // 12dp right margin; enableTransparent(false) clears the background resource but not this
        // size.
        if (mTransparent) {
            rightItem.setTextColor(Color.WHITE);
            mRightItem.setBackgroundResource(R.drawable.navbar_circle_bg);
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) mRightItem.getLayoutParams();
            if (params != null) {
                params.rightMargin = UiUtils.dip2px(getContext(), 12);
                params.height = UiUtils.dip2px(getContext(), 30);
                params.width = UiUtils.dip2px(getContext(), 30);
            }

            mRightItem.setPadding(0, 0, 0, 0);
        }
    }

    public void setThirdIconFont(String iconFont) {
        // Unlike the right slot, the third slot may start GONE, so it is made visible on every
        // call.
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == View.GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        IconFontTextView thirdItem = new IconFontTextView(getContext());

        // Same "&#x" rule as the left and right icon fonts: entity strings at 24dip, plain text at
        // 16dip.
        if (iconFont.startsWith("&#x")) {
            thirdItem.setText(IconFontUtils.convertUnicode(iconFont));
            thirdItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            thirdItem.setText(iconFont);
            thirdItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        if (mEnableTheme) {
            theme.enable();
        } else {
            theme.disable();
        }

        thirdItem.setTextColor(Color.parseColor(theme.getTextColor()));
        if (rightTextColor != null) {
            thirdItem.setTextColor(Color.parseColor(rightTextColor));
        }

        thirdItem.setGravity(Gravity.CENTER);

        mThirdItem.addView(thirdItem);

        // Same circle styling as the right icon in transparent mode.
        if (mTransparent) {
            thirdItem.setTextColor(Color.WHITE);
            mThirdItem.setBackgroundResource(R.drawable.navbar_circle_bg);
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) mThirdItem.getLayoutParams();
            if (params != null) {
                params.rightMargin = UiUtils.dip2px(getContext(), 12);
                params.height = UiUtils.dip2px(getContext(), 30);
                params.width = UiUtils.dip2px(getContext(), 30);
            }

            mThirdItem.setPadding(0, 0, 0, 0);
        }


    }

    public void setThirdItem(String rightText) {
        // Makes the third slot visible even when the text is empty; the slot is then shown with no
        // content and zero padding.
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == View.GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(rightText)) {

            mRightItemPadingLeft = mRightItem.getPaddingLeft();
            mRightItemPadingRight = mRightItem.getPaddingRight();
            mRightItemPadingTop = mRightItem.getPaddingTop();
            mRightItemPadingBottom = mRightItem.getPaddingBottom();

            mThirdItem.setPadding(0, 0, 0, 0);

        } else {
            TextView rightItem = new TextView(getContext());
            rightItem.setText(rightText);
            rightItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (mEnableTheme) {
                theme.enable();
            } else {
                theme.disable();
            }
            rightItem.setTextColor(Color.parseColor(theme.getTextColor()));
            if (rightTextColor != null) {
                rightItem.setTextColor(Color.parseColor(rightTextColor));
            }

            mThirdItem.addView(rightItem);

            // Uses the paddings saved from the right slot.
            mThirdItem.setPadding(mRightItemPadingLeft, mRightItemPadingTop, mRightItemPadingRight, mRightItemPadingBottom);
        }


    }

    public void setThirdItemClickListener(OnSingleClickListener singleClickListener) {
        init();
        mThirdItem.setOnClickListener(singleClickListener);
    }

    @Override
    public void setMiddleItem(String middleText) {
        // Clears the middle slot first, so empty text leaves it empty.
        init();
        mMiddleItem.removeAllViews();
        if (TextUtils.isEmpty(middleText)) {
            return;
        }
        TextView middleItem = new TextView(getContext());
        middleItem.setText(middleText);
        middleItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        if (mEnableTheme) {
            theme.enable();
        } else {
            theme.disable();
        }
        middleItem.setTextColor(Color.parseColor(theme.getTextColor()));
        mMiddleItem.addView(middleItem);
    }

    @Override
    public void setMiddleItem(String middleText, String textColor) {
        init();
        mMiddleItem.removeAllViews();
        if (TextUtils.isEmpty(middleText)) {
            return;
        }
        TextView middleItem = new TextView(getContext());
        middleItem.setText(middleText);
        middleItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        middleItem.setTextColor(Color.parseColor(textColor));

        mMiddleItem.addView(middleItem);
    }

    /**
     * 中间同时支持主副标题
     *
     * @param contentText 主标题内容
     * @param contentTextColor 主标题颜色（为空则不设置）
     * @param subWriteText 副标题内容（为空则不显示副标题）
     * @param subTextColor 副标题颜色（为空则不设置）
     */
    @Override
    public void setMiddleItem(String contentText, String contentTextColor, String subWriteText, String subTextColor) {
        // Empty contentText clears the slot even when subtitle text is given. The main title is
        // 18dip, one line, at most 8 ems and end-ellipsized; the subtitle is 11dip with at most 12
        // ems.
        init();
        mMiddleItem.removeAllViews();
        if (TextUtils.isEmpty(contentText)) {
            return;
        }

        // Vertical layout stacks the main title above the subtitle, each centred horizontally.
        LinearLayout backGroudLayout = new LinearLayout(getContext());
        backGroudLayout.setOrientation(LinearLayout.VERTICAL);

        TextView middleItem = new TextView(getContext());
        middleItem.setText(contentText);
        middleItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        middleItem.setLines(1);
        middleItem.setMaxEms(8);
        middleItem.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(contentTextColor)) {
            middleItem.setTextColor(Color.parseColor(contentTextColor));
        }
        LinearLayout.LayoutParams MainTitleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MainTitleLP.gravity = Gravity.CENTER_HORIZONTAL;
        backGroudLayout.addView(middleItem, MainTitleLP);

        if (!TextUtils.isEmpty(subWriteText)) {
            TextView subWrite = new TextView(getContext());
            subWrite.setText(subWriteText);
            subWrite.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            subWrite.setLines(1);
            subWrite.setMaxEms(12);
            subWrite.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(subTextColor)) {
                subWrite.setTextColor(Color.parseColor(subTextColor));
            }
            LinearLayout.LayoutParams subTitleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subTitleLP.gravity = Gravity.CENTER_HORIZONTAL;

            backGroudLayout.addView(subWrite, subTitleLP);
        }

        mMiddleItem.addView(backGroudLayout);
    }

    public void setLeftItemClickListener(OnSingleClickListener singleClickListener) {
        init();
        this.onLeftSingleClickListener = singleClickListener;
        // Set on the outer left container, so taps anywhere in it reach the listener.
        mLayoutLeftOut.setOnClickListener(onLeftSingleClickListener);
    }

    public void setRightItemClickListener(OnSingleClickListener singleClickListener) {
        init();
        mRightItem.setOnClickListener(singleClickListener);
    }

    public void setMiddleItemClickListener(OnSingleClickListener singleClickListener) {
        init();
        mMiddleItem.setOnClickListener(singleClickListener);
    }

    public void setMiddleWideItemClickListener(OnSingleClickListener singleClickListener) {
        init();
        mMiddleWideItem.setOnClickListener(singleClickListener);
    }

    /**
     * 设置title的字體颜色
     *
     * @param titleTextColor 颜色值
     */
    @Override
    public void setTitleColor(String titleTextColor) {
        // Only stored; it takes effect on the next setTitle call.
        this.titleTextColor = titleTextColor;
    }

    @Override
    public void setSubTitleColor(String subTitleTextColor) {
        // Applied on the next non-null setSubTitle call.
        this.subTitleTextColor = subTitleTextColor;
    }

    @Override
    public void setRightTextColor(String rightTextColor) {
        // Read by the right and third setters when they build items, and by
        // enableTransparent(false) as the icon color.
        this.rightTextColor = rightTextColor;
    }

    @Override
    public void setDividerColor(String colorId) {
        // Assumes init() has run, since mDivider is bound there.
        mDivider.setBackgroundColor(Color.parseColor(colorId));
    }

    /**
     * 设置分割线的显示
     *
     * @param visibility 显示值 可设置为View.VISIBLE、View.INVISIBLE或View.GONE
     */
    @Override
    public void setDividerVisibility(int visibility) {
        // Also assumes init() has run; this can show the divider that isShowDivider hid.
        mDivider.setVisibility(visibility);
    }

    /**
     * 左键是否可点击可以调用此方法
     */
    public void setLeftClickEnable(boolean clickEanbled) {
        // Before init() both views are null and this does nothing.
        if (mLeftItem != null) {
            mLeftItem.setClickable(clickEanbled);
        }
        if (mLayoutLeftOut != null) {
            mLayoutLeftOut.setClickable(clickEanbled);
        }
    }

    /**
     * 右键是否可点击可以调用此方法
     */
    public void setRightClickEnable(boolean clickEanbled) {
        // The colors set here replace theme and stored right text colors on direct TextView
        // children.
        if (mRightItem != null) {
            mRightItem.setClickable(clickEanbled);
            for (int i = 0; i < mRightItem.getChildCount(); i++) {
                if (mRightItem.getChildAt(i) instanceof TextView) {
                    if (!clickEanbled) {
                        //不可点击的时候，字体变成半透明
                        ((TextView) mRightItem.getChildAt(i)).setTextColor(Color.parseColor("#663d3d3d"));
                    } else {
                        //可点击的时候，字体颜色恢复默认的颜色
                        ((TextView) mRightItem.getChildAt(i)).setTextColor(Color.parseColor("#3d3d3d"));
                    }
                }
            }
        }
    }

    public void setBackgroundType(BackgroundType backgroundType) {
        // Only takes effect if init() has not run yet, since init() applies the background type
        // once.
        this.mBackgroundType = backgroundType;
        init();
    }

    public BackgroundType getBackgroundType() {
        // valueOf on the constant's own name returns the same constant.
        return BackgroundType.valueOf(mBackgroundType.name());
    }

    @Override
    public void setHideNavigationView() {
        // Visibility of the navigation image is changed only when the layout contains it.
        init();
        if (navigationImageView != null)
            navigationImageView.setVisibility(GONE);
    }

    @Override
    public void setShowNavigationView() {
        init();
        if (navigationImageView != null)
            navigationImageView.setVisibility(VISIBLE);
    }

    @Override
    public void addNavigationItemList(List<NavigationPopupItem> itemList) {
        // No init() here: before init() the navigation image is not bound and the items are
        // dropped.
        if (navigationImageView != null)
            navigationImageView.addItemList(itemList);
    }

    @Override
    public void addNavigationItem(NavigationPopupItem item) {
        if (navigationImageView != null)
            navigationImageView.addItem(item);
    }

    @Override
    public void setOnNavItemListener(OnItemOnClickListener onItemOnClickListener) {
        init();
        // Assumes the layout contains the navigation image after init().
        navigationImageView.setItemOnClickListener(onItemOnClickListener);
    }

    private void totalTransparent() {
        setAlpha(0.0f);
    }

    @Override
    public void enableTransparent(boolean enable) {
        // Repeating the current value does nothing, so the state switch below runs once per
        // change.
        if (mTransparent == enable) {
            return;
        }
        init();
        mTransparent = enable;

        if (mTransparent) {
            // Transparent mode disables the theme, lets touches pass through the bar, hides the
            // background and makes a visible navigation image white.
            disableTheme();
            setClickable(false);
            setBackgroundAlpha(0.0f);
            if (navigationImageView != null && navigationImageView.getVisibility() == VISIBLE) {
                navigationImageView.enableTransparent(mTransparent);
                navigationImageView.setIconColor("#ffffffff");
            }

        } else {
            enableTheme();
            setClickable(true);
            setBackgroundAlpha(1.0f);
            // Leaving transparent mode colors the navigation icon with the stored right text
            // color, or the default when none was stored.
            String iconColor = rightTextColor;
            if (TextUtils.isEmpty(iconColor)) {
                iconColor = "#3d3d3d";
            }
            if (mViewNavigationBackground != null) {
                if (mBackgroundType == BackgroundType.ZENVELIX) {
                    mViewNavigationBackground.setBackgroundResource(R.drawable.bg_navbar);
                } else if (mBackgroundType == BackgroundType.WHITE) {
                    mViewNavigationBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                } else if (mBackgroundType == BackgroundType.BLACK) {
                    mViewNavigationBackground.setBackgroundColor(Color.parseColor("#000000"));
                }
            }
            // Clears the circle backgrounds that transparent-mode icon fonts set.
            mLeftItem.setBackgroundResource(0);
            mRightItem.setBackgroundResource(0);
            mThirdItem.setBackgroundResource(0);
            navigationImageView.enableTransparent(mTransparent);
            navigationImageView.setIconColor(iconColor);
            // enableTheme above set the flag, so this repaints with theme colors on top of the
            // restored background type.
            updateTheme();
        }
    }


    @Override
    public void showMenu() {
        if (this.navigationImageView != null) {
            // Passes this bar to showPopup; nothing happens when the navigation image is absent.
            this.navigationImageView.showPopup(this);
        }
    }

    @Override
    public void hideMenu() {
        if (this.navigationImageView != null) {
            this.navigationImageView.hidePopup();
        }
    }

    //-------------------------for componentized---------------------------------

    @Override
    public void setLeftComponent(INavBarComponent navBarLeftComponent) {
        // getView runs before init(); a TextView component gets wrap-content width and height on
        // mLeftItem's params, changed in place.
        View leftItem = navBarLeftComponent.getView();
        init();
        mLeftItem.removeAllViews();
        if (leftItem instanceof TextView) {
            LayoutParams lp = (LayoutParams) mLeftItem.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        mLeftItem.addView(leftItem);
    }

    @Override
    public void setLeftComponentWidth(int width) {
        // Replaces mLeftItem's params with new ones, dropping any rules and margins the old params
        // had; no init() here, so it needs a bound mLeftItem.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        mLeftItem.setLayoutParams(layoutParams);
    }

    @Override
    public void setMiddleComponent(INavBarComponent navBarMiddleComponent) {
        // Both middle containers are cleared so only the new component shows.
        View middleItem = navBarMiddleComponent.getView();
        mDefaultTitle = false;
        init();
        mMiddleWideItem.removeAllViews();
        mMiddleItem.removeAllViews();
        mMiddleItem.addView(middleItem);

    }

    @Override
    public void setRightComponent(INavBarComponent navBarRightComponent) {
        View rightItem = navBarRightComponent.getView();
        init();
        mRightItem.removeAllViews();
        mRightItem.addView(rightItem);
        // The component frame is MATCH_PARENT; one button takes 48dp, as in the component bar.
        rightItem.getLayoutParams().width = UiUtils.dip2px(getContext(), 48);
    }

    @Override
    public void setThirdComponent(INavBarComponent navBarThirdComponent) {
        // Same 48dp width as the right component, and the slot is made visible first.
        View thirdItem = navBarThirdComponent.getView();
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == View.GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        mThirdItem.addView(thirdItem);
        thirdItem.getLayoutParams().width = UiUtils.dip2px(getContext(), 48);
    }

    @Override
    public void setMiddleWrapperComponent(INavBarComponent navBarMiddleComponent) {
        // With the theme enabled, a component implementing IThemeImpl is themed before it is
        // added; otherwise it keeps its own styling.
        View middleItem = navBarMiddleComponent.getView();
        mDefaultTitle = false;
        init();
        mMiddleItem.removeAllViews();
        mMiddleWideItem.removeAllViews();
        if (mEnableTheme) {
            if (middleItem != null && middleItem instanceof IThemeImpl) {
                IZenvelixTheme theme = ThemeManager.getInstance().getZenvelixTheme(getContext());
                IThemeImpl themeImpl = (IThemeImpl) middleItem;
                themeImpl.updateTheme(theme);
            }
        }
        mMiddleWideItem.addView(middleItem);
    }

    @Override
    public void showLeftBack(OnSingleClickListener listener) {
        // Resets first, then sets the listener; before init() the reset does nothing, but the
        // listener's init() adds the default back icon anyway.
        resetLeftBackIcon();
        setLeftItemClickListener(listener);
    }


    //-----------------------------------------------------------------------

    @Override
    public void setBackgroundByUrl(String url) {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void enableTransparentBlack(boolean transparent) {

    }

    @Override
    public void enableTransparentWhite(boolean transparent) {

    }

    @Override
    public void setMiddleImageTitle(int left, int right) {

    }

    @Override
    public void setMiddleImageTitle(Drawable left, Drawable right) {

    }

    @Override
    public void setMiddleImageTitle(String left, String right) {

    }

    @Override
    public boolean switchMiddleComponent(INavBarComponent wrapperComponent, boolean animated, boolean isBack) {
        return false;
    }


    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType type, int visibility) {

    }


    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> componentClass, NavgationbarView.ComponentType type) {
        return null;
    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType type) {
        return null;
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType typeComponent) {

    }

    @Override
    public IZenvelixSearchComponent setSearchComponent() {
        return null;
    }

    @Override
    public IZenvelixTabComponent setTabComponent(boolean fixScrolling, ViewPager viewPager) {
        return null;
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        return null;
    }

    @Override
    public IZenvelixMsgBoxComponent showMsgBox() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTitleBarRangeOffset(float offset) {
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {

    }
}
