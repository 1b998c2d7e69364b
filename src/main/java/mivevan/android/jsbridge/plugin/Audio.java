/*
 * Reports whether the media and system audio streams are muted, treating a stream as muted when
 * its current volume is exactly zero. The result is a JSON object with media_mute and system_mute
 * booleans.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "is_mute", securityLevel = 1)
public class Audio extends JsApiPlugin {
    private static final String METHOD_IS_MUTE = "is_mute";
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        // Only is_mute is handled; any other action returns false, so the caller knows this plugin
        // did not take it.
        if(TextUtils.equals(METHOD_IS_MUTE,action)){
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            Map<String,Boolean> resultJson = new HashMap();
            resultJson.put("media_mute",audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)==0);
            resultJson.put("system_mute",audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)==0);
            callBackContext.success(JSON.toJSONString(resultJson));
            return true;
        }
        return false;
    }
}
