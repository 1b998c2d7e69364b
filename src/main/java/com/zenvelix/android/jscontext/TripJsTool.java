/*
 * Routes JS API calls and JS method calls to mock handlers kept in static, process-wide state. A
 * handler registered for the call's businessId wins. Otherwise the single global handler is used.
 * With neither, the caller gets a Result whose proccess flag is false, which tells it nothing
 * handled the call. Registration and both dispatch methods share the same map and global field, so
 * a handler must be registered before the calls it should intercept.
 */
package com.zenvelix.android.jscontext;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

@Deprecated
public class TripJsTool {


    /**
     * Per-businessId handlers. A null handler is never stored, so get returning null means there
     * is no entry.
     */
    static HashMap<String, MockHandler> mockHandlerHashMap = new HashMap<>();
    static MockHandler globalMockHandler = null;

    /**
     * An empty or null businessId targets the global slot even when the handler is null, which
     * clears it. A null handler under a real id is ignored and leaves any existing entry in place.
     */
    public static void registerMockHandler(String businessId, MockHandler mockHandler) {
        if (TextUtils.isEmpty(businessId)) {
            globalMockHandler = mockHandler;
        } else if (mockHandler != null){
            mockHandlerHashMap.put(businessId, mockHandler);
        }
    }

    public static void unRegisterMockHandler(String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            globalMockHandler = null;
        } else {
            mockHandlerHashMap.remove(businessId);
        }
    }

    public static void setGlobalMockHandler(MockHandler mockHandler) {
        globalMockHandler = mockHandler;
    }

    /**
     * Returns true for any businessId as soon as a global handler is set, because callApi and
     * callMethod fall back to it.
     */
    public static boolean hasMock(String businessId) {
        boolean hasMock = mockHandlerHashMap.containsKey(businessId);
        hasMock = hasMock || globalMockHandler != null;
        return hasMock;
    }

    public static Result callApi(String businessId, String apiName, ICallApi callback) {
        Result result = null;
        MockHandler handler = mockHandlerHashMap.get(businessId);
        if (handler != null) {
            result = handler.handleCallApi(businessId, apiName, callback);
        } else {
            if (globalMockHandler != null) {
                result = globalMockHandler.handleCallApi(businessId, apiName, callback);
            } else {
                result = new Result();
                result.proccess = false;
            }
        }

        return result;
    }

    public static Result callMethod(String businessId, String module, String method, String params, ICallMethod callback) {
        Result result = null;
        MockHandler handler = mockHandlerHashMap.get(businessId);
        if (handler != null) {
            result = handler.handleJsMethod(businessId, module, method, params, callback);
        } else {
            if (globalMockHandler != null) {
                result = globalMockHandler.handleJsMethod(businessId, module, method, params, callback);
            } else {
                result = new Result();
                result.proccess = false;
            }
        }

        return result;
    }

    public interface MockHandler {
        public abstract Result handleCallApi(String businessId, String apiName, ICallApi callback);
        public abstract Result handleJsMethod(String businessId, String module, String method, String params, ICallMethod callback);
    }

    public static class Result implements Serializable {
        public boolean proccess;
        public Object result;
    }

    public interface ICallApi {
        Object callApiDone(String result);
    }

    public interface ICallMethod {
        String callMedthodDone(String module, String method, String params);
    }
}
