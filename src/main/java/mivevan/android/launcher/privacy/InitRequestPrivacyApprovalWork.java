/*
 * Holds startup on a fresh install until the user answers the privacy dialog. execute checks the
 * stored flag. If a request is needed, it waits on a static latch that onLauncherActivityCreated
 * releases. It then has PrivacyRequestHelper post the dialog to the main thread and waits on a
 * second latch for the answer. A denial exits the app. An approval clears the flag and posts the
 * listener on the main thread. Because execute blocks while the dialog needs the main thread, it
 * has to be called from another thread.
 */
package mivevan.android.launcher.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.ExitApp;

import java.util.concurrent.CountDownLatch;

public class InitRequestPrivacyApprovalWork {

    private static final String TAG = InitRequestPrivacyApprovalWork.class.getSimpleName();
    /**
     * One-shot latch shared by every instance; once counted down, later awaits return at once.
     * onLauncherActivityCreated releases it only when a request is still needed.
     */
    private static CountDownLatch launcherActivityCreatedLatch = new CountDownLatch(1);
    private OnEmpowerPrivacyListener onEmpowerPrivacyListener;


    public void execute(Context application) {
        // Uses StaticContext.application(), not the parameter, for the check.
        if (!isNeedPrivacyRequest(StaticContext.application())) {
            Log.d(TAG, "don't need privacy");
        } else {
            Log.d(TAG, "need privacy");
            waitingForLauncherActivityOnCreate();
            showPrivacyRequest();
        }
    }

    private void showPrivacyRequest() {
        // The dialog is built on the activity on top once the launcher activity has been created.
        Activity activity = RunningPageStack.getTopActivity();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        PrivacyRequestHelper privacyRequestHelper = PrivacyRequestHelper.create(activity, countDownLatch);
        privacyRequestHelper.requestForPrivacyApproval();
        try {
            // If the wait is interrupted, the code falls through. didUserApprove is then still
            // false, and the app exits.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!privacyRequestHelper.didUserApprove()) {
            terminateZenvelix();
        } else {
            setNoMoreNeedPrivacyRequest(activity);
            // The flag is written before the listener runs, and the listener runs on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (onEmpowerPrivacyListener != null) {
                        onEmpowerPrivacyListener.onOnEmpowerPrivacy();
                    }
                }
            });
        }
    }

    private void waitingForLauncherActivityOnCreate() {
        Log.d(TAG, "waitingForLauncherActivityOnCreate");
        try {
            launcherActivityCreatedLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void onLauncherActivityCreated() {
        Log.d(TAG, "LauncherActivityOnCreated");
        if (!isNeedPrivacyRequest(StaticContext.application())) {
            Log.d(TAG, "don't need privacy request, just return");
        } else {
            Log.d(TAG, "handle privacy request things");
            launcherActivityCreatedLatch.countDown();
        }
    }

    public static boolean isNeedPrivacyRequest(Context context) {
        // An upgrade install counts as already answered, and the flag is written false for later
        // calls.
        if (VersionUtils.isUpgradeInstall(context)) {
            setNoMoreNeedPrivacyRequest(context);
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE);
        // The default true means a fresh install with nothing stored needs the request.
        return sharedPreferences.getBoolean("need_request", true);
    }

    private static void setNoMoreNeedPrivacyRequest(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before the caller goes on.
        sharedPreferences.edit().putBoolean("need_request", false).commit();
    }

    private void terminateZenvelix() {
        ExitApp.getInstance().exitAppDirectly();
    }

    public InitRequestPrivacyApprovalWork setOnEmpowerPrivacyListener(OnEmpowerPrivacyListener onEmpowerPrivacyListener) {
        this.onEmpowerPrivacyListener = onEmpowerPrivacyListener;
        return this;
    }

    public interface OnEmpowerPrivacyListener {
        void onOnEmpowerPrivacy();
    }
}
