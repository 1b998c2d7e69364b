/*
 * Prepares share channels ahead of use. processFusionMessage turns the message's share_data into a
 * Bundle, has ShareServiceHelper build the share apps from it, then requests V2 share parameters.
 * When that request finishes, it updates the middle URL and pop style if a matching bean came
 * back. Whether or not one did, it then answers the original message with the ids of the built
 * apps, the same apps ShareExecuteActor later looks up by id.
 */
package com.taobao.trip.share.service;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.share.base.TripShareConfigCenter;
import com.taobao.trip.share.netrequest.ShareParamsNetV2;
import com.taobao.trip.share.ui.shareapp_new.NewShareApp;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * 提前加载需要的分享对象
 **/
public class SharePreloadActor extends FusionActor {

    public SharePreloadActor() {
    }

    @Override
    public boolean processFusionMessage(final FusionMessage msg) {
        AppMonitor.Counter.commit("share", "SharePreloadActor", 1.0);
        UniApi.getLogger().d("SharePreloadActor", msg.getParamsForJsonString());
        Bundle bundle = getShareData(msg);
        // A null Bundle skips everything, so no response data is set.
        if (bundle != null) {
            final List<NewShareApp> list = ShareServiceHelper.getInstance().initShareApp(bundle);
            ShareParamsNetV2.request(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage message) {
                    Object responseData = message.getResponseData();
                    if (responseData instanceof ShareParamsNetV2.ShareParamsBeanV2) {
                        ShareParamsNetV2.ShareParamsBeanV2 bean = (ShareParamsNetV2.ShareParamsBeanV2) responseData;
                        TripShareConfigCenter.getInstance().refreshMiddleUrl(bean.middleUrl);
                        TripShareConfigCenter.getInstance().setPopStyle(bean.popStyle);
                    }

                    // This runs only after the params request finishes, so the answer arrives
                    // after processFusionMessage has already returned false. For example, apps
                    // with ids x and y give {"channels":["x","y"]}.
                    JSONObject object = new JSONObject();
                    JSONArray array = new JSONArray();

                    for (NewShareApp shareApp : list) {
                        array.add(shareApp.getShareId());
                    }

                    object.put("channels", array);
                    msg.setResponseData(object.toJSONString());
                }
            });
        }
        return false;
    }

    /**
     * A String is parsed as JSON directly, while any other value, such as a map, is serialized to
     * JSON first. Conversion errors are logged and yield null.
     */
    private Bundle getShareData(FusionMessage msg) {
        Bundle bundle = null;
        try {
            Object dataObj = msg.getParam("share_data");
            if (dataObj instanceof String) {
                bundle = ShareUtils.convertJson2Bundle(dataObj.toString());
            } else {
                bundle = ShareUtils.convertJson2Bundle(JSON.toJSONString(dataObj));
            }
        } catch (Exception e) {
            UniApi.getLogger().e("SharePreloadActor", e.getMessage(), e);
        }
        return bundle;
    }
}
