/*
 * Runs a network diagnosis against a host for a JS bridge call and returns the collected log
 * through the callback context. execute checks the domain and timeout, starts the diagnosis on a
 * new single-thread executor, and posts a timer on the main looper. The shared AtomicBoolean lets
 * the timer skip its report when the worker has already finished; otherwise the timer stops the
 * worker and reports the partial log. Setup errors are reported with code -1.
 */
package mivevan.android.network_monitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@JsApiMetaData(method = "network_diagnosis", securityLevel = 0)
public class NetworkDiagnosisPlugin extends JsApiPlugin {

    private static final String TAG = "NetMoni.Plugin";

    @Override
    protected boolean execute(String command, JSONObject paramsJSON, JsCallBackContext callbackContext) {
        try {
            String domain = paramsJSON.getString("domain");
            // A missing or empty domain fails at once with code -1; execute returns true on every
            // path.
            if (TextUtils.isEmpty(domain)) {
                JsBridgeLogger.d(TAG, "domain is empty");
                callbackContext.error("-1", "domain is empty");
                return true;
            }
            Integer timeout = paramsJSON.getInteger("timeout");
            // A missing, zero or negative timeout falls back to 5000 ms; BtripNetworkMonitor
            // passes 20000.
            if (timeout == null || timeout <= 0) {
                timeout = 5000;
            }

            // domain: 主机域名或ip；localIP留空
            final LDNetDiagnoService netDiagnoService = new LDNetDiagnoService(
                    StaticContext.context(),
                    domain,
                    "",
                    true);

            // 线程池执行诊断，并通过倒计时做超时处理
            // 1、开启ThreadPool网络诊断
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            // 2、开启倒计时，超时后直接返回当前结果
            final AtomicBoolean isDone = new AtomicBoolean(false);
            // isDone is set right after startNetDiagnosis returns and before reporting, so a timer
            // that fires later skips its own report.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    JsBridgeLogger.d(TAG, "NetDiagnosis start");
                    long startTime = System.currentTimeMillis();
                    netDiagnoService.startNetDiagnosis();
                    isDone.set(true);
                    netDiagnosisDone("normal: " + (System.currentTimeMillis() - startTime), netDiagnoService, callbackContext);
                }
            });
            // Copied into a final local so the anonymous timer Runnable can use it.
            final int finalTimeout = timeout;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDone.get()) {
                        // 已经执行完成
                        return;
                    }

                    // 中断仍在执行的诊断任务
                    executorService.shutdownNow();

                    // Reports whatever log the service has gathered so far, labelled as a timeout.
                    netDiagnosisDone("timeout: " + finalTimeout, netDiagnoService, callbackContext);
                }
            }, timeout);
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, e.toString());
            callbackContext.error("-1", e.getMessage());
        }
        return true;
    }

    /**
     * Reads the accumulated log text and passes it to success; from only labels the debug log
     * line.
     */
    private void netDiagnosisDone(String from, LDNetDiagnoService netDiagnoService, JsCallBackContext callbackContext) {

        String logInfo = netDiagnoService.getLogInfo();
        JsBridgeLogger.d(TAG, "NetDiagnosis done, " + from + ", result: " + logInfo);

        callbackContext.success(logInfo);
    }

}
