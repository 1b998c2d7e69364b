/*
 * Toggles whether a feed item is collected on the server, then redraws the collect icon and count
 * label from the reply. processCollectNet picks the direction from the item's current flag. Each
 * request method sends the item id, the direction and the current count through CollectNet. Its
 * callback writes the new flag and count back into the same item object and then calls updateView,
 * so any other view bound to that item sees the new values. A network failure only shows a toast
 * and leaves the item unchanged.
 */
package com.taobao.trip.multimedia.shortvideonew.page.util;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.net.CollectNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.Map;

public class CommunityCollectHelper {

    /**
     * The flag changes only inside the callbacks, so the direction chosen here reflects the last
     * reply that finished, not a request still in flight.
     */
    public static void processCollectNet(final VideoInfoListNewBean.DataMap.ListItem model, final IconFontTextView mIftvCollect, final TextView mTvCollectNum, final UIHelper uiHelper) {
        if (model.interactInfo.collect){
            requestUnCollect(model,mIftvCollect,mTvCollectNum,uiHelper);
        }else{
            requestCollect(model,mIftvCollect,mTvCollectNum,uiHelper);
        }
    }

    /**
     * The item is marked collected on any finished reply, even one whose data is not a Map; in
     * that case no view is redrawn.
     */
    public static void requestCollect(final VideoInfoListNewBean.DataMap.ListItem model, final IconFontTextView mIftvCollect, final TextView mTvCollectNum, final UIHelper uiHelper) {
        CollectNet.request(model.id, true, model.interactInfo.collectNum, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                model.interactInfo.collect = true;
                if (message.getResponseData() instanceof Map) {
                    try {
                        // The reply map's "data" entry must hold a JSON string; any other type
                        // makes the cast throw, which sends control to the local fallback in the
                        // catch block.
                        JSONObject jsonObject = JSONObject.parseObject((String) ((Map) message.getResponseData()).get("data"));
                        // The exact count from the server replaces the local one when present. The
                        // label text comes from the separate vagueCollectNum string, so the model
                        // and the label can hold different forms of the count.
                        if (jsonObject.containsKey("accurateCollectNum"))
                            model.interactInfo.collectNum = jsonObject.getInteger("accurateCollectNum");
                        if (jsonObject.containsKey("vagueCollectNum")) {
                            mIftvCollect.setText(jsonObject.getString("vagueCollectNum"));
                            // A zero exact count wins over the vague string, so the label shows
                            // the word instead of a number. If the reply had no
                            // accurateCollectNum, the previous local count is the one tested here.
                            if(model.interactInfo.collectNum.equals(0))
                                updateView(true,mIftvCollect,mTvCollectNum,"0");
                            else
                                updateView(true,mIftvCollect,mTvCollectNum,jsonObject.getString("vagueCollectNum"));
                        }

                    } catch (Exception e) {
                        // Fallback when the reply can't be read: the local count moves by one. For
                        // example, 4 becomes 5 and the label shows "5"; a count that lands on 0
                        // shows the word label instead.
                        model.interactInfo.collectNum++;
                        if(model.interactInfo.collectNum.equals(0))
                            updateView(true,mIftvCollect,mTvCollectNum,"0");
                        else
                            updateView(true,mIftvCollect,mTvCollectNum,model.interactInfo.collectNum+"");
                    }

                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("收藏失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Mirrors requestCollect, but clears the flag and lowers the count in the fallback path.
     */
    public static void requestUnCollect(final VideoInfoListNewBean.DataMap.ListItem model, final IconFontTextView mIftvCollect, final TextView mTvCollectNum, final UIHelper uiHelper) {
        CollectNet.request(model.id, false, model.interactInfo.collectNum, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                model.interactInfo.collect = false;
                if (message.getResponseData() instanceof Map) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject((String) ((Map) message.getResponseData()).get("data"));
                        if (jsonObject.containsKey("accurateCollectNum"))
                            model.interactInfo.collectNum = jsonObject.getInteger("accurateCollectNum");
                        if (jsonObject.containsKey("vagueCollectNum")) {
                            mIftvCollect.setText(jsonObject.getString("vagueCollectNum"));
                            if(model.interactInfo.collectNum.equals(0))
                                updateView(false,mIftvCollect,mTvCollectNum,"0");
                            else
                                updateView(false,mIftvCollect,mTvCollectNum,jsonObject.getString("vagueCollectNum"));
                        }

                    } catch (Exception e) {
                        // Fallback decrement: 1 becomes 0 and the label shows the word instead of
                        // "0"; 6 becomes 5 and shows "5".
                        model.interactInfo.collectNum--;
                        if(model.interactInfo.collectNum.equals(0))
                            updateView(false,mIftvCollect,mTvCollectNum,"0");
                        else
                            updateView(false,mIftvCollect,mTvCollectNum,model.interactInfo.collectNum+"");
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("取消收藏失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Draws the yellow #FFE033 glyph when collected and the white glyph otherwise, replacing any
     * text the callbacks just put on the icon. A num of exactly "0" shows the fixed word label
     * instead of the number; any other string is shown as is. state is a boxed Boolean, so passing
     * null throws on unboxing.
     */
    public static void updateView(Boolean state, IconFontTextView mIftvCollect, TextView mTvCollectNum, String num) {
        if(state){
            mIftvCollect.setText(R.string.icon_shoucang);
            mIftvCollect.setTextColor(Color.parseColor("#FFE033"));
        }else{
            mIftvCollect.setText(R.string.icons_shoucang2);
            mIftvCollect.setTextColor(Color.parseColor("#ffffff"));
        }

        if(num.equals("0"))
            mTvCollectNum.setText("收藏");
        else
            mTvCollectNum.setText(num);
    }
}
