/*
 * Handles the "zenvelix_login" channel, running login, logout, login-state and user-info calls
 * through UniApi.getLogin(). A login call stores its Result and request code in static fields,
 * starts the login and returns. The outcome arrives later as a broadcast whose action names a
 * LoginAction, and mLoginReceiver sends it to the success, cancel, fail or logout handler. These
 * handlers complete the stored Result only when LoginUtils.requestCode matches the stored code,
 * then clear it so each Result is answered once, and they report every outcome to Dart through
 * loginNotify. The receiver is registered on the application context on attach and unregistered on
 * detach.
 */
package com.taobao.trip.flutter.plugins.zenvelix_login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.login.LoginAction;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the "zenvelix_login" channel to UniApi login. Login outcomes reach it as broadcasts and
 * are sent back to Dart.
 */
public class ZenvelixLoginPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TAG = "ContentValues";

    private MethodChannel methodChannel;

    /**
     * Static so that the handler instance created on attach and the attached instance that owns
     * the receiver share the pending login; null means no login is waiting for a reply.
     */
    private static MethodChannel.Result mLoginResultCallBack;
    /**
     * -1 until the first login call stores a real request code.
     */
    private static int mCurrentLoginRequestCode = -1;

    /**
     * Kept so that unregisterLoginReceiver uses the same context the receiver was registered on.
     */
    private Context mApplicationContext;

    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The filter admits only LoginAction names, so the action string maps to one of its
            // constants.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if(action == null){
                return;
            }
            // The request code comes from LoginUtils (set by the login call), not from the intent.
            int requestCode = LoginUtils.requestCode;
            UniApi.getLogger().d("mLoginReceiver", "Login requestCode = " + requestCode + ", action:" + action);
            // Actions without a case here are ignored.
            switch (action) {
                case NOTIFY_LOGIN_SUCCESS:
                    onLoginSuccess(requestCode);
                    break;
                case NOTIFY_LOGOUT:
                    onLoginOut();
                    break;
                case NOTIFY_LOGIN_CANCEL:
                    onLoginCancel(requestCode);
                    break;
                case NOTIFY_LOGIN_FAILED:
                    onLoginFail(requestCode);
                    break;
            }
        }
    };

    private void onLoginCancel(int requestCode) {
        // Answers only the login whose code matches: with stored code 7, a broadcast code of 7
        // sends "cancel" to Dart and clears the callback, while code 3 only produces loginNotify.
        if (requestCode == mCurrentLoginRequestCode && mLoginResultCallBack != null) {
            mLoginResultCallBack.success("cancel");
            mLoginResultCallBack = null;
        }
        loginNotify("NOTIFY_LOGIN_CANCEL", requestCode + "");
    }

    private void onLoginOut() {
        // Logout has no request code, so "-1" is sent in its place.
        loginNotify("NOTIFY_LOGOUT", "-1");
    }

    private void onLoginFail(int requestCode) {
        if (requestCode == mCurrentLoginRequestCode && mLoginResultCallBack != null) {
            mLoginResultCallBack.success("fail");
            mLoginResultCallBack = null;
        }
        loginNotify("NOTIFY_LOGIN_FAILED", requestCode + "");
    }

    /**
     * Both values reach Dart as strings; when no channel is set, the notice is dropped silently.
     */
    private void loginNotify(String type, String requestCode) {
        Map map = new HashMap();
        map.put("type", type);
        map.put("requestCode", requestCode);
        if (methodChannel != null) {
            methodChannel.invokeMethod("loginNotify", map);
        }
    }

    private void onLoginSuccess(int requestCode) {
        if (requestCode == mCurrentLoginRequestCode && mLoginResultCallBack != null) {
            mLoginResultCallBack.success("success");
            mLoginResultCallBack = null;
        }
        loginNotify("NOTIFY_LOGIN_SUCCESS", requestCode + "");
    }


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zenvelix_login");
        // The handler is again a separate instance; the static callback fields connect its login
        // calls to this instance's receiver.
        methodChannel.setMethodCallHandler(new ZenvelixLoginPlugin());
        mApplicationContext = binding.getApplicationContext();
        // Registering on the application context keeps the receiver alive for as long as the
        // plugin stays attached, regardless of any single screen.
        registerLoginReceiver(mApplicationContext);
    }

    private void registerLoginReceiver(Context mApplicationContext) {
        if (mApplicationContext == null) {
            return;
        }
        try {
            // If building the filter fails, the error is logged and registration is still
            // attempted; any exception from registerReceiver is caught and logged by the outer
            // catch.
            IntentFilter mLoginFilter = null;
            try {
                mLoginFilter = new IntentFilter();
                for (LoginAction action : LoginAction.values()) {
                    mLoginFilter.addAction(action.name());
                }
                // Priority affects only ordered broadcasts, where a higher value lets this
                // receiver run earlier.
                mLoginFilter.setPriority(1000);
            } catch (Exception e) {
                UniApi.getLogger().e("registerLoginReceiver", e.getMessage(), e);
            }
            // From Android 13 (API 33) a receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mApplicationContext.registerReceiver(mLoginReceiver, mLoginFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mApplicationContext.registerReceiver(mLoginReceiver, mLoginFilter);
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("registerLoginReceiver", t.getMessage(), t);
        }
    }

    private void unregisterLoginReceiver() {
        try {
            if (mLoginReceiver != null && mApplicationContext != null) {
                // unregisterReceiver throws when the receiver was never registered, for example
                // when registration failed; that exception is caught and logged here.
                mApplicationContext.unregisterReceiver(mLoginReceiver);
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t);
        }
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // This path only sets a call handler; it registers no receiver and assigns no
        // methodChannel field.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix_login");
        channel.setMethodCallHandler(new ZenvelixLoginPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            UniApi.getLogger().d(TAG, String.format("zenvelix_login(%s, %s)", call.method, call.arguments));
            switch (call.method) {
                case "login":
                    // The callback is stored only after the arguments are checked.
                    try {
                        // Arguments arrive as a JSON string, such as
                        // {"requestCode":7,"showUI":true}.
                        String requestJson = call.arguments();
                        Map para = (Map) JSONObject.parse(requestJson);
                        if (para == null || para.isEmpty()) {
                            result.error("-1", "argument is null", null);
                            break;
                        }
                        if (para.get("requestCode") == null) {
                            result.error("-2", "requestCode is null", null);
                            break;
                        }
                        // fastjson parses small whole numbers as Integer, so the cast works for
                        // them; a missing showUI fails when the null is unboxed and ends in the
                        // "login error" reply.
                        int requestCode = (int) para.get("requestCode");
                        boolean showUI = (boolean) para.get("showUI");

                        // Stored before login starts, so a broadcast sent during the call already
                        // finds the code and callback; a new login replaces any pending one.
                        mCurrentLoginRequestCode = requestCode;
                        mLoginResultCallBack = result;
                        UniApi.getLogin().login(showUI, null, mCurrentLoginRequestCode);

                    } catch (Exception e) {
                        // Clears the callback only when it is this call's Result, so an exception
                        // thrown before storing does not drop another pending login's callback.
                        if (mLoginResultCallBack == result) {
                            mLoginResultCallBack = null;
                        }
                        result.error("-2", "login error", null);
                        UniApi.getLogger().e(TAG, e);
                    }
                    break;
                case "logout":
                    UniApi.getLogin().logout();
                    // Replies "true" at once; the logout broadcast is reported separately through
                    // loginNotify.
                    result.success("true");
                    break;
                case "haslogin":
                    // The login state reaches Dart as the string "true" or "false".
                    result.success(UniApi.getLogin().hasLogin() + "");
                    break;
                case "getLoinInfoByType":
                    getLoinInfoByType(call, result);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t);
            // Uses code "-1", the same code the login branch uses for empty arguments.
            result.error("-1", "onMethodCall error", null);
        }
    }

    private void getLoinInfoByType(MethodCall call, MethodChannel.Result result) {
        // The login state is checked before the arguments are parsed, so a logged-out caller
        // always gets "-1".
        if (!UniApi.getLogin().hasLogin()) {
            result.error("-1", "getLoinInfo must login first", null);
            return;
        }
        try {
            String requestJson = call.arguments();
            Map para = (Map) JSONObject.parse(requestJson);
            if (para == null || para.isEmpty()) {
                result.error("-1", "argument is null", null);
                return;
            }
            String type = (String) para.get("type");
            if (type == null) {
                result.error("-2", "info type is null", null);
                return;
            }
            String res = null;
            // Each supported type maps to one UniApi login getter; any other type is reported as
            // not implemented.
            switch (type) {
                case "userNick":
                    res = UniApi.getLogin().getUserNick();
                    break;
                case "userEcode":
                    res = UniApi.getLogin().getUserEcode();
                    break;
                case "sid":
                    res = UniApi.getLogin().getSid();
                    break;
                case "headPicLink":
                    res = UniApi.getLogin().getHeadPicLink();
                    break;
                case "displayNick":
                    res = UniApi.getLogin().getDisplayNick();
                    break;
                case "loginToken":
                    res = UniApi.getLogin().getLoginToken();
                    break;
                default:
                    result.notImplemented();
                    return;
            }
            // A getter that returns null gives error "-3" rather than a success with no value.
            if (res != null) {
                result.success(res);
            } else {
                result.error("-3", "result is null", null);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
            result.error("-4", "login info get error", null);
        }

    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        // The channel is already null at this point, so a late broadcast sends no loginNotify to
        // Dart.
        unregisterLoginReceiver();
    }
}
