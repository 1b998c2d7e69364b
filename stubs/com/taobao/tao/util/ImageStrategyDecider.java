// Stand-in for Taobao's image URL strategy (com.taobao.tao.util): the real one rewrites CDN image URLs to ask the
// CDN for a copy sized to the view; this one keeps the URL as given (the full-size image), which the loader then
// decodes down to the view's size.
package com.taobao.tao.util;

public class ImageStrategyDecider {
    public static String decideUrl(String url, int width, int height, Object config) {
        return url;
    }
}
