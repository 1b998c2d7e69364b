// Stand-in for the SSO SDK's ISsoRemoteParam: the app's parameters for a single sign-on request.
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getTtid();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();

    String getAtlas();
}
