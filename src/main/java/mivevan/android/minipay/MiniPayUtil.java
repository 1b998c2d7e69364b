/*
 * Builds the strings that the payment calls need: order-info text made of key="value" pairs joined
 * by '&', a web pay URL for a trade number, and an authorization URL carrying a random state
 * value. The Context overload of getOrderInfo reads the app version name through getAppVersion and
 * feeds it into the appenv field.
 */
package mivevan.android.minipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

public class MiniPayUtil {

    /**
     * formatPayUrl fills the placeholders in order: trade number, s_id, then the URL-encoded
     * return URL.
     */
    private static final String URL_PATTERN = "https://mali.alipay.com/w/trade_pay.do?alipay_trade_no=%s&s_id=%s&return_url=%s";

    public static String getOrderInfo(String token, String confirmSkuOrderInput, String version) {
        StringBuilder sb = new StringBuilder();

        // A null trade number omits trade_no entirely, which the hotel flows in MiniPay depend on.
        // An empty one still writes trade_no="".
        if (confirmSkuOrderInput != null) {
            sb.append("trade_no=\"" + confirmSkuOrderInput + "\"&");
        }
        sb.append("extern_token=\"" + token + "\"&");
        String key = "PARTNER_TAOBAO_ORDER";
        sb.append("partner=\"" + key + "\"&");
        String alikey = "tb";
        sb.append("app_name=\"" + alikey + "\"&");
        String paySourceId = "YOUR_ALIPAY_APP_ID";
        sb.append("app_id=\"" + paySourceId + "\"&");
        // The appid inside appenv repeats app_id. A version name of 2.0 ends the value with
        // ^system=android^version=2.0.
        String appenv = "appid=" + paySourceId + "^system=android^version=" + version;
        sb.append("appenv=\"" + appenv + "\"");

        return sb.toString();
    }

    public static String getOrderInfo(Context context, String token, String confirmSkuOrderInput) {
        return MiniPayUtil.getOrderInfo(token, confirmSkuOrderInput, MiniPayUtil.getAppVersion(context));
    }


    /**
     * Returns null instead of throwing when the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Throwable e) {
            Log.w("MiniPay", e);
        }
        return versionName;
    }

    public static String formatPayUrl(String alipayTradeNo, String sId, String returnUrl) {
        String encodeReturnUrl = null;
        try {
            // Encoded so that the return URL's own '&' and '?' do not split the outer query.
            encodeReturnUrl = URLEncoder.encode(returnUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.format(Locale.ENGLISH, URL_PATTERN, alipayTradeNo, sId, encodeReturnUrl);
    }

    /**
     * Builds an https auth URL from auth_type, app_id and scope through Uri.Builder, then appends
     * state by hand.
     */
    static String buildAuthInfo(String alipayAuthType, String alipayAuthId, String scope) {
        //构造一个URL去实现跳转的过程
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("authweb.alipay.com");
        builder.appendPath("auth");

        builder.appendQueryParameter("auth_type", alipayAuthType);
        builder.appendQueryParameter("app_id", alipayAuthId);
        builder.appendQueryParameter("scope", scope);
        String ret = builder.build().toString();
        // 随机串做个校验
        String state = UUID.randomUUID().toString().replaceAll("-", "");
        // Base64.NO_WRAP keeps the value on one line, and buildKeyValue URL-encodes it.
        state = Base64.encodeToString(state.getBytes(), Base64.NO_WRAP);
        // A UUID without dashes has 32 hex characters, which Base64-encode to 44 characters ending
        // in '='.
        ret = ret + "&" + buildKeyValue("state", state, true);
        return ret;
    }

    /**
     * With isEncoded false, or when UTF-8 encoding is unavailable, the value is written raw.
     */
    private static String buildKeyValue(String key, String value, boolean isEncoded) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncoded) {
            try {

                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {

                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }
}
