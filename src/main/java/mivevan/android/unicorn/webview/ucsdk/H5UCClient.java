/*
 * Handles UC WebView callbacks for a TripWebview and turns them into app behaviour. Web view
 * events become empty-screen reports or page-timing marks. Camera permission prompts are answered
 * from a stored per-origin grant or from a dialog. Embedded native components are built from the
 * page's parameters. Timing and error data go to adapters exposed by the web view that raised the
 * event, while the context, the debug helper and embed creation come from the TripWebview given to
 * the constructor.
 */
package mivevan.android.unicorn.webview.ucsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.embed.TripBaseEmbedView;
import mivevan.android.unicorn.embed.TripEmpty;
import mivevan.android.unicorn.embed.TripWVEVManager;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.HashMap;
import java.util.Map;

public class H5UCClient extends UCClient {
    /**
     * Web view this client was built for. It supplies the context for monitoring, dialogs and
     * embed views, and the debug helper, whichever web view raised the event.
     */
    private TripWebview mWebview;

    public H5UCClient(TripWebview webview) {
        this.mWebview = webview;
    }

    @Override
    public void onWebViewEvent(WebView webView, int type, Object arg2) {
        // Both adapters stay null unless the event comes from a TripWebview, and each use below
        // checks for null, so other web views still get monitoring and the super call.
        IErrorAdapter errorAdapter = null;
        ITrackAdapter trackAdapter = null;
        if(webView instanceof TripWebview) {
            final TripWebview tripWebview = (TripWebview)webView;
            errorAdapter = tripWebview.getErrorAdapter();
            trackAdapter = tripWebview.getTrackAdapter();
        }
        switch (type) {
            case 9:
            // Types 9 and 16 are both reported as an empty page. They go to the monitor with the
            // raw arg2 and, when an error adapter exists, to that adapter with the code
            // "empty_page".
            case 16://白屏
            {

                try {
                    // Pop-layer web views are not reported, and this return also leaves before the
                    // super call at the end.
                    if(webView instanceof TripWebview && ((TripWebview)webView).isPoplayer()) {
                        return;
                    }
                    String urlStr = webView.getUrl();
                    MonitorUtils.emptyScreen(mWebview.getContext(),urlStr,arg2);
                    if(errorAdapter != null)
                    errorAdapter.onError(urlStr,"empty_page","");
                }catch (Throwable e) {
                    LogHelper.e("onWebViewEvent",e.getMessage(),e);
                }
            }
            break;
            case 4: {
                // Every timing case uses the same rule. If arg2 is a Map with a "ts" entry, that
                // entry's string form is parsed as milliseconds; otherwise the time of this
                // callback is used. For example, {ts=1500} passes 1500 on.
                long renderT = System.currentTimeMillis();
                if(arg2 instanceof Map) {
                    Map map = (Map)arg2;
                    if(map.containsKey("ts")) {
                        renderT = Long.parseLong(map.get("ts").toString());
                    }
                }
                if (trackAdapter != null) {
                    // Type 4 marks the start of page receipt, and 5, 6 and 14 below record T0, T1
                    // and T2. Each is sent to both the track adapter and the debug helper.
                    trackAdapter.onPageReceivedStatusStart(renderT);
                }
                if (mWebview.getDebugHelper() != null) {
                    mWebview.getDebugHelper().onPageReceivedStatusStart(renderT);
                }
            }break;
            case 5: {
                long renderT = System.currentTimeMillis();
                if(arg2 instanceof Map) {
                    Map map = (Map)arg2;
                    if(map.containsKey("ts")) {
                        renderT = Long.parseLong(map.get("ts").toString());
                    }
                }
                if (trackAdapter != null) {
                    trackAdapter.onPageReceivedT0(renderT);
                }
                if (mWebview.getDebugHelper() != null) {
                    mWebview.getDebugHelper().onPageReceivedT0(renderT);
                }
            }break;
            case 6: {
                long renderT = System.currentTimeMillis();
                if(arg2 instanceof Map) {
                    Map map = (Map)arg2;
                    if(map.containsKey("ts")) {
                        renderT = Long.parseLong(map.get("ts").toString());
                    }
                }
                if (trackAdapter != null) {
                    trackAdapter.onPageReceivedT1(renderT);
                }
                if (mWebview.getDebugHelper() != null) {
                    mWebview.getDebugHelper().onPageReceivedT1(renderT);
                }
                break;
            }
            case 14: {
                long renderT = System.currentTimeMillis();
                if(arg2 instanceof Map) {
                    Map map = (Map)arg2;
                    if(map.containsKey("ts")) {
                        renderT = Long.parseLong(map.get("ts").toString());
                    }
                }
                if (trackAdapter != null) {
                    trackAdapter.onPageReceivedT2(renderT);
                }
                if (mWebview.getDebugHelper() != null) {
                    mWebview.getDebugHelper().onPageReceivedT2(renderT);
                }
                break;
            }
        }
        super.onWebViewEvent(webView,type,arg2);
    }



