/*
 * Shared values: request codes for picture, camera and file picking, web event names, and host
 * names for log and statistics requests.
 */
package mivevan.android.unicorn;

/**
 * 常量类
 */
public interface Constants {

    int REQUEST_CODE_CHOOSE_PIC = 11;
    int REQUEST_CODE_CAMERA = 21;
    int REQUEST_CODE_CHOOSE_FILE = 22;

    String JS_EVENT_BACK = "WV.Back";
    String JS_EVENT_ONRESUME = "WV.Resume";

    String JS_EVENT_PAGE_FINISHED = "WV.Loaded";

    String LOG_HOST = "log.m.taobao.com";
    String CTRL_STAT_HOST = "wgo.mmstat.com";
    String PAGE_STAT_HOST = "log.mmstat.com";
}
