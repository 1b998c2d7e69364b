// Stand-in for the WindVane SDK's WVJsBridge (android.taobao.windvane.jsbridge): runs a page's
// call of a registered plugin. A page calls window.__windvane__.call(plugin, action, params,
// callbackId) (see WVUCWebView); the plugin answers through WVCallBackContext.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.WeakHashMap;

public class WVJsBridge {
    private static final WVJsBridge sInstance = new WVJsBridge();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<IWVWebView, Map<String, WVApiPlugin>> mPlugins = new WeakHashMap<>();
    private volatile boolean mInited;

    private WVJsBridge() {
    }

    public static WVJsBridge getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        mInited = true;
    }

    public boolean isInited() {
        return mInited;
    }

    /** Runs the call on the main thread; an unknown plugin or action is answered with an error. */
    public void call(final IWVWebView webView, final String pluginName, final String action, final String params,
                     final String callbackId) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                exec(webView, pluginName, action, params, callbackId);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mMainHandler.post(run);
        }
    }

    private void exec(IWVWebView webView, String pluginName, String action, String params, String callbackId) {
        WVCallBackContext callback = new WVCallBackContext(webView, callbackId, pluginName, action);
        WVApiPlugin plugin = pluginFor(webView, pluginName);
        if (plugin == null) {
            WVResult result = new WVResult("HY_NO_HANDLER");
            result.addData("msg", "no plugin " + pluginName);
            callback.error(result);
            return;
        }
        boolean handled;
        try {
            handled = plugin.execute(action, params == null ? "{}" : params, callback);
        } catch (RuntimeException e) {
            WVResult result = new WVResult(WVResult.FAIL);
            result.addData("msg", String.valueOf(e.getMessage()));
            callback.error(result);
            return;
        }
        if (!handled) {
            WVResult result = new WVResult("HY_NO_HANDLER");
            result.addData("msg", "no action " + pluginName + "." + action);
            callback.error(result);
        }
    }

    /** One plugin instance a web view and name, made when the page first calls it. */
    private synchronized WVApiPlugin pluginFor(IWVWebView webView, String pluginName) {
        Map<String, WVApiPlugin> plugins = mPlugins.get(webView);
        if (plugins == null) {
            plugins = new java.util.HashMap<>();
            mPlugins.put(webView, plugins);
        }
        WVApiPlugin plugin = plugins.get(pluginName);
        Class<? extends WVApiPlugin> cls = WVPluginManager.getPluginClass(pluginName);
        if (plugin != null && plugin.getClass() == cls) {
            return plugin;
        }
        plugin = WVPluginManager.createPlugin(pluginName);
        if (plugin != null) {
            plugin.initialize(webView.getContext(), webView);
            plugins.put(pluginName, plugin);
        }
        return plugin;
    }

    /** Lets the plugins of a web view go when it is destroyed. */
    public synchronized void onWebViewDestroy(IWVWebView webView) {
        Map<String, WVApiPlugin> plugins = mPlugins.remove(webView);
        if (plugins != null) {
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onDestroy();
            }
        }
    }
}
