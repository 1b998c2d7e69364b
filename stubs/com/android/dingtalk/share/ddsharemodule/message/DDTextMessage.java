// Stand-in for DingTalk's share SDK text message (com.android.dingtalk.share.ddsharemodule.message.DDTextMessage).
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage {
    public String mText;
}
