/*
 * Shows a message as a full-window layer over the top activity. It builds a
 * ZenvelixRealTimeLayerView from the message's link URL and adds it to the activity's content.
 * Nothing happens when there is no live activity or the link is empty.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimeLayerView;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;

public class PopLayerMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(RealTimeMessageModel messageInfoModel) {
        Activity topActivity = RealTimeUtils.getTopActivity();
        if(topActivity == null) {
            return;
        }
        String linkUrl = messageInfoModel.linkUrl;
        if(!TextUtils.isEmpty(linkUrl)) {
            ZenvelixRealTimeLayerView realTimeLayerView = new ZenvelixRealTimeLayerView(topActivity, linkUrl);
            // 255 * 0.7f is 178.5, and the int cast truncates it to 178.
            realTimeLayerView.setPenetrateAlpha((int) (255 * 0.7f));
            realTimeLayerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The layer starts out invisible, then fills the whole window once it is added with
            // MATCH_PARENT in both directions.
            realTimeLayerView.setVisibility(View.INVISIBLE);
            topActivity.getWindow().addContentView(realTimeLayerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
