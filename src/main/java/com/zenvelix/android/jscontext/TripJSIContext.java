/*
 * Wraps one JSI script engine, shared by the whole process, and gives each instance its own JS
 * context in which to run script strings, install Java interface objects as JS globals, and call
 * JS objects through Java interface proxies. The create methods first ensure the engine exists: a
 * task on a background handler thread loads the JSI native library and builds it, and the caller
 * waits for it. Each call into the engine runs inside an EngineScope that is exited in a finally
 * block. Every JSI error is wrapped as a TripJSIException; the throwing methods pass it on, and
 * the non-throwing variants report it to a JSContextMonitorTracker and return null or nothing.
 */
package com.zenvelix.android.jscontext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.alibaba.jsi.standard.js.Template;
import com.zenvelix.android.jscontext.tracker.DefaultMonitorTracker;
import com.zenvelix.android.jscontext.tracker.JSContextMonitorTracker;
import com.taobao.trip.common.util.Utils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.U4Engine;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * JSI 的 JSContext 封装，以字符串形式执行 JS 脚本。
 */
@Deprecated
public class TripJSIContext {

    /**
     * Script URL that the evaluate overloads without a urlSrc argument pass to executeJS.
     */
    public static final String EMPTY_URL_PATH = "aa.js";
    private static final String TAG = "TripJSIContext";
    /**
     * Guards sCreatingEngine and sJSHandler, and every write of sEngineInstance made while the
     * engine is being created or its result stored.
     */
    private static final Object sSafeLock = new Object();
    /**
     * Volatile so that the check in ensureEngine, which takes no lock, sees an engine that the
     * handler thread has published.
     */
    private static volatile JSEngine sEngineInstance;
    /**
     * True from the moment a CreateEngineTask is posted until that task stores its result, so that
     * a second creation is not posted while one is running.
     */
    private static boolean sCreatingEngine;
    /**
     * A single background thread that runs engine creation. Once it is set it is never replaced;
     * a later try after a failed creation posts its CreateEngineTask to the same thread.
     */
    private static Handler sJSHandler;
    /**
     * The shared engine. Each EngineScope in this class is opened on it before mJsContext is used.
     */
    private final JSEngine mJsEngine;
    /**
     * The context owned by this instance. It is released only by closeThrowsException.
     */
    private final JSContext mJsContext;

    private TripJSIContext(JSEngine jsEngine, JSContext jsContext) {
        mJsEngine = jsEngine;
        mJsContext = jsContext;
    }

    /**
     * 创建一个 JSIContext
     *
     * @deprecated use {@link #create(Context, JSContextMonitorTracker)} instead.
     */
    @Deprecated
    public static TripJSIContext create(Context context) {
        return create(context, new DefaultMonitorTracker());
    }

    /**
     * 创建一个 JSIContext
     *
     * @param context 一个 {@link Context}
     * @return {@link TripJSIContext}
     */
    public static TripJSIContext create(Context context, JSContextMonitorTracker monitorTracker) {
        return create(context, monitorTracker, null);
    }

