/*
 * Connects the waiting startup thread to the dialog on the main thread. requestForPrivacyApproval
 * posts the dialog's creation to the main looper. The user's final choice arrives through the
 * PrivacyStageCenter callback, sets didUserApprove and counts down the caller's latch. The caller
 * reads didUserApprove only after its await returns. An exception while showing the dialog counts
 * as a denial.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class PrivacyRequestHelper {

    private CountDownLatch countDownLatch;

    private Context context;

    /**
     * Written on the main thread and read by the waiting thread after await; CountDownLatch makes
     * the write visible to it.
     */
    private boolean didUserApprove = false;

    private Handler handler;

    /**
     * The latch is counted down exactly once, on the user's final approve or deny, or as a deny
     * when the dialog cannot be shown. The waiting thread depends on that to resume.
     */
    private PrivacyRequestHelper(Context context, CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    static PrivacyRequestHelper create(Context context, CountDownLatch countDownLatch) {
        return new PrivacyRequestHelper(context, countDownLatch);
    }

    void requestForPrivacyApproval() {
        // Posting means the dialog is always created on the main thread, whichever thread calls
        // this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPrivacyRequestDialog();
            }
        });

    }

    private void showPrivacyRequestDialog() {
        PrivacyStageCenter privacyStageCenter = new PrivacyStageCenter(context);
        privacyStageCenter.setOnUserActionCallback(new mivevan.android.launcher.privacy.PrivacyStageCenter.OnUserActionCallback() {
            @Override
            public void onUserApproved() {
                PrivacyRequestHelper.this.onUserApproved();
            }

            @Override
            public void onUserDenied() {
                PrivacyRequestHelper.this.onUserDenied();
            }
        });

        try {
            privacyStageCenter.show();
        } catch (Exception e) {
            e.printStackTrace();
            onUserDenied();
        }
    }

    boolean didUserApprove() {
        return didUserApprove;
    }

    private void onUserApproved() {
        didUserApprove = true;
        unlock();
    }

    private void onUserDenied() {
        didUserApprove = false;
        unlock();
    }

    private void unlock() {
        countDownLatch.countDown();
    }
}
