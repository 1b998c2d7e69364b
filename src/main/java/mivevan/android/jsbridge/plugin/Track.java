/*
 * Maps a numeric track type from the page onto user-tracker calls. Type 1 records a page enter
 * with args as a Bundle, 3 records a click by name, and 5 records a custom event built from args.
 * Other types, including 2 and 4, do nothing.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = {"track"},
        runOnMainThread = false, securityLevel = 2)
public class Track extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        try {
            // getIntValue gives 0 when type is missing, which falls to the default branch. Null
            // params throw here, and the error is reported as -1.
            int type = params.getIntValue("type");
            String name = params.getString("name");
            JSONObject args = params.getJSONObject("args");

            switch (type) {
                case 1://进入页面
                    Bundle bundle = ConvertUtils.convertMapToBundle(args);
                    UniApi.getUserTracker().trackPageEnter(mContext, name, bundle);
                    break;
                case 2:
                    break;
                case 3://点击事件
                    UniApi.getUserTracker().trackCtrlClickedOnPage(null, null, name, null);
                    break;
                case 4:
                    break;
                case 5://自定义事件
                    // This check also skips the event when args is null.
                    if (args instanceof JSONObject) {
                        // A missing eid becomes 0 and is sent as "0", and missing arg values are
                        // stored as null.
                        int eid = args.getIntValue("eid");
                        String arg1Str = args.getString("arg1");
                        String arg2Str = args.getString("arg2");
                        String arg3Str = args.getString("arg3");
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("eid", Integer.toString(eid));
                        param.put("arg1", arg1Str);
                        param.put("arg2", arg2Str);
                        param.put("arg3", arg3Str);
                        UniApi.getUserTracker().trackCommitEvent(name, null, param);
                    }
                    break;
                default:
                    break;
            }
            callback.success();
        } catch (Exception e) {
            callback.error("-1", e.getMessage(), true);
        }
        // False is returned on every path, after the callback has already been answered.
        return false;
    }

}
