/*
 * Builds order-info strings for payment, contract signing, hotel channel selection, hotel credit
 * and account transfer, then hands each one to the Alipay PayTask together with a callback URL.
 * Each payment entry point fills in a default callback URL when none is given and joins
 * key="value" pairs with '&'. It then calls one of the two performPayTask overloads. These wrap
 * the caller's OnPayListener in a PayTaskListener tagged with the entry point's name, and that
 * wrapper forwards the result and reports it to AppMonitor. The class also fetches
 * identity-verification environment data off the calling thread and posts it as an MTOP request
 * over FusionBus, opens biometric-payment settings, and runs an account authorization through
 * OpenAuthTask.
 */
package mivevan.android.minipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.android.app.helper.ChannelHelper;
import com.alipay.android.app.pay.PayTask;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.taobao.trip.minipay.alipayauth.OpenAuthTask;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Shared instance obtained through getInstance. It keeps no per-call state, so every payment gets
 * its own PayTask and listener wrapper.
 */
public class MiniPay {

    private static final String TAG = MiniPay.class.getSimpleName();

    /**
     * Created lazily by getInstance and read only inside that synchronized method.
     */
    private static MiniPay mInstance = null;

    /**
     * Used whenever a caller passes a null or empty callback URL. It is kept as a percent-encoded
     * literal.
     */
    private static final String CALLBACK_URL = "taobaotravel://smartbanner?params" +
            "=%7B%22url%22%3A%22page%3A%5C%2F%5C%2Fall_order_list%22%7D";

    /**
     * PayTask result code treated as a user cancellation. Failures with this code are not
     * committed to AppMonitor.
     */
    private static final String USER_CANCELED_CODE = "6001";

    MiniPay() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized MiniPay getInstance() {
        if (mInstance == null) {
            mInstance = new MiniPay();
        }

        return mInstance;
    }

    /**
     * Returns the argument unchanged unless it is null or empty, in which case CALLBACK_URL is
     * used.
     */
    private String getCallbackUrl(String callback_url) {
        if (TextUtils.isEmpty(callback_url)) {
            callback_url = CALLBACK_URL;
        }
        return callback_url;
    }

    /**
     * @param token    extern_token
     * @param payInfo  trade_no
     * @param needSign 追加到订单信息末尾的参数
     */
    public void pay(Activity activity, String token, String payInfo, String needSign, OnPayListener listener,
                    String callback_url) {
        // Without an activity no PayTask can start, so the call returns quietly and the listener
        // is never called.
        if (activity == null) {
            return;
        }
        callback_url = getCallbackUrl(callback_url);

        // Base order info holds trade_no, extern_token, partner, app_name, app_id and appenv. The
        // appenv value carries the installed app's version name.
        String orderInfo = MiniPayUtil.getOrderInfo(activity, token, payInfo);
        // needSign is appended verbatim after an '&' separator, and no extra separator is added if
        // it already starts with '&'. For example, base plus "sign=x" gives base&sign=x, and base
        // plus "&sign=x" gives the same string.
        if (!TextUtils.isEmpty(needSign)) {
            if (!needSign.startsWith("&")) {
                orderInfo = orderInfo + "&";
            }
            orderInfo = orderInfo + needSign;
        }

        UniApi.getLogger().d(TAG, "paytask gotoPay orderInfo: " + orderInfo);
        UniApi.getLogger().d(TAG, "paytask gotoPay callback_url: " + callback_url);

        // "pay" only labels this call in the wrapper's log lines.
        performPayTask(activity, orderInfo, listener, callback_url, "pay");
    }

    /**
     * payInfo goes to PayTask as is, for callers that already hold a complete order-info string.
     */
    public void pay(Activity activity, String payInfo, OnPayListener listener, String callback_url) {
        if (activity == null) {
            return;
        }
        callback_url = getCallbackUrl(callback_url);

        UniApi.getLogger().d(TAG, "paytask gotoPayByOrderInfo orderInfo: " + payInfo);
        UniApi.getLogger().d(TAG, "paytask gotoPayByOrderInfo callback_url: " + callback_url);

        performPayTask(activity, payInfo, listener, callback_url, "pay2");
    }

