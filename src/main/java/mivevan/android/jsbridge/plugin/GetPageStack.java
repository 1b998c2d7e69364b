/*
 * Describes the running Activity stack as a JSON array of strings, one entry per Activity, each
 * built from the Activity's intent data URI or its class name. A null stack yields an empty string
 * instead of an array.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Stack;

/**
 * 获取页面栈
 */
@JsApiMetaData(method = "get_page_stack",securityLevel = 1)
public class GetPageStack extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        Stack<Activity> activityStack = RunningPageStack.getActivityStack();
        if(activityStack != null){
            // The Stack is used only as an ordered list; fastjson writes it out as a JSON array.
            Stack<String> stack = new Stack<String>();
            // Stack iterates by index starting at 0, so the array follows the stack's index order.
            for (Activity activity : activityStack) {
                Uri uri = activity.getIntent().getData();
                if(uri != null){
                    // For "zenvelix" web and weex pages, the inner "url" extra is reported instead
                    // of the scheme URL. Other schemes, with a non-null uri, are not pushed at
                    // all.
                    if("zenvelix".equals(uri.getScheme())){
                        if(StringUtils.multiEquals(uri.getAuthority(),"act_webview","webview", "weex_view")){
                            // A missing "url" extra leaves tempUri null, and nothing is pushed for
                            // that page.
                            Uri tempUri = activity.getIntent().getStringExtra("url") == null ? null: Uri.parse(activity.getIntent().getStringExtra("url"));
                            if(tempUri != null) {
                                stack.push(tempUri.buildUpon().clearQuery().toString());
                            }
                        }else {
                            // Other authorities under this scheme are reported by the authority
                            // alone, for example "home".
                            stack.push(uri.getAuthority());
                        }
                    }else if(StringUtils.multiEquals(uri.getScheme(),"http","https")){
                        stack.push(uri.buildUpon().clearQuery().toString());
                    }
                }else{
                    // Activities started without a data URI are identified by their class name.
                    stack.push(activity.getClass().getName());
                }
            }
            callback.success(JSON.toJSONString(stack));
        }else{
            callback.success("");
        }
        return true;
    }
}
