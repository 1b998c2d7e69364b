/*
 * JS bridge handler for get_language and set_language. get_language reads the current locale and
 * replies with its language code and name. set_language checks the given string against
 * LoginUtils' supported code map, first as given, then the part before the first '-', then the
 * part before the first '_'. It updates the locale with the first match, and the page is answered
 * later through the FusionCallBack on finish or cancel. Unmatched or empty input and unknown
 * actions get an error reply.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.login_impl.LoginUtils;

import java.util.Locale;

@JsApiMetaData(
        method = {"get_language", "set_language"}
        , securityLevel = 1)
public class AlibtripLanguagePlugin extends JsApiPlugin {
    public static final String GET_ACTION = "get_language";
    public static final String SET_ACTION = "set_language";
    private static final String TAG = "AlibtripLanguagePlugin";

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callBackContext) {
        try {
            // A null params object throws here and ends in the catch branch with an error reply.
            JsBridgeLogger.d(TAG, "action: " + action + ", params: " + params.toJSONString());
            JSONObject res = new JSONObject();
            if (GET_ACTION.equals(action)) {
                getLanguageAndUpdateRet(res);
                String ret = res.toString();
                JsBridgeLogger.e(TAG, ret);
                callBackContext.success(ret);
            } else if (SET_ACTION.equals(action)) {
                // The result of a language update reaches the page only through this callback, so
                // the matching branches return true without replying themselves.
                FusionCallBack fusionCallBack = new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        callBackContext.success();
                    }

                    @Override
                    public void onCancel() {
                        callBackContext.error("cancel");
                    }
                };
                String language = params.getString("language");
                if (!TextUtils.isEmpty(language)) {
                    if (LoginUtils.getLanguageCodeMap().containsKey(language)) {
                        LoginUtils.updateLanguage(new Locale(language), fusionCallBack);
                        return true;
                    } else {
                        // Example: "zh-CN" is not in the map, so it splits to "zh" and matches if
                        // that is a key. "en_US" has no '-', so the first split keeps the whole
                        // string, and the '_' split then tries "en".
                        String[] split = language.split("-");
                        if (split.length > 0) {
                            String langKey = split[0];
                            JsBridgeLogger.d(TAG, "-langKey: " + langKey);
                            if (LoginUtils.getLanguageCodeMap().containsKey(langKey)) {
                                LoginUtils.updateLanguage(new Locale(langKey), fusionCallBack);
                                return true;
                            }
                        }
                        String[] split2 = language.split("_");
                        if (split2.length > 0) {
                            String langKey = split2[0];
                            JsBridgeLogger.d(TAG, "_langKey: " + langKey);
                            if (LoginUtils.getLanguageCodeMap().containsKey(langKey)) {
                                LoginUtils.updateLanguage(new Locale(langKey), fusionCallBack);
                                return true;
                            }
                        }
                    }
                }
                // Reached when the value was empty or no form of it matched; execution then falls
                // through to return true, because a reply has been sent.
                callBackContext.error("language not support");
            } else {
                callBackContext.error("action not support");
            }
            return true;
        } catch (Exception e) {
            callBackContext.error("AlibtripLanguagePlugin error", e.getMessage());
        }
        // Reached only after an exception, once the error reply has been sent.
        return false;
    }

    private void getLanguageAndUpdateRet(JSONObject res) {
        // mContext is the plugin context inherited from JsApiPlugin.
        Locale locale = LoginUtils.getCurrentLocale(mContext);
        String languageCode = LoginUtils.getLanguageCode(locale);
        String languageName = LoginUtils.getLanguageName(locale);
        res.put("language_code", languageCode);
        res.put("language_name", languageName);
    }
}