    /**
     * This overload has no early return. A null activity reaches performPayTask, which logs
     * minipay_context_is_null and starts nothing.
     */
    public void pay(Activity activity, String payInfo, String needSign, OnPayListener listener, String callback_url) {
        callback_url = getCallbackUrl(callback_url);

        UniApi.getLogger().d(TAG, "paytask gotoPayByOrderInfo orderInfo: " + payInfo);
        UniApi.getLogger().d(TAG, "paytask gotoPayByOrderInfo callback_url: " + callback_url);

        // needSign goes to PayTask as a separate argument instead of being appended to payInfo.
        performPayTask(activity, payInfo, needSign, listener, callback_url, "pay3");
    }


    /**
     * 酒店 获取默认通道
     */
    public String getDefaultHotelChannel(Context context, String token, String sellerId, String blackChannelList) {
        // A null trade number leaves trade_no out, so the base string starts with extern_token and
        // ends with the closing quote of appenv.
        String orderInfo = MiniPayUtil.getOrderInfo(context, token, null);
        StringBuilder sb = new StringBuilder();

        // The leading '&' joins these fields to the base string, which has no trailing separator.
        sb.append("&biz_type=\"consult_channel\"&");
        sb.append("biz_identity=\"trade10001\"&");
        sb.append("trade_from=\"4000\"&");
        // sellerId is inserted as given inside the quoted ext_infos value, whose inner pairs are
        // also joined by '&'. The closing quote is added on the next line.
        sb.append("ext_infos=\"sellerId=" + sellerId + "&platformType=jiudian&product=S_STANDARD&bizIdentity=trade10001&partnerId=PARTNER_TAOBAO_ORDER&cashierPlatform=mobileclient&paydecisionBizProduct=TAOBAO_TRAVEL_HOTEL&userSignProductCode=PERSONAL_TRAVEL_HOTEL&bizProduct=TAOBAO_TRAVEL_HOTEL");
        sb.append("\"");
        // Added only when non-empty, so an empty list sends no blackChannelList field.
        if (!TextUtils.isEmpty(blackChannelList)) {
            sb.append("&blackChannelList=\"" + blackChannelList + "\"");
        }

        orderInfo += sb.toString();

        UniApi.getLogger().d(TAG, orderInfo);

        // Returns ChannelHelper's answer to this consult_channel request directly. No PayTask or
        // listener is involved.
        return ChannelHelper.requestChannel(context, orderInfo);
    }

    /**
     * 签约
     *
     * @param signature 支付宝签名构造的orderInfo
     */
    public void signContract(Activity activity, String signature, OnPayListener listener, String callback_url) {
        if (activity == null) {
            return;
        }
        // signature is sent to PayTask unchanged as the whole order info.
        callback_url = getCallbackUrl(callback_url);

        UniApi.getLogger().d(TAG, "paytask gotoPayForSign signature: " + signature);
        UniApi.getLogger().d(TAG, "paytask gotoPayForSign callback_url: " + callback_url);

        performPayTask(activity, signature, listener, callback_url, "signContract");
    }

    /**
     * 酒店 通道选择
     */
    public void selectHotelPayChannel(Activity activity, String token, String assigned_channel, String sellerId,
                                      String blackChannelList, OnPayListener listener, String callback_url) {
        if (activity == null) {
            return;
        }

        callback_url = getCallbackUrl(callback_url);

        // Same fields as getDefaultHotelChannel, except that biz_type is switch_channel and an
        // optional assigned_channel can follow.
        StringBuilder sb = new StringBuilder();
        sb.append("&biz_type=\"switch_channel\"&");
        sb.append("biz_identity=\"trade10001\"&");
        sb.append("trade_from=\"4000\"&");
        sb.append("ext_infos=\"sellerId="
                + sellerId
                + "&platformType=jiudian&product=S_STANDARD&bizIdentity=trade10001&partnerId=PARTNER_TAOBAO_ORDER&cashierPlatform=mobileclient&paydecisionBizProduct=TAOBAO_TRAVEL_HOTEL&userSignProductCode=PERSONAL_TRAVEL_HOTEL&bizProduct=TAOBAO_TRAVEL_HOTEL");
        sb.append("\"");

        if (!TextUtils.isEmpty(blackChannelList)) {
            sb.append("&blackChannelList=\"" + blackChannelList + "\"");
        }

        // When present, assigned_channel comes after blackChannelList.
        if (!TextUtils.isEmpty(assigned_channel)) {
            sb.append("&assigned_channel=\"" + assigned_channel + "\"");
        }

        // The base info is built without trade_no, and the '&'-prefixed fields follow it directly.
        String orderInfo = MiniPayUtil.getOrderInfo(activity, token, null) + sb.toString();

        UniApi.getLogger().d(TAG, "paytask gotoChannelSelectForHotel orderInfo: " + orderInfo);
        UniApi.getLogger().d(TAG, "paytask gotoChannelSelectForHotel callback_url: " + callback_url);

        performPayTask(activity, orderInfo.toString(), listener, callback_url, "selectHotelPayChannel");
    }

