/*
 * Holds one channel config as five public strings and converts it to and from JSON and a Bundle.
 * Both readers fill missing keys with "", and both JSON writers pass the logo through getLogoUrl,
 * so size placeholders appear as 72 in the output.
 */
package com.alipay.android.phone.inside.barcode.generate.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

public class CodeConfig {

    public String channelIndex;

    public String channelFullName;

    public String assignedChannel;
    public String channelTips;

    public String logoUrl;

    /**
     * Smaller form with only name, tips and logo; returns "" if building the JSON throws, and a
     * null field is left out because JSONObject.put removes the key for null.
     */
    public final String toSimpleJson() {
        JSONObject object = new JSONObject();
        String result = "";
        try {
            object.put("channelFullName", channelFullName);
            object.put("channelTips", channelTips);
            object.put("logoUrl", getLogoUrl());
            result = object.toString();
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeConfigSimpleJsonEx", t);
        }
        return result;
    }

    public final String toJson() {
        JSONObject object = new JSONObject();
        String result = "";
        try {

            object.put("channelIndex", channelIndex);
            object.put("channelFullName", channelFullName);
            object.put("assignedChannel", assignedChannel);

            object.put("channelTips", channelTips);

            object.put("logoUrl", getLogoUrl());

            result = object.toString();
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeConfigSerializeEx", t);
        }
        return result;
    }

    /**
     * Returns null when channelIndex, channelFullName, assignedChannel and channelTips are all
     * empty, whatever logoUrl holds, so a Bundle carrying only a logo gives no config. A null
     * bundle throws on the first read.
     */
    public static CodeConfig fromBundle(final Bundle bundle) {
        String channelIndex = bundle.getString("channelIndex", "");

        String channelFullName = bundle.getString("channelFullName", "");

        String assignedChannel = bundle.getString("assignedChannel", "");

        String channelTips = bundle.getString("channelTips", "");

        String logoUrl = bundle.getString("logoUrl", "");

        if (TextUtils.isEmpty(channelIndex) && TextUtils.isEmpty(channelFullName)
            && TextUtils.isEmpty(assignedChannel) && TextUtils.isEmpty(channelTips)) {
            return null;
        }

        CodeConfig codeConfig = new CodeConfig();
        codeConfig.channelIndex = channelIndex;
        codeConfig.channelFullName = channelFullName;
        codeConfig.assignedChannel = assignedChannel;
        codeConfig.channelTips = channelTips;
        codeConfig.logoUrl = logoUrl;

        return codeConfig;
    }

    /**
     * Unlike fromBundle, any object that parses is accepted even with every field empty; empty
     * input gives null, and bad JSON is logged and gives null.
     */
    public static CodeConfig fromJson(final String json) {
        CodeConfig codeConfig = null;

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(json);
            String channelIndex = object.optString("channelIndex", "");

            String channelFullName = object.optString("channelFullName", "");

            String assignedChannel = object.optString("assignedChannel", "");

            String channelTips = object.optString("channelTips", "");

            String logoUrl = object.optString("logoUrl", "");

            codeConfig = new CodeConfig();
            codeConfig.channelIndex = channelIndex;
            codeConfig.channelFullName = channelFullName;
            codeConfig.assignedChannel = assignedChannel;
            codeConfig.channelTips = channelTips;
            codeConfig.logoUrl = logoUrl;

        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeConfigParseEx", t);
        }
        return codeConfig;
    }

    /**
     * Fills the size placeholders of the logo url with 72.
     */
    public final String getLogoUrl() {
        String url = this.logoUrl;

        if (!TextUtils.isEmpty(url)) {

            // Example: "logo_[pixelWidth]x[pixelWidth].png" becomes "logo_72x72.png";
            // "&width=[imgWidth]&height=[imgHeight]&type=sns" becomes
            // "&width=72&height=72&type=sns". Urls matching neither branch are returned unchanged.
            if (url.contains("[pixelWidth]") || url.contains("_[pixelWidth]x")
                || url.contains("_[pixelWidth]x[pixelWidth]")) {
                url = url.replace("[pixelWidth]", "72");

            } else if (url.contains("_[imgWidth]x[imgHeight].jpg")
                       || url.contains("&width=[imgWidth]&height=[imgHeight]&type=sns")) {
                url = url.replace("[imgWidth]", "72").replace("[imgHeight]", "72");
            }
        }
        return url;
    }
}
