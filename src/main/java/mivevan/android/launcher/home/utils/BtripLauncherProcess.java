/*
 * Decides where the app goes at launch and checks whether the main process is alive. routePage
 * first installs a shared header provider on MtopGlobals, which adds the stored corp id to
 * outgoing request headers. It then sets the language cookie and routes the user by login state
 * and stored corp id. isMainProcessRunning returns a three-valued Boolean, where null means the
 * answer could not be found.
 */
package mivevan.android.launcher.home.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.getit.GetIt;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.login_impl.login_impl.utils.BtripLoginStateHandler;
import mivevan.android.mtop.MtopGlobals;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BtripLauncherProcess {
    private static final String TAG = "BtripLauncherProcess";

    /**
     * Created once and shared. Each globalHeaders call rereads the corp id from the default
     * preferences, so a corp id saved after install is still sent on later requests. A missing or
     * empty id gives an empty header map and an error log.
     */
    private static final MtopGlobals.GlobalHeaderProvider sBtripGlobalHeader =
            new MtopGlobals.GlobalHeaderProvider() {
                @Override
                public Map<String, String> globalHeaders(Map<String, Object> extra) {
                    Map<String, String> headers = new HashMap<>();
                    String corpId = FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", null);
                    if (!TextUtils.isEmpty(corpId)) {
                        headers.put("corpId", corpId);
                    } else {
                        UniApi.getLogger().e("alibtrip_networkutls", "corpID is null, can't save corpId");
                    }
                    UniApi.getLogger().d("alibtrip", "corpId：" + corpId);
                    return headers;
                }
            };

    public static void setMtopGlobalHeaders() {
        MtopGlobals.headerProvider = sBtripGlobalHeader;
    }

    /**
     * Headers and the language cookie are set before routing so that requests made by the next
     * page carry them. If the user is logged in and a corp id is stored, it opens the home route.
     * If the user is logged in without a corp id, it opens the login URL from
     * BtripLoginStateHandler. If the user is not logged in, it starts the login flow.
     */
    public static final void routePage(Activity activity) {
        UniApi.getLogger().w(TAG, "[btrip launcher]launcher routePage");
        setMtopGlobalHeaders();
        LoginUtils.setLanguageCookieForAll();
        if (UniApi.getLogin().hasLogin()) {
            String corpId = FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", null);
            if (TextUtils.isEmpty(corpId)) {
                UniApi.getLogger().w(TAG, "[btrip launcher]corpid is null");
                GetIt.get(ZenvelixNavigator.class).gotoPage(activity, BtripLoginStateHandler.getBtripLoginUrl(), null, Anim.none);
            } else {
                UniApi.getLogger().w(TAG, "[btrip launcher]go to btrip home");
                GetIt.get(ZenvelixNavigator.class).gotoPage(activity, "zenvelix://home_main", null, Anim.none);
            }
        } else {
            UniApi.getLogger().w(TAG, "[btrip launcher]go to login page");
            UniApi.getLogin().login(true, null, 101);
        }



    }


    /**
     * 检测主进程是否处于存活状态
     *
     * @return 1.true 主进程存在，处于存活状态
     * 2.false 主进程不存在，挂掉了
     * 3.null  不能判断出主进程存在与否
     */
    public static Boolean isMainProcessRunning(Context context) {
        try {
            // A missing ActivityManager returns null, meaning unknown, rather than false.
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            // The main process is taken to be the one whose name equals the package name. It
            // counts as alive if any running process has that name.
            String mainProcessName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (mainProcessName.equals(info.processName)) {
                    UniApi.getLogger().d("ProcessUtil", "main process is alive");
                    return true;
                }
            }
            UniApi.getLogger().d("ProcessUtil", "main process is not alive");
            return false;
        } catch (Throwable e) {
            UniApi.getLogger().e("ProcessUtil", "check main process alive error");
            return null;
        }
    }


}
