/*
 * Holds the string tags that mark a media item as a photo or a video.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.util;

public class MediaConstant {


    public static String MEDIA_PHOTO = "media_photo";
    public static String MEDIA_VIDEO = "media_video";

}
