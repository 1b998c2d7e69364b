/*
 * Abstract base for the photo picker's media sources. The constructor takes the context's
 * ContentResolver once and subclasses run all their MediaStore queries through it, producing flat
 * lists, album summaries, and lists for one album selected by its name.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.controller;

import android.content.ContentResolver;
import android.content.Context;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.AlbumModel;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel;

import java.util.List;

public abstract class BaseAlbumController {
    /**
     * Public, and assigned only in the constructor.
     */
    public ContentResolver resolver;

    public BaseAlbumController(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 获取当前图片列表
     *
     * @return 所有的图片的列表、
     */
    public abstract List<PhotoModel> getCurrent();

    /**
     * 获取相册列表
     *
     * @return 所有的相册列表、
     */
    public abstract List<AlbumModel> getAlbums();

    /**
     * 根据相册名，得到相应相册中的图片
     *
     * @param albumName 相册名称
     * @return 相册中的图片列表
     */
    public abstract List<PhotoModel> getAlbum(String albumName);

    /**
     * 根据相册名得到相册中的媒体文件列表
     *
     * @param albumName 相册名称
     * @return 相册中的媒体文件列表
     */
    public abstract List<MediaInfo> getAlbumMediaInfo(String albumName);

    /**
     * 获取所有的媒体文件列表
     *
     * @return 所有的媒体文件列表
     */
    public abstract List<MediaInfo> getCurrentMediaInfo();
}
