/*
 * Reads image rows from the device's external MediaStore and turns them into upload photo models,
 * per-bucket album summaries and media-info lists, mostly walked newest first by DATE_ADDED and
 * skipping images of about 10 KB or less. Each query method opens a cursor on the inherited
 * resolver, moves to the last row and steps backwards, closing the cursor before returning; a
 * thrown exception closes it and yields null. On Android Q and later, rows are addressed by a
 * content URI that getUriString builds from _ID, and before Q by the DATA file path.
 * getCurrentCityMediaInfo also regroups photos into city albums by matching truncated cached or
 * EXIF coordinates against a city table read from DBManager.
 */
package com.zenvelix.photoselect.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond the resolver set by the base constructor, so each call queries the
 * provider again.
 */
public class AlbumController extends BaseAlbumController {

    public AlbumController(Context context) {
        super(context);
    }

    @Override
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        try {
            String photo_time =  MediaStore.Images.Media.DATE_ADDED;
            // Sorting by the bare DATE_ADDED column is ascending, so walking from the last row
            // gives newest-first output.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, photo_time,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE,MediaStore.Images.Media.LONGITUDE}, null, null,
                    photo_time);
            // moveToNext on a fresh cursor lands on the first row and is false when the query
            // matched nothing, which routes to the empty-list branch.
            if (cursor != null && cursor.moveToNext()) {
                List<PhotoModel> photoModelList = new ArrayList<>();
                // Jumps to the newest row; the do/while then visits each row once via
                // moveToPrevious until it steps past the first.
                cursor.moveToLast();
                do {
                    //限制图片不小于10k
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // Strict comparison: a 10240-byte image is dropped, while one of 10241 bytes
                    // is kept.
                    if (size > 10*1024){
                        PhotoModel photoModel = new PhotoModel();
                        // Only path, coordinates and date are filled here; URL, id and name stay
                        // unset, unlike in getAlbum.
                        photoModel.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        photoModel.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                        photoModel.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                        photoModel.setPhotoTime(cursor.getString(cursor.getColumnIndex(photo_time)));
                        photoModelList.add(photoModel);
                    }
                } while (cursor.moveToPrevious());
                cursor.close();
                return photoModelList;
            } else {
                cursor.close();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds the album list: entry 0 is an "all pictures" album counting each image of at least 10
     * KB, followed by one album per BUCKET_DISPLAY_NAME in the order buckets are first met while
     * walking backwards. No sort order is requested, so that order follows the provider's default
     * row order.
     */
    @Override
    public List<AlbumModel> getAlbums() {
        Cursor cursor = null;
        try {
            List<AlbumModel> albumModelList = new ArrayList<>();
            Map<String, AlbumModel> albumModelMap = new HashMap<>();

            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID,MediaStore.Images.Media.DATA,MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.SIZE}, null, null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToLast();
                // The cover of the combined album comes from the last row, read before any size
                // check, so it can be an image the loop does not count.
                Uri uri = getUriString(cursor);
                AlbumModel all = null;
                if (APILevelUtil.isOnAndroidQ()){
                    // The count starts at 0 and is raised once for each qualifying row in the loop
                    // below.
                    all = new AlbumModel("所有图片", 0, uri.toString(),true);
                    albumModelList.add(all);
                } else {
                    all = new AlbumModel("所有图片", 0, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),true);
                    albumModelList.add(all);
                }
                AlbumModel albumModel = null;
                do {
                    //限制小于10k，不显示
                    if (cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) >= 10*1024){
                        all.increaseCount();
                        String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        // The map keeps each bucket to one entry; a repeat bucket only bumps the
                        // count of the model already in the list, since map and list share the
                        // instance. E.g. qualifying rows from buckets A, B, A give [all(3), A(2),
                        // B(1)].
                        if (albumModelMap.keySet().contains(bucket)) {
                            albumModelMap.get(bucket).increaseCount();
                        } else {
                            // The first qualifying row met for a bucket becomes its cover, which
                            // with the backwards walk is that bucket's last row in provider order.
                            Uri u=getUriString(cursor);
                            if(APILevelUtil.isOnAndroidQ()) {
                                albumModel = new AlbumModel(bucket, 1, u.toString());
                                albumModelMap.put(bucket, albumModel);
                                albumModelList.add(albumModel);
                            }else {
                                albumModel = new AlbumModel(bucket, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                                albumModelMap.put(bucket, albumModel);
                                albumModelList.add(albumModel);
                            }
                        }
                    }
                } while (cursor.moveToPrevious());


                cursor.close();
                return albumModelList;
            } else {
                cursor.close();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the photos of one bucket, matched by display name through a bound selection
     * argument, newest first and above 10 KB, with URL, id and display name filled on top of the
     * fields getCurrent sets.
     */
    @Override
    public List<PhotoModel> getAlbum(String album) {
        Cursor cursor = null;
        try {
            String photo_time =  MediaStore.Images.Media.DATE_ADDED;
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DATA, photo_time,
                            MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE,MediaStore.Images.Media.LONGITUDE,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{album},
                    photo_time);
            if (cursor != null && cursor.moveToNext()) {
                List<PhotoModel> photoModelList = new ArrayList<>();
                cursor.moveToLast();
                do {
                    ///限制图片不小于10k
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    if (size > 10*1024){
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        Uri uri = getUriString(cursor);
                        // From Q the URL is the _ID content URI; before Q it equals the original
                        // path.
                        photoModel.setUrl(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri.toString() :cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        photoModel.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                        photoModel.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                        photoModel.setPhotoTime(cursor.getString(cursor.getColumnIndex(photo_time)));
                        photoModel.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                        photoModel.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                        photoModelList.add(photoModel);
                    }
                } while (cursor.moveToPrevious());
                cursor.close();
                return photoModelList;
            } else {
                cursor.close();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs the same bucket query as getAlbum but produces MediaInfo items carrying the URL,
     * DATE_ADDED and a JSON GPS string built from the row's latitude and longitude columns.
     */
    @Override
    public List<MediaInfo> getAlbumMediaInfo(String album) {
        Cursor cursor = null;
        try {
            String photo_time = MediaStore.Images.Media.DATE_ADDED;
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID,MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, photo_time,
                            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{album},
                    photo_time);
            if (cursor != null && cursor.moveToNext()) {
                List<MediaInfo> mediaInfoList = new ArrayList<>();
                cursor.moveToLast();
                do {
                    ///限制图片不小于10k
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    if (size > 10 * 1024) {
                        MediaInfo mediaInfo = new MediaInfo();
                        Uri uri = getUriString(cursor);
                        if (APILevelUtil.isOnAndroidQ()) {
                            mediaInfo.setUrl(uri.toString());
                        } else {
                            mediaInfo.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        }
                        mediaInfo.setProduce_time(cursor.getString(cursor.getColumnIndex(photo_time)));
                        // Unlike getCurrentMediaInfo, the GPS string is set on every API level
                        // here.
                        mediaInfo.setGps_info(this.getGpsInfo(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE))));
                        mediaInfoList.add(mediaInfo);
                    }
                } while (cursor.moveToPrevious());
                cursor.close();
                return mediaInfoList;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists each image above 10 KB newest first as MediaInfo; on Q and later only URL and date are
     * set, while earlier versions also log the latitude and longitude columns and attach them as
     * GPS JSON.
     */
    @Override
    public List<MediaInfo> getCurrentMediaInfo() {
        Cursor cursor = null;
        try {
            String photo_time =  MediaStore.Images.Media.DATE_ADDED;
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID,MediaStore.Images.Media.DATA, photo_time,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE,MediaStore.Images.Media.LONGITUDE}, null, null,
                    photo_time);
            if (cursor != null && cursor.moveToNext()) {
                List<MediaInfo> mediaInfoList = new ArrayList<>();
                cursor.moveToLast();
                do {
                    //限制图片不小于10k
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    if (size > 10*1024){
                        MediaInfo mediaInfo = new MediaInfo();
                        Uri uri = getUriString(cursor);
                        if (APILevelUtil.isOnAndroidQ()){
                            mediaInfo.setUrl(uri.toString());
                        } else {
                            mediaInfo.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                            String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));

                            UniApi.getLogger().i("AlbumController", "photo location info:: lat:" + latitude + ",long:" + longitude);
                            mediaInfo.setGps_info(this.getGpsInfo(latitude, longitude));
                        }
                        mediaInfo.setProduce_time(cursor.getString(cursor.getColumnIndex(photo_time)));

                        mediaInfoList.add(mediaInfo);
                    }

                } while (cursor.moveToPrevious());
                cursor.close();
                return mediaInfoList;
            } else {
                cursor.close();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * Appends the row's _ID to EXTERNAL_CONTENT_URI, e.g. id 42 gives that base URI ending in /42;
     * the cursor must project _ID, or getColumnIndex returns -1.
     */
    private  Uri getUriString( Cursor cursor){
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = Uri.withAppendedPath(contentUri, id);
        UniApi.getLogger().i("AlbumController", "uri is :" + uri.toString());
        return uri;
    }
    /**
     * Packs the two strings into a JSON object with keys latitude and longitude, the form stored
     * in MediaInfo's GPS field.
     */
    private String getGpsInfo(String latitude, String logitude) {
        Map<String, String> data = new HashMap<>();
        data.put("latitude", latitude);
        data.put("longitude", logitude);
        return JSONObject.toJSONString(data);
    }

    /**
     * Returns each image above 10 KB as the photo list, plus an album list whose entry 0 is "all
     * pictures" holding all of them and whose later entries are cities built by
     * getSelectedPhotosInfo. City grouping runs only when a city table is cached; otherwise the
     * album list holds just the combined entry.
     */
    @Override
    public AlbumMediaInfo getCurrentCityMediaInfo(){
        Cursor cursor = null;
        try {
            AlbumMediaInfo albumMediaInfo = new AlbumMediaInfo();

            String photo_time = MediaStore.Images.Media.DATE_ADDED;
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID,MediaStore.Images.Media.DATA, photo_time,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.LATITUDE,MediaStore.Images.Media.LONGITUDE}, null, null,
                    photo_time);
            if (cursor != null && cursor.moveToNext()) {
                List<MediaInfo> mediaInfoList = new ArrayList<>();
                cursor.moveToLast();
                // EXIF streams for Q content URIs are opened through the application context's
                // resolver rather than the inherited field.
                ContentResolver contentResolver = StaticContext.context().getContentResolver();

                Map<String, AlbumModel> albumModelMap = new HashMap<>();
                List<AlbumModel> albumModelList = new ArrayList<>();
                // The cached city table maps "lat,lng" keys, truncated to its own "precision"
                // decimal places, to city names.
                com.alibaba.fastjson.JSONObject cityNameObj = com.alibaba.fastjson.JSONObject.parseObject(DBManager.getInstance().getValueFromKey("latLngCityName"));
                com.alibaba.fastjson.JSONObject latlngObj = null;
                int precision = 0;
                if (cityNameObj != null) {//没有拿到城市列表则不替换经纬度
                    // Per-image coordinate overrides keyed by URL; loaded only when a city table
                    // exists, because without one no grouping happens.
                    latlngObj = com.alibaba.fastjson.JSONObject.parseObject(DBManager.getInstance().getValueFromKey("photos_lat_lng_info"));
                    precision = cityNameObj.getInteger("precision");
                }

                boolean isNeedReplaceLatLng = true;
                if (cityNameObj == null) isNeedReplaceLatLng = false;
                do {
                    //限制图片不小于10k
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    if (size > 10*1024){
                        MediaInfo mediaInfo = new MediaInfo();
                        Uri uri = getUriString(cursor);
                        if (APILevelUtil.isOnAndroidQ()){
                            mediaInfo.setUrl(uri.toString());
                        } else {
                            mediaInfo.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                            String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));

                            UniApi.getLogger().i("AlbumController", "photo location info:: lat:" + latitude + ",long:" + longitude);
                            mediaInfo.setGps_info(this.getGpsInfo(latitude, longitude));
                        }

                        // The map and list are shared across iterations, so cities appear in the
                        // order in which their newest photo is met.
                        if (isNeedReplaceLatLng) {
                            getSelectedPhotosInfo(mediaInfo, cityNameObj, latlngObj, precision, albumModelMap, albumModelList, contentResolver, null);
                        }

                        mediaInfo.setProduce_time(cursor.getString(cursor.getColumnIndex(photo_time)));
                        mediaInfoList.add(mediaInfo);
                    }

                } while (cursor.moveToPrevious());
                cursor.close();
                albumMediaInfo.setPhotos(mediaInfoList);

                // The cover of the combined album is the newest qualifying photo, and its count is
                // the number of photos kept.
                AlbumModel all =new AlbumModel("所有图片", mediaInfoList.size(), mediaInfoList.get(0).getUrl(),true);
                all.setPhotos(mediaInfoList);
                albumModelList.add(0, all);
                albumMediaInfo.setAlbums(albumModelList);
                return albumMediaInfo;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // When the query matched nothing, the caller receives an AlbumMediaInfo with no
                // photos or albums set.
                return albumMediaInfo;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }



    /**
     * 根据图片经纬度重新构造一个相册列表
     */
    private static void getSelectedPhotosInfo(MediaInfo mediaInfo, com.alibaba.fastjson.JSONObject cityNameObj, com.alibaba.fastjson.JSONObject latlngObj, int precision, Map<String, AlbumModel> albumModelMap, List<AlbumModel> albumModelList, ContentResolver contentResolver, InputStream inputStream) {
        // Coordinates come from the URL-keyed cache first, else from the image's EXIF; getCityName
        // then maps them to a city name.
        String[] latLng = getSelectedPhotoLatLng(mediaInfo, latlngObj, contentResolver, inputStream);//修正POI后的经纬度

        String cityName = getCityName(latLng, cityNameObj, precision);  //根据修正的经纬度生产POI点的name

        // Photos without coordinates or without a matching city join no city album but stay in the
        // combined list.
        if (!TextUtils.isEmpty(cityName)) {
            // A known city has both its count and its photo list extended; a new city starts with
            // count 1, this photo as cover and a fresh list holding it.
            if (albumModelMap.keySet().contains(cityName)) {
                albumModelMap.get(cityName).increaseCount();
                albumModelMap.get(cityName).increasePhoto(mediaInfo);
            } else {
                AlbumModel albumModel = new AlbumModel(cityName, 1, mediaInfo.getUrl());
                List<MediaInfo> photos = new ArrayList<MediaInfo>();
                albumModel.setPhotos(photos);
                photos.add(mediaInfo);
                albumModelMap.put(cityName, albumModel);
                albumModelList.add(albumModel);
            }
        }
    }

    //获取经纬度
    public static String[] getSelectedPhotoLatLng(MediaInfo mediaInfo, com.alibaba.fastjson.JSONObject latlngObj, ContentResolver contentResolver, InputStream inputStream) {
        // Returns {lat, lng} as strings, or null. A URL present in latlngObj is answered only from
        // that cache: if its entry lacks lat or lng, EXIF is not read and null results. Any
        // Throwable while reading is logged and also gives null. The inputStream argument serves
        // only as a local holder and is replaced when a stream is opened.
        String[] latlng = null;
        if (mediaInfo == null) {
            return null;
        }
        try {
            String imageUrl = mediaInfo.getUrl();
            if (latlngObj != null && latlngObj.containsKey(imageUrl)) {
                com.alibaba.fastjson.JSONObject object = latlngObj.getJSONObject(imageUrl);
                if (object != null && object.containsKey("lat") && object.containsKey("lng")) {
                    latlng = new String[2];
                    latlng[0] = object.getString("lat");
                    latlng[1] = object.getString("lng");
                    UniApi.getLogger().d("getLatLng-->", "lat:" + latlng[0] + "  lng:" + latlng[1]);
                    return latlng;
                }
            } else {
                ExifInterface exifInterface = null;
                // On Q and later the URL is a content URI, so EXIF is read through a stream.
                // Before Q it is read from the file path. The opened stream is closed once the
                // EXIF data has been loaded.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri UriUrl = Uri.parse(imageUrl);
                    if (UriUrl != null) {
                        inputStream = contentResolver.openInputStream(UriUrl);
                        if (inputStream != null) {
                            try {
                                exifInterface = new ExifInterface(inputStream);
                            } finally {
                                inputStream.close();
                            }
                        }
                    }
                } else {
                    // Before Q the URL is a file path, so ExifInterface reads the file directly.
                    exifInterface = new ExifInterface(imageUrl);
                }
                if (exifInterface != null) {
                    float[] latLong = new float[2];
                    // getLatLong fills the array with decimal degrees and returns false when the
                    // EXIF has no GPS tags, leaving latlng null.
                    boolean isLatlng = exifInterface.getLatLong(latLong);
                    if (isLatlng) {
                        UniApi.getLogger().d("getLatLng-->", "lat:" + latLong[0] + "  lng:" + latLong[1]);
                        latlng = new String[2];
                        latlng[0] = String.valueOf(latLong[0]);
                        latlng[1] = String.valueOf(latLong[1]);
                        return latlng;
                    }

                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("getLatLng", e.getMessage());
        }
        return latlng;
    }

    /**
     * Finds the city for a coordinate pair by truncating both parts to precision decimals and
     * joining them with a comma; e.g. precision 3 turns 30.27415 and 120.15507 into the key
     * "30.274,120.155". Null coordinates, a missing table or no match give null.
     */
    private static String getCityName(String[] latLng, com.alibaba.fastjson.JSONObject cityNameObj, int precision) {
        if (latLng != null && cityNameObj != null) {
            try {
                String latlng = dealLatLng(precision, latLng[0]) + "," + dealLatLng(precision, latLng[1]);
                String cityName = cityNameObj.getString(latlng);
                if (!TextUtils.isEmpty(cityName)) {
                    UniApi.getLogger().d("getCityName-->", cityName);
                    return cityName;
                }
            } catch (Exception e) {
                UniApi.getLogger().e("getCityName", e.getMessage());
            }
        }
        return null;
    }

    //截取到小数点后precision位，如precision=3：0.73281502294==>0.732
    private static String dealLatLng(int precision, String content) {
        // Truncates and never rounds; a null or empty value is returned unchanged.
        if (!TextUtils.isEmpty(content)) {
            String lats[] = content.split("\\.");
            // The cut point is the integer-part length plus the dot plus precision digits; e.g.
            // "-0.73281502294" with precision 3 gives 2+1+3=6, so "-0.732".
            int pre = lats[0].length() + 1 + precision;
            // Shorter strings pass through whole, e.g. "30" or "30.27" with precision 3; with
            // precision 0, "30.27" becomes "30." and keeps the dot.
            if (content.length() > pre) {
                return content.substring(0, pre);
            }
        }
        return content;
    }
}
