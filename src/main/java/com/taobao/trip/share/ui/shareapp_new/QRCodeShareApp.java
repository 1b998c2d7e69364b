/*
 * Share channel that shows the share link as a QR code page. preProcess runs in the background
 * through initShareParams. It picks the link from the channel's JSON config in the Bundle, taking
 * the first listed type that is present, allowed by the config center, and either "url" or "url2".
 * Without that config it uses the common fields. It then starts the short-URL conversion. execute
 * opens the "share_qrcode" page with the short form if it is ready.
 */
package com.taobao.trip.share.ui.shareapp_new;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.share.ui.utils.ShareUtils;

/**
 * 二维码分享应用
 */

public class QRCodeShareApp extends NewShareApp {

    /**
     * The long link chosen by preProcess. It stays null if no listed type qualifies, and
     * getShortUrl then passes the null on to the page.
     */
    private String qrcode;

    @Override
    public String getShareId() {
        return "qrcode";
    }

    @Override
    public int getIcon() {
        return R.drawable.share_qrcode_icon;
    }

    @Override
    public String getAppName() {
        return "二维码";
    }

    @Override
    public boolean isSupport(Bundle bundle) {
        return true;
    }

    @Override
    public void preProcess() {
        // mBundle is non-null here, because preProcess is only scheduled when initShareParams got
        // a Bundle.
        if (mBundle.containsKey(getShareId())) {
            JSONObject config = ShareUtils.getJsonObject(mBundle, getShareId());
            JSONArray type = config == null ? null : config.getJSONArray("type");
            for (int i = 0; type != null && i < type.size(); i++) {
                String key = type.getString(i);
                if (!config.containsKey(key))
                    continue;

                JSONObject json = config.getJSONObject(key);
                if (!isShareTypeSupport(key) || json == null)
                    continue;

                if (TextUtils.equals(key, "url")) {
                    mType = key;
                    // "url" builds a tracked link wrapped in a middle page. "url2" uses its URL as
                    // given, only adding a scheme to scheme-relative ones.
                    qrcode = getLongShareUrl(getFixUrl(json, "h5_url"), json.getString("native_url"), getFixUrl(json, "middle_url"));
                    convertShortUrl(qrcode);
                    break;
                } else if (TextUtils.equals(key, "url2")) {
                    mType = key;
                    qrcode = getFixUrl(json, "url");
                    convertShortUrl(qrcode);
                    break;
                }
            }
        } else {
            mType = "url";
            qrcode = getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl);
            convertShortUrl(qrcode);
        }
    }

    @Override
    protected String getChannelName() {
        return "qrcode";
    }

    @Override
    public String getUTName() {
        return "TwoDimensionalCode";
    }

    @Override
    public void execute() {
        super.execute();
        recordShareParams();
        Bundle bundle = new Bundle();
        // If the conversion has not finished, this is null for a claimed key, or the long URL for
        // a key that was never queued.
        bundle.putString("qrcode", getShortUrl(qrcode));
        bundle.putBoolean("window.translucent", true);
        NavHelper.openPage(mCtx, "share_qrcode", bundle, NavHelper.Anim.none);
    }

    /**
     * Repeats preProcess's type selection so the recorded fields match the link shown. Unlike
     * preProcess, it tolerates a null mBundle.
     */
    private void recordShareParams() {
        if (mBundle != null && mBundle.containsKey(getShareId())) {
            JSONObject ret = ShareUtils.getJsonObject(mBundle, getShareId());
            if (ret == null) {
                return;
            }
            JSONArray type = ret.getJSONArray("type");
            for (int i = 0; type != null && i < type.size(); i++) {
                String key = type.getString(i);
                if (!ret.containsKey(key))
                    continue;

                JSONObject json = ret.getJSONObject(key);
                if (!isShareTypeSupport(key) || json == null)
                    continue;

                if (TextUtils.equals(key, "url")) {
                    recordUrlShareParams(getFixUrl(json, "h5_url"), json.getString("native_url"));
                    break;
                } else if (TextUtils.equals(key, "url2")) {
                    recordUrl2ShareParams(getFixUrl(json, "url"));
                    break;
                }
            }
        } else {
            recordUrlShareParams(mh5Url, mNativeUrl);
        }
    }

}
