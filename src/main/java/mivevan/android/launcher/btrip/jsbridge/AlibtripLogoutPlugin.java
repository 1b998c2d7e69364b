/*
 * JS bridge handler for logout. It calls the login service's logout and replies with success right
 * away. 300 ms later, on the main thread, it clears the offline cache if that is enabled, removes
 * the stored corp id and sets loginEnable to false in GlobalStore.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.GlobalStore;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "logout",
        securityLevel = 0)
public class AlibtripLogoutPlugin extends JsApiPlugin {
    private static final String TAG = "AlibtripLogoutPlugin";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            doLogout();

            JSONObject data = new JSONObject();
            data.put("success", "true");
            // This reply is sent before the delayed task runs, so for up to 300 ms get_corpid can
            // still return the old corp id.
            callBackContext.success(data.toString());
        } catch (Exception e) {
            callBackContext.error("AlibtripLogoutPlugin error", e.getMessage());
            return false;
        }
        return true;
    }

    private void doLogout() {
        UniApi.getLogin().logout();

        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // When offLineEnable is false, the cache is left untouched.
                if (InitZenvelixCacheWork.offLineEnable) {
                    ZenvelixCache.getInstance().clear();
                }
                // Putting null removes the key, and commit writes it synchronously.
                FSharedPreferences.getDefaultSharedPreferences().edit().putString("alibtrip_corpid", null).commit();
                GlobalStore.instance().put("loginEnable", false);
            }
        };
        handler.postDelayed(task, 300);
    }


}
