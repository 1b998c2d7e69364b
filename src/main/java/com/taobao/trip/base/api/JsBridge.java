/*
 * Declares a bridge through which native code invokes named JS bridge methods with JSON arguments
 * and success or failure callbacks, receives events and calls meant for JS through two callback
 * types, and forwards Activity lifecycle and result events; the annotation names its implementing
 * class.
 */
package com.taobao.trip.base.api;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.base.ApiMetaData;

@ApiMetaData(impl ="com.taobao.trip.base.api.impl.JsBridgeApiImpl")
public interface JsBridge {
    public void setJsEventCallback(JsEventCallback callback);
    public void setJsCallCallback(JsCallCallback callback);
    public boolean call(String methodName, JSONObject paramsStr,JsCallback successCallback,
                        JsCallback failCallback);
    public void onPause();
    public void onResume();
    public void onDestroy();
    public void onActivityResult(int requestCode,int resultCode,Intent data);
    public interface JsEventCallback{
        public void fireEvent(String type, String paramsStr);
    }
    public interface JsCallCallback{
        public void call2Js(String methodName,String paramsStr);
    }
    public interface JsCallback{
        public void onResult(String result);
    }
}