    /**
     * 酒店 授信
     */
    public void payForHotelCredit(Activity activity, String token, String pay_uuid, OnPayListener listener,
                                  String callback_url) {
        if (activity == null) {
            return;
        }

        callback_url = getCallbackUrl(callback_url);

        // This string is built from scratch instead of through MiniPayUtil.getOrderInfo. It starts
        // with uuid and has no trade_no or app_id.
        StringBuilder sb = new StringBuilder();
        sb.append("uuid=\"" + pay_uuid + "\"&");
        sb.append("extern_token=\"" + token + "\"&");
        sb.append("app_name=\"tb\"&");

        // The appid value inside appenv is empty. For version name 1.2.3 this gives
        // appid=^system=android^version=1.2.3, and a null version name concatenates as
        // version=null.
        String appenv = "appid=^system=android^version=" + MiniPayUtil.getAppVersion(activity);
        sb.append("appenv=\"" + appenv + "\"&");

        String key = "PARTNER_TAOBAO_ORDER";
        sb.append("partner=\"" + key + "\"&");
        sb.append("biz_type=\"openservice\"&");
        sb.append("apiname=\"com.alipay.paypwd.validate\"&");

        String androidkey = "com.alitrip.mobile";
        // The last field has no trailing '&', so the string ends with the apiservice quote.
        sb.append("apiservice=\"" + androidkey + "\"");

        UniApi.getLogger().d(TAG, "paytask gotoPayForHotelCredit orderInfo: " + sb.toString());
        UniApi.getLogger().d(TAG, "paytask gotoPayForHotelCredit callback_url: " + callback_url);

        performPayTask(activity, sb.toString(), listener, callback_url, "payForHotelCredit");
    }

    /**
     * 转账 调用支付宝支付
     *
     * @param token              token
     * @param transferRequestId  转账请求ID
     * @param transferVoucher    追加到订单信息末尾的参数
     */
    public void transferAccount(Activity activity, String token, String transferRequestId, String transferVoucher,
                                OnPayListener listener, String callback_url) {
        if (activity == null) {
            return;
        }
        callback_url = getCallbackUrl(callback_url);

        // transferRequestId fills trade_no, and biz_type marks the call as an account transfer.
        StringBuilder sb = new StringBuilder();
        sb.append("trade_no=\"" + transferRequestId + "\"&");
        sb.append("extern_token=\"" + token + "\"&");
        sb.append("biz_type=\"biz_account_transfer\"&");
        sb.append("app_name=\"tb\"&");
        sb.append("app_id=\"YOUR_ALIPAY_APP_ID\"&");

        String paySourceId = "YOUR_ALIPAY_APP_ID";
        // The version is read through the application context, not the activity.
        String appenv = "appid=" + paySourceId + "^system=android^version=" + MiniPayUtil.getAppVersion(activity.getApplicationContext());
        sb.append("appenv=\"" + appenv + "\"");

        String orderInfo = sb.toString();
        // Same '&' joining rule as needSign in the first pay overload.
        if (!TextUtils.isEmpty(transferVoucher)) {
            if (!transferVoucher.startsWith("&")) {
                orderInfo = orderInfo + "&";
            }
            orderInfo = orderInfo + transferVoucher;
        }

        UniApi.getLogger().d(TAG, "paytask gotoPayForTransfer orderInfo: " + orderInfo);
        UniApi.getLogger().d(TAG, "paytask gotoPayForTransfer callback_url: " + callback_url);

        performPayTask(activity, orderInfo, listener, callback_url, "transferAccount");
    }

    /**
     * Creates a new PayTask and wrapper per call, so each payment reports only to its own
     * listener. invoke only labels the log lines.
     */
    private void performPayTask(Activity activity, String payInfo, OnPayListener listener,
                                String callback_url, String invoke) {
        if (activity != null) {
            PayTask payTask = new PayTask(activity, new PayTaskListener(listener, invoke));
            payTask.pay(payInfo, callback_url);
        } else {
            UniApi.getLogger().e(TAG, "MinipayException", new Exception("minipay_context_is_null"));
        }

    }

