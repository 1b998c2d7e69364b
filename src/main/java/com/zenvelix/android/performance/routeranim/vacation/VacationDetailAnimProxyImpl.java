/*
 * Plays a list-to-detail transition. On the list page, fillAnimArgsDx renders and pools a copy of
 * the card, stores its window rectangle and cover URL in a nested args bundle, and preloads the
 * image. On the detail page, init moves the window's children into one FrameLayout. It then plays
 * either a cover zoom in a separate overlay window or a clip rectangle that grows from the card
 * rect. All overlay work is posted as messages to AnimHandler on one static background
 * HandlerThread. The end of the enter animation and setDetailLoadStatus together decide when the
 * overlay fades. startExitAnim shrinks the page back to the card rect only if the zoom has
 * finished; otherwise it just releases the pooled view and calls back.
 */
package com.zenvelix.android.performance.routeranim.vacation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.routeranim.DetailEnterAnimCallBack;
import com.zenvelix.android.performance.routeranim.DetailExitAnimCallBack;
import com.zenvelix.android.performance.routeranim.IDetailAnimProxy;
import com.zenvelix.android.performance.routeranim.ImageCacheManager;
import com.zenvelix.android.performance.routeranim.TranslucentUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.asyncrender.DXViewPoolManager;
import com.taobao.android.dinamicx.asyncrender.ViewContext;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 度假详情页进出动画代理
 * 从列表进入详情页的进场动画、返回时详情页的退场动画
 */
public class VacationDetailAnimProxyImpl implements IDetailAnimProxy {

    private static final String TAG = "VacationDetailAnimProxyImpl";
    /**
     * UniApi config-center group under which every remote switch and the scene list in this class
     * are read.
     */
    private static final String VACATION_DETAIL_GROUP_NAME = "vacation_detail";

    /**
     * Key of the nested bundle. fillAnimArgsDx writes it, and isUseCustomAnim and init read it, so
     * both sides must use the same key.
     */
    private static final String INTENT_KEY_L2D_ARGS = "vacation_l2d_anim_args";

    /**
     * 入场动画时长、延时时长
     */
    private final int ENTER_DURATION = 300, DELAY_DURATION = 100;
    /**
     * 封面图入场动画、消失动画时长
     */
    private final int HEAD_ANIM_DURATION = 300, HEAD_DISAPPEAR_DURATION = 300;
    /**
     * 退场动画时长
     */
    private final int EXIT_DURATION = 300;
    /**
     * 封面图展示超时时间
     */
    private final int HEAD_SHOW_TIMEOUT_DURATION = 1300;
    /**
     * 封面图预加载时dx模板缓存名称
     */
    private static final String BIZ_TYPE = "hotel_l2d_pre_load_temp";

    /**
     * Keys inside the nested bundle: the card's left and top in window pixels and its width and
     * height. init reads them with a default of 0, and a zero width or height makes the enter and
     * exit animations skip.
     */
    private static final String INTENT_KEY_LT_X = "left_top_x";
    private static final String INTENT_KEY_LT_Y = "left_top_y";
    private static final String INTENT_KEY_WIDTH = "view_width";
    private static final String INTENT_KEY_HEIGHT = "view_height";
    /**
     * Cover image URL. A missing or empty value turns the whole custom path off in
     * isUseCustomAnim.
     */
    private static final String INTENT_PIC_URL = "picUrl";

    /**
     * Template name and version of the card. init rebuilds a DXTemplateItem from them so it can
     * take back the view pooled under BIZ_TYPE.
     */
    private static final String INTENT_DX_TEMP_NAME = "temp_name";
    private static final String INTENT_DX_TEMP_VERSION = "temp_version";

    /**
     * 详情页加载状态，小于0加载失败，0 尚未加载，1 即将展示，2 加载完成
     */
    private static final int STATUS_VIEW_LOAD_FAIL = -1, STATUS_VIEW_RESUME = 0, STATUS_VIEW_WILL_SHOW = 1, STATUS_VIEW_SHOWED = 2;

    /**
     * Card view taken from the pool in init. It is drawn under the page in the fallback enter and
     * in the exit animation, and detailExitAnimEnd detaches it.
     */
    private View fromCacheView;
    /**
     * Wrapper holding the activity's original window children, so the whole page can be faded and
     * shifted as one view.
     */
    private FrameLayout contentView;
    /**
     * Decor root. It gets contentView back as its child, can get fromCacheView at index 0 behind
     * the page, and has its clip bounds animated.
     */
    private ViewGroup rootView;
    /**
     * Card rect from the list page in window pixels. Enter and exit animations run only when width
     * and height are both above zero.
     */
    private int locationX = 0, locationY = 0;
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Set only on the custom path; animation listeners use it when they signal the end of the
     * entry.
     */
    private Activity mActivity;

    /**
     * Last value passed to setDetailLoadStatus. The end of the new enter animation compares it
     * with STATUS_VIEW_SHOWED to decide whether the cover can fade at once.
     */
    private int mDetailLoadStatus = STATUS_VIEW_RESUME;

    /**
     * Becomes true when the new enter animation ends. A later
     * setDetailLoadStatus(STATUS_VIEW_SHOWED) then starts the fade, which covers a page that loads
     * after the animation.
     */
    private boolean mNeedDispearHeadImage = false;

