/*
 * Reads video rows from the external MediaStore and maps them to the same picker models as the
 * image controller: PhotoModel lists, AlbumModel summaries with thumbnail covers, and MediaInfo
 * records typed MEDIA_VIDEO. Several projections use Images column constants, which name the same
 * shared media columns as their Video counterparts, so the queries still read the video table.
 * Each cursor is walked from the last row back to the first, giving newest-first order where
 * DATE_ADDED is the sort key, and no size filter is applied to videos. Album covers come from
 * getThumbnailsBaseId, which needs the context held in mContext.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.AlbumModel;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaConstant;
import mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频相册列表获取
 */
public class VideoAlbumController extends BaseAlbumController {
    private final static String TAG = "VideoAlbumController";
    /**
     * Read only by getThumbnailsBaseId, which returns null for every cover if this is null.
     */
    private Context mContext;

    public VideoAlbumController(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Lists every external video as a PhotoModel with path, latitude, longitude and DATE_ADDED
     * strings; no row is skipped for size, so a zero-byte video is still listed.
     */
    @Override
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images
                            .Media.SIZE, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE}, null,
                    null, MediaStore.Images.Media.DATE_ADDED);
            // A cursor with no rows yields an empty list rather than null.
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<PhotoModel> list = new ArrayList<PhotoModel>();
            // The emptiness test left the cursor on the first row, so it is moved to the end
            // before the backward walk.
            cursor.moveToLast();
            do {
                PhotoModel model = new PhotoModel();
                model.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                model.setPhotoTime(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                list.add(model);
            } while (cursor.moveToPrevious());//向上游标移动
            cursor.close();
            return list;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds the video album list: an all-videos entry followed by one entry per bucket name, in
     * order of first appearance while walking backwards, each with a thumbnail path as its cover.
     */
    @Override
    public List<AlbumModel> getAlbums() {
        Cursor cursor = null;
        MediaMetadataRetriever media = null;
        try {
            List<AlbumModel> list = new ArrayList<AlbumModel>();
            Map<String, AlbumModel> map = new HashMap<String, AlbumModel>();
            AlbumModel model;
            // No sort order is given, so the choice of the last row, and with it the all-videos
            // cover, follows the provider's default order.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE},
                    null, null, null);
            media = new MediaMetadataRetriever();
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            cursor.moveToLast();
            // The all-videos cover is the thumbnail found for the last row's _ID.
            int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String cover = getThumbnailsBaseId(videoId);
            model = new AlbumModel("所有视频", 0, cover, true);
            list.add(model);

            // Every row counts, so the all-videos total equals the number of rows and also the sum
            // of the bucket counts.
            do {
                model.increaseCount();
                String albumKey = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Repeated bucket names share one AlbumModel, and the first video met for a bucket
                // supplies its cover. Each new bucket costs one getThumbnailsBaseId call, which
                // makes two further resolver calls.
                if (map.keySet().contains(albumKey)) {
                    map.get(albumKey).increaseCount();
                } else {
                    int videoId1 = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String cover1 = getThumbnailsBaseId(videoId1);
                    AlbumModel albumModel = new AlbumModel(albumKey, 1, cover1);
                    map.put(albumKey, albumModel);
                    list.add(albumModel);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            // A release failure is only logged, so the built list is still returned.
            try {
                media.release();
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "release media error", e);
            }
            return list;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (media != null) {
                try {
                    media.release();
                } catch (Exception exception) {
                    UniApi.getLogger().e(TAG, "release media error", exception);
                }
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the videos of one bucket, newest first, matching BUCKET_DISPLAY_NAME against id as a
     * bound argument; a bucket with no rows gives an empty list and a failure gives null.
     */
    @Override
    public List<PhotoModel> getAlbum(String id) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{id},
                    MediaStore.Images.Media.DATE_ADDED);
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<PhotoModel> list = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
                PhotoModel model = new PhotoModel();
                model.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                model.setPhotoTime(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                list.add(model);
            } while (cursor.moveToPrevious());//向上游标移动
            cursor.close();
            return list;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    @Override
    public List<MediaInfo> getAlbumMediaInfo(String id) {
        Cursor cursor = null;
        MediaMetadataRetriever media = null;
        try {
            Uri url;
            // On Q and later the collection URI is taken by the external volume name; earlier
            // releases use the fixed EXTERNAL_CONTENT_URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                url = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                url = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            cursor = resolver.query(url,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{id},
                    MediaStore.Images.Media.DATE_ADDED);
            media = new MediaMetadataRetriever();
            // Here the emptiness test guards the whole loop: when no row matches, control reaches
            // the close after this block and an empty list is returned.
            if (cursor != null && cursor.moveToNext()) {
                List<MediaInfo> list = new ArrayList<MediaInfo>();
                cursor.moveToLast();
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String originalPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                    String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                    // DURATION is read as an int (milliseconds in MediaStore) and SIZE as a long
                    // byte count.
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    MediaInfo model = new MediaInfo();
                    model.setMediaType(MediaConstant.MEDIA_VIDEO);
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; //视频文件读取
                    if (!TextUtils.isEmpty(originalPath)) { //可以获取到地址，则直接展示地址
                        model.setVideoURL(originalPath);
                    } else { //否则需要根据id获取地址
                        model.setVideoURL(ContentUris.withAppendedId(uri, _id).toString());
                    }
                    model.setVideoId(_id);
                    model.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    model.setDuration(duration);
                    model.setSize(size);
                    // Coordinates are packed by getGpsInfo as the raw strings read from the
                    // cursor.
                    model.setGps_info(getGpsInfo(latitude, longitude));
                    list.add(model);
                } while (cursor.moveToPrevious());
                cursor.close();
                try {
                    media.release();
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, "release media error", e);
                }
                return list;
            }
            cursor.close();
            return new ArrayList<MediaInfo>();
        } catch (Exception e) {

            // Any failure closes the cursor, releases the retriever and returns null.
            if (cursor != null) {
                cursor.close();
            }
            if (null != media) {
                try {
                    media.release();
                } catch (Exception exception) {
                    UniApi.getLogger().e(TAG, "release media error", exception);
                }
            }
            return null;
        }
    }

    /**
     * Returns the same MediaInfo records as getAlbumMediaInfo, but for every external video,
     * newest first.
     */
    @Override
    public List<MediaInfo> getCurrentMediaInfo() {
        Cursor cursor = null;
        MediaMetadataRetriever media = null;
        Uri url;
        // The collection URI is chosen before the try, so the catch below covers only the query
        // and the reading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            url = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            url = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        try {
            cursor = resolver.query(url, new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE},
                    null, null,
                    MediaStore.Images.Media.DATE_ADDED);
            // A cursor with no rows yields an empty list; here the retriever has not been created
            // yet, so nothing needs releasing.
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<MediaInfo> list = new ArrayList<MediaInfo>();
            cursor.moveToLast();
            // The retriever is created only after the cursor has been positioned, and it is
            // released after the loop.
            media = new MediaMetadataRetriever();
            do {
                int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String originalPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                MediaInfo model = new MediaInfo();
                model.setMediaType(MediaConstant.MEDIA_VIDEO);
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; //视频文件读取
                if (!TextUtils.isEmpty(originalPath)) { //可以获取到地址，则直接展示地址
                    model.setVideoURL(originalPath);
                } else { //否则需要根据id获取地址
                    model.setVideoURL(ContentUris.withAppendedId(uri, _id).toString());
                }
                model.setVideoId(_id);
                model.setGps_info(getGpsInfo(latitude, longitude));
                model.setDuration(duration);
                model.setSize(size);
                model.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                list.add(model);
            } while (cursor.moveToPrevious());//向上游标移动
            cursor.close();
            // A release failure is only logged, so the built list is still returned.
            try {
                media.release();
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "release media error", e);
            }
            return list;
        } catch (Exception e) {
            // On failure the cursor is closed and the retriever released if it exists, then null
            // is returned.
            if (cursor != null) {
                cursor.close();
            }
            if (null != media) {
                try {
                    media.release();
                } catch (Exception exception) {
                    UniApi.getLogger().e(TAG, "release media error", exception);
                }
            }
            return null;
        }
    }

    //根据原始的视频id，获取视频缩略图封面的路径
    private String getThumbnailsBaseId(int videoId) {
        // Returns the thumbnail file path for a video id: null when there is no context, the DATA
        // of the first thumbnail row for that VIDEO_ID, or an empty string when there is none.
        if (mContext == null) {
            return null;
        }
        //获取ContentResolver
        ContentResolver testcr = mContext.getContentResolver();
        //根据video的ID获取对应的Thumbnails
        MediaStore.Video.Thumbnails.getThumbnail(testcr, videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

        // The bitmap from the getThumbnail call above is discarded; that call blocks until a
        // thumbnail exists for the id, so the query below can find a row.
        String[] thumbColumns = new String[]{
                MediaStore.Video.Thumbnails._ID,
                MediaStore.Video.Thumbnails.DATA
        };
        // VIDEO_ID is bound as the string form of the int id, so 17 becomes "17".
        Cursor thumbCursor = testcr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{"" + videoId}, null);
        try {
            // Only the first matching thumbnail row is used.
            if (thumbCursor.moveToNext()) {
                return thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        } finally {
            // The finally block closes the thumbnail cursor on both the early return and the
            // fall-through.
            thumbCursor.close();
        }
        return "";
    }

    /**
     * Appends the row's _ID to the external video URI and logs the result under the literal tag
     * "AlbumController".
     */
    private Uri getUriString(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        UniApi.getLogger().i("AlbumController", "uri is :" + uri.toString());
        return uri;
    }

    /**
     * Puts both coordinate strings into a map under the keys latitude and longitude and serialises
     * it with fastjson, keeping the values as strings.
     */
    private String getGpsInfo(String latitude, String langitude) {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", latitude);
        map.put("longitude", langitude);
        return JSONObject.toJSONString(map);
    }
}
