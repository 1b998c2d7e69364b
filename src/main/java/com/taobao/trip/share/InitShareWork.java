/*
 * Starts share services after app launch: a ConsumerServiceImpl service and FirstInstallHelper.
 * execute starts them at once when the clipboard has text and no splash activity is on top.
 * Otherwise it registers lifecycle callbacks, and the first resume that finds no splash activity
 * on top schedules, 1.5 s later on the main thread, the same start plus a share config fetch into
 * KVCache, then unregisters the callbacks. hasInit stops a second run from being scheduled; the
 * immediate path does not fetch the config.
 */
package com.taobao.trip.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.share.netrequest.ShareConfigNet;
import com.taobao.trip.share.service.FirstInstallHelper;
import com.taobao.trip.share.ui.shareclipboard.ConsumerServiceImpl;
import com.taobao.trip.share.ui.shareclipboard.Utils;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

public class InitShareWork extends AppLaunchedCallback {

    private final String TAG = "InitShareWork";
    /**
     * Simple class names matched without case against the top activity; while one is on top,
     * start-up is put off.
     */
    private final String[] splashActivity= {"LauncherActivity","ImageSplashActivity","VideoSplashActivity","SchemeActivity"};
    /**
     * Set when the delayed start is scheduled, so later resumes schedule nothing more.
     */
    private boolean hasInit;
    private Handler handler;

    @Override
    public void execute(Context context) {
        if(!isInBlackList()) {
            try {
                // Clipboard text means start now, with no callbacks registered and no config
                // fetch.
                if (TextUtils.isEmpty(Utils.getClipData(StaticContext.context())) == false) {
                    shareInit(context);
                } else {
                    StaticContext.application().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                }
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }else{
            hasInit = false;
            StaticContext.application().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        // Any resumed activity can trigger the delayed start; errors are only logged as warnings.
        @Override
        public void onActivityResumed(Activity activity) {
            try {
                handleShareInit(activity);
            } catch (Exception e) {
                UniApi.getLogger().w(TAG, e);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private void handleShareInit(Activity activity){
        // isInBlackList checks the top activity from RunningPageStack, not the activity passed in.
        if (isInBlackList() == false && hasInit == false) {
            hasInit = true;
            easureHandler();
            // Callbacks are unregistered only if both calls succeed; on an exception hasInit stays
            // true, so they stay registered but schedule nothing again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        shareInit(activity);
                        shareConfigInit();
                        StaticContext.application().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                    }catch (Exception e) {
                        UniApi.getLogger().e(TAG, e);
                    }
                }
            },1500);
        }

    }

    private boolean isInBlackList(){
        try{
            // Any failure here is logged and counts as not on the list.
            Activity activity = RunningPageStack.getTopActivity();
            if(activity != null) {
                String acCanonicalName = activity.getClass().getSimpleName();
                for (String name : splashActivity) {
                    if (name.equalsIgnoreCase(acCanonicalName)) {
                        return true;
                    }
                }
            }
        }catch(Throwable e){
            UniApi.getLogger().w(TAG, e);
        }
        return false;
    }

    private void shareInit(Context context){
        new ConsumerServiceImpl().startService();
        FirstInstallHelper.init(context);
    }

    private void easureHandler(){
        // Made once and bound to the main looper, so the delayed start runs on the UI thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private void shareConfigInit(){
        try {
            ShareConfigNet.request(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage fusionMessage){
                    // Only a ShareConfigNet.Response with data and a non-empty config string is
                    // stored; other results leave the cached value as it was.
                    if(fusionMessage!= null && fusionMessage.getResponseData() != null && fusionMessage.getResponseData() instanceof ShareConfigNet.Response) {
                        ShareConfigNet.Response response = ((ShareConfigNet.Response)fusionMessage.getResponseData());
                        if(response != null && response.getData() != null){
                            String shareConfig = response.getConfigData();
                            if(shareConfig != null && shareConfig.isEmpty() == false) {
                                // Overwrites any earlier value under this key.
                                GetIt.get(KVCache.class).setKeyValue("fshareMiddleURLConfigList", shareConfig);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

}
