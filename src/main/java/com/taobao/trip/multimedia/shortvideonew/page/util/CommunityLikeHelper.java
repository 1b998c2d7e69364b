/*
 * Toggles whether a feed item is liked through LikeNet and redraws its like icon and count label,
 * in the same shape as CommunityCollectHelper but using the like flag and like count.
 * processLikeNet chooses like or unlike from the current flag. Each request callback writes the
 * new flag and count into the item object it was given, then calls updateView. A failed request
 * only shows a toast and leaves the item and views as they were.
 */
package com.taobao.trip.multimedia.shortvideonew.page.util;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideo.page.net.LikeNet;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.Map;

public class CommunityLikeHelper {

    /**
     * The direction comes from the flag written by the last finished callback, because onFinish is
     * the only place the flag is set.
     */
    public static void processLikeNet(final VideoInfoListNewBean.DataMap.ListItem model, final IconFontTextView mIftvLikeIcon, final TextView mTvLikeNum, final UIHelper uiHelper) {
        if (model.interactInfo.like){
            requestUnLike(model,mIftvLikeIcon,mTvLikeNum,uiHelper);
        }else{
            requestLike(model,mIftvLikeIcon,mTvLikeNum,uiHelper);
        }
    }

    /**
     * Sends the current likeNum along with the id and direction. On finish the flag is set true
     * before the reply is examined, so a reply that is not a Map still marks the item liked
     * without redrawing anything.
     */
    public static void requestLike(final VideoInfoListNewBean.DataMap.ListItem model, final IconFontTextView mIftvLikeIcon, final TextView mTvLikeNum, final UIHelper uiHelper) {
        LikeNet.request(model.id, true, model.interactInfo.likeNum, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                model.interactInfo.like = true;
                if (message.getResponseData() instanceof Map) {
                    try {
                        // A "data" entry that is not a String makes the cast throw, which leads to
                        // the local fallback below.
                        JSONObject jsonObject = JSONObject.parseObject((String) ((Map) message.getResponseData()).get("data"));
                        // Only the exact count updates the model. A reply without vagueLikeNum
                        // updates that count but leaves both views untouched.
                        if (jsonObject.containsKey("accurateLikeNum"))
                            model.interactInfo.likeNum = jsonObject.getInteger("accurateLikeNum");
                        if (jsonObject.containsKey("vagueLikeNum")) {
                            mIftvLikeIcon.setText(jsonObject.getString("vagueLikeNum"));

                            // A zero exact count shows the word label whatever the vague string
                            // says.
                            if(model.interactInfo.likeNum.equals(0))
                                updateView(true,mIftvLikeIcon,mTvLikeNum,"0");
                            else
                            updateView(true,mIftvLikeIcon,mTvLikeNum,jsonObject.getString("vagueLikeNum"));
                        }

                    } catch (Exception e) {
                        // Local fallback when the reply can't be read: for example, a count of 9
                        // becomes 10 and the label reads "10".
                        model.interactInfo.likeNum++;
                        if(model.interactInfo.likeNum.equals(0))
                            updateView(true,mIftvLikeIcon,mTvLikeNum,"0");
                        else
                        updateView(true,mIftvLikeIcon,mTvLikeNum,model.interactInfo.likeNum+"");
                    }

                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("点赞失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same flow as requestLike, except the flag is cleared and the fallback lowers the count by
     * one.
     */
    public static void requestUnLike(final VideoInfoListNewBean.DataMap.ListItem model, final IconFontTextView mIftvLikeIcon, final TextView mTvLikeNum, final UIHelper uiHelper) {
        LikeNet.request(model.id, false, model.interactInfo.likeNum, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                model.interactInfo.like = false;
                if (message.getResponseData() instanceof Map) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject((String) ((Map) message.getResponseData()).get("data"));
                        if (jsonObject.containsKey("accurateLikeNum"))
                            model.interactInfo.likeNum = jsonObject.getInteger("accurateLikeNum");
                        if (jsonObject.containsKey("vagueLikeNum")) {
                            mIftvLikeIcon.setText(jsonObject.getString("vagueLikeNum"));
                            if(model.interactInfo.likeNum.equals(0))
                                updateView(false,mIftvLikeIcon,mTvLikeNum,"0");
                            else
                            updateView(false,mIftvLikeIcon,mTvLikeNum,jsonObject.getString("vagueLikeNum"));
                        }

                    } catch (Exception e) {
                        // Fallback decrement: 3 becomes 2 and shows "2"; 1 becomes 0 and shows the
                        // word label.
                        model.interactInfo.likeNum--;
                        if(model.interactInfo.likeNum.equals(0))
                            updateView(false,mIftvLikeIcon,mTvLikeNum,"0");
                        else
                        updateView(false,mIftvLikeIcon,mTvLikeNum,model.interactInfo.likeNum+"");
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("取消点赞失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Uses the first glyph in yellow #FFE033 when liked and the second glyph in white otherwise,
     * overwriting the vague text the callbacks set on the icon just before. A num of "0" shows the
     * fixed word label in place of the number.
     */
    public static void updateView(Boolean state, IconFontTextView mIftvLikeIcon, TextView mTvLikeNum, String num) {
        if(state){
            mIftvLikeIcon.setText(R.string.icon_xihuan);
            mIftvLikeIcon.setTextColor(Color.parseColor("#FFE033"));
        }else{
            mIftvLikeIcon.setText(R.string.icon_xihuan1);
            mIftvLikeIcon.setTextColor(Color.parseColor("#ffffff"));
        }

        if(num.equals("0"))
            mTvLikeNum.setText("点赞");
        else
            mTvLikeNum.setText(num);
    }
}
