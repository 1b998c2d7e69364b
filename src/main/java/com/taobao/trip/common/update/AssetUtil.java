/*
 * Copies single files or whole directory trees from the app's bundled assets onto the file system,
 * and offers helpers to open, list and test asset paths. Both copyResource overloads prepare the
 * target's parent directory and then hand off to doCopyResource. That method asks isDirectory
 * whether the path lists any children, then walks the tree with copyDirectoryFromAsset or copies
 * one entry with copyFileFromAsset. Every failure is logged as a warning and returned as false or
 * null rather than thrown.
 */
package com.taobao.trip.common.update;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    private final static String TAG = AssetUtil.class.getSimpleName();

    /**
     * The result of mkdirs is not checked here, so a parent that cannot be created only shows up
     * later as a failed copy.
     */
    public static boolean copyResource(String inName, String outName) {

        File file = new File(outName);
        if (null != file.getParentFile() && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return doCopyResource(inName, file);
    }

    /**
     * Unlike the String overload, this one returns false at once when the parent directory is
     * missing and cannot be created.
     */
    public static boolean copyResource(String inName, File outFile) {
        if (!outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()) {
            return false;
        }
        return doCopyResource(inName, outFile);
    }

    /**
     * Returns an open stream that the caller must close, or null when the asset cannot be opened.
     */
    public static InputStream getInputStream(String fileName) {
        AssetManager assets = getAssetManager();
        InputStream is = null;
        try {
            is = assets.open(fileName);
        } catch (FileNotFoundException e) {
            UniApi.getLogger().w(TAG, e.toString());
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
        }
        return is;
    }

    /**
     * Uses the application context of the static Application, and falls back to its base context
     * when that is null.
     */
    public static AssetManager getAssetManager() {

        Application appContext = StaticContext.application();
        Context context = appContext.getApplicationContext();
        AssetManager assets = ((context != null) ? context : appContext.getBaseContext()).getAssets();

        return assets;
    }

    /**
     * An asset counts as a directory only if listing it yields at least one name, so an empty
     * directory, a plain file and a missing path all give false.
     */
    private static boolean isDirectory(String path) {
        String[] list = null;
        AssetManager assets = getAssetManager();
        try {
            list = assets.list(path);
        } catch (FileNotFoundException e) {
            UniApi.getLogger().w(TAG, e.toString());
            return false; // means no such directory
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
            return false;
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
            return false;
        }
        boolean result = (list.length > 0);
        return result;
    }

    /**
     * Checks existence by actually opening the asset and closing it again; any exception,
     * including a missing asset, yields false.
     */
    public static boolean isFileExists(String path) {
        AssetManager assets = getAssetManager();
        try {
            InputStream is = assets.open(path);
            if (is != null) {
                closeInputStream(is);
                return true;
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
        }
        return false;
    }

    /**
     * A missing inName is classed as a file here, so it fails later in copyFileFromAsset when the
     * stream cannot be opened.
     */
    private static boolean doCopyResource(String inName, File outFile) {
        boolean result = isDirectory(inName);

        return result ? copyDirectoryFromAsset(inName, outFile) : copyFileFromAsset(inName, outFile);
    }

    /**
     * Copies depth first and stops at the first child that fails, leaving already copied children
     * in place. For example, for "web" holding "js/app.js" it recurses into outDir/js and copies
     * "web/js/app.js" to outDir/js/app.js.
     */
    private static boolean copyDirectoryFromAsset(String inName, File outDir) {
        if (!outDir.exists() && !outDir.mkdir()) {
            return false;
        }

        String[] files = null;
        AssetManager assets = getAssetManager();

        try {
            files = assets.list(inName);
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
            return false;
        }
        for (String assetName : files) {
            String name = inName + File.separator + assetName;
            File outFile = new File(outDir, assetName);
            if (isDirectory(name)) {
                if (!copyDirectoryFromAsset(name, outFile)) {
                    return false;
                }
            } else {
                if (!copyFileFromAsset(name, outFile)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any existing target is deleted and an empty one is created before the asset is opened. If
     * writing fails, the stream is closed and the partial file is removed.
     */
    public static boolean copyFileFromAsset(String assetName, File toFile) {

        if (toFile.exists() && !toFile.delete()) {
            return false;
        }
        try {
            if (!toFile.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
            return false;
        }

        InputStream is = getInputStream(assetName);
        if (is == null) {
            return false;
        }
        try {
            writeIsToFile(is, toFile);
        } catch (IOException e) {
            closeInputStream(is);
            // delete the fail copy file
            toFile.delete();
            UniApi.getLogger().w(TAG, e.toString());
            return false;
        }
        closeInputStream(is);
        return true;
    }

    /**
     * Copies in 1024-byte chunks until read returns zero or -1; the input stream is left open for
     * the caller.
     */
    private static void writeIsToFile(InputStream is, File toFile) throws IOException {
        byte[] bytes = new byte[1024];
        int len;
        FileOutputStream fos = new FileOutputStream(toFile);
        while ((len = is.read(bytes)) > 0) {
            fos.write(bytes, 0, len);
        }
        fos.flush();
        fos.close();
    }

    private static void closeInputStream(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
        }
    }
}
