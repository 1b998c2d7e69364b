/*
 * Connects an H5 page under inspection to the remote debugging channel of ZenvelixCoeus. The
 * constructor registers this handler. updateAccessPageMessage stores and reports the page url and
 * title, and destory reports the page as closed and unregisters the handler. When the channel asks
 * for logs or cookies, the handler builds JSON from the bridge calls and resources held in the
 * DebugHelper, or from the WebView cookies for the stored url, and sends it back tagged with the
 * requesting userId. Every reply reads the stored url and title, so updateAccessPageMessage should
 * run before requests arrive.
 */
package mivevan.android.h5inspector.coeus;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.CoeusH5ContainerHandler;
import com.taobao.trip.coeus.ZenvelixCoeus;
import com.taobao.trip.coeus.ZenvelixCoeusMessageType;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;

import java.text.SimpleDateFormat;

public class CoeusWebViewDebuger implements CoeusH5ContainerHandler.Handler {

    private String title;
    private String url;
    /**
     * Holds the bridge and resource records that the log builders read. destory sets it to null,
     * so the log builders depend on it still being set.
     */
    private DebugHelper debugHelper;

    public CoeusWebViewDebuger(DebugHelper debugHelper) {
        this.debugHelper = debugHelper;
        // The handler is registered inside the constructor, so it can receive requests as soon as
        // it is constructed.
        ZenvelixCoeus.getInstance().registerH5ContainerHandler(this);
    }

    public void updateAccessPageMessage(String url, String title) {
        this.url = url;
        this.title = title;
        JSONObject params = new JSONObject();
        params.put("url", this.url);
        params.put("title", this.title);
        ZenvelixCoeus.getInstance().updateAccessPageMessage(params);
    }

    /**
     * Reports only the url and the closed flag, not the title. It then unregisters the handler
     * before dropping the helper reference.
     */
    public void destory() {
        JSONObject params = new JSONObject();
        params.put("url", this.url);
        params.put("isClosed", "1");
        ZenvelixCoeus.getInstance().updateAccessPageMessage(params);
        ZenvelixCoeus.getInstance().unregisterH5ContainerHandler(this);
        debugHelper = null;
    }

    /**
     * Builds a new formatter on each call, so no formatter state is shared between calls. It
     * formats epoch milliseconds in the default time zone: for example, 0 in UTC gives 1970-01-01
     * 00:00:00.000.
     */
    private String formatDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(date);
    }

    private JSONArray getBridgesLog() {
        JSONArray array = new JSONArray();
        for (Bridge model : this.debugHelper.bridges) {
            JSONObject log = new JSONObject();
            log.put("scheme", "bridge");
            log.put("plugin", model.getBridgeName());
            log.put("params", model.getParam());
            log.put("result_dict", model.getResult());
            log.put("logType", 1);
            log.put("date", this.formatDate(model.getStartTime()));
            log.put("url", "bridge://" + model.getBridgeName());
            log.put("duration", model.loadTime());
            log.put("apiName", model.getBridgeName());
            array.add(log);
        }
        return array;
    }

    /**
     * Maps each resource, in the iteration order of the map's values, to an entry with logType 2.
     * type starts at 1 and is overwritten with 5 when zcacheState is 1.
     */
    private JSONArray getResourcesLog() {
        JSONArray array = new JSONArray();
        for (AtsResource model : this.debugHelper.resources.values()) {
            JSONObject log = new JSONObject();
            log.put("type", 1);
            if (model.zcacheState == 1) {
                log.put("type", 5);
            }
            log.put("logType", 2);
            log.put("url", model.url);
            log.put("response_length", model.dataSize);
            log.put("request_header", model.requestHeader);
            log.put("response_header", model.responseHeader);
            log.put("date", this.formatDate(model.loadingStartTime));
            array.add(log);
        }
        return array;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void debuggerLogsForURL(JSONObject params) {
        try {
            // 获取userId
            String userId = params.getString("userId");

            // 获取log
            JSONObject logs = new JSONObject();
            logs.put("url", this.url);
            // An unset or empty title leaves the key out instead of sending an empty value.
            if (!TextUtils.isEmpty(this.title)) {
                logs.put("title", this.title);
            }
            logs.put("bridges", this.getBridgesLog());
            logs.put("resources", this.getResourcesLog());
            logs.put("isPoplayer", false);

            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("logs", logs);
            data.put("deviceInfo", ZenvelixCoeus.getInstance().getDeviceInfo());
            ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendLogsForURL, data);
        } catch (Throwable t) {
            Log.e("coeus", t.getMessage(), t);
        }
    }

    @Override
    public void cookiesForURL(JSONObject params) {
        try {
            // 获取userId
            String userId = params.getString("userId");
            JSONArray cookies = new JSONArray();
            // Cookies are looked up for the stored page url, not for a url taken from params.
            String strCookie = CookieManager.getInstance().getCookie(url);
            //字符串拆分
            String[] cookieParams = strCookie == null ? new String[0] : strCookie.split(";");
            for (int i = 0; i < cookieParams.length; i++) {
                String cookieParam = cookieParams[i];
                //查找等号的位置
                int index = cookieParam.indexOf("=");
                // The check index > 0 drops segments that have no '=' or that start with it. Keys
                // are not trimmed, so "a=1; b=2" gives the names "a" and " b". The value keeps
                // everything after the first '=', so "k=x=y" gives the value "x=y".
                if (index > 0) {
                    //截取Key
                    String key = cookieParam.substring(0, index);
                    //截取Value
                    String value = cookieParam.substring(index + 1, cookieParam.length());
                    JSONObject cookie = new JSONObject();
                    cookie.put("name", key);
                    cookie.put("value", value);
                    cookies.add(cookie);
                }
            }

            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("cookies", cookies);
            ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendCookie, data);
        } catch (Throwable t) {
            Log.e("coeus", t.getMessage(), t);
        }
    }

    @Override
    public void networkTrafficDataForPageURL(String url) {

    }

    @Override
    public void debuggerProfileLogs() {

    }

    @Override
    public void removeAllAppLogs() {

    }

    @Override
    public void localStorageForURL(String url, CoeusH5ContainerHandler.LocalStorageForURLListener listener) {

    }

    @Override
    public void realtimePerformanceData(boolean isOn, String url) {

    }

    @Override
    public void executeJavaScript(String js, String objectId, CoeusH5ContainerHandler.ExecuteJavaScriptListener listener) {

    }


}
