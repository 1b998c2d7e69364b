/*
 * Runs a silent single-sign-on login from a token and reports the outcome through tracking events,
 * toasts, broadcasts or an H5 page. `login` builds a `LoginParam` whose trace id and page name tag
 * every tracking event, then hands the token to `SilentPresenter`. Its callback sends code 3000 to
 * `onReceiveSuccess`, which stores the login result. Every other response goes to the callback's
 * own `onError`, which picks an H5 redirect, a message toast or a plain failure broadcast. Failure
 * broadcasts are posted to the main thread by `sendFailBroadcast`.
 */
package com.taobao.android.silent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.base.helper.LoginResultHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.helper.ActivityUIHelper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.taobao.android.TBSsoLogin;
import com.taobao.btrip.R;
import com.taobao.login4android.constants.LoginStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SilentLogin {

    /**
     * Entry point for a silent login, and the only caller of the private helpers below. `pageName`
     * labels every tracking event, and `loginToken` is passed unchanged to the presenter.
     */
    public static void login(final Activity activity, final String pageName, final String loginToken) {
        final LoginParam loginParam = new LoginParam();
        // One trace id is created here and reused by the commit, failure and success events, so
        // all of them can be linked to this single attempt.
        loginParam.sdkTraceId = ApiReferer.generateTraceId("ssoSilent", pageName);
        loginParam.utPageName = pageName;
        loginParam.loginSourceType = "ssoSilent";
        TBSsoLogin.setTraceParam(loginParam);
        Properties properties = new Properties();
        properties.setProperty("monitor", "T");
        properties.setProperty("sdkTraceId", loginParam.sdkTraceId);

        // The commit event is sent before the request starts, so it is recorded even when the
        // request later fails.
        UserTrackAdapter.sendUT(pageName, "single_login_commit", "", "ssoSilent", properties);

        SilentPresenter.loginBySilentToken(loginToken, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                // Only a non-null response with code 3000 counts as success. A null response, or
                // any other code, is passed to this callback's `onError`, so all failures share
                // one path.
                if (rpcResponse != null && rpcResponse.code == 3000) {
                    onReceiveSuccess(rpcResponse, loginParam);

                } else {
                    onError(rpcResponse);
                }
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                // The H5 branch needs both the "H5" action type and a return value, because the
                // return value is cast to `LoginReturnData` and handed to the placeholder page.
                if (rpcResponse != null && "H5".equals(rpcResponse.actionType)
                        && rpcResponse.returnValue != null) {
                    final LoginReturnData returnData = (LoginReturnData) rpcResponse.returnValue;
                    // This local `LoginParam` hides the outer one, so the H5 page gets only the
                    // token type and the error code, not the trace id or page name.
                    LoginParam loginParam = new LoginParam();
                    loginParam.tokenType = "TaobaoSSO";
                    loginParam.errorCode = "" + rpcResponse.code;
                    LoginResultHelper.gotoH5PlaceHolder(activity, returnData, loginParam);

                } else if (rpcResponse != null && rpcResponse.actionType != null
                        && !TextUtils.isEmpty(rpcResponse.message)) {
                    // Reached when the response has an action type and a non-empty message but is
                    // not an H5 redirect. For example, code 1234 produces the error code "1234".
                    String errorCode = rpcResponse == null ? "-1" : ("" + rpcResponse.code);

                    if (loginParam != null) {
                        Properties utProperties = new Properties();
                        utProperties.setProperty("sdkTraceId", "" + loginParam.sdkTraceId);
                        utProperties.setProperty("continueLogin", "F");
                        utProperties.setProperty("site", "" + loginParam.site);
                        UserTrackAdapter.sendUT(pageName, "loginRpc_failure", errorCode, "ssoSilent", utProperties);
                    }
                    // Unlike the `loginRpc_failure` event above, this event takes the site from
                    // the data provider rather than from `loginParam`.
                    Properties singleProperties = new Properties();
                    singleProperties.setProperty("sdkTraceId",
                            loginParam == null ? "" : "" + loginParam.sdkTraceId);
                    singleProperties.setProperty("monitor", "T");
                    singleProperties.setProperty("site",
                            "" + DataProviderFactory.getDataProvider().getSite());
                    UserTrackAdapter.sendUT(pageName, "single_login_failure", errorCode, "ssoSilent", singleProperties);
                    //打印提示消息
                    ActivityUIHelper activityUIHelper = new ActivityUIHelper(activity);
                    // The user sees the server's message, but the broadcast carries the server's
                    // code together with the generic network-error text.
                    activityUIHelper.toast(rpcResponse.message, Toast.LENGTH_SHORT);
                    sendFailBroadcast(rpcResponse.code, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
                } else {
                    // A null response, or one without an action type or message, ends with code -1
                    // and the generic network-error text.
                    sendFailBroadcast(-1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
                }
            }
        });

    }

    /**
     * Posts the failure to the main thread, so the callback may call it from any thread.
     */
    private static void sendFailBroadcast(final int code, final String message) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Sets the last cookie refresh time back to zero before listeners are told about
                // the error.
                LoginStatus.setLastRefreshCookieTime(0L);
                Intent intnet = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                // When the message is empty, the intent is sent with no "message" extra at all.
                if (!TextUtils.isEmpty(message)) {
                    intnet.putExtra("message", message);
                }
                BroadCastHelper.sendLocalBroadCast(intnet);
            }
        });
    }

    /**
     * Sends the success tracking events and then passes the returned data to `LoginDataHelper` as
     * a successful login.
     */
    private static void onReceiveSuccess(final RpcResponse<LoginReturnData> response, LoginParam loginParam) {
        if (loginParam != null) {
            Properties utProperties = new Properties();
            utProperties.setProperty("sdkTraceId", "" + loginParam.sdkTraceId);
            utProperties.setProperty("continueLogin", "F");
            // Fields that `login` never set are turned into text by string concatenation, so an
            // unset `loginId` is recorded as "null".
            utProperties.setProperty("loginId", "" + loginParam.loginId);
            utProperties.setProperty("site", "" + loginParam.site);

            UserTrackAdapter.sendUT(loginParam.utPageName, "loginRpc_success", "", "ssoSilent", utProperties);

            Properties singleProperties = new Properties();
            singleProperties.setProperty("sdkTraceId", "" + loginParam.sdkTraceId);

            singleProperties.setProperty("monitor", "T");
            singleProperties.setProperty("site",
                    "" + DataProviderFactory.getDataProvider().getSite());
            singleProperties.setProperty("loginId", "" + loginParam.loginId);
            UserTrackAdapter.sendUT(loginParam.utPageName, "single_login_success", "", "ssoSilent", singleProperties);

        }

        // The map tags the stored result with the "ssoSilent" login type, and `true` marks the
        // data as coming from a successful login.
        Map map = new HashMap<String, String>();
        map.put("loginType", "ssoSilent");
        LoginDataHelper.processLoginReturnData(true, response.returnValue, map);
    }

}
