package com.zenvelix.android.so.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvelix.android.so.ZenvelixSoContext;
import com.zenvelix.android.so.fremoter.FRemoterUtils;
import com.taobao.trip.common.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Where ZenvelixSo keeps its downloaded libraries and its config: the config that ships in the
 * assets (zenvelix_so_config.json) and the newer one pushed through Orange, saved in the app's
 * files.
 */
public class FileUtils {
    private static final String TAG = "ZenvelixSo-FileUtils";
    static final String CONFIG_FILE_NAME = "zenvelix_so_config.json";

    private static Context context() {
        return ZenvelixSoContext.getContext();
    }

    /**
     * The folder downloaded libraries are stored in and loaded from.
     */
    public static File getSoLibsDir() {
        // getDir creates the folder when it is missing. It is private to the app and separate from
        // the files folder that holds the config.
        return context().getDir("zenvelix_so_libs", Context.MODE_PRIVATE);
    }

    /**
     * The downloaded library of that name.
     */
    public static File loadSoFile(String name) {
        return new File(getSoLibsDir(), name);
    }

    /**
     * The library of that name in the app's own native library folder.
     */
    public static File getNativeSoLibsDir(String name) {
        return new File(context().getApplicationInfo().nativeLibraryDir, name);
    }

    public static String getFileMD5(String path) {
        return FRemoterUtils.getFileMD5(path);
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is above "1.9"); a missing part
     * counts as 0 and an empty version is below any other. Returns below, equal or above 0.
     */
    public static int compareVersion(String v1, String v2) {
        // When a side is empty, each non-empty side counts 1: "" against "1" gives -1, and two
        // empty versions give 0.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return (TextUtils.isEmpty(v1) ? 0 : 1) - (TextUtils.isEmpty(v2) ? 0 : 1);
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "1.0" equals "1".
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number counts as 0, so "1.a" equals "1.0".
            return 0;
        }
    }

    private static File configFile() {
        return new File(context().getFilesDir(), CONFIG_FILE_NAME);
    }

    /**
     * The saved config, or "" when none was saved.
     */
    public static String readConfigFile() {
        File file = configFile();
        if (!file.exists()) {
            // A missing file and an unreadable one both give "", the same as an empty config.
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage());
            return "";
        }
    }

    public static void writeConfigFile(String config) {
        // Replaces any saved config. A failure is logged, not thrown.
        try (FileOutputStream out = new FileOutputStream(configFile())) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage());
        }
    }

    public static void deleteConfigFile() {
        File file = configFile();
        // A file that is already gone does not count as a failure.
        if (file.exists() && !file.delete()) {
            TLog.w(TAG, "cannot delete " + file);
        }
    }

    /**
     * The config that ships with the app, or "" when it can't be read.
     */
    public static String readAssetConfigFile() {
        try (InputStream in = context().getAssets().open(CONFIG_FILE_NAME)) {
            return read(in);
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage());
            return "";
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FRemoterUtils.copy(in, out);
        // UTF-8 is used on both read and write, so the saved config comes back unchanged.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
