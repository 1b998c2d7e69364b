/*
 * Returns the device's current time to the page as a TimeBean, serialized with epoch milliseconds
 * as a string and a formatted date string.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.util.Calendar;

@JsApiMetaData(method = "client_time", securityLevel = 0)
public class ClientTime extends JsApiPlugin {

  @Override
  public boolean execute(String url, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
    TimeBean timeBean = new TimeBean();
    // A single reading feeds both fields, so the timestamp and the date describe the same instant.
    long currentTime = Calendar.getInstance().getTimeInMillis();
    timeBean.setTimestamp(String.valueOf(currentTime));
    timeBean.setDate(JsBridgeUtils.getFormattedTime(currentTime));
    h5ContainerCallBackContext.success(JSON.toJSON(timeBean).toString());
    return true;
  }

}
