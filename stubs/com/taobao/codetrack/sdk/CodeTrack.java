// Stand-in for the code-coverage tracker SDK (com.taobao.codetrack): it only keeps the context it is
// started with; nothing is tracked or sent.
package com.taobao.codetrack.sdk;

import android.content.Context;

public class CodeTrack {
    private static final CodeTrack INSTANCE = new CodeTrack();
    private Context context;

    public static CodeTrack getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
