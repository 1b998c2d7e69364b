/*
 * Receives a cashier auth result and writes a "code" of SUCCESS or FAILED into a Bundle shared
 * with AlipayAuthProvider, plus the parsed "result" on success. It then calls notifyAll on the
 * provider's lock so a thread waiting there can go on. On status "9000" it also passes the
 * returned memo to OtpSeedUpdate. Both callbacks end with the notify, including when onComplete
 * throws.
 */
package com.alipay.android.phone.inside.barcode.auth.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

/**
 * Stores the cashier auth result and wakes up the waiting provider.
 */
class CashierAuthCallback implements IInsideServiceCallback {
    final AlipayAuthProvider provider;
    /**
     * The caller's Bundle, filled in place; this final reference is never replaced, so whoever
     * holds it sees the written keys.
     */
    final Bundle resultBundle;

    CashierAuthCallback(AlipayAuthProvider provider, Bundle resultBundle) {
        this.provider = provider;
        this.resultBundle = resultBundle;
    }

    @Override
    public final void onComplete(Object result) {
        Bundle cashierResult = (Bundle) result;

        LoggerFactory.getTraceLogger().info("inside",
            "cashier auth result:" + (cashierResult == null ? "" : cashierResult.toString()));
        try {
            // A null result makes this throw, and the catch below turns that into "FAILED".
            String resultStatus = cashierResult.getString("resultStatus");
            LoggerFactory.getBehaviorLogger().addBehavior("auth", BehaviorType.EVENT, "CashierAuthEnd")
                .result = resultStatus;

            if (TextUtils.equals("9000", resultStatus)) {
                String memo = cashierResult.getString("memo");
                String resultData = cashierResult.getString("result");

                // "result" is written before the seed update, so it stays in the Bundle even if
                // the update throws and "code" ends up FAILED.
                resultBundle.putString("result", AlipayAuthProvider.parseAuthResult(resultData));

                OtpSeedUpdate otpSeedUpdate = new OtpSeedUpdate("Auth");

                otpSeedUpdate.update(memo);

                resultBundle.putString("code", "SUCCESS");
            } else {
                LoggerFactory
                    .getBehaviorLogger()
                    .addBehavior("auth", BehaviorType.EVENT, "CashierAuthFailed",
                        "result:" + cashierResult.toString());
                resultBundle.putString("code", "FAILED");
            }
        } catch (Throwable t) {
            resultBundle.putString("code", "FAILED");
            LoggerFactory.getExceptionLogger().addException("auth", "CashierAuthCompltedEx", t);
        } finally {
            // Runs after "code" has been written on the success, failure and exception paths, so a
            // thread waiting on provider.lock is released only once a code is present.
            synchronized (provider.lock) {
                provider.lock.notifyAll();
            }
        }
    }

    @Override
    public final void onException(Throwable t) {
        resultBundle.putString("code", "FAILED");
        LoggerFactory.getExceptionLogger().addException("auth", "CashierAuthEndEx", t);
        synchronized (provider.lock) {
            provider.lock.notifyAll();
        }
    }
}
