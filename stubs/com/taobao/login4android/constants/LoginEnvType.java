// Stand-in for the sign-in SDK's LoginEnvType: the server environments and their SDK numbers
// (1 online, 2 pre-release, 3 daily/development), as the app's data provider returns them.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    ONLINE(1), PRE(2), DEV(3);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
