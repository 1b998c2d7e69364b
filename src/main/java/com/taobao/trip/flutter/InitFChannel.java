/*
 * Startup task that fills FMethodManager. The first callJava, with null arguments, forces
 * FChannelJni to initialize, which loads its native library; it returns null without any lookup.
 * Then each FMethod that ServiceLoader finds is registered under the name in its FMethodInfo
 * annotation. Classes without the annotation, or with an empty name, are skipped.
 */
package com.taobao.trip.flutter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.fchannel.FChannelJni;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.fchannel.FMethodManager;
import com.taobao.trip.flutter.plugins.fchannel.FMethodInfo;

import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.Iterator;
import java.util.ServiceLoader;

public class InitFChannel implements InitTask {

  @Override
  public void execute(Context context) {
    FChannelJni.callJava(null, null);
    Log.e("InitFChannel", "InitFChannel");
    ServiceLoader<FMethod> serviceLoader = ServiceLoader.load(FMethod.class);
    Iterator<FMethod> iterator = serviceLoader.iterator();
    while (iterator.hasNext()) {
      FMethod fMethod = iterator.next();
      Class<?> clazz = fMethod.getClass();
      FMethodInfo info = clazz.getAnnotation(FMethodInfo.class);
      if (info != null && !TextUtils.isEmpty(info.name())) {
        // A failure while registering one method is logged and the loop moves on to the next.
        try {
          String name = info.name();
          FMethodManager.getInstance().register(name, fMethod);
          UniApi.getLogger().w("InitFChannel", "register: " + name);
        } catch (Exception e) {
          UniApi.getLogger().e("InitFChannel", "InitFChannel", e);
        }
      }
    }
  }
}
