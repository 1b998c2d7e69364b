// Stand-in for the LDNetDiagnoService library's LDNetUtil: this device's IP address (on Wi-Fi,
// from the Wi-Fi connection; on mobile data, from the first non-loopback IPv4 interface) and the
// Wi-Fi gateway, read from the system.
package com.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class LDNetUtil {

    public static String getLocalIpByWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        return toAddress(wifi.getConnectionInfo().getIpAddress());
    }

    public static String pingGateWayInWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getDhcpInfo() == null) {
            return "";
        }
        return toAddress(wifi.getDhcpInfo().gateway);
    }

    public static String getLocalIpBy3G() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable: no address
        }
        return "";
    }

    private static String toAddress(int ip) {
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
