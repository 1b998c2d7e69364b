/*
 * Toggles the like state for the DataBean model that NetDataConvertNewUtil builds, updating its
 * count and the view holder's like icon color and count label. processLikeNet chooses the
 * direction from likestate, and both requests go through LikeNet with contentId and the current
 * contentFavourCount. Any finished reply flips the flag and recolors the icon. The count is taken
 * from the server when the reply can be read and is otherwise moved by one locally. A network
 * failure shows a toast and changes nothing.
 */
package com.taobao.trip.multimedia.shortvideonew.page.util;

import android.graphics.Color;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.multimedia.shortvideo.page.net.LikeNet;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.ui.ShortVideoNewBizLayer;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.Map;

public class LikeNewHelper {

    /**
     * The DataBean here is a separate object filled by TransformToDataBean, so counts changed here
     * do not reach the ListItem fields that CommunityLikeHelper updates.
     */
    public static void processLikeNet(VideoInfoListNewBean.DataBean model, final ShortVideoNewBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper) {
        if (model.likestate){
            requestUnLike(model,viewHolder,uiHelper);
        }else{
            requestLike(model,viewHolder,uiHelper);
        }
    }

    /**
     * On finish, likestate becomes true and the icon turns #FF2960 whether or not the reply could
     * be read.
     */
    public static void requestLike(final VideoInfoListNewBean.DataBean model, final ShortVideoNewBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper) {
        LikeNet.request(model.contentId, true, model.contentFavourCount, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                model.likestate = true;
                if (message.getResponseData() instanceof Map) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject((String) ((Map) message.getResponseData()).get("data"));
                        // The exact count updates only the model, and the label is set only from
                        // vagueLikeNum. A reply with just an exact count therefore leaves the
                        // label showing its old text.
                        if (jsonObject.containsKey("accurateLikeNum"))
                            model.contentFavourCount = jsonObject.getInteger("accurateLikeNum");
                        if (jsonObject.containsKey("vagueLikeNum"))
                            viewHolder.mTvLikeNum.setText(jsonObject.getString("vagueLikeNum"));
                    } catch (Exception e) {
                        // Fallback when reading fails: for example, 7 becomes 7 + 1 = 8 and the
                        // label shows "8".
                        model.contentFavourCount++;
                        viewHolder.mTvLikeNum.setText(String.valueOf(model.contentFavourCount));
                    }

                }
                viewHolder.mIftvLikeIcon.setTextColor(Color.parseColor("#FF2960"));
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("点赞失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Mirrors requestLike and ends with the icon turned white.
     */
    public static void requestUnLike(final VideoInfoListNewBean.DataBean model, final ShortVideoNewBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper) {
        LikeNet.request(model.contentId, false, model.contentFavourCount, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                model.likestate = false;
                if (message.getResponseData() instanceof Map) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject((String) ((Map) message.getResponseData()).get("data"));
                        if (jsonObject.containsKey("accurateLikeNum"))
                            model.contentFavourCount = jsonObject.getInteger("accurateLikeNum");
                        if (jsonObject.containsKey("vagueLikeNum"))
                            viewHolder.mTvLikeNum.setText(jsonObject.getString("vagueLikeNum"));
                    } catch (Exception e) {
                        // The fallback clamps at zero: 0 becomes -1, then Math.max turns it back
                        // into 0, so this path never shows a negative count.
                        model.contentFavourCount--;
                        model.contentFavourCount = Math.max(0, model.contentFavourCount);
                        viewHolder.mTvLikeNum.setText(String.valueOf(model.contentFavourCount));
                    }
                }
                // This runs even when the reply was not a Map, so the color always follows the
                // flag set at the top of onFinish.
                viewHolder.mIftvLikeIcon.setTextColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("取消点赞失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
