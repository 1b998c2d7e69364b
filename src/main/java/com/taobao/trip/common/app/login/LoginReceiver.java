/*
 * Turns a login broadcast into one call on the callback given at construction. The intent's action
 * name selects the LoginAction constant, and that constant selects which callback method runs. The
 * request code passed along is read from LoginUtils.requestCode when the broadcast is received,
 * not from the intent.
 */
package com.taobao.trip.common.app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mivevan.android.login.LoginAction;
import mivevan.android.login_impl.LoginUtils;

import mivevan.android.uniapi.UniApi;

public class LoginReceiver extends BroadcastReceiver{
	private static final String TAG = "LoginReceiver";
	private LoginCallback mCallback;

	public LoginReceiver(LoginCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent) {
			return;
		}

		String actionString = intent.getAction();
		// The action string must equal a constant name exactly, as in the filter that
		// LoginCallbackManager builds from LoginAction names.
		LoginAction action = LoginAction.valueOf(actionString);
		if (null == action) {
			return;
		}

		int requestCode = LoginUtils.requestCode;
		UniApi.getLogger().d(TAG, "Login1 requestCode = " + requestCode +",action:"+action);
		switch (action) {
			case NOTIFY_LOGIN_SUCCESS:
				if (null != mCallback) {
					mCallback.onLoginSuccess(requestCode);
				}
				break;
			case NOTIFY_LOGOUT:
				if (null != mCallback) {
					mCallback.onLogoutSuccess(requestCode);
				}
				break;
			case NOTIFY_LOGIN_CANCEL:
				if (null != mCallback) {
					mCallback.onLoginCancel(requestCode);
				}
				break;
			case NOTIFY_LOGIN_FAILED:
				if (null != mCallback) {
					mCallback.onLoginFail(requestCode);
				}
				break;
			// Any other constant ends here without calling the callback.
			default:
				break;
		}
	}
}
