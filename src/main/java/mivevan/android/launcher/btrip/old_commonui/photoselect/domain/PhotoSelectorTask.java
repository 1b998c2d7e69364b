package mivevan.android.launcher.btrip.old_commonui.photoselect.domain;

import android.content.Context;

import mivevan.android.launcher.btrip.old_commonui.photoselect.controller.AlbumController;
import mivevan.android.launcher.btrip.old_commonui.photoselect.controller.BaseAlbumController;
import mivevan.android.launcher.btrip.old_commonui.photoselect.controller.VideoAlbumController;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaConstant;

/**
 * Picks the controller once, at construction: the video controller only for MEDIA_VIDEO, and the
 * photo controller for any other value, including null.
 */
public abstract class PhotoSelectorTask {
    /**
     * This is set once in the constructor. It has package access so the subclasses can run their
     * queries on it.
     */
    BaseAlbumController albumController;

    public PhotoSelectorTask(Context context, String mediaType) {
        // Comparing from the constant side keeps a null mediaType from throwing.
        if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            albumController = new VideoAlbumController(context);
        } else {
            albumController = new AlbumController(context);
        }
    }

    /**
     * This is called on the consumer thread, so implementations do their blocking query here.
     */
    public abstract void start();
}
