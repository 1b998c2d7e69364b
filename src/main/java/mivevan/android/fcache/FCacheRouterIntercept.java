/*
 * Router filter that acts when an intent opens the in-app web view for a URL on the configured
 * delay list. It flags the intent and suspends downloads, freezes launch tasks and pauses the
 * remote module. A config update and a resume are scheduled 3000 ms later on the main thread. The
 * intent always continues down the chain, even if any of these steps throws.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenvelix.android.so.fremoter.FRemoter;

import mivevan.android.fcache.log.FLog;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

@RouterConfig(sort = 18000)
public class FCacheRouterIntercept implements RouterIntentFilter {
    /**
     * Bound to the main looper, so the delayed config update and resume run on the main thread
     * whichever thread calls doFilter.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {

        try {
            // 跳转h5后暂停fcache&fremoter自身
            Uri uri = intent.getData();
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
                String url = intent.getStringExtra("url");
                // Both checks must pass: the global delay switch is on and the URL extra's host is
                // on the delay list.
                if (FCacheConfig.getInstance().getDelaySwitch() && FCacheConfig.getInstance().isDelayHost(url)) {
                    intent.putExtra("_fli_delay_init", true);
                    // The delayed config update with (true, true) is scheduled only when
                    // suspendAllTask returns true.
                    if (DownloadManager.getInstance().suspendAllTask()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FCache.getGlobalConfigManager().updateConfig(true, true);
                            }
                        }
                        ,3000);
                    }

                    LaunchmanApi api = GetIt.get(LaunchmanApi.class);
                    if (api != null) {
                        // The freeze lasts 3000 ms, the same span as the delayed config update and
                        // resume.
                        api.freezeTasks(3000);
                    }

                    // Errors from the remote module are swallowed here without logging, unlike
                    // errors caught by the outer catch.
                    try {
                        FRemoter.getInstance().pauseAll();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FRemoter.getInstance().resumeAll();
                            }
                        }, 3000);
                    } catch (Throwable e) {

                    }
                }
            }
        } catch (Throwable e) {
            // Any failure in the steps above is logged and the intent is still passed on below.
            FLog.w("FCacheRouterIntercept", e.getMessage(), e);
        }

        // Always forwards the intent, so this filter never ends navigation itself; it returns the
        // chain's result.
        return chain.doFilter(context, intent);
    }
}
