/*
 * String keys that tell photo media apart from video media.
 */
package com.zenvelix.photoselect.util;

public class MediaConstant {

    public static String MEDIA_PHOTO = "media_photo" ;//"照片"
    public static String MEDIA_VIDEO = "media_video" ;//"视频"
}
