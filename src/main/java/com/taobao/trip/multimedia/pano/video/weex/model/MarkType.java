package com.taobao.trip.multimedia.pano.video.weex.model;

/**
 * MarkInfo parcels these constants by ordinal, so their order must stay fixed.
 */
public enum MarkType {

    /**
     * 图片title
     */
    ICON,
    /**
     * 图片 + 跳转点击
     */
    ICONLINK,

    IMAGE,

    TEXT
}
