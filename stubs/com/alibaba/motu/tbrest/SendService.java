// Stand-in for the Motu REST sender, which uploads crash and monitor data to the maker's servers
// (not rebuilt): it keeps the host and the app's identity that it is given.
package com.alibaba.motu.tbrest;

import android.app.Application;
import android.content.Context;

public class SendService {

    private static final SendService INSTANCE = new SendService();

    public volatile String host;
    private String appId;
    private String appKey;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void initBackgroundSend(Application application) {
    }
}
