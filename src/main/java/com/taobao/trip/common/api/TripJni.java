/*
 * A lazily created singleton that turns an image URL plus a target width and height into
 * ImageUtils.getBestCdnUrl's result, logging the input URL and the chosen one.
 */
package com.taobao.trip.common.api;

import android.content.Context;

import mivevan.android.uniapi.UniApi;

public class TripJni{
    private TripJni(){

    }
    /**
     * The JVM initializes this holder only on the first getInstance call, so the single instance
     * is created then and only once.
     */
    private static class TripJniHolder {
        public final static TripJni instance = new TripJni();
    }
    public static TripJni getInstance(){
        return TripJniHolder.instance;
    }

    public String getImageUrl(Context context, String originalUrl, int width, int height) {
        UniApi.getLogger().d("getImageUrl","originalUrl"+originalUrl);
        String bestCdnPicUrl = ImageUtils.getBestCdnUrl(originalUrl, width, height);
        UniApi.getLogger().d("getImageUrl","bestCdnUrl"+bestCdnPicUrl);
        return bestCdnPicUrl;
    }
}
