// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.DXRootView): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/** The view a template is rendered into; keeps its template and data. */
public class DXRootView extends FrameLayout {

    private DXTemplateItem templateItem;
    private JSONObject data;

    public DXRootView(Context context) {
        super(context);
    }

    public DXTemplateItem getTemplateItem() {
        return templateItem;
    }

    public void setTemplateItem(DXTemplateItem templateItem) {
        this.templateItem = templateItem;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
