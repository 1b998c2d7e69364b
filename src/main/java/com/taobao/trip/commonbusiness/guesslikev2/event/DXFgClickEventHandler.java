/*
 * Handles a DinamicX click by first uploading click tracking and then opening the page named by a
 * URL. Positional arguments are args[0] URL, args[1] spm, args[2] optional tag and args[3]
 * optional JSON tracking parameters, each shifted by one compared with the bind handler.
 * handleEvent calls beforeEvent and then jump in that order, so tracking is sent before navigation
 * starts. jump turns the URL into a fusion message and opens its actor with the converted
 * parameters.
 */
package com.taobao.trip.commonbusiness.guesslikev2.event;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DXFgClickEventHandler extends DXCEventHandler {
    /**
     * Holds the context taken from the most recent event; each call to handleEvent overwrites it.
     */
    private Context mContext;

    public static final long DX_EVENT_FGCLICK = 4840930314025565370L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
        // args[0]: url
        // args[1]: spm
        // args[2]: tag
        // args[3]: args
    }

    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            mContext = dxRuntimeContext.getContext();
            if (args != null && args.length > 0) {
                // The root view, rather than the native view used by the bind handler, is what the
                // click is attributed to.
                View nativeView = dxRuntimeContext != null ? dxRuntimeContext.getRootView() : null;
                beforeEvent(nativeView, args);
                // args[0] is cast directly, so a non-String URL throws here and is logged by the
                // catch below, after tracking has already been uploaded.
                jump(mContext, (String) args[0]);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("DXFgClickEventHandler", e);
        }
    }

    private void jump(Context context, String originalUrl) {
        // When the URL cannot be parsed into a fusion message, no page is opened and nothing is
        // reported.
        FusionMessage fusionMessage = FusionProtocolManager.parseURL(originalUrl);
        if (fusionMessage != null) {
            NavHelper.openPage(context, fusionMessage.getActor(), Utils.convertArguments(fusionMessage.getParams()));
        }
    }

    private void beforeEvent(View nativeView, Object[] args) {
        if (args == null) {
            return;
        }
        try {
                // Absent or non-String arguments become "", so with args of length 2 the tag is ""
                // and falls back to the spm.
                String spm = args.length > 1 ? (args[1] instanceof String ? (String)args[1] : "") : "";
                String tag = args.length > 2 ? (args[2] instanceof String ? (String)args[2] : "") : "";
                if (TextUtils.isEmpty(tag))
                    tag = spm;
                Map<String, String> trackParams = new HashMap();
                if (args.length > 3 && args[3] instanceof JSONObject) {
                    JSONObject params = (JSONObject)args[3];
                    Iterator keyIterator = params.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String key = (String)keyIterator.next();
                        trackParams.put(key, params.getString(key));
                    }
                }

                // The click is only uploaded when the spm has non-whitespace content; for example,
                // an spm of "  " sends nothing, even if a tag or parameters are present.
                if (spm != null && !TextUtils.isEmpty(spm.trim())) {
                    // The tag, already defaulted to the spm, goes second and the spm last.
                    UniApi.getUserTracker().uploadClickProps(nativeView, tag, trackParams, spm);
                }
        }
        catch (Exception e) {
            UniApi.getLogger().e("DXFgClickEventHandler", e);
        }
    }
}
