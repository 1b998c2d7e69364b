/*
 * Reads device and app state: whether the build is debuggable, whether system auto-rotation is on,
 * and the current screen brightness. The application reference is taken once, when the class
 * loads, and the debuggable result is cached in a mutable static flag that DWLogUtils checks
 * before every log call.
 */
package com.taobao.trip.multimedia.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class DWSystemUtils {
  private static final String TAG = "DWSystemUtils";
  public static Application sApplication = StaticContext.application();

  /**
   * isApkDebuggable writes only the result of its check here; once this is false, later calls
   * return false without reading ApplicationInfo again.
   */
  public static boolean sIsApkDebug = true;

  public static boolean isApkDebuggable() {
    
    if(sApplication==null){
      return false;
    }
    
    if (!sIsApkDebug) {
      return false;
    }
    try {
      sIsApkDebug = (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
      return sIsApkDebug;
    } catch (Exception e) {
      UniApi.getLogger().e("",e.getMessage());
      return false;
    }
  }

  /**
   * 检查系统自动旋转是否开启
   *
   * @return true 系统自动控制，false：用户控制
   */
  public static boolean checkSystemAutoRoation(Context context) {
    return Settings.System.getInt(context
        .getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
  }

  public static boolean mIsDialogInMobile = false;
  // 获取系统亮度
  public static int getScreenBrightness(Context context) {
    int value = 188;

    Context curContext = context != null ? context : StaticContext.context();
    if(curContext == null){
      return value;
    }

    // 255 is the fallback if the settings read throws; 188 is returned only when there is no
    // context at all.
    value = 255;
    try{
      value = Settings.System.getInt(curContext.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS);
    }catch (Exception e){
      UniApi.getLogger().w(TAG,e);
    }
    return value;
  }

}
