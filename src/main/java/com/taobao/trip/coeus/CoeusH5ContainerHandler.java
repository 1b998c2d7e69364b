/*
 * Connects H5 page handlers to the debugger socket. On open it sends a login message built from
 * the device info; incoming messages of the logs-for-URL and cookie types go to every registered
 * Handler whose getUrl equals the message's data.url. Other types, plain-text and binary messages,
 * close and error are ignored.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

public class CoeusH5ContainerHandler implements CoeusSocketStateListener {

    /**
     * Plain list: a handler registered twice receives each message twice, and unregisterHandler
     * removes one occurrence per call.
     */
    List<Handler> handlers = new ArrayList<>();

    public void registerHandler(Handler handler) {
        handlers.add(handler);
    }

    public void unregisterHandler(Handler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onOpen(WebSocket socket, Handshakedata shake) {
        sendLogin();
    }

    @Override
    public void onMessage(WebSocket socket, String content) {

    }

    @Override
    public void onMessage(WebSocket socket, JSONObject json) {
        if (json == null) {
            return;
        }
        int type = json.getInteger("type");
        JSONObject data = json.getJSONObject("data");
        // Matching uses TextUtils.equals, so a message without url reaches handlers whose getUrl
        // returns null.
        String url = data.getString("url");
        if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerLogsForURL.getType()) {
            for (Handler handler : handlers) {
                // Each handler call is wrapped so an exception from one is logged under the tag
                // coeus and the remaining handlers still run.
                try {
                    if (TextUtils.equals(url, handler.getUrl())) {
                        handler.debuggerLogsForURL(data);
                    }
                } catch (Throwable e) {
                    Log.e("coeus", e.getMessage(), e);
                }
            }

        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerCookie.getType()) {
            for (Handler handler : handlers) {
                try {
                    if (TextUtils.equals(url, handler.getUrl())) {
                        handler.cookiesForURL(data);
                    }
                } catch (Throwable e) {
                    Log.e("coeus", e.getMessage(), e);
                }
            }
        }

    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer bytes) {

    }

    @Override
    public void onClose(WebSocket socket, int code, String reson, boolean remoted) {

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /**
     * Sets login time, status, the debugger login type and a new default socket config on the
     * device info object, then sends it serialized as JSON as a login request.
     */
    private void sendLogin() {
        CoeusUserInfo deviceInfo = ZenvelixCoeus.getInstance().getDeviceInfo();
        deviceInfo.loginTime = CoeusUtils.getDateString(new Date());
        deviceInfo.appStatus = 1;
        deviceInfo.loginType = CoeusUserInfo.ZenvelixCoeusLoginType.ZenvelixCoeusLoginTypeDeubugger.getType();
        deviceInfo.socketConfig = new CoeusUserInfo.SocketConfig();
        JSONObject params = (JSONObject) JSON.toJSON(deviceInfo);
        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqLogin, params);
    }

    public interface LocalStorageForURLListener {
        void complete(JSONArray data);
    }

    public interface ExecuteJavaScriptListener {
        void complete(String data);
    }

    /**
     * Callbacks a page implements for the debugger; this class calls only getUrl,
     * debuggerLogsForURL and cookiesForURL.
     */
    public interface Handler {

        String getUrl();

        void debuggerProfileLogs();

        void removeAllAppLogs();

        void realtimePerformanceData(boolean enable, String url);

        void networkTrafficDataForPageURL(String url);

        /**
         * send getCookie to h5
         */
        void cookiesForURL(JSONObject object);

        void localStorageForURL(String url, LocalStorageForURLListener listener);

        /**
         * send console log to h5
         */
        void debuggerLogsForURL(JSONObject jsonObject);

        void executeJavaScript(String url, String script, ExecuteJavaScriptListener listener);

    }
}