    /**
     * Volatile because the zoom's end listener writes it on the overlay's background looper, while
     * startExitAnim reads it on the activity's thread.
     */
    private volatile boolean mHeadImageAnimFinish = false;

    /**
     * Set when the exit starts, so a late enter finish does not turn the window back to opaque.
     */
    private boolean mDetailExit = false;

    /**
     * Host callback. It receives each frame of the enter animation and one finish signal;
     * exceptions it throws are logged and swallowed.
     */
    private DetailEnterAnimCallBack mEnterAnimCallBack;

    /**
     * Both interpolators compute progress as t raised to the power 3.6 (factor 1.8 doubled), so
     * motion starts slowly and speeds up toward the end.
     */
    private Interpolator mEnterInterpolator = new AccelerateInterpolator(1.8f), mExitInterpolator = new AccelerateInterpolator(1.8f);

    /**
     * enable_vacation_new_Enter_anim  true 进入详情页进场动画 图片主体放大后隐藏消失
     * false 进入详情页进场动画 退化原始方案，图片跟随页面主体滑入消失
     */
    private static final String ENABLE_VACTION_NEW_ENTER_ANIM = "enable_vacation_new_Enter_anim";
    /**
     * Name of the shared background thread that owns the overlay window.
     */
    private static final String HANDLE_THEAD_NAME = "vacation_anim";

    /**
     * 异步展示封面图handler对象
     */
    private AnimHandler mHandler;

    /**
     * Static, so the thread is created and started once on first use and then shared by every
     * instance.
     */
    private static HandlerThread sHandlerThread;

    public VacationDetailAnimProxyImpl() {
    }

    /**
     * 是否支持封面图进入详情页动画
     * @param args
     * @return
     */
    private boolean isUseCustomAnim(Bundle args) {
        // The custom path needs a nested bundle with a non-empty cover URL. args itself must not
        // be null here; init checks it before calling.
        Bundle animArgs = args.getBundle(INTENT_KEY_L2D_ARGS);
        if (animArgs == null) {
            return false;
        }
        String picUrl = animArgs.getString(INTENT_PIC_URL);
        if (TextUtils.isEmpty(picUrl)) {
            return false;
        }
        return true;
    }

