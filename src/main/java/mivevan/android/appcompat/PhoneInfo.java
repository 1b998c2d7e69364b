/*
 * Reads device identifiers and network addresses and keeps each result in a static field, so later
 * calls skip the lookup. IMEI, IMSI, MAC and Android ID are looked up only while their cached
 * value is empty. The IPv4 and IPv6 getters also rescan after three minutes. The MAC getter reads
 * from WifiManager or from sysfs files, and saves the last good value in a private preferences
 * file to use when a later lookup fails.
 */
package mivevan.android.appcompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ta.utdid2.device.DeviceInfo;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SystemProperties;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 获取手机的一些信息：IMEI IMSI 等
 */
public class PhoneInfo {

  public static final String IMEI = "imei";
  public static final String IMSI = "imsi";
  public static final String MACADDRESS = "mac_address";
  /**
   * An empty string means not yet fetched, so a lookup that yields empty or null is simply retried
   * on the next call.
   */
  private static String phone_imei = "";
  private static String phone_imsi = "";
  private static String phone_ipv4 = "";
  private static String phone_ipv6 = "";
  private static String phone_wifiaddr = "";
  private static String phone_androidId = "";
  /**
   * Timestamps of the last scan that found an address, used for the three-minute refresh window.
   */
  private static long lastGetPhoneIpv4Time = 0;
  private static long lastGetPhoneIpv6Time = 0;

  private static String generateImei() {
    // Returns only what getImei has already cached, which is empty before its first successful
    // call.
    return phone_imei;
  }

  public static String getImei(Context context) {
    if (!TextUtils.isEmpty(phone_imei)) {
      return phone_imei;
    }
    // The value is cached as-is, so a null or empty result leaves the cache empty and the next
    // call asks DeviceInfo again.
    phone_imei = DeviceInfo.getDevice(context).getImei();
    return phone_imei;
  }

  public static String getImsi(Context context) {
    if (!TextUtils.isEmpty(phone_imsi)) {
      return phone_imsi;
    }
    phone_imsi = DeviceInfo.getDevice(context).getImsi();

    return phone_imsi;
  }

  /**
   * 获取本地MAC地址
   */
  public static String getLocalMacAddress(Context context) {
    // Once a non-empty address is cached, neither the hardware nor the stored preference is
    // consulted again.
    if (!TextUtils.isEmpty(phone_wifiaddr)) {
      return phone_wifiaddr;
    }
    String result = null;
    try {
      // On API 23 and above WifiManager is skipped entirely and the address comes from the sysfs
      // files read by getMac.
      if (Build.VERSION.SDK_INT >= 23) {
        result = getMac();
      } else {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 将获取的结果存起来，但有的机型通过上面的方法返回的mac地址却是02:00:00:00:00:00作为结果，这种情况就需要另外一种方式获取了。
        result = wifiInfo.getMacAddress();
        if (TextUtils.isEmpty(result) || "02:00:00:00:00:00".equals(result)) {
          result = getMac();
        }
      }
    } catch (Throwable e) {
      // Any exception leaves result null, which falls through to the stored copy below.
      Log.w("StackTrace", e);
    }

    // A failed lookup reuses the last saved address, and a successful one overwrites it. With
    // nothing ever saved the result is "", so the cache stays empty and the next call tries again.
    if (result == null || "".equals(result)) {
      SharedPreferences localMacAddress = context
          .getSharedPreferences(MACADDRESS, Context.MODE_PRIVATE);
      result = localMacAddress.getString(MACADDRESS, "");
    } else {
      SharedPreferences.Editor localMacAddressEditor = context
          .getSharedPreferences(MACADDRESS, Context.MODE_PRIVATE).edit();
      localMacAddressEditor.putString(MACADDRESS, result);
      localMacAddressEditor.commit();
    }
    phone_wifiaddr = result;
    return result;
  }

