package com.zenvelix.business.upload;

/**
 * A photo to upload (its path, and the URL it gets): the app's photo model, as this package's
 * upload helper names it.
 */
public class PhotoModel extends mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel {
}
