// Stand-in for the Weex engine's page instance (com.taobao.weex). The engine is not part of this
// build; an instance only carries the Android context its page runs in.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
