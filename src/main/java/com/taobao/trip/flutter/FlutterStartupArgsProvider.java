/*
 * Builds the Flutter shell arguments. They hold an authorization code read through MetaData, plus
 * a flag that turns off custom fonts on devices whose brand is Xiaomi or Redmi, matched
 * case-insensitively.
 */
package com.taobao.trip.flutter;

import android.os.Build;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class FlutterStartupArgsProvider {
  public static List<String> provideShellArgs() {
    List<String> args = new ArrayList<>();

      args.add("--user-authorization-code=" + MetaData.getMetaData("hummer_authorization_code"));
       if (isHyperOs()) {
         args.add("--disable-custom-font=true");
       }

    // Logged on every call, whatever the build.
    UniApi.getLogger().d("ArgsProvider","mode: debug");

    return args;
  }

  private static boolean isHyperOs() {
    return "Xiaomi".equalsIgnoreCase(Build.BRAND)||"redmi".equalsIgnoreCase(Build.BRAND);
  }
}
