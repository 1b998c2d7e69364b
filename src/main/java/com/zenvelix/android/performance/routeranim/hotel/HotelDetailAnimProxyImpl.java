/*
 * Morphs a list item into a detail page on entry and reverses the morph on exit. On the list side,
 * fillAnimArgsDx renders the tapped item's template and caches the view in a shared pool under a
 * fixed biz key. It also writes the item's window position, size and template identity into a
 * nested bundle. On the detail side, enableTranslucentTheme and init read that bundle back; init
 * takes the cached card, wraps the page's views in a new FrameLayout and starts an animation that
 * grows a clip rect from the item's bounds to the full window while cross-fading card and content.
 * startExitAnim reuses the fields saved by init to shrink the clip back, then removes the card and
 * clears the pool; missing arguments, a cache miss or a zero size skip the animation and report
 * finish at once.
 */
package com.zenvelix.android.performance.routeranim.hotel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.routeranim.DetailEnterAnimCallBack;
import com.zenvelix.android.performance.routeranim.DetailExitAnimCallBack;
import com.zenvelix.android.performance.routeranim.IDetailAnimProxy;
import com.zenvelix.android.performance.routeranim.TranslucentUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.asyncrender.DXViewPoolManager;
import com.taobao.android.dinamicx.asyncrender.ViewContext;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

/**
 * Holds per-page state: init writes the rect and views that startExitAnim later reads, so one
 * instance must serve both calls for the same activity.
 */
public class HotelDetailAnimProxyImpl implements IDetailAnimProxy {

    private static final String TAG = "HotelDetailAnimProxyImpl";
    /**
     * Both durations are in milliseconds, as Animation.setDuration expects.
     */
    private final int ENTER_DURATION = 300;
    private final int EXIT_DURATION = 250;
    /**
     * Pool key shared by three steps: caching in fillAnimArgsDx, obtaining in init, and clearing
     * after the exit animation.
     */
    private final static String BIZ_TYPE = "hotel_l2d_pre_load_temp";//LIST2DETAIL
    /**
     * The nested bundle under this key is the signal for the whole feature; without it the window
     * stays opaque and init finishes immediately.
     */
    private final static String INTENT_KEY_L2D_ARGS = "hotel_l2d_anim_args";
    private final static String INTENT_KEY_LT_X = "left_top_x";
    private final static String INTENT_KEY_LT_Y = "left_top_y";
    private final static String INTENT_KEY_WIDTH = "view_width";
    private final static String INTENT_KEY_HEIGHT = "view_height";
    private final static String INTENT_DX_TEMP_NAME = "temp_name";
    private final static String INTENT_DX_TEMP_VERSION = "temp_version";
    /**
     * Item rect in window coordinates from the list page; a width or height of zero or less
     * disables both animations.
     */
    private int locationX = 0;
    private int locationY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Factor 1.8 makes the motion start slowly and speed up toward the end.
     */
    private Interpolator mEnterInterpolator = new AccelerateInterpolator(1.8f);
    private Interpolator mExitInterpolator = new AccelerateInterpolator(1.8f);
    /**
     * Wrapper that receives every original child of the decor root so the page content can be
     * faded and shifted as one view.
     */
    private FrameLayout contentView;
    private ViewGroup rootView;
    /**
     * Pre-rendered card taken from the pool; it sits behind contentView and stands in for the list
     * item during both animations.
     */
    private DXRootView fromCacheView;
    private DetailEnterAnimCallBack mEnterAnimCallBack;

