package com.taobao.trip.share.ui.shareapp_new;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.share.ui.utils.ShareUtils;

import java.util.ArrayList;

/**
 * 长图分享应用: opens the long figure page (ShareLongFigureFragment) with the title, highlight,
 * pictures and the QR code URL of the shared page, taken from the channel's "long_image" config.
 */
public class LongFigureShareApp extends NewShareApp {

    private String qrUrl;

    @Override
    public String getShareId() {
        return "long_image";
    }

    @Override
    public int getIcon() {
        return R.drawable.share_long_image_icon;
    }

    @Override
    public String getAppName() {
        return "长图";
    }

    /**
     * Only a share that carries a long_image config can be drawn as a long figure.
     */
    @Override
    public boolean isSupport(Bundle bundle) {
        return bundle != null && bundle.containsKey(getShareId());
    }

    @Override
    public void preProcess() {
        mType = "long_image";
        JSONObject config = ShareUtils.getJsonObject(mBundle, getShareId());
        // With a config, its URLs replace the share's. A config missing native_url gives null here
        // (fastjson's getString), not the share's URL.
        String h5Url = config == null ? mh5Url : getFixUrl(config, "h5_url");
        String nativeUrl = config == null ? mNativeUrl : config.getString("native_url");
        // Kept so that execute puts the short form of this same URL in the QR code.
        qrUrl = getLongShareUrl(h5Url, nativeUrl, mMiddleUrl);
        convertShortUrl(qrUrl);
    }

    @Override
    protected String getChannelName() {
        return "long_image";
    }

    @Override
    public String getUTName() {
        return "LongImage";
    }

    @Override
    public void execute() {
        super.execute();
        JSONObject config = ShareUtils.getJsonObject(mBundle, getShareId());
        // A missing config still opens the page, with the share's title, no pictures and the QR
        // URL.
        if (config == null) {
            config = new JSONObject();
        }
        ArrayList<String> images = new ArrayList<>();
        JSONArray array = config.getJSONArray("images");
        // A missing images array leaves the list empty.
        for (int i = 0; array != null && i < array.size(); i++) {
            images.add(array.getString(i));
        }
        // A "title" key holding null still replaces mTitle; only a missing key falls back to it.
        String title = config.containsKey("title") ? config.getString("title") : mTitle;
        String highlight = config.getString("highlight");
        // The list is recorded in its toString form, e.g. "[a, b]".
        recordLongImageShareParams(title, highlight, images.toString(), config.getString("h5_url"), config.getString("native_url"));
        Bundle bundle = new Bundle();
        bundle.putString("avatar", config.getString("avatar"));
        bundle.putString("note", config.getString("note"));
        bundle.putString("title", title);
        bundle.putString("highlight", highlight);
        bundle.putStringArrayList("images", images);
        bundle.putString("qr_url", getShortUrl(qrUrl));
        bundle.putBoolean("window.translucent", true);
        NavHelper.openPage(mCtx, "share_long_figure", bundle, NavHelper.Anim.none);
    }
}
