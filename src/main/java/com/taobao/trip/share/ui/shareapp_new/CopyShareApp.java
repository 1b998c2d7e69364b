package com.taobao.trip.share.ui.shareapp_new;

import android.os.Bundle;

import com.taobao.btrip.R;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.uniapi.UniApi;

/**
 * 复制链接分享: puts the title, content and (short) share URL on the clipboard.
 */
public class CopyShareApp extends NewShareApp {

    @Override
    public String getShareId() {
        return "copy";
    }

    @Override
    public int getIcon() {
        return R.drawable.share_copy_icon;
    }

    @Override
    public String getAppName() {
        return "复制链接";
    }

    @Override
    public boolean isSupport(Bundle bundle) {
        // Copying needs nothing from the share params, so it is always offered.
        return true;
    }

    @Override
    public void preProcess() {
        mType = "text";
        convertShortUrl(getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl));
    }

    @Override
    protected String getChannelName() {
        return "copy";
    }

    @Override
    public String getUTName() {
        return "Copy";
    }

    @Override
    public void execute() {
        super.execute();
        mType = "text";
        recordShareParams(mTitle, mContent, mImgUrl, mh5Url, mNativeUrl, mMiddleUrl);
        // url may be null; then the text holds only title and content.
        String url = getShortUrl(getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl));
        // Common text, when given, replaces the composed text. E.g. title "A", content "B", url
        // "u" gives "A B u"; with no url it gives "A B" after trim.
        String text = mCommonText != null ? mCommonText : String.format("%s %s %s", mTitle, mContent, url == null ? "" : url).trim();
        UniApi.getLogger().d(getTag(), "copy: " + text);
        ShareUtils.copyText2ClipeBoard(mCtx, text);
        ShareUtils.showToastOnUIThread(mCtx, "已复制到剪贴板");
    }
}
