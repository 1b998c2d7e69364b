/*
 * Adds popup menu entries to the web container's title bar and routes taps back to the page.
 * execute acts, and reports success, only when the web view has a UI adapter. addTitleBarMenu then
 * picks either a single-item form (title plus icon) or a list form (items), wires a click
 * listener, shows the menu icon, and finally invokes an optional success_callback.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = "append_menu", runOnMainThread = true, securityLevel = 0)
public class AppendMenu extends JsApiPlugin {

    @Override
    public boolean execute(final String url, final JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
        // Without a UI adapter nothing is added and no success or error reaches the caller, though
        // the call is still reported as handled.
        if(this.mWebView.getUIAdapter()!=null){
            addTitleBarMenu(mWebView.getUIAdapter().getTitleBar(), params);
            h5ContainerCallBackContext.success();
        }
        return true;
    }

    public void addTitleBarMenu(final ITitleBar tbv, JSONObject params) {
        if (params == null || tbv == null) {
            return;
        }
        // The single-item form wins when both title and icon are present, even if items is also
        // given; the whole params object is handed to the title bar.
        if(params.containsKey("title") && params.containsKey("icon")){
            final String callBackId = params.getString("click_handler");
            tbv.addPopupMenuItem(params, new ITitleBar.OnPopupMenuClickListener(){
                @Override
                public void onClick(int i) {
                    // A named click_handler receives the tapped index as a string; for example,
                    // index 2 becomes "2". Otherwise a menu-item-click event is fired with a JSON
                    // body like {"index":"2"}.
                    if (!TextUtils.isEmpty(callBackId)) {
                        mWebView.call2Js(callBackId, String.valueOf(i));
                    } else {
                        JSONObject toJs = new JSONObject();
                        toJs.put("index", String.valueOf(i));
                        mWebView.fireEvent("WV.NavBar.MenuItemClick", toJs.toJSONString());
                    }
                }
            });
            tbv.showPopupMenuIcon();
        }else if(params.containsKey("items")){
            final String callBackId = params.getString("click_handler");
            JSONArray items = params.getJSONArray("items");
            tbv.addPopupMenuItems(items,new ITitleBar.OnPopupMenuClickListener(){
                @Override
                public void onClick(int i) {
                    if (!TextUtils.isEmpty(callBackId)) {
                        mWebView.call2Js(callBackId, String.valueOf(i));
                    } else {
                        JSONObject toJs = new JSONObject();
                        toJs.put("index", String.valueOf(i));
                        mWebView.fireEvent("WV.NavBar.MenuItemClick", toJs.toJSONString());
                    }
                }
            });
            tbv.showPopupMenuIcon();
        }
        // Runs whether or not a menu form matched, so success_callback is called with an empty
        // string even when neither title/icon nor items were sent.
        String callBackId_success = params.getString("success_callback");
        if (callBackId_success != null && !TextUtils.isEmpty(callBackId_success.toString())) {
            mWebView.call2Js(callBackId_success.toString(), "");
        }
    }

}
