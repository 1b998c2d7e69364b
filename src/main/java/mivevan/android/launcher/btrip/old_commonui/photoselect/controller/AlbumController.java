/*
 * Reads image rows from the external MediaStore through the inherited content resolver and turns
 * them into picker models: flat PhotoModel lists, per-bucket AlbumModel summaries and MediaInfo
 * records. Every method moves its cursor to the last row and walks back to the first, so queries
 * sorted by DATE_ADDED come out newest first. On Android Q and later an image is referenced by the
 * content URI from getUriString; earlier releases use the raw DATA file path. A query with no rows
 * gives an empty list, while any exception closes the cursor and gives null.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.controller;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.AlbumModel;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController extends BaseAlbumController {
    /**
     * Log tag used by getUriString and by the location log line in getCurrentMediaInfo.
     */
    private static final String TAG = "AlbumController";

    public AlbumController(Context context) {
        super(context);
    }

    /**
     * Lists external images larger than 10240 bytes as PhotoModels carrying path, latitude,
     * longitude and DATE_ADDED, all read as strings.
     */
    @Override
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        try {
            // The sort is ascending by DATE_ADDED and the loop below reads it backwards, so images
            // added at 100, 200 and 300 are listed as 300, 200, 100.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE},
                    null, null, MediaStore.Images.Media.DATE_ADDED);
            // moveToNext on a fresh cursor lands on the first row and returns false only when
            // there are none, so an empty store yields an empty list rather than null.
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<PhotoModel> list = new ArrayList<PhotoModel>();
            // The emptiness test left the cursor on the first row, so it is moved to the end
            // before the backward walk.
            cursor.moveToLast();
            do {
                long photoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Strict bound: a 10240-byte image is skipped and a 10241-byte one is kept.
                if (photoSize> 1024 * 10) {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                    model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                    // DATE_ADDED is held by MediaStore as seconds since the epoch and is passed on
                    // in its string form.
                    model.setPhotoTime(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    list.add(model);
                }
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
     * Builds the album list: a synthetic all-images entry first, then one AlbumModel per bucket
     * display name, in the order buckets are first met while walking backwards.
     */
    @Override
    public List<AlbumModel> getAlbums() {
        Cursor cursor = null;
        try {
            List<AlbumModel> list = new ArrayList<AlbumModel>();
            Map<String, AlbumModel> map = new HashMap<String, AlbumModel>();
            AlbumModel model;
            // No sort order is given, so which row is last, and therefore which image becomes each
            // cover, follows the provider's default order.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.SIZE},
                    null, null, null);
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            cursor.moveToLast();
            // The all-images cover comes from the last row before any size check, so it can be an
            // image that the counts below leave out.
            Uri contentUri = getUriString(cursor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The all-images entry starts at count 0 and is the only one built with the true
                // flag; its count grows by one for each image kept in the loop.
                model = new AlbumModel("所有图片", 0, contentUri.toString(), true);
                list.add(model);
            } else {
                model = new AlbumModel("所有图片", 0, cursor.getString(cursor.getColumnIndex(
                         MediaStore.Images.Media.DATA)), true);
                list.add(model);
            }
            do {
                int photoSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Inclusive bound, read with getInt: a 10240-byte image is counted, a 10239-byte
                // one is not.
                if (photoSize >= 1024 * 10) {                //不小于10K才加载
                    // Each kept image raises the all-images total and also its own bucket's count,
                    // so the total always equals the sum of the bucket counts.
                    model.increaseCount();
                    String albumKey=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // Keying by bucket name makes repeats share one AlbumModel, and the first
                    // image met for a bucket fixes its cover. For rows A1, B1, A2 in cursor order
                    // the walk sees A2, B1, A1 and returns all-images (3), A (2, cover A2), B (1,
                    // cover B1). HashMap accepts a null key, so images without a bucket name share
                    // one entry.
                    if (map.keySet().contains(albumKey)) {
                        map.get(albumKey).increaseCount();
                    } else {
                        Uri contentUripath = getUriString(cursor);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AlbumModel albumModel = new AlbumModel(albumKey, 1, contentUripath.toString());
                            map.put(albumKey, albumModel);
                            list.add(albumModel);
                        } else {
                            AlbumModel albumModel = new AlbumModel(albumKey, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            map.put(albumKey, albumModel);
                            list.add(albumModel);
                        }
                    }
                }
            } while (cursor.moveToPrevious());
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
     * Same as getCurrent but limited to rows whose BUCKET_DISPLAY_NAME equals id, so id has to be
     * an album name as reported by getAlbums.
     */
    @Override
    public List<PhotoModel> getAlbum(String id) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{id}, MediaStore.Images.Media.DATE_ADDED);
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<PhotoModel> list = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
                long photoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Strict bound as in getCurrent: only images above 10240 bytes are listed.
                if (photoSize> 1024 * 10) {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                    model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                    model.setPhotoTime(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    list.add(model);
                }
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

    /**
     * Returns MediaInfo records for one bucket, newest first, each holding a URL, DATE_ADDED as
     * produce time and a JSON string of its coordinates.
     */
    @Override
    public List<MediaInfo> getAlbumMediaInfo(String id) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{id}, MediaStore.Images.Media.DATE_ADDED);
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<MediaInfo> list = new ArrayList<MediaInfo>();
            cursor.moveToLast();
            do {
                long photoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                if (photoSize> 1024 * 10) { //先判断图片大小，大于此的才添加到列表
                    MediaInfo model = new MediaInfo();
                    // getUriString runs and logs for every kept row, even before Q where its URI
                    // is not used and the DATA path is stored instead.
                    Uri contentUri = getUriString(cursor);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        model.setUrl(contentUri.toString());
                    } else {
                        model.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    }
                    model.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    // Latitude and longitude are passed through getGpsInfo as the raw strings read
                    // from the cursor.
                    model.setGps_info(getGpsInfo(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)),cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE))));
                    list.add(model);
                }
            } while (cursor.moveToPrevious());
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
     * Like getAlbumMediaInfo over all buckets, except that gps_info is set only before Q; on Q and
     * later each record carries a content URI and produce time only.
     */
    @Override
    public List<MediaInfo> getCurrentMediaInfo() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE},
                    null, null, MediaStore.Images.Media.DATE_ADDED);
            if (cursor != null && !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<MediaInfo> list = new ArrayList<MediaInfo>();
            cursor.moveToLast();
            do {
                long photoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                if (photoSize> 1024 * 10) { //先判断图片大小，大于此的才添加到列表
                    MediaInfo model = new MediaInfo();
                    Uri contentUri = getUriString(cursor);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        model.setUrl(contentUri.toString());
                    } else {
                        model.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        String lat = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                        String lng = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                        // Logs each image's raw coordinates before they are packed into gps_info.
                        UniApi.getLogger().i(TAG, "photo location info:: lat:" + lat + ",long:" + lng);
                        model.setGps_info(getGpsInfo(lat,lng));
                    }
                    model.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    list.add(model);
                }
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

    private Uri getUriString(Cursor cursor) {
        String id= cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,id);
        UniApi.getLogger().i(TAG, "uri is :"+uri.toString());
        return uri;
    }

    /**
     * Puts both coordinate strings into a map under the keys latitude and longitude and serialises
     * it with fastjson; the values remain strings as read from the cursor.
     */
    private String getGpsInfo(String latitude, String langitude) {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", latitude);
        map.put("longitude", langitude);
        return JSONObject.toJSONString(map);
    }
}
