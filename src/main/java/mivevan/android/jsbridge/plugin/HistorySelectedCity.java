/*
 * Routes three page methods to ChangeCityDialogManager. They read the stored city, store a city
 * built from the request params, or show the change-city dialog and report the user's choice. City
 * info travels as JSON in both directions through fastjson.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.ChangeCityDialogManager;

@JsApiMetaData(method = {"get_history_selected_city", "set_history_selected_city", "show_change_city_confirm"}, securityLevel = 1)
public class HistorySelectedCity extends JsApiPlugin {

    @Override
    public boolean execute(String methodName, JSONObject params, final JsCallBackContext callback) {
        if ("get_history_selected_city".equals(methodName)) {
            ChangeCityDialogManager.CityInfo cityInfo = ChangeCityDialogManager.getCityInfo();
            if (cityInfo != null) {
                // A stored city is sent as its JSON form.
                callback.success(JSON.toJSONString(cityInfo));
            } else {
                // When no city is stored, the reply is success with an empty string, not an error.
                callback.success("");
            }
        } else if ("set_history_selected_city".equals(methodName)) {
            // The whole params object is serialized again and bound to CityInfo, so the page sends
            // the city fields at the top level of its params.
            ChangeCityDialogManager.setCityInfo(JSON.parseObject(params.toJSONString(), ChangeCityDialogManager.CityInfo.class));
            callback.success();
        } else if ("show_change_city_confirm".equals(methodName)) {
            // mContext must be an Activity for the dialog.
            ChangeCityDialogManager.showDialog((Activity) mContext, new ChangeCityDialogManager.OnChangeCityDialogClickListener() {
                @Override
                public void onCanceled(ChangeCityDialogManager.CityInfo cityInfo) {
                    // A cancel is reported through success and a confirm through error, both with
                    // the city JSON, so the page tells them apart by which callback fires.
                    callback.success(JSON.toJSONString(cityInfo));
                }

                @Override
                public void onConfirmed(ChangeCityDialogManager.CityInfo cityInfo) {
                    callback.error(JSON.toJSONString(cityInfo));
                }
            });
        }
        // A method name that matches none of the three returns with no callback.
        return true;
    }
}
