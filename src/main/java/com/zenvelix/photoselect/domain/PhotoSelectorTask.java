/*
 * Base for queued media-loading tasks: the constructor picks the controller that subclasses query
 * in start. The video media type selects VideoAlbumController; any other value, null included,
 * selects AlbumController.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;

import com.zenvelix.photoselect.controller.AlbumController;
import com.zenvelix.photoselect.controller.BaseAlbumController;
import com.zenvelix.photoselect.controller.VideoAlbumController;
import com.zenvelix.photoselect.util.MediaConstant;

public abstract class PhotoSelectorTask {
    BaseAlbumController albumController;

    public PhotoSelectorTask(Context context, String mediaType) {
        if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            albumController = new VideoAlbumController(context);
        } else {
            albumController = new AlbumController(context);
        }
    }

    public abstract void start();
}
