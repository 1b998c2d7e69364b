/*
 * Picks a resized CDN variant of an image URL and converts between content URIs and file paths.
 * getBaseSizePath gets the image's height and width, either from an in-memory cache or by a
 * blocking request to the image's metadata URL built by getMetadataPath. It then chooses a size
 * rule from the aspect ratio, the network type and the screen width. Any failure returns the input
 * URL as it is.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.commonbusiness.bean.ImageInfo;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.upload.util.NetworkUtil;

public class ImageUtil {

    private static final String TAG = "VacationImageUtil";
    private static final String HTTP_HEAD = "http://img.alicdn.com/";
    private static final String HTTPS_HEAD = "https://img.alicdn.com/";
    private static final String MEAT = "metadata";

    /**
     * The cache maps an original URL to "height,width" and is shared by all callers through a
     * static field.
     */
    private static HashMap<String,String> mSizeCaches=new HashMap<String, String>();
    private static final String CACHE_SPLIT=",";
    public static String getBaseSizePath(Context context, String baseSizePath) {
        if (StringUtils.isBlank(baseSizePath)) {
            return baseSizePath;
        }
        // Only URLs that start with one of the two CDN prefixes are rewritten, and every other URL
        // is returned unchanged.
        if (!(baseSizePath.startsWith(HTTP_HEAD) || baseSizePath.startsWith(HTTPS_HEAD))) {
            return baseSizePath;
        }
        try {
            ImageInfo imageInfo = null;
            String size=mSizeCaches.get(baseSizePath);
            if (StringUtils.isBlank(size)) {
                // syncSend blocks the calling thread until the metadata response arrives or the
                // retries run out.
                Request request = new RequestImpl(new URL(getMetadataPath(baseSizePath)));
                request.setRetryTime(3);
                request.setFollowRedirects(true);
                Map<String,String> headerFields = new HashMap<String,String>();
                request.setMethod(MethodEnum.GET.getMethod());
                if (headerFields.size() > 0) {
                    request.setHeaders(NetworkUtil.createHttpHeaders(headerFields));
                }
                Network network;
                if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
                    network = new DegradableNetwork(context);
                } else {
                    network = new HttpNetwork(context);
                }

                // A missing response or an empty body leaves the URL unchanged and caches nothing,
                // so the next call asks again.
                Response response = network.syncSend(request, context);
                if(response == null || response.getBytedata() == null){
                    return baseSizePath;
                }
                String text=new String(response.getBytedata());
                imageInfo = JSON.parseObject(text, ImageInfo.class);
                // Once the cache holds more than 500 entries, every entry is removed before the
                // new one is added, rather than only the oldest.
                if(mSizeCaches.size()>500){
                    Set<String> keys=mSizeCaches.keySet();
                    Iterator<String> iterator=keys.iterator();
                    while (iterator.hasNext()){
                       iterator.next();
                       iterator.remove();
                    }
                }
                // A null imageInfo from a failed parse throws here, and the catch then returns the
                // original URL.
                mSizeCaches.put(baseSizePath,imageInfo.getHeight()+CACHE_SPLIT+imageInfo.getWidth());
            }else{
                imageInfo=new ImageInfo();
                // A cached value without exactly two parts leaves imageInfo with its default
                // height and width.
                String[] sizeInfo=size.split(CACHE_SPLIT);
                if(sizeInfo.length==2){
                    imageInfo.setHeight(Integer.parseInt(sizeInfo[0]));
                    imageInfo.setWidth(Integer.parseInt(sizeInfo[1]));
                }
            }
            // This branch is for a connected, non-wifi network. Wifi and no connection share the
            // else branch, which differs only for non-extreme images on wide screens.
            if (!"wifi".equals(EnvironUtils.getNetConnType(context)) && !"none".equals(EnvironUtils.getNetConnType(context))) {
                // Very tall images with width over 450 are capped to 450 wide, for example height
                // 3000 and width 500 since 3000 > 2500. Very wide images with height over 340 are
                // capped to 340 high. An extreme image below those limits, such as height 3000 and
                // width 400, is left unchanged.
                if (imageInfo.getHeight() > imageInfo.getWidth() * 5 && imageInfo.getWidth() > 450) {
                    baseSizePath = ImageUtils.getBestCdnUrl(baseSizePath, 450, 10000);
                } else  if (imageInfo.getWidth() > imageInfo.getHeight() * 5 && imageInfo.getHeight() > 340) {
                    baseSizePath = ImageUtils.getBestCdnUrl(baseSizePath, 10000, 340);
                } else  if (imageInfo.getHeight() <= imageInfo.getWidth() * 5 && imageInfo.getWidth() <= imageInfo.getHeight() * 5) {
                    baseSizePath += "_800x800";
                }
            } else {
                if (imageInfo.getHeight() > imageInfo.getWidth() * 5 && imageInfo.getWidth() > 450) {
                    baseSizePath = ImageUtils.getBestCdnUrl(baseSizePath, 450, 10000);
                } else  if (imageInfo.getWidth() > imageInfo.getHeight() * 5 && imageInfo.getHeight() > 340) {
                    baseSizePath = ImageUtils.getBestCdnUrl(baseSizePath, 10000, 340);
                } else  if (imageInfo.getHeight() <= imageInfo.getWidth() * 5 && imageInfo.getWidth() <= imageInfo.getHeight() * 5) {
                    // On wifi or with no connection, screens wider than 800 px get a 960x960
                    // variant instead of the 800x800 suffix.
                    if (UIUtils.getScreenWidth(context) > 800) {
                        baseSizePath = ImageUtils.getBestCdnUrl(baseSizePath, 960, 960);
                    } else {
                        baseSizePath += "_800x800";
                    }
                }
            }
            UniApi.getLogger().d(TAG, "imageinfo is:" + imageInfo.getHeight() + "--->" + imageInfo.getWidth() + "--->" + baseSizePath);
        } catch (Exception e) {
           Log.w("StackTrace",e);
        }
        return baseSizePath;
    }

    /**
     * Get the metadata path for image
     */
    static String getMetadataPath(String basePath) {
        StringBuffer metaPath = new StringBuffer();
        if (basePath.startsWith(HTTPS_HEAD)) {
            String tempPath = basePath.substring(HTTPS_HEAD.length());
            // Everything up to the first "/" after the prefix is dropped and replaced by
            // "metadata", so prefix + "a/b/c.jpg" becomes prefix + "metadata/b/c.jpg". With no "/"
            // there, indexOf returns -1 and substring throws.
            String path = tempPath.substring(tempPath.indexOf("/"));
            metaPath.append(HTTPS_HEAD);
            metaPath.append(MEAT);
            metaPath.append(path);
        } else if (basePath.startsWith(HTTP_HEAD)) {
            String tempPath = basePath.substring(HTTP_HEAD.length());
            String path = tempPath.substring(tempPath.indexOf("/"));
            metaPath.append(HTTP_HEAD);
            metaPath.append(MEAT);
            metaPath.append(path);
        }
        // A path with neither prefix gives an empty string.
        return metaPath.toString();
    }

    public static String getAbsolutePathFromContentUri(Context context, String contentUri) {
        Uri uri = Uri.parse(contentUri);
        // The result is the file path in the DATA column of the first row, or null when the query
        // gives no cursor or no rows.
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String pathName = cursor.getString(idx);
            cursor.close();
            return pathName;
        }
        return null;
    }

    public static String getContentPathFromAbsolutePath(Context context, String absolutePath) {
        // FileProvider throws IllegalArgumentException unless this authority and the file's
        // directory are declared for a provider in the app.
        return FileProvider.getUriForFile(context, "com.taobao.trip.fileprovider", new File(absolutePath)).toString();
    }
}
