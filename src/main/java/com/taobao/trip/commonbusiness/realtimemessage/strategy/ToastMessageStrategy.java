/*
 * Shows a message's content text as a short toast-style popup over the top activity, sized to the
 * measured toast view and shown through RealTimePopupWindowBuilder. A null model, empty content or
 * no live activity skips it.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimeToastView;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimePopupWindowBuilder;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;

/**
 * toast策略类
 */
public class ToastMessageStrategy implements RealtimeMessageStrategy {

    @Override
    public void execute(RealTimeMessageModel messageInfoModel) {
        if(messageInfoModel == null) {
            return;
        }

        if(TextUtils.isEmpty(messageInfoModel.content)) {
            return;
        }

        Activity topActivity = RealTimeUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        ZenvelixRealTimeToastView realTimeToastView = new ZenvelixRealTimeToastView(topActivity);
        realTimeToastView.setToastData(messageInfoModel.content);
        // UNSPECIFIED measure specs let the view report its natural width and height, which become
        // the popup size below.
        realTimeToastView.measure(0, 0);

        int measuredHeight = realTimeToastView.getMeasuredHeight();
        int measuredWidth = realTimeToastView.getMeasuredWidth();

        View rootView = topActivity.getWindow().getDecorView();
        // Anchored to the decor view with zero offsets and overlap on, with touch pass-through,
        // and dismissed automatically after the duration, which the builder clamps to 1 to 3
        // seconds.
        new RealTimePopupWindowBuilder(topActivity).contentView(realTimeToastView)
                .size(measuredWidth, measuredHeight)
                .touchModal(false).duration(messageInfoModel.duration)
                .show(rootView, 0, 0, 0, 0, true);
    }

}
