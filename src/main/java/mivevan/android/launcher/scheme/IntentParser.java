/*
 * Turns the data URI of an incoming Activity intent into a JSON string, and attaches such a string
 * to another intent as an extra. parseSmartBanner goes through parseParams, which splits the URI
 * with parseQuery. It then builds JSON either from the whole query map or from a JSON-encoded
 * params value, and flags the alibtrip/smartbanner scheme and host. addMessage then chooses the
 * extra key from the JSON content.
 */
package mivevan.android.launcher.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外提供解析agoo/smartbanner的数据。
 */
public class IntentParser {

    private static final String TAG = "IntentParser";
    private static final String SMART_HOST = "smartbanner";
    private static final String SMART_SCHEME = "alibtrip";

    public static final String PUSH_TAG = "agooMsg";
    public static final String SMART_TAG = "smartMsg";

    /**
     * Stores msg under PUSH_TAG when its JSON has a non-empty channel field, and under SMART_TAG
     * otherwise, so SmartBannerJumper only reads messages without a channel. If msg cannot be
     * parsed as JSON, the error is logged and no extra is added.
     */
    public static void addMessage(Intent intent, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String TAG = "";
            String channel = jsonObject.optString("channel");
            if (!TextUtils.isEmpty(channel)) {
                TAG = IntentParser.PUSH_TAG;
            } else {
                TAG = IntentParser.SMART_TAG;
            }
            if (!TextUtils.isEmpty(TAG)) {
                intent.putExtra(TAG, msg);
            }
        } catch (Throwable e) {
            Log.e(TAG, "add message:", e);
        }
    }

    public static String parseSmartBanner(Activity activity) {
        return parseParams(activity);
    }


    /**
     * Returns null when the activity has no intent and the parsed JSON otherwise. Any exception
     * thrown along the way yields the empty object string {} instead.
     */
    private static String parseParams(Activity activity) {
        String jsonString = null;
        try {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return null;
            }
            String dataString = activity.getIntent().getDataString();
            Log.d(TAG, "data string is : " + dataString);
            jsonString = parseParams(dataString);
        } catch (Throwable e) {
            Log.d(TAG, "" + e.getMessage());
            jsonString = new JSONObject().toString();
        }

        return jsonString;
    }

    /**
     * Null or empty input returns null. A non-empty url turns every query pair into a JSON field.
     * Without one, a non-empty params value is parsed as the JSON itself, and with neither the
     * query map is used, even when it is empty.
     */
    private static String parseParams(String dataString) {
        if (dataString == null || dataString.isEmpty()) {
            return null;
        }
        Map<String, String> params = parseQuery(dataString);
        String url = params.get("url");
        String paramsValue = params.get("params");
        JSONObject object = null;
        if (!TextUtils.isEmpty(url)) {
            object = new JSONObject(params);
        } else if (!TextUtils.isEmpty(paramsValue)) {
            try {
                object = new JSONObject(paramsValue);
            } catch (JSONException e) {
                // Here object stays null, so the put below throws inside its try and is logged
                // there, and the method returns the empty object.
                UniApi.getLogger().e(TAG, "samrtbanner >> url:" + dataString + ", params:" + paramsValue);
            }
        } else {
            object = new JSONObject(params);
        }
        try {
            Uri parse = Uri.parse(dataString);
            String scheme = parse.getScheme();
            String host = parse.getHost();

            // Only URIs with scheme alibtrip and host smartbanner get smart_scheme=true, which
            // SmartBannerJumper requires before it navigates.
            if (TextUtils.equals(scheme, SMART_SCHEME) && TextUtils.equals(host, SMART_HOST)) {
                object.put("smart_scheme", true);
            }

        } catch (Throwable e) {
            Log.d(TAG, e.getMessage());
        }
        if (object == null) {
            object = new JSONObject();
        }
        return object.toString();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null)
            return map;
        String[] split = query.split("[&,?]");
        for (String s : split) {
            String[] split1 = s.split("=");
            if (split1.length >= 2) {
                String key = split1[0];
                String val = split1[1];
                try {
                    val = java.net.URLDecoder.decode(val, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put(key, val);
            }
        }

        return map;
    }


}
