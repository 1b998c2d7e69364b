/*
 * Collects app log records and serves them to a remote debugger over the socket connection. log
 * stores each accepted entry in allLogs and, on every fifth entry, pushes the last five to the
 * users in requestLogUsers; debugger messages add or remove those users, clear the records, or ask
 * for the full list. Every change to allLogs locks on the list itself, because log and the socket
 * callbacks share it. The record count is reported through sendApplogInfo as entries arrive and
 * after clearing.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

public class CoeusAppLogHandler implements  CoeusSocketStateListener{
     /**
      * Users who asked for live log pushes; each id is kept once, and sendIncrementalLog joins
      * them into one comma-separated field.
      */
     List<String> requestLogUsers = new ArrayList<>();
    /**
     * Records kept for the debugger, oldest first; log trims it to about 500.
     */
    List<AppLogData> allLogs = new ArrayList<>();
    @Override
    public void onOpen(WebSocket socket, Handshakedata shake) {


    }

    @Override
    public void onMessage(WebSocket socket, String content) {

    }

    @Override
    public void onMessage(WebSocket socket, JSONObject json) {
        if (json != null) {
            // type picks the branch: a front-app-log message changes subscriptions or clears
            // records, a server-logs-for-URL message asks for the full record list; other types
            // are ignored.
            int msgType = json.getInteger("type");
            if (msgType == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerFrontAppLog.getType()) {
                handleAppLogRequest(json);
            } else if (msgType == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerLogsForURL.getType()) {
                //to handle log sent from debugger
                handleSendAppLog(json);

            }

        }

    }

    /**
     * Replies with every stored record, but only when data carries a non-empty userId and url and
     * that url equals the device bundleId ignoring case; otherwise it sends nothing.
     */
    private void handleSendAppLog(JSONObject json) {
        if (json == null) {
            return;
        }
        if (!(!json.containsKey("data"))) {
            JSONObject data = json.getJSONObject("data");
            if (!(data == null || !data.containsKey("userId") || TextUtils.isEmpty(data.getString("userId")) || !data.containsKey("url") || TextUtils.isEmpty(data.getString("url")))) {
                String userId = data.getString("userId");
                String deviceId = data.getString("url");
                String bundleId = "";
                if (ZenvelixCoeus.getInstance().getDeviceInfo() != null) {
                    bundleId = ZenvelixCoeus.getInstance().getDeviceInfo().bundleId;
                }
                if (!TextUtils.isEmpty(bundleId) && bundleId.equalsIgnoreCase(deviceId)) {
                    JSONObject deviceInfo = new JSONObject();
                    LogInfoData logInfo = new LogInfoData();
                    if (ZenvelixCoeus.getInstance().getDeviceInfo() != null) {
                        logInfo.url = ZenvelixCoeus.getInstance().getDeviceInfo().bundleId;
                    }
                    // Sends a copy of the list taken under its lock.
                    synchronized (allLogs) {
                        logInfo.logs = new ArrayList<>(allLogs);
                    }
                    // The count is taken from the copy, so it matches the records actually sent.
                    logInfo.logCount = logInfo.logs.size();
                    deviceInfo.put("logs", logInfo);
                    deviceInfo.put("deviceInfo", ZenvelixCoeus.getInstance().getDeviceInfo());
                    deviceInfo.put("userId", userId);
                    ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendLogsForURL, deviceInfo);
                }
            }
        }


    }

    private void handleAppLogRequest(JSONObject message) {

        if (message == null) {
            return;
        }
        if (!(!message.containsKey("data"))) {
            JSONObject data = message.getJSONObject("data");
            if (!(data == null || !data.containsKey("userId") || TextUtils.isEmpty(data.getString("userId")))) {
                // A repeated subscribe leaves one entry; clearing reports a count of 0 afterwards;
                // any requestType other than 1, 2 or 3 does nothing.
                int requestType = data.getIntValue("requestType");
                String userId = data.getString("userId");
                if (requestType == 1) { //open
                    if (!requestLogUsers.contains(userId)) {
                        requestLogUsers.add(userId);
                    }

                } else if (requestType == 2) { //close
                    requestLogUsers.remove(userId);
                } else if (requestType == 3) { //clear
                    synchronized (allLogs) {
                        allLogs.clear();
                    }
                    sendApplogInfo();
                }

            }
        }

    }

    /**
     * Sends only the record count and bundleId, not the records; url stays null when no device
     * info is available.
     */
    private void sendApplogInfo() {
        LogInfoData data = new LogInfoData();
        data.logCount = allLogs.size();
        if (ZenvelixCoeus.getInstance().getDeviceInfo() != null) {
            data.url = ZenvelixCoeus.getInstance().getDeviceInfo().bundleId;
        }
        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendAccessPageContent, (JSONObject) JSON.toJSON(data));

    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer bytes) {

    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {

    }

    @Override
    public void onError(WebSocket socket, Exception ex) {

    }

    public void log(ZenvelixCoeus.LogLevel level, String content) {
        if (TextUtils.isEmpty(content)){
            return;
        }
        // Accepts a record only when called through CoeusHelper.log: frame 0 is this method, frame
        // 4 must be that helper's log method, and frame 5 is the code that called the helper,
        // whose file, method and line are recorded. Calls by any other path, or with fewer than
        // six frames, are dropped.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements != null && elements.length >= 6) {


            StackTraceElement caller = elements[5];
            String logHelperClazz = elements[4].getClassName();
            String logHelperMethod = elements[4].getMethodName();
            if (!"com.taobao.trip.common.util.CoeusHelper".equalsIgnoreCase(logHelperClazz) || !"log".equalsIgnoreCase(logHelperMethod)) {
                return;
            }


            AppLogData logData = AppLogData.makeLogData(caller, content, level);
            if (logData ==null ){
                return;
            }
            synchronized (allLogs) {
                allLogs.add(logData);
                // Example: entries 1 to 4 each send only the count, entry 7 sends nothing, and
                // entry 10 pushes entries 6 to 10 and then the count.
                int count = allLogs.size();
                //only send incremental log for every 5 logs
                if (count < 5 || count % 5 == 0) {
                    if (count >= 5) {
                        //only keep about 500 log records
                        List<AppLogData> tempLogs = new ArrayList<>(allLogs.subList(count - 5, count));
                        // The five newest are copied before trimming, so removing the oldest five
                        // leaves them intact; at 505 entries this brings the list back to 500.
                        if (allLogs.size() > 500) {
                            for (int index = 0; index < 5; index++) {
                                allLogs.remove(0);
                            }
                        }
                        sendIncrementalLog(tempLogs);

                    }
                    // Sent after any trim, so the count is the list size after removal.
                    sendApplogInfo();

                }
            }
        }
    }

    /**
     * Skips when there is nothing to send or nobody has subscribed; otherwise all subscribers
     * share one message, e.g. users a and b give userId "a,b".
     */
    private void sendIncrementalLog(List<AppLogData> logs) {
        if (logs == null || logs.size() == 0) {
            return;

        }
        if (requestLogUsers.size() == 0) {
            return;
        }
        StringBuffer userBuf = new StringBuffer();
        boolean firstUser = true;
        for (String user : requestLogUsers) {
            if (firstUser) {
                userBuf.append(user);
                firstUser = false;
            } else {
                userBuf.append(",");
                userBuf.append(user);
            }

        }
        if (!TextUtils.isEmpty(userBuf)) {
            JSONObject data = new JSONObject();
            data.put("userId", userBuf.toString());
            data.put("partLogs", logs);
            ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendAppLog, data);

        }


    }

    /**
     * One log line as sent to the debugger; its public fields become the JSON keys.
     */
    static class AppLogData implements Serializable {

        public int level;
        public String levelName;
        public String function;
        public int line;
        public String file;
        public String threadName;
        public String time;
        public String msg;

        /**
         * Returns null for a null caller, empty content or null level, and log then drops the
         * entry; time is the current moment formatted by CoeusUtils.
         */
        public static AppLogData makeLogData(StackTraceElement caller, String content, ZenvelixCoeus.LogLevel level) {
            if (caller == null || TextUtils.isEmpty(content) || level == null) {
                return null;
            }

            AppLogData appLogData = new AppLogData();
            appLogData.file = caller.getFileName();
            appLogData.function = caller.getMethodName();
            appLogData.level = level.getLevel();
            appLogData.levelName = level.getName();
            appLogData.line = caller.getLineNumber();
            appLogData.msg = content;
            appLogData.threadName = Thread.currentThread().getName();
            appLogData.time = CoeusUtils.getDateString(new Date());
            return appLogData;
        }
    }

    /**
     * Payload describing the stored logs; logs stays empty unless filled as in handleSendAppLog,
     * and the isNative and title defaults go out with every payload.
     */
    public static class LogInfoData implements Serializable {
        public int logCount;
        public String url;
        public boolean isNative = true;
        public String title = "App native log";
        public List<AppLogData> logs = new ArrayList<>();


    }
}
