/*
 * Computes MD5 digests rendered as hex strings and builds request signatures from them. md5ToHex
 * streams input through digest and bytesToHexString, giving lowercase hex. The map-based signers
 * use getBeforeSign to join sorted key/value pairs after a prefix, append the secret, and hash the
 * result; md5Signature yields uppercase hex and getDigest lowercase. getSign joins request fields
 * with "&", hashing the app key and post data first, then hashes the whole string. All methods are
 * static and share no state.
 */
package mivevan.android.common.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignWorker {
    private static final String SPLIT_STR = "&";
    private static final String TAG = "SignWorker";

    public static String md5ToHex(InputStream is) throws IOException {
        return digest(is, "MD5");
    }

    private static String digest(InputStream is, String algorithm) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            byte[] buffer = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1, so a zero-length read just updates
            // nothing and the loop continues.
            for (int length = is.read(buffer, 0, 1024); length > -1; length = is.read(buffer, 0, 1024)) {
                digest.update(buffer, 0, length);
            }

            return bytesToHexString(digest.digest());
        } catch (GeneralSecurityException e) {
            // Only an unknown algorithm becomes an unchecked exception; IOException from the
            // stream still propagates to the caller.
            throw new IllegalStateException("Security exception", e);
        }
    }

    public static String bytesToHexString(byte[] value) {
        StringBuilder sb = new StringBuilder("");
        if (value != null && value.length > 0) {
            for (int i = 0; i < value.length; i++) {
                // Masking with 255 turns the signed byte into 0..255, so -1 becomes "ff", and 0x0a
                // becomes "a", which is then padded to "0a".
                String hex = Integer.toHexString(value[i] & 255);
                if (hex.length() < 2) {
                    sb.append(0);
                }

                sb.append(hex);
            }

            return sb.toString();
        } else {
            // A null or empty array yields null rather than an empty string.
            return null;
        }
    }

    public static String md5Signature(TreeMap<String, String> map, String key, boolean useKey) {
        // With useKey false the prefix is empty and no suffix is added, so only the sorted pairs
        // are hashed. A null map returns null.
        StringBuffer sb = getBeforeSign(map, new StringBuffer(useKey ? key : ""));
        if (sb == null) {
            return null;
        } else {
            if (useKey) {
                sb.append(key);
            }

            return md5Signature(sb.toString());
        }
    }

    public static String md5Signature(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Any failure, including a null content string, is swallowed and reported as null.
            byte[] md5Bytes = md5.digest(content.getBytes("utf-8"));
            return byte2hex(md5Bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDigest(Map<String, String> parameters, String appSecret) {
        // The secret wraps the pairs at both ends: for {b=2, a=1} and secret "s" the hashed text
        // is "sa1b2s".
        StringBuffer sb = getBeforeSign(parameters, new StringBuffer(appSecret));
        if (sb == null) {
            return null;
        } else {
            sb.append(appSecret);

            try {
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                byte[] bytes = messagedigest.digest(sb.toString().getBytes("utf-8"));
                return hex16String(bytes);
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static String hex16String(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        byte[] data = bytes;
        int length = bytes.length;

        for (int i = 0; i < length; ++i) {
            byte b = data[i];
            // Values below 16 get a leading zero so every byte always takes two characters.
            if ((b & 255) < 16) {
                sb.append("0");
            }

            sb.append(Long.toString((long) (b & 255), 16));
        }

        return sb.toString();
    }

    private static String byte2hex(byte[] bytes) {
        StringBuffer sign = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                sign.append("0");
                sign.append(hex);
            } else {
                sign.append(hex);
            }
        }

        // Uppercase, unlike bytesToHexString and hex16String, which produce lowercase hex.
        return sign.toString().toUpperCase();
    }

    private static StringBuffer getBeforeSign(Map<String, String> params, StringBuffer oriStr) {
        if (params == null) {
            return null;
        } else {
            // sort the keys before concatenating
            Map<String, String> treeMap = new TreeMap();
            treeMap.putAll(params);
            Iterator<String> iterator = treeMap.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Keys come from the sorted copy but values are read from the original map. Pairs
                // are appended with no separators, so {a=1} gives "a1".
                oriStr.append(key).append(params.get(key));
            }

            return oriStr;
        }
    }

    public static final String getSign(String appKey, String appSecret, String api, String version, String imei, String imsi, String postData, String timeStamp, String ecode) {
        String sign = null;

        try {
            String authKey = md5ToHex(new ByteArrayInputStream(appKey.getBytes("UTF-8")));
            StringBuffer buffer = new StringBuffer();
            // The ecode segment and its separator are present only when ecode is non-null.
            if (ecode != null) {
                buffer.append(ecode).append("&");
            }

            buffer.append(appSecret);
            buffer.append("&").append(authKey);
            buffer.append("&").append(api);
            buffer.append("&").append(version);
            buffer.append("&").append(imei);
            buffer.append("&").append(imsi);
            buffer.append("&");

            // Null post data is treated as empty, so an MD5 of the empty input still fills its
            // slot.
            if (postData == null) {
                postData = "";
            }

            buffer.append(md5ToHex(new ByteArrayInputStream(postData.getBytes("UTF-8"))));
            buffer.append("&").append(timeStamp);
            // StringBuffer appends a null field as "null". A null appKey throws inside the try, so
            // it is reported as a null result.
            sign = md5ToHex(new ByteArrayInputStream(buffer.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }

        return sign;
    }

    public static final String getSign(String mtopAppSecret, HashMap<String, String> params) {
        try {
            String appKey = params.get("appKey");
            String appSecret = params.get("appSecret");
            // Writes the fallback secret into the caller's map, so the map is changed after this
            // call.
            if (TextUtils.isEmpty(appSecret)) {
                params.put("appSecret", mtopAppSecret);
                appSecret = mtopAppSecret;
            }

            // Field values are read from the map keys "api", "v", "imei", "imsi", "data", "t" and
            // "ecode".
            return getSign(appKey, appSecret, params.get("api"), params.get("v"), params.get("imei"), params.get("imsi"), params.get("data"), params.get("t"), params.get("ecode"));
        } catch (Exception e) {
            return null;
        }
    }
}
