/*
 * Gathers device, network, location and environment attributes into one string map and returns it
 * as a JSON string. getCTUParams fetches the system services once from the static context and
 * hands each one to a per-field helper. Most helpers catch their own errors and fall back to a
 * default string such as "", "0", "-1" or "unknown", so a failing probe leaves its own default in
 * place instead of aborting the whole map. The user agent is cached in a static field that only
 * main-thread calls refresh.
 */
package com.taobao.trip.commonbusiness.config;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.taobao.trip.common.util.CellLocationUtil;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CTUUtils {

  private static final String TAG = "CTUUtils";

  /**
   * Last user agent read on the main thread; background-thread callers get this value, which stays
   * empty until a main-thread call succeeds.
   */
  private static String sUserAgent = "";

  /**
   * Each key holds one attribute as a string, and the full JSON is also written to the debug log.
   */
  public static String getCTUParams() {
    Context ctx = StaticContext.context();
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    WifiManager wifi = null;
    ConnectivityManager cm = null;
    LocationManager lbsManager = null;
    TelephonyManager telephonyManager = null;
    // With a null context the managers stay null, and their helpers return defaults such as "",
    // "0", "-1" or "unknown".
    if (ctx != null) {
      telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
      wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
      cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      lbsManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    Map<String, String> params = new HashMap<String, String>();
    // The cell lookup runs once here, and its location area code and cell id fill two separate
    // keys.
    Pair<String, String> pair = getLACAndCid(ctx);
    params.put("lacID", pair.first);
    params.put("getPosDate", getPosDate());
    params.put("deviceSign", getDeviceSign());
    params.put("deviceUTDID", getDeviceUTDID(ctx));
    params.put("147", getUserAgent(ctx));
    params.put("version", getVersion(ctx));
    params.put("isPrisonBreak", isPrisonBreak());
    params.put("156", pair.second);
    params.put("mobileOperatingPlatform", getMobileOperatingPlatform());
    params.put("currentLongitudeAndLatitude", getLongiAndLati());
    params.put("143", getIMEINum(ctx));
    params.put("144", getIMSINum(ctx));
    params.put("145", getAndroidId(ctx));
    params.put("wirelessMac", getWifiMac(wifi));
    params.put("wifiNodeName", getWifiNodeName(wifi));
    params.put("isLBSOpen", isLBSOpen(lbsManager));
    params.put("currentMobileOperator", getMobileOperator(telephonyManager));
    params.put("isBlueToothOpen", isBlueToothOpen(adapter));
    params.put("bluetoothMac", getBluetoothMac(adapter));
    params.put("isSimulator", isSimulator());
    params.put("wifeNearby", getWifiNearby(wifi));
    params.put("currentWifeSignalLevel", getCurrentWifiSignalLevel(wifi));
    params.put("accessWirelessNetType", getAccessWirelessNetType(cm));
    params.put("isWifConnectBypassword", isWifiConnectedByPassword(wifi));
    String result = JSON.toJSONString(params);
    UniApi.getLogger().d(TAG, "CTU params:" + result);
    return result;
  }

  public static String getIMEI(TelephonyManager telephonyManager) {
    String defaultImei = "000000000000000";
    return defaultImei;
  }

  /**
   * Each call here, and in getCellID, does a fresh cell lookup of its own.
   */
  public static String getLAC(Context ctx) {
    Pair<String, String> pair = getLACAndCid(ctx);
    return pair.first;
  }

  public static String getCellID(Context ctx) {
    Pair<String, String> pair = getLACAndCid(ctx);
    return pair.second;
  }

  public static String getAndroidId(Context ctx) {
    return PhoneInfo.getAndroidId(ctx);
  }

  /**
   * Both values stay "-1" when there is no cell info or when the lookup throws; Throwable also
   * covers errors raised by the lookup.
   */
  private static Pair<String, String> getLACAndCid(Context ctx) {
    String cid = "-1";
    String lac = "-1";
    CellLocationUtil.CellInfo cellLocation = null;
    try {
      cellLocation = CellLocationUtil.getInstance(ctx).getmCellInfo();
      if (cellLocation != null) {
        lac = String.valueOf(cellLocation.locationAreaCode);
        cid = String.valueOf(cellLocation.cellId);
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return Pair.create(lac, cid);
  }

  public static String getPosDate() {
    // Current local time, formatted with the device's default locale.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    return sdf.format(new Date());
  }

  /**
   * Empty when the context is null or the lookup throws.
   */
  public static String getDeviceUTDID(Context context) {
    String result = "";
    try {
      if (context != null) {
        result = UTDevice.getUtdid(context);
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return result;
  }

  public static String getDeviceSign() {
    return getApdid();
  }

  public static String getUserAgent(Context context) {
    if (context == null) {
      return "";
    }
    // A WebView may only be created on the main thread, so other threads get the cached value
    // instead.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      return sUserAgent;
    }
    try {
      WebView view = new WebView(context);
      sUserAgent = view.getSettings().getUserAgentString();
    } catch (Exception e) {
      UniApi.getLogger().w(TAG, e.toString());
      // A failure returns "" but leaves the earlier cached value in sUserAgent.
      return "";
    }
    return sUserAgent;
  }

  public static String getApdid() {
    return UniApi.getLogin().getApdid();
  }

  /**
   * Returns the version name, or null on any failure, including a null context, which throws
   * inside the try.
   */
  public static String getVersion(Context ctx) {
    String version = null;
    try {
      PackageInfo packageInfo =
          ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0); // 此处这里默认取的是版本名称
      version = packageInfo.versionName;
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return version;
  }

  public static String getMobileOperatingPlatform() {
    // Android's SDK string is the API level, so API 28 gives "Android28".
    return "Android" + android.os.Build.VERSION.SDK;
  }

  /**
   * Longitude comes first, then a comma, then latitude, for example "120.1,30.2"; "" when there is
   * no location or the lookup throws.
   */
  public static String getLongiAndLati() {
    try {
      mivevan.android.location.LocationManager ins =
          mivevan.android.location.LocationManager.getInstance();
      StringBuilder stringBuilder = new StringBuilder();
      LocationVO location = ins.getLocation();
      if (location != null) {
        stringBuilder.append(location.getLongtitude());
        stringBuilder.append(",");
        stringBuilder.append(location.getLatitude());
      } else {
        stringBuilder.append("");
      }
      return stringBuilder.toString();
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return "";
  }

  private static String getIMEINum(Context context) {
    return Utils.GetImeiNum(context);
  }

  private static String getIMSINum(Context context) {
    return Utils.GetImsiNum(context);
  }

  /**
   * The MAC is read from the current connection info; "" when the manager or info is null or the
   * call throws.
   */
  public static String getWifiMac(WifiManager wifi) {
    String wifiMac = "";
    try {
      if (wifi != null && wifi.getConnectionInfo() != null) {
        wifiMac = wifi.getConnectionInfo().getMacAddress();
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return wifiMac;
  }

  /**
   * Returns the SSID exactly as WifiInfo reports it, or "" when unavailable.
   */
  public static String getWifiNodeName(WifiManager wifi) {
    String ssid = "";
    try {
      if (wifi != null && wifi.getConnectionInfo() != null) {
        ssid = wifi.getConnectionInfo().getSSID();
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return ssid;
  }

  /**
   * Returns "1" if either the GPS or the network provider is enabled. Each check has its own
   * guard, so a throw from one still lets the other count.
   */
  public static String isLBSOpen(LocationManager mLocationManager) {
    if (mLocationManager == null) {
      return "0";
    }
    boolean gps = false;
    try {
      gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      Log.w("StackTrace", e);
    }

    boolean network = false;
    try {
      network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception e) {
      Log.w("StackTrace", e);
    }

    if (!gps && !network) {
      return "0";
    }
    return "1";
  }

  public static String getIMSI(TelephonyManager telephonyManager) {
    String defaultIMSI = "000000000000000";
    return defaultIMSI;
  }

  public static String getMobileOperator(TelephonyManager telephonyManager) {
    String mobileOperatorName = "";
    try {
      if (telephonyManager != null) {
        mobileOperatorName = telephonyManager.getNetworkOperatorName();
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return mobileOperatorName;
  }

  /**
   * "1" or "0"; a missing adapter or a throw gives "0".
   */
  public static String isBlueToothOpen(BluetoothAdapter adapter) {
    String isBluetoothOpen = "0";
    try {
      if (adapter != null) {
        isBluetoothOpen = adapter.isEnabled() ? "1" : "0";
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return isBluetoothOpen;
  }

  public static String getBluetoothMac(BluetoothAdapter adapter) {
    String bluetoothMac = "";
    try {
      if (adapter != null) {
        // The address is read only when the adapter is enabled; otherwise the result stays "".
        if (adapter.isEnabled()) {
          bluetoothMac = adapter.getAddress();
        }
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return bluetoothMac;
  }

  public static String isSimulator() {
    String isSimulator = "0";
    // Marks an emulator only when the model name is "sdk" or "google_sdk", ignoring case.
    if (Build.MODEL.equalsIgnoreCase("sdk") || Build.MODEL.equalsIgnoreCase("google_sdk")) {
      isSimulator = "1";
    }
    return isSimulator;
  }

  public static String getWifiNearby(WifiManager wifiManager) {
    if (wifiManager == null) {
      return "";
    }
    try {
      boolean coarse =
          PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
      boolean fine = PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
      boolean permission = true;
      if (!coarse && !fine) {
        permission = false;
      }

      // On API 23 and later, scan results need either location permission, so without both the
      // method returns "" without scanning.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission) {
        return "";
      }

      List<ScanResult> scanResults = wifiManager.getScanResults();
      if (scanResults == null || scanResults.size() == 0) {
        return "";
      } else {
        StringBuilder builder = new StringBuilder();
        String seperator = ",";
        for (ScanResult result : scanResults) {
          // Every SSID gets a leading separator, and the first one is stripped below, so the
          // entries "a" and "b" build ",a,b" and return "a,b".
          builder.append(seperator).append(result.SSID);
        }
        return builder.substring(seperator.length());
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return "";
  }

  /**
   * The RSSI of the current connection as a string, for example "-55"; "" when no connection info
   * is available.
   */
  public static String getCurrentWifiSignalLevel(WifiManager wm) {
    String signalLevel = "";
    try {
      if (wm != null && wm.getConnectionInfo() != null) {
        WifiInfo wifiInfo = wm.getConnectionInfo();
        signalLevel = String.valueOf(wifiInfo.getRssi());
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return signalLevel;
  }

  /**
   * Wi-Fi maps to "wifi", the listed mobile subtypes map to 2g, 3g or 4g, and any other type or
   * subtype keeps "unknown".
   */
  public static String getAccessWirelessNetType(ConnectivityManager cm) {
    String netType = "unknown";
    try {
      if (cm != null && cm.getActiveNetworkInfo() != null) {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        int mobileType = networkInfo.getType();
        switch (mobileType) {
          case ConnectivityManager.TYPE_MOBILE:
            switch (networkInfo.getSubtype()) {
              case TelephonyManager.NETWORK_TYPE_GPRS:
              case TelephonyManager.NETWORK_TYPE_CDMA:
              case TelephonyManager.NETWORK_TYPE_EDGE:
                netType = "2g";
                break;
              case TelephonyManager.NETWORK_TYPE_EVDO_0:
              case TelephonyManager.NETWORK_TYPE_EVDO_A:
              case TelephonyManager.NETWORK_TYPE_HSDPA:
              case TelephonyManager.NETWORK_TYPE_HSPA:
              case TelephonyManager.NETWORK_TYPE_HSUPA:
              case TelephonyManager.NETWORK_TYPE_UMTS:
              case TelephonyManager.NETWORK_TYPE_EVDO_B:
              case TelephonyManager.NETWORK_TYPE_HSPAP:
                netType = "3g";
                break;
              case TelephonyManager.NETWORK_TYPE_LTE:
                netType = "4g";
                break;
            }
            break;
          case ConnectivityManager.TYPE_WIFI:
            netType = "wifi";
            break;
        }
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return netType;
  }

  /**
   * Returns "1" for a WPA or WEP secured network, "0" for an open one, and "-1" when the answer
   * can't be found.
   */
  public static String isWifiConnectedByPassword(WifiManager wifiManager) {
    String result = "-1";
    try {
      boolean coarse =
          PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
      boolean fine = PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
      boolean permission = true;
      if (!coarse && !fine) {
        permission = false;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission) {
        return result;
      }

      if (wifiManager == null) {
        return result;
      }

      List<ScanResult> scanResults = wifiManager.getScanResults();
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // The first scan entry whose SSID equals the connected one decides the result; if none
      // matches, the loop ends and "-1" is returned.
      if (wifiInfo != null && scanResults != null && scanResults.size() != 0) {
        for (ScanResult result1 : scanResults) {
          if (TextUtils.equals(wifiInfo.getSSID(), result1.SSID)) {
            String pwd = result1.capabilities;
            // Empty capabilities give no information about security, so the result stays unknown.
            if (TextUtils.isEmpty(pwd)) {
              return "-1";
            }
            if (pwd.contains("WPA")
                || pwd.contains("wpa")
                || pwd.contains("WEP")
                || pwd.contains("wep")) {
              return "1";
            } else {
              return "0";
            }
          }
        }
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }
    return "-1";
  }

  public static String isPrisonBreak() {
    String isPrisonBreak = "FALSE";
    return isPrisonBreak;
  }
}
