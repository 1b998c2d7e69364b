// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.DXRuntimeContext): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/** What a template node knows while it is rendered: its context, data, template, views and engine. */
public class DXRuntimeContext {

    private Context context;
    private JSONObject data;
    private DXTemplateItem dxTemplateItem;
    private DXEngineContext engineContext;
    private View nativeView;
    private DXRootView rootView;
    private Object dxUserContext;

    public DXRuntimeContext(Context context, JSONObject data, DXTemplateItem dxTemplateItem, DXEngineContext engineContext,
                            View nativeView, DXRootView rootView, Object dxUserContext) {
        this.context = context;
        this.data = data;
        this.dxTemplateItem = dxTemplateItem;
        this.engineContext = engineContext;
        this.nativeView = nativeView;
        this.rootView = rootView;
        this.dxUserContext = dxUserContext;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getData() {
        return data;
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }

    public DXEngineContext getEngineContext() {
        return engineContext;
    }

    public View getNativeView() {
        return nativeView;
    }

    public DXRootView getRootView() {
        return rootView;
    }

    public Object getDxUserContext() {
        return dxUserContext;
    }
}
