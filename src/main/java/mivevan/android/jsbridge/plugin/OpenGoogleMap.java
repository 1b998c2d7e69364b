/*
 * Launches the Google Maps app for directions or a place search using values from the page. It
 * reports an error only when that package is not installed. Parameters are tried in priority
 * order: full start and end coordinates, then end coordinates alone, then a free-text location.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

@JsApiMetaData(method = "open_googlemap", securityLevel = 1)
public class OpenGoogleMap extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        String googleMapPackageName = "com.google.android.apps.maps";
        if (!JsBridgeUtils.isAppInstalled(StaticContext.context(), googleMapPackageName)) {
            callBackContext.error("-1", "应用未安装");
            return true;
        }
        // If params is null, or none of the combinations below is complete, nothing is launched,
        // yet success is still reported.
        if (params != null) {
            String sLat = params.getString("slat");
            String sLon = params.getString("slon");
            String eLat = params.getString("elat");
            String eLon = params.getString("elon");
            String location = params.getString("loc");
            // With all four coordinates, a directions URL is built and pinned to the maps activity
            // by class name. For example, slat 1, slon 2, elat 3 and elon 4 give
            // saddr=1,2&daddr=3,4.
            if (!TextUtils.isEmpty(sLat) && !TextUtils.isEmpty(sLon) && !TextUtils.isEmpty(eLat) && !TextUtils.isEmpty(eLon)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://maps.google.cn/maps?saddr=" + sLat + "," + sLon + "&daddr=" + eLat + "," + eLon));
                intent.setClassName(googleMapPackageName, "com.google.android.maps.MapsActivity");
                RunningPageStack.getTopActivity().startActivity(intent);
            } else if (!TextUtils.isEmpty(eLat) && !TextUtils.isEmpty(eLon)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.navigation:q=" + eLat + "," + eLon));
                intent.setPackage(googleMapPackageName);
                RunningPageStack.getTopActivity().startActivity(intent);
            } else if (!TextUtils.isEmpty(location)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.navigation:q=" + location));
                intent.setPackage(googleMapPackageName);
                RunningPageStack.getTopActivity().startActivity(intent);
            }
        }
        callBackContext.success();
        return true;
    }
}