    /**
     * 创建一个 JSIContext
     *
     * @param context 一个 {@link Context}
     * @return {@link TripJSIContext}
     */
    public static TripJSIContext create(Context context, JSContextMonitorTracker monitorTracker, String contextId) {
        // Blocks for up to 3 seconds while the engine is created, so a first call here should not
        // be made on a thread that must stay responsive.
        JSEngine jsEngine = ensureEngine(context, monitorTracker);
        if (jsEngine == null) {
            UniApi.getLogger().e(TAG, "Got a null jsEngine instance after executing the `ensureEngine()` function.");
            return null;
        }

        // The context name is the id, the current time in milliseconds and a random number from 0
        // to 999, joined by underscores. For example, contextId "trip" gives "trip_" + millis +
        // "_" + n, so contexts created in the same millisecond still tend to differ.
        String id = TextUtils.isEmpty(contextId) ? "jsi_context" : contextId;
        JSContext jsContext = jsEngine.createContext(id + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000));
        // A null context is reported to the tracker and turned into a null return. Callers of
        // create must therefore handle null here as well as when no engine exists.
        if (jsContext == null) {
            JSONObject floatJsonObject = new JSONObject();
            String errorMsg = "js context is null";
            floatJsonObject.put("msg_desc", errorMsg);
            monitorTracker.jsContextFailCommit(new TripJSIException(
                    errorMsg, new RuntimeException(errorMsg), "JSICreateJsContextIsNull", "create", floatJsonObject.toString(), "506"));
            return null;
        }
        return new TripJSIContext(jsEngine, jsContext);
    }


    /**
     * Returns the shared engine, starting its creation on the handler thread when none exists and
     * no creation is running. It then waits up to 3000 ms. After the wait it returns
     * sEngineInstance, which is null if creation failed or has not yet finished.
     */
    private static JSEngine ensureEngine(Context context, JSContextMonitorTracker monitorTracker) {
        // Fast path that takes no lock once the engine has been published.
        if (sEngineInstance != null) {
            return sEngineInstance;
        }

        // Only the task posted by this call counts this latch down. A caller that finds a creation
        // already running posts nothing, so it waits out the full timeout and then reads whatever
        // sEngineInstance holds.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        synchronized (sSafeLock) {
            // Checks again under the lock so that, of several threads that missed the fast path,
            // only one posts a CreateEngineTask.
            if (sEngineInstance == null && !sCreatingEngine) {
                sCreatingEngine = true;
                if (sJSHandler == null) {
                    HandlerThread jsThread = new HandlerThread("TripTrainJSISample");
                    jsThread.start();
                    sJSHandler = new Handler(jsThread.getLooper());
                }
                sJSHandler.post(new CreateEngineTask(context, countDownLatch, monitorTracker));
            }
        }

        // 针对init，最多阻塞3秒
        try {
            // await returns once the count reaches zero or 3000 ms pass. A timeout does not throw,
            // so this catch is reached only when the wait itself fails, for example on
            // interruption.
            countDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "createJsiEngineException time out");
            JSONObject floatJsonObject = generateJSONObject(e);
            monitorTracker.jsContextFailCommit(new TripJSIException(e.getMessage(), e, "JSEngineCreateCountDownAwaitOccurException", "ensureEngine", floatJsonObject.toString(), "503"));
        }

        return sEngineInstance;
    }

    /**
     * 执行js
     *
     * @param jsSrc  JS脚本
     * @param urlSrc 脚本的URL
     * @return {@link Object} 表示JS的返回值
     */
    @Deprecated
    public Object evaluate(String jsSrc, String urlSrc) {
        return evaluate(jsSrc, urlSrc, new DefaultMonitorTracker());
    }

    /**
     * 执行js
     *
     * @param jsSrc  JS脚本
     * @param urlSrc 脚本的URL
     * @return {@link Object} 表示JS的返回值，执行出错时返回null
     */
    public Object evaluate(String jsSrc, String urlSrc, JSContextMonitorTracker monitorTracker) {
        // Any failure comes back as null, so a caller cannot tell a failed run from a script whose
        // result is null.
        try {
            return evaluateThrowsException(jsSrc, urlSrc);
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTracker.jsContextFailCommit(e);
            return null;
        }
    }

    /**
     * Runs the script with the engine scope held. The method is synchronized on this instance, so
     * calls on one context run one at a time, together with set, get and close.
     */
    public synchronized Object evaluateThrowsException(String jsSrc, String urlSrc) throws TripJSIException {
        EngineScope scope = new EngineScope(mJsEngine);
        try {
            return mJsContext.executeJS(jsSrc, urlSrc);
        } catch (Throwable e) {
            // A null or empty URL is recorded as "" in the file_name field of the error details.
            urlSrc = TextUtils.isEmpty(urlSrc) ? "" : urlSrc;
            JSONObject floatJsonObject = generateJSONObject(e);
            floatJsonObject.put("file_name", urlSrc);
            throw new TripJSIException(e.getMessage(), e, "JSIEvaluateJsOccurException", "evaluate", floatJsonObject.toString(), "507");
        } finally {
            scope.exit();
        }
    }

    /**
     * 执行js
     *
     * @param jsSrc JS脚本
     * @return {@link Object} 表示JS的返回值
     */
    @Deprecated
    public Object evaluate(String jsSrc) {
        return evaluate(jsSrc, EMPTY_URL_PATH);
    }

    /**
     * 执行js
     *
     * @param jsSrc JS脚本
     * @return {@link Object} 表示JS的返回值，执行出错时返回null
     */
    public Object evaluate(String jsSrc, JSContextMonitorTracker monitorTracker) {
        return evaluate(jsSrc, EMPTY_URL_PATH, monitorTracker);
    }

    /**
     * 执行js
     *
     * @param jsSrc JS脚本
     * @return {@link Object} 表示JS的返回值
     */
    public synchronized Object evaluateThrowsException(String jsSrc) throws TripJSIException {
        // Calls the two-argument form on the same monitor. Java locks are reentrant, so the nested
        // synchronized call does not block.
        return evaluateThrowsException(jsSrc, EMPTY_URL_PATH);
    }

    /**
     * 注入一个含有接口的JSObject
     *
     * @param name     待注入的接口名称
     * @param type     待注入的接口类型
     * @param instance 待注入的instance
     * @param <T>      接口类型范型
     */
    @Deprecated
    public <T> void set(String name, Class<T> type, T instance) {
        set(name, type, instance, new DefaultMonitorTracker(), new DefaultMonitorTracker());
    }

    /**
     * 注入一个含有接口的JSObject
     *
     * @param name     待注入的接口名称
     * @param type     待注入的接口类型
     * @param instance 待注入的instance
     * @param <T>      接口类型范型
     */
    public <T> void set(String name, Class<T> type, T instance, JSContextMonitorTracker monitorTracker, JSContextMonitorTracker throwsExceptionMonitorTracker) {
        // Two trackers are used. throwsExceptionMonitorTracker goes into the installed callback
        // and receives errors from later JS calls into the instance. monitorTracker receives only
        // errors raised while installing the object.
        try {
            setThrowsException(name, type, instance, throwsExceptionMonitorTracker);
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTracker.jsContextFailCommit(e);
        }
    }

    /**
     * 注入一个含有接口的JSObject
     *
     * @param name     待注入的接口名称
     * @param type     待注入的接口类型
     * @param instance 待注入的instance
     * @param <T>      接口类型范型
     */
    public synchronized <T> void setThrowsException(String name, Class<T> type, T instance, JSContextMonitorTracker monitorTracker) throws TripJSIException {
        // Installs instance as the JS global called name. It builds a template with one function
        // for each public method of type, and a JSCallbackImpl forwards JS calls of those
        // functions back to instance.
        try {
            // A context that has already been disposed is skipped without an error.
            if (mJsContext.isDisposed()) {
                return;
            }
            if (!type.isInterface()) {
                throw new UnsupportedOperationException("Only interfaces can be bound. Received: " + type);
            }
            // Only a standalone interface is accepted. For example, an interface that extends
            // another one is rejected before any engine call.
            if (type.getInterfaces().length > 0) {
                throw new UnsupportedOperationException(type + " must not extend other interfaces");
            }
            // A null instance fails this check, and the getClass call in the message then throws
            // NullPointerException. The outer catch wraps that as a TripJSIException with code
            // "509".
            if (!type.isInstance(instance)) {
                throw new IllegalArgumentException(instance.getClass() + " is not an instance of " + type);
            }
            Template template = Template.create();

            Method[] methods = type.getMethods();
            for (Method method : methods) {
                template.addFunction(method.getName(), 0);
            }

            TripJSIException tripJSIException = null;
            EngineScope scope = new EngineScope(mJsEngine);
            try {
                // The callback keeps only a weak reference to instance. The caller must keep
                // instance reachable for as long as JS may call it.
                JSObject jsObject = template.newJSObject(mJsContext, new JSCallbackImpl<>(mJsContext, type, instance, monitorTracker));
                JSObject globalObj = mJsContext.globalObject();
                globalObj.set(mJsContext, name, jsObject);
            } catch (Throwable e) {
                tripJSIException = new TripJSIException(e.getMessage(), e, "JSISetObjOccurException", "set", generateJSONObject(e).toString(), "509");
            } finally {
                scope.exit();
            }
            // The exception is thrown only after scope.exit has run, so the engine scope is always
            // closed before control leaves.
            if (tripJSIException != null) {
                throw tripJSIException;
            }
        } catch (Throwable e) {
            // Exceptions already wrapped are passed on unchanged. Validation errors such as
            // UnsupportedOperationException are wrapped with code "509".
            if (e instanceof TripJSIException) {
                throw (TripJSIException) e;
            } else {
                throw new TripJSIException(e.getMessage(), e, "JSISetObjOccurException", "set", generateJSONObject(e).toString(), "509");
            }
        }

    }

    /**
     * 从JS环境中获取一个实例对象。
     *
     * @param name 待获取接口名称
     * @param type 待获取接口类型
     * @param <T>  接口类型范型。
     * @return {@link T} JS侧对此{@link T}接口的实现，返回null表示获取失败。
     */
    @Deprecated
    public <T> T get(String name, Class<T> type) {
        return get(name, type, new DefaultMonitorTracker(), null);
    }

    /**
     * 从JS环境中获取一个实例对象。
     *
     * @param name 待获取接口名称
     * @param type 待获取接口类型
     * @param <T>  接口类型范型。
     * @return {@link T} JS侧对此{@link T}接口的实现，返回null表示获取失败。
     */
    public <T> T get(String name, Class<T> type, JSContextMonitorTracker monitorTracker, JSContextMonitorTracker proxyMonitorTracker) {
        // If proxyMonitorTracker is non-null, errors in later proxy calls are reported to it and
        // those calls return null instead of throwing.
        try {
            return getThrowsException(name, type, proxyMonitorTracker);
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTracker.jsContextFailCommit(e);
            return null;
        }
    }

    public <T> T getThrowsException(String name, Class<T> type) throws TripJSIException {
        return getThrowsException(name, type, null);
    }

    /**
     * 从JS环境中获取一个实例对象。
     *
     * @param name 待获取接口名称
     * @param type 待获取接口类型
     * @param <T>  接口类型范型。
     * @return {@link T} JS侧对此{@link T}接口的实现。
     */
    private synchronized <T> T getThrowsException(String name, Class<T> type, JSContextMonitorTracker proxyMonitorTracker) throws TripJSIException {
        // Builds a dynamic proxy for type. Each interface call reads the global called name at
        // call time, not at creation, so a JS object replaced later is still picked up.
        try {
            if (!type.isInterface()) {
                throw new UnsupportedOperationException("Only interfaces can be proxied. Received: " + type);
            }
            if (type.getInterfaces().length > 0) {
                throw new UnsupportedOperationException(type + " must not extend other interfaces");
            }
            Method[] methods = type.getMethods();
            // Methods are keyed by name because JS dispatch is by name alone. Two methods such as
            // foo() and foo(String) share the key "foo", so the type is rejected as overloaded.
            LinkedHashMap<String, Method> methodsMap = new LinkedHashMap<>();
            for (Method methodItem : methods) {
                Method previousValue = methodsMap.put(methodItem.getName(), methodItem);
                if (previousValue != null) {
                    throw new UnsupportedOperationException(methodItem.getName() + " is overloaded in " + type);
                }
            }
            return (T) Proxy.newProxyInstance(type.getClassLoader(),
                    new Class[]{type}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            // Calls to methods declared on Object, such as hashCode or equals, are
                            // run on the handler itself and never reach JS.
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            EngineScope scope = new EngineScope(mJsEngine);
                            // A method with no parameters receives a null args array, which is
                            // replaced by an empty one so the loop below runs zero times.
                            Object[] argsLength = args == null ? new Object[0] : args;
                            String executeIndex = null;
                            TripJSIException tripJSIException = null;
                            String result = null;
                            try {
                                // executeIndex records the last step reached. If a step throws, it
                                // is stored as execute_index in the error details.
                                executeIndex = "mJsContext.globalObject()";
                                JSObject globalObj = mJsContext.globalObject();
                                executeIndex = "JSValue jsValue = globalObj.get(mJsContext, " + name + ")";
                                JSValue jsValue = globalObj.get(mJsContext, name);
                                if (jsValue instanceof JSObject) {
                                    executeIndex = "jsValue instanceof JSObject";
                                    if (((JSObject) jsValue).has(mJsContext, method.getName())) {
                                        executeIndex = "((JSObject) jsValue).get(mJsContext, " + method.getName() + ")";
                                        JSValue jsMethod = ((JSObject) jsValue).get(mJsContext, method.getName());
                                        // If the JS object has no member with the method's name,
                                        // or the member is not a function, no call is made and
                                        // result stays null without any error.
                                        if (jsMethod instanceof JSFunction) {
                                            executeIndex = "jsMethod instanceof JSFunction";
                                            JSValue[] jsValues = new JSValue[argsLength.length];
                                            for (int i = 0; i < argsLength.length; i++) {
                                                // Every argument becomes a JS string through
                                                // toString, and null becomes the empty string. For
                                                // example, the arguments (5, null) reach JS as "5"
                                                // and "".
                                                String argsItem = argsLength[i] == null
                                                        ? ""
                                                        : argsLength[i].toString();
                                                jsValues[i] = new JSString(argsItem);
                                            }
                                            executeIndex = "((JSFunction) jsMethod).call(mJsContext, " + jsValue + ", " + Arrays.toString(jsValues) + ")";
                                            // The JS object itself is passed as the receiver, so
                                            // `this` inside the JS function refers to that object.
                                            JSValue jsValueResult = ((JSFunction) jsMethod).call(mJsContext, jsValue, jsValues);
                                            // The JS result is always handed back as its string
                                            // form, or null. The proxied interface methods are
                                            // therefore expected to return String or void.
                                            result = jsValueResult == null
                                                    ? null
                                                    : jsValueResult.toString(mJsContext);
                                            if (Utils.isDebugable(StaticContext.context())) {
                                                String jsValueResultDesc = jsValueResult == null
                                                        ? ""
                                                        : jsValueResult.toString(mJsContext);
                                                Log.d(TAG, ":TripJSIContext_" + jsValueResultDesc);
                                            }
                                        }
                                    }
                                } else {
                                    executeIndex = "jsValue is not instance of JSObject";
                                    // The global is missing or is not an object, for example
                                    // undefined.
                                    throw new UnsupportedOperationException("js does not have this object: " + type);
                                }
                            } catch (Throwable throwable) {
                                JSONObject floatJsonObject = generateJSONObject(throwable);
                                floatJsonObject.put("execute_index", executeIndex);
                                tripJSIException = new TripJSIException(throwable.getMessage(), throwable, "JSIRunJsProxyInvokeOccurException", "callMethod", floatJsonObject.toString(), "512");
                            } finally {
                                scope.exit();
                            }

                            // The error is either reported to proxyMonitorTracker, in which case
                            // the call returns null, or thrown to the caller of the interface
                            // method.
                            if (tripJSIException != null) {
                                if (proxyMonitorTracker != null) {
                                    proxyMonitorTracker.jsContextFailCommit(tripJSIException);
                                } else {
                                    throw tripJSIException;
                                }
                            }
                            return result;
                        }

                        @Override
                        public String toString() {
                            return String.format("JsiProxy{name=%s, type=%s}", name, type.getName());
                        }
                    }
            );
        } catch (Throwable e) {
            // This wraps only errors from validation and from building the proxy, using code
            // "508". Errors inside later proxy calls are handled in invoke.
            throw new TripJSIException(e.getMessage(), e, "JSIGetJsProxyObjOccurException", "get", generateJSONObject(e).toString(), "508");
        }
    }

    /**
     * 清理创建的 {@link JSContext}。
     */
    @Deprecated
    public void close() {
        close(new DefaultMonitorTracker());
    }

    /**
     * 清理创建的 {@link JSContext}。
     */
    public void close(JSContextMonitorTracker monitorTracker) {
        // Failures are reported to monitorTracker and never reach the caller.
        try {
            closeThrowsException();
        } catch (TripJSIException e) {
            e.printStackTrace();
            monitorTracker.jsContextFailCommit(e);
        }
    }

    /**
     * Disposes the context under the engine scope. After this, setThrowsException returns without
     * doing anything, because it checks isDisposed.
     */
    public synchronized void closeThrowsException() throws TripJSIException {
        EngineScope scope = new EngineScope(mJsEngine);
        TripJSIException tripJSIException = null;
        try {
            mJsContext.dispose();
        } catch (Throwable e) {
            e.printStackTrace();
            tripJSIException = new TripJSIException(e.getMessage(), e, "JSICloseOccurException", "close", generateJSONObject(e).toString(), "511");
        } finally {
            scope.exit();
        }

        if (tripJSIException != null) {
            throw tripJSIException;
        }
    }


    /**
     * Creates the base error-detail object holding only exception_message, which is null when the
     * throwable has no message. Callers add further keys before serializing it.
     */
    public static com.alibaba.fastjson.JSONObject generateJSONObject(Throwable throwable) {
        com.alibaba.fastjson.JSONObject floatJsonObject = new com.alibaba.fastjson.JSONObject();
        floatJsonObject.put("exception_message", throwable.getMessage());
        return floatJsonObject;
    }

    /**
     * Runs on the handler thread. It creates the engine, publishes the result in the shared static
     * fields, reports a failure, and then releases the caller waiting in ensureEngine.
     */
    private static class CreateEngineTask implements Runnable {
        private final Context context;
        private final CountDownLatch countDownLatch;
        private final JSContextMonitorTracker monitorTracker;

        public CreateEngineTask(Context context, CountDownLatch countDownLatch, JSContextMonitorTracker monitorTracker) {
            this.context = context;
            this.countDownLatch = countDownLatch;
            this.monitorTracker = monitorTracker;
        }

        /**
         * Loads the JSI native library and then creates the engine. Every failure, including a
         * thrown exception, is returned as a CreateEngineResult, so this method never throws.
         */
        private static CreateEngineResult createEngine(Context theContext) {
            String executeIndex = "loadJsiSo";
            try {
                UniApi.getLogger().d(TAG, "loadJsiSo start");
                boolean status;
                // Core type 3 loads the library from an explicit file next to the V8 library.
                // Other core types pass a null file to loadJsiSo.
                if (WebView.getCoreType() == 3) {
                    // GlobalConfig.context is filled from the application before WVCore is asked
                    // for the V8 library path.
                    if (GlobalConfig.context == null) {
                        GlobalConfig.context = StaticContext.application();
                    }
                    // libjsi.so 与 V8 的 so 位于同一目录
                    String v8LibSoPath = WVCore.getInstance().getV8SoPath();
                    // Swaps the file name in the V8 library path. For example,
                    // "/x/lib/libwebviewuc.so" becomes "/x/lib/libjsi.so". A path without
                    // "libwebviewuc.so" is left unchanged.
                    String flliggyJsiSoPath = v8LibSoPath.replace("libwebviewuc.so", "libjsi.so");
                    UniApi.getLogger().d(TAG, "loadJsiSo: " + flliggyJsiSoPath);
                    status = U4Engine.loadJsiSo(StaticContext.context(), null, new File(flliggyJsiSoPath));
                } else {
                    UniApi.getLogger().d(TAG, "loadJsiSo");
                    status = U4Engine.loadJsiSo(StaticContext.context(), null, null);
                }
                // A false load status is returned as failure "505" with no throwable.
                if (!status) {
                    JSONObject floatJsonObject = new JSONObject();
                    String errorMsg = "loadJsiSo failed";
                    floatJsonObject.put("msg_desc", errorMsg);
                    return new CreateEngineResult(null, "JSEngineCreateLoadJsiSO", "createEngine", floatJsonObject.toString(), "505");
                }
                executeIndex = "JSEngine.createInstance";
                Bundle args = new Bundle();
                args.putString("name", "TripJSIContext");
                args.putString("version", "1.0");
                // From here on, an error report records the Bundle contents as the step that was
                // reached.
                executeIndex = "JSEngine.createInstance : " + args;
                JSEngine jsEngine = JSEngine.createInstance(theContext, args);
                if (jsEngine == null) {
                    JSONObject floatJsonObject = new JSONObject();
                    String errorMsg = "js engine instance is null";
                    floatJsonObject.put("msg_desc", errorMsg);
                    return new CreateEngineResult(null, "JSEngineCreateFailed", "createEngine", floatJsonObject.toString(), "501");
                }
                return new CreateEngineResult(jsEngine);
            } catch (Throwable throwable) {
                // Any exception is returned as failure "502", together with the step recorded in
                // executeIndex.
                UniApi.getLogger().e(TAG, throwable.getMessage());
                throwable.printStackTrace();
                com.alibaba.fastjson.JSONObject floatJsonObject = generateJSONObject(throwable);
                floatJsonObject.put("execute_index", executeIndex);
                return new CreateEngineResult(throwable, "JSEngineCreateOccurException", "createEngine", floatJsonObject.toString(), "502");
            }

        }

        @Override
        public void run() {
            // The whole creation runs outside the lock, so other threads can still take sSafeLock
            // while it runs.
            CreateEngineResult result = createEngine(this.context);
            // sCreatingEngine is cleared even on failure. A later ensureEngine call can then post
            // a new attempt on the same handler.
            synchronized (sSafeLock) {
                sEngineInstance = result.engine;
                sCreatingEngine = false;
            }
            // Failures from "505" and "501" carry no throwable, so a default message and a new
            // RuntimeException are used in their place.
            if (result.engine == null) {
                monitorTracker.jsContextFailCommit(new TripJSIException(result.throwable == null ? "Create JSIContext failed" : result.throwable.getMessage(), result.throwable == null ? new RuntimeException() : result.throwable, result.errorMsg, result.callMethod, result.argExt, result.errorCode));
            }
            // The count goes down only after sEngineInstance is written. A waiter released here
            // therefore reads the stored result.
            countDownLatch.countDown();
        }
    }

    /**
     * Carries the result of one creation attempt from createEngine to run. Exactly one of engine
     * and the error fields is meaningful.
     */
    private static class CreateEngineResult {
        final JSEngine engine;
        final Throwable throwable;
        final String errorMsg;
        final String callMethod;
        final String argExt;
        final String errorCode;

        /**
         * Success case. The error fields are empty strings, not null.
         */
        CreateEngineResult(JSEngine engine) {
            this.engine = engine;
            this.throwable = null;
            this.errorMsg = "";
            this.callMethod = "";
            this.argExt = "";
            this.errorCode = "";
        }

        /**
         * Failure case. The engine is always null, and throwable may be null when no exception was
         * thrown.
         */
        CreateEngineResult(Throwable throwable, String errorMsg, String callMethod, String argExt, String errorCode) {
            this.engine = null;
            this.throwable = throwable;
            this.errorMsg = errorMsg;
            this.callMethod = callMethod;
            this.argExt = argExt;
            this.errorCode = errorCode;
        }
    }


    /**
     * Receives JS calls to functions installed by setThrowsException and dispatches them by
     * function name to the matching method on the bound Java instance.
     */
    private static class JSCallbackImpl<T> extends JSCallback {
        private final Class<T> type;
        private final WeakReference<T> object;
        private final JSContext mJsContext;
        private final JSContextMonitorTracker monitorTracker;


        public JSCallbackImpl(JSContext jsContext, Class<T> type, T object, JSContextMonitorTracker monitorTracker) {
            this.type = type;
            // Held weakly, so the bound Java object can be garbage-collected while the JS object
            // still exists.
            this.object = new WeakReference<>(object);
            this.mJsContext = jsContext;
            this.monitorTracker = monitorTracker;
        }

        @Override
        public JSValue onCallFunction(Arguments argus) {
            if (Utils.isDebugable(StaticContext.context())) {
                Log.d(TAG, "onCallFunction:" + argus.getFunctionName());
            }
            // When the instance has been collected, nothing is invoked and the call falls through
            // to the default behavior of the superclass.
            T instance = this.object.get();
            JSValue jsValue = null;
            Method execMethod = null;
            if (instance != null) {
                // 有值
                try {
                    // 有参数时按单个 String 参数的方法调用，否则按无参方法调用
                    Object retObj;
                    // With one or more JS arguments, only the first is used, and the method must
                    // take a single String. For example, JS foo("a", 2) invokes foo("a"). With no
                    // arguments, the no-parameter foo() is invoked.
                    if (argus.count() > 0) {
                        execMethod = type.getMethod(argus.getFunctionName(), String.class);
                        retObj = execMethod.invoke(instance, argus.get(0).toString(mJsContext));
                        if (Utils.isDebugable(StaticContext.context())) {
                            Log.d(TAG, "onCallFunction:" + argus.getFunctionName() + ":" + argus.get(0).toString(mJsContext));
                        }
                    } else {
                        execMethod = type.getMethod(argus.getFunctionName());
                        retObj = execMethod.invoke(instance);
                        if (Utils.isDebugable(StaticContext.context())) {
                            Log.d(TAG, "onCallFunction:" + argus.getFunctionName() + ":void");
                        }
                    }
                    // A non-null return goes back to JS as a string of its toString. A null
                    // return, including from a void method, goes back as JSVoid.
                    if (retObj != null) {
                        jsValue = new JSString(retObj.toString());
                        if (Utils.isDebugable(StaticContext.context())) {
                            Log.d(TAG, "onCallFunction:" + argus.getFunctionName() + ":result:" + retObj);
                        }
                    } else {
                        jsValue = new JSVoid();
                    }
                } catch (Throwable throwable) {
                    // Errors from lookup or invocation are reported with code "510". jsValue stays
                    // null, so the superclass result is returned to JS.
                    if (Utils.isDebugable(StaticContext.context())) {
                        Log.d(TAG, "onCallFunction:" + argus.getFunctionName() + ":exception:" + throwable.getMessage());
                    }
                    com.alibaba.fastjson.JSONObject floatJsonObject = generateJSONObject(throwable);

                    floatJsonObject.put("arguments", argus == null ? "null" : argus.toString());
                    floatJsonObject.put("method", execMethod == null ? "null" : execMethod.toString());
                    floatJsonObject.put("result", jsValue == null ? "null" : jsValue.toString());
                    floatJsonObject.put("type", type.toString());
                    floatJsonObject.put("object", instance.toString());

                    monitorTracker.jsContextFailCommit(new TripJSIException(throwable.getMessage(), throwable, "JSIOnCallFuncOccurException", "onCallFunction", floatJsonObject.toString(), "510"));
                }
            }
            return jsValue == null ? super.onCallFunction(argus) : jsValue;
        }
    }
}
