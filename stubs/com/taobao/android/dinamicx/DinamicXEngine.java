// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.DinamicXEngine): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/**
 * The template renderer is not rebuilt: createView gives an empty root view for the template and
 * renderTemplate keeps the data on it.
 */
public class DinamicXEngine {

    public DXResult<DXRootView> createView(Context context, DXTemplateItem templateItem) {
        DXRootView rootView = new DXRootView(context);
        rootView.setTemplateItem(templateItem);
        return new DXResult<>(rootView);
    }

    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        if (rootView != null) {
            rootView.setData(data);
        }
        return new DXResult<>(rootView);
    }
}
