// Stand-in for the Alipay payment SDK's channel consult (com.alipay.android.app.helper.ChannelHelper).
// Payment is not rebuilt: with no Alipay cashier there is no pay channel to consult.
package com.alipay.android.app.helper;

import android.content.Context;

public class ChannelHelper {
    public static String requestChannel(Context context, String orderInfo) {
        return null;
    }
}
