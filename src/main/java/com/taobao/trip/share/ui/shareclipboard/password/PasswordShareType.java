package com.taobao.trip.share.ui.shareclipboard.password;

/**
 * Share channels; PasswordHelper handles only some of them and ignores the rest.
 */
public enum PasswordShareType {
    ShareTypeQQ,             /*分享->QQ好友*/
    ShareTypeWeixinCircle,   /*分享->@朋友圈*/
    ShareTypeWeixinFriend,   /*分享->@微信好友*/
    ShareTypeWeixinBlock,   /*分享->@微信好友按钮点击 控制弹框*/
    ShareTypeCopy,           /*分享->@复制*/
    ShareTypeAlipay,         /*分享->@支付宝*/
    ShareTypeDD,
    ShareTypeWeibo,
    ShareTypeOther,          /*分享->@其他*/
}
