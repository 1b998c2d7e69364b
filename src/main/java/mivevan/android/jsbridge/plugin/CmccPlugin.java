/*
 * Exposes two calls of an external promotion push SDK and data SDK to a page, chosen by the action
 * parameter. rescPreload preloads promotion content and returns its result list, and sentEvent
 * records an analytics event. The data agent is initialised once per plugin instance with the
 * first tid it sees, guarded by hasInit. Unknown sub-actions return false.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmic.data.sdk.log.TYRZDataAgent;
import com.cmic.promopush.PromoPush;
import com.cmic.promopush.bean.PromoPushResultCode;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * H5 移动能力获取
 */
@JsApiMetaData(method = "cmcc_plugin", securityLevel = 0)
public class CmccPlugin extends JsApiPlugin {

  private static final String APP_ID = "YOUR_APP_ID";
  /**
   * Set after the first sentEvent initialises the data agent; later events reuse that first userId
   * even if tid changes.
   */
  private boolean hasInit = false;

  @Override
  protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
    // The sub-action comes from params; the bridge action name passed in is not consulted.
    final String action_ = params.getString("action");
    if ("rescPreload".equals(action_)) {
      String pushId = params.getString("push_id");
      String contactId = params.getString("contact_id");
      PromoPush.getInstance(mContext, APP_ID, pushId).rescPreload(pushId, contactId,
          new PromoPush.OnCallBack() {
            @Override
            public void onResult(String resultCode, List<org.json.JSONObject> list, String desc) {
              // Both full and partial success return data; any other code is passed to the page as
              // the error code, together with the SDK's description.
              if (PromoPushResultCode.Success.equals(resultCode) || PromoPushResultCode.Success_Part.equals(resultCode)) {
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.addData("resultCode", resultCode);
                try {
                  // The org.json list is wrapped, printed and reparsed into the JSON array type
                  // used by the callback result. If that fails, the error is logged and promoArray
                  // is left out, while success is still sent.
                  callBackResult.addData("promoArray",JSON.parseArray(new JSONArray(list).toString()));
                } catch (Exception e) {
                  UniApi.getLogger().e("cmcc", "parse promoArray error", e);
                }
                callBackResult.addData("desc", desc);
                UniApi.getLogger().d("cmcc", callBackResult.toJsonString());
                callBackContext.success(callBackResult);
              } else {
                callBackContext.error(resultCode, desc);
              }
            }
          });
      return true;
    } else if ("sentEvent".equals(action_)) {
      String userId = params.getString("tid");
      String eventName = params.getString("event_name");
      JSONObject eventParams = params.getJSONObject("event_params");
      HashMap<String, String> eventParamsMap = new HashMap(16);
      if (eventParams != null) {
        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
          // Every parameter value is flattened to its string form; for example, 3 becomes "3" and
          // a nested object becomes its JSON text.
          eventParamsMap.put(entry.getKey(), entry.getValue().toString());
        }
      }
      if (!hasInit) {
        TYRZDataAgent.init(mContext, APP_ID, userId);
        hasInit = true;
      }
      // Success is reported right after the event is handed to the agent, without waiting for any
      // delivery result.
      TYRZDataAgent.onEvent(eventName, eventParamsMap);
      Map result = new HashMap(4);
      result.put("message", "桥调用成功");
      callBackContext.success(JSON.toJSONString(result));
      return true;
    }
    return false;
  }
}
