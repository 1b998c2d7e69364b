/*
 * Converts between Bundles, maps and fastjson objects. Bundle to JSON copies the raw values. Map
 * to Bundle goes through putValue, which picks a typed Bundle setter for each value and stores
 * anything else as JSON text. The two map variants differ only in how nested maps are kept. A
 * separate helper turns each map value into a string.
 */
package mivevan.android.appcompat.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConvertUtils {
    /**
     * Values are copied exactly as bundle.get returns them. A null bundle gives an empty object.
     */
    public static JSONObject convertBundleToMap(Bundle bundle) {
        JSONObject result = new JSONObject();
        if (null != bundle) {
            for (String key : bundle.keySet()) {
                result.put(key, bundle.get(key));
            }
        }
        return result;
    }

    public static Bundle convertMapToBundle(Map<String, ?> stringObjectMap) {
        Bundle result = new Bundle();

        if (null != stringObjectMap) {

            for (Map.Entry<String, ?> entry : stringObjectMap.entrySet()) {
                putValue(result, entry.getKey(), entry.getValue(), false);
            }
        }

        return result;
    }

    /**
     * Same as convertMapToBundle, except that nested maps are stored as a serializable JSONObject
     * instead of JSON text.
     */
    public static Bundle convertMapToBundleFix(Map<String, ?> stringObjectMap) {
        Bundle result = new Bundle();

        if (null != stringObjectMap) {

            for (Map.Entry<String, ?> entry : stringObjectMap.entrySet()) {
                putValue(result, entry.getKey(), entry.getValue(), true);
            }
        }

        return result;
    }

    public static String convertObjectToString(Object object) {
        if (object == null) {
            return "";
        } else {
            return object.toString();
        }
    }

    /**
     * A null map gives null. Null values become "", and entries with a null key are dropped.
     */
    public static Map<String, String> convertObjectMapToStringMap(
            Map<String, Object> objectMap) {
        if (objectMap == null)
            return null;
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            String key = entry.getKey();
            String value = convertObjectToString(entry.getValue());
            if (key != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    private static void putValue(Bundle b, String key, Object value,
                                 boolean jsonobject) {
        // A null value is skipped, so its key is absent from the Bundle.
        if (null == value) {
            return;
        }

        if (value instanceof String) {
            mapString2Object(key, (String) value, b);
        } else if (value instanceof Integer) {
            b.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            b.putBoolean(key, (boolean) value);
        } else if (value instanceof Long) {
            b.putLong(key, (long) value);
        } else if (value instanceof Double) {
            b.putDouble(key, (double) value);
        } else if (value instanceof Short) {
            b.putShort(key, (short) value);
        } else if (value instanceof Float) {
            b.putFloat(key, (float) value);
        } else if (value instanceof Map) {
            if (jsonobject) {
                b.putSerializable(key, new JSONObject((Map) value));
            } else {
                mapString2Object(key, JSON.toJSONString(value), b);
            }
        } else if (value instanceof Serializable) {
            b.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            b.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            b.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            b.putIntArray(key, (int[]) value);
        } else {
            // Any other type is stored as its JSON text.
            mapString2Object(key, JSON.toJSONString(value), b);
        }
    }

    private static void mapString2Object(String key, String value, Bundle b) {
        b.putString(key, value);
    }
}
