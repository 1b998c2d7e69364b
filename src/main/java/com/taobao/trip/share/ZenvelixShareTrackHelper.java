/*
 * Builds property maps for share tracking and sends them through UniApi's user tracker.
 * shareExport records a share action as a click event. shareWxMiniProgramBackFlow and
 * sharePasswordBackFlow record a return to the app from a mini program or a password, both as
 * "share_back_flow" commit events. putChannelAndType and getChannelAndType read channel and type
 * from a URL's shareId parameter and the share spm from its shareSpm parameter.
 */
package com.taobao.trip.share;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ZenvelixShareTrackHelper {
    /**
     * Added to each export event.
     */
    public static final String KEY_SHARE_TTID = "fsharettid";
    public static final String VALUE_TTID = "fliggysharesend.0000";

    private static final String VALUE_EXPORT_SHARE = "export_share";
    private static final String KEY_SPM = "shareSpm";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TRACK = "track";

    public static void shareExport(View view, String spm, String shareSpm, String channel, String type, String track, Map<String, String> exProperties) {
        Map<String, String> properties = new HashMap<>(5);
        properties.put(KEY_SHARE_TTID, VALUE_TTID);
        if (!TextUtils.isEmpty(shareSpm)) {
            properties.put(KEY_SPM, shareSpm);
        }

        String exportSpm = null;
        // Only the part before the first colon is used: "a.b:c" gives "a.b". With no colon spm
        // stays as is, an empty spm becomes "export_share", and ":x" gives an empty first part, so
        // ":x" is kept whole.
        if (!TextUtils.isEmpty(spm) && spm.contains(PREFIX_SEMICOLON)) {
            String arr[] = spm.split(PREFIX_SEMICOLON);
            if (arr != null && arr.length >= 1) {
                exportSpm = arr[0];
            }
        }

        if (TextUtils.isEmpty(exportSpm)) {
            spm = TextUtils.isEmpty(spm) ? VALUE_EXPORT_SHARE : spm;
        } else {
            spm = exportSpm;
        }

        if (!TextUtils.isEmpty(channel)) {
            properties.put(KEY_CHANNEL, channel);
        }
        if (!TextUtils.isEmpty(type)) {
            properties.put(KEY_TYPE, type);
        }
        if (!TextUtils.isEmpty(track)) {
            properties.put(KEY_TRACK, track);
        }
        // Added last, so these replace any key set above, the ttid included.
        if (exProperties != null) {
            properties.putAll(exProperties);
        }

        // Serialized before it is put, so bizArgs holds every other property but not itself.
        properties.put("bizArgs", JSONObject.toJSONString(properties));

        UniApi.getUserTracker().uploadClickProps(view, spm, properties, "181.8952626.1." + spm);
    }

    public static void shareWxMiniProgramBackFlow(String url) {
        Map<String, String> properties = new HashMap<>(2);
        // The back type is set even when url is empty.
        properties.put(KEY_BACK_TYPE, BACK_TYPE_WX_MINI_PROGRAM);
        if (!TextUtils.isEmpty(url)) {
            try {
                // url is read as JSON; if it has h5_url, that value is stored and parsed for
                // channel and type. A plain URL fails to parse and is stored whole, with no
                // channel or type.
                JSONObject jsonObject = JSONObject.parseObject(url);
                if (jsonObject.containsKey("h5_url")) {
                    String h5Url = jsonObject.getString("h5_url");
                    properties.put(KEY_BACK_URL, h5Url);

                    // parse share_channel and share_type
                    putChannelAndType(properties, h5Url);
                }
            } catch (Exception unused) {
                properties.put(KEY_BACK_URL, url);
            }
        }

        UniApi.getUserTracker().trackCommitEvent(ARG_BACK_FLOW, null, properties);
    }

    public static void putChannelAndType(Map<String, String> properties, String url) {
        try {
            if (properties == null || TextUtils.isEmpty(url)) {
                return;
            }

            final Uri uri = Uri.parse(url);
            final Pair<String, String> pair = getChannelAndType(uri);
            // Set only when shareId is present; type is null when shareId has no underscore.
            if (pair != null) {
                properties.put(KEY_CHANNEL, pair.first);
                properties.put(KEY_TYPE, pair.second);
            }

            // Put even when the parameter is missing, giving a null value.
            properties.put(KEY_SPM, uri.getQueryParameter(KEY_SHARE_SPM));

        } catch (Exception e) {
            // Errors are logged and the map keeps whatever was put before them.
            UniApi.getLogger().e(TAG, e);
        }
    }

    private static Pair<String, String> getChannelAndType(Uri uri) {
        Pair<String, String> result = null;

        String shareId = uri.getQueryParameter("shareId");
        if (!TextUtils.isEmpty(shareId)) {
            if (shareId.contains(PREFIX_SEMICOLON)) {
                // For "ab_cd_ef:9" the part before the colon is "ab_cd_ef", and the last
                // underscore splits it into ("ab_cd", "ef"); "abc" gives ("abc", null).
                shareId = shareId.split(PREFIX_SEMICOLON)[0];
            }
            int targetIndex = shareId.lastIndexOf(PREFIX_LINE);
            if (targetIndex != -1) {
                String first = shareId.substring(0, targetIndex);
                String second = shareId.substring(targetIndex + 1);
                result = new Pair<>(first, second);
            } else {
                result = new Pair<>(shareId, null);
            }
        }
        return result;
    }


    private static final String TAG = "ZenvelixShareTrackHelper";
    private static final String ARG_BACK_FLOW = "share_back_flow";

    private static final String KEY_BACK_TYPE = "invokeBackType";
    private static final String BACK_TYPE_WX_MINI_PROGRAM = "wechatMiniProgram";
    private static final String BACK_TYPE_PASSWORD = "password";

    private static final String KEY_BACK_URL = "url";
    private static final String KEY_SHARE_SPM = "shareSpm";

    private static final String KEY_BACK_PASSWORD_BIZID_KEY = "bizId";
    private static final String KEY_BACK_PASSWORD_KEY = "passwordKey";

    private static final String PREFIX_SEMICOLON = ":";
    private static final String PREFIX_LINE = "_";

    public static void sharePasswordBackFlow(String bizId, String safePwd, String option, String shareLink) {

        Map<String, String> properties = new HashMap<>(5);
        properties.put(KEY_BACK_TYPE, BACK_TYPE_PASSWORD);

        if (!TextUtils.isEmpty(shareLink)) {
            properties.put(KEY_BACK_URL, shareLink);
        }

        // An empty link returns at once inside putChannelAndType.
        putChannelAndType(properties, shareLink);

        if (!TextUtils.isEmpty(safePwd)) {
            properties.put(KEY_BACK_PASSWORD_KEY, safePwd);
            // The same value goes under both keys.
            properties.put("password_key", safePwd);
        }
        if (!TextUtils.isEmpty(option)) {
            properties.put("origin_password", option);
        }
        if (!TextUtils.isEmpty(bizId)) {
            properties.put(KEY_BACK_PASSWORD_BIZID_KEY, bizId);
        }

        String bizArgs = "";
        try {
            // Unlike shareExport, bizArgs here is URL-encoded UTF-8 JSON, and it stays "" if
            // encoding fails.
            bizArgs = URLEncoder.encode(JSONObject.toJSONString(properties), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UniApi.getLogger().w(TAG, e);
        }

        properties.put("bizArgs", bizArgs);

        // The same map goes out as both a commit event and an exposure.
        UniApi.getUserTracker().trackCommitEvent(ARG_BACK_FLOW, null, properties);
        UniApi.getUserTracker().trackExposure("181.8953018.1.share_back_flow_exp", "Show_Password", ARG_BACK_FLOW + "_exp", properties);
    }

}
