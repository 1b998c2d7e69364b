/*
 * Asks the server whether a share-gift activity applies to a page URL and reports the outcome
 * through IGetShareEntryCallback. queryShareEntry picks the H5 URL, or the native URL when the H5
 * one is empty. queryData sends the request on the FusionBus, and the reply's JSON string is
 * parsed into response data. When an activity is active, the code records a tracking event and
 * gives the callback the entry icon URL, the extend params and a Bundle from convertBundle. Every
 * other outcome calls onFailed with a message.
 */
package com.taobao.trip.commonbusiness.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 分享活动入口工具类
 */

public class ShareEntryUtils {

    private static final String TAG = "ShareEntryUtils";
    /**
     * Key for the type entry inside each channel's content map.
     */
    private static final String TYPE = "type";
    /**
     * Bundle key for the array of channel names.
     */
    private static final String CHANNELS = "channels";

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String H5URL = "h5_url";
    private static final String NATIVEURL = "native_url";
    private static final String IMGURL = "img_url";

    /**
     * Bundle key for a boolean flag that convertBundle always sets to true.
     */
    private static final String REQUEST_HUODONG = "requestHuoDong";

    /**
     * On success, getShareEntryView, getExtendParams and getShareParams are called in that order;
     * in every other case onFailed is called once.
     */
    public interface IGetShareEntryCallback {
        void getExtendParams(String extendParams);

        void getShareEntryView(String iconUrl);

        void getShareParams(Bundle bundle);

        void onFailed(String msg);
    }

    public static void queryShareEntry(Context context, final String pageName,
                                       final String title, final String content,
                                       String h5_url, String native_url,
                                       final String img_url,
                                       final IGetShareEntryCallback callback) {
        // With no callback there is nothing to report to, so no request is sent.
        if (callback == null) return;
        String url = null;
        // A null or empty h5_url falls back to native_url, which may itself be null.
        if (TextUtils.isEmpty(h5_url))
            url = native_url;
        else
            url = h5_url;

        final String finalUrl = url;
        queryData(context, url, new FusionCallBack(){
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // The payload is whatever convertToNeedObject returned for this message.
                String object = (String) message.getResponseData();
                QueryShareShow.MtopTripwmiscSharegiftShareShowResponseData data = JSON.parseObject(object, QueryShareShow.MtopTripwmiscSharegiftShareShowResponseData.class);
                if(data == null){
                    UniApi.getLogger().i(TAG, "服务端返回数据空");
                    callback.onFailed("服务端返回数据空");
                    return;
                }

                // Only the exact string "true" counts as an active activity; null or any other
                // value goes to onFailed.
                if("true".equals(data.getShareSuccess())){
                    Map<String,String> kv=new HashMap<>();
                    kv.put("url",finalUrl);
                    kv.put("PageName",pageName);
                    // The tracking event records the queried URL and the page name.
                    UniApi.getUserTracker().trackCommitEvent("Share_Gift_Show",null,kv);

                    QueryShareShow.ShareEntryConfig entryData = data.getShareShowConfig();
                    if(entryData == null){
                        UniApi.getLogger().i(TAG, "无分享入口氛围");
                        callback.onFailed("无分享入口氛围");
                        return;
                    }

                    //分享入口
                    String shareEntry = entryData.getIconUrl();
                    callback.getShareEntryView(shareEntry);

                    //扩展参数
                    String extendParms = data.getShareShowConfig().getExtendParams();
                    callback.getExtendParams(extendParms);

                    //分享内容
                    Bundle shareBundle = convertBundle(title,content,h5_url,native_url,img_url);
                    callback.getShareParams(shareBundle);

                } else {
                    UniApi.getLogger().i(TAG, "无有效活动");
                    callback.onFailed("无有效活动");
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                // Network or server failures pass the message's error text straight to the
                // callback.
                callback.onFailed(message.getErrorMsg());
            }
        });
    }

    private static void queryData(Context context, String url, FusionCallBack callBack) {
        QueryShareShow.MtopTripwmiscSharegiftShareShowRequest request =
                new QueryShareShow.MtopTripwmiscSharegiftShareShowRequest();
        request.setUrl(url);
        MTopNetTaskMessage<QueryShareShow.MtopTripwmiscSharegiftShareShowRequest> message =
                new MTopNetTaskMessage<QueryShareShow.MtopTripwmiscSharegiftShareShowRequest>(request,
                        QueryShareShow.MtopTripwmiscSharegiftShareShowResponse.class) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Object convertToNeedObject(Object response) {
                        // Returns the response's data only when it is the expected response type
                        // and the data is non-null; otherwise returns null.
                        if (response instanceof QueryShareShow.MtopTripwmiscSharegiftShareShowResponse)
                            if (((QueryShareShow.MtopTripwmiscSharegiftShareShowResponse) response).getData() != null) {
                                return ((QueryShareShow.MtopTripwmiscSharegiftShareShowResponse) response).getData();
                            }
                        return null;
                    }
                };
        message.setFusionCallBack(callBack);
        // The send is asynchronous, so the callback runs later, not before queryShareEntry
        // returns.
        FusionBus.getInstance(context).sendMessage(message);
    }


    private static Bundle convertBundle(String title,
                                        String content,
                                        String h5_url,
                                        String native_url,
                                        String img_url) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE,title);
        bundle.putString(CONTENT,content);
        bundle.putString(H5URL,h5_url);
        bundle.putString(NATIVEURL,native_url);
        bundle.putString(IMGURL,img_url);

        bundle.putBoolean(REQUEST_HUODONG,true);

        // Seven channel names are listed; each one also becomes a Bundle key holding its own
        // content map.
        String[] mShareItems = {"weixin_friend", "weixin_circle", "alipay_friend", "weibo", "ding_talk", "trippwd", "copy"};
        bundle.putStringArray(CHANNELS, mShareItems);

        // Serialized, this array gives the same type value to every channel: a one-element array
        // holding "password".
        final JSONArray pwdArray = new JSONArray();
        pwdArray.add("password");

        for (int i = 0; i < mShareItems.length; i++) {
            HashMap<String, String> shareContentMap = new HashMap<>();
            shareContentMap.put(TYPE, pwdArray.toJSONString());
            JSONObject shareContentObject = new JSONObject();
            shareContentObject.put(TITLE,title);
            shareContentObject.put(CONTENT,content);
            shareContentObject.put(H5URL,h5_url);
            shareContentObject.put(NATIVEURL,native_url);
            shareContentObject.put(IMGURL,img_url);
            // The content is stored under the same "password" name that the type entry lists.
            shareContentMap.put("password", shareContentObject.toJSONString());
            // HashMap is Serializable, so each channel's map can be stored directly in the Bundle.
            bundle.putSerializable(mShareItems[i], shareContentMap);
        }
        return bundle;
    }
}
