package com.taobao.trip.share.ui.shareapp_new;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.btrip.R;
import com.taobao.trip.share.ui.utils.DDShareHelper;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

/**
 * 钉钉分享应用: sends an image (when only an image is given) or a web page with title, content,
 * share URL and image to DingTalk through DDShareHelper.
 */
public class DDShareApp extends NewShareApp {

    @Override
    public String getShareId() {
        return "ding_talk";
    }

    @Override
    public int getIcon() {
        return R.drawable.share_dingtalk_icon;
    }

    @Override
    public String getAppName() {
        return "钉钉";
    }

    @Override
    public boolean isSupport(Bundle bundle) {
        return true;
    }

    @Override
    public void preProcess() {
        // With neither an h5 nor a native URL only the image is shared; a middle URL alone doesn't
        // count.
        mType = TextUtils.isEmpty(mh5Url) && TextUtils.isEmpty(mNativeUrl) ? "image" : "url";
        if ("url".equals(mType)) {
            convertShortUrl(getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl));
        }
    }

    @Override
    protected String getChannelName() {
        return "ding_talk";
    }

    @Override
    public String getUTName() {
        return "DingTalk";
    }

    @Override
    public void execute() {
        super.execute();
        // DingTalk's share needs an Activity. The top one of the page stack is used; without one
        // nothing is sent or recorded.
        Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            UniApi.getLogger().w(getTag(), "no activity to share from");
            return;
        }
        DDShareHelper helper = new DDShareHelper(activity);
        // The same test as in preProcess, so the recorded type and params match what is actually
        // sent.
        if (TextUtils.isEmpty(mh5Url) && TextUtils.isEmpty(mNativeUrl)) {
            mType = "image";
            recordImageShareParams(mImgUrl);
            helper.sendOnlineImage(mImgUrl);
        } else {
            mType = "url";
            recordShareParams(mTitle, mContent, mImgUrl, mh5Url, mNativeUrl, mMiddleUrl);
            String url = getShortUrl(getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl));
            helper.sendWebPageMessage(mTitle, mContent, url, mImgUrl);
        }
    }
}
