// Stand-in for DingTalk's share SDK web page message (com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage).
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage {
    public String mUrl;
}
