// Stand-in for Alibaba's UnionPay bridge (com.alibaba.android.pay.unionpay). Payment is not rebuilt;
// this only tells whether the UnionPay wallet app is installed on the device.
package com.alibaba.android.pay.unionpay;

import android.content.Context;
import android.content.pm.PackageManager;

public class UnionPay {
    public static final String MODE_RELEASE = "00";

    private static final String WALLET_PACKAGE = "com.unionpay";

    public static boolean checkWalletInstalled(Context context, String mode, String merchantId) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
