/*
 * Lazily created singleton whose execute forwards the message and target activity to
 * MultimediaPluginManager and returns its JSON result string unchanged.
 */
package com.taobao.trip.multimedia;

import com.taobao.trip.common.app.TripBaseActivity;

import mivevan.android.fusion.FusionMessage;

public class MultimediaService {
    /**
     * volatile backs the double-checked locking in getInstance.
     */
    private static volatile MultimediaService sInstance = null;

    private MultimediaService() {
    }

    public static MultimediaService getInstance() {
        if(sInstance == null) {
            synchronized(MultimediaService.class) {
                if(sInstance == null) {
                    sInstance = new MultimediaService();
                }
            }
        }

        return sInstance;
    }

    public String execute(FusionMessage fusionMessage, TripBaseActivity targetActivity) {
        return MultimediaPluginManager.getInstance().execute(fusionMessage, targetActivity);
    }
}
