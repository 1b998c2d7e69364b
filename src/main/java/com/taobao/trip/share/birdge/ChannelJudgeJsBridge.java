package com.taobao.trip.share.birdge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.base.ShareAppHelper;
import com.taobao.trip.share.ui.utils.DDShareHelper;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = "channelJudgeJsBridge", securityLevel = 0)
public class ChannelJudgeJsBridge extends JsApiPlugin {
    private static final String TAG = "ChannelJudgeJsBridge";
    String QQFriend = "qq_friend";
    String QQZONE = "qq_zone";
    String WEIXINFRIEND = "weixin_friend";
    String WEIXINCIRCLE = "weixin_circle";
    String WEIBO = "weibo";
    String DingTalk = "ding_talk";
    String AliPay = "alipay_friend";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getSupportedLongFigureShapeApp(mContext, params, callback);
            }
        });

        return true;
    }

    public void getSupportedLongFigureShapeApp(Context context, JSONObject jsonObject, JsCallBackContext callback) {
        List<String> list = new ArrayList<>();
        // 查询qq
        JSONArray needPullBitmap = jsonObject.getJSONArray("data");
        Map<String, Boolean> map = new HashMap<String, Boolean>(16);


        if (context == null) {
            callback.error();
        }

        if (needPullBitmap.contains(QQFriend) || needPullBitmap.contains(QQZONE)) {
            boolean isSupportQQ = ShareAppHelper.isInstalled("com.tencent.mobileqq"); // QQ
            if (isSupportQQ) {
                map.put(QQFriend, true);
                map.put(QQZONE, true);
            } else {
                map.put(QQFriend, false);
                map.put(QQZONE, false);
            }
        }
        // 查询微信
        if (needPullBitmap.contains(WEIXINFRIEND) || needPullBitmap.contains(WEIXINCIRCLE)) {
            boolean isSupportWX = WeChatShareHelper.instance().isSupport();
            if (isSupportWX) {
                map.put(WEIXINFRIEND, true);
                map.put(WEIXINCIRCLE, true);
            } else {
                map.put(WEIXINFRIEND, false);
                map.put(WEIXINCIRCLE, false);
            }
        }
        // 查询微博
        if (needPullBitmap.contains(WEIBO)) {
            boolean isSupportWB = ShareAppHelper.isInstalled("com.sina.weibo"); // 微博客户端
            if (isSupportWB) {
                map.put(WEIBO, true);
            } else {
                isSupportWB = ShareAppHelper.isInstalled("com.sina.weibog3");
                if (isSupportWB) {
                    map.put(WEIBO, true);
                } else {
                    map.put(WEIBO, false);
                }
            }
        }

        if (needPullBitmap.contains(DingTalk)) {
            DDShareHelper ddShareHelper = new DDShareHelper(RunningPageStack.getTopActivity());
            if (ddShareHelper.isSupportShare()) {
                map.put(DingTalk, true);
            } else {
                map.put(DingTalk, false);
            }
        }

        JSONObject res = new JSONObject();
        res.put("success", "res");
        res.put("data", map);
        Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.success(String.valueOf(res));
            }
        });

    }
}