    @Override
    public void onGeneralPermissionsShowPrompt(final Map<String, String> p, final ValueCallback<Map<String, String>> valueCallback) {
        // Only requests whose type is "camera" are answered here. The reply echoes type and origin
        // and passes facing "0".
        if ("camera".equals(p.get("type"))) {
            final HashMap<String, String> result = new HashMap<String, String>();
            result.put("type", p.get("type"));
            result.put("origin", p.get("origin"));
            result.put("facing", "0");
            // Grants are kept per origin as JSON with allowable and saveTime. An entry older than
            // 7 days (604,800,000 ms) no longer counts, so the user is asked again.
            final SharedPreferences sp = FSharedPreferences.getSharedPreferences("com.taobao.trip.ar");
            String item = sp.getString(p.get("origin"), null);
            boolean bUserSelectOneWeekOrOneYear = false;
            if (item != null) {
                JSONObject jo = JSONObject.parseObject(item);
                long saveTime = jo.getLong("saveTime");
                // For example, a grant saved 8 days ago gives 691,200,000 ms, which exceeds
                // 604,800,000, so it is ignored and the dialog shows. A grant saved 2 days ago is
                // reused without a dialog.
                if (System.currentTimeMillis() - saveTime > 7 * 24 * 60 * 60 * 1000L) {
                    bUserSelectOneWeekOrOneYear = true;
                }
                if (jo.getBoolean("allowable") == true && bUserSelectOneWeekOrOneYear == false) {
                    result.put("allow", "yes");
                    valueCallback.onReceiveValue(result);
                    return;
                }
            }

            UIHelper uiHelper = new UIHelper((Activity) mWebview.getContext());
            uiHelper.alertCustomDialog("摄像头请求", "是否允许 " + p.get("origin") + " 的应用使用您的摄像头", "允许", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allowing answers the page first and then stores the grant with the current
                    // time, which restarts the 7-day window for this origin.
                    result.put("allow", "yes");
                    valueCallback.onReceiveValue(result);

                    SharedPreferences.Editor editor = sp.edit();
                    JSONObject jo = new JSONObject();
                    jo.put("allowable", true);
                    jo.put("saveTime", System.currentTimeMillis());
                    editor.putString(p.get("origin"), jo.toJSONString());
                    editor.commit();
                }
            }, "拒绝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refusal is answered but not stored, so the same origin is prompted again
                    // on its next request.
                    result.put("allow", "no");
                    valueCallback.onReceiveValue(result);
                }
            });
        }

    }


    /**
     * 使用WebView的ui模块支持AndroidView时，根据config创建对应的View
     */
    @Override
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        // viewType is required. bridgeId defaults to "" when absent, and both go to
        // TripWVEVManager together with this client's web view and the config.
        Map param = config.mObjectParam;
        TripBaseEmbedView embedView;
        //H5对于Component要带上viewType
        if (param.containsKey("viewType")) {
            String viewType = (String) param.get("viewType");

            String bridgeId = "";
            if (param.containsKey("bridgeId")) {
                bridgeId = (String) param.get("bridgeId");
            }
            //根据viewType创建对应的ev
            embedView = TripWVEVManager.createEV(bridgeId, viewType, mWebview, config);

            if (embedView != null) {
                // Registering the view as all three container listeners lets it follow later
                // parameter, state and visibility changes from the page.
                container.setOnParamChangedListener(embedView);
                container.setOnStateChangedListener(embedView);
                container.setOnVisibilityChangedListener(embedView);

                return embedView;
            }
            UniApi.getLogger().e("EmbedView","failed to create embedView");
        }else
            UniApi.getLogger().e("EmbedView","viewType should not be lost");
        // A missing viewType or a failed creation both end here, returning a TripEmpty initialised
        // with type "empty" instead of a created view.
        TripEmpty emptyComponent = new TripEmpty();
        emptyComponent.init("", "empty", mWebview, null);
        return emptyComponent;
    }
}
