// Stand-in for Taobao's image URL strategy (com.taobao.tao.image): holds the app's strategy support once set up.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static ImageInitBusinss sInstance;

    private final Application application;
    private final IImageStrategySupport support;
    private String config;

    private ImageInitBusinss(Application application, IImageStrategySupport support) {
        this.application = application;
        this.support = support;
    }

    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        sInstance = new ImageInitBusinss(application, support);
        return sInstance;
    }

    public static synchronized ImageInitBusinss getInstance() {
        return sInstance;
    }

    /** Re-reads the strategy's settings from the app. */
    public void notifyConfigsChange() {
        if (support != null) {
            config = support.getConfigString("android_image_strategy_config", "phenix_config", null);
        }
    }
}
