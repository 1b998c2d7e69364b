/*
 * Registers DingTalk OAuth credentials with the member SDK's platform config, then runs an OAuth
 * flow and turns its outcome into listener callbacks. create stores the app key, callback URL and
 * scope under the "dingding" key, which is the same key auth later passes to OauthService. signIn
 * forwards to auth with the inherited listener. On success the returned auth code becomes the
 * account token, and isEa picks the oauthType placed in ext. Platform failures map code 904 to a
 * cancel and any other code to error 702, and a missing OauthService yields error 10012.
 */
package com.taobao.android.sns4android.dingtalk;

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
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;
import com.taobao.btrip.R;

import java.util.HashMap;
import java.util.Map;

public class DingTalkSignHelper extends SNSSignInAbstractHelper {
    /**
     * Static, so it is shared by every instance; it tags the account on success and every cancel
     * or error callback.
     */
    public static String SNS_TYPE = LoginType.ServerLoginType.DingTalk.getType();

    /**
     * Chooses the oauthType sent in ext: true gives "client" and false gives
     * "ding_talk_personal_app".
     */
    private boolean isEa;

    public static DingTalkSignHelper create(SNSConfig config, boolean isEa){
        // Any Throwable from building or registering the credential is swallowed without logging,
        // so a helper is still returned and auth runs even when registration failed.
        try{
            AppCredential credential  = new AppCredential();
            credential.appKey = config.app_id;
            credential.redirectUrl = config.callback;
            credential.scope = config.scope;
            OauthPlatformConfig.setOauthConfig("dingding", credential);
        }catch (Throwable throwable){
        }
        return new DingTalkSignHelper(isEa);
    }

    public DingTalkSignHelper(boolean isEa){
        this.isEa = isEa;
    }

    @Override
    public void signIn(final Activity activity){
        // Passes the inherited snsSignInListener; if it is null, auth still runs but every outcome
        // is dropped by the null checks.
        auth(activity, snsSignInListener);
    }

    @Override
    public void auth(final Activity activity, final SNSSignInListener listener) {
        try {
            UserTrackAdapter.sendControlUT("Page_Extent_DINGTALK", "Btn_Login");
            final Map extParams = new HashMap<String, String>();
            // The success handler reads only "authCode" from the result map, so this flag travels
            // with the request to OauthService.
            extParams.put("onlyAuthCode", "1");
            // The service is looked up twice; this null check is what keeps the cast and oauth
            // call below from failing when no OauthService is registered.
            if (AliMemberSDK.getService(OauthService.class) != null) {
                ((OauthService) AliMemberSDK.getService(OauthService.class)).oauth(activity, "dingding",
                        extParams, new OauthCallback() {

                            @Override
                            public void onSuccess(String platform, Map resultMap) {
                                resultUT("Page_Extent_DINGTALK", "T");
                                SNSSignInAccount account = new SNSSignInAccount();
                                account.token = (String) resultMap.get("authCode");
                                account.snsType = SNS_TYPE;
                                Map ext = new HashMap<String, String>();
                                if (isEa){
                                    ext.put("oauthType", "client");
                                }else{
                                    ext.put("oauthType", "ding_talk_personal_app");
                                }
                                account.ext = ext;
                                if (listener != null) {
                                    listener.onSucceed(activity, account);
                                }
                            }

                            @Override
                            public void onFail(String platform, int errorCode, String errorMsg) {
                                resultUT("Page_Extent_DINGTALK", "F");
                                if (listener != null) {
                                    // Only 904 is treated as a user cancel; any other code, for
                                    // example 500, becomes onError with 702 and a generic message,
                                    // and errorMsg is discarded.
                                    if (errorCode == 904) {
                                        listener.onCancel(activity, SNS_TYPE);
                                    } else {
                                        listener.onError(activity, SNS_TYPE,
                                                702, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
                                    }
                                }
                            }
                        });
            } else {
                // Error 10012 reads its message from the activity's resources, while the 702 paths
                // use the application context.
                if (listener != null) {
                    listener.onError(activity, SNS_TYPE,
                            10012, activity.getString(R.string.aliuser_SNS_platform_auth_not_init_ucc));
                }
            }

        } catch (Exception e) {
            // Covers exceptions thrown synchronously while preparing or starting the oauth call;
            // they are logged and then reported as the same 702 error a platform failure gives.
            TLogAdapter.e("loginsdk.ApiReferer", "auth error:" + e.getMessage());
            if (listener != null) {
                listener.onError(activity, SNS_TYPE,
                        702, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
            }
        }
    }
}