    private boolean canSceneUseCustomAnim(String clickUrl, Bundle args) {
        // Remote kill switch, on by default. When it is off, no scene qualifies.
        boolean enable_image_blowup_anim = UniApi.getConfigCenter().getBoolean(VACATION_DETAIL_GROUP_NAME, "enable_image_blowup_anim", true);
        if (!enable_image_blowup_anim){
            return false;
        }

        ConfigCenter configCenter = UniApi.getConfigCenter();
        List<Object> sceneList = null;
        // Scene list is a JSON array string in config. A parse error is logged and leaves
        // sceneList null, so the default below applies.
        String list =configCenter.getString(VACATION_DETAIL_GROUP_NAME, "detail_transit_anim_scene_list", null);
        if (!TextUtils.isEmpty(list)) {
            try {
                sceneList = JSONObject.parseArray(list);
            } catch (Exception e) {
                UniApi.getLogger().e("VacationDetailAnimProxyImpl",e.getMessage());
            }
        }

        // Default whitelist, used when the config value is absent, empty or unparsable: a single
        // entry, "gul".
        if (sceneList == null) {
            sceneList = new ArrayList<>();
            sceneList.add("gul");
        }

        // sourceBiz must equal an entry exactly. For example, sourceBiz=gul passes with the
        // default list.
        String sourceBiz = getPageParamValue(clickUrl, args, "sourceBiz");
        if (!TextUtils.isEmpty(sourceBiz)) {
            if (sceneList.contains(sourceBiz)) {
                return true;
            }
        }
        // fpt only needs to contain an entry as a substring, so fpt=abc_gul_1 matches "gul".
        // Entries in the array that are not strings are skipped.
        String fptValue = getPageParamValue(clickUrl, args, "fpt");
        if (!TextUtils.isEmpty(fptValue)) {
            for (int i = 0; i < sceneList.size(); i++) {
                Object scene = sceneList.get(i);
                if (scene instanceof String && fptValue.contains((String) scene)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Search order: the query of clickUrl, then a string extra in args, then the query of the url
     * extra in args. The first non-null value wins, even an empty one, and null means the key was
     * found nowhere.
     */
    private String getPageParamValue(String clickUrl, Bundle args, String key) {
        Uri clickUrlUri = !TextUtils.isEmpty(clickUrl) ? Uri.parse(clickUrl) : null;
        String pageParamValue = clickUrlUri != null ? clickUrlUri.getQueryParameter(key) : null;
        if (pageParamValue != null) {
            return pageParamValue;
        }

        if (args == null) {
            return null;
        }

        pageParamValue = args.getString(key);
        if (pageParamValue != null) {
            return pageParamValue;
        }

        String targetUrl = args.getString("url");
        if (!TextUtils.isEmpty(targetUrl)) {
            return Uri.parse(targetUrl).getQueryParameter(key);
        }
        return pageParamValue;
    }

    /**
     * 设置进入详情沉浸式透明样式
     * @param activity
     * @param args
     */
    @Override
    public void enableTranslucentTheme(Activity activity, Bundle args) {
        // Without the nested bundle the window stays opaque. Otherwise it becomes translucent so
        // the list page shows through while the detail fades in, and the 0,0 override removes the
        // system transition.
        if (!isUseCustomAnim(args)) {
            return;
        }
        TranslucentUtils.convertToTranslucent(activity);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns the id query parameter of clickUrl. It returns null when the URL is empty, has no
     * id, or parsing throws; the throw is only logged as a warning.
     */
    private String parseItemId(String clickUrl){
        if (TextUtils.isEmpty(clickUrl)) {
            return null;
        }
        String id = null;
        try {
            Uri clickUrlUri = Uri.parse(clickUrl);
             id =clickUrlUri.getQueryParameter("id");
        }catch (Throwable e){
            UniApi.getLogger().w(TAG,"parseItemId error "+e.getMessage());
        }
        return id;
    }


    @Override
    public void fillAnimArgsDx(Bundle dstArgs, DXRuntimeContext dxRuntimeContext) {

        // Runs on the list side. Each early return leaves dstArgs without the nested bundle, so
        // the detail page's isUseCustomAnim fails and its normal entry is used.
        boolean isFunctionEnable = PagePerformanceKit.getInstance().getConfigCenter().isFunctionEnable(dxRuntimeContext.getContext());
        if (!isFunctionEnable){
            return;
        }

        // Separate switch for the "vacation" business, checked after the page-level function
        // switch.
        boolean isAnimEnable = PagePerformanceKit.getInstance().getConfigCenter().isAnimEnable("vacation");
        if (!isAnimEnable){
            return;
        }

        //模板json数据不为空
        JSONObject jsonData = dxRuntimeContext.getData();
        // Cover and target URLs come from the card data under "fields". If data or fields is
        // missing, both stay null and the method returns at the empty picUrl check.
        String picUrl = null;
        String clickUrl = null;
        if (jsonData != null) {
            JSONObject fields = jsonData.getJSONObject("fields");
            if (fields != null) {
                picUrl = fields.getString("picUrl");
                clickUrl = fields.getString("clickUrl");
            }
        }

        //封面图不为空, 业务场景支持进入详情动画
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        if (!canSceneUseCustomAnim(clickUrl, dstArgs)) {
            return;
        }
        // itemId may be null when clickUrl has no id. The animation is skipped when
        // ImageCacheManager.isDegradeH5 reports the item.
        String itemId = parseItemId(clickUrl);
        //降级列表中
        if (ImageCacheManager.getInstance().isDegradeH5(itemId)){
            return;
        }

        //缓存本地
        try {
            // Builds a new view and renders it with a JSONObject built from the card data. It is
            // pooled under BIZ_TYPE so init on the detail page can take it out by template name
            // and version. Any failure is logged and returns without writing args.
            DXRootView dxRootView = dxRuntimeContext.getEngineContext().getEngine()
                    .createView(dxRuntimeContext.getContext(), dxRuntimeContext.getDxTemplateItem()).result;
            dxRootView = dxRuntimeContext.getEngineContext().getEngine().renderTemplate(dxRootView, new JSONObject(dxRuntimeContext.getData())).result;
            DXViewPoolManager.getInstance().cacheV3View(dxRootView, dxRuntimeContext.getDxTemplateItem(), BIZ_TYPE);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
            return;
        }

        //完善好bundle
        View dxViewRoot = dxRuntimeContext.getRootView();
        // The rect is the card root's position in window coordinates. It is the start of the enter
        // animations and the end of the exit animation.
        Bundle animArgs = new Bundle();
        int[] location = new int[2];
        dxViewRoot.getLocationInWindow(location);
        animArgs.putInt(INTENT_KEY_LT_X, location[0]);
        animArgs.putInt(INTENT_KEY_LT_Y, location[1]);
        animArgs.putInt(INTENT_KEY_WIDTH, dxViewRoot.getWidth());
        animArgs.putInt(INTENT_KEY_HEIGHT, dxViewRoot.getHeight());
        animArgs.putString(INTENT_PIC_URL, picUrl);

        // 预加载图片
        int screenWidth = (int) UIUtils.getScreenWidth(dxRuntimeContext.getContext());
        // Preloads at a screen-width square, the same size as the overlay ImageView in
        // AnimHandler.createContainerView.
        ImageCacheManager.getInstance().preloadImage(picUrl, screenWidth, screenWidth);

        animArgs.putString(INTENT_DX_TEMP_NAME, dxRuntimeContext.getDxTemplateItem().name);
        animArgs.putLong(INTENT_DX_TEMP_VERSION, dxRuntimeContext.getDxTemplateItem().version);
        // The nested bundle is written last, so it exists only when every step above has
        // succeeded.
        dstArgs.putBundle(INTENT_KEY_L2D_ARGS, animArgs);
    }

    /**
     * Called from the zoom's end listener on the overlay thread, and read by startExitAnim.
     */
    public void setHeadImagAnimFinish(boolean finish) {
        mHeadImageAnimFinish = finish;
    }

    /**
     * Entry point on the detail page. Every path that runs no custom animation still calls
     * onEnterAnimFinish, so the host is not left waiting; the only exception is an activity that
     * is already finishing.
     */
    @Override
    public void init(Activity activity, Bundle args, DetailEnterAnimCallBack callBack) {
        mEnterAnimCallBack = callBack;
        if (args == null) {
            onEnterAnimFinish(null);
            return;
        }

        // A finishing activity returns with no finish callback at all.
        boolean finishing = activity.isFinishing();
        if (finishing) {
            return;
        }

        if (!isUseCustomAnim(args)) {
            onEnterAnimFinish(null);
            return;
        }

        // Cannot be null here: isUseCustomAnim has just checked it.
        Bundle animArgs = args.getBundle(INTENT_KEY_L2D_ARGS);

        mActivity = activity;

        // Rebuilds the pool key from name and version. A pool miss ends the entry at once; passing
        // the activity, unlike the null above, also undoes the translucency.
        DXTemplateItem dxTemplateItem = new DXTemplateItem();
        dxTemplateItem.name = animArgs.getString(INTENT_DX_TEMP_NAME);
        dxTemplateItem.version = animArgs.getLong(INTENT_DX_TEMP_VERSION);
        fromCacheView = DXViewPoolManager.getInstance().obtainV3View(activity, dxTemplateItem, BIZ_TYPE);

        if (fromCacheView == null) {
            onEnterAnimFinish(activity);
            return;
        }

        // Missing keys read as 0, which makes startNewEnterAnim and startEnterAnim finish at once.
        locationX = animArgs.getInt(INTENT_KEY_LT_X, 0);
        locationY = animArgs.getInt(INTENT_KEY_LT_Y, 0);
        viewWidth = animArgs.getInt(INTENT_KEY_WIDTH, 0);
        viewHeight = animArgs.getInt(INTENT_KEY_HEIGHT, 0);

        // Always takes index 0, so the children keep their order and their own layout params.
        // Afterwards contentView is the decor root's only child and the page can be animated as
        // one view.
        contentView = new FrameLayout(activity);
        rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        while (rootView.getChildCount() > 0) {
            View child = rootView.getChildAt(0);
            rootView.removeViewAt(0);
            contentView.addView(child, child.getLayoutParams());
        }
        rootView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //true 进入详情页进场动画 图片主体放大后隐藏消失，false 进入详情页进场动画 退化原始方案，图片跟随页面主体滑入消失
        if (UniApi.getConfigCenter().getBoolean(VACATION_DETAIL_GROUP_NAME, ENABLE_VACTION_NEW_ENTER_ANIM, true)) {
            // The overlay is set up first, so MSG_ADD_VIEW is queued before MSG_START_VIEW_ANIM
            // from startNewEnterAnim. The handler's single thread processes them in that order.
            createAsyncHeadImg(activity, animArgs.getString(INTENT_PIC_URL));
            startNewEnterAnim(activity);
        } else {
            // The card goes at index 0, behind contentView, and starts fully transparent;
            // startEnterAnim controls its alpha.
            if (fromCacheView != null) {
                fromCacheView.setAlpha(0.0f);
                rootView.addView(fromCacheView, 0);
            }

            startEnterAnim(activity);
        }
    }

    /**
     * Posts creation of the overlay window to the background looper. An empty URL skips the
     * overlay, and if mHandler was never created, every later message helper returns early.
     */
    private void createAsyncHeadImg(Activity activity, final String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }

        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(HANDLE_THEAD_NAME);
            sHandlerThread.start();
        }

        if (mHandler == null) {
            // The handler holds the activity only weakly and reads the screen size once, when it
            // is built.
            mHandler = new AnimHandler(sHandlerThread.getLooper(), activity);
        }

        // Binding the proxy lets the zoom's end listener report back; startExitAnim unbinds it.
        mHandler.setVacationDetailAnimProxImpl(this);
        //封面图加载完成后刷新悬浮窗中的图片
        ImageCacheManager.getInstance().setLoadListener(new ImageCacheManager.ILoadListener() {

            @Override
            public void onSuccess(boolean bHasCached) {
                if (bHasCached) {
                    updateAsyncHeadImg(picUrl);
                }
            }
        });

        //提前初始化界面，添加悬浮窗到window
        Message message = mHandler.obtainMessage();
        message.what = AnimHandler.MSG_ADD_VIEW;
        message.obj = picUrl;
        mHandler.sendMessage(message);
    }

    /**
     * Asks the overlay to refresh its image from ImageCacheManager. The handler ignores the
     * message once the container is gone.
     */
    private void updateAsyncHeadImg(final String picUrl) {
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = AnimHandler.MSG_UPDATE_VIEW;
        message.obj = picUrl;
        mHandler.sendMessage(message);
    }

    /**
     * 启动放大动画
     */
    private void startAsyncHeadImgAnim() {
        // Resets both flags, so a fade or an exit only follows this run. The bundle carries the
        // card width and window position, from which the handler works out the start scale and
        // offset.
        if (mHandler == null) {
            return;
        }

        mNeedDispearHeadImage = false;
        mHeadImageAnimFinish = false;
        // Example: a card at (24,600) with width 342 on a 1080-wide screen. The image starts at
        // scale 342/1080, about 0.317, offset by (24,600), and grows to full width at (0,0).
        Bundle bundle = new Bundle();
        bundle.putInt("duration", HEAD_ANIM_DURATION);
        bundle.putInt("viewWidth", viewWidth);
        bundle.putFloat("fromXDelta", locationX);
        bundle.putFloat("fromYDelta", locationY);

        Message message = mHandler.obtainMessage();
        message.what = AnimHandler.MSG_START_VIEW_ANIM;
        message.obj = bundle;
        mHandler.sendMessage(message);
    }

    private void startNewEnterAnim(Activity activity) {
        // Zero size falls back to an immediate finish, without any zoom or fade.
        if (viewWidth <= 0 || viewHeight <= 0) {
            onEnterAnimFinish(activity);
        } else {
            startAsyncHeadImgAnim();
            // The zoom and the page fade start together. The fade is delayed 100 ms and lasts 300
            // ms, so it ends at 400 ms, about 100 ms after the 300 ms zoom.
            startDetailAnim();
        }
    }

    private void startDetailAnim() {
        if (contentView == null) {
            return;
        }
        // Anonymous Animation used only as a frame clock. Each frame sets the page alpha and
        // forwards the progress to the host callback.
        Animation detailAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Below API 18 no fade is played. The page is shown, the card hidden and the
                // finish signalled from within the frame.
                if (Build.VERSION.SDK_INT < 18) {
                    contentView.setAlpha(1);
                    fromCacheView.setAlpha(0);
                    onEnterAnimFinish(mActivity);
                    return;
                }

                try {
                    // Alpha follows the accelerated progress. At half the elapsed time, 0.5 to the
                    // power 3.6 gives an alpha of about 0.08.
                    contentView.setAlpha(1 * interpolatedTime);
                    // Errors in the host's per-frame work are logged, so they cannot stop the
                    // animation.
                    if (mEnterAnimCallBack != null) {
                        try {
                            mEnterAnimCallBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable th) {
                            UniApi.getLogger().e(TAG, th);
                        }
                    }
                } catch (Throwable th) {
                    UniApi.getLogger().e(TAG, th);
                }
            }

        };
        // The 100 ms offset lets the zoom get ahead before the page starts to show.
        detailAnim.setStartOffset(DELAY_DURATION);
        detailAnim.setDuration(ENTER_DURATION);
        detailAnim.setInterpolator(mEnterInterpolator);
        contentView.startAnimation(detailAnim);
        // The listener is attached after startAnimation. The animation only advances on later
        // frames, so the end event still reaches it.
        detailAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //回调动画结束
                onEnterAnimFinish(mActivity);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.WHITE);
                }

