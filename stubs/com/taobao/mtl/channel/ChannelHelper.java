// Stand-in for the MTL channel SDK, which reads the distribution channel id (ttid) that the
// channel-packaging tool writes into each store's APK. This build is packaged by no such tool,
// so it carries no channel id and the app uses its default channel.
package com.taobao.mtl.channel;

import android.content.Context;

public class ChannelHelper {

    public static String getTtid(Context context) {
        return null;
    }
}
