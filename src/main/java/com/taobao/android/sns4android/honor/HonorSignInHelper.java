/*
 * Registers an app key for the "honor" OAuth platform and runs an OAuth flow through the member
 * SDK's OauthService, reporting the result to a sign-in listener. create registers the credential,
 * logging any failure, and always returns a new helper. signIn forwards to auth with the inherited
 * listener. On success the auth code from the result map becomes the account token; code 1004 maps
 * to a cancel, other failures and exceptions to error 702, and a missing service to error 10012.
 */
package com.taobao.android.sns4android.honor;

import android.app.Activity;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginType;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthPlatformConfig;
import com.ali.user.open.oauth.OauthService;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;
import com.taobao.btrip.R;

import java.util.HashMap;
import java.util.Map;

public class HonorSignInHelper extends SNSSignInAbstractHelper {

    /**
     * Log tag shared by create's registration failure and auth's exception handler.
     */
    public static String TAG = "login.Honor";

    /**
     * Instance field, unlike a static type, so each helper reads the server login type when it is
     * constructed.
     */
    public String SNS_TYPE = LoginType.ServerLoginType.HonorLogin.getType();

    /**
     * Only appKey is set on the credential; a Throwable during registration is logged under TAG
     * and the helper is still returned.
     */
    public static HonorSignInHelper create(String app_id) {
        try {
            AppCredential credential = new AppCredential();
            credential.appKey = app_id;
            OauthPlatformConfig.setOauthConfig("honor", credential);
        } catch (Throwable throwable) {
            TLogAdapter.e(TAG, "auth error:" + throwable.getMessage());
        }
        return new HonorSignInHelper();
    }

    @Override
    public void signIn(final Activity activity) {
        auth(activity, snsSignInListener);
    }

    @Override
    public void auth(final Activity activity, final SNSSignInListener listener) {
        try {
            UserTrackAdapter.sendControlUT("Page_Extent_Honor", "Btn_Login");
            Map extParams = new HashMap<String, String>();
            // The success handler reads only "authCode" from the result map; this flag is passed
            // along with the request.
            extParams.put("onlyAuthCode", "1");
            if (AliMemberSDK.getService(OauthService.class) != null) {
                ((OauthService) AliMemberSDK.getService(OauthService.class)).oauth(activity, "honor",
                        extParams, new OauthCallback() {
                            @Override
                            public void onSuccess(String platform, Map resultMap) {
                                resultUT("Page_Extent_Honor", "T");
                                SNSSignInAccount account = new SNSSignInAccount();
                                // The token is the raw auth code with no extra fields in ext.
                                account.token = (String) resultMap.get("authCode");
                                account.snsType = SNS_TYPE;
                                if (listener != null) {
                                    listener.onSucceed(activity, account);
                                }
                            }

                            @Override
                            public void onFail(String platform, int errorCode, String errorMsg) {
                                resultUT("Page_Extent_Honor", "F");
                                if (listener != null) {
                                    // Only 1004 counts as a cancel; any other code, for example
                                    // 2001, becomes onError 702 with a generic message and
                                    // errorMsg is dropped.
                                    if (errorCode == 1004) {
                                        listener.onCancel(activity, SNS_TYPE);
                                    } else {
                                        listener.onError(activity, SNS_TYPE,
                                                702, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
                                    }
                                }
                            }
                        });
            } else {
                // Error 10012 means no OauthService is registered; its message comes from the
                // activity's resources.
                if (listener != null) {
                    listener.onError(activity, SNS_TYPE,
                            10012, activity.getString(R.string.aliuser_SNS_platform_auth_not_init_ucc));
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the flow are logged and reported as the same 702
            // error a platform failure gives.
            TLogAdapter.e(TAG, "auth error:" + e.getMessage());
            if (listener != null) {
                listener.onError(activity, SNS_TYPE,
                        702, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
            }
        }
    }

}
