// Stand-in for the AliUser sign-in SDK's AlipayInfo: the Alipay device token (apdid). The stand-in
// makes a random id once and keeps it in the sign-in SDK's preferences.
package com.ali.user.mobile.info;

import com.taobao.login4android.Login;

public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return Login.deviceValue("apdid");
    }
}
