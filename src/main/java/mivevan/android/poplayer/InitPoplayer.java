/*
 * Startup task that prepares the pop layer. It prefetches home data, re-runs pre-rendering
 * whenever a config value changes, registers a push service, creates the in-app push manager and
 * an activity lifecycle callback, and asks the pop layer to show on each SPM update. Poplayer is
 * looked up from GetIt when each event fires rather than at startup, so a callback does nothing
 * while no instance is registered.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.client.GlobalClientInfo;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.poplayer.inapppush.InAppPushPoplayerManager;
import mivevan.android.poplayer.inapppush.PoplayerAccsService;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.spm.SpmLifecycleManager;
import mivevan.android.uniapi.UniApi;

/**
 * Poplayer 新接入 接口
 */

public class InitPoplayer implements InitTask {

    public InitPoplayer() {
    }

    @Override
    public void execute(Context context) {
        PoplayerRequestManager.getInstance().prefetchHomeData();
        // 预渲染预热
        UniApi.getConfigCenter().register("trip_crm_pop_config", "poplayer_prerender_default_url", "", new ConfigUpdateCallback() {
            @Override
            public void update(String s) {
                // The callback ignores the new value and calls preRender(0) on whichever Poplayer
                // is registered at that moment.
                Poplayer poplayer = GetIt.get(Poplayer.class);
                if (poplayer != null) {
                    poplayer.preRender(0);
                }
            }
        });
        //绑定推送服务
        GlobalClientInfo.getInstance(context).registerService("zenvelix-touch-inside-push", PoplayerAccsService.class.getName());
        Log.d("InitPoplayer", "register ActivityLifecycle");
        // The returned instance is not kept; the call is made only for what getInstance does
        // itself.
        InAppPushPoplayerManager.getInstance();
        PoplayerActivityLifecycleCallback poplayerActivityLifecycleCallback = new PoplayerActivityLifecycleCallback();
        StaticContext.application().registerActivityLifecycleCallbacks(poplayerActivityLifecycleCallback);
        SpmLifecycleManager.getInstance().registerSpmUpdateListener(new SpmLifecycleManager.SpmUpdateListener() {
            @Override
            public void onSpmUpdate(Activity activity, String spmCnt) {
                TrackContext trackContext = UniApi.getUserTracker().getTrackerContext();
                Poplayer poplayer = GetIt.get(Poplayer.class);
                if (poplayer != null) {
                    // Page arguments are passed only when the updated SPM equals the tracker
                    // context's current SPM; otherwise null is passed, so arguments from another
                    // page are not reused.
                    poplayer.showPoplayer(activity,
                            spmCnt,
                            TextUtils.equals(spmCnt, trackContext.getSpmCnt()) ? trackContext.getPageArgs() : null);
                }
            }
        });
    }
}
