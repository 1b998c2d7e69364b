/*
 * Toggles a like on a video through LikeNet and updates the bean's like state, its count, and the
 * like label and icon on the view holder. processLikeNet picks like or unlike from likestate, and
 * both requests send the current contentFavourCount. Both callbacks flip likestate whenever the
 * request finishes. They then take the counts from the response JSON, or fall back to changing the
 * local count by one.
 */
package com.taobao.trip.multimedia.shortvideo.page.util;

import android.graphics.Color;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;
import com.taobao.trip.multimedia.shortvideo.page.net.LikeNet;
import com.taobao.trip.multimedia.shortvideo.page.ui.ShortVideoBizLayer;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.Map;

/**
 * 点赞
 */
public class LikeHelper {
    public static void processLikeNet(VideoInfoListBean.DataBean model, ShortVideoBizLayer.BizViewHolder bizViewHolder, UIHelper uiHelper){
        if (model.likestate){
            requestUnLike(model, bizViewHolder, uiHelper);
        } else {
            requestLike(model, bizViewHolder, uiHelper);
        }
    }

    public static void requestLike(final VideoInfoListBean.DataBean model, final ShortVideoBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper) {
        // The precise count from accurateLikeNum goes to the bean, while the label shows
        // vagueLikeNum, so the shown text can differ from contentFavourCount. Each key is applied
        // only if it is present.
        LikeNet.request(model.contentId, true, model.contentFavourCount, new FusionCallBack(){
            @Override
            public void onFinish(FusionMessage message) {
                //接口调用成功
                model.likestate = true;
                //更新点赞数
                Object responseData = message.getResponseData();
                if (responseData instanceof Map){
                    try {
                        Map map = (Map) responseData;
                        // The "data" entry is parsed as a JSON string; a non-string value or
                        // invalid JSON throws and lands in the fallback below.
                        JSONObject jsonObject = JSONObject.parseObject((String) map.get("data"));
                        if (jsonObject.containsKey("accurateLikeNum"))
                            model.contentFavourCount = jsonObject.getInteger("accurateLikeNum");
                        if (jsonObject.containsKey("vagueLikeNum"))
                            viewHolder.mTvLikeNum.setText(jsonObject.getString("vagueLikeNum"));
                    } catch (Exception e){
                        //json解析异常，模糊处理
                        model.contentFavourCount = model.contentFavourCount + 1;
                        viewHolder.mTvLikeNum.setText(String.valueOf(model.contentFavourCount));
                    }
                }
                // This runs even when the response is not a Map, so the icon turns liked while the
                // count and label stay unchanged.
                viewHolder.mIftvLikeIcon.setTextColor(Color.parseColor("#FF2960"));
            }

            @Override
            public void onFailed(FusionMessage message) {
                // Failures only toast; likestate, count and icon are untouched.
                uiHelper.toast("点赞失败", Toast.LENGTH_SHORT);
            }
        });
    }



    public static void requestUnLike(final VideoInfoListBean.DataBean model, final ShortVideoBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper) {
        LikeNet.request(model.contentId, false, model.contentFavourCount, new FusionCallBack(){
            @Override
            public void onFinish(FusionMessage message) {
                //接口调用成功
                model.likestate = false;
                //更新点赞数
                Object responseData = message.getResponseData();
                if (responseData instanceof Map){
                    try {
                        Map map = (Map) responseData;
                        JSONObject jsonObject = JSONObject.parseObject((String) map.get("data"));
                        if (jsonObject.containsKey("accurateLikeNum"))
                            model.contentFavourCount = jsonObject.getInteger("accurateLikeNum");
                        if (jsonObject.containsKey("vagueLikeNum"))
                            viewHolder.mTvLikeNum.setText(jsonObject.getString("vagueLikeNum"));
                    } catch (Exception e){
                        //json解析异常，模糊处理
                        model.contentFavourCount = model.contentFavourCount - 1;
                        // The clamp keeps the fallback count from going negative: 0 becomes -1,
                        // then 0 again.
                        model.contentFavourCount = Math.max(0, model.contentFavourCount);
                        viewHolder.mTvLikeNum.setText(String.valueOf(model.contentFavourCount));
                    }
                }
                // The white icon marks the unliked state, matching the flag set at the top of
                // onFinish.
                viewHolder.mIftvLikeIcon.setTextColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("取消点赞失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
