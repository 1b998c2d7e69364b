/*
 * Handles notification clicks that arrive through Agoo's third-party vendor route. It builds the
 * app's launcher intent and copies in the message JSON, enriched with device details and the
 * message id. It then starts the launcher and finishes itself. The copied message sits under the
 * push-message extra with the click action, so the launcher's jump logic can navigate to its url.
 */
package mivevan.android.push;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.BaseNotifyClickActivity;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

/**
 * <p>
 * 从Agoo第三方通知栏点击消息时，会打开这个Activity。
 */
public class AgooThirdPartyPushActivity extends BaseNotifyClickActivity {
    private static final String TAG = "AgooThirdPartyPushActivity";

    /**
     * 收到通知点击消息时回调这个接口.
     */
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Log.d(TAG, "ThirdPartyPushActivity onMessage");
        UniApi.getLogger().d(TAG, "onMessage");
        if (intent == null) {
            UniApi.getLogger().e(TAG, "launch intent for package " + getPackageName() + " is null!");
        }

        // toLauncher is protected so a subclass can choose another entry activity; a null result
        // throws and nothing is started.
        Intent newIntent = toLauncher();// 获得Intent
        if (null == newIntent) {
            throw new IllegalStateException(String.format("未找到 %s 的启动Activity", getPackageName()));
        }

        // These flags bring a running instance of the app forward rather than start a fresh stack.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        parseMessage(intent, newIntent);// 解析消息内容

        startActivity(newIntent);// 启动应用
        // Finishing at once keeps this pass-through activity out of the back stack.
        finish();// 关闭
    }

    /**
     * Any parse failure is logged and newIntent is started without the message, so the app still
     * opens on its launcher screen. Unlike the push channel, no "channel" key is added here, and
     * "id" is always set.
     */
    private void parseMessage(Intent intent, Intent newIntent) {
        try {
            AgooMessage agooMessage = AgooMessage.parse(intent);
            String id = agooMessage.getMsgId();
            UniApi.getLogger().d(TAG, "agoo message: " + agooMessage.getMessage());
            UniApi.getLogger().d(TAG, "agoo source: " + agooMessage.getMsgSource());

            JSONObject jsonObj = JSON.parseObject(agooMessage.getMessage());
            if (jsonObj != null) {
                jsonObj.put("brand", Build.BRAND);
                jsonObj.put("model", Build.MODEL);
                jsonObj.put("android", Build.VERSION.RELEASE);
                jsonObj.put("version", VersionUtils.getAppVersion(StaticContext.context()));
                jsonObj.put("id", id);
                PushIntentUtil.appendPushMessage(newIntent, jsonObj.toString());
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    protected Intent toLauncher() {
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }
}
