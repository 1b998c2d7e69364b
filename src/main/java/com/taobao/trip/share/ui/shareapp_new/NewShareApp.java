/*
 * Base class for share channels. It reads the share fields from a Bundle, fills two process-wide
 * caches (downloaded share images and short URLs) in the background, and builds the tracked long
 * share URLs that subclasses hand to each channel. initShareParams must run first: it stores the
 * Bundle and then, on the global executor, downloads the image and calls the subclass preProcess,
 * which usually calls convertShortUrl. Subclass execute methods later read the results back
 * through getShareBitmap and getShortUrl, which fall back to a default image or to the long URL
 * when nothing is cached. The record methods fill mShareParams, which trackSpm merges with the
 * spm, content id and ShareUtils.TRACK_MAP before it reports and clears the map.
 */
package com.taobao.trip.share.ui.shareapp_new;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.share.ZenvelixShareTrackHelper;
import com.taobao.trip.share.base.IShareApp;
import com.taobao.trip.share.base.TripShareConfigCenter;
import com.taobao.trip.share.base.TripShareUrlHandler;
import com.taobao.trip.share.ui.utils.ShareGiftActivityMtopHandler;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NewShareApp implements IShareApp {
    public static final String ICON_IMAGE_URL = "https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png";
    public static final String TMS_TRIP_SHARE_CONFIG_VERSION = "version_v7_4_0";
    public static final String TMS_TRIP_SHARE_CONFIG_NAME = "trip_share_config2";

    /**
     * Taken once per instance from StaticContext; used for resources, short-URL conversion, the
     * gift-activity request and, in subclasses, opening pages.
     */
    protected final Context mCtx = StaticContext.context();
    protected Bundle mBundle;
    private static final String KEY_SHARE_CONTENT_ID = "share_content_id";
    private static final String KEY_SPM = "shareSpm";

    /**
     * Tracking fields for one share. Each record method clears and refills it, and trackSpm
     * empties it after reporting, so only the last recorded set is sent.
     */
    protected Map<String, String> mShareParams = new HashMap<>();

    public String mTitle;
    public String mContent;
    public String mImgUrl;
    public String mCommonText;

    public boolean mHideLink;
    public String mh5Url;
    public String mNativeUrl;
    public String mMiddleUrl;
    public String mSpm;
    public String track;
    public String mShareContentId;

    /**
     * Static caches shared by all channel instances, keyed by image URL here and by long URL in
     * mShortUrlMap. A key mapped to null means the work is claimed but unfinished or failed. The
     * key is never removed, so a URL is not retried in this process. Every access in this class
     * synchronizes on the map itself.
     */
    public static Map<String, Bitmap> mDownloadImageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    public static Map<String, String> mShortUrlMap = new HashMap<>();

    public String mType;

    /**
     * 获得渠道id
     *
     * @return
     */
    public abstract String getShareId();

    /**
     * 获得渠道icon
     *
     * @return
     */
    public abstract int getIcon();

    /**
     * 获得渠道名
     *
     * @return
     */
    public abstract String getAppName();

    /**
     * 获得渠道名
     *
     * @return
     */
    protected abstract String getChannelName();

    /**
     * 预处理参数，重载实现，保证幂等性
     */
    public abstract void preProcess();

    public abstract String getUTName();

    /**
     * Later keys win: the newer names title_content, text_content, url_content and image_url are
     * read after the older ones and overwrite them when both are present.
     */
    public void initShareParams(final Bundle bundle) {
        try {
            mBundle = bundle;

            if (bundle != null) {
                if (mBundle.containsKey(KEY_SPM))
                    mSpm = mBundle.getString(KEY_SPM);

                if (mBundle.containsKey(KEY_SHARE_CONTENT_ID)) {
                    mShareContentId = mBundle.getString(KEY_SHARE_CONTENT_ID);
                }
                if (mBundle.containsKey("title")) {
                    mTitle = mBundle.getString("title");
                }
                if (mBundle.containsKey("content")) {
                    mContent = mBundle.getString("content");
                }
                if (mBundle.containsKey("hideLink")) {
                    mHideLink = mBundle.getBoolean("hideLink", false);
                }
                if (mBundle.containsKey("commonText")) {
                    mCommonText = mBundle.getString("commonText");
                }
                if (mBundle.containsKey("h5_url")) {
                    mh5Url = ShareUtils.fixUrl(mBundle.getString("h5_url"));

                }
                if (mBundle.containsKey("img_url")) {
                    mImgUrl = ShareUtils.fixUrl(mBundle.getString("img_url"));
                }
                if (mBundle.containsKey("native_url")) {
                    mNativeUrl = mBundle.getString("native_url");
                }
                if (mBundle.containsKey("middle_url")) {
                    mMiddleUrl = ShareUtils.fixUrl(mBundle.getString("middle_url"));
                }
                if (mBundle.containsKey("track")) {
                    track = mBundle.getString("track");
                }

                // 新参数名，保持兼容
                if (mBundle.containsKey("title_content")) {
                    mTitle = mBundle.getString("title_content");
                }
                if (mBundle.containsKey("text_content")) {
                    mContent = mBundle.getString("text_content");
                }
                if (mBundle.containsKey("url_content")) {
                    // Unlike h5_url, the url_content value is stored without ShareUtils.fixUrl.
                    mh5Url = mBundle.getString("url_content");
                }
                if (mBundle.containsKey("image_url")) {
                    mImgUrl = ShareUtils.fixUrl(mBundle.getString("image_url"));
                }

                // When a Bundle was given, title and content are never null after this point, but
                // the URL fields can still be null.
                if (mTitle == null) {
                    mTitle = "";
                }

                if (mContent == null) {
                    mContent = "";
                }

                if (!TextUtils.isEmpty(mh5Url)) {
                } else {
                }
                // The download finishes before preProcess starts, because both run in order on one
                // task. The task can still be running when execute is called, so readers must cope
                // with missing cache entries.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadShareImage(mImgUrl);
                        preProcess();
                    }
                });

            }
        } catch (Exception e) {
            // A failure while reading the Bundle is only logged. Fields read before it keep their
            // values, and the background task is not started.
            Log.w("StackTrace", e);
        }
    }

    /**
     * 异步下载图片，重载实现，保证幂等性
     */
    protected void downloadShareImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean download = false;
        // Checking and claiming under the lock means concurrent calls for the same URL download it
        // once. The null entry marks it as claimed.
        synchronized (mDownloadImageMap) {
            if (!mDownloadImageMap.containsKey(url)) {
                mDownloadImageMap.put(url, null);
                download = true;
            }
        }
        if (download) {
            try {
                UniApi.getLogger().d("share", "download image:" + url);
                Bitmap bitmap = null;
                if (url.startsWith("http")) {
                    bitmap = ShareUtils.getBitmapFromURL(url);
                } else if (url.startsWith("file://")) {
                    bitmap = BitmapFactory.decodeFile(url.substring(7));
                } else if (url.contains("base64,")) {
                    String base64ImageString = url.substring(url.indexOf("base64,") + 7);
                    byte[] decodedString = Base64.decode(base64ImageString, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                } else {
                    bitmap = BitmapFactory.decodeFile(url);
                }
                synchronized (mDownloadImageMap) {
                    mDownloadImageMap.put(url, bitmap);
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

    }

    /**
     * Reads the config flag for the password variant on each call, then delegates.
     */
    protected void convertShortUrl(String longUrl) {
        boolean usePassword = TripShareConfigCenter.getInstance().isSharePasswordByXCodeShortUrl();
        convertShortUrl(longUrl, usePassword);
    }

    /**
     * 异步转短址，重载实现，保证幂等性
     */
    private void convertShortUrl(String longUrl, boolean usePassword) {
        if (TextUtils.isEmpty(longUrl)) {
            return;
        }
        boolean download = false;
        synchronized (mShortUrlMap) {
            if (!mShortUrlMap.containsKey(longUrl)) {
                mShortUrlMap.put(longUrl, null);
                download = true;
            }
        }
        if (download) {
            // Runs synchronously. The subclasses shown call it from preProcess, which runs on the
            // executor. An empty result caches the long URL itself, so later lookups still get a
            // usable link.
            String shortUrl = ShareUtils.convertShortUrl(mCtx, longUrl, usePassword);
            if (TextUtils.isEmpty(shortUrl)) {
                shortUrl = longUrl;
            }
            synchronized (mShortUrlMap) {
                mShortUrlMap.put(longUrl, shortUrl);
            }
            UniApi.getLogger().d("share", String.format("convertShortUrl %s, %s", shortUrl, longUrl));
        }
    }

    /**
     * Returns the cached short URL, or the key itself if no conversion was ever requested. While a
     * conversion for the key is still running its entry is null, so null is returned.
     */
    protected String getShortUrl(String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            return urlKey;
        }
        synchronized (mShortUrlMap) {
            if (mShortUrlMap.containsKey(urlKey)) {
                return mShortUrlMap.get(urlKey);
            } else {
                return urlKey;
            }
        }
    }

    /**
     * Falls back to the bundled default image only when the URL is empty or was never queued. A
     * queued download that is unfinished or failed yields null. The default is decoded again on
     * each call.
     */
    protected Bitmap getShareBitmap(String url) {

        synchronized (mDownloadImageMap) {
            if (!TextUtils.isEmpty(url) && mDownloadImageMap.containsKey(url)) {
                return mDownloadImageMap.get(url);
            } else {
                return BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_default_image);
            }
        }
    }

    /**
     * 执行分享，重载实现，保证幂等性
     */
    public void execute() {
        shareGiftActivty();
    }

    /**
     * Share ids for which execute also sends the gift-activity request; they are compared with
     * getShareId.
     */
    private String[] giftChannels = {"weixin_friend", "weixin_circle", "copy", "trippwd", "ding_talk", "alipay_friend", "weibo"};

    /**
     * 分享红包活动
     */
    private void shareGiftActivty() {

        List<String> channleL = Arrays.asList(giftChannels);
        if (channleL.contains(getShareId())) {
            // The h5 URL is preferred, and the native URL is used only when it is empty. The
            // callbacks only defer to FusionCallBack, so the request's result is not used here.
            String url = mh5Url;
            if (TextUtils.isEmpty(url)) {
                url = mNativeUrl;
            }
            ShareGiftActivityMtopHandler.queryShareGiftActivityCreate(mCtx, url, new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);
                }

                @Override
                public void onFailed(FusionMessage handler) {
                    super.onFailed(handler);
                }
            });
        }
    }

    /**
     * 追踪SPM
     *
     * @param view
     */
    public void trackSpm(final View view) {
        if (view != null) {
            // Posted to the view's message queue with a 200 ms delay. A null view means nothing is
            // reported.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mShareParams != null && view != null) {
                            String shareTrackName = getShareTrackName();
                            // Order matters. The spm and content id go in first, then TRACK_MAP
                            // entries overwrite any keys with the same name, and the map is
                            // cleared after export so the next share starts empty.
                            mShareParams.put("share_spm", mSpm);
                            mShareParams.put(KEY_SHARE_CONTENT_ID, mShareContentId);
                            mShareParams.putAll(ShareUtils.TRACK_MAP);
                            ZenvelixShareTrackHelper.shareExport(view, shareTrackName, mSpm, getChannelName(), mType, track, mShareParams);
                            mShareParams.clear();
                        }
                    } catch (Throwable t) {
                        UniApi.getLogger().e("NewShareApp", t);
                    }
                }
            }, 200L);
        }
    }

    public Resources getResources() {
        return mCtx.getResources();
    }

    /**
     * 优先判断一个类型是否可用，不可用再选择另一个；
     *
     * @param type1
     * @param type2
     * @return
     */
    boolean isShareTypeSupport(String type1, String type2) {
        // Example: if type1 is not allowed for this channel, the result depends only on type2.
        if (isShareTypeSupport(type1)) {
            return true;
        }
        return isShareTypeSupport(type2);
    }

    /**
     * 某个渠道对应类型是否可用
     *
     * @param type
     * @return
     */
    boolean isShareTypeSupport(String type) {
        // Asks the config center whether this channel, by its getShareId, allows the given type,
        // such as "url" for the "qrcode" channel.
        String shareId = getShareId();
        return TripShareConfigCenter.getInstance().isShareTypeSupport(shareId, type);
    }

    /**
     * 从配置文件中或得该渠道的中转地址
     *
     * @return
     */
    protected String getPublicMiddleUrl() {
        String shareId = getShareId();
        String middleUrl = TripShareConfigCenter.getInstance().getMiddleUrl(shareId);
        // A missing config value becomes an empty string, so callers never get null.
        if (TextUtils.isEmpty(middleUrl)) {
            middleUrl = "";
        }
        return middleUrl;
    }

    public String getShareTrackName() {
        // Example: channel "sms", mType "text" and track "abc" give "sms_text:abc". With no type
        // and no track the result is just "sms".
        String shareTrackName = getChannelName();
        if (!TextUtils.isEmpty(mType))
            shareTrackName += "_" + mType;

        if (!TextUtils.isEmpty(track))
            shareTrackName += ":" + track;

        return shareTrackName;
    }

    /**
     * Copies the six standard fields from a channel's JSON config entry. Missing keys are stored
     * as null values.
     */
    void recordShareParams(JSONObject json) {
        String title = json.getString("title");
        String content = json.getString("content");
        String imgUrl = json.getString("img_url");
        String h5Url = json.getString("h5_url");
        String nativeUrl = json.getString("native_url");
        String middleUrl = json.getString("middle_url");
        mShareParams.clear();
        mShareParams.put("title", title);
        mShareParams.put("content", content);
        mShareParams.put("img_url", imgUrl);
        mShareParams.put("h5_url", h5Url);
        mShareParams.put("native_url", nativeUrl);
        mShareParams.put("middle_url", middleUrl);
    }

    void recordShareParams(String title, String content, String imgUrl, String h5Url, String nativeUrl, String middleUrl) {
        mShareParams.clear();
        mShareParams.put("title", title);
        mShareParams.put("content", content);
        mShareParams.put("img_url", imgUrl);
        mShareParams.put("h5_url", h5Url);
        mShareParams.put("native_url", nativeUrl);
        mShareParams.put("middle_url", middleUrl);
    }

    void recordMiniProgramShareParams(String title, String content, String imgUrl, String h5Url, String nativeUrl, String middleUrl, String programId, String programPath) {
        mShareParams.clear();
        mShareParams.put("title", title);
        mShareParams.put("content", content);
        mShareParams.put("img_url", imgUrl);
        mShareParams.put("h5_url", h5Url);
        mShareParams.put("native_url", nativeUrl);
        mShareParams.put("middle_url", middleUrl);
        mShareParams.put("program_id", programId);
        mShareParams.put("program_path", programPath);
    }

    void recordTextShareParams(String text) {
        mShareParams.clear();
        mShareParams.put("text", text);
    }

    void recordUrlShareParams(String h5Url, String nativeUrl) {
        mShareParams.clear();
        mShareParams.put("h5_url", h5Url);
        mShareParams.put("native_url", nativeUrl);
    }

    void recordUrl2ShareParams(String url) {
        mShareParams.clear();
        mShareParams.put("url", url);
    }

    void recordCustomShareParams(String pageName, String pageParams) {
        mShareParams.clear();
        mShareParams.put("page_name", pageName);
        mShareParams.put("page_params", pageParams);
    }

    void recordImageShareParams(String imgUrl) {
        mShareParams.clear();
        mShareParams.put("img_url", imgUrl);
    }

    /**
     * Uses the camel-case keys h5Url and nativeUrl, unlike the other record methods.
     */
    void recordLongImageShareParams(String title, String highlight, String images, String h5Url, String nativeUrl) {
        mShareParams.clear();
        mShareParams.put("title", title);
        mShareParams.put("highlight", highlight);
        mShareParams.put("images", images);
        mShareParams.put("h5Url", h5Url);
        mShareParams.put("nativeUrl", nativeUrl);
    }

    protected String getLongShareUrl(String mh5Url, String mNativeUrl) {
        // This form never wraps the link in a middle page.
        return getLongShareUrl(mh5Url, mNativeUrl, null, false, null);
    }

    protected String getLongShareUrl(String h5Url, String nativeUrl, String middleUrl) {
        // This form wraps the link in a middle page, falling back to the channel's configured one
        // when middleUrl is empty.
        return getLongShareUrl(h5Url, nativeUrl, middleUrl, true, null);
    }

    protected String getLongShareUrl(String h5Url, String nativeUrl, String middleUrl, String password) {
        return getLongShareUrl(h5Url, nativeUrl, middleUrl, true, password);
    }

    /**
     * Builds the tracked URL from the h5 or native URL plus the track name, pop style, spm,
     * password and content id. A non-empty h5 URL tells the builder to use it alone. If mw is set,
     * the result is wrapped through WeChatShareHelper. Example: h5Url set, middleUrl null and an
     * empty configured middle URL give the unwrapped builder result.
     */
    private String getLongShareUrl(String h5Url, String nativeUrl, String middleUrl, boolean mw, String password) {
        String shareUrl = new TripShareUrlHandler.Builder()
                .h5Url(h5Url)
                .nativeUrl(nativeUrl)
                .trackName(getShareTrackName())
                .popStyle(TripShareConfigCenter.getInstance().getPopStyle())
                .shareSpm(mSpm)
                .password(password)
                .contentId(mShareContentId)
                .shareUrlJustH5Url(!TextUtils.isEmpty(h5Url))
                .toShareUrl();

        if (mw) {
            if (TextUtils.isEmpty(middleUrl)) {
                middleUrl = getPublicMiddleUrl();
            }
            if (!TextUtils.isEmpty(middleUrl) && !TextUtils.isEmpty(shareUrl)) {
                shareUrl = WeChatShareHelper.instance().getReleaseShareUrl(middleUrl, shareUrl);
            }
        }
        return shareUrl;
    }

    /**
     * Carries the same tracking fields as getLongShareUrl, but for the native URL only, with no
     * pop style, password or middle page.
     */
    protected String getShareNativeUrl(String nativeUrl) {
        return new TripShareUrlHandler.Builder()
                .nativeUrl(nativeUrl)
                .trackName(getShareTrackName())
                .shareSpm(mSpm)
                .contentId(mShareContentId)
                .toShareNativeUrl();
    }

    protected String getFixUrl(JSONObject shareJson, String key) {
        String url = shareJson.getString(key);
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        } else {
            return url;
        }
    }

    /**
     * Example: "alibtrip_share_sms" for the SMS channel; used as the log tag.
     */
    protected String getTag() {
        return "alibtrip_share_" + getShareId();
    }
}
