/*
 * Handles the JS bridge call "shareWeixinMiniProgramJump" by reading three fields from the page's
 * JSON, asking the shared WeChatShareHelper to launch that mini program, and then reporting
 * success.
 */
package com.taobao.trip.share.birdge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "shareWeixinMiniProgramJump",
        securityLevel = 0)
public class WXLaunchMiniProgram extends JsApiPlugin {

    private static final String TAG = "WXLaunchMiniProgram";
    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        UniApi.getLogger().d(TAG,"execute");
        // A missing key gives null here, passed on unchecked.
        String userName = jsonObject.getString("user_name");
        String path = jsonObject.getString("path");
        // fastjson's getIntValue yields 0 when the key is absent.
        int type = jsonObject.getIntValue("mini_program_type");
        WeChatShareHelper.instance().wxLaunchMiniProgram(userName,path,type,null);
        // Success is sent right after the launch request, not on any result from it.
        jsCallBackContext.success();
        return true;
    }
}
