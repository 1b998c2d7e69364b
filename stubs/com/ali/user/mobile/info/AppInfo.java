// Stand-in for the AliUser sign-in SDK's AppInfo: the device's umid token. The stand-in makes a
// random id once and keeps it in the sign-in SDK's preferences.
package com.ali.user.mobile.info;

import com.taobao.login4android.Login;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return Login.deviceValue("umid");
    }
}
