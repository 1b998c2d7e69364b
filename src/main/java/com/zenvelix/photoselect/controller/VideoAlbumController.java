/*
 * Reads video rows from the Android media store and turns them into the selector's models: flat
 * PhotoModel lists, per-bucket AlbumModel summaries, and MediaInfo records carrying duration, size
 * and a GPS JSON string. Each query method walks its cursor from the last row back to the first,
 * so under an ascending DATE_ADDED sort the newest video comes first. Every query method returns
 * null when the resolver yields no cursor or reading throws, and an empty list when the cursor has
 * no rows. The main queries run through the inherited resolver, while the context kept here serves
 * only the thumbnail lookup.
 */
package com.zenvelix.photoselect.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAlbumController extends BaseAlbumController {
    /**
     * Kept so getThumbnailsBaseId can reach a ContentResolver; when it is null, thumbnail paths
     * come back null.
     */
    private Context mContext;

    public VideoAlbumController(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 获取最新相片，查询相册图片和查询文件夹使用均可
     */
    @Override
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        List<PhotoModel> photoList = null;
        try {
            // Sorting by DATE_ADDED with no direction is ascending, so the backward walk below
            // lists newest first, e.g. rows added at 100, 200 and 300 give a list ordered 300,
            // 200, 100.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.LATITUDE,
                            MediaStore.Video.Media.LONGITUDE}, null, null,
                    MediaStore.Video.Media.DATE_ADDED);
            if (cursor != null) {
                // moveToNext on a fresh cursor lands on the first row and is false only for an
                // empty result; the position is then moved to the last row for the backward walk.
                if (cursor.moveToNext()) {
                    photoList = new ArrayList<PhotoModel>();
                    cursor.moveToLast();
                    do {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.DATA)));
                        photoModel.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
                        photoModel.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
                        // The time is the DATE_ADDED column read as a string, which the media
                        // store records in seconds.
                        photoModel.setPhotoTime(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                        photoList.add(photoModel);

                    } while (cursor.moveToPrevious());
                    cursor.close();
                } else {
                    cursor.close();
                    // An empty store gives an empty list, distinct from the null returned when the
                    // query yields no cursor.
                    photoList = new ArrayList<>(0);
                }
            }
        } catch (Exception e) {
            // A failure while reading drops the partial list; the cursor is closed and null is
            // returned.
            if(cursor != null){
                cursor.close();
            }
            return null;
        }
        return photoList;
    }

    /**
     * 获取相册列表
     */
    @Override
    public List<AlbumModel> getAlbums() {
        Cursor cursor = null;
        List<AlbumModel> albumList = null;
        MediaMetadataRetriever retriever = null;
        try {
            albumList = new ArrayList<AlbumModel>();
            // albumMap finds an existing bucket by display name, while albumList keeps the order
            // the caller sees: the all-videos entry first, then buckets in the order their first
            // row is met during the backward walk.
            final Map<String, AlbumModel> albumMap = new HashMap<String, AlbumModel>();
            // No sort order is given, so the last row below is last in the provider's default
            // order.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE},
                    null,
                    null,
                    null);
            retriever = new MediaMetadataRetriever();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    cursor.moveToLast();
                    // The all-videos entry takes the last row's thumbnail and starts at count 0
                    // because the loop increments it once per row, this row included.
                    String path = getThumbnailsBaseId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    AlbumModel allAlbum = new AlbumModel("所有视频", 0, path, true);
                    albumList.add(allAlbum);
                    // Example: rows in buckets A, B, A read backwards give all-videos 3, A 2 and B
                    // 1, with each bucket's thumbnail taken from the first of its rows met.
                    do {
                        allAlbum.increaseCount();
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        if (albumMap.keySet().contains(displayName)) {
                            // A repeat bucket only grows its count; its thumbnail stays as set by
                            // its first row.
                            albumMap.get(displayName).increaseCount();
                        } else {
                            // A thumbnail lookup runs only for a bucket's first row met, so each
                            // bucket costs one extra query.
                            String currentPath = getThumbnailsBaseId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                            AlbumModel album = new AlbumModel(displayName, 1, currentPath);
                            albumMap.put(displayName, album);
                            albumList.add(album);
                        }
                    } while (cursor.moveToPrevious());

                    cursor.close();
                    release(retriever);
                } else {
                    cursor.close();
                    return new ArrayList<AlbumModel>(0);
                }
            } else {
                // A null cursor returns null, unlike an empty cursor, which returns an empty list.
                release(retriever);
                return null;
            }
        } catch (Exception e) {
            if(cursor != null){
                cursor.close();
            }
            if (retriever != null) {
                release(retriever);
            }
            e.printStackTrace();
            return null;
        }
        return albumList;
    }

    /**
     * queryAlbum
     */
    @Override
    public List<PhotoModel> getAlbum(final String album) {
        Cursor cursor = null;
        List<PhotoModel> photoList = null;
        try {
            // Same flow as getCurrent, limited through a bound selection argument to rows whose
            // BUCKET_DISPLAY_NAME equals the given album name.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.LATITUDE,
                            MediaStore.Video.Media.LONGITUDE}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                            + " = ?", new String[]{album},
                    MediaStore.Video.Media.DATE_ADDED);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    photoList = new ArrayList<PhotoModel>();
                    cursor.moveToLast();
                    do {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.DATA)));
                        photoModel.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
                        photoModel.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
                        photoModel.setPhotoTime(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                        photoList.add(photoModel);
                    } while (cursor.moveToPrevious());
                    cursor.close();
                } else {
                    cursor.close();
                    photoList = new ArrayList<>(0);
                }
            }
        } catch (Exception e) {
            if(cursor != null){
                cursor.close();
            }
            return null;
        }
        return photoList;
    }

    @Override
    public List<MediaInfo> getAlbumMediaInfo(String album) {
        Cursor cursor = null;
        MediaMetadataRetriever retriever = null;
        try {
            Uri uri;
            // On Android Q and later the collection URI is built from the external volume name;
            // older versions use the fixed external content URI.
            if (APILevelUtil.isOnAndroidQ()) {
                uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            // The query filters by bucket name and sorts by DATE_ADDED ascending, so the backward
            // walk below lists newest first.
            cursor = resolver.query(uri,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.LATITUDE,
                            MediaStore.Video.Media.LONGITUDE}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                            + " = ?", new String[]{album},
                    MediaStore.Video.Media.DATE_ADDED);
            retriever = new MediaMetadataRetriever();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    List<MediaInfo> mediaInfoList = new ArrayList<>();
                    MediaInfo mediaInfo;
                    cursor.moveToLast();
                    do {
                        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
                        String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
                        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        mediaInfo = new MediaInfo();
                        mediaInfo.setMediaType(MediaConstant.MEDIA_VIDEO);
                        // An empty DATA path falls back to a content URI made from the external
                        // video URI plus the row id, e.g. id 42 gives a URI ending in
                        // /video/media/42.
                        if (!TextUtils.isEmpty(videoPath)) {
                            mediaInfo.setVideoURL(videoPath);
                        } else {
                            Uri outVideoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                            mediaInfo.setVideoURL(outVideoUri.toString());
                        }
                        mediaInfo.setVideoId(mediaId);
                        mediaInfo.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                        mediaInfo.setDuration(duration);
                        mediaInfo.setSize(size);
                        // GPS becomes a JSON object string with keys latitude and longitude
                        // holding the raw column strings.
                        mediaInfo.setGps_info(getGpsInfo(latitude, longitude));
                        mediaInfoList.add(mediaInfo);
                    } while (cursor.moveToPrevious());
                    cursor.close();
                    release(retriever);
                    return mediaInfoList;
                } else {
                    cursor.close();
                    return new ArrayList<MediaInfo>(0);
                }
            }
            // Reached only when the cursor is null, so the method goes on to return null.
            release(retriever);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (retriever != null) {
                release(retriever);
            }
        }
        // Null means either no cursor or a failure while reading rows; an empty store returns an
        // empty list above.
        return null;
    }

    @Override
    public List<MediaInfo> getCurrentMediaInfo() {
        Cursor cursor = null;
        MediaMetadataRetriever retriever = null;
        try {
            Uri uri;
            if (APILevelUtil.isOnAndroidQ()) {
                uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            // Unlike getAlbumMediaInfo there is no bucket filter, so every video in the store is
            // listed, newest first after the backward walk.
            cursor = resolver.query(uri,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.LATITUDE,
                            MediaStore.Video.Media.LONGITUDE},
                    null,
                    null,
                    MediaStore.Video.Media.DATE_ADDED);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    List<MediaInfo> mediaInfoList = new ArrayList<>();
                    MediaInfo mediaInfo;
                    cursor.moveToLast();
                    // The retriever is created only once rows exist, which is why the catch block
                    // checks it for null before releasing.
                    retriever = new MediaMetadataRetriever();
                    do {
                        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
                        String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
                        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        mediaInfo = new MediaInfo();
                        mediaInfo.setMediaType(MediaConstant.MEDIA_VIDEO);
                        if (!TextUtils.isEmpty(videoPath)) {
                            mediaInfo.setVideoURL(videoPath);
                        } else {
                            Uri outVideoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                            mediaInfo.setVideoURL(outVideoUri.toString());
                        }
                        mediaInfo.setVideoId(mediaId);
                        mediaInfo.setGps_info(getGpsInfo(latitude, longitude));
                        mediaInfo.setDuration(duration);
                        mediaInfo.setSize(size);
                        mediaInfo.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                        mediaInfoList.add(mediaInfo);
                    } while (cursor.moveToPrevious());
                    cursor.close();
                    release(retriever);
                    return mediaInfoList;
                } else {
                    cursor.close();
                    return new ArrayList<MediaInfo>(0);
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (retriever != null) {
                release(retriever);
            }
        }
        return null;
    }

    /**
     * Always returns null, so a city-recent task built for video hands null to its listener.
     */
    @Override
    public AlbumMediaInfo getCurrentCityMediaInfo() {
        return null;
    }

    /**
     * Returns the DATA path of the thumbnail row linked to the video id, an empty string when no
     * such row exists, and null when no context is available.
     */
    private String getThumbnailsBaseId(int videoId) {
        if (mContext == null) {
            return null;
        }
        ContentResolver cr = mContext.getContentResolver();
        // getThumbnail creates the micro thumbnail if it does not exist yet, so the query below
        // can find its row; the returned bitmap is not kept.
        MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        String[] projection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
        Cursor cursors = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{videoId + ""}, null);
        String path = "";
        if (cursors.moveToNext()) {
            path = cursors.getString(cursors.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        cursors.close();
        return path;
    }

    /**
     * uri指向:content://media/external/video/media/5331
     */
    private Uri getUriString(Cursor cursor) {
        // The _ID column is read as a string and appended to the external video content URI; the
        // result is logged before it is returned.
        String mediaId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        Uri outVideoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
        UniApi.getLogger().i(AlbumController.class.getSimpleName(), "uri is :" + outVideoUri.toString());
        return outVideoUri;
    }

    /**
     * Values pass through unparsed, e.g. "31.2" and "121.4" become a two-key object under latitude
     * and longitude.
     */
    private String getGpsInfo(String latitude, String logitude) {
        Map<String, String> videoGpsMap = new HashMap<>();
        videoGpsMap.put("latitude", latitude);
        videoGpsMap.put("longitude", logitude);
        return JSONObject.toJSONString(videoGpsMap);
    }

    /**
     * MediaMetadataRetriever.release throws IOException on newer Android versions; a failed
     * release is only logged.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            UniApi.getLogger().e("VideoAlbumController", "release retriever error", e);
        }
    }
}
