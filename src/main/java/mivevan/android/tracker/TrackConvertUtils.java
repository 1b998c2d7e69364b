/*
 * Converts tracking arguments from Bundles, string maps, "key=value" strings and Properties into
 * string maps with UTF-8 URL-encoded values. The encoding paths go through the two-argument
 * convertToUTF8. It leaves values under the key gokey untouched and skips values that hasEncode
 * judges already encoded, using the dontNeedEncoding set and a percent-escape check.
 * convertToEncodedMapInH5 goes the other way and URL-decodes values. The remaining helpers turn
 * objects into strings and maps into Bundles.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.getit.GetIt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TrackConvertUtils {

    /**
     * Set bits mark ASCII letters, digits and the characters + - _ . * %. hasEncode treats any
     * other character as a sign that the value still needs encoding.
     */
    static BitSet dontNeedEncoding;

    static {
        /* The list of characters that are not encoded .. */
        dontNeedEncoding = new BitSet(128);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            dontNeedEncoding.set(i);
        }
        dontNeedEncoding.set('+');
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('_');
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('*');
        dontNeedEncoding.set('%');
    }

    /**
     * Returns true only when every character is in dontNeedEncoding and each checked '%' is
     * followed by two hex digits. Example: "a%2Fb" gives true, and "a b" gives false because of
     * the space. Null, empty and all-space strings return false.
     */
    public static boolean hasEncode(String value) {
        if (value == null || value.trim().length() <= 0) {
            return false;
        }

        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (dontNeedEncoding.get(ch)) {
                if (ch == '%' && (i + 2 < value.length())) {
                    char h1 = value.charAt(++i);
                    char h2 = value.charAt(++i);
                    if (isDigit16Char(h1) && isDigit16Char(h2)) {
                        continue;
                    }

                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null or empty Bundle. Keys that are empty, or whose next() throws, are
     * skipped, and a "ut-map" entry with a non-null value is dropped. A non-null value is
     * stringified and kept only if non-empty. It is URL-encoded when ConfigCenter is available and
     * its trip-usertrack switch encode_2001args is true, which is also the default.
     */
    public static Map<String, String> convertToUrlEncodedMap(Bundle unEncodedMap) {
        if (unEncodedMap != null && unEncodedMap.size() > 0) {
            Iterator<String> iterator = unEncodedMap.keySet().iterator();
            Map<String, String> encodedMap = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key;
                try {
                    key = iterator.next();
                } catch (Throwable e) {
                    continue;
                }
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                if (unEncodedMap.get(key) != null) {
                    if (key.equals("ut-map")) {
                        continue;
                    }

                    String value = convertObjectToString(unEncodedMap.get(key));
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    	ConfigCenter mConfigDataCenter = GetIt.get(ConfigCenter.class);
    					/**
    					 * 2001 上报 Bundle 转 Map 时，按配置决定是否转码
    					 */
    					if (mConfigDataCenter != null &&
    							mConfigDataCenter.getBoolean("trip-usertrack", "encode_2001args", true)) {
    						value = convertToUTF8(key, value);
    					}

                        encodedMap.put(key, value);
                    }
                } else {
                    // A null value is stored as two spaces rather than skipped, so the key still
                    // appears in the result.
                    encodedMap.put(key, "  ");
                }
            }

            return encodedMap;
        } else {
            return null;
        }
    }


    public static Map<String, String> convertToUrlEncodedMap(Map<String, String> unEncodedMap) {
        return convertToUrlEncodedMap(true, unEncodedMap);
    }

    /**
     * When encoding is off, or the map is null or empty, the same map instance is returned, not a
     * copy. Otherwise a new HashMap holds each non-empty key with its value passed through
     * convertToUTF8, which turns null or empty values into "".
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean isNeedEncode, Map<String, String> unEncodedMap) {
        if (!isNeedEncode) {
            return unEncodedMap;
        }
        if (unEncodedMap != null && unEncodedMap.size() > 0) {
            Iterator<String> iterator = unEncodedMap.keySet().iterator();
            Map<String, String> encodedMap = new HashMap<String, String>();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                encodedMap.put(key, isNeedEncode ? convertToUTF8(key, unEncodedMap.get(key)) : unEncodedMap.get(key));
            }

            return encodedMap;
        } else {
            return unEncodedMap;
        }
    }
    
    public static Map<String, String> convertToUrlEncodedMap(String... args) {
        return convertToUrlEncodedMap(true, args);
    }

    /**
     * Each argument is split at its first '=', so "a=b=c" gives key "a" and value "b=c", which is
     * encoded to "b%3Dc" because '=' is not in dontNeedEncoding. Arguments without '=' or with an
     * empty key are skipped, and a later duplicate key overwrites an earlier one. Returns null
     * only for null or zero arguments.
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean isNeedEncode, String... args) {
        if (args == null || args.length == 0) {
            return null;
        }

        Map<String, String> result = new HashMap<String, String>();
        int size = args.length;
        for (int i = 0; i < size; i++) {
            String arg = args[i];
            if (!TextUtils.isEmpty(arg)) {
                int idx = arg.indexOf("=");
                if (idx >= 0) {
                    String key = arg.substring(0, idx);
                    if (!TextUtils.isEmpty(key)) {
                        String value = isNeedEncode ? convertToUTF8(key, arg.substring(idx + 1)) : arg.substring(idx + 1);
                        result.put(key, value);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Only String keys are used. The value is encoded before the emptiness check, and
     * convertToUTF8 returns "" for empty values, so such entries are dropped whether or not
     * encoding is on.
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean isNeedEncode, Properties properties) {
        if (properties == null) {
            return null;
        }

        HashMap<String, String> result = new HashMap<String, String>();
        Set<Object> keys = properties.keySet();
        Iterator<Object> iter = keys.iterator();
        while (iter.hasNext()) {
            Object keyObj = iter.next();
            if (keyObj instanceof String) {
                String key = convertObjectToString(keyObj);
                String value =  convertObjectToString(properties.get(keyObj));
                if (isNeedEncode) {
                    value = convertToUTF8(key, value);
                }
                
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    result.put(key, value);
                }
            }
        }

        return result;
    }

    /**
     * Each value is URL-decoded as UTF-8. If decoding throws, for example on a malformed '%'
     * escape, the undecoded string is kept. Empty keys are skipped and null values become "".
     */
    public static Map<String, String> convertToEncodedMapInH5(Map<String, String> unencodedMap) {

        if (null == unencodedMap) {
            return null;
        }
        Map<String, String> newMap = new HashMap<String, String>();
        for (String key : unencodedMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = convertObjectToString(unencodedMap.get(key));
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {

            }

            newMap.put(key, value);
        }

        return newMap;
    }

    /**
     * Encodes unconditionally, with no gokey or already-encoded check, so "a%20b" becomes
     * "a%2520b". Empty input gives "".
     */
    public static String convertToUTF8(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            String longvalue = URLEncoder.encode(value, "UTF-8");
            return longvalue;
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
            return value;
        }
    }

    /**
     * 对 value 做 UTF-8 URL 编码；gokey 的值及已编码的值原样返回
     */
    static String convertToUTF8(String key, String value) {
        // Example: key "q" with value "a b" fails hasEncode because of the space, so URLEncoder
        // yields "a+b". Value "a%20b" passes hasEncode and is returned as it is.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return "";
        }

        if ("gokey".equals(key)) {
            return value;
        }

        boolean hasEncode = TrackConvertUtils.hasEncode(value);
        if (hasEncode) {
            return value;
        }
        try {
            String longvalue = URLEncoder.encode(value, "UTF-8");
            return longvalue;
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
            return value;
        }
    }

    public static String convertObjectToString(Object object) {
        if (object == null)
            return "";

        return object.toString();
    }

    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> map) {
        // Entries with a null key are dropped and null values become "", so the result never holds
        // a null key or value.
        if (map == null)
            return null;

        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = convertObjectToString(entry.getValue());

            if (key != null) {
                result.put(key, value);
            }
        }

        return result;

    }

    /**
     * Never returns null: a null map gives an empty Bundle, and every entry is put as a String as
     * it stands.
     */
    public static Bundle convertMapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();

        if (map == null) {
            return bundle;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        return bundle;
    }

  /**
   * Accepts only digits and uppercase A-F, so hasEncode treats a lowercase escape such as %2f as
   * not encoded.
   */
  private static boolean isDigit16Char(char c) {
    return c >= '0' && c <= '9' || c >= 'A' && c <= 'F';
  }

}
