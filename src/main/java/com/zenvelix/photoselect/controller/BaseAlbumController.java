/*
 * Declares the album-source contract: each implementation answers its media queries through the
 * ContentResolver captured at construction, and callers choose among photo lists, album summaries
 * and media-info views.
 */
package com.zenvelix.photoselect.controller;

import android.content.ContentResolver;
import android.content.Context;

import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

public abstract class BaseAlbumController {

    /**
     * Shared by every subclass query; set once from the supplied context.
     */
    public ContentResolver resolver;

    public BaseAlbumController(Context context){
        resolver = context.getContentResolver();
    }

    /**
     * 返回设备当前所有全部图片
     */
    public abstract List<PhotoModel> getCurrent();

    /**
     * 返回当前设备所有相册
     */
    public abstract List<AlbumModel> getAlbums();

    /**
     * 返回当前设备指定相册图片
     */
    public abstract List<PhotoModel> getAlbum(String albumName);

    /**
     * Media-info view of one album, selected by name.
     */
    public abstract List<MediaInfo> getAlbumMediaInfo(String albumName);

    public abstract List<MediaInfo> getCurrentMediaInfo();

    public abstract AlbumMediaInfo getCurrentCityMediaInfo();
}
