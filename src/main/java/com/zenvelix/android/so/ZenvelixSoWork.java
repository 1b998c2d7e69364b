/*
 * Runs in launch mode on either the stored config, when the JSON is empty, or the given JSON, so
 * libraries are never loaded here.
 */
package com.zenvelix.android.so;

import android.text.TextUtils;

public class ZenvelixSoWork implements Runnable {

    private String configJson;
    public ZenvelixSoWork(String json){
        configJson = json;
    }

    @Override
    public void run() {
        if(TextUtils.isEmpty(configJson)) {
            ZenvelixSo.getInstance().downloadAndInstall(true);
        } else {
            ZenvelixSo.getInstance().downloadAndInstall(configJson);
        }
    }
}
