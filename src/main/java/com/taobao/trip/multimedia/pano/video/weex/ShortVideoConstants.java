/*
 * String constants shared by the short-video classes; SHORT_VIDEO_SPM_CNT is sent as business_spm.
 */
package com.taobao.trip.multimedia.pano.video.weex;

public class ShortVideoConstants {

    // common
    public static final String SHORT_VIDEO_SPM_CNT = "a211iz.10677170";
    public static final String SHORT_VIDEO_PRODUCT_TYPE = "videointeract";
    public static final String SHORT_VIDEO_HIDE_HEAD_ICON = "1";
    public static final String SHORT_VIDEO_HIDE_DANMAKU_INFO = "1";
    
}
