/*
 * Shares content into a WeChat chat, driven by a per-channel JSON config read from the inherited
 * bundle under getShareId(). Its "type" array lists share modes in priority order. preProcess
 * walks the array once to pick a mode and start the image download or short-link conversion early.
 * execute walks it again and hands off to the first supported mode that has its own config entry:
 * web-page card, local image, plain text, custom page, password text or mini program. When there
 * is no config, no type array or no handled mode, it sends a card built from the inherited title,
 * content and URL fields.
 */
package com.taobao.trip.share.ui.shareapp_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordHelper;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordListener;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordShareType;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 微信好友分享
 */
public class WeixinFriendShareApp extends NewShareApp {
    private static final String TAG = "WeixinFriendShareApp";
    /**
     * Singleton helper used for the text, image and mini-program sends; shareByCard fetches
     * WeChatShareHelper.instance() itself instead of using this field.
     */
    private WeChatShareHelper mAPI = WeChatShareHelper.instance();

    @Override
    public int getIcon() {
        return R.drawable.share_weixin_icon;
    }

    @Override
    public void preProcess() {
        // Default mode, kept when the config is missing or no listed type matches one of the
        // branches below.
        mType = "card";
        // 具体的 App 可以选择是否预处理，例如下载图片
        if (mBundle.containsKey(getShareId())) {
            JSONObject json = ShareUtils.getJsonObject(mBundle, getShareId());
            if (json != null) {
                JSONArray shareTypes = json.getJSONArray("type");
                if (shareTypes != null) {
                    // The first entry that is a key in the config, is supported and has a branch
                    // wins, and break stops the walk; entries without a branch here, such as
                    // "text2" or "custom", are skipped.
                    for (int t = 0; t < shareTypes.size(); t++) {
                        String shareType = shareTypes.getString(t);
                        if (json.containsKey(shareType)) {
                            JSONObject shareJson = json.getJSONObject(shareType);
                            if (isShareTypeSupport(shareType) && shareJson != null) {
                                // Card and image modes both need only the bitmap, so the download
                                // starts now and execute can read it later.
                                if (("card".equals(shareType)) || ("sdk_card".equals(shareType))) {
                                    mType = shareType;
                                    downloadShareImage(getFixUrl(shareJson, "img_url"));
                                    break;
                                }
                                if (("image".equals(shareType)) || ("sdk_image".equals(shareType))) {
                                    mType = shareType;
                                    downloadShareImage(getFixUrl(shareJson, "img_url"));
                                    break;
                                }
                                // Password mode needs no image, only the short link, which is
                                // derived from the long URL built from h5_url, native_url and
                                // middle_url.
                                if (("password".equals(shareType)) || ("sdk_password".equals(shareType))) {
                                    mType = shareType;
                                    String url = getLongShareUrl(getFixUrl(shareJson, "h5_url"), shareJson.getString("native_url"), getFixUrl(shareJson, "middle_url"));
                                    convertShortUrl(url);
                                    break;
                                }
                                // Mini programs need both a thumbnail bitmap and the short link,
                                // so both jobs are started.
                                if (("miniProgram".equals(shareType)) || ("sdk_miniprogram".equals(shareType))) {
                                    mType = shareType;
                                    String imgUrl = getFixUrl(shareJson, "img_url");
                                    downloadShareImage(imgUrl);
                                    String url = getLongShareUrl(getFixUrl(shareJson, "h5_url"), shareJson.getString("native_url"), getFixUrl(shareJson, "middle_url"));
                                    convertShortUrl(url);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized void execute() {
        super.execute();
        if (mBundle.containsKey(getShareId())) {
            JSONObject json = ShareUtils.getJsonObject(mBundle, getShareId());
            // A config key with no parsable object still shares, falling back to a card built from
            // the inherited fields.
            if (json == null) {
                shareByCard("card", mTitle, mContent, mImgUrl, mMiddleUrl, mh5Url, mNativeUrl);
                return;
            }
            JSONArray shareTypes = json.getJSONArray("type");
            if (shareTypes == null) {
                shareByCard("card", mTitle, mContent, mImgUrl, mMiddleUrl, mh5Url, mNativeUrl);
                return;
            }
            // Same priority walk as preProcess, but this loop also handles "text2" and "custom".
            // With ["text2","card"], preProcess prepares the card image while this loop sends
            // text.
            for (int t = 0; t < shareTypes.size(); t++) {
                String shareType = shareTypes.getString(t);
                if (json.containsKey(shareType)) {
                    JSONObject shareJson = json.getJSONObject(shareType);
                    if (isShareTypeSupport(shareType) && shareJson != null) {
                        // Every field is read before the branch is chosen; branches that don't use
                        // a field ignore it.
                        String title = shareJson.getString("title");
                        String content = shareJson.getString("content");
                        // getBooleanValue yields false when the key is absent, so links are shown
                        // by default.
                        boolean hideLink = shareJson.getBooleanValue("hideLink");// boolean 类型
                        String commonText = shareJson.getString("commonText");
                        String imgUrl = getFixUrl(shareJson, "img_url");
                        String h5Url = getFixUrl(shareJson, "h5_url");
                        String nativeUrl = shareJson.getString("native_url");
                        String middleUrl = getFixUrl(shareJson, "middle_url");
                        String longUrl = getLongShareUrl(h5Url, nativeUrl, middleUrl);
                        // 文案、卡片分享
                        if (("card".equals(shareType)) || ("sdk_card".equals(shareType))) {
                            mType = shareType;
                            shareByCard(shareType, title, content, imgUrl, middleUrl, h5Url, nativeUrl);
                            return;
                        }
                        // 海报分享
                        if (("image".equals(shareType)) || ("sdk_image".equals(shareType))) {
                            mType = shareType;
                            // Parameters are recorded before shareImage runs, even when shareImage
                            // then returns without sending.
                            recordImageShareParams(imgUrl);
                            shareImage(imgUrl);
                            return;
                        }
                        // 文字分享
                        if ("text2".equals(shareType)) {
                            mType = shareType;
                            String text = shareJson.getString("text");
                            recordTextShareParams(text);
                            mAPI.sendTextMessage(text, getScene());
                            return;
                        }
                        // 自定义页面分享
                        if ("custom".equals(shareType)) {
                            mType = shareType;
                            String pageName = shareJson.getString("page_name");
                            String pageParams = shareJson.getString("page_params");
                            recordCustomShareParams(pageName, pageParams);
                            // An empty or missing page name falls back to the "wechat_share" page.
                            pageName = TextUtils.isEmpty(pageName) ? "wechat_share" : pageName;
                            Bundle params = ShareUtils.convertJson2Bundle(pageParams);
                            // Added to whatever page_params converted to, so the opened page is
                            // shown translucent over the current screen.
                            params.putBoolean("window.translucent", true);
                            NavHelper.openPage(mCtx, pageName, params, NavHelper.Anim.none);
                            return;
                        }
                        // 口令分享
                        if (("password".equals(shareType)) || ("sdk_password".equals(shareType))) {
                            // Remote switch, default true when unset. While it is on, password
                            // configs are sent as a web-page card, and shareByCard then sets mType
                            // to the passed shareType.
                            if (UniApi.getConfigCenter().getBoolean("trip-share", "wxShareByCard", true)) {// 开关打开，为卡片分享
                                mType = "card";
                                shareByCard(shareType, title, content, imgUrl, middleUrl, h5Url, nativeUrl);
                                return;
                            } else {
                                mType = "password";
                                recordShareParams(title, content, imgUrl, h5Url, nativeUrl, middleUrl);
                                // Uses the same long URL that preProcess passed to
                                // convertShortUrl.
                                final String shortUrl = getShortUrl(longUrl);
                                PasswordHelper helper = new PasswordHelper(title, content, imgUrl, getLongShareUrl(h5Url, nativeUrl), getShareNativeUrl(nativeUrl), shortUrl, hideLink, commonText);
                                // Second switch, default false. When it is on, the generated
                                // password opens a channel-selection page instead of going
                                // straight to WeChat.
                                if (UniApi.getConfigCenter().getBoolean("trip-share", "wxFriendsShareSwitch", false)) {
                                    // 开关打开时，生成口令后跳转分享渠道选择页
                                    helper.doStart(new PasswordListener() {
                                        @Override
                                        public void onFailed(String errorMessage) {
                                            // 失败时不跳转，直接不分享
                                        }

                                        @Override
                                        public void onSuccess(String shareTextPassword, String passwordText) {
                                            //跳转到确认分享渠道（分享弹窗确认），传递文案
                                            Bundle param = new Bundle();
                                            param.putString("passwordText", passwordText);
                                            param.putBoolean("hideQQ", true);
                                            // mCtx may be null by the time the callback runs, so
                                            // the application context is used instead.
                                            Context context = mCtx == null ? StaticContext.context() : mCtx;
                                            NavHelper.openPage(context, "Share_Password_Channel_Select", param);
                                        }
                                    });
                                } else {
                                    // Direct password share; the target type depends on whether
                                    // "sdk_password" is supported.
                                    helper.doStart(getPasswordShareType());
                                }
                            }
                            return;
                        }
                        // 自有小程序分享
                        if (("miniProgram".equals(shareType)) || ("sdk_miniprogram".equals(shareType))) {
                            mType = shareType;
                            String programPath = shareJson.getString("program_path");// 小程序Path
                            String programId = shareJson.getString("program_id");// 小程序原始ID
                            byte[] thumbData = null;
                            if (!TextUtils.isEmpty(imgUrl)) {
                                // The bitmap is missing if there is no map yet, no entry for this
                                // URL, or a null entry.
                                if ((mDownloadImageMap == null) || (!mDownloadImageMap.containsKey(imgUrl)) || (mDownloadImageMap.get(imgUrl) == null)) {
                                    UniApi.getLogger().d("share miniProgram", "miniProgram download img_url on share");
                                    // The download runs on a background executor and this call
                                    // sends nothing; a later execute can find the bitmap in the
                                    // map.
                                    GlobalExecutorService.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mDownloadImageMap == null) {
                                                mDownloadImageMap = new HashMap<String, Bitmap>();
                                            }
                                            // Drops any stale null entry so the fresh download
                                            // result can take its place.
                                            mDownloadImageMap.remove(imgUrl);
                                            downloadShareImage(imgUrl);
                                        }
                                    });
                                    return;
                                }
                                UniApi.getLogger().d("share miniProgram", "miniProgram download img_url is ok");
                                Bitmap bitmap = mDownloadImageMap.get(imgUrl);
                                thumbData = getMiniProgramThumbData(bitmap);
                            } else {
                                UniApi.getLogger().d("share miniProgram", "miniProgram download img_url is null");
                                // With an empty image URL the thumbnail comes from getShareBitmap;
                                // getMiniProgramThumbData returns null if that gives no bitmap.
                                thumbData = getMiniProgramThumbData(getShareBitmap(imgUrl));
                            }
                            recordMiniProgramShareParams(title, content, imgUrl, h5Url, nativeUrl, middleUrl, programId, programPath);
                            final String shortUrl = getShortUrl(longUrl);
                            PasswordHelper helper = new PasswordHelper(title, content, imgUrl, getLongShareUrl(h5Url, nativeUrl), getShareNativeUrl(nativeUrl), shortUrl, hideLink, commonText);
                            // The mini-program path gets a "shareParams" query parameter holding
                            // JSON with h5_url (the long URL), native_url and passwordText.
                            final Uri.Builder builder = Uri.parse(programPath).buildUpon();
                            final JSONObject jsonObj = new JSONObject();
                            jsonObj.put("h5_url", longUrl);
                            jsonObj.put("native_url", getShareNativeUrl(nativeUrl));
                            // Final copies let the anonymous listener below capture these values.
                            final String shareProgramTitle = title;
                            final String shareProgramContent = content;
                            final String shareProgramShortUrl = shortUrl;
                            final byte[] programThumbData = thumbData;
                            helper.doStart(new PasswordListener() {
                                @Override
                                public void onFailed(String errorMessage) {
                                    // A failed password request still sends the mini program, with
                                    // an empty passwordText.
                                    jsonObj.put("passwordText", "");
                                    builder.appendQueryParameter("shareParams", jsonObj.toJSONString());
                                    mAPI.sendMiniProgram(builder.toString(), programId, shareProgramTitle, shareProgramContent, shareProgramShortUrl, programThumbData);
                                }

                                @Override
                                public void onSuccess(String shareTextPassword, String passwordText) {
                                    jsonObj.put("passwordText", passwordText);
                                    builder.appendQueryParameter("shareParams", jsonObj.toJSONString());
                                    mAPI.sendMiniProgram(builder.toString(), programId, shareProgramTitle, shareProgramContent, shareProgramShortUrl, programThumbData);
                                }
                            });
                            return;
                        }
                    }
                }
            }
        }
        shareByCard("card", mTitle, mContent, mImgUrl, mMiddleUrl, mh5Url, mNativeUrl);
    }

    private void shareImage(String imgUrl) {
        // Returns without sending when the URL is empty or the map has no non-null bitmap for it.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Assumes mDownloadImageMap is non-null; a null map throws NullPointerException here.
        if (mDownloadImageMap.containsKey(imgUrl)) {
            Bitmap imgBitmap = mDownloadImageMap.get(imgUrl);
            if (imgBitmap != null) {
                // The bitmap is written out to a local path, and the path plus a thumbnail are
                // what get sent.
                String path = ShareUtils.handleBitmap2UriPathString(mCtx, imgBitmap);
                mAPI.sendLocalImage(path, ShareUtils.getThumbData(imgBitmap), getScene());
            }
        }
    }

    public PasswordShareType getPasswordShareType() {
        // Block type unless the "sdk_password" mode is supported, which switches to the friend
        // type.
        PasswordShareType type = PasswordShareType.ShareTypeWeixinBlock;
        if (isShareTypeSupport("sdk_password")) {
            type = PasswordShareType.ShareTypeWeixinFriend;
        }
        return type;
    }

    /**
     * Scales to 360 px wide while keeping the aspect ratio, then compresses. Example: 1080x720
     * gives 720*360/1080 = 240, so 360x240. A zero width, or a height that rounds to 0 (2000x1
     * gives 0), compresses the original unscaled. Null input returns null.
     */
    public static byte[] getMiniProgramThumbData(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int scaleHeight = 0;
            if (width > 0) {
                scaleHeight = height * 360 / width;
            }
            Bitmap scaleBitmap = bitmap;
            if (scaleHeight > 0) {
                scaleBitmap = Bitmap.createScaledBitmap(bitmap, 360, scaleHeight, true);
            }
            return compressImage(scaleBitmap);
        }
        return null;
    }

    /**
     * Starts at JPEG quality 100, then while the output exceeds 128 KB retries at 90, 80, … down
     * to 0. Integer division lets up to 132095 bytes pass. After quality 0 the loop stops, and the
     * last result is returned even if it is still over the limit. A null image throws
     * NullPointerException.
     */
    public static byte[] compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (options >= 0 && baos.toByteArray().length / 1024 > 128) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }

    @Override
    public boolean isSupport(Bundle bundle) {
        // The bundle is ignored; support depends only on the WeChat helper.
        if (mAPI == null) {
            return false;
        }
        return mAPI.isSupport();
    }

    /**
     * Records the parameters, builds the long URL from h5, native and middle URLs, and sends a web
     * page with a thumbnail from getShareBitmap to the scene from getScene. It also sets mType to
     * the shareType it was passed.
     */
    protected void shareByCard(String shareType, String title, String content, String imgUrl, String middleUrl, String h5Url, String nativeUrl) {
        UniApi.getLogger().d(TAG, "shareByCard start. type: " + shareType);
        mType = shareType;
        recordShareParams(title, content, imgUrl, h5Url, nativeUrl, middleUrl);
        String longUrl = getLongShareUrl(h5Url, nativeUrl, middleUrl);
        WeChatShareHelper.instance().sendWebPageMessage(title, content, longUrl, ShareUtils.getThumbData(getShareBitmap(imgUrl)), getScene());
        UniApi.getLogger().d(TAG, "shareByCard end. type: " + shareType);
    }

    @Override
    public String getAppName() {
        return "微信好友";
    }

    @Override
    protected String getChannelName() {
        // Same string as getShareId, which is the bundle key the JSON config is read from.
        return "weixin_friend";
    }

    @Override
    public String getShareId() {
        return "weixin_friend";
    }

    @Override
    public String getUTName() {
        return "Wechat";
    }

    /**
     * Scene 0 is passed to the text, image and card sends; the mini-program send takes no scene.
     * The method is protected and non-final, so an override changes the target for all three.
     */
    protected int getScene() {
        return 0;
    }
}
