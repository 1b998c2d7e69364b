/*
 * Design-pixel sizes and colors for the tab strip built by ZenvelixIndicatorLayout2; the
 * constructor converts each size it reads once into config fields.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.graphics.Color;

/**
 * Sizes are design pixels, converted through UnitUtils.px2adapterPx in ZenvelixIndicatorLayout2's
 * constructor before use.
 */
public class ZenvelixIndicatorConstant2 {
    
    public static final int ICT_PADDING_LEFT_RIGHT = 12;

    public static final int ICT_TEXT_SIZE = 28;

    /**
     * Two more than ICT_TEXT_SIZE, so the selected title grows from 28 to 30.
     */
    public static final int ICT_TEXT_SIZE_SELECTED = 30;

    public static final int ICT_SUB_TEXT_SIZE = 20;

    public static final int ICT_TEXT_HEIGHT = 60;

    public static final int ICT_SUB_TEXT_HEIGHT = 30;

    public static final int ICT_TEXT_MARGIN_TOP = 7;

    public static final int ICT_SUB_TEXT_MARGIN_TOP = 59;

    /**
     * Used as both the tab width and the indicator box width; the downloaded image is scaled to
     * this box.
     */
    public static final int ICT_IMAGE_WIDTH = 132;

    /**
     * Height of the same box, used for both the tab height and the indicator image height.
     */
    public static final int ICT_IMAGE_HEIGHT = 108;

    /**
     * Copied into config.tagWidth after conversion, together with ICT_TAG_HEIGHT.
     */
    public static final int ICT_TAG_WIDTH = 48;

    public static final int ICT_TAG_HEIGHT = 24;

    public static final int ICT_TEXT_COLOR = Color.parseColor("#0F131A");

    public static final int ICT_SUB_TEXT_COLOR = Color.parseColor("#5C5F66");

    /**
     * Same value as ICT_TEXT_COLOR, so selection changes the title size but not its color.
     */
    public static final int ICT_TEXT_COLOR_SELECTED = Color.parseColor("#0F131A");
}
