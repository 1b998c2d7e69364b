/*
 * Sends a cashier pay request for switching the barcode channel, blocks the calling thread until
 * the cashier callback fires, and on status "10000" stores the returned config as the last
 * selected one in CodeConfigManager. It returns "resultCode" SUCCESS with the simple JSON of the
 * LAST_SELECT config as "resultValue", or FAILED with "". The callbacks and the waiting thread
 * share the static lock and a per-call done flag.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.OtpManager;
import com.alipay.android.phone.inside.barcode.generate.CodeConfigManager;
import com.alipay.android.phone.inside.barcode.generate.model.ChannelPolicy;
import com.alipay.android.phone.inside.barcode.generate.model.CodeConfig;
import com.alipay.android.phone.inside.commonbiz.ids.InsideChannel;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.Behavior;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

public class SwitchChannelService extends AbstractInsideService {
    /**
     * Static, so shared by every call: notifyAll wakes all waiting calls, and each one re-checks
     * its own done flag before leaving.
     */
    static final Object lock = new Object();

    @Override
    public final Object startForResult(final Object requestData) throws Exception {
        return switchChannel();
    }

    private Bundle switchChannel() throws Exception {
        Bundle responseBundle = new Bundle();
        final Bundle bundle = new Bundle();
        final Bundle payParams = new Bundle();
        // One-element array so the anonymous callback can set it; written and read only while
        // holding lock.
        final boolean[] done = new boolean[1];

        String userId = RunningConfig.getUserId();

        if (userId == null) {
            userId = "";
        }

        // Empty when the channel info has no assigned channel.
        String assignedChannel = OtpManager.getInstance().getChannelInfo().getString("assignedChannel", "");

        String externalInfo;

        // The Tao channel uses app_name "tb" and adds extern_token; others choose app_name by
        // isInsideMode. Example: user "u1" in inside mode with channel "c" gives
        // "...user_id=u1&trade_from=6003&app_name=inside&assigned_channel=c".
        if (StaticConfig.getInsideChannel() == InsideChannel.Tao) {
            externalInfo = String
                .format(
                    "biz_type=switch_channel&biz_identity=userassets10001&user_id=%s&trade_from=6003&app_name=%s&assigned_channel=%s&extern_token=%s",
                    userId, "tb", assignedChannel, OutsideConfig.getExternToken());
        } else {
            externalInfo = String
                .format(
                    "biz_type=switch_channel&biz_identity=userassets10001&user_id=%s&trade_from=6003&app_name=%s&assigned_channel=%s",
                    userId, StaticConfig.isInsideMode() ? "inside" : "alipay", assignedChannel);
        }

        payParams.putString("order_info", externalInfo);

        LoggerFactory.getBehaviorLogger().addBehavior("barcde", BehaviorType.EVENT, "BarcodeSwitchChannelReq")
            .addParam("externalInfo:" + externalInfo);

        ServiceExecutor.startService("com.alipay.android.phone.inside.PHONE_CASHIER_PAY", payParams,
            new IInsideServiceCallback() {

                @Override
                public final void onComplete(final Object result) {
                    Bundle cashierBundle = (Bundle) result;
                    if (cashierBundle != null) {
                        // Copied into the outer bundle because the callback cannot reassign the
                        // local; a null result leaves it empty, so status is null and the result
                        // is FAILED.
                        bundle.putAll(cashierBundle);
                    }

                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }

                @Override
                public final void onException(final Throwable t) {
                    LoggerFactory.getTraceLogger().warn("inside", t);

                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            });

        // wait for the cashier callback
        synchronized (lock) {
            try {
                // Waits with no timeout until this call's own callback has completed.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (Throwable t) {
                // An interrupt ends the wait early and the code goes on with whatever bundle
                // holds, possibly nothing.
                LoggerFactory.getTraceLogger().warn("inside", t);
            }
        }

        String status = bundle.getString("resultStatus");

        Behavior behavior = LoggerFactory.getBehaviorLogger().addBehavior("barcode", BehaviorType.EVENT,
            "BarcodeSwitchChannelResult");
        behavior.result = status;
        behavior.addParam(bundle.toString());

        // Only status "10000" counts as success; any other value, null included, gives FAILED.
        if (TextUtils.equals("10000", status)) {
            String json = bundle.getString("result");
            // Braces are added only when the text neither starts with "{" nor ends with "}"; e.g.
            // "channelIndex":"2" becomes {"channelIndex":"2"}.
            if (!json.startsWith("{") && !json.endsWith("}")) {
                json = "{" + json + "}";
            }

            // Saves the config to memory and storage; the read-back below returns it with the
            // default config's tips under LAST_SELECT.
            CodeConfigManager.getInstance()
                .setLastCodeConfig(LauncherApplication.getContext(), json);

            CodeConfig codeConfig = CodeConfigManager.getInstance()
                .getCodeConfig(LauncherApplication.getContext(), ChannelPolicy.LAST_SELECT);

            // A null config, for example when the JSON did not parse and nothing else was stored,
            // yields "".
            String resultInfo = codeConfig == null ? "" : codeConfig.toSimpleJson();

            responseBundle = buildResult("SUCCESS", resultInfo);
        } else {
            responseBundle = buildResult("FAILED", "");
        }

        return responseBundle;
    }

    private static Bundle buildResult(final String code, final String resultValue) {
        Bundle bundle = new Bundle();
        bundle.putString("resultCode", code);
        bundle.putString("resultValue", resultValue);
        return bundle;
    }
}
