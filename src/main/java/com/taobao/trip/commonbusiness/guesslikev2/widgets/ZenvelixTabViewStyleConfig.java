/*
 * Holds tab view sizes and spacings as public int fields that default to 0; being Serializable, an
 * instance can be put in a Bundle or Intent.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import java.io.Serializable;

public class ZenvelixTabViewStyleConfig implements Serializable {

    private static final long serialVersionUID = -9062353694191554450L;
    public ZenvelixTabViewStyleConfig() {
    }
    public int width;
    public int height;
    public int bgImageWidth;
    public int borderPadding;
    public int tagWidth;
    public int tagHeight;
    public int titleHeight;
    public int subtitleHeight;
    public int subtitleSize;
    public int titleSelectedSize;
    public int titleUnselectedSize;
    public int titleMarginTop;
    public int subTitleMarginTop;
    public int gapLineHeight;
}
