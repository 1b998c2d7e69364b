/*
 * Turns template values into a ZenvelixIndicatorLayout4. The tab list and the indicator URL arrive
 * through onSetListAttribute and onSetStringAttribute, which keep them in two fields. onCreateView
 * creates the layout and calls setContainerEngine with the engine held by the runtime's
 * DXCUserContext. Each onRenderView passes the stored pair to the layout's setData, and onClone
 * copies the same two fields.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.container.adapter.DXCUserContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * Same bridge as DXFCommonGuessTabWidgetNode, but it creates a ZenvelixIndicatorLayout4; the data
 * and indicator ids share values with that class, while the widget id differs.
 */
public class DXZenvelixIndicatorLayout4WidgetNode extends DXWidgetNode {
    
    /**
     * Compared by value in onSetListAttribute; it must match the id the template uses for the tab
     * list.
     */
    public static final long DXFLIGGYINDICATORLAYOUTNEW_DATA = 33556442494L;
    
    public static final long DXFLIGGYINDICATORLAYOUTNEW_INDICATORIMAGE = -5150988067846929490L;
    
    public static final long DXFLIGGYINDICATORLAYOUTNEW_FLIGGYINDICATORLAYOUTNEW = 283625711817662143L;
    
    private JSONArray data;
    
    private String indicatorImage;

    /**
     * Produces an empty node; its fields are filled afterwards by the attribute callbacks or by
     * onClone.
     */
    public DXWidgetNode build(Object object) {
        return new DXZenvelixIndicatorLayout4WidgetNode();
    }

    public void onClone(DXWidgetNode dxWidgetNode, boolean isClone) {
        // A source of another type is ignored, so neither the base class nor these fields copy
        // anything from it.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXZenvelixIndicatorLayout4WidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, isClone);
        DXZenvelixIndicatorLayout4WidgetNode tabWidgetNode = (DXZenvelixIndicatorLayout4WidgetNode) dxWidgetNode;
        this.data = tabWidgetNode.data;
        this.indicatorImage = tabWidgetNode.indicatorImage;
    }

    protected View onCreateView(Context context) {
        // Assumes the user context is a DXCUserContext. The engine is read from its weak reference
        // at the moment the view is created and handed to the new layout.
        DXCUserContext dxcUserContext = (DXCUserContext) getDXRuntimeContext().getDxUserContext(); 
        ZenvelixIndicatorLayout4 layout1 = new ZenvelixIndicatorLayout4(context);
        layout1.setContainerEngine(dxcUserContext.engineWeakReference.get());
        return layout1;
    }

    protected void onRenderView(Context context, View view) {
        // Views that are not a ZenvelixIndicatorLayout4 are skipped, so a mismatched view receives
        // no data.
        if (view instanceof ZenvelixIndicatorLayout4) {
            setData((ZenvelixIndicatorLayout4) view, data, indicatorImage);
        }
    }
    
    private void setData(ZenvelixIndicatorLayout4 view, JSONArray data, String indicatorImage) {        
        view.setData(data, indicatorImage);
    }

    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the tab-list id is kept locally; other list attributes are handled by the base class.
     */
    protected void onSetListAttribute(long attributeId, JSONArray attrData) {
        if (attributeId == DXFLIGGYINDICATORLAYOUTNEW_DATA) {
            data = attrData;
        } else {
            super.onSetListAttribute(attributeId, attrData);
        }
    }

    /**
     * Only the indicator-image id is kept locally; other string attributes are handled by the base
     * class.
     */
    protected void onSetStringAttribute(long attributeId, String attrStr) {
        if (attributeId == DXFLIGGYINDICATORLAYOUTNEW_INDICATORIMAGE) {
            this.indicatorImage = attrStr;
        } else {
            super.onSetStringAttribute(attributeId, attrStr);
        }
    }

    /**
     * Factory the engine calls to create nodes of this type; it returns a node with no data set.
     */
    public static class Builder implements IDXBuilderWidgetNode {       
        public DXWidgetNode build(Object attachedObject) {
            return new DXZenvelixIndicatorLayout4WidgetNode();
        }
    }

}
