/*
 * Shows a message as a banner across the top of the top activity. A ZenvelixRealTimePushView is
 * filled with the title, content and image, then measured, then shown through
 * RealTimePopupWindowBuilder at full screen width with the status-bar height as its vertical
 * offset. Tapping the banner records a click with RealTimeTrackUtils and opens the message's link
 * URL. The method returns early on a null model or when there is no live activity.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenvelix.commonui.utils.SystemUtils;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimePushView;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimePopupWindowBuilder;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeTrackUtils;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;

public class PushMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(final RealTimeMessageModel messageInfoModel) {
        if(messageInfoModel == null) {
            return;
        }
        Activity topActivity = RealTimeUtils.getTopActivity();
        // Kept in a final local so the click listener can use it; the listener is only created
        // after the null check below has passed.
        final Context context = topActivity;
        if (topActivity == null) {
            return;
        }
        ZenvelixRealTimePushView realTimePushView = new ZenvelixRealTimePushView(topActivity);
        realTimePushView.setData(messageInfoModel.title, messageInfoModel.content,
                messageInfoModel.imgUrl, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RealTimeTrackUtils.successTrack(RealTimeTrackUtils.MONITOR_CODE_MESSAGE_PUSH_CLICK);
                                NavHelper.openPage(context, messageInfoModel.linkUrl, null);
                            }
                        });
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height, which
        // then becomes the popup height.
        realTimePushView.measure(0, 0);
        int measuredHeight = realTimePushView.getMeasuredHeight();
        View rootView = topActivity.getWindow().getDecorView();
        int statusBarHeight = NavgationbarView.getStatusBarHeight(topActivity);
        // touchModal(false) lets touches pass through to the page, and the builder clamps the
        // message duration to between 1 and 3 seconds before the banner dismisses itself.
        new RealTimePopupWindowBuilder(topActivity).contentView(realTimePushView).size(SystemUtils.getScreenWidth(topActivity), measuredHeight)
                .touchModal(false).duration(messageInfoModel.duration)
                .animationStyle(R.style.penetrate_push_anim_style)
                .show(rootView, 3, 3, 0, statusBarHeight, false);
    }
}
