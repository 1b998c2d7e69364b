/*
 * Names the keys read from one config group for building custom share passwords: tail URL, head
 * text, head number switch, content prefix and suffix, and order. It also holds two defaults, a
 * fallback jump target and a fallback head text.
 */
package com.taobao.trip.share.ui.utils;

/**
 * Key names read from the zenvelix_share_custom_password_config config group.
 */
public class SharePasswordOrangeConstant {

    /**
     * The group name under which every key below is looked up.
     */
    public static final String SHARE_GROUP_KEY = "zenvelix_share_custom_password_config";

    // 口令尾部默认链接
    public static final String SHARE_PASSWORD_TAIL_DEFAULT_URL = "defaultTailUrl";
    // 口令头部前缀文字
    public static final String SHARE_PASSWORD_HEAD_TEXT = "headText";
    // 口令头部是否加数字块
    public static final String SHARE_PASSWORD_HEAD_NUM_SWITCH = "headNumSwitch";
    // 口令内容前缀
    public static final String SHARE_PASSWORD_CONTENT_PREFIX = "contentPrefix";
    // 口令内容后缀
    public static final String SHARE_PASSWORD_CONTENT_SUFFIX = "contentSuffix";
    // 口令头部前缀（数字+内容 or 内容+数字）
    public static final String SHARE_PASSWORD_CONTENT_ORDER = "contentOrder";

    //默认口令解析跳转地址
    public static final String DEFAULT_PASSWORD_URL = "d:/";

    public static final String DEFAULT_PASSWORD_HEAD_TEXT= "\u590d\u5236\u6253\u6c67\u5546\u65c5";
}
