/*
 * Runs JavaScript through one engine instance shared by the whole process, loaded once on a
 * dedicated HandlerThread, with a separate JSContext for each wrapper. create first makes sure the
 * engine exists through createEngine, which waits at most three seconds, and then creates a
 * uniquely named context; a null result means the engine or the context could not be made.
 * evaluate and call run scripts or global functions, registerMethod exposes Java functions as JS
 * globals, and registerMainBridge installs a global Bridge object whose call function routes
 * actions to an IJSCallBack. Each engine access is wrapped in an EngineScope that is exited in
 * finally, and values cross the boundary through JSValueUtils.
 */
package com.zenvelix.android.performance.js;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.alibaba.jsi.standard.js.Template;
import com.zenvelix.android.performancev2.protocol.IJSCallBack;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IJSFunction;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JSIContext implements IJSContext {

    public Context mContext;
    /**
     * Volatile so that the instance assigned on the handler thread is seen by the caller waiting
     * on the latch and by later create calls.
     */
    private static volatile JSEngine mInstance; //JSEngine，是个进程实例
    /**
     * True from the moment a load is posted until the handler task ends or the wait is
     * interrupted.
     */
    private static volatile boolean mEngineLoading;

    /**
     * A null or disposed context makes call and both register methods return without touching the
     * engine.
     */
    JSContext mJsContext;
    private static final String TAG = "JSIContext";
    /**
     * Result of the last evaluate; both overloads write it and both are synchronized on this
     * wrapper.
     */
    JSValue mEvaluateRes;
    /**
     * Created lazily by initHandler, which only createEngine calls while holding the class lock,
     * so at most one loader thread is started.
     */
    private static Handler mJSHandler;  //用于在独立线程初始化JSEngine

    /**
     * 创建JSContext
     * @param context
     * @return
     */
    public static JSIContext create(Context context) {
        // Unlocked fast path; createEngine checks again under the lock.
        if (mInstance == null) {
            createEngine(context);   //初始化JSEngine
        }
        // Still null after createEngine means the load failed, timed out or was already running
        // for another caller.
        if (mInstance == null) {
            return null;  //初始化失败
        }

        Random random = new Random();
        // A timestamp plus a random number from 0 to 999 names each context, for example
        // "jsi_context_<millis>_42".
        String name = "jsi_context_" + System.currentTimeMillis() + "_"  //context id
                + random.nextInt(1000);

        JSContext jsContext = mInstance.createContext(name);  //创建JSContext实例

        if (jsContext != null) {
            return new JSIContext(context, jsContext);
        }

        return null;
    }


    JSIContext(Context context, JSContext jsContext) {
        this.mContext = context;
        this.mJsContext = jsContext;
    }


    private static void initHandler() {
        if (mJSHandler == null) {
            HandlerThread thread = new HandlerThread("JSISample");
            thread.start();
            mJSHandler = new Handler(thread.getLooper());
        }
    }

    //创建JSEngine
    public static synchronized void createEngine(final Context context) {
        // These checks run under the class lock, so concurrent callers cannot both get past the
        // loading flag.
        if (mInstance != null) {
            return;
        }

        // Makes callers return at once while an earlier load is still running instead of posting a
        // second load; those callers then see a null mInstance.
        if (mEngineLoading) {
            return;
        }
        mEngineLoading = true;



        initHandler();
        // The caller blocks on this latch until the handler task counts it down or 3000 ms pass.
        final CountDownLatch cdl = new CountDownLatch(1);
        mJSHandler.post(new Runnable() {   //通过Handler线程初始化
            @Override
            public void run() {
                try {
                    Bundle options = new Bundle();
                    String jsiSoPath = null;
                    String jsEngineSoPath = null;

                    String wvJsiSoPath = WVCore.getInstance().getV8SoPath();   //获取V8的so文件路径
                    // The JSI library is expected in the same directory as the WebView V8 library.
                    // Without that path the task returns early and clears mEngineLoading, so a
                    // later createEngine call can try again.
                    if (!TextUtils.isEmpty(wvJsiSoPath) &&
                            wvJsiSoPath.contains("libwebviewuc.so")) {
                        // For example "/lib/libwebviewuc.so" gives the JSI path "/lib/libjsi.so",
                        // while the original path is kept as the engine library path.
                        jsiSoPath = wvJsiSoPath.replace("libwebviewuc.so", "libjsi.so");
                        jsEngineSoPath = wvJsiSoPath;
                    } else {
                        mEngineLoading = false;
                        cdl.countDown();
                        return;
                    }
                    options.putString("jsiSoPath", jsiSoPath);
                    options.putString("jsEngineSoPath", jsEngineSoPath);
                    JSEngine.loadSo(context, options);   //加载Jsi 包so文件

                    Bundle instanceOptions = new Bundle();
                    instanceOptions.putString("name", "JsiContext");   //JsiContext名称
                    instanceOptions.putString("version", "1.0");
                    // mInstance is set before the flag is cleared and the latch released, so a
                    // caller woken by the latch sees the new instance.
                    mInstance = JSEngine.createInstance(context, instanceOptions);  //JsiContext，进程内唯一实例
                    mEngineLoading = false;
                    cdl.countDown();
                } catch (Throwable t) {  //创建失败
                    mEngineLoading = false;
                    UniApi.getLogger().e(TAG, "createJsiEngineException:" + t.getMessage());
                }
            }
        });

        try {
            // The await result is not checked: after a timeout the method returns with mInstance
            // possibly still null while loading continues, and the flag stays set, so later calls
            // return at once until the task finishes.
            cdl.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            // Only an interrupted wait clears the flag from this side.
            mEngineLoading = false;
            UniApi.getLogger().e(TAG, "createJsiEngineException time out");
        }
    }

    /**
     * @param js 脚本
     * @param sandeBox 沙盒的名称
     * @return
     */
    public synchronized Object evaluate(String js, String sandeBox) {
        if (mJsContext == null) {
            mEvaluateRes = null;
        } else {
            // The scope covers only the executeJS call and is exited in finally even when the
            // script throws.
            EngineScope scope = new EngineScope(mInstance);
            try {
                mEvaluateRes = mJsContext.executeJS(js,sandeBox);  //执行js函数
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // it is important
                scope.exit();
            }
        }
        return mEvaluateRes;
    }

    /**
     * Same as the two-argument overload, with the fixed script name "aa.js" passed as the second
     * argument to executeJS.
     */
    @Override
    public synchronized Object evaluate(String js) {
        if(mJsContext == null){
            mEvaluateRes = null;
        } else {
            EngineScope scope = new EngineScope(mInstance);
            try {
                // evaluate script
                mEvaluateRes = mJsContext.executeJS(js,"aa.js");
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // it is important
                scope.exit();
            }
        }
        return mEvaluateRes;
    }

    @Override
    public Object call(String functionName, Object[] js) {
        // Null is returned when the context is unusable, the global name is not a function, the
        // function returns nothing, or anything throws.
        if (mJsContext == null || mJsContext.isDisposed()) return null;

        EngineScope scope = new EngineScope(mInstance);
        try {
            // An empty array is passed when js is null or empty.
            JSValue[] params = new JSValue[]{};
            if (js != null && js.length > 0) {
                params = new JSValue[js.length];
                for (int i = 0; i < js.length; i++) {
                    params[i] = JSValueUtils.toJSValue(mJsContext,js[i]);
                }
            }

            //从全局对象中获取函数
            JSValue jsFuncValue = mJsContext.globalObject().get(mJsContext,functionName);
            if (jsFuncValue instanceof JSFunction) {
                JSFunction jsFuntion = (JSFunction) jsFuncValue;
                JSValue jsValue = jsFuntion.call(mJsContext,jsFuncValue, params);
                if (jsValue == null || jsValue.isVoid()) return null;
                // The result is converted back through JSValueUtils, so a JS number result reaches
                // Java in string form; for example 3 becomes "3".
                return JSValueUtils.toJavaValue(mJsContext, jsValue);
            }
        } catch (Throwable t) {
            Log.e(TAG, "on call error ", t);
        } finally {
            // it is important
            scope.exit();
        }
        return null;
    }

    @Override
    public void registerMainBridge(IJSCallBack callBack) {
        if (mJsContext == null || mJsContext.isDisposed()) return;
        EngineScope scope = new EngineScope(mInstance);
        try {
            //注册call
            Template template = Template.create();
            // The template gives the bridge object a single function named "call", and the object
            // built from it is bound to MainJSCallBackImpl, so JS reaches Java through
            // Bridge.call(action, params, success, fail).
            template.addFunction("call",0);
            JSObject bridgeFunction = template.newJSObject(mJsContext,
                    new MainJSCallBackImpl(mJsContext, callBack));  //回调
            // Setting "Bridge" again replaces the earlier object, so only the callback registered
            // last receives calls.
            mJsContext.globalObject().set(mJsContext,"Bridge", bridgeFunction);  //注册到全局对象中
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // it is important
            scope.exit();
        }
    }

    //导出Java方法
    @Override
    public void registerMethod(String jsFunctionName, final IJSFunction method) {
        if (mJsContext == null || mJsContext.isDisposed()) return;
        EngineScope scope = new EngineScope(mInstance);
        try {
            // Only the first JS argument reaches method.call and any further ones are ignored; a
            // thrown error is logged and answered with JSVoid.
            JSFunction function = new JSFunction(mJsContext, new JSCallback() {
                @Override
                public JSValue onCallFunction(Arguments arguments) {
                    // The callback runs later, when JS calls the function outside the outer scope,
                    // so it opens its own scope.
                    EngineScope scope = new EngineScope(mInstance);
                    try {
                        Object param = null;
                        if (arguments.count() > 0) {
                            param = JSValueUtils.toJavaValue(mJsContext,arguments.get(0));
                        }
                        Object result = method.call(param);  //将JSI包装成java函数之后回调
                        // A null Java result becomes JSVoid through toJSValue.
                        return JSValueUtils.toJSValue(mJsContext, result);
                    } catch (Throwable t) {
                        Log.e(TAG, "registerMethod", t);
                    } finally {
                        // it is important
                        scope.exit();
                    }
                    return new JSVoid();
                }
            }, jsFunctionName);

            JSObject jsGlobalObject = mJsContext.globalObject();  //全局对象
            jsGlobalObject.set(mJsContext,jsFunctionName, function);  //将java函数导出为js函数，并设置到全局变量
            // Both Java-side wrappers are deleted once the function is stored on the global
            // object, where JS still reaches it by name.
            jsGlobalObject.delete();
            function.delete();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // it is important
            scope.exit();
        }
    }

    @Override
    public synchronized void close() {
        EngineScope scope=new EngineScope(mInstance);
        try {
            // After this, call and both register methods return early through their isDisposed
            // checks.
            mJsContext.dispose();   //释放JSContext实例，脚本销毁
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // it is important
            scope.exit();
        }
    }

    /**
     * Receives each Bridge.call from JS, unpacks up to four arguments, wraps the JS callbacks as
     * IJSFunction and hands everything to the Java callback.
     */
    private static class MainJSCallBackImpl extends JSCallback {

        /**
         * Once the Java callback has been collected, Bridge.call returns null to JS without
         * acting.
         */
        WeakReference<IJSCallBack> mJsCallBack;   //Java侧回调，弱引用
        JSContext mJsContext;

        public MainJSCallBackImpl(JSContext jsContext,IJSCallBack callBack) {
            mJsCallBack = new WeakReference<>(callBack);
            this.mJsContext = jsContext;
        }

        @Override
        public JSValue onCallFunction(Arguments arguments) {
            // By position the arguments are action, params, success function and fail function;
            // any that are missing stay null.
            EngineScope scope = new EngineScope(mInstance);
            try {
                String action = null;
                Object params = null;
                IJSFunction successFunction = null;
                IJSFunction failFunction = null;
                if (arguments.count() > 0) {
                    action = arguments.get(0).toString(mJsContext);
                }
                if (arguments.count() > 1) {
                    JSValue jsParams = arguments.get(1);
                    // Params go through toJavaValue, so objects become maps, arrays become lists
                    // and numbers become strings.
                    params = JSValueUtils.toJavaValue(mJsContext,jsParams);
                }
                if (arguments.count() > 2) {
                    final JSValue successFn = arguments.get(2);
                    // A non-function third argument leaves successFunction null rather than
                    // failing.
                    if (successFn.isFunction()) {
                        successFunction = new IJSFunction() {  //jsi包装成java的function
                            @Override
                            public Object call(Object js) {
                                EngineScope scope = new EngineScope(mInstance);
                                try {
                                    JSFunction jsFunction = (JSFunction) successFn;
                                    JSValue[] jsValues = new JSValue[]{  //参数转换
                                            JSValueUtils.toJSValue(mJsContext,js)};
                                    jsFunction.call(mJsContext,jsFunction, jsValues); //回调，返回结果
                                } catch (Throwable t) {
                                    // ignore
                                } finally {
                                    // it is important
                                    scope.exit();
                                }
                                return null;
                            }
                        };
                    }
                }
                if (arguments.count() > 3) {
                    final JSValue failFn = arguments.get(3);
                    if (failFn.isFunction()) {
                        failFunction = new IJSFunction() { //jsi包装成java的function

                            @Override
                            public Object call(Object js) {
                                EngineScope scope=new EngineScope(mInstance);
                                try {
                                    JSFunction jsFunction = (JSFunction) failFn;
                                    JSValue[] jsValues = new JSValue[]{  //参数转换
                                            JSValueUtils.toJSValue(mJsContext,js)};
                                    jsFunction.call(mJsContext,jsFunction, jsValues);  //回调，返回结果
                                } catch (Throwable t) {
                                    // ignore
                                } finally {
                                    // it is important
                                    scope.exit();
                                }
                                return null;
                            }
                        };
                    }
                }
                IJSCallBack callBack = mJsCallBack.get();
                if (callBack != null) {
                    // A non-null result from the Java callback is converted and returned to JS; a
                    // null one makes Bridge.call return null.
                    Object callbackResult = callBack.onJsCallBack(action, params, successFunction, failFunction);  //回调
                    if (callbackResult != null) {
                        return JSValueUtils.toJSValue(mJsContext,callbackResult);  // java对象转成JSValue
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, "onCallFunction", t);
            } finally {
                // it is important
                scope.exit();
            }
            return null;
        }
    }
}
