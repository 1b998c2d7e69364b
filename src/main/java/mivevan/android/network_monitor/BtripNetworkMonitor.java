/*
 * Watches network connectivity and page-load timing, and reports network status to the user
 * tracker in three cases: the connection drops, the transport switches to or from Wi‑Fi, or
 * several page loads in a row run past a time limit. A config-center callback sets the enable
 * flag, toast text and page-load limits, and once enabled registers the singleton as a
 * NetworkStatusHelper listener. onNetworkStatusChanged updates the shared volatile isConnected and
 * mNetworkStatus fields and posts messages to a handler on a dedicated HandlerThread. That handler
 * rechecks those fields before it tracks events, shows toasts through the main looper, uploads a
 * status map and queues a trace-route on a single-thread executor. A page load is only timed when
 * onPageStarted comes before onPageFinished, because the finish call measures against the stored
 * start timestamp and then resets it.
 */
package mivevan.android.network_monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.monitor.QualityChangeFilter;
import anet.channel.status.NetworkStatusHelper;

import anetwork.channel.monitor.Monitor;

import com.alibaba.fastjson.JSONObject;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BtripNetworkMonitor extends QualityChangeFilter implements INetworkQualityChangeListener,
        NetworkStatusHelper.INetworkStatusChangeListener {
    public static final String TAG = "NetMoni";

    /**
     * Processes connectivity messages on the monitor's own HandlerThread looper, so building and
     * uploading the status map run off the thread that reported the change.
     */
    private class BtripNetworkHandler extends Handler {
        static final int MSG_DISCONNECT_NET = 0;
        static final int MSG_CONNECT_NET = 1;
        /**
         * Sent both on a Wi‑Fi/cellular switch, with no obj, and after repeated slow page loads,
         * with a tracking page name in msg.obj.
         */
        static final int MSG_UPLOAD_NET_STATUS = 2;

        public BtripNetworkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            UniApi.getLogger().d(TAG, "handleMessage: " + msg.what + " enable: " + mEnable);
            // Messages already queued are dropped if a config update disables monitoring before
            // they run.
            if (!mEnable) {
                return;
            }

            // Built at handling time, so it reflects mNetworkStatus as it is now rather than when
            // the message was sent; every branch builds it, including the ones that return early.
            final Map<String, String> btripNetStatusInfoMap = BtripNetworkMonitor.getBtripNetStatusInfoMap(null, null);
            switch (msg.what) {
                case MSG_DISCONNECT_NET: {
                    // The connection may have come back between sending and handling; in that case
                    // no disconnect toast or upload happens.
                    if (isConnected) {
                        UniApi.getLogger().e(TAG, "isConnected");
                        return;
                    }
                    // Toasts must be shown from the main looper; the exposure event is tracked
                    // there too, with the same map that is uploaded below.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            UniApi.getUserTracker().trackExposure("181.29676061.net_work.disconnect_net", "net_work", "disconnect_net", btripNetStatusInfoMap);
                            Toast.makeText(StaticContext.context(), mNoNetToastText, Toast.LENGTH_SHORT).show();
                        }
                    });
                    uploadBtripNetStatusInfo(btripNetStatusInfoMap);
                }
                break;
                case MSG_CONNECT_NET: {
                    // A reconnect is only checked and logged; no report is produced for it.
                    if (!isConnected) {
                        UniApi.getLogger().e(TAG, "isNotConnected");
                        return;
                    }
                }
                break;
                case MSG_UPLOAD_NET_STATUS: {
                    UniApi.getLogger().d(TAG, "MSG_NET_DETECT NetworkStatus: " + mNetworkStatus);
                    if (!isConnected) {
                        UniApi.getLogger().e(TAG, "isNotConnected");
                        return;
                    }
                    String pageUTName = (String) msg.obj;
                    // The weak-net exposure is tracked only when a page name was attached, which
                    // happens only for the slow-page trigger.
                    if (!TextUtils.isEmpty(pageUTName)) {
                        UniApi.getUserTracker().trackExposure(pageUTName, "net_work", "weak_net", btripNetStatusInfoMap);
                    }
                    uploadBtripNetStatusInfo(btripNetStatusInfoMap);
                    // The executor has a single thread, so repeated trace-routes queue one after
                    // another instead of overlapping.
                    mExecutorService.submit(mTraceRouteRunnable);
                }
                break;
            }
        }
    }

    private final BtripNetworkHandler mHandler;
    /**
     * Starts true so that the first NO status counts as a disconnect; it is written by the status
     * callback and read on the handler thread.
     */
    private volatile boolean isConnected = true;
    /**
     * NONE means no status seen yet; the Wi‑Fi switch check ignores transitions out of NONE and
     * out of NO.
     */
    private volatile NetworkStatusHelper.NetworkStatus mNetworkStatus = NetworkStatusHelper.NetworkStatus.NONE;

    /**
     * Off until the config enables it; it gates message handling, page timing and the detail
     * returned by getCurrentNetStatus.
     */
    private boolean mEnable = false;
    private static final String ORANGE_CONFIG_NAME = "zenvelix_net_status";
    private static final String SP_KEY_PAGE_TOAST_TIME = "zenvelix_net_status_page_toast_time";
    /**
     * Default toast text, replaced by the "text" field of the no_network_toast config when that
     * field is non-empty.
     */
    private volatile String mNoNetToastText = "当前网络环境差，请尝试其他网络";
    private long mPageOpenLimitTimeMs = 3000; // The page opens out of the time limit.
    private int mPageOpenLimitCount = 3; // The number of times a page open is beyond the limit.
    /**
     * Minimum gap between slow-page toasts, compared against a timestamp stored in shared
     * preferences.
     */
    private int mPageToastThresholdM = 10; // Threshold of page Toast in Minutes.
    /**
     * -1 means no load is being timed; onPageFinished ignores any value at or below 0.
     */
    private long mPageOpenTimeMs = -1; // Page open timestamp in milliseconds.
    private int mPageOpenOutOfLimitCount = 0; // The consecutive count of page opens out of the time limit.

    /**
     * Holder idiom: the instance, together with its HandlerThread, is created on the first call.
     */
    public static BtripNetworkMonitor getInstance() {
        return BtripNetworkMonitor.SingletonHolder.INSTANCE;
    }

    public BtripNetworkMonitor() {
        // The thread is started before its looper is read, because getLooper waits for a running
        // thread.
        HandlerThread handlerThread = new HandlerThread("BtripNetworkMonitor");
        handlerThread.start();
        mHandler = new BtripNetworkHandler(handlerThread.getLooper());
    }

    /**
     * Called at launch by InitBtripNetworkMonitorTask; nothing is monitored until the config
     * callback sets mEnable.
     */
    public void init() {
        Log.e(TAG, "init()");
        registerOrangeConfig();
    }

    public void registerOrangeConfig() {
        // Runs on each update of the namespace; every setting keeps its current value when its key
        // is missing.
        UniApi.getConfigCenter().register(ORANGE_CONFIG_NAME, new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String configName, Map<String, String> changeNamespace) {
                try {
                    // Read first, so malformed JSON in the later values still leaves the enable
                    // flag updated; the catch then skips the remaining fields.
                    mEnable = UniApi.getConfigCenter().getBoolean(ORANGE_CONFIG_NAME, "enable", false);
                    // k:"no_network_toast",v:"{\"text\":\"当前网络环境差，请尝试其他网络\"}"
                    String noNetToastStr = UniApi.getConfigCenter().getString(ORANGE_CONFIG_NAME, "no_network_toast", "");
                    if (!TextUtils.isEmpty(noNetToastStr)) {
                        // parseObject throws on malformed JSON; the catch below logs the error and
                        // the settings after it stay unchanged.
                        JSONObject jsonObject = JSONObject.parseObject(noNetToastStr);
                        String text = jsonObject.getString("text");
                        if (!TextUtils.isEmpty(text)) {
                            mNoNetToastText = text;
                        }
                    }
                    // k:"open_page_out_of_time", v:"{\"time_ms\": 5000, \"count\": 3}"
                    String pageOutOfTimeStr = UniApi.getConfigCenter().getString(ORANGE_CONFIG_NAME, "open_page_out_of_time", "");
                    if (!TextUtils.isEmpty(pageOutOfTimeStr)) {
                        JSONObject jsonObject = JSONObject.parseObject(pageOutOfTimeStr);
                        // 用getInteger方法作类型转换
                        Integer newTimeMs = jsonObject.getInteger("time_ms");
                        if (newTimeMs != null) {
                            mPageOpenLimitTimeMs = newTimeMs;
                        }
                        Integer newCount = jsonObject.getInteger("count");
                        if (newCount != null) {
                            mPageOpenLimitCount = newCount;
                        }
                        Integer newToastThreshold = jsonObject.getInteger("toast_threshold_m");
                        if (newToastThreshold != null) {
                            mPageToastThresholdM = newToastThreshold;
                        }
                    }
                    UniApi.getLogger().d(TAG, "config update: " + ORANGE_CONFIG_NAME + " : " + changeNamespace);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e.getMessage(), e);
                }

                // Outside the try, so the listener is still registered when parsing failed after
                // enable was read as true.
                if (mEnable) {
                    /** 网络状态改变时，会回调到onNetworkStatusChanged方法 */
                    NetworkStatusHelper.addStatusChangeListener(BtripNetworkMonitor.getInstance());
                }
            }
        }, false);
    }

    @Override
    public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
        UniApi.getLogger().e(TAG, "onNetworkStatusChanged networkStatus: " + networkStatus);

        // The previous status is kept so that a transport switch can be detected below.
        NetworkStatusHelper.NetworkStatus netStatusTmp = mNetworkStatus;
        mNetworkStatus = networkStatus;

        // NO marks a disconnection; every other status counts as connected.
        switch (networkStatus) {
            case NO:
                // Only the connected-to-disconnected edge sends a message, so repeated NO reports
                // do not repeat the toast.
                if (!isConnected) {
                    break;
                }
                isConnected = false;
                UniApi.getLogger().e(TAG, "onNetworkStatusChanged isConnected: " + isConnected);
                mHandler.sendEmptyMessage(BtripNetworkHandler.MSG_DISCONNECT_NET);
                break;
            default:
                // Only the disconnected-to-connected edge sends MSG_CONNECT_NET.
                if (!isConnected) {
                    isConnected = true;
                    UniApi.getLogger().e(TAG, "onNetworkStatusChanged isConnected: " + isConnected);
                    mHandler.sendEmptyMessage(BtripNetworkHandler.MSG_CONNECT_NET);
                }

                // wifi/4g切换
                if (netStatusTmp != NetworkStatusHelper.NetworkStatus.NONE
                        && netStatusTmp != NetworkStatusHelper.NetworkStatus.NO
                        && netStatusTmp != networkStatus
                        && (netStatusTmp.isWifi() || networkStatus.isWifi())) {
                    // Removing any pending upload first leaves at most one queued, so fast
                    // back-and-forth switches produce one report.
                    mHandler.removeMessages(BtripNetworkHandler.MSG_UPLOAD_NET_STATUS);
                    mHandler.sendEmptyMessage(BtripNetworkHandler.MSG_UPLOAD_NET_STATUS);
                }
                break;
        }
    }

    @Override
    public void onNetworkQualityChanged(NetworkSpeed networkSpeed) {
        UniApi.getLogger().e(TAG, "onNetworkQualityChanged: " + networkSpeed.getCode() + " : " + networkSpeed.getDesc());
        UniApi.getLogger().d(TAG, "onNetworkQualityChanged speed: " + Monitor.getNetSpeedValue());
    }

    @Override
    public boolean detectNetSpeedSlow(double v) {
        // 网络速度低于该阈值视为网络较慢
        return v < 20;
    }

    /**
     * registerDefaultNetworkCallback needs API 24, so older releases return early, as do calls
     * with no context or ConnectivityManager.
     */
    public void registerCMNetworkCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            UniApi.getLogger().e(TAG, "registerNetwork SDK_INT: " + Build.VERSION.SDK_INT + " < " + Build.VERSION_CODES.N);
            return;
        }

        Context appContext = StaticContext.context();
        if (appContext == null) {
            UniApi.getLogger().e(TAG, "registerNetwork context is null");
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            UniApi.getLogger().e(TAG, "ConnectivityManager is null");
            return;
        }
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                UniApi.getLogger().d(TAG, "cm onCapabilitiesChanged: " + networkCapabilities);

                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WifiManager.calculateSignalLevel(networkCapabilities.getSignalStrength(),
                                5);
                    }
                }
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        });
    }

    /**
     * Listens for signal strength, service state and data-connection changes; each callback only
     * logs what it receives.
     */
    public void registerPhoneStateListener() {
        Context appContext = StaticContext.context();
        if (appContext == null) {
            UniApi.getLogger().e(TAG, "registerPhoneStateListener context is null");
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            UniApi.getLogger().e(TAG, "TelephonyManager is null");
            return;
        }

        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                UniApi.getLogger().d(TAG, "tm onServiceStateChanged: " + serviceState.toString());
            }

            @Override
            public void onDataConnectionStateChanged(int state, int networkType) {
                UniApi.getLogger().d(TAG, "tm onDataConnectionStateChanged: state " + state + " networkType " + networkType);
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength strength) {
                super.onSignalStrengthsChanged(strength);
                int level = strength.getLevel();
                UniApi.getLogger().d(TAG, "tm onSignalStrengthsChanged: level " + level);
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                | PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    private static class SingletonHolder {
        private static final BtripNetworkMonitor INSTANCE = new BtripNetworkMonitor();
    }

    /**
     * One worker thread, so trace-routes run one at a time in submission order.
     */
    ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Runs after the handler's upload; the diagnosis log is uploaded under the key traceRoute, and
     * failures are only logged.
     */
    private Runnable mTraceRouteRunnable = new Runnable() {
        @Override
        public void run() {
            // 当前页面无域名时，取页面栈中第一个http页面的域名
            String domain = "";
            // getHost can return null; the emptiness check below treats null the same as having no
            // host.
            if (!TextUtils.isEmpty(mCurrentPageUrl)) {
                domain = Uri.parse(mCurrentPageUrl).getHost();
            }

            if (TextUtils.isEmpty(domain)) {
                // Any exception while walking the stack is logged, and domain keeps whatever value
                // it had.
                try {
                    Iterator<String> iterator = RunningPageStack.getPageStack().iterator();
                    while (iterator.hasNext()) {
                        String item = iterator.next();
                        if (!item.startsWith("http")) {
                            continue;
                        }
                        domain = Uri.parse(item).getHost();
                        break;
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e.toString());
                }
            }

            if (TextUtils.isEmpty(domain)) {
                UniApi.getLogger().e(TAG, "TraceRoute domain is empty");
                return;
            }

            UniApi.getLogger().e(TAG, String.format(Locale.getDefault(), "TraceRoute start: %s", domain));
            NetworkDiagnosisPlugin plugin = new NetworkDiagnosisPlugin();
            JSONObject paramsJSON = new JSONObject();
            paramsJSON.put("domain", domain);
            // 20000 ms; the plugin would replace a missing or non-positive value with 5000.
            paramsJSON.put("timeout", 20 * 1000);
            // Empty command; the first callback gets the diagnosis log on success and the second
            // gets the error text.
            plugin.execute("", paramsJSON, new JsCallBackContext(new JsCallback() {
                @Override
                public void onResult(String s) {
                    Map<String, String> btripNetStatusInfoMap = getBtripNetStatusInfoMap("traceRoute", s);
                    uploadBtripNetStatusInfo(btripNetStatusInfoMap);
                }
            }, new JsCallback() {
                @Override
                public void onResult(String s) {
                    UniApi.getLogger().e(TAG, String.format(Locale.getDefault(), "TraceRoute fail: %s", s));
                }
            }));
        }
    };

    /**
     * Last http URL seen by either page callback; the trace-route runnable reads it on the
     * executor thread.
     */
    private String mCurrentPageUrl;

    /**
     * Records the start time of an http page load; the call is ignored when monitoring is disabled
     * or the URL is empty or does not start with http.
     */
    public void onPageStarted(final String url, final long startTimeMs) {
        if (!mEnable) {
            return;
        }

        if ((!TextUtils.isEmpty(url) && url.startsWith("http"))) {
        } else {
            return;
        }

        mCurrentPageUrl = url;
        UniApi.getLogger().d(TAG, "onPageOpenDetect startTime: " + startTimeMs
                + " url: " + url);
        // Overwrites any start that never finished, so only the latest start is measured.
        mPageOpenTimeMs = startTimeMs;
    }

    public void onPageFinished(final String url, final long finishTimeMs) {
        if (!mEnable) {
            return;
        }

        if ((!TextUtils.isEmpty(url) && url.startsWith("http"))) {
        } else {
            return;
        }

        mCurrentPageUrl = url;
        // There is no matching start, or an earlier finish already used it, so there is nothing to
        // measure.
        if (mPageOpenTimeMs <= 0) {
            return;
        }

        // Example: a start at 1000 and a finish at 4500 give 3500 ms, which exceeds the default
        // 3000 ms limit and adds one to the streak.
        long openDebtTimeMs = finishTimeMs - mPageOpenTimeMs;
        if (EnvironUtils.debuggable()) {
            Toast.makeText(StaticContext.context(), String.format(Locale.getDefault(), "%d ms", openDebtTimeMs), Toast.LENGTH_SHORT).show();
        }
        StringBuilder sb = new StringBuilder("onPageOpenDetect finish, openDeltaMs: " + openDebtTimeMs + "/" + mPageOpenLimitTimeMs);
        // A load within the limit resets the streak, so only consecutive slow loads count; with
        // defaults, loads of 3500, 3200 and 4000 ms reach 3 and trigger detection, while 3500,
        // 2000 and 3500 end at 1.
        if (openDebtTimeMs > mPageOpenLimitTimeMs) {
            ++mPageOpenOutOfLimitCount;
            sb.append(", OpenOutOfLimit: " + mPageOpenOutOfLimitCount + "/" + mPageOpenLimitCount);
        } else {
            mPageOpenOutOfLimitCount = 0;
        }

        // Reaching the limit resets the streak and replaces any pending upload with one that
        // carries the weak-net tracking name.
        if (mPageOpenOutOfLimitCount >= mPageOpenLimitCount) {
            sb.append(", should detect");
            mPageOpenOutOfLimitCount = 0;
            mHandler.removeMessages(BtripNetworkHandler.MSG_UPLOAD_NET_STATUS);

            final String UT_PAGE_UNION = "181.29676061.net_work.weak_net";
            mHandler.obtainMessage(BtripNetworkHandler.MSG_UPLOAD_NET_STATUS, UT_PAGE_UNION).sendToTarget();

            SharedPreferences sp = FSharedPreferences.getSharedPreferences("com.taobao.btrip_preferences");
            // The last toast time is persisted so the limit holds across restarts; it reads 0 when
            // no toast was ever shown, so the first check passes.
            long toastTimeMs = sp.getLong(SP_KEY_PAGE_TOAST_TIME, 0);
            long currentTimeMillis = System.currentTimeMillis();
            // With the default of 10 minutes, 600000 ms must have passed; a toast shown 5 minutes
            // ago suppresses this one, but the upload above still goes out.
            if ((currentTimeMillis - toastTimeMs) > mPageToastThresholdM * 60 * 1000L) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StaticContext.context(), mNoNetToastText, Toast.LENGTH_SHORT).show();
                    }
                });
                sp.edit().putLong(SP_KEY_PAGE_TOAST_TIME, currentTimeMillis).apply();
            }
        }

        // The start is used up whatever the outcome, so a second finish without a new start is
        // ignored.
        mPageOpenTimeMs = -1;
        sb.append(", url: ").append(url);
        UniApi.getLogger().d(TAG, sb.toString());
    }

    /**
     * Builds a fresh map on each call: netStatus is getCurrentNetStatus serialised to JSON, plus
     * fixed msg and msgType values and the tracker's current page name; the extra entry is added
     * only for a non-empty moreInfoMsg, under moreInfo when no key is given.
     */
    public static Map<String, String> getBtripNetStatusInfoMap(String moreInfoKey, String moreInfoMsg) {
        Map<String, String> netStatusInfoMapTemp = new HashMap<>();
        netStatusInfoMapTemp.put("netStatus", JSONObject.toJSONString(BtripNetworkMonitor.getInstance().getCurrentNetStatus()));
        if (!TextUtils.isEmpty(moreInfoMsg)) {
            if (TextUtils.isEmpty(moreInfoKey)) {
                moreInfoKey = "moreInfo";
            }
            netStatusInfoMapTemp.put(moreInfoKey, moreInfoMsg);
        }
        netStatusInfoMapTemp.put("msg", "network_diagnosis");
        netStatusInfoMapTemp.put("page", UniApi.getUserTracker().getCurrentPageName());
        netStatusInfoMapTemp.put("msgType", "toast");
        return netStatusInfoMapTemp;
    }

    public static void uploadBtripNetStatusInfo(Map<String, String> map) {
        UniApi.getLogger().d(TAG, "uploadBtripNetInfo map: " + map);
        // Every report goes out as a prompt_event commit carrying the given map.
        UniApi.getUserTracker().trackCommitEvent("prompt_event", null, map);
    }

    /**
     * When disabled, only NetworkStatusEnable=false is returned; otherwise type, speed, local IP
     * and gateway are filled in.
     */
    public Map<String, String> getCurrentNetStatus() {
        Map<String, String> infoMap = new HashMap<>();
        if (!mEnable) {
            infoMap.put("NetworkStatusEnable", "false");
            return infoMap;
        }
        infoMap.put("type", mNetworkStatus.toString());
        infoMap.put("speed", "" + Monitor.getNetSpeedValue());

        String localIP;
        String gateWay = "";
        // Only an exact WIFI status reads the Wi‑Fi IP and gateway; every other status uses the 3G
        // IP lookup and leaves the gateway empty.
        if (NetworkStatusHelper.NetworkStatus.WIFI.equals(mNetworkStatus)) {
            localIP = LDNetUtil.getLocalIpByWifi(StaticContext.context());
            gateWay = LDNetUtil.pingGateWayInWifi(StaticContext.context());
        } else {
            localIP = LDNetUtil.getLocalIpBy3G();
        }
        infoMap.put("localIp", localIP);
        infoMap.put("gateWay", gateWay);
        return infoMap;
    }


    public boolean isConnected() {
        return isConnected;
    }

    public NetworkStatusHelper.NetworkStatus getmNetworkStatus() {
        return mNetworkStatus;
    }
}
