// Stand-in for the SSO SDK's SsoLogin (single sign-on through the Taobao or Alipay app). A sign-in
// service: the stand-in signs no one in. It starts the provider app's sign-on page when that app is
// installed and fails with SSOException when it is not.
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class SsoLogin {
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static void launchTao(Activity activity, ISsoRemoteParam param) throws SSOException {
        Uri uri = Uri.parse("taobao://sso/login").buildUpon()
                .appendQueryParameter("appKey", param.getAppKey())
                .appendQueryParameter("ttid", param.getTtid())
                .build();
        launch(activity, TAOBAO_PACKAGE, uri);
    }

    public static void launchAlipay(Activity activity) throws SSOException {
        launch(activity, ALIPAY_PACKAGE, Uri.parse("alipays://platformapi/startapp?appId=sso"));
    }

    private static void launch(Activity activity, String packageName, Uri uri) throws SSOException {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new SSOException(packageName + " is not installed");
        }
        activity.startActivity(intent);
    }
}
