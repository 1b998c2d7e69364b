/*
 * Hands out SharedPreferences through SharedPreferencesUtils, always using the application context
 * from StaticContext, so callers supply only a file name. onDestroy forwards teardown to the same
 * utility.
 */
package mivevan.android.appcompat;

import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import mivevan.android.context.StaticContext;

public class FSharedPreferences {

  public static SharedPreferences getSharedPreferences(String name) {
    return SharedPreferencesUtils.getSharedPreferences(StaticContext.context(), name);
  }

  public static SharedPreferences getDefaultSharedPreferences() {
    // The default store is just a fixed file name passed through the same path as
    // getSharedPreferences.
    return SharedPreferencesUtils
        .getSharedPreferences(StaticContext.context(), "com.taobao.btrip_preferences");
  }

  public static void onDestroy() {
    SharedPreferencesUtils.onDestroy();
  }

}
