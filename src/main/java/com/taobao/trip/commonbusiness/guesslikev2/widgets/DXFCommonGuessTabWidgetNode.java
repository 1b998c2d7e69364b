/*
 * Bridges a DinamicX template node to a ZenvelixIndicatorLayout2. The engine hands template values
 * to the onSet callbacks, which keep the tab list and the image URL in two fields. onCreateView
 * builds the layout and gives it the container engine taken from the runtime's user context.
 * onRenderView then pushes both stored values into that view. onClone copies the two fields, so a
 * cloned node renders the same tab list and image.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.container.adapter.DXCUserContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * DinamicX widget node that hosts a ZenvelixIndicatorLayout2 and passes it the tab list and
 * indicator image set from the template.
 */
public class DXFCommonGuessTabWidgetNode extends DXWidgetNode {
    
    /**
     * Attribute id that onSetListAttribute compares by value, so it must equal the id the template
     * assigns to the tab list.
     */
    public static final long DXFCOMMONGUESSTAB_DATA = 33556442494L;
    
    public static final long DXFCOMMONGUESSTAB_INDICATORIMAGE = -5150988067846929490L;
    
    public static final long DXFCOMMONGUESSTAB_FCOMMONGUESSTAB = 6006599282866418652L;
    
    private JSONArray data;
    
    private String indicatorImage;

    /**
     * Returns a fresh node with both fields null; values arrive later through the onSet callbacks
     * or onClone.
     */
    public DXWidgetNode build(Object object) {
        return new DXFCommonGuessTabWidgetNode();
    }

    public void onClone(DXWidgetNode dxWidgetNode, boolean isClone) {
        // A source of any other type is ignored completely, including the super call, so none of
        // its base state is copied either.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXFCommonGuessTabWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, isClone);
        DXFCommonGuessTabWidgetNode tabWidgetNode = (DXFCommonGuessTabWidgetNode) dxWidgetNode;
        this.data = tabWidgetNode.data;
        this.indicatorImage = tabWidgetNode.indicatorImage;
    }

    protected View onCreateView(Context context) {
        // The cast assumes the runtime's user context is a DXCUserContext. The engine is read from
        // its weak reference once, at view creation, and the layout registers itself with that
        // engine.
        DXCUserContext dxcUserContext = (DXCUserContext) getDXRuntimeContext().getDxUserContext(); 
        ZenvelixIndicatorLayout2 layout1 = new ZenvelixIndicatorLayout2(context);
        layout1.setContainerEngine(dxcUserContext.engineWeakReference.get());
        return layout1;
    }

    protected void onRenderView(Context context, View view) {
        if (view instanceof ZenvelixIndicatorLayout2) {
            // Views of another type are left untouched. The layout decides for itself whether the
            // list or the URL changed, so rendering the same objects again does not rebuild the
            // tabs.
            setData((ZenvelixIndicatorLayout2) view, data, indicatorImage);
        }
    }
    
    private void setData(ZenvelixIndicatorLayout2 view, JSONArray data, String indicatorImage) {        
        view.setData(data, indicatorImage);
    }

    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the tab-list id is stored here; every other list attribute goes to the base class.
     */
    protected void onSetListAttribute(long attributeId, JSONArray attrData) {
        if (attributeId == DXFCOMMONGUESSTAB_DATA) {
            data = attrData;
        } else {
            super.onSetListAttribute(attributeId, attrData);
        }
    }

    /**
     * Only the indicator-image id is stored here; every other string attribute goes to the base
     * class.
     */
    protected void onSetStringAttribute(long attributeId, String attrStr) {
        if (attributeId == DXFCOMMONGUESSTAB_INDICATORIMAGE) {
            this.indicatorImage = attrStr;
        } else {
            super.onSetStringAttribute(attributeId, attrStr);
        }
    }

    /**
     * Factory the engine uses to create nodes of this type; like build, it returns an empty node.
     */
    public static class Builder implements IDXBuilderWidgetNode {       
        public DXWidgetNode build(Object attachedObject) {
            return new DXFCommonGuessTabWidgetNode();
        }
    }

}
