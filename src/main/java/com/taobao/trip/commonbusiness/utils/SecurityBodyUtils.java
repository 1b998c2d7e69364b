/*
 * Gets an appKey, a corrected timestamp "t" and a "wua" string from the security guard SDK and
 * hands them to a listener. getSecurityBodyFromServer wraps generateWuaKey in a FusionMessageTask
 * and sends it through the FusionBus of the static context. The task's run stores the returned map
 * as its response data. The attached callback reads that map back under the keys "appKey", "t" and
 * "wua" and calls the listener's onFinish, or onFailed when the map is missing or empty.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.trip.commonservice.utils.FusionMessageTask;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 该类是获取旅游背景下的，安全body体
 */
public class SecurityBodyUtils {

    /**
     * 获取安全数据的回调接口
     */
    public interface OnSecurityInfoListener {
        /**
         * 请求安全数据信息完成
         */
        void onFinish(String appKey, String t, String wua);

        /**
         * 处理失败
         */
        void onFailed();
    }

    /**
     * 在后台任务中生成安全请求头信息
     *
     * @param listener 结果回调
     */
    public static void getSecurityBodyFromServer(final OnSecurityInfoListener listener) {

        // Without a static context there is no bus to send on, so the listener fails at once and
        // nothing is generated.
        final Context context = StaticContext.context();
        if (context == null) {
            // The listener may be null, so every call on it is guarded and a null listener just
            // discards the outcome.
            if (listener != null)
                listener.onFailed();
            return;
        }

        FusionMessageTask task = new FusionMessageTask() {
            private static final long serialVersionUID = -6810769757412205732L;

            @Override
            public void run() {
                // The map returned here becomes the message's response data, which onFinish below
                // reads back.
                setResponseData(generateWuaKey(context));
            }
        };
        // The callback is attached before sendMessage, so it is in place when the bus handles the
        // task.
        task.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                boolean isSuccess = false;
                // Success needs a non-null, non-empty map; the three values are not checked, so
                // onFinish can still get null strings.
                if (message != null && message.getResponseData() != null) {
                    // The cast holds because run only ever stores the HashMap<String, String>
                    // built by generateWuaKey.
                    Map<String, String> map = (Map<String, String>) message.getResponseData();
                    if (map != null && !map.isEmpty()) {
                        String appKey = map.get("appKey");
                        String t = map.get("t");
                        String wua = map.get("wua");
                        isSuccess = true;
                        if (listener != null)
                            listener.onFinish(appKey, t, wua);
                    }
                }
                // Covers a null message, null response data and an empty map, all reported as the
                // same onFailed.
                if (!isSuccess) {
                    if (listener != null)
                        listener.onFailed();
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if (listener != null)
                    listener.onFailed();
            }
        });
        FusionBus.getInstance(context).sendMessage(task);
    }

    /**
     * 生成安全key
     *
     * @return 返回mtop请求所需的特殊请求头
     */
    private static Map<String, String> generateWuaKey(Context context) {
        // Start time for the elapsed-time log line below.
        long s = System.currentTimeMillis();
        ISecurityBodyComponent securityBodyComp = SecurityGuardManager.getInstance(new ContextWrapper(context)).getSecurityBodyComp();
        // The same key is used to init the component, to request the data and in the returned map;
        // it is "" when no env is set.
        String appKey = getAppKey();
        //设置安全服务器环境
        securityBodyComp.setSecurityBodyServer(0);
        //初始化
        securityBodyComp.initSecurityBody(appKey);
        //记录占位的用户行为
        securityBodyComp.putUserActionRecord("pageName", "ctrlName", 100, 200);
        // This exact string is both passed to getSecurityBodyData and returned, so the caller gets
        // the t that the wua was made for.
        String t = String.valueOf(SDKUtils.getCorrectionTimeMillis());
        String wuaForKey = securityBodyComp.getSecurityBodyData(t, appKey);
        long e = System.currentTimeMillis();
        UniApi.getLogger().i("SecurityBodyUtils", "花费时间=" + (e - s));
        UniApi.getLogger().i("SecurityBodyUtils", "appKey=" + appKey);
        UniApi.getLogger().i("SecurityBodyUtils", "t=" + t);
        // These keys must match the ones read in onFinish above.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appKey", appKey);
        map.put("t", t);
        map.put("wua", wuaForKey);
        return map;
    }

    /**
     * Falls back to "" when UniApi has no env.
     */
    private static String getAppKey() {
        return UniApi.getEnv() != null ? UniApi.getEnv().getAppKey() : "";
    }

    /**
     * Runs one request and logs either the appKey and t or the failure.
     */
    public static void main(String[] args) {
        getSecurityBodyFromServer(new OnSecurityInfoListener() {
            @Override
            public void onFinish(String appKey, String t, String wua) {
                UniApi.getLogger().i("SecurityBodyUtils", "appKey=" + appKey + "," + "t=" + t);
            }

            @Override
            public void onFailed() {
                UniApi.getLogger().i("SecurityBodyUtils", "onFailed");
            }
        });
    }
}