  public static String getMac() {
    String result = "";
    try {
      // Only the first line of the command's output is used. If the command prints nothing,
      // readLine returns null, the loop ends and result stays "".
      String cmd = "cat /sys/class/net/wlan0/address ";
      String line = "";
      Process pp = Runtime.getRuntime().exec(cmd);
      InputStreamReader ir = new InputStreamReader(pp.getInputStream());
      LineNumberReader input = new LineNumberReader(ir);
      while (line != null) {
        line = input.readLine();
        if (line != null) {
          result = line.trim();
          break;
        }
      }
    } catch (Throwable e) {
      Log.w("StackTrace", e);
    }

    // Android 6.0 getWifiAddress获取不到信息时的处理
    if (result == null || "".equals(result)) {
      try {
        result = FileUtil.fileToStr("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
      } catch (Exception e) {
        Log.w("StackTrace", e);
      }
    }
    return result;
  }

  public static String getOriginalImei(Context context) {
    // Same cached value as getImei, since this only delegates.
    return getImei(context);
  }

  public static String getOriginalImsi(Context context) {
    return getImsi(context);
  }

  public static String getSerialNum() {
    String serial = null;
    try {
      // Gives "unknown" when the property is absent; if the lookup throws, null is returned
      // instead.
      serial = SystemProperties.get("ro.serialno", "unknown");
    } catch (Throwable throwable) {
      Log.w("PhoneInfo", throwable);
    }
    return serial;
  }

  public static String getAndroidId(Context context) {
    // Re-queried whenever the cached value is null or empty.
    if (TextUtils.isEmpty(phone_androidId)) {
      phone_androidId = Settings.Secure
          .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return phone_androidId;
  }

  public static String getHostIp() {
    long timeNow = System.currentTimeMillis();
    // A rescan happens when nothing is cached or the last hit is more than 3 * 60 * 1000 = 180000
    // ms old. Every interface is walked without stopping, so the last non-loopback IPv4 address
    // found wins. If none is found, the old value and timestamp stay and each call rescans.
    if (TextUtils.isEmpty(phone_ipv4) || (timeNow - lastGetPhoneIpv4Time > 3 * 60 * 1000L)) {
      try {
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
          NetworkInterface intf = en.nextElement();
          Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
          while (enumIpAddr.hasMoreElements()) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress()) {
              String ip = inetAddress.getHostAddress();
              // Beyond the IPv4 format check, the address text must not be the literal "null".
              if (InetAddressUtils.isIPv4Address(ip) && !"null"
                  .equals(inetAddress.getHostAddress().toString()) && inetAddress
                  .getHostAddress() != null) {
                phone_ipv4 = inetAddress.getHostAddress().toString().trim();
                lastGetPhoneIpv4Time = System.currentTimeMillis();
              }
            }
          }
        }
      } catch (Throwable ex) {
        Log.w("PhoneInfo", ex);
      }
    }
    return phone_ipv4;
  }

  // 获取ipv6地址
  public static String getHostIpV6() {
    long timeNow = System.currentTimeMillis();
    // Same three-minute rule as the IPv4 getter, but link-local addresses are skipped too and only
    // Inet6Address instances count. The last match across all interfaces is kept.
    if (TextUtils.isEmpty(phone_ipv6) || (timeNow - lastGetPhoneIpv6Time > 3 * 60 * 1000L)) {
      try {
        for (Enumeration<NetworkInterface> enNetI = NetworkInterface
            .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
          NetworkInterface netI = enNetI.nextElement();
          for (Enumeration<InetAddress> enumIpAddr = netI
              .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                && inetAddress instanceof Inet6Address) {
              phone_ipv6 = inetAddress.getHostAddress();
              lastGetPhoneIpv6Time = System.currentTimeMillis();
            }
          }
        }
      } catch (Throwable ex) {
        Log.w("PhoneInfo", ex);
      }
    }
    return phone_ipv6;
  }

}
