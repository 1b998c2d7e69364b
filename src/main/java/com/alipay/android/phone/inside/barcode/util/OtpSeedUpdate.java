/*
 * Obtains and stores the one-time-password seed for barcodes in one of two ways: an initialisation
 * RPC (initOtp) or a URL-encoded JSON channel payload (saveSeedFromJson). Both paths first store
 * the user ID, then push the encrypted seed to the barcode plugin, then store the offset between
 * server and local clocks; the JSON path then also stores channel info. The seed step throws on
 * empty input or on plugin failure, which skips the steps after it. The user-ID, clock and
 * channel-info steps only log their problems. logPrefix is prepended to the event names logged by
 * the save steps.
 */
package com.alipay.android.phone.inside.barcode.util;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.barcode.rpc.BarcodeFacadeFactory;
import com.alipay.android.phone.inside.barcode.rpc.otp.InitDeviceResultPB;
import com.alipay.android.phone.inside.barcode.rpc.otp.MobileTokenReq2PB;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.storage.pref.EncryptPrefUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class OtpSeedUpdate {
    /**
     * JSON keys read from the decoded channel payload by saveSeedFromJson and saveChannelInfo.
     */
    static String serverTimespanKey = "serverTimespan";
    static String alipayUserIdKey = "alipayUserId";
    static String encryptedFactorsKey = "encryptedFactors";
    static String insideChannelInfoKey = "insideChannelInfo";
    private String logPrefix;

    public OtpSeedUpdate(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    /**
     * Returns the string SUCCESS, UNAUTH or FAILED. Any Exception raised inside, including one
     * from the seed update, is caught and yields FAILED.
     */
    public final String initOtp() throws Exception {
        try {
            MobileTokenReq2PB req = new MobileTokenReq2PB();
            Bundle uiBundle = new Bundle();
            uiBundle.putBoolean("IsLoadLocal", false);
            // Passes IsLoadLocal=false to the TID service and reads Tid, IMEI and IMSI from the
            // returned bundle; a null bundle throws NullPointerException, which ends as FAILED.
            Bundle tidBundle = (Bundle) ServiceExecutor.executeForResult("com.alipay.android.phone.inside.PHONE_CASHIER_GET_TID", uiBundle);
            req.tid = tidBundle.getString("Tid");
            req.osType = "android";
            req.osVersion = Build.VERSION.RELEASE;
            req.imei = tidBundle.getString("IMEI");
            req.imsi = tidBundle.getString("IMSI");
            req.applicationName = LauncherApplication.getInstance().getPackageName();
            req.scene = "alipayinside";
            req.authRequired = true;
            req.supportedCodeTypes = new ArrayList<>();
            req.supportedCodeTypes.add("CODE_18");
            req.supportedCodeTypes.add("CODE_19");
            // CODE_19 is requested only when the static config value is exactly the string true; a
            // missing value or any other value selects CODE_18.
            req.requiredCodeType = !TextUtils.equals(StaticConfig.getValue("requiredCode19"), "true") ? "CODE_18" : "CODE_19";
            InitDeviceResultPB initDeviceResultPB = BarcodeFacadeFactory.getOtpFacade().initDeviceEncrypted2(req);
            if (initDeviceResultPB.success) {
                LoggerFactory.getBehaviorLogger().logEventImmediately("barcode", BehaviorType.EVENT, "InitOtpSuccess");
                // Order matters: if updateOtpSeed throws, the user ID is already saved but the
                // server timespan is not, and the outer catch returns FAILED.
                saveAlipayUserId(initDeviceResultPB.userId);
                updateOtpSeed(initDeviceResultPB.enctryptedFactors);
                // false means serverTime is an absolute server time, which saveServerTimespan
                // turns into an offset from the local clock.
                saveServerTimespan(false, initDeviceResultPB.serverTime);
                return "SUCCESS";
            } else if (TextUtils.equals(initDeviceResultPB.resultCode, "2502")) {
                LoggerFactory.getBehaviorLogger().logEventWithDetail("barcode", BehaviorType.EVENT, "InitOtpUnauth_2502", initDeviceResultPB.toString());
                Bundle bundle = new Bundle();
                bundle.putString("bizAction", "bizActionClearTid");
                try {
                    ServiceExecutor.executeForResult("CASHEIR_PLUGIN_TID_ACTION", bundle);
                    return "UNAUTH";
                } catch (Throwable ex) {
                    LoggerFactory.getExceptionLogger().logException("barcode", "ClearTidEx", ex);
                    return "UNAUTH";
                }
            } else if (TextUtils.equals(initDeviceResultPB.resultCode, "2503")) {
                LoggerFactory.getBehaviorLogger().logEventWithDetail("barcode", BehaviorType.EVENT, "InitOtpUnauth_2503", initDeviceResultPB.toString());
                return "UNAUTH";
            } else {
                LoggerFactory.getBehaviorLogger().logEventWithDetail("barcode", BehaviorType.EVENT, "InitOtpFailed", initDeviceResultPB.toString());
            }
        } catch (Exception ex2) {
            LoggerFactory.getExceptionLogger().logException("barcode", "InitOtpSeedEx", ex2);
        }
        return "FAILED";
    }

    /**
     * Unlike initOtp, errors propagate: a bad encoding, invalid JSON or a failed seed update
     * throws and skips the remaining saves, channel info included.
     */
    public final void saveSeedFromJson(String cashierChannelInfo) throws Exception {
        String cashierChannelInfo2 = URLDecoder.decode(cashierChannelInfo, "UTF-8");
        // strip one pair of surrounding braces when the payload is double-wrapped
        if (cashierChannelInfo2.startsWith("{{") && cashierChannelInfo2.endsWith("}}")) {
            // Example: {{"k":1}} becomes {"k":1}; only one outer pair is removed.
            cashierChannelInfo2 = cashierChannelInfo2.substring(1, cashierChannelInfo2.length() - 1);
        }
        JSONObject channelInfoJson = new JSONObject(cashierChannelInfo2);
        saveAlipayUserId(channelInfoJson.optString(alipayUserIdKey, null));
        updateOtpSeed(channelInfoJson.optString(encryptedFactorsKey, null));
        // true because this payload already carries the offset, so it is stored as parsed.
        saveServerTimespan(true, channelInfoJson.optString(serverTimespanKey, null));
        saveChannelInfo(cashierChannelInfo2);
    }

    /**
     * Re-parses the payload and hands insideChannelInfo to OtpManager only when it is non-empty.
     * The logged result stays true when the key is absent and becomes false only if parsing or
     * setChannelInfo throws.
     */
    public final void saveChannelInfo(String channelInfo) {
        boolean result = true;
        try {
            String insideChannel = new JSONObject(channelInfo).optString(insideChannelInfoKey, "");
            if (!TextUtils.isEmpty(insideChannel)) {
                OtpManager.getInstance().setChannelInfo(insideChannel);
            }
        } catch (Exception ex) {
            LoggerFactory.getExceptionLogger().logException("barcode", "SaveChannelInfoEx", ex);
            result = false;
        }
        LoggerFactory.getBehaviorLogger().logEvent("barcode", BehaviorType.EVENT, this.logPrefix + "SaveDefaultChannelConfig|" + result);
    }

    public final void saveServerTimespan(boolean isTimespan, String serverTime) {
        // An empty value is logged but the method does not return here; Long.parseLong then throws
        // NumberFormatException, which is caught below, so nothing is stored.
        if (TextUtils.isEmpty(serverTime)) {
            LoggerFactory.getExceptionLogger().logError("auth", "OptSeedServerTimeEmpty", "");
        }
        try {
            long serverTimespan;
            if (isTimespan) {
                serverTimespan = Long.parseLong(serverTime);
            } else {
                // Local milliseconds are divided by 1000 to match serverTime, which is taken as
                // seconds: a server value of 1000100 with a local 1000000000 ms gives 1000100 -
                // 1000000 = 100.
                serverTimespan = Long.parseLong(serverTime) - (System.currentTimeMillis() / 1000);
            }
            EncryptPrefUtil.putString("alipay_inside_keys", "server_timespan", String.valueOf(serverTimespan));
            LoggerFactory.getBehaviorLogger().logEventWithDetail("rpc", BehaviorType.EVENT, this.logPrefix + "SaveServerTimespan", "isTimespan:" + isTimespan + ", serverTime:" + serverTime + ", serverTimespan:" + serverTimespan);
        } catch (Throwable ex) {
            // Throwable is caught, so a parse or storage failure is logged and does not reach the
            // caller.
            LoggerFactory.getExceptionLogger().logException("otpseed", "SaveServerTimespanEx", ex);
        }
    }

    /**
     * Stores the user ID under the outside app key only when it is non-empty. An empty or null ID
     * logs an error and records false without throwing.
     */
    private void saveAlipayUserId(String alipayUserId) {
        boolean result = true;
        if (!TextUtils.isEmpty(alipayUserId)) {
            UserIdUtil.saveUserId(OutsideConfig.getAppKey(), alipayUserId);
        } else {
            result = false;
            LoggerFactory.getExceptionLogger().logError("auth", "OptSeedAlipayUserIdEmpty", "");
        }
        LoggerFactory.getBehaviorLogger().logEvent("barcode", BehaviorType.EVENT, this.logPrefix + "BarcodeUserIdSave|" + result);
    }

    /**
     * Sends the seed to the barcode plugin with update_check_params set and unboxes the Boolean it
     * returns; a null result would throw NullPointerException. A false result or an empty seed
     * throws, and that is how both callers stop before saving the server timespan.
     */
    private void updateOtpSeed(String encryptedFactors) throws Exception {
        if (!TextUtils.isEmpty(encryptedFactors)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("update_check_params", true);
            bundle.putString("otp_seed", encryptedFactors);
            boolean result = ((Boolean) ServiceExecutor.executeForResult("BARCODE_PLUGIN_UPDATE_SEED", bundle)).booleanValue();
            LoggerFactory.getBehaviorLogger().logEventImmediately("auth", BehaviorType.EVENT, this.logPrefix + "UpdateOptSeed|" + result);
            if (!result) {
                throw new Exception("update otp ex");
            }
            return;
        }
        LoggerFactory.getExceptionLogger().logError("auth", "OptSeedEncryptedFactorsEmpty", encryptedFactors);
        throw new Exception("encryptedFactors is empty");
    }
}
