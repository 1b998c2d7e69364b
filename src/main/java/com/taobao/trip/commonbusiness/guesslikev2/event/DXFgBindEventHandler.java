/*
 * Reports an exposure to the user tracker when a DinamicX bind event fires, using positional
 * arguments: args[0] is the spm, args[1] an optional tag and args[2] an optional JSON object of
 * extra tracking parameters. prepareBindEventWithArgs only defers to the base class, and
 * handleEvent does the extraction and the tracking call.
 */
package com.taobao.trip.commonbusiness.guesslikev2.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DXFgBindEventHandler extends DXCEventHandler {

    public static final long DX_EVENT_FGBIND = 9201356860971600L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
        // args[0]: spm
        // args[1]: tag
        // args[2]: args
    }

    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (dxRuntimeContext == null || args == null) {
            return;
        }

        try {
            View mView = dxRuntimeContext.getNativeView();
            // A missing or non-String argument becomes "" rather than null, so for an args array
            // of length 1 the tag starts as "" and then falls back to the spm.
            String spm = args.length > 0 ? (args[0] instanceof String ? (String)args[0] : "") : "";
            String tag = args.length > 1 ? (args[1] instanceof String ? (String)args[1] : "") : "";
            if (TextUtils.isEmpty(tag))
                tag = spm;
            Map<String, String> trackParams = new HashMap();
            // Each value is read with getString, so every tracking parameter reaches the tracker
            // as a string, whatever its JSON type.
            if (args.length > 2 && args[2] instanceof JSONObject) {
                JSONObject params = (JSONObject)args[2];
                Iterator keyIterator = params.keySet().iterator();

                while(keyIterator.hasNext()) {
                    String key = (String)keyIterator.next();
                    trackParams.put(key, params.getString(key));
                }
            }
            UniApi.getLogger().w("DXFgBindEventHandler", "setExposureTag " + spm + " " + tag);
            UniApi.getUserTracker().trackExposure(spm, mView, trackParams);
        } catch (Exception e) {
            UniApi.getLogger().e("DXFgBindEventHandler", e);
        }
    }
}
