/*
 * Reports push-notification events to the user tracker and the debug log. doPushRecvTrack records
 * a received message as "agoo_trip_recv", and doPushOpendTrack records an opened one as
 * "agoo_trip". doPushOpendTrack also reports the click to the agoo SDK, but only when the action
 * matches PushIntentUtil.agooClickAction(). Both return at once on a null payload.
 */
package mivevan.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.uniapi.UniApi;

public class PushTracker {
    public static void doPushOpendTrack(Context context,JSONObject jsonObject,String action) {
        if (jsonObject == null) {
            return;
        }
        UniApi.getUserTracker().trackCommitEvent("agoo_trip", null, ConvertUtils.convertObjectMapToStringMap(jsonObject));
        UniApi.getLogger().d("Push", "doPushOpendTrack" + jsonObject.toJSONString());

        // For any other action, including null, the event is tracked above but not passed to
        // TaobaoRegister.clickMessage.
        if (TextUtils.equals(action,PushIntentUtil.agooClickAction())) {
            TaobaoRegister.clickMessage(context, jsonObject.getString("id"), jsonObject.getString("exts"));
            UniApi.getLogger().d("Push", "doPushOpendTrack agoo channel");
        }
    }

    public static void doPushRecvTrack(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        UniApi.getUserTracker().trackCommitEvent("agoo_trip_recv", null, ConvertUtils.convertObjectMapToStringMap(jsonObject));
        UniApi.getLogger().d("Push", "doPushRecvTrack" + jsonObject.toJSONString());
    }

}
