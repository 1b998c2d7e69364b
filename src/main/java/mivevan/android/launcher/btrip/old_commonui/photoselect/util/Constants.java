package mivevan.android.launcher.btrip.old_commonui.photoselect.util;

/**
 * 相册相关常量
 */
public class Constants {
    /** Camera请求 */
    public static final int REQUEST_CAMERA = 0x0A;
}
