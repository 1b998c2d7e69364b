// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.widget.DXWidgetNode): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;

/** A node of a template tree; subclasses create and render their own view. */
public class DXWidgetNode {

    private DXRuntimeContext dxRuntimeContext;

    public DXWidgetNode build(Object object) {
        return new DXWidgetNode();
    }

    public DXRuntimeContext getDXRuntimeContext() {
        return dxRuntimeContext;
    }

    public void setDXRuntimeContext(DXRuntimeContext dxRuntimeContext) {
        this.dxRuntimeContext = dxRuntimeContext;
    }

    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        if (widgetNode != null) {
            this.dxRuntimeContext = widgetNode.dxRuntimeContext;
        }
    }

    protected View onCreateView(Context context) {
        return new View(context);
    }

    protected void onRenderView(Context context, View view) {
    }

    protected void onBindEvent(Context context, View view, long eventId) {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    protected void onSetListAttribute(long attributeId, JSONArray attrData) {
    }

    protected void onSetStringAttribute(long attributeId, String attrStr) {
    }

    protected void onSetIntAttribute(long attributeId, int attrInt) {
    }

    protected void onSetDoubleAttribute(long attributeId, double attrDouble) {
    }
}
