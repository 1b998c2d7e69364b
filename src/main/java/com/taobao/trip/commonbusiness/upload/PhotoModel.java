package com.taobao.trip.commonbusiness.upload;

/**
 * A photo to upload (its path, and the URL it gets): the app's photo model, as this package's
 * upload helper names it.
 */
public class PhotoModel extends mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel {
    public PhotoModel() {
    }

    /** A photo to upload from the file at this path. */
    public PhotoModel(String originalPath) {
        // Only the source path is set here; every other field keeps the parent's default.
        setOriginalPath(originalPath);
    }
}
