/*
 * Weex module that lets script code run a multimedia action: execute parses the JSON argument
 * object, copies each key and value into a FusionMessage, and passes it with the hosting activity
 * to MultimediaService.
 */
package com.taobao.trip.multimedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Iterator;
import java.util.Set;

public class WXMultimediaModule extends WXModule {
    private static final String TAG = "WXMultimediaModule";

    public WXMultimediaModule() {
    }

    @JSMethod
    public void execute(String args, String uuId, String successCallId) {
        try {
            MultimediaService service = MultimediaService.getInstance();
            JSONObject jsonObject = JSON.parseObject(args);
            Set keySet = jsonObject.keySet();
            FusionMessage message = new FusionMessage();
            Iterator keyIterator = keySet.iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                // Every value is cast to String, so a number or a nested object value throws here
                // and no action runs.
                message.setParam(key, (String)jsonObject.get(key));
            }

            TripBaseActivity activity = (TripBaseActivity)this.mWXSDKInstance.getContext();
            service.execute(message, activity);
        } catch (Throwable throwable) {
            UniApi.getLogger().w("WXMultimediaModule", throwable.toString());
        }

    }
}
