/*
 * Base class for native views embedded in a page through the UC WebView embed API. init accepts
 * the view only when the requested type matches getViewType and a web view is given. It then fires
 * a WVEmbed.Ready event carrying the bridgeId, resolves an Activity context and stores the web
 * view, config and id. getView builds the view lazily through the subclass's generateView and
 * caches it. onDestroy drops that cache and the context, so later getView calls return null.
 */
package mivevan.android.unicorn.embed;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.unicorn.interfaces.IWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *基础的嵌入view类
 */

public abstract class TripBaseEmbedView implements IEmbedView, IEmbedViewContainer.OnParamChangedListener, IEmbedViewContainer.OnStateChangedListener, IEmbedViewContainer.OnVisibilityChangedListener {
    private final String TAG = TripBaseEmbedView.class.getName();
    public View view = null;
    public EmbedViewConfig params = null;
    public String id = "";
    public IWebView webView;
    Context context;

    public TripBaseEmbedView() {
    }

    public boolean init(String bridgeId, String vtype, IWebView webView, EmbedViewConfig config) {

        boolean result = false;

        // A null vtype throws NullPointerException here; on a type mismatch or a null webView,
        // nothing is stored and false is returned.
        if(vtype.equals(getViewType()) && webView != null) {
            result = true;
            JSONObject object = new JSONObject();
            try {
                object.put("bridgeId", bridgeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //通知webview嵌入view加载完成
            TripEmbedViewEvent.fireEventModify(webView, "WVEmbed.Ready", object.toString());

            context = webView.getContext();
            // A MutableContextWrapper is unwrapped to its base context, because an Activity check
            // on the wrapper itself would fail.
            if (webView.getContext() instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) (webView.getContext())).getBaseContext();
            }

            // A context that is not an Activity is discarded, so init can return true while
            // getView still yields null.
            if (context instanceof Activity) {
            } else {
                context = null;
            }
            this.webView = webView;
            this.params = config;
            this.id = bridgeId;
        }


        return result;
    }

    abstract protected View generateView(Context context);

    @Override
    public View getView() {
        if (view != null) {
            return view;
        }
        // Returns null without calling generateView when init failed, the context was not an
        // Activity, or onDestroy already ran.
        if (context == null) {

            return null;
        }
        // Cached until onDestroy, so generateView runs at most once per lifecycle.
        view = generateView(context);
        return view;
    }

    /**
     * 嵌入view自销毁
     */
    @Override
    public void onDestroy() {
        this.view = null;
        this.context = null;
    }


    abstract protected String getViewType();

    abstract public boolean execute(String action, com.alibaba.fastjson.JSONObject params, JsCallBackContext callbackContext);


    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedFromWebView() {

    }


    @Override
    public void onVisibilityChanged(int visibility) {

    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {

    }

    @Override
    public Bitmap getSnapShot() {
        return null;
    }
}
