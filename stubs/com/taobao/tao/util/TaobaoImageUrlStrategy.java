// Stand-in for Taobao's image URL strategy (com.taobao.tao.util): the quality levels an image URL may ask for.
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {
    public enum ImageQuality {
        q90, q75, q60, q50, q30
    }
}
