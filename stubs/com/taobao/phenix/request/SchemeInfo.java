// Stand-in for the Phenix image loader SDK (com.taobao.phenix): builds the URIs that name local images.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static final String RES_PREFIX = "res://";
    public static final String FILE_PREFIX = "file://";
    public static final String ASSET_PREFIX = "asset://";

    /** A drawable or raw resource of the app, by id. */
    public static String wrapRes(int resId) {
        return RES_PREFIX + resId;
    }

    /** A file on the device, by absolute path. */
    public static String wrapFile(String path) {
        return FILE_PREFIX + path;
    }

    /** A file in the app's assets, by path inside assets/. */
    public static String wrapAsset(String path) {
        return ASSET_PREFIX + path;
    }
}
