/*
 * Builds a navigation bar as a RelativeLayout that inflates a fixed layout and fills left, middle,
 * wide-middle, right and third slots with views made by its setters, each setter clearing its slot
 * before adding one child. Child views are looked up lazily in init() on first use, and most
 * public methods call it first. The bar's height is its content row plus the status bar height
 * when immersive status bar mode is on, and it is written into its own and its parent's layout
 * params. With a ZENVELIX background it registers a theme callback that recolors text, icons and
 * background from the current theme. Transparent mode overrides those colors until switched off.
 */
package com.zenvelix.commonui.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.navbar.base.INavBar;
import com.zenvelix.commonui.navbar.base.INavBarComponent;
import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.AbstractLayoutComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.thememanager.IThemeImpl;
import com.zenvelix.thememanager.ThemeManager;
import com.zenvelix.thememanager.ThemeUpdateCallback;
import com.taobao.btrip.R;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationImageView;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.uikit.style.fd;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Methods that do not call init() themselves (setTileShow, setTileHide, setDividerColor,
 * setDividerVisibility, setLeftComponentWidth, setNavigationIconColor, setTitleFontSize) need some
 * earlier call that ran init(), or they act on null fields or do nothing.
 */
public class NavBarGhostViewImpl extends RelativeLayout implements INavBar {

    /**
     * Non-null exactly while registered with ThemeManager: created in registerThemeCallback() and
     * cleared in onDetachedFromWindow().
     */
    private InnerThemeUpdateCallback mThemeUpdateCallback;

    /**
     * setMiddleItem(View) and setMiddleWideItem() clear both middle containers, so a custom center
     * view lives in only one of them; the text, image and drawable overloads clear only this one
     * and leave a wide item in place.
     */
    private FrameLayout mMiddleItem;  //中间区域 item
    private FrameLayout mMiddleWideItem;  //中间区域 item
    /**
     * Content row; while its visibility is not GONE, getNavationBarHeight() counts the content
     * height.
     */
    private ViewGroup mNavLayout;
    /**
     * Read only inside init(), so it takes effect only when set before the first init(); after
     * that, setDividerVisibility() is the way to change the divider.
     */
    private boolean isShowDivider = false;
    /**
     * Chooses the background in init() and in enableTransparent(false); only ZENVELIX lets
     * registerThemeCallback() register for theme changes.
     */
    private NavgationbarView.BackgorundType mBackgorundType = NavgationbarView.BackgorundType.ZENVELIX;

    /**
     * Set at the start of init() so later calls return at once; onAttachedToWindow and
     * onDetachedFromWindow also use it to skip theme work for a bar that was never set up.
     */
    private boolean mIsInit;
    /**
     * Returned as is by getTotalHeight(); no method here writes it.
     */
    private int totalHeight = 96;
    /**
     * Besides enableTransparent(), setRightIconFont() and setThirdIconFont() read this to give
     * newly added icons the white, circled style.
     */
    private boolean mTransparent = false;
    /**
     * True only when requested and StatusBarUtils.immersiveEnable() allows it; it adds the status
     * bar height to the bar height and gates every status bar color and mode call.
     */
    private boolean mStatusBarEnable = false;
    /**
     * When true, setStatusBarDarkStyleMode() is ignored and the theme's useWhiteIcon() drives the
     * status bar mode in initStatusBarStyleMode() and updateTheme().
     */
    private boolean mStatusBarAutoStyleMode = false; //自动状态栏样式:默认情况不会自动更新
    /**
     * Holds the last value accepted by setStatusBarDarkStyleMode().
     */
    private boolean mDarkMode = true;   //观感设置 true 字色黑色，false 字色白色
    /**
     * Set by create(), enableTheme() and disableTheme(), and forced to true by updateTheme() when
     * the theme is force-open; the text setters use it to call enable() or disable() on the theme
     * before reading its text color.
     */
    private boolean mEnableTheme;  //是否启用主题框架

    /**
     * Padding saved when setLeftItem("") zeroes the left slot's padding, and restored when text is
     * set again; if no empty call came first, these zeros are what gets restored.
     */
    private int mLeftItemPadingLeft = 0;
    private int mLeftItemPadingRight = 0;
    private int mLeftItemPadingTop = 0;
    private int mLeftItemPadingBottom = 0;

    /**
     * Saved by setRightItem("") and also by setThirdItem(""), which store the right slot's padding
     * here; both text setters of the right and third slots restore from these values.
     */
    private int mRightItemPadingLeft = 0;
    private int mRightItemPadingRight = 0;
    private int mRightItemPadingTop = 0;
    private int mRightItemPadingBottom = 0;
    /**
     * Cleared when a custom middle view is set; from then on getTitleContent() and
     * getSubTitleContent() return null, and nothing here sets it back to true.
     */
    private boolean mDefaultTitle = true;


    /**
     * Color strings for Color.parseColor: the title color is applied only by setTitle(), the
     * subtitle color only by setSubTitle().
     */
    private String titleTextColor;
    private String subTitleTextColor;
    /**
     * Overrides the theme color for right and third text and icon fonts, and is the restore color
     * for every slot in enableTransparent(false).
     */
    private String rightTextColor;

    private RelativeLayout mLeftItem;
    private RelativeLayout mRightItem;
    private RelativeLayout mLayoutLeftOut;
    private RelativeLayout mThirdItem;
    private TextView mSubTitle;
    private TextView mTitle;
    private View mViewNavigationBackground;
    /**
     * Kept only so getLeftClickListener() can return the listener that setLeftItemClickListener()
     * set.
     */
    private OnSingleClickListener onLeftSingleClickListener;
    private View mDivider;
    private NavigationImageView navigationImageView;
    /**
     * Back arrow built once in init(); resetLeftBackIcon() adds this same instance back, and
     * enableTransparent() finds it by identity to swap its glyph.
     */
    private IconFontTextView mDefaultLeftImage;


    public NavBarGhostViewImpl(Context context) {
        this(context, null);
    }

    public NavBarGhostViewImpl(Context context, AttributeSet attrs) {
        // The two shorter constructors funnel into this chain, so every instance inflates the same
        // layout.
        this(context, attrs, -1);
    }