    /**
     * Variant that passes needSign to PayTask.pay separately. Null-activity handling matches the
     * other overload.
     */
    private void performPayTask(Activity activity, String payInfo, String needSign, OnPayListener listener, String
            callback_url, String invoke) {
        if (activity != null) {
            PayTask payTask = new PayTask(activity, new PayTaskListener(listener, invoke));
            payTask.pay(payInfo, needSign, callback_url);
        } else {
            UniApi.getLogger().e(TAG, "MinipayException", new Exception("minipay_context_is_null"));
        }

    }

    /**
     * Adapts PayTask callbacks to the caller's OnPayListener and adds AppMonitor tracking. As a
     * non-static inner class it holds a reference to the MiniPay instance.
     */
    private class PayTaskListener implements PayTask.OnPayListener {

        /**
         * Cleared after the first forwarded result, so a later callback on the same wrapper does
         * not reach the caller again. Tracking still runs on each callback.
         */
        OnPayListener mPayListener;
        String mInvoke;

        public PayTaskListener(OnPayListener listener, String invoke) {
            mPayListener = listener;
            mInvoke = invoke;
        }

        @Override
        public void onPaySuccess(Context context, String paySource, String paySession, String resultJson) {
            UniApi.getLogger().d(TAG, "pay task " + mInvoke + " successful!!!");

            // Null when the caller passed no listener or when a result was already forwarded.
            if (mPayListener != null) {
                mPayListener.onPaySuccess(paySource, paySession, resultJson);
                mPayListener = null;
            }
            // The success is recorded even when no listener was attached.
            trackPaySuccess();
        }

        @Override
        public void onPayFailed(Context context, String paySource, String paySession, String resultJson) {
            UniApi.getLogger().d(TAG, "pay task " + mInvoke + " failed!!!");

            if (mPayListener != null) {
                mPayListener.onPayFailed(paySource, paySession, resultJson);
                mPayListener = null;
            }

            trackPayError(context, paySource, paySession, resultJson);
        }

        /**
         * Does nothing without a context. Any throwable from building or committing the alarm is
         * caught and logged, so it cannot escape into the PayTask callback.
         */
        private void trackPayError(Context context, String paySource, String paySession, String resultJson) {
            if (context == null) {
                return;
            }
            try {

                String spmCnt = null;
                // Only contexts that implement TrackParams supply spm-cnt. For any other context
                // it stays null and the key is left out of the message.
                if (context instanceof TrackParams) {
                    spmCnt = ((TrackParams) context).getPageSpmCnt();
                }

                // Cancellation code 6001 is not counted as a failure. Every other code, including
                // null, is committed.
                if (!TextUtils.equals(paySource, USER_CANCELED_CODE)) {
                    // pageName is null, so the message holds at most spm-cnt, memo (paySession)
                    // and result (resultJson).
                    String errorMsg = formatErrorMsg(spmCnt, null, paySession, resultJson
                    );
                    AppMonitor.Alarm.commitFail("Zenvelix_Android_Minipay", "minipay", errorMsg, paySource,
                            resultJson);
                }

            } catch (Throwable ex) {
                UniApi.getLogger().e("minipay", ex);
            }
        }

    }

    /**
     * 支付结果监听
     */
    public interface OnPayListener {
        /**
         * paySource carries the status code, paySession the memo and resultJson the full result,
         * whether they come from PayTask or are built by openAuth.
         */
        void onPaySuccess(String paySource, String paySession, String resultJson);

        void onPayFailed(String paySource, String paySession, String resultJson);
    }

    /**
     * Commits one success to the same module and point that failures use.
     */
    private static final void trackPaySuccess() {
        AppMonitor.Alarm.commitSuccess("Zenvelix_Android_Minipay", "minipay");
    }

    /**
     * Only non-empty values go into the map, so a call with every value empty yields {}.
     */
    private static String formatErrorMsg(String spmCnt, String pageName, String paySession, String paySource) {
        Map<String, String> errorMap = new HashMap<>(4);
        if (!TextUtils.isEmpty(spmCnt)) {
            errorMap.put("spm-cnt", spmCnt);
        }
        if (!TextUtils.isEmpty(pageName)) {
            errorMap.put("pageUrl", pageName);
        }

        if (!TextUtils.isEmpty(paySession)) {
            errorMap.put("memo", paySession);
        }
        if (!TextUtils.isEmpty(paySource)) {
            errorMap.put("result", paySource);
        }
        return JSON.toJSONString(errorMap);
    }


