// Stand-in for DingTalk's share SDK factory (com.android.dingtalk.share.ddsharemodule.DDShareApiFactory).
// DingTalk is an outside app: this stand-in hands each request to it as the receiver, which here
// keeps what it received (received()) so a caller or test can see what was shared.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.util.ArrayList;
import java.util.List;

public class DDShareApiFactory {
    static final String DD_PACKAGE = "com.alibaba.android.rimet";
    private static final List<SendMessageToDD.Req> RECEIVED = new ArrayList<>();

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                if (req == null || req.mMediaMessage == null) {
                    return false;
                }
                req.appId = appId;
                synchronized (RECEIVED) {
                    RECEIVED.add(req);
                }
                return true;
            }

            @Override
            public boolean isDDSupportAPI() {
                try {
                    context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }

    /** What the DingTalk app has received, oldest first. */
    public static List<SendMessageToDD.Req> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }
}
