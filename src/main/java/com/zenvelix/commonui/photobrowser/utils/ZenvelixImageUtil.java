/*
 * Rewrites an image URL on the two recognized CDN host prefixes into a resized variant, chosen
 * from the image's dimensions and the network type. getBaseSizePath looks up "height,width" in a
 * static in-memory cache. On a miss it fetches a JSON metadata document from the URL built by
 * getMetadataPath, parses it into ImageInfo and caches the result. The dimensions then pick a
 * size: very tall or very wide images are capped on their short side, and others get an 800x800 or
 * 960x960 variant. Any URL it cannot handle comes back unchanged.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.content.Context;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SwitchConfig;

public class ZenvelixImageUtil {

    private static final String HTTP_HEAD = "http://img.alicdn.com/";
    private static final String HTTPS_HEAD = "https://img.alicdn.com/";
    private static final String MEAT = "metadata";
    private static final String CACHE_SPLIT = ",";

    private static final String TAG = "VacationImageUtil";
    /**
     * Maps the original URL to "height,width", e.g. "1200,800" for an image 800 wide and 1200
     * high; being static, it is shared by all calls for the life of the process.
     */
    private static HashMap<String,String> mSizeCaches = new HashMap<>();

    public static class ImageInfo implements Serializable {
        private static final long serialVersionUID = -7084465569649086223L;
        private int width;
        private int height;
        private int size;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * 获取自适应的图片url地址
     *
     * @param context 上下文
     * @param imgUrl  原图片地址
     * @return 修改图片尺寸后的地址
     */
    public static String getBaseSizePath(Context context, String imgUrl) {
        if (StringUtils.isBlank(imgUrl)) {
            return imgUrl;
        }
        // Blank URLs and URLs on other hosts are returned as given, without any network call.
        if (!(imgUrl.startsWith(HTTP_HEAD) || imgUrl.startsWith(HTTPS_HEAD))) {
            return imgUrl;
        }

        try {
            ImageInfo imageinfo;
            String info = mSizeCaches.get(imgUrl);
            if (StringUtils.isBlank(info)) {
                Request request = new RequestImpl(new URL(getMetadataPath(imgUrl)));
                request.setRetryTime(3);
                request.setFollowRedirects(true);
                request.setMethod(MethodEnum.GET.getMethod());

                Network network = null;
                if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
                    network = new DegradableNetwork(context);
                } else {
                    network = new HttpNetwork(context);
                }
                // The request is sent synchronously on the calling thread, with up to three
                // retries and redirects followed; the global SPDY switch picks the network
                // implementation.
                Response response = network.syncSend(request, context);
                // A missing response or body returns the original URL, and nothing is cached.
                if (response == null || response.getBytedata() == null) {
                    return imgUrl;
                }

                String body = new String(response.getBytedata());
                imageinfo = JSON.parseObject(body, ImageInfo.class);
                // Once more than 500 entries are held, the whole map is emptied before the new
                // entry goes in, so the cache holds at most 501 entries.
                if (mSizeCaches.size() > 500) {
                    Iterator<String> iterator = mSizeCaches.keySet().iterator();
                    while (iterator.hasNext()) {
                        iterator.next();
                        iterator.remove();
                    }
                }

                mSizeCaches.put(imgUrl,imageinfo.getHeight() + CACHE_SPLIT + imageinfo.getWidth());
            } else {
                imageinfo = new ImageInfo();
                String[] sizes = info.split(CACHE_SPLIT);
                // A stored value that does not split into exactly two parts leaves ImageInfo at
                // 0x0, which lands in the last size branch below; a non-numeric part throws, and
                // the original URL is returned.
                if (sizes.length == 2) {
                    imageinfo.setHeight(Integer.parseInt(sizes[0]));
                    imageinfo.setWidth(Integer.parseInt(sizes[1]));
                }
            }

            // Non-wifi connections other than "none" get the 800x800 variant for normal images.
            // Wifi and "none" may get 960x960 on screens wider than 800.
            if (!"wifi".equals(EnvironUtils.getNetConnType(context)) && !"none".equals(EnvironUtils.getNetConnType(context))) {
                // Tall images, whose height is more than five times their width and whose width is
                // over 450, are capped to 450 wide. For example, 500x3000 (width x height)
                // qualifies, since 3000 > 2500. A 400x3000 image matches no branch and keeps its
                // URL; the wide case mirrors this with a 340 height.
                if (imageinfo.getHeight() > 5 * imageinfo.getWidth() && imageinfo.getWidth() > 450) {
                    imgUrl = ImageUtils.getBestCdnUrl(imgUrl, 450, 10000);
                } else if (imageinfo.getWidth() > 5 * imageinfo.getHeight() && imageinfo.getHeight() > 340) {
                    imgUrl = ImageUtils.getBestCdnUrl(imgUrl, 10000, 340);
                } else if (imageinfo.getHeight() <= 5 * imageinfo.getWidth() && imageinfo.getWidth() <= 5 * imageinfo.getHeight()) {
                    // Images within a 5:1 ratio either way, including 0x0 dimensions, get the
                    // "_800x800" suffix appended.
                    imgUrl = imgUrl + "_800x800";
                }
            } else {
                if (imageinfo.getHeight() > 5 * imageinfo.getWidth() && imageinfo.getWidth() > 450) {
                    imgUrl = ImageUtils.getBestCdnUrl(imgUrl, 450, 10000);
                } else if (imageinfo.getWidth() > 5 * imageinfo.getHeight() && imageinfo.getHeight() > 340) {
                    imgUrl = ImageUtils.getBestCdnUrl(imgUrl, 10000, 340);
                } else if (imageinfo.getHeight() <= 5 * imageinfo.getWidth() && imageinfo.getWidth() <= 5 * imageinfo.getHeight()) {
                    if (UIUtils.getScreenWidth(context) > 800) {
                        imgUrl = ImageUtils.getBestCdnUrl(imgUrl, 960, 960);
                    } else {
                        imgUrl = imgUrl + "_800x800";
                    }
                }
            }
            Log.d(TAG, "imageinfo is:" + imageinfo.getHeight() + "--->" + imageinfo.getWidth() + "--->" + imgUrl);
            return imgUrl;
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return imgUrl;
        }
    }

    /**
     * Keeps the host prefix and replaces the first path segment with "metadata": prefix +
     * "a/b/c.jpg" becomes prefix + "metadata/b/c.jpg". A URL on neither host gives an empty
     * string.
     */
    static String getMetadataPath(String imgUrl){
        StringBuilder builder = new StringBuilder();

        if (imgUrl.startsWith(HTTPS_HEAD)) {
            String tmp = imgUrl.substring(HTTPS_HEAD.length());
            // With no "/" after the host, indexOf returns -1 and substring throws; getBaseSizePath
            // catches this.
            tmp = tmp.substring(tmp.indexOf("/"));

            builder.append(HTTPS_HEAD);
            builder.append(MEAT);
            builder.append(tmp);
        }else if (imgUrl.startsWith(HTTP_HEAD)){
            String tmp = imgUrl.substring(HTTP_HEAD.length());
            tmp = tmp.substring(tmp.indexOf("/"));

            builder.append(HTTP_HEAD);
            builder.append(MEAT);
            builder.append(tmp);
        }

        return builder.toString();
    }
}
