/*
 * Resolves a payment channel for the web page and sends the channel string back through the JS
 * callback. With "select_channel" true, MiniPay runs its channel selection with the current login
 * session. Otherwise a default channel is looked up on a background thread. Both paths need the
 * host context to be an Activity; any other context gets error "-1".
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "get_alipay_channel",securityLevel = 1)
public class GetPayChannel extends JsApiPlugin {

    @Override
    protected boolean execute(String methodName, JSONObject params , final JsCallBackContext callback) {
        // A non-Activity context skips both lookups and goes to the error branch at the end.
        if (mContext instanceof Activity){
            // getBooleanValue gives false when "select_channel" is absent, so a request without
            // the flag takes the default-channel branch.
            boolean selectFinalSysChannel = params.getBooleanValue("select_channel");
            String assignedChannel = params.getString("assigned_channel");
            String sellerAlipayId = params.getString("seller_alipay_id");
            String blackChannelList = params.getString("black_channel_list");
            String finalBlackList = blackChannelList;
            if (selectFinalSysChannel){
               // Of the three strings the listener receives, only the channel argument reaches the
               // page, either as the success payload or as the error payload.
               MiniPay.getInstance().selectHotelPayChannel((Activity) mContext, UniApi.getLogin().getSid(),
                       assignedChannel, sellerAlipayId, finalBlackList,new MiniPay.OnPayListener() {
                   @Override
                   public void onPaySuccess(String s, String s1, String channel) {
                       callback.success(channel);
                   }

                   @Override
                   public void onPayFailed(String s, String s1, String channel) {
                       callback.error(channel);
                   }
               },"");
            }else{
                // The default lookup runs on the shared executor, so callback.success is called
                // from that worker thread. "assigned_channel" is not used on this branch.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                      String defaultHotelChannel =  MiniPay.getInstance().getDefaultHotelChannel(mContext,UniApi.getLogin().getSid(),sellerAlipayId, finalBlackList);
                        callback.success(defaultHotelChannel);
                    }
                });
            }
        }else{
            callback.error("-1","context is not activity",true);
        }

        // Returns true in every branch; the outcome reaches the page only through the callback.
        return true;
    }
}
