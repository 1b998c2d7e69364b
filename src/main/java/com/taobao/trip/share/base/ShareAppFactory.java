/*
 * Maps a channel key string to a concrete NewShareApp and supplies the default ordered lists of
 * primary and secondary channel keys. createShareApp builds a new instance per call by switching
 * over the channel constants, then asks that instance through isSupport whether the given Bundle
 * can be shared. An unknown key and a refusal both yield null, so callers must null-check. The two
 * list builders return keys only, so a key in them may still map to no share app.
 */
package com.taobao.trip.share.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.trip.share.ui.shareapp_new.CopyShareApp;
import com.taobao.trip.share.ui.shareapp_new.DDShareApp;
import com.taobao.trip.share.ui.shareapp_new.LongFigureShareApp;
import com.taobao.trip.share.ui.shareapp_new.NewShareApp;
import com.taobao.trip.share.ui.shareapp_new.QRCodeShareApp;
import com.taobao.trip.share.ui.shareapp_new.SMSShareApp;
import com.taobao.trip.share.ui.shareapp_new.TaoPwdShareApp;
import com.taobao.trip.share.ui.shareapp_new.WeiXinCircleShareApp;
import com.taobao.trip.share.ui.shareapp_new.WeiboShareApp;
import com.taobao.trip.share.ui.shareapp_new.WeixinFriendShareApp;

import java.util.Arrays;
import java.util.List;

public class ShareAppFactory {

    public static final String CHANNEL_COPY = "copy";
    public static final String CHANNEL_PASSWORD = "trippwd";
    public static final String CHANNEL_QR_CODE = "qrcode";
    public static final String CHANNEL_LONG_IMAGE = "long_image";
    public static final String CHANNEL_DINGDING = "ding_talk";
    /**
     * The package-name constants sit beside their channel keys; nothing in this class reads them.
     */
    public static final String PACKNAME_APP_DINGDING = "com.alibaba.android.rimet";
    public static final String CHANNEL_ALIPAY = "alipay_friend";
    public static final String PACKNAME_APP_ALIPAY = "com.eg.android.AlipayGphone";
    public static final String CHANNEL_SMS = "sms";
    public static final String CHANNEL_WEIBO = "weibo";
    public static final String PACKNAME_APP_WEIBO = "com.sina.weibo";
    public static final String PACKNAME_APP_WEIBO3 = "com.sina.weibog3";
    public static final String CHANNEL_WEIXIN_CIRCLE = "weixin_circle";
    public static final String PACKNAME_APP_WEIXIN = "com.tencent.mm";
    public static final String CHANNEL_WEIXIN_FRIEND = "weixin_friend";
    public static final String CHANNEL_QQ = "qq_friend";
    public static final String PACKNAME_APP_QQ = "com.tencent.mobileqq";
    public static final String CHANNEL_QQ_ZONE = "qq_zone";
    public static final String PACKNAME_APP_QQ_ZONE = "com.qzone";

    /**
     * Returns a fresh instance on each call. A null or empty channel returns null before the
     * switch. A non-empty key outside the nine cases leaves shareTargetApp null; for example
     * "qq_friend", "qq_zone" and "alipay_friend" all return null here.
     */
    public static NewShareApp createShareApp(String channel, Bundle params) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }

        NewShareApp shareTargetApp = null;
        switch (channel) {
            case CHANNEL_COPY:
                shareTargetApp = new CopyShareApp();
                break;
            case CHANNEL_PASSWORD:
                shareTargetApp = new TaoPwdShareApp();
                break;
            case CHANNEL_QR_CODE:
                shareTargetApp = new QRCodeShareApp();
                break;
            case CHANNEL_LONG_IMAGE:
                shareTargetApp = new LongFigureShareApp();
                break;
            case CHANNEL_DINGDING:
                shareTargetApp = new DDShareApp();
                break;
            case CHANNEL_SMS:
                shareTargetApp = new SMSShareApp();
                break;
            case CHANNEL_WEIBO:
                shareTargetApp = new WeiboShareApp();
                break;
            case CHANNEL_WEIXIN_CIRCLE:
                shareTargetApp = new WeiXinCircleShareApp();
                break;
            case CHANNEL_WEIXIN_FRIEND:
                shareTargetApp = new WeixinFriendShareApp();
                break;
        }

        // The params Bundle goes unchanged to isSupport, so the instance decides from the share
        // content whether it can serve the channel; a false answer discards the instance.
        if (shareTargetApp == null || !shareTargetApp.isSupport(params)) {
            return null;
        }
        return shareTargetApp;
    }

    /**
     * Both branches return fixed-size lists from Arrays.asList, so add or remove throws
     * UnsupportedOperationException. The order is kept as written. With isHideWeiBo true the list
     * has seven keys, in the same order but without "sms"; with false it has eight.
     */
    public static List<String> createDefaultChannels(boolean isHideWeiBo) {
        if (isHideWeiBo) {
            return Arrays.asList(ShareAppFactory.CHANNEL_WEIXIN_FRIEND,
                    ShareAppFactory.CHANNEL_WEIXIN_CIRCLE,
                    ShareAppFactory.CHANNEL_QQ,
                    ShareAppFactory.CHANNEL_QQ_ZONE,
                    ShareAppFactory.CHANNEL_ALIPAY,
                    ShareAppFactory.CHANNEL_DINGDING,
                    ShareAppFactory.CHANNEL_WEIBO);
        }
        return Arrays.asList(ShareAppFactory.CHANNEL_WEIXIN_FRIEND,
                ShareAppFactory.CHANNEL_WEIXIN_CIRCLE,
                ShareAppFactory.CHANNEL_QQ,
                ShareAppFactory.CHANNEL_QQ_ZONE,
                ShareAppFactory.CHANNEL_ALIPAY,
                ShareAppFactory.CHANNEL_DINGDING,
                ShareAppFactory.CHANNEL_WEIBO,
                ShareAppFactory.CHANNEL_SMS);
    }

    /**
     * Returns null, not an empty list, when isCopyHide is true, so callers must handle null.
     * Otherwise it returns the password, QR code and copy keys in that order, and createShareApp
     * can map all three.
     */
    public static List<String> createDefaultSubChannels(boolean isCopyHide) {
        if (isCopyHide) {
            return null;
        }
        return Arrays.asList(ShareAppFactory.CHANNEL_PASSWORD,
                ShareAppFactory.CHANNEL_QR_CODE,
                ShareAppFactory.CHANNEL_COPY);
    }

}
