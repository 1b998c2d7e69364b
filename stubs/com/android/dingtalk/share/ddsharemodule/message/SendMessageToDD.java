// Stand-in for DingTalk's share SDK request holder (com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD).
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req {
        public DDMediaMessage mMediaMessage;
        public String appId;
    }
}