    public NavBarGhostViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only inflates the layout into this view; child fields stay null until init() binds them.
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.trip_common_navigationbar_ghost_layout, this);
    }

    /**
     * Sets the theme flag before any init(), so the first updateTheme() run through init() already
     * sees it.
     */
    public static NavBarGhostViewImpl create(Context context, boolean enableTheme) {
        NavBarGhostViewImpl impl = new NavBarGhostViewImpl(context);
        impl.mEnableTheme = enableTheme;
        return impl;
    }

    @Override
    public int getNavationBarHeight() {
        // init() must run because mNavLayout is read below.
        init();
        int result = 0;
        // Example: bar and content row visible with the status bar enabled gives content height
        // plus status bar height; with the row GONE only the status bar height is left, and with
        // both off the result is 0.
        if (getVisibility() != GONE && mNavLayout.getVisibility() != GONE) {
            result += NavgationbarView.getNavContentHeight();
        }
        if (mStatusBarEnable) {
            result += NavgationbarView.getStatusBarHeight(getContext());
        }
        return result;
    }

    private void updateStatusBarVisable() {
        // Window calls are made only when the context is an Activity; the height update below runs
        // in every case.
        Context mContext = getContext();
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (mStatusBarEnable) {
                // When enabled, the status bar is hidden on the activity window; when disabled, it
                // is shown again and dark mode is turned off.
                StatusBarUtils.hideStatusBar(activity.getWindow());
            } else {
                StatusBarUtils.showStatusBar(activity.getWindow(), getContext());
                StatusBarUtils.setDarkMode(activity.getWindow(), false);
            }
        }
        // The height changes with mStatusBarEnable, so it is recomputed after every toggle.
        updateNavationBarHeight();
    }

    private void updateNavationBarHeight() {
        // The same height goes to this view and to its parent container; the params are changed in
        // place, so the new height applies on the next layout pass.
        int navBarHeight = getNavationBarHeight();
        ViewGroup.LayoutParams navLayoutParams = this.getLayoutParams();
        if (navLayoutParams != null) {
            navLayoutParams.height = navBarHeight;
        }
        if (this.getParent() != null) {
            ViewGroup.LayoutParams selfLayoutParams = ((View) this.getParent()).getLayoutParams();
            if (selfLayoutParams != null) {
                selfLayoutParams.height = navBarHeight;
            }
        }
    }

    private void updateStatusBarMode(boolean statusBarMode) {
        // A no-op while the status bar is off; true asks StatusBarUtils for dark mode.
        if (!mStatusBarEnable) {
            return;
        }
        init();
        Context mContext = getContext();
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            StatusBarUtils.setDarkMode(activity.getWindow(), statusBarMode);
        }
    }


    private void init() {
        // Binds the inflated children once, sets default colors, background and back icon, then
        // registers for theme changes.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        mNavLayout = findViewById(R.id.layout_nav_bar_view);
        mViewNavigationBackground = findViewById(R.id.navigation_background);
        mLayoutLeftOut = findViewById(R.id.layout_nav_item_left_out);
        mLeftItem = findViewById(R.id.layout_nav_item_left);
        mMiddleItem = findViewById(R.id.layout_nav_item_middle);
        mMiddleWideItem = findViewById(R.id.layout_nav_item_wide_middle);
        mRightItem = findViewById(R.id.layout_nav_item_right);
        mTitle = findViewById(R.id.text_title);
        mSubTitle = findViewById(R.id.text_sub_title);
        mDivider = findViewById(R.id.divider_navigation);
        mThirdItem = findViewById(R.id.layout_nav_item_third);
        navigationImageView = findViewById(R.id.navigation_image);

        // The left, right and title views are the ones this class cannot work without, so a layout
        // lacking any of them fails here.
        if (mLeftItem == null || mRightItem == null || mTitle == null) {
            throw new IllegalArgumentException("Navgationbar need to use from include layout ! ");
        }

        // Default title color; updateTheme(), which runs at the end of init() for ZENVELIX
        // backgrounds, may replace it.
        mTitle.setTextColor(fd.color_darkgray);
        // Only the three known types set a background; any other value leaves the layout's own
        // background.
        if (mBackgorundType == NavgationbarView.BackgorundType.ZENVELIX) {
            mViewNavigationBackground.setBackgroundResource(R.drawable.bg_navbar);
        } else if (mBackgorundType == NavgationbarView.BackgorundType.WHITE) {
            mViewNavigationBackground.setBackgroundColor(fd.color_white);
        } else if (mBackgorundType == NavgationbarView.BackgorundType.BLACK) {
            mViewNavigationBackground.setBackgroundColor(Color.parseColor("#000000"));
        }

        mDivider.setBackgroundColor(fd.color_auxiliary);
        if (isShowDivider) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }

        ImageView leftImage = new ImageView(getContext());
        leftImage.setImageResource(R.drawable.btn_navigation_back);

        // Default back arrow: an icon-font glyph at 24sp, centered, at least 96 scaled pixels wide
        // and exactly that tall, centered vertically in the left slot.
        mDefaultLeftImage = new IconFontTextView(getContext());
        mDefaultLeftImage.setText(getResources().getString(R.string.icon_fanhuijiantou));
        mDefaultLeftImage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        mDefaultLeftImage.setTextColor(fd.color_darkgray);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ZenvelixScreenCalculate.calculateActualPixels(96));
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mDefaultLeftImage.setMinWidth(ZenvelixScreenCalculate.calculateActualPixels(96));
        mDefaultLeftImage.setGravity(Gravity.CENTER);
        mDefaultLeftImage.setLayoutParams(relativeLayoutParams);
        mLeftItem.addView(mDefaultLeftImage);

        // Theme registration happens only when the background type is ZENVELIX; see
        // registerThemeCallback().
        registerThemeCallback();
        // A clickable bar consumes touches so they do not reach views drawn beneath it;
        // enableTransparent(true) turns this off.
        setClickable(true);
    }

    /**
     * In auto mode the status bar icon style follows the theme: dark icons unless the theme asks
     * for white ones; any failure falls back to dark icons. Otherwise ZENVELIX and WHITE backgrounds
     * get dark icons and BLACK gets light ones.
     */
    private void initStatusBarStyleMode() {
        if (!mStatusBarEnable) {
            return;
        }
        if (mStatusBarAutoStyleMode) {  //启用自动化模式
            try {
                // Example: a theme with useWhiteIcon() true gives updateStatusBarMode(false), i.e.
                // light icons.
                updateStatusBarMode(!ThemeManager.getInstance().getZenvelixTheme(getContext()).useWhiteIcon());
            } catch (Throwable e) {
                updateStatusBarMode(true);
            }
            return;
        }
        if (mBackgorundType == NavgationbarView.BackgorundType.ZENVELIX || mBackgorundType == NavgationbarView.BackgorundType.WHITE) { //黑色观感
            updateStatusBarMode(true);
        } else if (mBackgorundType == NavgationbarView.BackgorundType.BLACK) {
            updateStatusBarMode(false);
        }
    }

    /**
     * 设置状态栏开关
     */
    @Override
    public void setStatusBarEnable(boolean statusBarEnable) {
        // Example: asking for true on a device where immersiveEnable() is false stores false, so
        // the bar height excludes the status bar and all status bar calls are skipped.
        this.mStatusBarEnable = statusBarEnable && StatusBarUtils.immersiveEnable();
        init();
        updateStatusBarVisable();
    }

    /**
     * 设置是否开启自动更新状态栏模式
     *
     * @param statusBarAutoStyleMode true 代表自动适配，false 代表需要手动配置
     */
    private void setStatusBarAutoStyleMode(boolean statusBarAutoStyleMode) {
        this.mStatusBarAutoStyleMode = statusBarAutoStyleMode;
    }

    /**
     * 是否开启状态栏为暗色观感
     */
    @Override
    public void setStatusBarDarkStyleMode(boolean isDarkMode) {
        // In auto mode the theme owns the status bar mode, so manual calls, including the one from
        // updateTheme(), return here.
        if (mStatusBarAutoStyleMode) {
            return;
        }
        this.mDarkMode = isDarkMode;
        init();
        updateStatusBarMode(mDarkMode);
    }

    /**
     * 是否启用沉浸式状态栏功能
     */
    @Override
    public boolean getStatusBarEnable() {
        return mStatusBarEnable;
    }

    /**
     * 设置NavigationBar背景透明度
     */
    @Override
    public void setBackgroundAlpha(float alpha) {
        // Only the background view fades; title and slot items keep their own alpha, which lets
        // enableTransparent() hide just the backdrop.
        init();
        this.mViewNavigationBackground.setAlpha(alpha);
    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void setBackgroundByUrl(String url) {

    }

    @Override
    public Drawable getBackground() {
        // Before init() the background view is unbound, so this falls back to the view's own
        // background.
        Drawable drawable = null;
        if (mViewNavigationBackground != null) {
            drawable = mViewNavigationBackground.getBackground();
        } else {
            drawable = super.getBackground();
        }
        if (drawable != null) {
            // mutate() gives the caller a drawable whose state changes do not spread to other
            // drawables that share its constant state.
            return drawable.mutate();
        } else {
            return null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init() itself registers the callback, so a bar that was never initialized has nothing to
        // re-register on attach.
        if (!mIsInit) {
            return;
        }
        registerThemeCallback();
    }

    /**
     * Only ZENVELIX backgrounds follow the theme. The callback object is created and registered
     * when none is held; updateTheme() is run every time so a reattached view picks up theme changes
     * missed while detached. Failures are logged, not thrown.
     */
    private void registerThemeCallback() {
        if (mBackgorundType != NavgationbarView.BackgorundType.ZENVELIX) {
            return;
        }

        try {
            if (mThemeUpdateCallback == null) {
                mThemeUpdateCallback = new InnerThemeUpdateCallback(this);
                ThemeManager.getInstance().registerChangeCallback(mThemeUpdateCallback);
            }
            // Runs even when a callback was already held, so colors are refreshed on every attach.
            updateTheme();
        } catch (Exception e) {
            UniApi.getLogger().w("NavgationbarView", e.getMessage());
        }
    }

    /**
     * 设置NavigationBar除用户扩展以外元素可见性
     */
    @Override
    public void setNavContentVisibility(int visibility) {
        init();
        // With the status bar enabled only the content row is toggled, keeping the status bar
        // strip; without it the whole parent container is shown or hidden.
        if (visibility == VISIBLE) {
            if (mStatusBarEnable) {
                mNavLayout.setVisibility(VISIBLE);
            } else {
                ((View) getParent()).setVisibility(VISIBLE);
            }
            updateNavationBarHeight();
        } else if (visibility == GONE) { //直接动态调整父容器Container的高度
            if (mStatusBarEnable) {
                mNavLayout.setVisibility(GONE);
            } else {
                ((View) getParent()).setVisibility(GONE);
            }
            // The parent is set straight to the status bar height instead of going through
            // updateNavationBarHeight(); example: with the status bar enabled, only the status bar
            // strip keeps its space.
            ViewGroup.LayoutParams layoutParams = ((View) getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = NavgationbarView.getStatusBarHeight(getContext());
            }
        } else if (visibility == INVISIBLE) {
            // INVISIBLE keeps the row's space, and getNavationBarHeight() still counts it because
            // only GONE is excluded.
            mNavLayout.setVisibility(INVISIBLE);
            updateNavationBarHeight();
        }
    }

    @Override
    public int getNavContentVisibility() {
        init();
        // Reports the row, not the parent; after GONE without the status bar, the parent is hidden
        // while this still returns the row's own visibility.
        return this.mNavLayout.getVisibility();
    }

    /**
     * 设置NavigationBar除用户扩展以外元素alpha
     */
    @Override
    public void setNavContentAlpha(float alpha) {
        init();
        this.mNavLayout.setAlpha(alpha);
    }

    /**
     * 设置StatusBar这个黑色区域的颜色
     */
    @Override
    public void setStatusBarColor(int color) {
        // A no-op unless immersive status bar mode is on.
        if (!mStatusBarEnable) {
            return;
        }
        init();
        setLollpopStatusBarColor(color);
    }

    private void setLollpopStatusBarColor(int color) {
        // Needs both immersive support and API 21 or later, and an Activity context to reach a
        // window.
        if (!StatusBarUtils.immersiveEnable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context containerContext = getContext();
            if (containerContext instanceof Activity) {
                Window activityWindow = ((Activity) containerContext).getWindow();
                StatusBarUtils.setStatusBarColor(activityWindow, color);
            }
        }
    }

    /**
     * Unregisters so the theme manager stops calling a detached view. The callback field is
     * cleared, so reattachment registers a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No callback can have been registered without init(), so there is nothing to unregister.
        if (!mIsInit) {
            return;
        }
        try {
            if (mThemeUpdateCallback != null) {
                ThemeManager.getInstance().unregisterChangeCallback(mThemeUpdateCallback);
                mThemeUpdateCallback = null;
            }
        } catch (Exception e) {
            UniApi.getLogger().w("NavgationbarView", e.getMessage());
        }
    }

    /**
     * Static, and holds the view only through a SoftReference, so the ThemeManager registry does
     * not keep a detached bar strongly reachable.
     */
    private static class InnerThemeUpdateCallback implements ThemeUpdateCallback {
        private SoftReference<NavBarGhostViewImpl> mOuterRef;

        public InnerThemeUpdateCallback(NavBarGhostViewImpl navgationbarView) {
            mOuterRef = new SoftReference<>(navgationbarView);
        }

        @Override
        public void onThemeUpdate() {
            // If the view was already reclaimed, the update is dropped.
            NavBarGhostViewImpl navgationbarView = mOuterRef.get();
            if (navgationbarView != null) {
                navgationbarView.updateTheme();
            }
        }
    }

    private void updateTheme() {
        // Any exception, such as a bad color string from Color.parseColor, is logged and skips all
        // remaining steps.
        try {
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            // A force-open theme switches the flag on for good, overriding an earlier
            // disableTheme().
            if (zenvelixTheme.isThemeForceOpen()) {
                mEnableTheme = true;
            }
            if (!mEnableTheme) {
                UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme invalid");
                return;
            }
            UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme effective");
            zenvelixTheme.enable();
            // Ignored in auto mode; that case is handled near the end of this method.
            setStatusBarDarkStyleMode(!zenvelixTheme.useWhiteIcon());
            if (mDefaultLeftImage != null) {
                mDefaultLeftImage.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            }
            if (mViewNavigationBackground != null) {
                // A solid theme color is set first, so the bar has a background while the theme
                // image loads.
                mViewNavigationBackground.setBackgroundColor(Color.parseColor(zenvelixTheme.getBackgroudColor()));
            }
            // Loads the theme background image asynchronously; on failure the solid color set
            // above stays.
            Phenix.instance().load(zenvelixTheme.getBackgroundImageUrl()).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // Intermediate results are skipped, so only a final drawable replaces the
                    // background.
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                        }
                        BitmapDrawable drawable = succPhenixEvent.getDrawable();
                        if (mViewNavigationBackground != null) {
                            // setBackground exists from API 16; older versions use the older
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mViewNavigationBackground.setBackground(drawable);
                            } else {
                                mViewNavigationBackground.setBackgroundDrawable(drawable);
                            }
                        }
                    }
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    return true;
                }
            }).fetch();

            if (mTitle != null) {
                mTitle.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            }
            if (mSubTitle != null) {
                mSubTitle.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            }
            if (navigationImageView != null) {
                navigationImageView.setIconColor(zenvelixTheme.getTextColor());
            }
            if (mLeftItem != null) {
                // Every TextView child of the left and right slots takes the theme text color,
                // which includes the default back arrow and icon fonts.
                for (int i = 0; i < mLeftItem.getChildCount(); i++) {
                    View view = mLeftItem.getChildAt(i);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
                    }
                }
            }
            if (mRightItem != null) {
                for (int i = 0; i < mRightItem.getChildCount(); i++) {
                    View view = mRightItem.getChildAt(i);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
                    }
                }
            }
            // In auto mode the status bar mode follows the theme: white icons give false (light),
            // otherwise true (dark).
            if (mStatusBarEnable && mStatusBarAutoStyleMode) {
                if (zenvelixTheme.useWhiteIcon()) {
                    updateStatusBarMode(false);
                } else {
                    updateStatusBarMode(true);
                }
            }
            // Only the first child of the wide middle container is themed, and only when it
            // implements IThemeImpl.
            if (mMiddleWideItem != null && mMiddleWideItem.getChildAt(0) != null &&
                    mMiddleWideItem.getChildAt(0) instanceof IThemeImpl) {
                ((IThemeImpl) mMiddleWideItem.getChildAt(0)).updateTheme(zenvelixTheme);
            }
        } catch (Exception e) {
            UniApi.getLogger().w("NavgationbarView", e.getMessage());
        }

    }

    /**
     * 禁用主题框架,跟随框架自动更新
     */
    @Override
    public void disableTheme() {
        // Only flips the flag: colors already applied stay, later item setters read the theme with
        // disable(), and updateTheme() returns early unless the theme is force-open.
        this.mEnableTheme = false;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme disable");
    }

    /**
     * 启动主题框架自动更新功能
     */
    @Override
    public void enableTheme() {
        // Only flips the flag; colors change on the next updateTheme() or item setter.
        this.mEnableTheme = true;
        UniApi.getLogger().v("NavigationBarTheme", "commonui navigationBar theme enable");
    }

    @Override
    public void setTitle(String title) {
        init();
        mTitle.setText(title);
        // Applies a color stored earlier by setTitleColor(); a later setTitleColor() call does not
        // recolor existing text.
        if (titleTextColor != null) {
            mTitle.setTextColor(Color.parseColor(titleTextColor));
        }
    }

    @Override
    public void setTitleFontSize(float fontSize) {
        if (mTitle != null) {
            // Size is in raw pixels; before init() mTitle is null and this does nothing.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    @Override
    public void setTitleFontColor(int fontColor) {
        if (mTitle != null) {
            mTitle.setTextColor(fontColor);
        }
    }

    @Override
    public void setMiddleImageTitle(String imageUrl1, String imageUrl2) {

    }

    @Override
    public void setMiddleImageTitle(Drawable drawable1, Drawable drawable2) {

    }

    @Override
    public void setMiddleImageTitle(int resId1, int resId2) {

    }

    @Override
    public void setTileShow() {
        mTitle.setVisibility(VISIBLE);
    }

    @Override
    public void setTileHide() {
        mTitle.setVisibility(GONE);
    }

    @Override
    public TextView getTilteTextView() {
        init();
        return mTitle;
    }

    @Override
    public String getTitleContent() {
        // Returns null once a custom middle view has replaced the default title.
        if (mDefaultTitle&&mTitle != null) {
            return mTitle.getText().toString();
        }
        return null;
    }

    @Override
    public void setTitleBarRangeOffset(float offset) { //表示渐变范围

    }

    /**
     * 设置标题栏随内容去透明
     */
    @Override
    public void setTitleBarImmersive(float offset) {
        // Maps an offset percentage to alpha: example, offset 40 gives 0.4, offset -40 gives 1 -
        // 0.4 = 0.6, and offset 0 takes the second branch, giving 1.0; offsets from -100 to 100
        // keep alpha within 0 to 1.
        if (offset > 0) {   //向上渐变
            float rate = offset / 100;
            mLeftItem.setAlpha(rate);
            mRightItem.setAlpha(rate);
            this.setBackgroundColor(Color.parseColor("#ffffffff"));
            mMiddleItem.setAlpha(rate);
        } else {   //向下渐变
            float rate = 1 + offset / 100;
            mLeftItem.setAlpha(rate);
            mRightItem.setAlpha(rate);
            this.setBackgroundColor(Color.parseColor("#ffffff"));
            mMiddleItem.setAlpha(rate);
        }
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableTheme) {
    }


    private void totalTransparent() {
        setAlpha(0);
    }

    @Override
    public boolean switchMiddleComponent(BaseCenterComponent component, boolean showAnim, boolean isShow) {
        return false;
    }

    @Override
    public <T extends INavBarComponent> T setComponent(Class<T> cls, NavgationbarView.ComponentType componentType) {
        return null;
    }

    @Override
    public void removeComponent(NavgationbarView.ComponentType componentType) {

    }

    @Override
    public void setComponentVisibility(NavgationbarView.ComponentType componentType, int visibility) {

    }

    @Override
    public INavBarComponent getComponent(NavgationbarView.ComponentType componentType) {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void enableTransparentBlack(boolean transparent) {

    }

    @Override
    public void enableTransparentWhite(boolean transparent) {

    }

    @Override
    public ZenvelixTabComponent setTabComponent(boolean autoSlide, ViewPager viewPager) {
        return null;
    }

    @Override
    public ZenvelixSearchComponent setSearchComponent() {
        return null;
    }

    @Override
    public ZenvelixTitleComponent setTitleComponent() {
        return null;
    }

    @Override
    public ZenvelixMsgBoxComponent showMsgBox() {
        return null;
    }

    @Override
    public void setSubTitle(String subTitle) {
        // Null leaves the previous subtitle as it was; an empty string is still set and shown.
        if (subTitle == null) {
            return;
        }
        init();
        mSubTitle.setText(subTitle);
        // Setting any subtitle makes it visible, undoing an earlier setSubTitleVisible(false).
        setSubTitleVisible(true);
        if (subTitleTextColor != null) {
            mSubTitle.setTextColor(Color.parseColor(subTitleTextColor));
        }
    }

    @Override
    public String getSubTitleContent() {
        if (mDefaultTitle&&mSubTitle != null) {
            return mSubTitle.getText().toString();
        }
        return null;
    }

    @Override
    public void setTitle(String title, String subTitle) {
        // A null subtitle keeps the old subtitle, as in setSubTitle().
        setTitle(title);
        setSubTitle(subTitle);
    }

    @Override
    public void setSubTitleVisible(boolean subTitleVisible) {
        init();
        mSubTitle.setVisibility(subTitleVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLeftItem(View leftView) {
        init();
        // Replaces whatever the slot held, including the default back arrow.
        mLeftItem.removeAllViews();
        if (leftView instanceof TextView) {
            // For text, the slot's own params are changed in place to wrap content; other view
            // types keep the slot's existing size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftItem.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mLeftItem.addView(leftView);
    }

    @Override
    public void setLeftIconFont(String icon) {
        // Empty input returns before init(), so the slot keeps its current item.
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        init();
        mLeftItem.removeAllViews();

        IconFontTextView iconFontTextView = new IconFontTextView(getContext());
        // Text starting with "&#x" is converted by UIUtils.convertUnicode into the glyph and drawn
        // at 24sp; any other text is drawn as given at 16sp.
        if (icon.startsWith("&#x")) {
            icon = UIUtils.convertUnicode(icon);
            iconFontTextView.setText(icon);
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        } else {
            iconFontTextView.setText(icon);
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        }
        // Whenever a right text color is set, the left icon is drawn black, whatever that color
        // is.
        if (rightTextColor != null) {
            iconFontTextView.setTextColor(Color.BLACK);
        }

        iconFontTextView.setGravity(Gravity.CENTER);
        mLeftItem.addView(iconFontTextView);
    }

    @Override
    public View getLeftItem() {
        if (mLeftItem != null) {
            // First child only; null when the slot is empty.
            return mLeftItem.getChildAt(0);
        }
        return null;
    }

    @Override
    public void setLeftItem(int leftImageResId) {
        init();
        mLeftItem.removeAllViews();

        ImageView leftImage = new ImageView(getContext());
        // A fixed 96 by 96 scaled-pixel box with CENTER_INSIDE, so the image is never scaled up.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ZenvelixScreenCalculate.calculateActualPixels(96), ZenvelixScreenCalculate.calculateActualPixels(96));
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftImage.setImageResource(leftImageResId);
        leftImage.setLayoutParams(lp1);
        mLeftItem.addView(leftImage);
    }

    @Override
    public void setLeftItem(Drawable leftImageDrawable) {
        init();
        mLeftItem.removeAllViews();

        ImageView leftImage = new ImageView(getContext());
        // Height is fixed at 24dp and, with adjustViewBounds, the width follows the drawable's
        // aspect ratio.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24));
        leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftImage.setAdjustViewBounds(true);
        leftImage.setImageDrawable(leftImageDrawable);
        leftImage.setLayoutParams(lp1);
        mLeftItem.addView(leftImage);
    }

    @Override
    public void resetLeftBackIcon() {
        // Does nothing before init(); the re-added arrow keeps any glyph or color change made
        // while it was in use, such as the transparent-mode glyph.
        if (mLeftItem == null) {
            return;
        }
        mLeftItem.removeAllViews();
        mLeftItem.addView(mDefaultLeftImage);
    }

    /**
     * 设置左边按钮图片，通过url加载图片
     *
     * @param imageUrl 待加载图片的url
     */
    @Override
    public void setLeftImageItem(String imageUrl) {
        init();
        mLeftItem.removeAllViews();

        // The image view loads the URL itself, so the slot shows it once loading finishes.
        ZenvelixImageView leftImage = new ZenvelixImageView(getContext());
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24));
        leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftImage.setAdjustViewBounds(true);
        leftImage.setImageUrl(imageUrl);
        leftImage.setLayoutParams(lp1);
        mLeftItem.addView(leftImage);
    }

    /**
     * 设置左边按钮文字
     */
    @Override
    public void setLeftItem(String leftItemTextItem) {
        init();
        mLeftItem.removeAllViews();
        // Empty text saves the current padding and then zeroes it, so the next non-empty call can
        // restore it.
        if (TextUtils.isEmpty(leftItemTextItem)) {
            mLeftItemPadingLeft = mLeftItem.getPaddingLeft();
            mLeftItemPadingRight = mLeftItem.getPaddingRight();
            mLeftItemPadingTop = mLeftItem.getPaddingTop();
            mLeftItemPadingBottom = mLeftItem.getPaddingBottom();

            mLeftItem.setPadding(0, 0, 0, 0);
            // Writes a width of 24 scaled pixels into the left slot's params and then applies that
            // same params object to mLayoutLeftOut.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftItem.getLayoutParams();
            layoutParams.width = ZenvelixScreenCalculate.calculateActualPixels(24);
            mLayoutLeftOut.setLayoutParams(layoutParams);
        } else {
            TextView textView = new TextView(getContext());
            // The theme is enabled or disabled per this bar's flag before its text color is read.
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (mEnableTheme) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }

            textView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            textView.setText(leftItemTextItem);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftItem.getLayoutParams();

            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mLeftItem.setLayoutParams(layoutParams);
            mLeftItem.addView(textView);
            // The margin is written after setLayoutParams into the same object, so it applies on
            // the next layout pass.
            layoutParams.leftMargin = ZenvelixScreenCalculate.calculateActualPixels(12);

            // Restores the padding saved by the last empty call, or zeros if there was none.
            mLeftItem.setPadding(mLeftItemPadingLeft, mLeftItemPadingTop, mLeftItemPadingRight, mLeftItemPadingBottom);
        }
    }

    /**
     * 设置右边按钮view或者容器view
     */
    @Override
    public void setRightItem(View rightItem) {
        init();
        // Any single view replaces the slot's content; click handling stays on the slot unless set
        // on the child.
        mRightItem.removeAllViews();
        mRightItem.addView(rightItem);
    }

    @Override
    public View getRightItem() {
        if (mRightItem != null) {
            return mRightItem.getChildAt(0);
        }
        return null;
    }

    /**
     * 设置右边按钮图片
     */
    @Override
    public void setRightItem(int rightItemImageResId) {
        init();
        mRightItem.removeAllViews();
        ImageView rightItemImageView = new ImageView(getContext());
        // A fixed 24 by 24dp image, the same size no matter what the resource's own size is.
        rightItemImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                com.taobao.trip.commonui.util.UIUtils.dip2px(getContext(), 24), com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24)));
        rightItemImageView.setImageResource(rightItemImageResId);
        mRightItem.addView(rightItemImageView);
    }

    /**
     * 设置右边按钮图片
     */
    @Override
    public void setRightItem(Drawable rightItemImageDrawable) {
        init();
        mRightItem.removeAllViews();
        ImageView rightItemImageView = new ImageView(getContext());
        // Fixed 24dp height; the width follows the drawable's aspect ratio.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24));
        rightItemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightItemImageView.setAdjustViewBounds(true);
        rightItemImageView.setLayoutParams(lp1);
        rightItemImageView.setImageDrawable(rightItemImageDrawable);
        mRightItem.addView(rightItemImageView);
    }

    /**
     * 设置右边按钮文字
     */
    @Override
    public void setRightItem(String rightItemTextItem) {
        init();
        mRightItem.removeAllViews();
        // Same save-and-zero padding scheme as setLeftItem(String), using the right padding
        // fields.
        if (TextUtils.isEmpty(rightItemTextItem)) {
            mRightItemPadingLeft = mRightItem.getPaddingLeft();
            mRightItemPadingRight = mRightItem.getPaddingRight();
            mRightItemPadingTop = mRightItem.getPaddingTop();
            mRightItemPadingBottom = mRightItem.getPaddingBottom();
            mRightItem.setPadding(0, 0, 0, 0);
        } else {
            TextView rightItemText = new TextView(getContext());
            rightItemText.setText(rightItemTextItem);
            rightItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (mEnableTheme) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }
            rightItemText.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            // The right text color, when set, overrides the theme color read just above.
            if (rightTextColor != null) {
                rightItemText.setTextColor(Color.parseColor(rightTextColor));
            }
            mRightItem.addView(rightItemText);
            // Restores the saved right padding, or zeros if nothing was saved.
            mRightItem.setPadding(mRightItemPadingLeft, mRightItemPadingTop, mRightItemPadingRight, mRightItemPadingBottom);
        }

    }

    /**
     * 设置右边照片<通过url>
     */
    @Override
    public void setRightImageItem(String rightImageItemUrl) {
        init();
        mRightItem.removeAllViews();
        ZenvelixImageView rightItemImageView = new ZenvelixImageView(getContext());
        // Fixed 24dp height; width follows the loaded image's aspect ratio.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24));
        rightItemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightItemImageView.setAdjustViewBounds(true);
        rightItemImageView.setImageUrl(rightImageItemUrl);
        rightItemImageView.setLayoutParams(lp);
        mRightItem.addView(rightItemImageView);
    }

    /**
     * 设置右边字体图标
     */
    @Override
    public void setRightIconFont(String rightIcon) {
        init();
        mRightItem.removeAllViews();

        IconFontTextView fontIconTextView = new IconFontTextView(getContext());

        // Unlike setLeftIconFont(), there is no empty check here, so rightIcon must be non-null.
        if (rightIcon.startsWith("&#x")) {
            rightIcon = UIUtils.convertUnicode(rightIcon);
            fontIconTextView.setText(rightIcon);
            fontIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        } else {
            fontIconTextView.setText(rightIcon);
            fontIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        }
        ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        if (mEnableTheme) {
            zenvelixTheme.enable();
        } else {
            zenvelixTheme.disable();
        }
        // Color priority: the theme text color, then the right text color if set, then white in
        // transparent mode.
        fontIconTextView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
        if (rightTextColor != null) {
            fontIconTextView.setTextColor(Color.parseColor(rightTextColor));
        }

        fontIconTextView.setGravity(Gravity.CENTER);
        mRightItem.addView(fontIconTextView);
        // In transparent mode the slot becomes a 30dp circle with a 12dp right margin and no
        // padding, matching the style enableTransparent(true) gives existing items.
        if (mTransparent) {
            fontIconTextView.setTextColor(Color.WHITE);
            mRightItem.setBackgroundResource(R.drawable.titlebar_circle_bg);
            // The params are changed in place and applied on the next layout pass.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRightItem.getLayoutParams();
            if (params != null) {
                params.rightMargin = Utils.dip2px(getContext(), 12);
                params.height = Utils.dip2px(getContext(), 30);
                params.width = Utils.dip2px(getContext(), 30);
            }
            mRightItem.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public View getThirdItem() {
        if (mThirdItem != null) {
            // First child only; null when the slot is empty.
            return mThirdItem.getChildAt(0);
        }
        return null;
    }

    @Override
    public void setThirdIconFont(String thirdIcon) {
        init();
        mThirdItem.removeAllViews();
        // Every third-slot setter unhides the slot, since it may start out GONE.
        if (mThirdItem.getVisibility() == GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        IconFontTextView fontIconTextView = new IconFontTextView(getContext());

        // Same glyph conversion and 24sp / 16sp sizing as the right icon font.
        if (thirdIcon.startsWith("&#x")) {
            thirdIcon = UIUtils.convertUnicode(thirdIcon);
            fontIconTextView.setText(thirdIcon);
            fontIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        } else {
            fontIconTextView.setText(thirdIcon);
            fontIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        }
        ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
        if (mEnableTheme) {
            zenvelixTheme.enable();
        } else {
            zenvelixTheme.disable();
        }
        fontIconTextView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
        if (rightTextColor != null) {
            fontIconTextView.setTextColor(Color.parseColor(rightTextColor));
        }

        fontIconTextView.setGravity(Gravity.CENTER);
        mThirdItem.addView(fontIconTextView);
        // The same transparent circle styling as setRightIconFont(), applied to the third slot.
        if (mTransparent) {
            fontIconTextView.setTextColor(Color.WHITE);
            mThirdItem.setBackgroundResource(R.drawable.titlebar_circle_bg);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mThirdItem.getLayoutParams();
            if (params != null) {
                params.rightMargin = Utils.dip2px(getContext(), 12);
                params.height = Utils.dip2px(getContext(), 30);
                params.width = Utils.dip2px(getContext(), 30);
            }
            mThirdItem.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setThirdItem(int thirdImageItemResId) {
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        ImageView thirdImageItemImageView = new ImageView(getContext());
        // A fixed 24 by 24dp image, as in setRightItem(int).
        thirdImageItemImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                com.taobao.trip.commonui.util.UIUtils.dip2px(getContext(), 24), com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24)));
        thirdImageItemImageView.setImageResource(thirdImageItemResId);
        mThirdItem.addView(thirdImageItemImageView);
    }

    @Override
    public void setThirdItem(Drawable thirdItemImageDrawable) {
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        ImageView thirdImageItemImageView = new ImageView(getContext());
        // Fixed 24dp height; width follows the drawable's aspect ratio.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24));
        thirdImageItemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thirdImageItemImageView.setAdjustViewBounds(true);
        thirdImageItemImageView.setLayoutParams(lp1);
        thirdImageItemImageView.setImageDrawable(thirdItemImageDrawable);
        mThirdItem.addView(thirdImageItemImageView);
    }

    @Override
    public void setThirdItem(String thirdTextItem) {
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        // An empty value stores the right slot's padding into the shared right padding fields and
        // zeroes the third slot's padding.
        if (TextUtils.isEmpty(thirdTextItem)) {
            mRightItemPadingLeft = mRightItem.getPaddingLeft();
            mRightItemPadingRight = mRightItem.getPaddingRight();
            mRightItemPadingTop = mRightItem.getPaddingTop();
            mRightItemPadingBottom = mRightItem.getPaddingBottom();
            mThirdItem.setPadding(0, 0, 0, 0);
        } else {
            TextView thirdImageItemText = new TextView(getContext());
            thirdImageItemText.setText(thirdTextItem);
            thirdImageItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (mEnableTheme) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }
            thirdImageItemText.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            if (rightTextColor != null) {
                thirdImageItemText.setTextColor(Color.parseColor(rightTextColor));
            }
            mThirdItem.addView(thirdImageItemText);
            // The third slot takes the padding last saved from the right slot; example: right
            // padding (8, 0, 8, 0) saved earlier means this text gets the same padding.
            mThirdItem.setPadding(mRightItemPadingLeft, mRightItemPadingTop, mRightItemPadingRight, mRightItemPadingBottom);
        }

    }

    @Override
    public void setThirdItem(View view) {
        // Shows the slot and replaces its child with the given view.
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        mThirdItem.addView(view);
    }

    @Override
    public void setThirdImageItem(String thirdImageItemUrl) {
        init();
        mThirdItem.removeAllViews();
        if (mThirdItem.getVisibility() == GONE) {
            mThirdItem.setVisibility(VISIBLE);
        }
        ZenvelixImageView thirdImageItemImageView = new ZenvelixImageView(getContext());
        // Fixed 24dp height; width follows the loaded image's aspect ratio.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, com.taobao.trip.commonui.widget.UIUtils.dip2px(getContext(), 24));
        thirdImageItemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thirdImageItemImageView.setAdjustViewBounds(true);
        thirdImageItemImageView.setImageUrl(thirdImageItemUrl);
        thirdImageItemImageView.setLayoutParams(lp);
        mThirdItem.addView(thirdImageItemImageView);
    }

    @Override
    public void removeThirdItem() {
        init();
        // Clears the children but leaves the slot's visibility and background as they were.
        if (mThirdItem != null) {
            mThirdItem.removeAllViews();
        }
    }

    @Override
    public void setThirdItemClickListener(OnSingleClickListener onClickListener) {
        init();
        // The listener goes on the slot container, so the whole slot area responds.
        mThirdItem.setOnClickListener(onClickListener);
    }

    @Override
    public void removeRightItem() {
        init();
        // Clears the children; the slot's padding and background stay.
        if (mRightItem != null) {
            mRightItem.removeAllViews();
        }
    }

    @Override
    public void setMiddleItem(View view) {
        // Marks the title as replaced, so the default title getters return null from now on.
        mDefaultTitle = false;
        init();
        // Both middle containers are cleared so only this view shows in the center.
        mMiddleWideItem.removeAllViews();
        mMiddleItem.removeAllViews();
        mMiddleItem.addView(view);
    }

    @Override
    public void setMiddleItem(String middleTextItem) {
        init();
        // Clears only the narrow container; empty text leaves it empty, and mDefaultTitle is not
        // changed.
        mMiddleItem.removeAllViews();
        if (!TextUtils.isEmpty(middleTextItem)) {
            TextView textView = new TextView(getContext());
            textView.setText(middleTextItem);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            // The theme is enabled or disabled per this bar's flag before its text color is read.
            ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
            if (mEnableTheme) {
                zenvelixTheme.enable();
            } else {
                zenvelixTheme.disable();
            }
            textView.setTextColor(Color.parseColor(zenvelixTheme.getTextColor()));
            mMiddleItem.addView(textView);
        }
    }

    @Override
    public void setMiddleItem(String middleTextItem, String textColor) {
        init();
        mMiddleItem.removeAllViews();
        if (!TextUtils.isEmpty(middleTextItem)) {
            TextView textView = new TextView(getContext());
            textView.setText(middleTextItem);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            // The caller's color is used as given; a string Color.parseColor cannot read throws.
            textView.setTextColor(Color.parseColor(textColor));
            mMiddleItem.addView(textView);
        }
    }

    @Override
    public void setMiddleItem(String title, String titleColor, String subtitle, String subTitleColor) {
        init();
        mMiddleItem.removeAllViews();
        // An empty title adds nothing, even when a subtitle is given.
        if (!TextUtils.isEmpty(title)) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView mainTitleView = new TextView(getContext());
            mainTitleView.setText(title);
            // Title: 18sp on one line, at most 8 ems wide, with an ellipsis at the end; subtitle:
            // 11sp, at most 12 ems, centered below the title.
            mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mainTitleView.setLines(1);
            mainTitleView.setMaxEms(8);
            mainTitleView.setEllipsize(TextUtils.TruncateAt.END);

            if (!TextUtils.isEmpty(titleColor)) {
                mainTitleView.setTextColor(Color.parseColor(titleColor));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            layout.addView(mainTitleView, lp);
            if (!TextUtils.isEmpty(subtitle)) {
                TextView subTitleView = new TextView(getContext());
                subTitleView.setText(subtitle);
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                subTitleView.setLines(1);
                subTitleView.setMaxEms(12);
                subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(subTitleColor)) {
                    subTitleView.setTextColor(Color.parseColor(subTitleColor));
                }
                LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                slp.gravity = Gravity.CENTER_HORIZONTAL;
                layout.addView(subTitleView, slp);
            }
            mMiddleItem.addView(layout);
        }
    }


    @Override
    public void setMiddleItem(int middleImageItemWidthResId) {
        // Resolves the resource to a drawable and reuses the drawable overload.
        setMiddleItem(getResources().getDrawable(middleImageItemWidthResId));
    }

    @Override
    public void setMiddleItem(Drawable middleImageItemWidthResId) {
        init();
        mMiddleItem.removeAllViews();

        ZenvelixImageView middleImageViewItem = new ZenvelixImageView(getContext());
        // Fixed 50 scaled-pixel height; width follows the drawable's aspect ratio.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZenvelixScreenCalculate.calculateActualPixels(50));
        middleImageViewItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        middleImageViewItem.setAdjustViewBounds(true);
        middleImageViewItem.setImageDrawable(middleImageItemWidthResId);
        middleImageViewItem.setLayoutParams(lp2);
        mMiddleItem.addView(middleImageViewItem);
    }

    /**
     * 通过url加载中间图片，传入的图片
     */
    @Override
    public void setMiddleImageItem(String middleImageItemUrl) {
        init();
        mMiddleItem.removeAllViews();

        ZenvelixImageView middleImageViewItem = new ZenvelixImageView(getContext());
        // Fixed 50 scaled-pixel height; width follows the loaded image's aspect ratio.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZenvelixScreenCalculate.calculateActualPixels(50));
        middleImageViewItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        middleImageViewItem.setAdjustViewBounds(true);
        middleImageViewItem.setImageUrl(middleImageItemUrl);
        middleImageViewItem.setLayoutParams(lp2);
        mMiddleItem.addView(middleImageViewItem);
    }

    @Override
    public void setMiddleWrapperComponent(BaseCenterComponent componentView) {
        // Component views go into the wide container, where updateTheme() can reach them.
        setMiddleWideItem(componentView.getView());
    }

    /**
     * 获取中间区域容器子控件
     */
    @Override
    public View getMiddleItem() {
        if (mMiddleItem != null) {
            // First child of the narrow container only; a wide item is read with
            // getMiddleWideItem().
            return mMiddleItem.getChildAt(0);
        }
        return null;

    }

    @Override
    public void setMiddleWideItem(View middleView) {
        mDefaultTitle = false;
        init();
        mMiddleItem.removeAllViews();
        mMiddleWideItem.removeAllViews();
        // A themed view gets the theme right away when themes are on; later changes reach it
        // through updateTheme(), which looks only at the first child.
        if (mEnableTheme && middleView != null) {
            if (middleView instanceof IThemeImpl) {
                ThemeManager.ZenvelixTheme zenvelixTheme = ThemeManager.getInstance().getZenvelixTheme(getContext());
                ((IThemeImpl) middleView).updateTheme(zenvelixTheme);
            }
        }
        mMiddleWideItem.addView(middleView);
    }

    /**
     * 获取宽中间区域容器子控件
     */
    @Override
    public View getMiddleWideItem() {
        if (mMiddleWideItem != null) {
            return mMiddleWideItem.getChildAt(0);
        }
        return null;

    }

    /**
     * 设置左1可点击区域点击事件
     */
    @Override
    public void setLeftItemClickListener(OnSingleClickListener leftClickListener) {
        init();
        // The listener goes on the outer left container, not on the current child, so it stays in
        // place when the child is replaced.
        this.onLeftSingleClickListener = leftClickListener;
        mLayoutLeftOut.setOnClickListener(leftClickListener);

    }

    @Override
    public void setLeftComponent(AbstractLayoutComponent componentView) {
        setLeftItem(componentView.getView());
    }

    @Override
    public void setLeftComponentWidth(int leftItemWidth) {
        // Installs a fresh params object, so rules or margins the slot had from its layout are
        // replaced; height matches the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftItem.setLayoutParams(layoutParams);
    }

    /**
     * 设置子控件的点击事件（leftItem.getChild(0)），没有子控件时设置大区域
     */
    @Override
    public void setLeftChildItemClickListener(OnSingleClickListener leftChildClickListener) {
        init();
        // Uses the current child when there is one, else the outer container; a child added later
        // does not get the listener.
        if (mLeftItem.getChildAt(0) != null) {
            mLeftItem.getChildAt(0).setOnClickListener(leftChildClickListener);
        } else {
            mLayoutLeftOut.setOnClickListener(leftChildClickListener);
        }
    }

    /**
     * 设置右1点击事件
     */
    @Override
    public void setRightItemClickListener(OnSingleClickListener rightClickListener1) {
        init();
        // Listens on the slot container.
        mRightItem.setOnClickListener(rightClickListener1);
    }

    /**
     * 设置子控件的点击事件（RightItem.getChild(0)），没有子控件时设置大区域
     */
    @Override
    public void setRightChildItemClickListener(OnSingleClickListener rightChildClickListener) {
        init();
        // Uses the current child when there is one, else the slot container.
        if (mRightItem.getChildAt(0) != null) {
            mRightItem.getChildAt(0).setOnClickListener(rightChildClickListener);
        } else {
            mRightItem.setOnClickListener(rightChildClickListener);
        }
    }

    /**
     * 设置中间事件监听器
     */
    @Override
    public void setMiddleItemClickListener(OnSingleClickListener middleClickListener) {
        init();
        // Only the narrow middle container gets the listener; the wide one uses
        // setMiddleWideItemClickListener().
        mMiddleItem.setOnClickListener(middleClickListener);
    }

    @Override
    public void setMiddleComponent(BaseCenterComponent component) {
        // Goes into the narrow container and clears both, like setMiddleItem(View).
        setMiddleItem(component.getView());
    }

    @Override
    public void setMiddleWideItemClickListener(OnSingleClickListener middleClickListener) {
        init();
        mMiddleWideItem.setOnClickListener(middleClickListener);
    }

    @Override
    public void setRightComponent(AbstractLayoutComponent componentView) {
        // addView gives the child default params when it has none, so they exist here and the
        // width is set in place after adding.
        setRightItem(componentView.getView());
        componentView.getView().getLayoutParams().width = componentView.getViewWidth();
    }

    @Override
    public void setThirdComponent(AbstractLayoutComponent componentView) {
        setThirdItem(componentView.getView());
        // Same as setRightComponent() but for the third slot, which also gets unhidden.
        componentView.getView().getLayoutParams().width = componentView.getViewWidth();
    }

    @Override
    public void showLeftBack(OnSingleClickListener clickListener) {
        // Also works before init(): the reset returns early, then init() inside the listener
        // setter adds the default arrow.
        resetLeftBackIcon();
        setLeftItemClickListener(clickListener);

    }

    @Override
    public void setTitleColor(String color) {
        // Only stored; setTitle() applies it on its next call.
        this.titleTextColor = color;
    }

    @Override
    public void setSubTitleColor(String color) {
        // Only stored; setSubTitle() applies it on its next non-null call.
        this.subTitleTextColor = color;
    }

    @Override
    public void setRightTextColor(String color) {
        // Only stored; used by later right, third and icon setters and by
        // enableTransparent(false).
        this.rightTextColor = color;
    }

    @Override
    public void setIsShowDivider(boolean val) {
        // Only stored; init() reads it, so it has effect only before the first init().
        this.isShowDivider = val;
    }

    @Override
    public void setDividerColor(String color) {
        // Needs init() to have run; an unreadable color string throws from Color.parseColor.
        mDivider.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }

    @Override
    public OnSingleClickListener getLeftClickListener() {
        // Null until setLeftItemClickListener() is called.
        return onLeftSingleClickListener;
    }

    /**
     * 设置左边按钮点击
     */
    @Override
    public void setLeftClickEnable(boolean enable) {
        // Both the slot and its outer container are toggled, since listeners may sit on either.
        if (mLeftItem != null) {
            mLeftItem.setClickable(enable);
        }
        if (mLayoutLeftOut != null) {
            mLayoutLeftOut.setClickable(enable);
        }
    }

    /**
     * 设置右边按钮点击
     */
    @Override
    public void setRightClickEnable(boolean enable) {
        // TextView children turn grey when disabled, with a 0x66 alpha, and full grey when
        // enabled; other views keep their look.
        if (mRightItem != null) {
            mRightItem.setClickable(enable);
        }
        for (int i = 0; i < mRightItem.getChildCount(); i++) {
            if (mRightItem.getChildAt(i) instanceof TextView) {
                if (!enable) {
                    ((TextView) mRightItem.getChildAt(i)).setTextColor(Color.parseColor("#663d3d3d"));
                } else {
                    ((TextView) mRightItem.getChildAt(i)).setTextColor(Color.parseColor("#3d3d3d"));
                }
            }
        }
    }

    /**
     * 设置背景类型： zenvelix(fliggy主题)，white（白色），black（黑色）
     */
    @Override
    public void setBackgroundType(NavgationbarView.BackgorundType backgroundType) {
        // When init() has already run, it returns at once and the new background is not drawn; the
        // value is still used by enableTransparent(false) and by theme registration on a later
        // attach.
        this.mBackgorundType = backgroundType;
        init();
    }

    @Override
    public void setBackgroundType(NavgationbarView.BackgroundType backgroundType) {
        // Converts by enum constant name, so both enums must have the same names or valueOf
        // throws.
        this.mBackgorundType = NavgationbarView.BackgorundType.valueOf(backgroundType.name());
        init();
    }

    @Override
    public NavgationbarView.BackgroundType getBackgroundType() {
        // Same name-based conversion back to the public enum.
        return NavgationbarView.BackgroundType.valueOf(mBackgorundType.name());
    }

    @Override
    public void setHideNavigationView() {
        // Visibility is changed only when the layout holds a navigation image view.
        init();
        if (navigationImageView != null) {
            navigationImageView.setVisibility(GONE);
        }
    }

    @Override
    public void setShowNavigationView() {
        init();
        if (navigationImageView != null) {
            navigationImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 添加NavigationItemList
     */
    @Override
    public void addNavigationItemList(List<NavigationPopupItem> mList) {
        // Does not call init(), so before init() the list is dropped silently.
        if (navigationImageView != null) {
            navigationImageView.addItemList(mList);
        }
    }

    /**
     * 添加NavigationItem
     */
    @Override
    public void addNavigationItem(NavigationPopupItem mNavigationPopupItem) {
        // Does not call init(), so before init() the item is dropped silently.
        if (navigationImageView != null) {
            navigationImageView.addItem(mNavigationPopupItem);
        }
    }

    /**
     * 设置NavigationItem点击事件
     */
    @Override
    public void setOnNavItemListener(NavigationPopup.OnItemOnClickListener tempOnItemOnClickListener) {
        // Runs init() first so the navigation image view is bound.
        init();
        navigationImageView.setItemOnClickListener(tempOnItemOnClickListener);
    }

    /**
     * 设置Navigation颜色
     */
    @Override
    public void setNavigationIconColor(String color) {
        // Needs init() to have run, since the view is used without a null check.
        navigationImageView.setIconColor(color);
    }

    @Override
    public int getTotalHeight() {
        // Returns the stored value; see the field.
        return totalHeight;
    }

    /**
     * 启用透明效果
     */
    @Override
    public void enableTransparent(boolean transparent) {
        // Repeating the current state does nothing, so colors already changed by the caller are
        // not reset.
        if (mTransparent == transparent) {
            return;
        }
        init();
        this.mTransparent = transparent;
        if (mTransparent) {
            // With the theme off, theme updates return early while transparent, unless the theme
            // is force-open.
            disableTheme();
            // No longer consuming touches, the transparent bar lets them reach the content beneath
            // it.
            setClickable(false);
            setBackgroundAlpha(0);
            setTileHide();
            setNavigationIconColor("#ffffff");

            if (getLeftItem() != null && getLeftItem() instanceof TextView) {
                // The default back arrow switches to a different glyph for the transparent look.
                if (getLeftItem() == mDefaultLeftImage) {
                    mDefaultLeftImage.setText(R.string.icon_fanhuijiantouxiangqingye);
                }
                ((TextView) getLeftItem()).setTextColor(Color.WHITE);
                mLeftItem.setBackgroundResource(R.drawable.titlebar_circle_bg);
            }
            // Only TextView children (text and icon fonts) get white text and a circled
            // background; images are left as they are.
            if (getRightItem() != null && getRightItem() instanceof TextView) {
                ((TextView) getRightItem()).setTextColor(Color.WHITE);
                mRightItem.setBackgroundResource(R.drawable.titlebar_circle_bg);
            }

            if (getThirdItem() != null && getThirdItem() instanceof TextView) {
                ((TextView) getThirdItem()).setTextColor(Color.WHITE);
                mThirdItem.setBackgroundResource(R.drawable.titlebar_circle_bg);
            }

            // The menu icon is switched only while it is visible.
            if (navigationImageView != null && navigationImageView.getVisibility() == View.VISIBLE) {
                navigationImageView.enableTransparent(mTransparent);
                navigationImageView.setIconColor("#ffffffff");
            }

        } else {
            enableTheme();
            setClickable(true);
            setBackgroundAlpha(1);
            setTileShow();
            // Restore color: the right text color when set, otherwise "#3d3d3d", used for all
            // three slots and the menu icon.
            String leftItemTextColor = rightTextColor;
            if (TextUtils.isEmpty(leftItemTextColor)) {
                leftItemTextColor = "#3d3d3d";
            }

            // The background is rebuilt by type, as in init(), since transparent mode only faded
            // it.
            if (mViewNavigationBackground != null) {
                if (mBackgorundType == NavgationbarView.BackgorundType.ZENVELIX) {
                    mViewNavigationBackground.setBackgroundResource(R.drawable.bg_navbar);
                } else if (mBackgorundType == NavgationbarView.BackgorundType.WHITE) {
                    mViewNavigationBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                } else if (mBackgorundType == NavgationbarView.BackgorundType.BLACK) {
                    mViewNavigationBackground.setBackgroundColor(Color.parseColor("#000000"));
                }
            }
            // Resource 0 removes the circled backgrounds set in transparent mode.
            mLeftItem.setBackgroundResource(0);
            if (getLeftItem() != null && getLeftItem() instanceof TextView) {
                ((TextView) getLeftItem()).setTextColor(Color.parseColor(leftItemTextColor));
            }
            mRightItem.setBackgroundResource(0);
            if (getRightItem() != null && getRightItem() instanceof TextView) {
                ((TextView) getRightItem()).setTextColor(Color.parseColor(leftItemTextColor));
            }
            mThirdItem.setBackgroundResource(0);
            if (getThirdItem() != null && getThirdItem() instanceof TextView) {
                ((TextView) getThirdItem()).setTextColor(Color.parseColor(leftItemTextColor));
            }
            navigationImageView.enableTransparent(mTransparent);
            navigationImageView.setIconColor(leftItemTextColor);

            // Runs last so that, when themes are on, theme colors win over the restore colors set
            // above.
            updateTheme();
        }
    }

    /**
     * 展示Menu
     */
    @Override
    public void showMenu() {
        if (navigationImageView != null) {
            // The popup is shown relative to this bar.
            navigationImageView.showPopup(this);
        }
    }

    /**
     * 隐藏Menu
     */
    @Override
    public void hideMenu() {
        if (navigationImageView != null) {
            // Does nothing when the layout has no navigation image view.
            navigationImageView.hidePopup();
        }
    }

}
