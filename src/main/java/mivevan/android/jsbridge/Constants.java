/*
 * Integer request codes 9 to 12 for photo, contact, phone and multimedia requests, plus a webview
 * fragment flag of 3.
 */
package mivevan.android.jsbridge;

/**
 * jsbridge 配置静态类
 */
public class Constants {

    /**
     * 拍照
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 9;
    /**
     * 选择联系人
     */
    public static final int REQUEST_CODE_SELECT_CONTACTS = 10;
    /**
     * 选择手机号
     */
    public static final int REQUEST_CODE_SELECT_PHONE = 11;
    /**
     * 多媒体操作
     */
    public static final int REQUEST_CODE_MUTIL_MEDIA = 12;

    public static final int FLAG_ACT_WEBVIEW_FRAGMENT = 3;
}
