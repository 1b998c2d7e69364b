// Stand-in for the UT utdid SDK's UTUtdid: the same one device id as UTDevice.getUtdid.
package com.ta.utdid2.device;

import android.content.Context;

public class UTUtdid {

    private static UTUtdid sInstance;

    private final Context mContext;

    private UTUtdid(Context context) {
        mContext = context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (sInstance == null) {
            sInstance = new UTUtdid(context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public String getValue() {
        return UTDevice.getUtdid(mContext);
    }
}