    @Override
    public void enableTranslucentTheme(Activity activity, Bundle bundle) {
        Bundle l2dArgs = bundle.getBundle(INTENT_KEY_L2D_ARGS);
        if (l2dArgs == null) {
            return;
        }
        TranslucentUtils.convertToTranslucent(activity);
        // Passing 0 for both resources turns off the system transition so only the custom clip
        // animation is seen.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void fillAnimArgsDx(Bundle bundle, DXRuntimeContext dxRuntimeContext) {
        // If either config gate is off, nothing is cached and no nested bundle is written, so the
        // detail page skips the animation.
        if (!PagePerformanceKit.getInstance().getConfigCenter().isFunctionEnable(dxRuntimeContext.getContext()))
        {
            return;
        }
        if (!PagePerformanceKit.getInstance().getConfigCenter().isAnimEnable("hotel_v5"))
        {
            return;
        }

        try {
            // pre-render the list item template so the detail page can reuse it during the enter animation
            DXRootView rootView = dxRuntimeContext.getEngineContext().getEngine().createView(dxRuntimeContext.getContext(), dxRuntimeContext.getDxTemplateItem()).result;
            // Binds a JSONObject built from the item's data into the fresh view so the cached card
            // shows the same content as the tapped item.
            rootView = dxRuntimeContext.getEngineContext().getEngine().renderTemplate(rootView, new JSONObject(dxRuntimeContext.getData())).result;
            // Cached under the template's name and version, which init later uses to look the view
            // up.
            DXViewPoolManager.getInstance().cacheV3View(rootView, dxRuntimeContext.getDxTemplateItem(), BIZ_TYPE);
        }catch (Throwable t)
        {
            UniApi.getLogger().e(TAG,t);
            // On failure no position arguments are written, so the detail page takes the
            // no-animation path.
            return;
        }

        // This local rootView is the list item's own view, not the decor root field used by the
        // animations.
        View rootView = dxRuntimeContext.getRootView();
        Bundle args = new Bundle();
        int[] outLocation = new int[2];
        // Window coordinates match the space of the later clip math, which measures against screen
        // width and full activity height.
        rootView.getLocationInWindow(outLocation);
        args.putInt(INTENT_KEY_LT_X, outLocation[0]);
        args.putInt(INTENT_KEY_LT_Y, outLocation[1]);
        args.putInt(INTENT_KEY_WIDTH, rootView.getWidth());
        args.putInt(INTENT_KEY_HEIGHT, rootView.getHeight());
        args.putString(INTENT_DX_TEMP_NAME, dxRuntimeContext.getDxTemplateItem().name);
        args.putLong(INTENT_DX_TEMP_VERSION, dxRuntimeContext.getDxTemplateItem().version);
        bundle.putBundle(INTENT_KEY_L2D_ARGS, args);
    }

    @Override
    public void init(Activity activity, Bundle savedInstanceState, DetailEnterAnimCallBack callBack) {
        // Stored before any early return so every path through onEnterAnimFinish can notify the
        // caller.
        mEnterAnimCallBack = callBack;
        if (savedInstanceState == null) {
            // A null activity means convertFromTranslucent is skipped; enableTranslucentTheme does
            // not convert the window when the nested bundle is absent either.
            onEnterAnimFinish(null);
            return;
        }

        Bundle l2dArgs = savedInstanceState.getBundle(INTENT_KEY_L2D_ARGS);
        if (l2dArgs == null) {
            onEnterAnimFinish(null);
            return;
        }

        DXTemplateItem dxTemplateItem = new DXTemplateItem();
        dxTemplateItem.name = l2dArgs.getString(INTENT_DX_TEMP_NAME);
        dxTemplateItem.version = l2dArgs.getLong(INTENT_DX_TEMP_VERSION);
        // The name and version pair must match what fillAnimArgsDx cached, or the lookup returns
        // null.
        fromCacheView = DXViewPoolManager.getInstance().obtainV3View(activity, dxTemplateItem, BIZ_TYPE);
        if (fromCacheView == null) {
            // Passing the activity undoes the translucency set by enableTranslucentTheme, since no
            // morph will cover the list behind.
            onEnterAnimFinish(activity);
            return;
        }

        locationX = l2dArgs.getInt(INTENT_KEY_LT_X, 0);
        locationY = l2dArgs.getInt(INTENT_KEY_LT_Y, 0);
        viewWidth = l2dArgs.getInt(INTENT_KEY_WIDTH, 0);
        viewHeight = l2dArgs.getInt(INTENT_KEY_HEIGHT, 0);
        contentView = new FrameLayout(activity);
        rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // move the decor view's children into a wrapper so they can be animated together
        View child;
        // Always removing index 0 until empty moves the children in their original order, keeping
        // their draw order inside the wrapper.
        while (rootView.getChildCount() > 0){
            child = rootView.getChildAt(0);
            rootView.removeViewAt(0);
            contentView.addView(child, child.getLayoutParams());
        }
        // The wrapper fills the decor root; the card is then inserted at index 0 so it draws
        // beneath the page content.
        rootView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fromCacheView != null) {
            // Starts invisible; the enter animation only gives it alpha once interpolated time
            // passes 0.1, so at 0.11 it appears at about 0.89 and then fades out.
            fromCacheView.setAlpha(0);
            rootView.addView(fromCacheView, 0);
        }

