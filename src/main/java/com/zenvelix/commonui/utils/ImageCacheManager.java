/*
 * Finds image width and height by URL and keeps the results in a singleton with two LRU caches.
 * getImageInfo tries its in-memory cache first, then sizes written into the URL, then a metadata
 * request on the shared image thread pool, and reports through a callback. The callback may run on
 * the caller's thread or later on a pool thread. parseData scans JSON text for CDN image URLs and,
 * for those larger than 400 on both sides, prefetches a 90x90 variant. A second cache keeps chosen
 * URLs keyed by source URL plus size.
 */
package com.zenvelix.commonui.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.DefaultHttpLoader;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.tao.util.ImageStrategyDecider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageCacheManager {

    /**
     * Keyed by image URL, holding at most 500 entries. Failed lookups are stored as -1 by -1, so a
     * failing URL is not fetched again while its entry stays cached.
     */
    private LruCache<String, ImageInfo> mImageInfoCache = new LruCache<>(500);
    /**
     * Keyed by the plain concatenation of URL, width and height, so "a.jpg" at 12 by 34 becomes
     * "a.jpg1234". getCacheDecideUrl and putCacheUrl must build the key the same way.
     */
    private LruCache<String, String> mImageUrlCache = new LruCache<>(500);

    private static class ImageCacheManagerHolder {
        public static final ImageCacheManager instance = new ImageCacheManager();
    }

    private ImageCacheManager() {

    }

    public static ImageCacheManager getInstance() {
        return ImageCacheManagerHolder.instance;
    }

    public String getCacheDecideUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        String key = url + width + height;
        return mImageUrlCache.get(key);
    }

    public void putCacheUrl(String key, int width, int height, String url) {
        if (key == null || url == null) {
            return;
        }
        String url_key = key + width + height;
        mImageUrlCache.put(url_key, url);
    }


    /**
     * Only URLs on the listed image hosts that end in jpg or jpeg match. URLs already in the info
     * cache are skipped, and the rest go through the full getImageInfo path.
     */
    public void parseData(String dataJson) {
        String pattern = "(https?:)?\\/\\/(([\\w]+\\.alicdn\\.com)|(img\\.taobao\\" +
                ".com)|([\\w]+\\.wimg\\.taobao\\.com)|([\\w]+\\.taobaocdn\\.com)|(i\\.mmcdn\\.cn))([\\w\\-\\.,@?^=%&:!\\/~\\+#]*(jpg|jpeg))";
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        if (dataJson != null) {
            Matcher m = r.matcher(dataJson);
            while (m.find()) {
                final String findOne = m.group();
                if (mImageInfoCache.get(findOne) != null) {
                    continue;
                }
                getImageInfo(findOne, new IImageInfoCallBack() {
                    @Override
                    public void onFinish(String url, ImageInfo info) {
                        // Only images over 400 in both width and height get a 90x90 variant
                        // fetched. The -1 failure entries never pass this test.
                        if (url != null &&
                                info != null &&
                                info.height > 400 &&
                                info.width > 400) {
                            String decideUrl = ImageStrategyDecider.decideUrl(url,
                                    90, 90, null);
                            Phenix.instance().load(decideUrl).fetch();
                        }
                    }
                });
            }
        }
    }

    /**
     * The lookup order is null URL, cache, sizes parsed from the URL, an async metadata fetch for
     * "imgextra" URLs, and otherwise a cached -1 failure. A task is returned only in the async
     * case, so the caller can cancel it; every other path has already called back and returns
     * null.
     */
    public ImageInfoTask getImageInfo(final String url, final IImageInfoCallBack callBack) {
        if (url == null) {
            callBack.onFinish(url, null);
            return null;
        }
        if (mImageInfoCache.get(url) != null) {
            callBack.onFinish(url, mImageInfoCache.get(url));
            return null;
        }
        ImageInfo info = getInfoByUrl(url);
        if (info != null) {
            mImageInfoCache.put(url, info);
            callBack.onFinish(url, info);
            return null;
        }
        if (url.contains("imgextra")) {
            // The metadata endpoint is found by swapping the "imgextra" path segment for
            // "metadata".
            final String infoUrl = url.replace("imgextra", "metadata");

            ImageInfoTask task = new ImageInfoTask() {
                @Override
                public void run() {
                    // Cancellation is checked here, before the load starts, and again when the
                    // response arrives. Once the load is under way, the flag cannot stop it.
                    if (mIsCanceled) {
                        return;
                    }
                    DefaultHttpLoader defaultHttpLoader = new DefaultHttpLoader();
                    HttpLoader.FinishCallback finishCallback = new HttpLoader.FinishCallback() {
                        @Override
                        public void onFinished(ResponseData responseData, boolean b,
                                               boolean b1) {

                        }

                        @Override
                        public void onFinished(ResponseData responseData) {

                            try {

                                if (mIsCanceled) {
                                    return;
                                }

                                InputStream inputStream = responseData.inputStream;
                                ByteArrayOutputStream stringWriter = new ByteArrayOutputStream();
                                // The buffer is sized from the reported length, or 1024 bytes when
                                // the length is unknown (zero or negative).
                                byte[] buffer = new byte[responseData.length > 0 ? responseData.length : 1024];
                                int ch = 0;
                                // Reads until read returns zero or less, then appends the chunks
                                // to an in-memory buffer.
                                while ((ch = inputStream.read(buffer)) > 0) {
                                    stringWriter.write(buffer, 0, ch);
                                }
                                JSONObject object =
                                        JSON.parseObject(stringWriter.toString("utf-8"));
                                ImageInfo info = null;
                                if (object != null) {
                                    info = new ImageInfo();
                                    // A missing key leaves that side at 0 rather than -1, so a
                                    // parsed response with no sizes is still cached as 0 by 0.
                                    info.width = object.containsKey("width") ? object.getInteger("width") : 0;
                                    info.height = object.containsKey("height") ? object.getInteger("height") : 0;
                                    mImageInfoCache.put(url, info);
                                }
                                stringWriter.flush();
                                stringWriter.close();
                                // The response is released only on the success path. The catch
                                // below records a -1 entry instead.
                                responseData.release();

                                callBack.onFinish(url, info);

                            } catch (Exception e) {
                                Log.e("ImageCacheManager", "exception ", e);
                                ImageInfo errorInfo = new ImageInfo();
                                errorInfo.width = -1;
                                errorInfo.height = -1;
                                mImageInfoCache.put(url, errorInfo);
                                callBack.onFinish(url, errorInfo);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ImageInfo errorInfo = new ImageInfo();
                            errorInfo.width = -1;
                            errorInfo.height = -1;
                            mImageInfoCache.put(url, errorInfo);
                            callBack.onFinish(url, errorInfo);


                        }
                    };
                    defaultHttpLoader.load(infoUrl, null, finishCallback);
                }
            };
            ImageLoadThreadPool.getInstance().execute(task);
            return task;
        } else {
            // Any URL that is neither sized in its name nor an "imgextra" URL is recorded as a -1
            // failure at once.
            ImageInfo errorInfo = new ImageInfo();
            errorInfo.width = -1;
            errorInfo.height = -1;
            mImageInfoCache.put(url, errorInfo);
            callBack.onFinish(url, errorInfo);

        }
        return null;
    }


    /**
     * Reads sizes from a name such as "…/abc-200-300.jpg". ".jpg" is stripped, and splitting on
     * "-" gives ["…/abc", "200", "300"], which yields width 200 and height 300. The URL needs at
     * least three dash parts whose last two are positive integers. Otherwise, or for a suffix
     * other than .jpg, .jpeg or .png, the result is null. A hit is also written to the cache.
     */
    public ImageInfo getInfoByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String removeSuffixUrl = null;
        if (url.endsWith(".jpg") || url.endsWith(".png")) {
            removeSuffixUrl = url.substring(0, url.length() - 4);
        } else if (url.endsWith(".jpeg")) {
            removeSuffixUrl = url.substring(0, url.length() - 5);
        } else {
            return null;
        }
        if (removeSuffixUrl.contains("-")) {
            String[] parts = removeSuffixUrl.split("-");
            if (parts.length >= 3) {
                try {
                    String widthStr = parts[parts.length - 2];
                    String heightStr = parts[parts.length - 1];
                    int width = Integer.parseInt(widthStr);
                    int height = Integer.parseInt(heightStr);
                    if (width > 0 && height > 0) {
                        ImageInfo info = new ImageInfo();
                        info.width = width;
                        info.height = height;
                        mImageInfoCache.put(url, info);
                        return info;
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public static abstract class ImageInfoTask implements Runnable {

        /**
         * Volatile because cancel is called from the caller's thread while run and the load
         * callback read the flag on other threads.
         */
        volatile boolean mIsCanceled = false;

        public void cancel() {
            this.mIsCanceled = true;
        }

    }

    /**
     * A width and height of -1 mark a failed lookup. A value of 0 means the metadata lacked that
     * key.
     */
    public static class ImageInfo implements Serializable {
        public int height;
        public int width;
    }

    public interface IImageInfoCallBack {

        void onFinish(String url, ImageInfo info);

    }

}
