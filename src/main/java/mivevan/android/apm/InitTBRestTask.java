/*
 * Initialises the REST reporting SendService with an app id built as the app key plus "@android",
 * so key "k" gives "k@android". It also passes the app version, ttid and the saved user nick, then
 * enables background sending for the application.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.motu.tbrest.SendService;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

/**
 * @description Resttunnel埋点初始化
 */
@TaskInfo(name = "InitTBRestTask", require = {})
public class InitTBRestTask implements InitTask {
    @Override
    public void execute(Context context) {
        String appKey = UniApi.getEnv().getAppKey();
        String appId = appKey + "@android";
        String version = VersionUtils.getAppVersion(context);
        String ttid = UniApi.getEnv().getTtid();
        String nick = getUserNick(context);
        SendService.getInstance().init(context,appId,appKey,version,ttid,nick);
        // The cast requires the Application context.
        SendService.getInstance().initBackgroundSend((Application)context);
    }

    // Reads "nick" from the private "userinfo" preferences and returns "" when no nick is stored.
    private String getUserNick(Context context) {
        String nick = "";
        SharedPreferences user = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        if (user != null) {
            nick = user.getString("nick", "");
        }
        return nick;
    }
}
