// Stand-in for the Taobao UI kit (com.taobao.uikit): options an image view hands to the image loader with a URL.
package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PhenixOptions {
    public static final int PRELOAD_WITH_SMALL = 0b1;
    public static final int SCALE_FROM_LARGE = 0b10;
    public static final int SKIP_CACHE = 0b100;
    public static final int ONLY_CACHE = 0b1000;
    public static final int FUZZY_MATCH_CACHE = 0b100000;

    public int schedulePriority = -1;
    public BitmapProcessor[] bitmapProcessors;
    private int switchFlags;
    private Map<String, String> loaderExtras;
    private Map<String, String> openTraceContext;

    public PhenixOptions schedulePriority(int priority) {
        this.schedulePriority = priority;
        return this;
    }

    public PhenixOptions bitmapProcessors(BitmapProcessor... processors) {
        this.bitmapProcessors = processors;
        return this;
    }

    public PhenixOptions setSwitch(int flag, boolean open) {
        switchFlags = open ? (switchFlags | flag) : (switchFlags & ~flag);
        return this;
    }

    public boolean isOpened(int flag) {
        return (switchFlags & flag) != 0;
    }

    public PhenixOptions addLoaderExtra(String key, String value) {
        if (loaderExtras == null) {
            loaderExtras = new HashMap<>();
        }
        loaderExtras.put(key, value);
        return this;
    }

    public Map<String, String> getLoaderExtras() {
        return loaderExtras;
    }

    public PhenixOptions setOpenTraceContext(Map<String, String> context) {
        this.openTraceContext = context;
        return this;
    }

    public Map<String, String> getOpenTraceContext() {
        return openTraceContext;
    }

    public static boolean isSame(PhenixOptions a, PhenixOptions b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.schedulePriority == b.schedulePriority && a.switchFlags == b.switchFlags
                && Arrays.equals(a.bitmapProcessors, b.bitmapProcessors)
                && (a.loaderExtras == null ? b.loaderExtras == null : a.loaderExtras.equals(b.loaderExtras));
    }
}
