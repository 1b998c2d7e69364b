/*
 * Keeps one shared list of LoginCallback listeners and relays login broadcasts to them. When a
 * listener is added and no receiver is held, it creates a LoginReceiver whose callback is this
 * manager and registers it on the application context. When the list becomes empty, or
 * removeAllCallbacks runs, the receiver is unregistered and dropped. Each incoming event copies
 * the list under the lock and then calls the listeners outside it, in the order they were added.
 */
package com.taobao.trip.common.app.login;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import mivevan.android.login.LoginAction;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class LoginCallbackManager implements LoginCallback {

	/**
	 * Created lazily by getInstance; access is serialized by the static synchronized method.
	 */
	private static LoginCallbackManager sInstance;
	private ArrayList<LoginCallback> mLoginCallbacks = new ArrayList<LoginCallback>();
	private Context mContext;
	private LoginReceiver mReveiver;

	private LoginCallbackManager(Context context) {
		// Holding the application context keeps the singleton from keeping an Activity alive.
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; the contexts passed on later calls are ignored.
	 */
	public static synchronized LoginCallbackManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LoginCallbackManager(context);
		}
		return sInstance;
	}

	public synchronized void addLoginCallback(LoginCallback callback) {
		// The receiver is registered only when none is currently held, so it is registered once.
		if (mReveiver == null) {
			ensureRegisterReceiver();
		}
		mLoginCallbacks.add(callback);
	}

    private void ensureRegisterReceiver(){
        if (mReveiver == null) {
            mReveiver = new LoginReceiver(this);
        }
        try {
            IntentFilter filter = null;
            try {
                filter = new IntentFilter();
                LoginAction[] loginActions = LoginAction.values();
                for (LoginAction action : loginActions) {
                    // One action for each LoginAction constant, using its name. LoginReceiver
                    // turns these names back into constants with valueOf.
                    filter.addAction(action.name());
                }
                filter.setPriority(1000);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
            // A failure is logged, not thrown.
            ContextCompat.registerReceiver(mContext, mReveiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Throwable e) {
            UniApi.getLogger().w("StackTrace", e);
        }
    }

	public synchronized void removeLoginCallback(LoginCallback callback) {
		mLoginCallbacks.remove(callback);
		// The emptiness check also runs when the removed callback was not in the list.
		if (mLoginCallbacks.size() == 0) {
			if (mReveiver != null) {
				mContext.unregisterReceiver(mReveiver);
				mReveiver = null;
			}
		}
	}

	/**
	 * 解除所有的callback，包括内部的广播接收器
	 */
	public synchronized void removeAllCallbacks() {
		mLoginCallbacks.clear();
		if (mReveiver != null) {
			try {
				mContext.unregisterReceiver(mReveiver);
			} catch (Throwable e) {
				UniApi.getLogger().w("StackTrace",e);
			}
			mReveiver = null;
		}
	}

	@Override
	public void onLoginSuccess(int requestCode) {
		// Iterating over a copy lets callbacks add or remove listeners while being notified. An
		// exception from one callback propagates, and the callbacks after it are not called.
		ArrayList<LoginCallback> tmpCallbacks = new ArrayList<LoginCallback>();
		synchronized (this) {
			tmpCallbacks.addAll(mLoginCallbacks);
		}
		for (LoginCallback tmpCallback : tmpCallbacks) {
			tmpCallback.onLoginSuccess(requestCode);
		}
	}

	@Override
	public void onLogoutSuccess(int requestCode) {
		ArrayList<LoginCallback> tmpCallbacks = new ArrayList<LoginCallback>();
		synchronized (this) {
			tmpCallbacks.addAll(mLoginCallbacks);
		}
		for (LoginCallback tmpCallback : tmpCallbacks) {
			tmpCallback.onLogoutSuccess(requestCode);
		}
	}

	@Override
	public void onLoginCancel(int requestCode) {
		ArrayList<LoginCallback> tmpCallbacks = new ArrayList<LoginCallback>();
		synchronized (this) {
			tmpCallbacks.addAll(mLoginCallbacks);
		}
		for (LoginCallback tmpCallback : tmpCallbacks) {
			tmpCallback.onLoginCancel(requestCode);
		}

	}

	@Override
	public void onLoginFail(int requestCode) {
		ArrayList<LoginCallback> tmpCallbacks = new ArrayList<LoginCallback>();
		synchronized (this) {
			tmpCallbacks.addAll(mLoginCallbacks);
		}
		for (LoginCallback tmpCallback : tmpCallbacks) {
			tmpCallback.onLoginFail(requestCode);
		}
	}

}
