// Stand-in for the WindVane SDK's WVCamera plugin (android.taobao.windvane.jsbridge.api). A camera
// is a device and is not rebuilt: the plugin answers no action. It keeps the upload service class
// the app registers for taken photos.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVCamera extends WVApiPlugin {
    private static volatile Class<?> sUploadService;

    public static void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }

    public static Class<?> getUploadService() {
        return sUploadService;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
