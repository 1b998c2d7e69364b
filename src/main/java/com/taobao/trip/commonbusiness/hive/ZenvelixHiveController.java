/*
 * Turns a ZenvelixHiveConfig into a working guess-you-like block. The constructor takes or creates
 * a ContainerEngine and wraps it in a GuessLikeController. It switches compass and dislike on as
 * configured and sets request parameters built from the spm parts. Later calls load page data into
 * the engine, start guess-you-like requests and scroll the lists back to the top; without an
 * Activity context, callers must call onDestroy themselves.
 */
package com.taobao.trip.commonbusiness.hive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.DXCStickyListener;
import com.taobao.android.container.model.DXCModel;
import com.taobao.trip.commonbusiness.guesslikev2.GuessLikeController;
import com.taobao.trip.commonbusiness.guesslikev2.hybrid.DXContainerHybridUtils;
import com.taobao.trip.commonbusiness.guesslikev2.hybrid.HybridDXCAdapter;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessListRequestParams;

import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Connects a ZenvelixHiveConfig to a ContainerEngine and a GuessLikeController, and calls onDestroy
 * by itself when the Activity it was created with is destroyed.
 */
public class ZenvelixHiveController {

    public static final String TAG = "ZenvelixHiveController";

    private GuessLikeController mGuessLikeController;
    private ContainerEngine mContainerEngine;

    /**
     * Same as the three-argument form with no rootContainer, so a newly built engine is
     * initialised without a host list.
     */
    public ZenvelixHiveController(Context context, ZenvelixHiveConfig zenvelixHiveConfig) {
        this(context, zenvelixHiveConfig, null);
    }

    /**
     * Auto-destroy is registered first; rootContainer is used only when the config brings no
     * engine of its own.
     */
    public ZenvelixHiveController(Context context, ZenvelixHiveConfig zenvelixHiveConfig, RecyclerView rootContainer) {
        injectAutoDestroy(context);
        mContainerEngine = zenvelixHiveConfig.getContainerEngine();
        if (null == mContainerEngine) {
            // When dislike is on, enableDXCRootView is called before init; init then takes the
            // config's bizType and, if one is given, the list to host content.
            mContainerEngine = new ContainerEngine();
            if (zenvelixHiveConfig.isEnableDislike()) {
                mContainerEngine.enableDXCRootView();
            }
            if (rootContainer != null) {
                mContainerEngine.init(context, zenvelixHiveConfig.getBizType(), rootContainer);
            } else {
                mContainerEngine.init(context, zenvelixHiveConfig.getBizType());
            }
        }
        mContainerEngine.setContainerWrapper(zenvelixHiveConfig.getContainerWrapper());

        mGuessLikeController = new GuessLikeController(context, mContainerEngine);
        // Example: spmB b123 and spmC c456 give biz 181.b123 for compass and dislike, and spm
        // 181.b123.c456 for the request parameters.
        String biz = "181." + zenvelixHiveConfig.getSpmB();
        if (zenvelixHiveConfig.isEnableCompass()) {
            mGuessLikeController.enableCompass(biz, zenvelixHiveConfig.getSpmC());
        }
        if (zenvelixHiveConfig.isEnableDislike()) {
            mGuessLikeController.enableDislike(zenvelixHiveConfig.getPageName(), biz);
        }
        String spm = biz + "." + zenvelixHiveConfig.getSpmC();
        // The request parameters carry the spm, the order id, and the hive business type and scene
        // from withGulNetParams.
        mGuessLikeController.setGuessListRequestParams(new GuessListRequestParams(spm, zenvelixHiveConfig.getOrderId(),
                zenvelixHiveConfig.getHiveBizType(), zenvelixHiveConfig.getHivePageName()));
    }

    /**
     * Only an Activity context is watched; the callback compares identity with the captured
     * context, so the destruction of other activities is ignored.
     */
    private void injectAutoDestroy(Context context) {
        if (context instanceof Activity) {
            Application application = ((Activity) context).getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    try {
                        if (context == activity) {
                            // Unregisters before calling onDestroy, so the callback runs once and
                            // the Application stops holding a reference to this controller.
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                            onDestroy();
                        }
                    } catch (Throwable throwable) {
                        UniApi.getLogger().e(TAG,throwable);
                    }
                }


            });
        }
    }


    /**
     * The cast throws if the engine's content view is not a RecyclerView.
     */
    public RecyclerView getContentView() {
        return (RecyclerView) mContainerEngine.getContentView();
    }

    /**
     * Converts a native adapter into a DXCModel through DXContainerHybridUtils and makes it the
     * engine's data; initJsonData feeds raw JSON to the same initData call.
     */
    public void initNativePage(HybridDXCAdapter nativePageAdapter) {
        DXCModel dxcModel = DXContainerHybridUtils.exchangeNativeViewToDXContainerModel(mContainerEngine,
                nativePageAdapter);
        mContainerEngine.initData(dxcModel);
    }

    public void initJsonData(JSONObject jsonObject) {
        mContainerEngine.initData(jsonObject);

    }

    public void setGULDataListener(GuessLikeController.GuessYouLikeDataListener dataListener) {
        mGuessLikeController.setGuessYouLikeDataListener(dataListener);
    }

    public void requestGuessYouLike() {
        mGuessLikeController.loadGuessLikeData();
    }

    /**
     * Variant that hands a caller-supplied request object to loadGuessLikeData.
     */
    public void requestGuessYouLike(IMTOPDataObject iMTOPDataObject) {
        if (mGuessLikeController != null) {
            mGuessLikeController.loadGuessLikeData(iMTOPDataObject);
        }
    }

    public void insertCompassOnPageResume() {
        mGuessLikeController.insertCompassOnPageResume();
    }

    /**
     * Resets every tab list first, then moves the main engine to position 0, passing
     * retryTimeCount through; any throw is logged and swallowed.
     */
    public void scrollToTop(int retryTimeCount) {
        try {
            scrollAllTabListToTop();
            mContainerEngine.scrollToPosition(0, retryTimeCount);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG,e);
        }
    }

    /**
     * Returns quietly when there is no tab pager or adapter; the count comes from the pager
     * adapter, and tabs with no root model or engine are skipped.
     */
    private void scrollAllTabListToTop() {
        try {
            if(null == mContainerEngine || null == mContainerEngine.getTabViewPager()
                    || null == mContainerEngine.getTabViewPager().getAdapter()){
                return;
            }
            int itemCount = mContainerEngine.getTabViewPager().getAdapter().getCount();
            for (int i = 0; i < itemCount; i++) {
                //遍历pagerAdapter的时候, 先获取到对应TAB的rootModel然后在获取到recyclerView 对象粗暴的执行一次scrollToPosition
                DXCModel model = mContainerEngine.getTabRootDXCModel(i);
                if (model != null && model.getEngine() != null) {
                    model.getEngine().scrollToPosition(0, 0);
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG,throwable);
        }
    }

    public void setStickyListener(DXCStickyListener stickyListener){
        if(null == mContainerEngine){
            return;
        }
        mContainerEngine.setStickyListener(stickyListener);
    }

    public ContainerEngine getContainerEngine() {
        return mContainerEngine;
    }


    /**
     * Forwards to GuessLikeController.onDestroy and leaves the ContainerEngine untouched; it may
     * run from the lifecycle callback as well as from callers.
     */
    public void onDestroy() {
        if (mGuessLikeController != null) {
            mGuessLikeController.onDestroy();
        }
    }

}
