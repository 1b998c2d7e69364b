/*
 * Bridges the Flutter method channel "apm_uploader" to the native reporting helpers. registerWith
 * creates the channel, keeps the registrar in a static field and installs a handler. onMethodCall
 * then unpacks the argument map for each method name and forwards the values to ApmReport.
 * registerWith must run before any "sendFlutterError" call, because that path reads the
 * application context from the stored registrar.
 */
package com.taobao.apm_uploader;

import com.taobao.apm_uploader.apmreport.ApmReport;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class ApmUploaderPlugin implements MethodChannel.MethodCallHandler {
  /**
   * Static, so every handler instance shares it; it is assigned only in registerWith.
   */
  private static PluginRegistry.Registrar registrar;
  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "apm_uploader");
    ApmUploaderPlugin.registrar = registrar;
    channel.setMethodCallHandler(new ApmUploaderPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if ("reportPageScroll".equals(call.method)) {
      Map<String, Object> map = (Map)call.arguments;
      ApmReport.reportScroll((String)map.get("pageName"),(String)map.get("fps"),(Double)map.get("slowTime"),(Double)map.get("scrollTime"));
      result.success("Y");
    } else if ("reportPageTime".equals(call.method)) {
      Map<String, Object> map = (Map)call.arguments;
      ApmReport.reportTime((String)map.get("pageName"),(Integer)map.get("pageCount"),(Boolean)map.get("isFirstPage"),(Integer)map.get("interactionTime"),(Integer)map.get("firstFrameTime"),(Integer)map.get("firstContentfulTime"));
      result.success("Y");
    } else if(call.method.equals("sendFlutterError")) {
      Map<String, Object> map = (Map)call.arguments;
      String stack = (String)map.get("stack");
      String pageUrl = (String)map.get("pageUrl");
      String error = (String)map.get("error");
      String type = (String)map.get("type");
      ApmReport.sendFlutterError(registrar.context(),error, pageUrl, stack,type);
      result.success("Y");
    } else {
      result.notImplemented();
    }
  }
}
