/*
 * Exposes two JavaScript bridge methods that read the device photo albums on a background executor
 * and reply to the page with JSON. Each call looks up the top activity, checks the media-read
 * permission, walks the albums from AlbumController and builds an albumList array of albums and
 * photos. The reply is always posted back to the main looper: errors through error(), everything
 * else, including a failed permission check or no activity, through success() with a success flag.
 * The first method can add latitude and longitude per photo, backed by a JSON cache kept in
 * KVCache. The second returns a trimmed photo list shaped by bridge_type and can store it through
 * DBManager.
 */
package com.zenvelix.photoselect.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.util.List;

@JsApiMetaData(method = {"getPhotosForZenvelixAlbum","getAsignPhotosForZenvelixAlbum"}, securityLevel = 1)
public class GetPhotoPlugin extends JsApiPlugin {
    // Per-photo location info keyed by the photo URL, each value holding optional "lat" and "lng"
    // fields; reloaded from KVCache at the start of every getPhotosForZenvelixAlbum call and
    // written back at its end.
    private JSONObject mCachePhotosInfo;

    // Returns true only when media read access is granted and, if needLocation is set, media
    // location access too.
    private static boolean hasPhotoPermission(Activity activity, boolean needLocation) {
        // Android 13 and later use the images-only read permission, while older releases use
        // external storage read.
        String readPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, readPermission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // ACCESS_MEDIA_LOCATION is required only when location is asked for and the device runs
        // Android 10 or later; below that, read access alone is enough.
        return !needLocation || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Dispatches on the method name, runs the work off the calling thread and always returns true
    // at once, so the answer arrives only later through jsCallBackContext; an unknown method gets
    // no callback.
    @Override
    protected boolean execute(String method, final JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        if("getPhotosForZenvelixAlbum".equals(method)){
            // All album queries and JSON building run on the shared executor so the calling thread
            // is not blocked.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final JSONObject result = new JSONObject();
                    // Starts as a failure, so every early exit from collect replies with success
                    // false.
                    result.put("success", false);
                    // breaking out of "collect" skips the rest but still replies through success
                    collect:
                    try {
                        long beginTime = System.currentTimeMillis();
                        // With no visible activity there is nothing to build the controller or
                        // check permissions against, so the reply is just success false.
                        Activity topActivity = RunningPageStack.getTopActivity();
                        if (topActivity == null) {
                            break collect;
                        }
                        boolean needLatLng = false;
                        // "need_latlan" takes precedence; "needLatLng" is read only when the first
                        // key is absent, and a null argument leaves location off.
                        if(jsonObject != null){
                            if(jsonObject.containsKey("need_latlan")){
                                needLatLng = jsonObject.getBooleanValue("need_latlan");
                            }else if(jsonObject.containsKey("needLatLng")){
                                needLatLng = jsonObject.getBooleanValue("needLatLng");
                            }
                        }
                        if(!hasPhotoPermission(topActivity, needLatLng)){
                            // Marks the reply so the page can tell a permission refusal apart from
                            // other failures.
                            result.put("deney","1");
                            break collect;
                        }
                        JSONArray albumList = new JSONArray();
                        AlbumController albumController = new AlbumController(topActivity);
                        List<AlbumModel> albums = albumController.getAlbums();
                        Log.v("GetPhotoPlugin","getAlbums: " + (System.currentTimeMillis() - beginTime));
                        beginTime = System.currentTimeMillis();
                        // A missing or unparsable cache value leaves null, which the next lines
                        // replace with an empty object so lookups below never hit null.
                        mCachePhotosInfo = JSONObject.parseObject(GetIt.get(KVCache.class).getValueFromKey("photos_lat_lng_info"));
                        if(mCachePhotosInfo == null){
                            mCachePhotosInfo = new JSONObject();
                        }
                        ContentResolver resolver = mContext.getContentResolver();
                        Log.v("GetPhotoPlugin","get mCachePhotosInfo: " + (System.currentTimeMillis() - beginTime));
                        beginTime = System.currentTimeMillis();
                        for (AlbumModel a:
                                albums) {
                            JSONObject album = new JSONObject();
                            album.put("name",a.getName());
                            // Albums whose photo list is null are left out entirely, while an
                            // empty list still yields an album entry with an empty photos array.
                            List<PhotoModel> photoModels = albumController.getAlbum(a.getName());
                            if(photoModels == null){
                                continue;
                            }
                            JSONArray photoModelsArray = new JSONArray();
                            for (PhotoModel p :
                                    photoModels) {
                                JSONObject photo = new JSONObject();
                                photo.put("id",p.getId());
                                photo.put("name",p.getName());
                                String photoPath = p.getUrl();
                                // Location fields are added only when requested, so photos in a
                                // plain call carry no "lat" or "lng" keys.
                                if(needLatLng){
                                    String  lat = "";
                                    String lng = "";
                                    // A cache miss queries the photo once; when nothing comes back
                                    // an empty object is stored so the same path is not queried
                                    // again on later calls.
                                    if(!mCachePhotosInfo.containsKey(photoPath)){
                                        JSONObject jsonObject = JsBridgeUtils.getPhotoInfo(mContext,photoPath,resolver,null);
                                        if(jsonObject != null){
                                            mCachePhotosInfo.put(photoPath,jsonObject);
                                        }else{
                                            mCachePhotosInfo.put(photoPath,new JSONObject());
                                        }
                                    }
                                    // Cached coordinates win: a stored lat of 31.5 becomes the
                                    // string "31.5"; a field that is absent leaves the empty
                                    // string for the fallback below.
                                    if(mCachePhotosInfo.containsKey(photoPath)){
                                        JSONObject jsonObject = mCachePhotosInfo.getJSONObject(photoPath);
                                        if(jsonObject.containsKey("lat")){
                                            lat = String.valueOf(jsonObject.getFloatValue("lat"));
                                        }
                                        if(jsonObject.containsKey("lng")){
                                            lng = String.valueOf(jsonObject.getFloatValue("lng"));
                                        }
                                    }
                                    // Falls back to the coordinates carried by PhotoModel itself
                                    // whenever the cache gave no value.
                                    if(TextUtils.isEmpty(lat)){
                                        lat = p.getLatitude();
                                    }
                                    if(TextUtils.isEmpty(lng)){
                                        lng = p.getLongitude();
                                    }
                                    photo.put("lat",lat);
                                    photo.put("lng",lng);
                                }
                                photo.put("path",p.getOriginalPath());
                                String photoTime = p.getPhotoTime();
                                // Values of twelve characters or fewer gain three trailing zeros,
                                // so "1600000000" becomes "1600000000000"; longer values and null
                                // pass through unchanged.
                                if(photoTime != null){
                                    try{
                                        if(photoTime.length() <= 12){
                                            photoTime += "000";
                                        }
                                    }catch (Throwable e){
                                        e.printStackTrace();
                                    }
                                }
                                photo.put("createTime", photoTime);
                                photoModelsArray.add(photo);
                            }
                            album.put("photos",photoModelsArray);
                            albumList.add(album);
                        }
                        Log.v("GetPhotoPlugin","photoModels: " + (System.currentTimeMillis() - beginTime));
                        result.put("albumList", albumList);
                        // Set only after the whole album walk succeeded; any exception above
                        // leaves it false and takes the error path instead.
                        result.put("success", Boolean.valueOf(true));
                        // The cache is saved back only for location calls and only when it holds
                        // entries, so a plain call never rewrites the stored value.
                        if(needLatLng){
                            if(!mCachePhotosInfo.isEmpty()){
                                GetIt.get(KVCache.class).setKeyValue("photos_lat_lng_info",mCachePhotosInfo.toJSONString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.put("success", Boolean.valueOf(false));
                        // Failures reply on the main thread through error() and return, so
                        // success() is never also sent for this call.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                jsCallBackContext.error(result.toJSONString());
                            }
                        });
                        return;
                    }
                    // Times how long the main-thread reply waits in the queue and how long
                    // success() itself takes.
                    final long beginTime = System.currentTimeMillis();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            Log.v("GetPhotoPlugin","beginReplay: " + (System.currentTimeMillis() - beginTime));
                            jsCallBackContext.success(result.toJSONString());
                            Log.v("GetPhotoPlugin","endReplay: " + (System.currentTimeMillis() - beginTime));
                        }
                    });
                }
            });
        }else if("getAsignPhotosForZenvelixAlbum".equals(method)){
            // Same flow as the first method but without location data; albums are read through the
            // same controller and permission check.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final JSONObject result = new JSONObject();
                    result.put("success", false);
                    // breaking out of "collect" skips the rest but still replies through success
                    collect:
                    try {
                        long beginTime = System.currentTimeMillis();
                        Activity topActivity = RunningPageStack.getTopActivity();
                        if (topActivity == null) {
                            break collect;
                        }
                        // Chooses the trimming rule below; a missing key or null argument means 0.
                        int bridgeType = 0;
                        if(jsonObject != null && jsonObject.containsKey("bridge_type")){
                            bridgeType = jsonObject.getIntValue("bridge_type");
                        }
                        // Location is never requested here, so only the media read permission is
                        // checked.
                        if(!hasPhotoPermission(topActivity, false)){
                            result.put("deney","1");
                            break collect;
                        }
                        JSONArray albumList = new JSONArray();
                        AlbumController albumController = new AlbumController(topActivity);
                        List<AlbumModel> albums = albumController.getAlbums();
                        Log.v("GetPhotoPlugin","getAlbums: " + (System.currentTimeMillis() - beginTime));
                        beginTime = System.currentTimeMillis();
                        mContext.getContentResolver();
                        Log.v("GetPhotoPlugin","get mCachePhotosInfo: " + (System.currentTimeMillis() - beginTime));
                        beginTime = System.currentTimeMillis();
                        // Index of the first album holding at least one photo; stays -1 until such
                        // an album is met.
                        int firstAvliableAlbum = -1;
                        for (int i=0; i<albums.size(); i++) {
                            AlbumModel a = albums.get(i);
                            JSONObject album = new JSONObject();
                            JSONArray photoModelsArray = new JSONArray();
                            album.put("name",a.getName());
                            List<PhotoModel> photoModels = albumController.getAlbum(a.getName());
                            // Unlike the first method, empty albums are skipped as well and never
                            // count as the first available album.
                            if(photoModels == null || photoModels.isEmpty()){
                                continue;
                            }
                            if(firstAvliableAlbum == -1){
                                firstAvliableAlbum = i;
                            }
                            for (int j=0; j<photoModels.size(); j++){
                                PhotoModel p = photoModels.get(j);
                                // With bridge_type 0 the first non-empty album is returned in full
                                // and every later album keeps only its first photo; with 1 the
                                // first non-empty album gets no photos and later ones are full;
                                // any other value keeps every photo. For albums A(5 photos), B(3):
                                // type 0 gives A five and B one, type 1 gives A none and B three.
                                if((bridgeType == 0 && (i > firstAvliableAlbum && j > 0)) ||
                                        bridgeType == 1 && i == firstAvliableAlbum){
                                    break;
                                }
                                JSONObject photo = new JSONObject();
                                photo.put("id",p.getId());
                                photo.put("name",p.getName());
                                photo.put("path",p.getOriginalPath());
                                String photoTime = p.getPhotoTime();
                                if(photoTime != null){
                                    try{
                                        if(photoTime.length() <= 12){
                                            photoTime += "000";
                                        }
                                    }catch (Throwable e){
                                        e.printStackTrace();
                                    }
                                }
                                photo.put("createTime", photoTime);
                                photoModelsArray.add(photo);
                            }
                            album.put("photos",photoModelsArray);
                            // Holds the album's full photo count even when the photos array was
                            // trimmed above, so the page can show totals.
                            album.put("photosNum",photoModels.size());
                            albumList.add(album);
                        }
                        // Only the type 0 listing is stored, overwriting the previous value under
                        // this key.
                        if(bridgeType == 0){
                            DBManager.getInstance().setKeyValue("zenvelixPhotoFirstAlbum",albumList.toString());
                        }
                        Log.v("GetPhotoPlugin","photoModels: " + (System.currentTimeMillis() - beginTime));
                        result.put("albumList", albumList);
                        result.put("success", Boolean.valueOf(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.put("success", Boolean.valueOf(false));
                        // On failure the error reply carries success false and the method returns
                        // before the success reply is posted.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                jsCallBackContext.error(result.toJSONString());
                            }
                        });
                        return;
                    }
                    final long beginTime = System.currentTimeMillis();
                    // Normal completion, including the early exits from collect, replies on the
                    // main thread through success().
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            Log.v("GetPhotoPlugin","beginReplay: " + (System.currentTimeMillis() - beginTime));
                            jsCallBackContext.success(result.toJSONString());
                            Log.v("GetPhotoPlugin","endReplay: " + (System.currentTimeMillis() - beginTime));
                        }
                    });
                }
            });
        }
        // Reports the call as handled for every method name; results reach the page only through
        // the posted callbacks.
        return true;
    }
}
