/*
 * Share channel that opens the system SMS composer with a prefilled body. preProcess runs in the
 * background and picks the "text" entry from the channel's JSON config, or the common fields, then
 * starts converting that long link to a short one. execute walks the same config. A "text" entry
 * sends its title, content and short link, and a "text2" entry sends its text as is. Anything else
 * falls back to otherDeal, which sends the common fields.
 */
package com.taobao.trip.share.ui.shareapp_new;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

/**
 * 短信分享应用
 */

public class SMSShareApp extends NewShareApp {

    @Override
    public String getShareId() {
        return "sms";
    }

    @Override
    public int getIcon() {
        return R.drawable.share_sms_icon;
    }

    @Override
    public String getAppName() {
        return "短信";
    }

    @Override
    public boolean isSupport(Bundle bundle) {
        return true;
    }

    @Override
    public void preProcess() {
        if (mBundle.containsKey(getShareId())) {
            JSONObject config = ShareUtils.getJsonObject(mBundle, getShareId());
            JSONArray type = config == null ? null : config.getJSONArray("type");
            // A missing config or type list is handled like having no channel config, so otherDeal
            // in execute finds the short link it needs already queued.
            if (type == null) {
                mType = "text";
                convertShortUrl(getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl));
                return;
            }

            for (int i = 0; i < type.size(); i++) {
                String key = type.getString(i);
                if (!config.containsKey(key))
                    continue;

                JSONObject json = config.getJSONObject(key);
                if (!isShareTypeSupport(key) || json == null)
                    continue;

                // Only "text" needs a link converted; "text2" is sent without one.
                if ("text".equals(key)) {
                    mType = key;
                    String url = getLongShareUrl(getFixUrl(json, "h5_url"), json.getString("native_url"), getFixUrl(json, "middle_url"));
                    convertShortUrl(url);
                    break;
                }
            }
        } else {
            mType = "text";
            String url = getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl);
            convertShortUrl(url);
        }
    }

    @Override
    protected String getChannelName() {
        return "sms";
    }

    @Override
    public String getUTName() {
        return "SMS";
    }

    @Override
    public void execute() {
        super.execute();
        // Assumes a non-null mBundle, which initShareParams only guarantees when it was given a
        // Bundle.
        if (mBundle.containsKey(getShareId())) {
            JSONObject config = ShareUtils.getJsonObject(mBundle, getShareId());
            if (config == null) {
                otherDeal();
                return;
            }
            JSONArray type = config.getJSONArray("type");
            if (type == null) {
                otherDeal();
                return;
            }
            for (int i = 0; i < type.size(); i++) {
                String key = type.getString(i);
                if (!config.containsKey(key))
                    continue;

                JSONObject json = config.getJSONObject(key);
                if (!isShareTypeSupport(key) || json == null)
                    continue;

                if ("text".equals(key)) {
                    mType = key;
                    recordShareParams(json);
                    String url = getShortUrl(getLongShareUrl(getFixUrl(json, "h5_url"), json.getString("native_url"), getFixUrl(json, "middle_url")));
                    // Example: title "Trip", content "City" and short link s give "Trip City s". A
                    // missing title or content prints as "null".
                    String content = String.format("%s %s %s", json.getString("title"), json.getString("content"), url);
                    UniApi.getLogger().d(getTag(), "type: " + key + " content: " + content);
                    sendSms(content);
                    return;
                } else if ("text2".equals(key)) {
                    mType = key;
                    String content = json.getString("text");
                    recordTextShareParams(content);
                    UniApi.getLogger().d(getTag(), "type: " + key + " content: " + content);
                    sendSms(content);
                    return;
                }
            }

        }
        // Reached when the channel has no config, or when no listed type is present, allowed and
        // either "text" or "text2".
        otherDeal();
    }

    private void otherDeal() {
        mType = "text";
        recordShareParams(mTitle, mContent, mImgUrl, mh5Url, mNativeUrl, mMiddleUrl);
        String url = getShortUrl(getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl));
        // Uses the same layout as the "text" case, built from the common fields.
        String content = String.format("%s %s %s", mTitle, mContent, url);
        UniApi.getLogger().d(getTag(), "otherDeal: content: " + content);
        sendSms(content);
    }

    private void sendSms(String content) {
        // "smsto:" with no number lets the user pick the recipient, and the body goes in the
        // sms_body extra. Any failure to start the composer is only logged.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        try {
            RunningPageStack.getTopActivity().startActivity(intent);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

    }

}
