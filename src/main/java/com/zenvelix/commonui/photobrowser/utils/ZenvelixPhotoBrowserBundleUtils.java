/*
 * Builder that collects launch options into one Bundle: start index, display flags, page name, the
 * photos as a string or as a serializable bean list, translucency and layout type. Each setter
 * writes under a fixed key string and returns the builder for chaining, so renaming a key changes
 * what any reader of the Bundle finds.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.os.Bundle;

import com.zenvelix.commonui.photobrowser.bean.ZenvelixPhotoBrowserBean;

import java.util.ArrayList;

public class ZenvelixPhotoBrowserBundleUtils {
    /**
     * Values meant for setType; the "type" key holds whatever int is passed, as no range check is
     * made.
     */
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_SIMPLE_TITLE = 3;
    public static final int TYPE_DETAIL_NEW = 4;
    public static final int TYPE_MESSAGE_GOOD = 5;

    private Bundle mBundle;

    public ZenvelixPhotoBrowserBundleUtils() {
        mBundle = new Bundle();
    }

    public ZenvelixPhotoBrowserBundleUtils setIndex(int index) {
        mBundle.putInt("index", index);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setLargePicTop(boolean largePicTop) {
        mBundle.putBoolean("large_pic_top", largePicTop);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setAdjustWidthHeight(boolean adjustWidthHeight) {
        mBundle.putBoolean("adjust_width_height", adjustWidthHeight);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setPageName(String pageName) {
        mBundle.putString("page_name", pageName);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setDataString(String dataString) {
        mBundle.putString("photos", dataString);
        return this;
    }

    /**
     * The list is stored as Serializable, so each bean and everything it references must be
     * serializable when the Bundle is written out.
     */
    public ZenvelixPhotoBrowserBundleUtils setDataBean(ArrayList<ZenvelixPhotoBrowserBean> dataBean) {
        mBundle.putSerializable("data_bean",dataBean);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setTranslucent(boolean isTranslucent) {
        mBundle.putBoolean("window.translucent", isTranslucent);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setType(int type) {
        mBundle.putInt("type", type);
        return this;
    }

    /**
     * Returns the builder's own Bundle rather than a copy, so later setter calls still change it.
     */
    public Bundle create() {
        return mBundle;
    }

}
