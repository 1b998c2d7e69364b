/*
 * Receives a container event carrying an item id, a jump-info object and a model id. It passes
 * them to the provider set on it, along with the parent of the event's root view, so the provider
 * can lay its dislike panel over that view. Without a provider the event is dropped.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXFOptionEventHandler extends DXCEventHandler {

    /**
     * Event key under which the provider registers this handler with the container engine.
     */
    public static final long DX_EVENT_FOPTION = 4837484560135516902L;
    private JimGuessDislikeProvider provider;

    public DXFOptionEventHandler() {

    }

    public void setProvider(JimGuessDislikeProvider provider){
        this.provider = provider;
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Needs at least three arguments; an argument of the wrong type becomes null rather than
        // failing.
        if (args == null || args.length <= 2) {
            return;
        }
        String id = args[0] instanceof String ? (String) args[0] : null;
        JSONObject jumpInfo = args[1] instanceof JSONObject ? (JSONObject) args[1] : null;
        String modelId = args[2] instanceof String ? (String) args[2] : null;
        if (dxRuntimeContext == null || dxRuntimeContext.getRootView() == null){
            return;
        }
        if (provider != null){
            provider.showFloatingView(id, jumpInfo, modelId,(View) dxRuntimeContext.getRootView().getParent() );
        }
    }
}
