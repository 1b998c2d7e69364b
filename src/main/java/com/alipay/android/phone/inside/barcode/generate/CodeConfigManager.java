/*
 * Keeps the code config (channel index, names, tips, logo url) used for barcode generation. A
 * lazily created shared instance holds the last selected config in memory as a CodeInfo keyed by
 * an MD5 of the channel, while CodeConfigStorage persists a default and a last config through a
 * Context. The default is refreshed by an asynchronous cashier service or set from JSON; the last
 * config is set from JSON, which updates both memory and storage. getCodeConfig maps a
 * ChannelPolicy to one of these, falling back from memory to storage to the default.
 */
package com.alipay.android.phone.inside.barcode.generate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.generate.model.ChannelPolicy;
import com.alipay.android.phone.inside.barcode.generate.model.CodeConfig;
import com.alipay.android.phone.inside.barcode.generate.model.CodeInfo;
import com.alipay.android.phone.inside.common.util.MD5Util;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

import org.json.JSONObject;

public class CodeConfigManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CodeConfigManager instance;
    CodeConfigStorage storage = new CodeConfigStorage();
    /**
     * In-memory last config; null until setLastCodeInfo receives a non-null config, and lost when
     * the process ends unless also saved through storage.
     */
    private CodeInfo codeInfo;

    public static CodeConfigManager getInstance() {
        if (instance == null) {
            instance = new CodeConfigManager();
        }
        return instance;
    }

    /**
     * Returns the cached index only when the cached hash equals the MD5 of the given channel; any
     * mismatch or missing cache gives "". The field is read once into a local so the checks and
     * the read use the same object.
     */
    public final String getChannelIndex(final String channel) {
        String channelHash = MD5Util.md5(channel);

        CodeInfo codeInfo = this.codeInfo;

        if (codeInfo != null && codeInfo.codeConfig != null && TextUtils.equals(codeInfo.channelHash, channelHash)) {
            return codeInfo.codeConfig.channelIndex;
        } else {
            return "";
        }
    }

    /**
     * A null config leaves the cached CodeInfo untouched; an empty or null channel is stored with
     * an empty hash instead of being hashed.
     */
    public final void setLastCodeInfo(final String channel,final CodeConfig codeConfig) {
        if (codeConfig == null) {
            LoggerFactory.getTraceLogger().warn("inside", "setLastCodeInfo > codeConfig empty! ");
            return;
        }

        String channelHash = "";

        if (!TextUtils.isEmpty(channel)) {
            channelHash = MD5Util.md5(channel);
        }

        codeInfo = new CodeInfo(channelHash, codeConfig);
    }

    public final void updateDefaultCodeConfig(final Context context) {
        LoggerFactory.getBehaviorLogger().logBehavior("barcode", BehaviorType.EVENT, "UpdateDefaultCodeConfig");

        // Returns before the config arrives; the callback saves it only when CodeConfig.fromBundle
        // yields one, yet logs success either way.
        ServiceExecutor.startService("com.alipay.android.phone.inside.PHONE_CASHIER_UP_CODE_CONFIG", new Bundle(),
            new IInsideServiceCallback() {
                @Override
                public final void onComplete(Object result) {
                    Bundle bundle = (Bundle) result;
                    CodeConfig codeConfig = CodeConfig.fromBundle(bundle);
                    if (codeConfig != null) {
                        storage.saveDefaultCodeConfig(context, codeConfig);
                    }

                    LoggerFactory.getBehaviorLogger().logBehavior("barcode", BehaviorType.EVENT, "UpdateDefaultCodeConfigSuccess");
                }

                @Override
                public final void onException(Throwable t) {
                    LoggerFactory.getExceptionLogger().addException("barcode", "UpdateDefaultCodeConfigEx", t);
                }
            });
    }

    /**
     * parseCodeConfig swallows parse errors, so malformed json reaches saveDefaultCodeConfig as
     * null.
     */
    public final void setDefaultCodeConfig(final Context context,final String json) {
        try {
            CodeConfig codeConfig = parseCodeConfig(json);
            storage.saveDefaultCodeConfig(context, codeConfig);
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "SetDefaultCodeConfigEx", t);
        }
    }

    /**
     * Missing keys become "", and a parse failure is logged and gives null rather than throwing.
     * Example: {"channelIndex":"3"} yields channelIndex "3" and every other field "".
     */
    private static CodeConfig parseCodeConfig(final String json) {
        CodeConfig codeConfig = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            String channelIndex = jsonObject.optString("channelIndex", "");

            String channelFullName = jsonObject.optString("channelFullName", "");

            String assignedChannel = jsonObject.optString("assignedChannel", "");

            String channelTips = jsonObject.optString("channelTips", "");

            String logoUrl = jsonObject.optString("logoUrl", "");

            codeConfig = new CodeConfig();
            codeConfig.channelIndex = channelIndex;
            codeConfig.channelFullName = channelFullName;
            codeConfig.assignedChannel = assignedChannel;
            codeConfig.channelTips = channelTips;
            codeConfig.logoUrl = logoUrl;

        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("inside", t);
        }
        return codeConfig;
    }

    /**
     * Memory is set first, with an empty channel, then storage. If json does not parse, null is
     * returned, memory stays as it was (setLastCodeInfo ignores null) and null goes to
     * saveLastCodeConfig.
     */
    public final CodeConfig setLastCodeConfig(final Context context,final String json) {
        CodeConfig codeConfig = null;

        try {
            codeConfig = parseCodeConfig(json);
            setLastCodeInfo("", codeConfig);
            storage.saveLastCodeConfig(context, codeConfig);
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "SetLastCodeConfigEx", t);
        }

        return codeConfig;
    }

    public final CodeConfig getCodeConfig(final Context context,final ChannelPolicy channelPolicy) {
        CodeConfig codeConfig = null;

        try {
            // A null policy and NO_CHANNEL both return null.
            if (channelPolicy != null && channelPolicy != ChannelPolicy.NO_CHANNEL) {

                if (channelPolicy == ChannelPolicy.DEFAULT) {

                    codeConfig = storage.getDefaultCodeConfig(context);

                } else if (channelPolicy == ChannelPolicy.LAST_SELECT) {

                    // Read up front because it is both the last fallback and the source of the
                    // tips.
                    CodeConfig defaultCodeConfig = storage.getDefaultCodeConfig(context);

                    CodeConfig lastCodeConfig = null;

                    if (codeInfo != null) {
                        lastCodeConfig = codeInfo.codeConfig;
                    }

                    // Fallback order: in-memory last config, then stored last config, then the
                    // default.
                    if (lastCodeConfig == null) {
                        lastCodeConfig = storage.getLastCodeConfig(context);
                    }

                    if (lastCodeConfig == null) {
                        lastCodeConfig = defaultCodeConfig;
                    }

                    // the tips always come from the default config
                    if (lastCodeConfig != null && defaultCodeConfig != null) {
                        // This writes into the returned object, which may be the one held in
                        // codeInfo, so the cached config's tips change as well.
                        lastCodeConfig.channelTips = defaultCodeConfig.channelTips;
                    }

                    codeConfig = lastCodeConfig;
                }
            }
        } catch (Throwable t) {
            // Any storage or parsing failure is logged and null is returned.
            LoggerFactory.getExceptionLogger().addException("barcode", "GetCodeConfigEx", t);
        }

        return codeConfig;
    }

}
