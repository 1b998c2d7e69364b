/*
 * At app launch, execute fetches the Fusion bus and login manager and sends an MTOP request
 * carrying the current session id and device utdid. Success only logs the response data. When the
 * request fails with a session-expired error, a local broadcast receiver for the login action is
 * registered so the same request is sent again after a later login. The flag keeps that receiver
 * from being registered twice, and execute must run first because updateCpStrack reads the fields
 * it sets.
 */
package com.taobao.trip.commonbusiness.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonbusiness.netrequest.UpdateCpStrackNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

public class ComBizLaunchedReceiver extends AppLaunchedCallback {
    private FusionBus mFusionBus;
    private Login mLoginManager;
    private static final String TAG = "UpdateCpStrackService";
    //避免重复注册
    boolean mIsRegisterLoginReceiver = false;

    @Override
    public void execute(Context context) {
        mFusionBus = FusionBus.getInstance(StaticContext.context());
        mLoginManager = UniApi.getLogin();
        updateCpStrack();
    }

	/**
	 * The receiver goes to the local broadcast manager, so only in-app broadcasts of the login
	 * action reach it; it stays registered, so each later login resends the request.
	 */
	private void registerLoginReceiverForAlimama() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taobao.trip.commbiz.login");
        BroadcastReceiver mUpdateCpStrackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // The action is compared ignoring case, and intents without a matching action do
                // nothing.
                if ("com.taobao.trip.commbiz.login".equalsIgnoreCase(intent.getAction())) {
                    UniApi.getLogger().d(TAG, "receiver qua login success updateCpStrack");
                    updateCpStrack();
                }
            }
        };
        UIHelper.getLocalBroadcastManager().registerReceiver(mUpdateCpStrackReceiver,intentFilter);
        mIsRegisterLoginReceiver = true;
	}

	/**
	 * Reads the session id at call time, so a resend after login carries the new session.
	 */
	private void updateCpStrack() {
		Context context = StaticContext.context();
        UpdateCpStrackNet.UpdateCpStrackRequest request = new UpdateCpStrackNet.UpdateCpStrackRequest();
        request.sid = mLoginManager.getSid();
        request.utdid = UTDevice.getUtdid(context);
        // The anonymous subclass unwraps the response to its data object; a response of any other
        // type becomes null.
        MTopNetTaskMessage<UpdateCpStrackNet.UpdateCpStrackRequest> message = new MTopNetTaskMessage<UpdateCpStrackNet.UpdateCpStrackRequest>(
                request, UpdateCpStrackNet.UpdateCpStrackResponse.class) {
            private static final long serialVersionUID = 3480275625220525047L;

            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof UpdateCpStrackNet.UpdateCpStrackResponse) {
                    UpdateCpStrackNet.UpdateCpStrackResponse updateCpStrack = (UpdateCpStrackNet.UpdateCpStrackResponse) response;
                    Object responseData = updateCpStrack.getData();
                    return responseData;
                }
                return null;
            }
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                if (msg != null && msg.getResponseData() != null) {
                    UniApi.getLogger().d(TAG, "updateCpStrackMessage finish=" + msg.getResponseData().toString());
                }
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                //mtop调用失败，被分析是session失效导致的，那么本地会话管理再次注册一次.
                boolean sessionInvalid = false;
                if (msg != null) {
                    if (msg.getErrorMsg() != null) {
                        if ("FAIL_SYS_SESSION_EXPIRED".equals(msg.getErrorMsg())) {
                            sessionInvalid = true;
                            UniApi.getLogger().w(TAG, "getErrorMsg onFailed=" + msg.getErrorMsg());
                        } else {
                            UniApi.getLogger().e(TAG, "getErrorMsg onFailed=" + msg.getErrorMsg());
                        }
                    }
                    // On the first expired session the receiver is registered and the method
                    // returns without logging the description; once the flag is set, later
                    // expirations fall through and log it.
                    if (sessionInvalid && !mIsRegisterLoginReceiver) {
                        registerLoginReceiverForAlimama();
                        return;
                    }
                    if (msg.getErrorDesp() != null) {
                        UniApi.getLogger().e(TAG, "msg.getErrorDesp() onFailed=" + msg.getErrorDesp());
                    }
                }
            }
        });
        mFusionBus.sendMessage(message);
	}
}
