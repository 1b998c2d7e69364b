// Stand-in for Tencent MMKV (a key-value store in native memory-mapped files, which can't load
// here): each store is one of the app's SharedPreferences files, with typed values and per-key
// expiry kept beside them.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {

    public static final int ExpireNever = 0;

    private static final String META = "__mmkv_meta";
    private static final String AUTO_EXPIRE = "autoExpire";
    private static final String EXPIRE_ENABLED = "expireEnabled";

    private static Context sContext;
    private static String sRootDir;
    private static MMKVHandler sHandler;

    private final String mId;
    private final SharedPreferences mData;
    private final SharedPreferences mExpiry;
    private final String mFileName;

    private MMKV(String id, String fileName) {
        mId = id;
        mFileName = fileName;
        mData = sContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mExpiry = sContext.getSharedPreferences(fileName + ".expire", Context.MODE_PRIVATE);
    }

    /**
     * libLoader is ignored here, since no native library is loaded; MMKV itself uses it to load
     * its native library.
     */
    public static String initialize(Context context, String rootDir, Object libLoader, MMKVLogLevel logLevel, MMKVHandler handler) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sRootDir = rootDir;
        // The handler is only asked to take the log line below; MMKV also calls its CRC and
        // file-length methods when a store is damaged, which never happens here.
        sHandler = handler;
        if (handler != null && handler.wantLogRedirecting() && logLevel != MMKVLogLevel.LevelNone) {
            handler.mmkvLog(MMKVLogLevel.LevelInfo, "MMKV.java", 0, "initialize", "root dir: " + rootDir);
        }
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID, String rootPath) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        String root = rootPath == null ? sRootDir : rootPath;
        String name = "mmkv_" + mmapID.replace('/', '_') + "_" + Integer.toHexString(String.valueOf(root).hashCode());
        return new MMKV(mmapID, name);
    }

    public String mmapID() {
        return mId;
    }

    // ---- expiry ----

    public boolean enableAutoKeyExpire(int expireDurationInSecond) {
        mExpiry.edit().putBoolean(META + EXPIRE_ENABLED, true).putInt(META + AUTO_EXPIRE, expireDurationInSecond).commit();
        return true;
    }

    public boolean disableAutoKeyExpire() {
        mExpiry.edit().putBoolean(META + EXPIRE_ENABLED, false).remove(META + AUTO_EXPIRE).commit();
        return true;
    }

    public boolean isExpirationEnabled() {
        return mExpiry.getBoolean(META + EXPIRE_ENABLED, false);
    }

    private void setExpiry(SharedPreferences.Editor expiry, String key, int durationInSecond) {
        if (durationInSecond > 0) {
            expiry.putLong(key, System.currentTimeMillis() + durationInSecond * 1000L);
        } else {
            expiry.remove(key);
        }
    }

    private boolean write(String key, String encoded, Integer durationInSecond) {
        SharedPreferences.Editor data = mData.edit();
        if (encoded == null) {
            data.remove(key);
        } else {
            data.putString(key, encoded);
        }
        SharedPreferences.Editor expiry = mExpiry.edit();
        if (durationInSecond != null) {
            setExpiry(expiry, key, durationInSecond);
        } else if (isExpirationEnabled()) {
            setExpiry(expiry, key, mExpiry.getInt(META + AUTO_EXPIRE, ExpireNever));
        } else {
            expiry.remove(key);
        }
        expiry.commit();
        return data.commit();
    }

    /**
     * The stored text of a live key, or null; an expired key is removed here.
     */
    private String read(String key) {
        long expireAt = mExpiry.getLong(key, 0L);
        if (expireAt > 0 && expireAt <= System.currentTimeMillis()) {
            removeValueForKey(key);
            return null;
        }
        return mData.getString(key, null);
    }

    // ---- encode: each value is kept as text with a one-letter type mark ----

    public boolean encode(String key, boolean value) {
        return write(key, "b:" + value, null);
    }

    public boolean encode(String key, boolean value, int expireDurationInSecond) {
        return write(key, "b:" + value, expireDurationInSecond);
    }

    public boolean encode(String key, double value) {
        return write(key, "d:" + value, null);
    }

    public boolean encode(String key, double value, int expireDurationInSecond) {
        return write(key, "d:" + value, expireDurationInSecond);
    }

    public boolean encode(String key, long value) {
        return write(key, "l:" + value, null);
    }

    public boolean encode(String key, long value, int expireDurationInSecond) {
        return write(key, "l:" + value, expireDurationInSecond);
    }

    public boolean encode(String key, String value) {
        return write(key, value == null ? null : "s:" + value, null);
    }

    public boolean encode(String key, String value, int expireDurationInSecond) {
        return write(key, value == null ? null : "s:" + value, expireDurationInSecond);
    }

    public boolean encode(String key, byte[] value) {
        return write(key, value == null ? null : "y:" + Base64.encodeToString(value, Base64.NO_WRAP), null);
    }

    public boolean encode(String key, byte[] value, int expireDurationInSecond) {
        return write(key, value == null ? null : "y:" + Base64.encodeToString(value, Base64.NO_WRAP), expireDurationInSecond);
    }

    public boolean encode(String key, Set<String> value) {
        return write(key, value == null ? null : "t:" + new JSONArray(value), null);
    }

    public boolean encode(String key, Set<String> value, int expireDurationInSecond) {
        return write(key, value == null ? null : "t:" + new JSONArray(value), expireDurationInSecond);
    }

    // ---- decode: a missing key or a value of another type gives the default ----

    private String typed(String key, char type) {
        String s = read(key);
        if (s == null || s.length() < 2 || s.charAt(0) != type || s.charAt(1) != ':') {
            return null;
        }
        return s.substring(2);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String s = typed(key, 'b');
        return s == null ? defaultValue : Boolean.parseBoolean(s);
    }

    public double decodeDouble(String key, double defaultValue) {
        String s = typed(key, 'd');
        try {
            return s == null ? defaultValue : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        String s = typed(key, 'l');
        try {
            return s == null ? defaultValue : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String decodeString(String key, String defaultValue) {
        String s = typed(key, 's');
        return s == null ? defaultValue : s;
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        String s = typed(key, 'y');
        try {
            return s == null ? defaultValue : Base64.decode(s, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        String s = typed(key, 't');
        if (s == null) {
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(s);
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
            return set;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // ---- keys ----

    public boolean containsKey(String key) {
        return read(key) != null;
    }

    public void removeValueForKey(String key) {
        mData.edit().remove(key).commit();
        mExpiry.edit().remove(key).commit();
    }

    public void clearAll() {
        mData.edit().clear().commit();
        boolean enabled = isExpirationEnabled();
        int auto = mExpiry.getInt(META + AUTO_EXPIRE, ExpireNever);
        SharedPreferences.Editor expiry = mExpiry.edit().clear();
        if (enabled) {
            expiry.putBoolean(META + EXPIRE_ENABLED, true).putInt(META + AUTO_EXPIRE, auto);
        }
        expiry.commit();
    }

    public String[] allKeys() {
        Set<String> live = new HashSet<>();
        for (String key : new HashSet<>(mData.getAll().keySet())) {
            if (read(key) != null) {
                live.add(key);
            }
        }
        return live.toArray(new String[0]);
    }

    /**
     * Copies every entry of the given preferences, keeping each value's type.
     */
    @SuppressWarnings("unchecked")
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        int count = 0;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object v = entry.getValue();
            String key = entry.getKey();
            if (v instanceof Boolean) {
                encode(key, (Boolean) v);
            } else if (v instanceof Integer || v instanceof Long) {
                encode(key, ((Number) v).longValue());
            } else if (v instanceof Float || v instanceof Double) {
                encode(key, ((Number) v).doubleValue());
            } else if (v instanceof String) {
                encode(key, (String) v);
            } else if (v instanceof Set) {
                encode(key, (Set<String>) v);
            } else {
                continue;
            }
            count++;
        }
        return count;
    }

    // ---- size ----

    /**
     * The bytes the stored values take.
     */
    public long actualSize() {
        // Counts characters of keys and stored text, type marks included, not the used bytes of a
        // mapped file as MMKV reports.
        long size = 0;
        for (Map.Entry<String, ?> entry : mData.getAll().entrySet()) {
            size += entry.getKey().length() + String.valueOf(entry.getValue()).length();
        }
        return size;
    }

    /**
     * The size of the store's file.
     */
    public long totalSize() {
        File file = new File(sContext.getApplicationInfo().dataDir, "shared_prefs/" + mFileName + ".xml");
        return file.exists() ? file.length() : actualSize();
    }

    /**
     * The preferences file keeps no spare space, so there is nothing to give back.
     */
    public void trim() {
    }
}
