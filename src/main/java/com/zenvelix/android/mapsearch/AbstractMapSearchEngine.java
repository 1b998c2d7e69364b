package com.zenvelix.android.mapsearch;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * One map search asked for over the "zenvelix_map_search" channel. The answer always goes through
 * success(): {"result": "success", "data": the result as JSON} or {"result": "error", "message": ...},
 * the same shape RouteSearchEngine uses for its parameter errors.
 */
public abstract class AbstractMapSearchEngine {
    protected final Context context;
    protected final MethodCall call;
    protected final MethodChannel.Result result;

    /**
     * Each engine answers its call once, as a MethodChannel result accepts only one reply.
     */
    public AbstractMapSearchEngine(Context context, MethodCall call, MethodChannel.Result result) {
        this.context = context;
        this.call = call;
        this.result = result;
    }

    public abstract void doSearch();

    protected void handleSuccess(String jsonString) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("result", "success");
        // data is a JSON string, not a map, so the Dart side decodes it itself.
        answer.put("data", jsonString);
        result.success(answer);
    }

    protected void handleError(String message) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("result", "error");
        // Errors also go through success(), never error(), so the Dart side tells them apart by
        // "result".
        answer.put("message", message);
        result.success(answer);
    }
}
