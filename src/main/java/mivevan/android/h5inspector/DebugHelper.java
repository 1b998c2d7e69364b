/*
 * Defines what a per-page debug collector offers. Web view callbacks feed it page loads, resource
 * starts and finishes, cache info, bridge calls, errors and console messages, and it holds the
 * shared lists and timing fields those hooks fill. The timing setters here only store values;
 * every other hook is left to a subclass. Changes in the error count reach registered observers
 * through the nested ErrorListener.
 */
package mivevan.android.h5inspector;

import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.h5inspector.ui.DebugView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class DebugHelper {
    /**
     * The shown implementation sets this in loadUrl, then compares resource URLs against it and
     * parses it for query parameters.
     */
    public String url;
    public boolean isUseUC;
    public final JSONObject debugInfo = new JSONObject();

    /** h5用到的资源 */
    public Map<String, AtsResource> resources;
    /** ats和h5上报的错误信息 */
    public LinkedList<ErrorInfo> errorInfos;
    /** h5调用的bridge列表 */
    public LinkedList<Bridge> bridges;
    /** console日志 */
    public List<ConsoleMessage> consoleLogs;

    public DebugView.ViewType viewType;

    /**
     * The onPageReceived setters below only store these values; the shown implementation reports
     * statusStart, t1 and t2 when it is destroyed.
     */
    public long statusStart = 0;
    public long t0 = 0;
    public long t1 = 0;
    public long t2 = 0;

    public String performanceData = "";

    public abstract String getUrl();

    /* 文档: 访问页面 */
    public abstract void loadUrl(String url);

    /* 文档: 设置网页Title */
    public abstract void setPageTitle(String title);

    /* 接收性能数据 */
    public void onPageReceivedStatusStart(long statusStart) {
        this.statusStart = statusStart;
    }

    public void onPageReceivedT0(long t0) {
        this.t0 = t0;
    }

    public void onPageReceivedT1(long t1) {
        this.t1 = t1;
    }

    public void onPageReceivedT2(long t2) {
        this.t2 = t2;
    }

    public abstract void destory();

    /** 文档：调用bridge */
    public abstract Bridge callBridge(String bridge, String param);

    /** 文档：h5请求资源开始 */
    public abstract void onResourceStarted(String url, WebResourceRequest request);

    /** 文档：h5请求资源结束 */
    public abstract void onResourceFinished(String url, WebResourceResponse response);

    /** 文档：h5上报的ZCache数据 */
    public abstract void onResourceReceivedCacheInfo(String url, int zcacheState,
                                                     String zcacheInfo);

    /** 文档：上报Windvane实例相关错误 */
    public abstract void onError(String url, String errorCode, String errorMsg);

    /** 文档：控制台输出故障信息 */
    public abstract void onConsoleMessage(ConsoleMessage cm);

    /* 文档: 获取页面传入的参数 */
    public abstract String getParams();

    /** debugview回调错误个数更新 */
    public static class ErrorListener extends Observable {
        /**
         * setChanged must come before notifyObservers, because Observable skips notifying while
         * its changed flag is clear; the flag is reset after each round, so every call notifies
         * once with the current count.
         */
        public void notifyError(int errorCount) {
            setChanged();
            notifyObservers(errorCount);
        }
    }

    /**
     * The base class leaves this null, so a subclass must create it before onError or
     * registerErrorListener runs.
     */
    protected ErrorListener errorListener;

    public abstract void registerErrorListener(Observer observer);

    /** 计算线上资源流量 */
    public abstract long countOnlineDataSize();

    /** 取资源 */
    public abstract AtsResource takeResource(String url);

}
