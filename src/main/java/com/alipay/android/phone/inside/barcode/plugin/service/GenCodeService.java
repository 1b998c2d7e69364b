/*
 * Handles a barcode request given as a JSONObject and returns a Bundle with "resultCode" (SUCCESS,
 * FAILED or UNAUTH) and the generated data under "barcode". Before generating it reports SDK info,
 * syncs server time and checks account uniformity and the user id. Generation goes through
 * OtpManager; when no pay code comes back and OutsideConfig allows seed updates, it refreshes the
 * seed through OtpSeedUpdate and tries once more.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.barcode.generate.model.ChannelPolicy;
import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.barcode.util.ServerTimeSyncUtil;
import com.alipay.android.phone.inside.barcode.util.UserIdUtil;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

import org.json.JSONObject;

public class GenCodeService extends AbstractInsideService {

    @Override
    public final Object startForResult(final Object requestWrapper) throws Exception {
        // A request that is not a JSONObject makes the cast throw to the caller.
        return generateBarcode((JSONObject) requestWrapper);
    }

    private static Bundle generateBarcode(final JSONObject requestData) throws Exception {

        LoggerFactory.getBehaviorLogger().logBehavior("barcode", BehaviorType.EVENT, "BarcodeReportSDKInfo");

        ServiceExecutor.startService("com.alipay.android.phone.inside.PHONE_CASHIER_REPORT", null);

        ServerTimeSyncUtil.sync("Gencode");

        // Also puts "reLogin"=true into requestData, so the same object passed on afterwards
        // carries that key.
        if (!checkAccountUniformity(requestData)) {
            Bundle bundle = new Bundle();
            return buildResult("FAILED", bundle);
        }

        if (!UserIdUtil.checkUserId(requestData)) {
            Bundle bundle = new Bundle();
            return buildResult("UNAUTH", bundle);
        }

        // The raw value goes to generateCode; channelPolicy, with "" replaced by "noChannel", is
        // only logged.
        String policyValue = requestData.optString("policy", "");

        String channelPolicy = TextUtils.isEmpty(policyValue) ? ChannelPolicy.NO_CHANNEL.getValue()
            : policyValue;

        LoggerFactory.getBehaviorLogger().logBehavior("barcode", BehaviorType.EVENT, "ChannelPolicy|" + channelPolicy);
        // Stays empty if generateCode throws, so payCode below is null and the failure path is
        // taken.
        Bundle bundle = new Bundle();

        OtpManager otpManager;

        boolean notLoggedIn = false;
        boolean accountNotMatch = false;
        boolean unauthorized = false;
        boolean genCodeFailure = false;

        // Each exception type sets one flag; the flags only steer logging and, for
        // accountNotMatch, the UNAUTH result.
        try {
            otpManager = OtpManager.getInstance();

            bundle = otpManager.generateCode(policyValue);

        } catch (OtpManager.PrecheckParamsException e) {
            unauthorized = true;

        } catch (OtpManager.PrecheckUniformityException e) {
            accountNotMatch = true;

        } catch (OtpManager.SGGenerateException e) {
            notLoggedIn = true;

        } catch (Exception e) {
            LoggerFactory.getExceptionLogger().addException("gencode", "GenerateBarcodeCommonEx", e);
            genCodeFailure = true;
        }

        if (unauthorized || notLoggedIn) {
            LoggerFactory.getBehaviorLogger().logBehavior("barcode", BehaviorType.EVENT, "GencodeUnAuth");
        } else if (accountNotMatch) {
            LoggerFactory.getBehaviorLogger().logBehavior("barcode", BehaviorType.EVENT, "MatchDeviceInfoFailed");
        }

        new Bundle();

        String payCode = bundle.getString("payCode");

        if (TextUtils.isEmpty(payCode)) {

            LoggerFactory.getBehaviorLogger().addBehavior("otp", BehaviorType.EVENT, "GenerateCodeFailed",
                unauthorized + "," + accountNotMatch + "," + notLoggedIn + "," + genCodeFailure);

            // When seed updates are not allowed, a missing pay code is reported as UNAUTH whatever
            // the cause.
            if (OutsideConfig.canUpdateOtpSeed()) {

                // A uniformity mismatch is not retried; it returns UNAUTH with the empty first
                // bundle.
                if (accountNotMatch) {
                    bundle = buildResult("UNAUTH", bundle);
                } else {

                    // refresh the otp seed and try once more
                    OtpSeedUpdate otpSeedUpdate = new OtpSeedUpdate("Gencode");

                    // SUCCESS leads to a single retry, UNAUTH returns at once with the first
                    // bundle, and any other value falls through to FAILED.
                    String result = otpSeedUpdate.update();
                    if (TextUtils.equals(result, "SUCCESS")) {
                        try {
                            bundle = OtpManager.getInstance().generateCode(policyValue);
                            // The retry result is reported as SUCCESS only when it carries a
                            // pay code.
                            if (!TextUtils.isEmpty(bundle.getString("payCode"))) {
                                return buildResult("SUCCESS", bundle);
                            }
                        } catch (Throwable t) {
                            LoggerFactory.getExceptionLogger().addException("opt", "GenerateCodeRepeatedEx", t);
                        }

                    } else if (TextUtils.equals(result, "UNAUTH")) {
                        return buildResult("UNAUTH", bundle);
                    }
                    // Reached when the update neither succeeds nor returns UNAUTH, or when the
                    // retry throws or yields no pay code.
                    bundle = buildResult("FAILED", bundle);

                }

            } else {
                bundle = buildResult("UNAUTH", bundle);
            }

        } else {

            bundle = buildResult("SUCCESS", bundle);
        }

        return bundle;
    }

    /**
     * Starts as true, so an exception such as a null Bundle from the service lets generation
     * continue; false only when both "uniformity" and "reLoginResult" are false.
     */
    private static boolean checkAccountUniformity(final JSONObject payload) {
        boolean uniformity = true;
        try {
            payload.put("reLogin", true);
            Bundle bundle = (Bundle) ServiceExecutor.startServiceForResult("COMMONBIZ_SERVICE_ACCOUNTUNIFORMITY",
                payload);

            boolean resultOK = bundle.getBoolean("uniformity", false);

            boolean relogin = bundle.getBoolean("reLoginResult", false);

            LoggerFactory.getBehaviorLogger().logBehavior("barcode", BehaviorType.EVENT,
                "BarcodeAccountUniformity|" + resultOK);

            if (!resultOK && !relogin) {
                uniformity = false;
            }

        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("inside", t);
        }

        return uniformity;
    }

    /**
     * The given bundle is nested as the "barcode" entry, not merged into the top level.
     */
    private static Bundle buildResult(final String resultCode, final Bundle bundle) {
        Bundle responseBundle = new Bundle();
        responseBundle.putString("resultCode", resultCode);
        responseBundle.putBundle("barcode", bundle);
        return responseBundle;
    }

}
