// Stand-in for the speech recognition SDK (com.alibaba.idst.nls): the device part of a recognition request.
package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

public class NlsRequestProto {
    private final Context context;

    public NlsRequestProto(Context context) {
        this.context = context;
    }
}