    /**
     * 获取验证身份环境数据
     *
     * @param tbsid    CLIENT_TBSID
     * @param callback VerifyIdentityServiceCallback
     */
    public void getVerifyIdentityEnvData(final String tbsid, final VerifyIdentityService
            .VerifyIdentityServiceCallback callback) {
        // 异步执行
        GlobalExecutorService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // This runs on the global executor thread. The empty-data failure below is
                // delivered on that thread, not on the caller's.
                VerifyIdentityEngine verifyIdentityEngine = VerifyIdentityEngine.getInstance(StaticContext.application());
                String envData = verifyIdentityEngine.getEnvData(new Bundle());

                UniApi.getLogger().d("Minipay", "VerifyIdentity EnvData: " + envData);

                // Null or empty env data fails at once with code -1, and no network request is
                // sent.
                if (TextUtils.isEmpty(envData)) {
                    callback.onGetEnvDataFailed("-1", "VerifyIdentityEngine getEnvData failed");
                } else {

                    // cqType keeps its default, so only data and tbsid are set.
                    VerifyIdentityService.Request request = new VerifyIdentityService.Request();
                    request.data = envData;
                    request.tbsid = tbsid;

                    MTopNetTaskMessage<VerifyIdentityService.Request> msg = new MTopNetTaskMessage<VerifyIdentityService.Request>(
                            request, VerifyIdentityService.Response.class) {

                        private static final long serialVersionUID = 1L;

                        // Unwraps the Response to its Model. Output of any other type becomes
                        // null.
                        public Object convertToNeedObject(Object outputData) {
                            if (outputData instanceof VerifyIdentityService.Response) {
                                return ((VerifyIdentityService.Response) outputData).getData();
                            } else {
                                return null;
                            }
                        }
                    };
                    FusionCallBack callback1 = new FusionCallBack() {
                        @Override
                        public void onFinish(FusionMessage message) {
                            super.onFinish(message);
                            // Response data is cast to Model, the type that convertToNeedObject
                            // returns, and its inner bean is handed to the caller.
                            VerifyIdentityService.Model data = (VerifyIdentityService.Model) message.getResponseData();
                            VerifyIdentityService.VerifyIdentityBean model = data.getModel();
                            callback.onGetEnvDataSucceeded(model);
                        }

                        @Override
                        public void onFailed(FusionMessage message) {
                            super.onFailed(message);
                            // On failure the message's error description and error text are passed
                            // through unchanged.
                            String errorCode = message.getErrorDesc1();
                            String errorMsg = message.getErrorMsg();
                            callback.onGetEnvDataFailed(errorCode, errorMsg);
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            // Cancellation is reported as a failure with code -2, distinct from -1
                            // for empty env data.
                            callback.onGetEnvDataFailed("-2", "request canceled");
                        }
                    };
                    // The callback is attached before the message is sent.
                    msg.setFusionCallBack(callback1);
                    FusionBus.getInstance(StaticContext.application()).sendMessage(msg);
                }
            }
        });
    }

    /**
     * 打开生物支付设置页, 附带 tbsid 和随机生成的 bizId(唯一标识)
     */
    public boolean gotoBiopaySettings(Context context, String url, String tbsid) {
        // An empty url returns false without starting anything.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // A new random bizId is made on every call, and tbsid is appended as given.
            String bizId = UUID.randomUUID().toString();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // appendQueryParameter encodes both values and keeps any query the url already has.
            builder.appendQueryParameter("tbsid", tbsid).appendQueryParameter("bizId", bizId);
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            // Limiting the intent to this app's own package means the VIEW intent resolves only to
            // activities inside the app.
            intent.setPackage(StaticContext.application().getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e("Minipay", "gotoBiopaySettings error");
            return false;
        }

        return true;
    }

    /**
     * 使用默认参数发起支付宝授权
     */
    public void openAuth(final Activity activity, final OnPayListener listener) {
        // Delegates with a fixed auth type, a fixed auth app id and the auth_user scope.
        openAuth(activity, "PURE_OAUTH_SDK", "YOUR_ALIPAY_AUTH_APP_ID", "auth_user",listener);
    }

    /**
     * Used when openAuth receives a null or empty auth type.
     */
    private static final String DEFAULT_AUTH_TYPE = "PURE_OAUTH_SDK";

    public void openAuth(final Activity activity, String alipayAuthType, String alipayAuthId, final String scope,final OnPayListener listener) {
        if (activity != null) {
            String authType = TextUtils.isEmpty(alipayAuthType) ? DEFAULT_AUTH_TYPE : alipayAuthType;
             // authInfo is an authorization URL with a random state parameter, and it is sent to
             // OpenAuthTask under the url header.
             final String authInfo = MiniPayUtil.buildAuthInfo(authType, alipayAuthId, scope);
            UniApi.getLogger().d("OpenAuth", authInfo);
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("url",authInfo);

            OpenAuthTask authTask = new OpenAuthTask(activity);
            authTask.execute(OpenAuthTask.BizType.AccountAuth, headers, new OpenAuthTask.Callback() {
                @Override
                public void onResult(int endCode, String memo, Bundle result) {
                    UniApi.getLogger().d("OpenAuth", "endCode: " + endCode + "; memo: " + memo);
                    JSONObject jObject = new JSONObject();
                    // Only endCode 9000 with a non-null bundle is examined further. Anything else
                    // fails with success false, resultStatus and memo.
                    if( result != null && endCode == 9000 ) {
                        boolean isSuccess = false;
                        // result_code decides success, so a missing one fails even though endCode
                        // was 9000.
                        Object resultCode = result.get("result_code");
                        if (resultCode == null) {
                            isSuccess = false;
                            UniApi.getLogger().d("OpenAuth", "result code null");
                            jObject.put("success", "false");
                            jObject.put("resultStatus", String.valueOf(endCode));
                            jObject.put("memo", String.valueOf(memo));

                            listener.onPayFailed(String.valueOf(endCode), memo,jObject.toJSONString() );
                        } else {
                            String status = resultCode.toString();
                            // Only the exact, case-sensitive string SUCCESS counts as success.
                            isSuccess = "SUCCESS".equals(status);
                            if (isSuccess == false) {
                                UniApi.getLogger().d("OpenAuth", "result not success " + status);
                                jObject.put("success", "false");
                                jObject.put("resultStatus", String.valueOf(endCode));
                                jObject.put("memo", String.valueOf(memo));

                            } else {
                                jObject.put("success", "true");
                                UniApi.getLogger().d("OpenAuth", "success result: " + jObject.toJSONString());
                            }
                            try {
                                // Every non-null bundle entry is copied as a string after the
                                // success, resultStatus and memo keys, so a bundle key with the
                                // same name overwrites them. For example, a bundle memo replaces
                                // the callback memo.
                                Set<String> keys = result.keySet();
                                if( keys != null ) {
                                    for (String key : keys) {
                                        Object value = result.get(key);
                                        if (value != null) {
                                            jObject.put(key, value.toString());
                                        }
                                    }

                                }
                            } catch (Throwable e) {
                                UniApi.getLogger().e("AlipayOpenAuth", e);
                            }
                            // On success the caller receives the fixed status 9000 and memo 处理成功
                            // instead of the callback's memo.
                            if (isSuccess) {
                                listener.onPaySuccess("9000", "处理成功", jObject.toJSONString());
                            } else {
                                listener.onPayFailed(String.valueOf(endCode), memo, jObject.toJSONString());
                            }
                        }
                    } else {
                        UniApi.getLogger().d("OpenAuth", "result is null || endCode not ok");
                        jObject.put("success", "false");
                        jObject.put("resultStatus", String.valueOf(endCode));
                        jObject.put("memo", String.valueOf(memo));
                        listener.onPayFailed(String.valueOf(endCode), memo,jObject.toJSONString() );
                    }
                }
            });
        } else {
            // With a null activity nothing is started and the listener is never called.
            UniApi.getLogger().e(TAG, "MinipayException", new Exception("minipay_context_is_null"));
        }
    }

    /**
     * 预支付快捷收银台.
     * @param params 请求参数
     * @param context 上下文
     * @return 返回快捷收银台所需要的参数.
     */
    public static JSONObject getAlipayPreposeCashierRequestParams(Map<String, String> params, Context context) {
        // Any throwable from the SDK is logged and becomes a null return, so callers must handle
        // null.
        try {
            return com.alipay.android.app.pay.PayTask.getPreposeCashierRequestParams(params, context);
        } catch (Throwable e) {
            UniApi.getLogger().e("getAlipayPreposeCashierRequestParams", e);
            return null;
        }
    }
}
