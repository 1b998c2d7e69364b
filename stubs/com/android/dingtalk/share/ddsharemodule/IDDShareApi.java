// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule.IDDShareApi):
// DingTalk is an outside app that receives what is shared.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {
    boolean sendReq(SendMessageToDD.Req req);

    boolean isDDSupportAPI();
}
