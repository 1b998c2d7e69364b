/*
 * Agoo push channel that binds the app to Agoo on a background thread at init, unbinds on destroy,
 * and turns each received message into a local notification. onMessage parses the intent into an
 * AgooMessage. process then decodes the JSON body, stamps the message id and device details, and
 * records a receive event. It then either passes the exts to processHiddenMessage or shows a
 * notification whose click intent carries the enriched JSON under the click action that
 * BtripPushJumper matches.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.common.CallBack;

public class AgooPushChannel implements PushChannel {
    /**
     * Package-private so other push classes can refer to this channel by name; getName returns it.
     */
    static final String AGOO_PUSH_CHANNEL_NAME = "AgooPushChannel";
    private static final String TAG = AGOO_PUSH_CHANNEL_NAME;

    @Override
    public void init() {
        // Binding runs on the global executor so init does not block its caller during startup.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                registerAgoo();
            }
        });
    }

    private void registerAgoo() {
        Context context = StaticContext.context();
        String agooKey = UniApi.getEnv().getAgooKey();
        String ttid = UniApi.getEnv().getTtid();
        UniApi.getLogger().d(TAG, "zenvelix_accs_bindAgoo_agooKey: $agooKey");
        // Key and ttid come from the environment; the callbacks only log, so a failed bind is not
        // retried here.
        TaobaoRegister.bindAgoo(context, agooKey, ttid, new CallBack() {
            @Override
            public void onSuccess() {
                UniApi.getLogger().d(TAG, "bindAgoo onSuccess");
            }

            @Override
            public void onFailure(String s, String s1) {
                UniApi.getLogger().d(TAG, "bindAgoo onFailure");
            }
        });
    }

    @Override
    public boolean isSupported() {
        // Always reported as supported, so PushInitTask initialises it on every device.
        return true;
    }

    @Override
    public void destroy() {
        // Unbinds with the same key and ttid that registerAgoo used, passing no callback.
        TaobaoRegister.unBindAgoo(StaticContext.context(), UniApi.getEnv().getAgooKey(), UniApi.getEnv().getTtid(), null);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        AgooMessage message = AgooMessage.parse(intent);
        String msg = message.getMessage();
        String id = message.getMsgId();
        // Messages with an empty body are dropped before any logging or tracking.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        UniApi.getLogger().i(TAG, "agoo onMessage ,msg=" + msg);
        process(message);
    }

    private void process(AgooMessage agooMessage) {
        String id = agooMessage.getMsgId();
        String msg = agooMessage.getMessage();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject jsonObj = JSON.parseObject(msg);
            String title = jsonObj.getString("title");
            String text = jsonObj.getString("text");
            String urlStr = jsonObj.getString("url");
            UniApi.getLogger().d(TAG, "title:" + title);
            UniApi.getLogger().d(TAG, "text:" + text);
            UniApi.getLogger().d(TAG, "url:" + urlStr);

            if (!TextUtils.isEmpty(id)) {//msgId为空时不覆盖jsonObject中的id
                jsonObj.put("id", id);
            }

            // addDeviceExtMsg adds fields to jsonObj in place and returns its serialised form, so
            // msg becomes the enriched JSON; the original body is kept only when that result is
            // empty.
            String extMsg = addDeviceExtMsg(jsonObj);
            if (!TextUtils.isEmpty(extMsg)) {
                msg = extMsg;
            }

            /**
             * 上报消息接收事件
              */
            PushTracker.doPushRecvTrack(jsonObj);
            // exts is read as a string and parsed again. A non-empty "hide" value marks the
            // message as hidden, so exts {"hide":"1"} skips the notification. A parse failure only
            // logs, and the notification is shown with extsObj null.
            String exts = jsonObj.getString("exts");
            JSONObject extsObj = null;
            boolean notificationSkip = false;
            if (!TextUtils.isEmpty(exts)) {
                try {
                    extsObj = JSON.parseObject(exts);
                    String hide = extsObj.getString("hide");
                    if (!TextUtils.isEmpty(hide)) {
                        notificationSkip = true;
                        UniApi.getLogger().d(TAG, "notificationSkip is true");
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
            if (notificationSkip) {
                processHiddenMessage(exts);
            } else {
                showNotification(msg, extsObj);
            }

        } catch (Exception e) {

        }

    }

    private void processHiddenMessage(String exts) {

    }

    /**
     * Builds a click intent with the Agoo click action and the message under the push-message
     * extra, then shows it through AgooPushNotification using the application context.
     */
    private void showNotification(String msg, JSONObject extsObj) {
        UniApi.getLogger().i(TAG, "result Msg:" + msg);
        if (!TextUtils.isEmpty(msg)) {
            Intent intent = new Intent();
            intent.setAction(PushIntentUtil.agooClickAction());
            // These flags let the click start an activity from outside one and bring an existing
            // instance to the top instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PushIntentUtil.appendPushMessage(intent, msg);

            AgooPushNotification notification = new AgooPushNotification();
            notification.setContext(StaticContext.context());
            notification.set(intent);
            notification.show();
        }
    }


    @Override
    public String getName() {
        return AGOO_PUSH_CHANNEL_NAME;
    }

    /**
     * Adds channel "AGOO", device brand, model, Android release and app version to the JSON in
     * place, overwriting keys of the same name, and returns the whole object as a string. Null
     * input gives null.
     */
    private String addDeviceExtMsg(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        jsonObj.put("channel", "AGOO");
        jsonObj.put("brand", Build.BRAND);
        jsonObj.put("model", Build.MODEL);
        jsonObj.put("android", Build.VERSION.RELEASE);
        jsonObj.put("version", VersionUtils.getAppVersion(StaticContext.context()));
        return jsonObj.toJSONString();
    }
}
