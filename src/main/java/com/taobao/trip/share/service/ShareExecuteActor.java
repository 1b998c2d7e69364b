/*
 * Runs one share channel on request. It counts every call, reads the channel id from the message's
 * channel parameter, finds the matching app among those built by the last
 * ShareServiceHelper.initShareApp, and executes it. A missing, non-string or unknown id does
 * nothing, and every path returns false.
 */
package com.taobao.trip.share.service;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.share.ui.shareapp_new.NewShareApp;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

public class ShareExecuteActor extends FusionActor {

    @Override
    public boolean processFusionMessage(FusionMessage message) {
        AppMonitor.Counter.commit("share", "ShareExecuteActor", 1.0);
        Object channelObj = message.getParam("channel");
        if (channelObj == null) {
            return false;
        }

        if (channelObj instanceof String) {
            String channel = (String) channelObj;
            NewShareApp shareApp = ShareServiceHelper.getInstance().getShareApp(channel);
            if (shareApp != null) {
                shareApp.execute();
            }
        }
        return false;
    }


}
