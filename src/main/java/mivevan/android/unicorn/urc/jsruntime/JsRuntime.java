/*
 * Runs one background JavaScript context for a worker script whose URL comes from config, and
 * connects it with native code in both directions. init creates the context, injects this object
 * as the methodChannel binding and a bootstrap script, then runs the worker script, either from
 * the CDN cache or after downloading it. Calls from script arrive in call as bridge URIs and go to
 * the JS bridge, which sends results back to named window callbacks. Native events such as login
 * and page changes reach script through call2Js, which drops every call until isInit is set.
 */
package mivevan.android.unicorn.urc.jsruntime;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zenvelix.android.jscontext.TripJSIContext;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import java9.util.function.Consumer;

public class JsRuntime implements MethodChannel {
    /**
     * Set only after the worker script has been evaluated. It is volatile because the download
     * branch sets it inside an asynchronous callback.
     */
    private volatile boolean isInit = false;
    private SimpleJsBridge jsBridgeManager;
    private TripJSIContext mTripJSIContext;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * yields a single instance even when first calls are concurrent.
     */
    private static class Holder {
        private static final JsRuntime INSTANCE = new JsRuntime();
    }

    private JsRuntime() {
    }

    public static JsRuntime getInstance() {
        return JsRuntime.Holder.INSTANCE;
    }

    @Override
    public void call(String uri) {
        LogHelper.d("JsRuntime", uri);
        Uri parse = Uri.parse(uri);
        String method = parse.getHost();
        // jsonObject stays null when params is absent, and then neither callback finds a name to
        // answer.
        JSONObject jsonObject = JSON.parseObject(parse.getQueryParameter("params"));
        jsBridgeManager.call(method, jsonObject, new JsCallback() {
            @Override
            public void onResult(String result) {
                // Keys are checked in this order, and the first key present wins even if its value
                // is empty, in which case nothing is sent back. The bootstrap fills both
                // successCallback and callbackCommand, e.g. 'getUser_suc_1' and 'getUser_cmd_2',
                // so the first one is used.
                String successCallbackName = null;
                if (jsonObject != null) {
                    if (jsonObject.containsKey("successCallback")) {
                        successCallbackName = jsonObject.getString("successCallback");
                    } else if (jsonObject.containsKey("success_callback")) {
                        successCallbackName = jsonObject.getString("success_callback");
                    } else if (jsonObject.containsKey("callbackCommand")) {
                        successCallbackName = jsonObject.getString("callbackCommand");
                    } else if (jsonObject.containsKey("callback_command")) {
                        successCallbackName = jsonObject.getString("callback_command");
                    }
                }
                // call2Js invokes the window lookup with the bridge result only if it resolves to
                // a function.
                if (!TextUtils.isEmpty(successCallbackName)) {
                    call2Js(windowMember(successCallbackName), result);
                }
            }
        }, new JsCallback() {
            @Override
            public void onResult(String result) {
                // Only failCallback or fail_callback is read; there is no command-style fallback
                // here.
                String failCallbackName = null;
                if (jsonObject != null) {
                    if (jsonObject.containsKey("failCallback")) {
                        failCallbackName = jsonObject.getString("failCallback");
                    } else if (jsonObject.containsKey("fail_callback")) {
                        failCallbackName = jsonObject.getString("fail_callback");
                    }
                }
                if (!TextUtils.isEmpty(failCallbackName)) {
                    call2Js(windowMember(failCallbackName), result);
                }
            }
        });
    }

