/*
 * Starts a social-network sign-in through the shared "login" executor and turns each failure code
 * into a user-facing response. `signIn` packs the platform type and extra JSON into
 * `LoginExecutorParams`, reads an optional page name, and runs the executor. Its callback does
 * nothing on success. On failure it shows a dialog, calls a caller-supplied handler, redirects
 * through `SNSService` or `SNSAuth`, or calls `failed`. `failed` shows a toast and always sends a
 * 703 login-fail broadcast. One instance is shared through `getInstance`.
 */
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.DialogInterface;

import com.ali.user.mobile.ability.excutor.ExecutorCenter;
import com.ali.user.mobile.ability.excutor.ExecutorContext;
import com.ali.user.mobile.ability.excutor.ExecutorResult;
import com.ali.user.mobile.ability.excutor.login.LoginExecutorParams;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.callback.DataCallback;
import com.ali.user.mobile.helper.DialogHelper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.model.LoginBaseParam;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.service.SNSService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.utils.ResourceUtil;
import com.taobao.android.sns4android.handler.LoginFailHandler;
import com.taobao.android.sns4android.util.UTConstans;
import com.taobao.btrip.R;

import org.json.JSONObject;

public class SNSController{

    private static SNSController controller;

    private SNSController () {

    }

    /**
     * The class-level lock ensures that concurrent first calls create exactly one controller.
     */
    public synchronized static SNSController getInstance() {
        if (controller == null) {
            controller = new SNSController();
        }
        return controller;
    }

    /**
     * @param snsPlatform
     * @param activity
     * @param extDataJo  扩展参数
     */
    @SuppressWarnings("unchecked")
    public void signIn(final SNSPlatform snsPlatform, final Activity activity, JSONObject extDataJo, final LoginFailHandler failHandler){

         // The same `params` object is read again in the "snsFailed" branch, so any values the
         // executor sets on its `LoginBaseParam` can be seen there.
         LoginExecutorParams params=new LoginExecutorParams();
         params.type=snsPlatform.getPlatform();
         params.obj=extDataJo;
         params.params= new LoginBaseParam();
        String  pageName1=null;
        if(extDataJo!=null){
            // `getString` throws when the key is missing. The exception is caught here, so
            // `pageName` stays null and sign-in continues.
            try {
                pageName1=extDataJo.getString("ut_key_page_name");
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        final String  pageName=pageName1;

        ExecutorCenter.execute("login",new ExecutorContext.ExcutorContextBuilder().context(activity).params(params).build(), new DataCallback<ExecutorResult>() {
            @Override
            public void result(ExecutorResult result) {
                // Success needs no work here, so only failures are handled below.
                if(result.success){
                 return;
                }
                // A failure without response data falls back to `failed(null, ...)`, which shows
                // the network-error text.
                if(result.bizInfo==null||result.bizInfo.get("data")==null){
                    failed(null, activity);
                    return;
                }
                final RpcResponse rpcResponse=(RpcResponse)result.bizInfo.get("data");
                int code=result.code;
                // Code 3007 means the user cancelled the platform's authorization, and it is
                // reported with the cancel string instead of the server message.
                if(3007==code){
                    failed(ResourceUtil.getStringById("aliuser_SNS_platform_auth_cancel"), activity);

                }else  if(800==code){
                    // 用户助手自定义处理
                    if(failHandler==null||!failHandler.loginFailHandler(rpcResponse)){
                        // The generic failure path runs only when no handler was given or the
                        // handler returned false, meaning it did not take the case.
                        failed(result.msg, activity);
                    }

                }else  if(1000==code){
                    // Code 1000 shows the server message with a confirm button that opens the H5
                    // flow, under a new trace id for the "Page_Account_Extend" page.
                    final DialogHelper helper = new DialogHelper(activity);
                    String confirmText = activity.getResources().getString(R.string.aliuser_confirm);
                    DialogInterface.OnClickListener hadAccountListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            helper.dismissAlertDialog();
                            if (activity != null) {
                                UrlParam urlParam = new UrlParam();
                                urlParam.needTitle = false;
                                LoginParam loginParam = new LoginParam();
                                loginParam.sdkTraceId = ApiReferer.generateTraceId(UTConstans.convertSnsTypeToLoginType(snsPlatform.getPlatform()), "Page_Account_Extend");
                                urlParam.loginParam = loginParam;
                                ServiceFactory.getService(SNSService.class).onH5(activity,rpcResponse,urlParam);
                            }
                        }
                    };
                    // No negative button is supplied, so confirm is the only action the dialog
                    // offers.
                    helper.alert("", rpcResponse.message,
                            confirmText, hadAccountListener,
                            null, null);

                }else   if (700 == code) {
                    // Code 700 shows the server message with confirm and cancel buttons.
                    DialogHelper uiHelper=new DialogHelper(activity);
                    String negativeButton=activity.getResources().getString(R.string.aliuser_SNS_cancel);
                    String positiveButton=activity.getResources().getString(R.string.aliuser_confirm);
                    DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BroadCastHelper.sendLoginFailBroadcast(703, rpcResponse.message);
                            uiHelper.dismissAlertDialog();
                        }
                    };
                    // Both buttons share one listener, so either choice sends a 703 fail broadcast
                    // with the server message and closes the dialog.
                    uiHelper.alert("", rpcResponse.message, positiveButton, listener,
                            negativeButton, listener);

                }else if(rpcResponse.codeGroup!=null&& "snsFailed".equals(rpcResponse.codeGroup)) {
                    // Responses in the "snsFailed" code group go to `SNSAuth` together with the
                    // SNS type, the token and the page name, so it can decide how to recover.
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.snsType = params.params.snsType;
                    account.token = params.params.snsTrustLoginToken;
                    SNSAuth.handleSNSFailCase(activity,rpcResponse,account,pageName);
                }else {
                    // Any other code shows the server message as a toast and broadcasts it.
                    failed(rpcResponse.message, activity);
                }


            }
        });

    }

    /**
     * Shows `failMsg` as a toast and broadcasts it as a login failure. A null message is replaced
     * by the network-error text.
     */
    public void failed(String failMsg,Activity activity){
        if (null == failMsg) {
            failMsg = ResourceUtil.getNetworkError();
        }
        if(activity!=null){
            ServiceFactory.getService(SNSService.class).toast(activity,failMsg);
        }
        // The broadcast is sent even when `activity` is null and no toast can be shown.
        BroadCastHelper.sendLoginFailBroadcast(703, failMsg);

    }


}
