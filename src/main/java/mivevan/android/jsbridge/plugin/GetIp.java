/*
 * Reports a device IP address to the page as JSON, first from PhoneInfo.getHostIp and, if that is
 * empty, by scanning every network interface. Failures are sent through the success callback as
 * error_code -1 with a message, not through the error callback.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取ip地址
 */
@JsApiMetaData(method = "get_ip", securityLevel = 1)
public class GetIp extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            if ("wifi".equals(JsBridgeUtils.getNetworkType())) {
                jsonObject.put("error_code", -1);
                jsonObject.put("error_msg", "ip地址获取失败");
                callback.success(jsonObject.toJSONString());
                return true;
            }
            String host = PhoneInfo.getHostIp();
            if (TextUtils.isEmpty(host)) {
                // Every interface and address is visited, and each non-loopback, non-link-local
                // address overwrites host, so the last one found is kept.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            host = inetAddress.getHostAddress();
                        }
                    }
                }
            }
            // Empty here means both the helper and the interface scan found nothing.
            if (TextUtils.isEmpty(host)) {
                jsonObject.put("error_code", -1);
                jsonObject.put("error_msg", "ip地址获取失败");

            } else {
                jsonObject.put("ip", host);
            }
            callback.success(jsonObject.toJSONString());
            return true;
        } catch (SocketException ex) {
            jsonObject.put("error_code", -1);
            jsonObject.put("error_msg", "ip地址获取失败");
            callback.success(jsonObject.toJSONString());
        }
        return false;
    }
}