    /**
     * Returns at once if already initialised, or if 'worker_js' in 'urc-config' is empty, in which
     * case no bridge or context is created. isInit is set only after the worker runs, so a second
     * call before then repeats the bootstrap and the script load.
     */
    public void init() {
        if (isInit) {
            return;
        }
        String url = UniApi.getConfigCenter().getString("urc-config", "worker_js", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (jsBridgeManager == null) {
            jsBridgeManager = GetIt.get(SimpleJsBridge.class);
            jsBridgeManager.setup(StaticContext.context());
        }
        if (mTripJSIContext == null) {
            mTripJSIContext = TripJSIContext.create(StaticContext.context(), new JsRuntimeMonitorTracker());
        }
        if (mTripJSIContext != null) {
            // Exposes this object to script as the global methodChannel, typed by the
            // MethodChannel interface.
            mTripJSIContext.set("methodChannel", MethodChannel.class, this, new JsRuntimeMonitorTracker(), new JsRuntimeMonitorTracker());
            // Bootstrap script: window object, the methodChannel bridge and a console routed to tlog
            List<String> list = new ArrayList<>();
            list.add("globalObject={};var window=globalObject;");
            // window is a plain object, so the bare methodChannel inside pushBack is the injected
            // Java binding, while window.methodChannel is this helper. pushBack replaces every
            // function in params or in array-valued params with a window property name built from
            // the action, a key prefix and a counter; click handlers get the 'e_handler_' prefix.
            list.add("var counterValue,generateUniqueId=(counterValue=0,function(){return counterValue+=1}),callbackTypes={successCallback:'suc_',callbackCommand:'cmd_',failCallback:'fail_'};function generateCallbackName(action,type,callbackFn,isErrorHandler){var wrappedCallback,globalCallbackName,uniqueId=(isErrorHandler?'e_handler_':action+'_'+(callbackTypes[type]||'callback_'))+generateUniqueId();window[uniqueId]=wrappedCallback=callbackFn,globalCallbackName=uniqueId;return function(){wrappedCallback.apply(null,arguments);if(!isErrorHandler)delete window[globalCallbackName]},uniqueId}window.methodChannel={version:'3.0.12',invokeMethod:function(action,params,successCallback,errorCallback){this.call(action,params,successCallback,errorCallback)},call:function(action,params,successCallback,errorCallback){if('function'==typeof params){errorCallback=successCallback,successCallback=params,params={}}params=params||{};if(successCallback){params.successCallback=successCallback;params.callbackCommand=params.callbackCommand||successCallback}if(errorCallback){params.failCallback=errorCallback}if(params.clickHandler||params.click_handler||params.click_callback||params.clickCallback){return this.pushBack(action,params,true),this}return this.pushBack(action,params),this},pushBack:function(action,params,useErrorHandler){params=params||{};for(var key in params){if(params.hasOwnProperty(key)){if('function'==typeof params[key]){params[key]=generateCallbackName(action,key,params[key],useErrorHandler)}if(params[key]&&'object'==typeof params[key]&&params[key].hasOwnProperty('length')){for(var i=0,length=params[key].length;i<length;i++){if('function'==typeof params[key][i]){params[key][i]=generateCallbackName(action,i,params[key][i])}}}}}methodChannel.call('bridge://'+action+'?params='+encodeURIComponent(JSON.stringify(params)))}};");
            // console.log is sent through the bridge as action 'tlog' with the message in params.
            list.add("var console={log:function(message){window.methodChannel.call('tlog',{'message':message})}};");
            mTripJSIContext.evaluate(TextUtils.join("\n", list), new JsRuntimeMonitorTracker());
        }
        // A cached worker script is evaluated right away on this thread; otherwise the script is
        // downloaded and evaluated when the download completes.
        CacheObject cdnCache = ResourceManager.getInstance().getCDNCache(url);
        if (cdnCache != null) {
            String script = FileUtil.getText(cdnCache.file.getAbsolutePath());
            if (mTripJSIContext != null) {
                mTripJSIContext.evaluate(script, new JsRuntimeMonitorTracker());
                // isInit must be set before appLaunch, because call2Js drops calls while it is
                // false.
                isInit = true;
                call2Js("window.appLaunch", "{}");
            } else {
                LogHelper.e("JsRuntime", "mTripJSIContext == null");
            }
        } else {
            DownloadManager.DownloadRequest downloadRequest =
                    new DownloadManager.DownloadRequest(url, UrlKey.generateKey(url, true), false);
            DownloadManager.getInstance().downloadFile(downloadRequest).thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
                @Override
                public void accept(DownloadManager.DownloadResponse response) {
                    // The script bytes and the headers, serialised as JSON, are stored under the
                    // url. Unlike the cached branch, this branch logs nothing when the context is
                    // missing.
                    ResourceManager.getInstance().saveCDNCache(url, response.data, JSON.toJSONString(response.headers).getBytes());
                    if (mTripJSIContext != null) {
                        String script = new String(response.data);
                        mTripJSIContext.evaluate(script, new JsRuntimeMonitorTracker());
                        isInit = true;
                        call2Js("window.appLaunch", "{}");
                    }
                }
            });
        }
    }

    /**
     * The typeof check turns a missing or non-function target into a no-op instead of a script
     * error. For example, pageWillEnter with url 'a' evaluates typeof window.pageWillEnter ==
     * 'function' && window.pageWillEnter({"url":"a"}).
     */
    private void call2Js(String method, String params) {
        if (!isInit || TextUtils.isEmpty(method)) {
            return;
        }
        // Values that don't already look like JSON or a quoted string are wrapped in double quotes
        String script =
                String.format("typeof %s == 'function' && %s(%s)", method, method, toJsArgument(params));
        mTripJSIContext.evaluate(script, new JsRuntimeMonitorTracker());
        LogHelper.d("JsRuntime", script);
    }

    /**
     * A dotted identifier path such as 'app.done' becomes window.app.done. Anything else, e.g.
     * 'x-y', becomes window["x-y"], with the name JSON-quoted so it stays a string literal.
     */
    private static String windowMember(String name) {
        if (StringUtils.patternCheck(name, "^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")) {
            return "window." + name;
        }
        return "window[" + JSON.toJSONString(name) + "]";
    }

    /**
     * Text that starts with {, [, ' or " and ends with }, ], ' or " is parsed and re-serialised
     * with field order kept. Everything else, including text that fails to parse, becomes a JSON
     * string, so abc yields "abc" and an empty string yields "".
     */
    private static String toJsArgument(String params) {
        if (StringUtils.patternCheck(params, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$")) {
            try {
                return JSON.toJSONString(JSON.parse(params, Feature.OrderedField));
            } catch (RuntimeException e) {
                LogHelper.e("JsRuntime", "invalid json params");
            }
        }
        return JSON.toJSONString(String.valueOf(params));
    }

    public void onLogin() {
        // The empty params become an empty-string argument after toJsArgument quotes them.
        call2Js("window.userLoggedIn", "");
    }

    public void onLogout() {
        call2Js("window.userLoggedOut", "");
    }

    public void onPageWillEnter(String url) {
        // Repeats call2Js's guard, so the JSON is not built while the runtime is not ready.
        if (isInit) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            call2Js("window.pageWillEnter", jsonObject.toJSONString());
        }
    }

    public void onPageEnter(TrackUrlParams params) {
        if (isInit) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("spm", params.getPageSpmCnt());
            jsonObject.put("url", params.getPageUrl());
            call2Js("window.pageEnter", jsonObject.toJSONString());
        }
    }

    public void onPageLeave(TrackUrlParams params) {
        if (isInit) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("spm", params.getPageSpmCnt());
            jsonObject.put("url", params.getPageUrl());
            call2Js("window.pageLeave", jsonObject.toJSONString());
        }
    }
}