                mNeedDispearHeadImage = true;
                if (mDetailLoadStatus >= STATUS_VIEW_SHOWED) {
                    disappearAsyncHeadImgAnim();
                }
            }
        });
    }

    /**
     * Asks the overlay to fade out over arg1 milliseconds, then remove itself.
     */
    private void disappearAsyncHeadImgAnim() {
        if (mHandler == null) {
            return;
        }

        Message message = mHandler.obtainMessage();
        message.what = AnimHandler.MSG_DISAPPEAR_VIEW_ANIM;
        message.arg1 = HEAD_DISAPPEAR_DURATION;
        mHandler.sendMessage(message);
    }

    /**
     * Fallback: 1300 ms after the page shows, MSG_SHOW_TIME_OUT removes the overlay. The fade
     * cancels this message when it starts.
     */
    private void showAsyncHeadViewTimeout() {
        if (mHandler == null) {
            return;
        }

        Message message = mHandler.obtainMessage();
        message.what = AnimHandler.MSG_SHOW_TIME_OUT;
        mHandler.sendMessageDelayed(message, HEAD_SHOW_TIMEOUT_DURATION);
    }

    /**
     * Asks the overlay thread to drop the window at once, stopping any running animation.
     */
    private void removeAsyncHeadView() {
        if (mHandler == null) {
            return;
        }

        Message message = mHandler.obtainMessage();
        message.what = AnimHandler.MSG_REMOVE_VIEW;
        mHandler.sendMessage(message);
    }

    /**
     * 原始进场动画，裁剪区域从列表卡片位置扩展到全屏，封面卡片同步淡出
     */
    private void startEnterAnim(final Activity activity) {
        // Zero size falls back to an immediate finish with no clipping.
        if (viewWidth <= 0 || viewHeight <= 0) {
            onEnterAnimFinish(activity);
            return;
        }

        // Gaps are the distances from each card edge to the screen edge. Example: card left 24,
        // width 342, screen 1080 gives gapLeft -24 and gapRight 714, so at t=0 left is 24 and
        // right 366; at t=1 they are 0 and 1080.
        final int gapLeft = 0 - locationX;
        final int endRight = (int) UIUtils.getScreenWidth(activity);
        final int gapRight = endRight - (locationX + viewWidth);
        final int gapTop = 0 - locationY;
        final int endBottom = ScreenUtils.getFullActivityHeight(contentView.getContext());
        final int gapBottom = endBottom - (locationY + viewHeight);

        // One Rect is allocated and reused on every frame.
        final Rect clipBounds = new Rect();

        Animation detailAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (Build.VERSION.SDK_INT < 18) {
                    contentView.setAlpha(1);
                    fromCacheView.setAlpha(0);
                    onEnterAnimFinish(activity);
                    return;
                }

                try {
                    clipBounds.left = 0 - (int) (gapLeft * (1 - interpolatedTime));
                    clipBounds.right = endRight - (int) (gapRight * (1 - interpolatedTime));

                    clipBounds.top = 0 - (int) (gapTop * (1 - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (gapBottom * (1 - interpolatedTime));
                    // contentView is shifted down by the clip top, so the page's top edge follows
                    // the growing window. The card follows the clip top and stays centred
                    // horizontally.
                    rootView.setClipBounds(clipBounds);
                    contentView.setTranslationY(clipBounds.top);
                    // Centres the card inside the clip. At t=0 it gives 24+(342-342)/2=24, and at
                    // t=1 it gives 0+(1080-342)/2=369.
                    int translationX = clipBounds.left + (clipBounds.right - clipBounds.left - viewWidth) / 2;
                    fromCacheView.setTranslationX(translationX);
                    fromCacheView.setTranslationY(clipBounds.top);

                    contentView.setAlpha(interpolatedTime * 1);
                    // The card keeps its initial alpha for the first 10% of progress. After that
                    // its alpha is 1-t, reaching 0 at the end.
                    if (interpolatedTime > 0.1) {
                        fromCacheView.setAlpha((1 - interpolatedTime) * 1);
                    }

                    if (mEnterAnimCallBack != null) {
                        try {
                            mEnterAnimCallBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable th) {
                            UniApi.getLogger().e(TAG, th);
                        }
                    }
                } catch (Throwable th) {
                    UniApi.getLogger().e(TAG, th);
                } finally {
                    // In finally, so the finish is still signalled when a frame throws. It fires
                    // once progress reaches 1.
                    if (interpolatedTime >= 1) {
                        onEnterAnimFinish(activity);
                        if (rootView != null) {
                            rootView.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            }
        };
        detailAnim.setDuration(ENTER_DURATION);
        detailAnim.setInterpolator(mEnterInterpolator);
        contentView.startAnimation(detailAnim);
    }

    /**
     * Owns the overlay window. All work on it runs on the background looper, one message at a time
     * in the order sent. Once removeView has run, every message is ignored: the container or
     * activity reference is null by then.
     */
    private static class AnimHandler extends Handler {

        /**
         * Message codes. MSG_REMOVE_VIEW and MSG_SHOW_TIME_OUT share one handler branch.
         */
        private static final int MSG_ADD_VIEW = 1;
        private static final int MSG_START_VIEW_ANIM = 2;
        private static final int MSG_DISAPPEAR_VIEW_ANIM = 3;
        private static final int MSG_REMOVE_VIEW = 4;
        private static final int MSG_UPDATE_VIEW = 5;
        private static final int MSG_SHOW_TIME_OUT = 6;
        private FrameLayout mContainerView;
        private ImageView mHeadImageView;
        private WeakReference<Activity> mActivityRef;
        private WindowManager mWindowManager;
        private int mScreenWidth;
        private int mFullScreenHeight;

        private VacationDetailAnimProxyImpl mVacationDetailAnimProxImpl;
        private String mPicUrl;

        /**
         * Screen width and full activity height are taken once here and used for both the window
         * size and the image size.
         */
        public AnimHandler(Looper looper, Activity act) {
            super(looper);
            mActivityRef = new WeakReference<Activity>(act);
            mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            mScreenWidth = (int) UIUtils.getScreenWidth(act);
            mFullScreenHeight = ScreenUtils.getFullActivityHeight(act);
        }

        public void setVacationDetailAnimProxImpl(VacationDetailAnimProxyImpl vacationDetailAnimProxImpl) {
            mVacationDetailAnimProxImpl = vacationDetailAnimProxImpl;
        }

        /**
         * Full-size window anchored top-left. It is not focusable and not touchable, so touches
         * reach the page beneath. RGBA_8888 with a transparent container leaves everything but the
         * image see-through.
         */
        private WindowManager.LayoutParams createLayoutParams() {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = mScreenWidth;
            layoutParams.height = mFullScreenHeight;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.format = PixelFormat.RGBA_8888;
            return layoutParams;
        }

        /**
         * The image is a screen-width square at the top-left, scaled FIT_XY. If the cache does not
         * have the image yet, it stays empty until MSG_UPDATE_VIEW fills it.
         */
        private void createContainerView(Activity activity, String picUrl) {
            mContainerView = new FrameLayout(activity);
            mContainerView.setBackgroundColor(0x00000000);
            mHeadImageView = new ImageView(activity);
            mHeadImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mContainerView.addView(mHeadImageView, new FrameLayout.LayoutParams(mScreenWidth, mScreenWidth));

            mPicUrl = picUrl;
            Drawable headImage = ImageCacheManager.getInstance().getImageCache(picUrl);
            if (headImage != null) {
                mHeadImageView.setImageDrawable(headImage);
            }
        }

        /**
         * Does nothing once the container is null. The fade's own end listener passes false
         * because that animation has already finished. Clearing mActivityRef also blocks any later
         * MSG_ADD_VIEW.
         */
        private void removeView(boolean clearAnimation) {
            if (mContainerView != null) {

                if (clearAnimation) {
                    mHeadImageView.clearAnimation();
                }

                // A non-null parent means the window is still attached. A failure to remove it is
                // only logged at debug level.
                if (mContainerView.getParent() != null) {
                    try {
                        mWindowManager.removeView(mContainerView);
                    } catch (Throwable r) {
                        UniApi.getLogger().d(TAG, "removeView " + r.getMessage());
                    }
                }
                mContainerView = null;
                ImageCacheManager.getInstance().removeStrongDrawable(mPicUrl);
                mActivityRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_VIEW:
                    // Only a live activity and a String URL create the window.
                    if (mActivityRef == null) {
                        return;
                    }

                    Activity activity = mActivityRef.get();
                    if (activity != null && msg.obj instanceof String) {
                        createContainerView(activity, (String) msg.obj);
                        WindowManager.LayoutParams layoutParams = createLayoutParams();
                        mWindowManager.addView(mContainerView, layoutParams);
                    }
                    break;
                case MSG_UPDATE_VIEW:
                    // Ignored before the window exists or after it is removed.
                    if (!(msg.obj instanceof String)) {
                        return;
                    }
                    if (mContainerView == null) {
                        return;
                    }

                    Drawable headImage = ImageCacheManager.getInstance().getImageCache((String) msg.obj);
                    if (headImage != null && mHeadImageView != null) {
                        mHeadImageView.setImageDrawable(headImage);
                    }
                    break;
                case MSG_START_VIEW_ANIM:
                    // A zoom without a container is dropped; in that case mHeadImageAnimFinish
                    // stays false.
                    if (mContainerView == null) {
                        return;
                    }
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        int duration = bundle.getInt("duration");
                        int viewWidth = bundle.getInt("viewWidth");
                        float fromXDelta = bundle.getFloat("fromXDelta");
                        float fromYDelta = bundle.getFloat("fromYDelta");
                        // Start scale is card width over screen width. The scale pivot defaults to
                        // the top-left, so the image grows from that corner while the translation
                        // moves the corner from the card position to (0,0).
                        float ratio = viewWidth / (float) mScreenWidth;
                        ScaleAnimation scaleAnimation = new ScaleAnimation(ratio, 1.0f, ratio, 1.0f);

                        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, 0.0f, fromYDelta, 0.0f);

                        // The set shares its duration and a linear interpolator, so the zoom runs
                        // at constant speed, unlike the accelerated page fade.
                        AnimationSet imgAnimationSet = new AnimationSet(true);
                        imgAnimationSet.setDuration(duration);
                        imgAnimationSet.addAnimation(scaleAnimation);
                        imgAnimationSet.addAnimation(translateAnimation);
                        imgAnimationSet.setInterpolator(new LinearInterpolator());

                        mHeadImageView.startAnimation(imgAnimationSet);

                        imgAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            // Without this flag, startExitAnim skips its reverse animation and
                            // only cleans up.
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (mVacationDetailAnimProxImpl != null) {
                                    mVacationDetailAnimProxImpl.setHeadImagAnimFinish(true);
                                }
                            }
                        });
                    }
                    break;
                case MSG_DISAPPEAR_VIEW_ANIM:
                    if (mContainerView == null) {
                        return;
                    }

                    // Fades the image from 1 to 0 with the same 1.8 acceleration, then removes the
                    // window when the fade ends.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(msg.arg1);
                    alphaAnimation.setInterpolator(new AccelerateInterpolator(1.8f));
                    mHeadImageView.startAnimation(alphaAnimation);

                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            removeView(false);
                        }
                    });

                    // Cancels the pending timeout so it cannot cut the fade short.
                    removeMessages(MSG_SHOW_TIME_OUT);
                    break;
                // Immediate removal. Clearing the animation stops a zoom or fade that is still
                // running.
                case MSG_REMOVE_VIEW:
                case MSG_SHOW_TIME_OUT:
                    removeView(true);
                    break;
            }
        }

    }

    /**
     * A null activity skips the translucency revert. It is also skipped once the exit has begun,
     * so the page does not turn opaque during the exit animation.
     */
    private void onEnterAnimFinish(Activity activity) {
        if (activity != null && !mDetailExit) {
            TranslucentUtils.convertFromTranslucent(activity);
        }

        if (mEnterAnimCallBack != null) {
            try {
                mEnterAnimCallBack.onAnimFinish();
            } catch (Throwable t) {
                UniApi.getLogger().e(TAG, t);
            }
        }
    }

    /**
     * Detaches the card, clears the pooled view's current context, and empties the whole BIZ_TYPE
     * pool before calling back. A null rootView means init never reached the custom path, so only
     * the callback runs.
     */
    private void detailExitAnimEnd(final DetailExitAnimCallBack callBack) {
        if (rootView != null) {
            if (fromCacheView != null && fromCacheView.getParent() != null) {
                try {
                    rootView.removeView(fromCacheView);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, "releaseCacheWhenExit " + e.getMessage());
                }
            }

            if (fromCacheView != null && fromCacheView.getContext() instanceof ViewContext) {
                ViewContext context = (ViewContext) fromCacheView.getContext();
                context.setCurrentContext(null);
            }

            DXViewPoolManager.getInstance().clearV3Cache(BIZ_TYPE);
        }

        if (callBack != null) {
            try {
                callBack.onAnimFinish();
            } catch (Throwable th) {
                UniApi.getLogger().e(TAG, "detailExitAnimEnd callback " + th.getMessage());
            }
        }
    }

    /**
     * 降级H5列表记录
     * @param activity
     */
    private void recordDegradeH5Item(Activity activity){
        // Remote switch, on by default. The item id comes from the "jumpH5Item" extra and may be
        // null.
        boolean disbale =UniApi.getConfigCenter().getBoolean(VACATION_DETAIL_GROUP_NAME, "disable_jumph5_anim", true);
        if (!disbale){
            return;
        }

        if (activity.getIntent() == null || activity.getIntent().getExtras() == null) {
            return ;
        }

        String itemId = activity.getIntent().getStringExtra("jumpH5Item");
        ImageCacheManager.getInstance().degradeH5Item(itemId);
    }

    @Override
    public void startExitAnim(final Activity activity, final DetailExitAnimCallBack callBack) {
        // Clearing the load listener first stops a late image load from posting to the overlay.
        mDetailExit = true;
        ImageCacheManager.getInstance().setLoadListener(null);
        recordDegradeH5Item(activity);
        // Without a size or a pooled card there is nothing to reverse, so cleanup and the callback
        // run at once.
        if (viewWidth <= 0 || viewHeight <= 0 || fromCacheView == null) {
            detailExitAnimEnd(callBack);
            return;
        }

        // Unbinding and dropping pending messages means no queued zoom, fade or timeout still
        // runs. MSG_REMOVE_VIEW is then posted into the emptied queue.
        if (mHandler != null) {
            mHandler.setVacationDetailAnimProxImpl(null);
            mHandler.removeCallbacksAndMessages(null);
        }
        removeAsyncHeadView();

        // An intent marked "jumpH5" skips the reverse animation.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            boolean jumpH5 = activity.getIntent().getBooleanExtra("jumpH5", false);
            if (jumpH5) {
                detailExitAnimEnd(callBack);
                return;
            }
        }

        // The reverse animation needs the zoom to have run to the end; otherwise cleanup and the
        // callback happen at once.
        if (!mHeadImageAnimFinish) {
            detailExitAnimEnd(callBack);
            return;
        }

        // Translucent again so the list page shows as the clip shrinks. The card is re-added
        // behind the page if it is not attached.
        TranslucentUtils.convertToTranslucent(activity);
        if (fromCacheView.getParent() == null) {
            fromCacheView.setAlpha(0.0f);
            rootView.addView(fromCacheView, 0);
        }

        // The clip now shrinks from full screen to the card rect. Example: card (24,600), 342x400,
        // on 1080x2340. gapRight=366-1080=-714, so right goes from 1080 to 366;
        // gapBottom=1000-2340=-1340, so bottom goes from 2340 to 1000.
        final int endLeft = locationX;
        final int gapLeft = endLeft + 0;
        final int screenWidth = (int) UIUtils.getScreenWidth(activity);
        final int endRight = locationX + viewWidth;
        final int gapRight = endRight - screenWidth;
        final int endTop = locationY;
        final int gapTop = endTop + 0;
        final int fullActivityHeight = ScreenUtils.getFullActivityHeight(contentView.getContext());
        final int endBottom = locationY + viewHeight;
        final int gapBottom = endBottom - fullActivityHeight;

        final Rect clipBounds = new Rect();

        Animation detailAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Below API 18 no frames are drawn; the host callback is told the animation
                // finished.
                if (Build.VERSION.SDK_INT < 18) {
                    if (callBack != null) {
                        try {
                            callBack.onAnimFinish();
                        } catch (Throwable throwable) {
                            UniApi.getLogger().e(TAG, throwable);
                        }

                    }
                    return;
                }

                try {
                    clipBounds.left = endLeft - (int) (gapLeft * (1 - interpolatedTime));
                    clipBounds.right = endRight - (int) (gapRight * (1 - interpolatedTime));

                    clipBounds.top = endTop - (int) (gapTop * (1 - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (gapBottom * (1 - interpolatedTime));
                    rootView.setClipBounds(clipBounds);
                    contentView.setTranslationY(clipBounds.top);
                    int translationX = clipBounds.left + (clipBounds.right - clipBounds.left - viewWidth) / 2;
                    fromCacheView.setTranslationX(translationX);
                    fromCacheView.setTranslationY(clipBounds.top);

                    // Crossfade: the page fades out while the card fades in, so at t=0.5 both have
                    // alpha 0.5.
                    contentView.setAlpha(1 * (1 - interpolatedTime));
                    fromCacheView.setAlpha(1 * interpolatedTime);

                    if (callBack != null) {
                        try {
                            callBack.applyTransformation(interpolatedTime, t);
                        } catch (Throwable th) {
                            UniApi.getLogger().e(TAG, th);
                        }
                    }
                } catch (Throwable th) {
                    UniApi.getLogger().e(TAG, th);
                }
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        };

        // When the animation ends, cleanup runs and the system close transition is turned off.
        detailAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailExitAnimEnd(callBack);
                activity.overridePendingTransition(0, 0);
            }
        });
        detailAnim.setDuration(EXIT_DURATION);
        detailAnim.setInterpolator(mExitInterpolator);
        contentView.startAnimation(detailAnim);
    }

    @Override
    public void setDetailLoadStatus(int status) {
        // A negative status removes the overlay at once. STATUS_VIEW_SHOWED fades it if the enter
        // animation has already ended, and always arms the 1300 ms timeout. Other statuses are
        // only stored.
        mDetailLoadStatus = status;
        if (status < 0) {
            removeAsyncHeadView();
        } else if (status == STATUS_VIEW_SHOWED) {
            if (mNeedDispearHeadImage) {
                disappearAsyncHeadImgAnim();
            }
            showAsyncHeadViewTimeout();
        }
    }
}
