// Stand-in for the Alimama advertising SDK (com.taobao.alimama), an ad service that is not
// rebuilt. It remembers that it was set up; ad URLs are given back as they came (no click tracking
// is added) and exposures go nowhere.
package com.taobao.alimama;

import android.app.Application;

import com.taobao.alimama.cpm.ifs.IfsBuilder;

import java.util.HashMap;

public class AlimamaAdvertising {
    private static final AlimamaAdvertising INSTANCE = new AlimamaAdvertising();

    private Application application;

    public static AlimamaAdvertising instance() {
        return INSTANCE;
    }

    public void init(Application application, HashMap<String, Object> params) {
        this.application = application;
    }

    public String handleAdUrl(String url, boolean isOpenPage) {
        return url;
    }

    public IfsBuilder buildIfsExposure(Application application, String ifsUrl) {
        return new IfsBuilder(application, ifsUrl);
    }
}