        startEnterAnim(activity);

    }

    private void startEnterAnim(final Activity activity) {
        // Zero or negative sizes cannot define a start rect, so the page is shown without
        // animating.
        if (viewWidth <=0 || viewHeight <=0) {
            onEnterAnimFinish(activity);
            return;
        }
        // Each start value is an offset from the final edge, and each frame computes edge = end −
        // start × (1 − t). With locationX 40, viewWidth 300 and screen width 1080: startLeft −40
        // and startRight 740 give left 40 and right 340 at t = 0, matching the item, then 0 and
        // 1080 at t = 1.
        final int startLeft = 0 - locationX;
        final int endLeft = 0;
        final int startRight = (int) UIUtils.getScreenWidth(activity) - (locationX+ viewWidth);
        final int endRight = (int) UIUtils.getScreenWidth(activity);
        final int startTop = 0 - locationY;
        final int endTop = 0;
        final int endBottom =  ScreenUtils.getFullActivityHeight(contentView.getContext());
        // Same scheme vertically: at t = 0 the bottom edge is fullHeight − startBottom = locationY
        // + viewHeight, the item's bottom.
        final int startBottom = (endBottom - (locationY + viewHeight));
        final Rect clipBounds = new Rect();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // View.setClipBounds needs API 18, so older devices show the content directly and
                // finish without the morph.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    contentView.setAlpha(1f);
                    fromCacheView.setAlpha(0.0f);
                    onEnterAnimFinish(activity);
                    return;
                }
                try {
                    clipBounds.left = endLeft - (int) (startLeft * (1.0f - interpolatedTime));
                    clipBounds.right = endRight - (int) (startRight * (1.0f - interpolatedTime));
                    clipBounds.top = endTop - (int) (startTop * (1.0f - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (startBottom * (1.0f - interpolatedTime));
                    rootView.setClipBounds(clipBounds);
                    // Moves the content down with the clip's top edge so the page appears to grow
                    // out of the item's position.
                    contentView.setTranslationY(clipBounds.top);

                    int w = clipBounds.right - clipBounds.left;
                    // Centres the card horizontally inside the current clip width; at t = 0 the
                    // width equals viewWidth, so x equals the left edge and the card sits exactly
                    // where the list item was.
                    int x = clipBounds.left + (w - viewWidth) / 2;
                    fromCacheView.setTranslationX(x);
                    fromCacheView.setTranslationY(clipBounds.top);
                    // Content fades in linearly with interpolated time while the card fades out.
                    contentView.setAlpha(1.0f * interpolatedTime);
                    if(interpolatedTime > 0.1){
                        fromCacheView.setAlpha(1 *  (1.0f - interpolatedTime) );
                    }
                    // Forwards each frame to the caller; its exceptions are logged so they cannot
                    // interrupt the clip update.
                    if (mEnterAnimCallBack != null) {
                        try {
                            mEnterAnimCallBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable th) {
                            UniApi.getLogger().e(TAG,th);
                        }
                    }

                } catch (Throwable t1) {
                    // After a failed frame the last frame still runs the finish steps, so
                    // translucency is reset and the caller is told the animation ended.
                    try {
                        UniApi.getLogger().e(TAG,t1);
                    }finally{
                        if (interpolatedTime >= 1.0f) {
                            onEnterAnimFinish(activity);
                            if(rootView != null){
                                rootView.setBackgroundColor(Color.WHITE);
                            }
                        }

                    }
                    return;
                }
                if (interpolatedTime >= 1.0f) {
                    onEnterAnimFinish(activity);
                    if(rootView == null){
                        return;
                    }
                    // Once the morph has covered the window, the decor root gets a white
                    // background.
                    rootView.setBackgroundColor(Color.WHITE);
                }
            }
        };
        animation.setDuration(ENTER_DURATION);
        animation.setInterpolator(mEnterInterpolator);
        contentView.startAnimation(animation);
    }

    /**
     * Shared end step for init and the enter animation: restores an opaque window when given an
     * activity, then notifies the stored callback, logging any exception it throws.
     */
    private void onEnterAnimFinish(Activity activity) {
        if (activity != null) {
            TranslucentUtils.convertFromTranslucent(activity);
        }
        if (mEnterAnimCallBack != null) {
            try {
                mEnterAnimCallBack.onAnimFinish();
            } catch (Throwable t) {
                UniApi.getLogger().e(TAG,t);
            }
        }
    }

    @Override
    public void startExitAnim(final Activity activity, final DetailExitAnimCallBack callBack) {
        // Exit reuses the rect and card captured by init; without them the caller is told at once
        // that the animation is done.
        if (viewWidth <=0 || viewHeight <=0) {
            if (callBack != null) {
                try {
                    callBack.onAnimFinish();
                } catch (Throwable t2) {
                    UniApi.getLogger().e(TAG,t2);
                }
            }
            return;
        }
        if (fromCacheView == null) {
            if (callBack != null) {
                try {
                    callBack.onAnimFinish();
                } catch (Throwable t2) {
                    UniApi.getLogger().e(TAG,t2);
                }
            }
            return;
        }
        // The window becomes translucent again so the list page shows through as the clip shrinks.
        TranslucentUtils.convertToTranslucent(activity);
        // Exit runs the edges the other way, edge = end + start × t. With locationX 40 and
        // viewWidth 300 on a 1080-wide screen, startLeft 40 and startRight −740 move the clip from
        // 0..1080 at t = 0 to 40..340 at t = 1.
        final int startLeft = locationX + 0;
        final int endLeft = 0;
        final int startRight = (locationX + viewWidth) - (int) UIUtils.getScreenWidth(activity);
        final int endRight = (int) UIUtils.getScreenWidth(activity);
        final int startTop = locationY + 0;
        final int endTop = 0;
        final int originBottom = ScreenUtils.getFullActivityHeight(contentView.getContext());
        final int startBottom = (locationY + viewHeight) - originBottom;
        final int endBottom = originBottom;
        final Rect clipBounds = new Rect();

        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (callBack != null) {
                        try {
                            callBack.onAnimFinish();
                        } catch (Throwable t2) {
                            UniApi.getLogger().e(TAG,t2);
                        }
                    }
                    return;
                }
                try {
                    clipBounds.left = endLeft + startLeft - (int) (startLeft * (1.0f - interpolatedTime));
                    clipBounds.right = endRight + startRight - (int) (startRight * (1.0f - interpolatedTime));
                    clipBounds.top = endTop + startTop - (int) (startTop * (1.0f - interpolatedTime));
                    clipBounds.bottom = endBottom + startBottom - (int) (startBottom * (1.0f - interpolatedTime));
                    rootView.setClipBounds(clipBounds);
                    contentView.setTranslationY(clipBounds.top);
                    int w = clipBounds.right - clipBounds.left;
                    int x = clipBounds.left + (w - viewWidth) / 2;
                    fromCacheView.setTranslationX(x);
                    fromCacheView.setTranslationY(clipBounds.top);
                    // Content fades out while the card fades in, reversing the enter cross-fade.
                    contentView.setAlpha(1.0f * (1.0f - interpolatedTime));
                    fromCacheView.setAlpha(1.0f * interpolatedTime);
                    if (callBack != null) {
                        try {
                            callBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable t2) {
                            UniApi.getLogger().e(TAG,t2);
                        }
                    }

                } catch (Throwable t1) {
                    try {
                        UniApi.getLogger().e(TAG,t1);
                    }finally{
                        if (interpolatedTime >= 1.0f) {
                            if(rootView != null) {
                                // The card is removed in a posted runnable, so the hierarchy
                                // changes outside this frame callback.
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            if(rootView!= null && fromCacheView != null) {
                                                rootView.removeView(fromCacheView);
                                            }
                                            // Clears the current context held by the card's
                                            // ViewContext when the card's context is one.
                                            if (fromCacheView != null && fromCacheView.getContext() instanceof ViewContext) {
                                                ((ViewContext) fromCacheView.getContext())
                                                        .setCurrentContext(null);
                                            }
                                            // Clears every cached view under the biz key, so the
                                            // next list tap must render and cache a card again.
                                            DXViewPoolManager.getInstance()
                                                    .clearV3Cache(HotelDetailAnimProxyImpl.BIZ_TYPE);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                            if (callBack != null) {
                                try {
                                    callBack.onAnimFinish();
                                } catch (Throwable t2) {
                                    UniApi.getLogger().e(TAG,t2);
                                }
                            }
                            // No system transition is played when the detail page closes after the
                            // custom exit.
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                    return;
                }
                if (interpolatedTime >= 1.0f) {
                    if(rootView != null) {
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if(rootView!= null && fromCacheView != null) {
                                        rootView.removeView(fromCacheView);
                                    }
                                    if (fromCacheView != null && fromCacheView.getContext() instanceof ViewContext) {
                                        ((ViewContext) fromCacheView.getContext())
                                                .setCurrentContext(null);
                                    }
                                    DXViewPoolManager.getInstance()
                                            .clearV3Cache(BIZ_TYPE);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    if (callBack != null) {
                        try {
                            callBack.onAnimFinish();
                        } catch (Throwable t2) {
                            UniApi.getLogger().e(TAG,t2);
                        }
                    }
                    activity.overridePendingTransition(0, 0);
                }

            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        };

        // The exit animation starts 130 ms after this call; its duration and interpolator are set
        // just before it begins.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(animation != null && contentView != null) {
                    animation.setDuration(EXIT_DURATION);
                    animation.setInterpolator(mExitInterpolator);
                    contentView.startAnimation(animation);
                }
            }
        },130);
    }

    @Override
    public void setDetailLoadStatus(int detailLoadStatusAtAnimateEnd) {

    }
}
