// Stand-in for the file uploader SDK's default environment (com.brinoro.portal): the server tier
// (0 online, 1 pre, 2 daily) and the app key registered for it.
package com.brinoro.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    protected final Context context;
    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }

    public UploaderEnvironmentImpl2(Context context, int environment) {
        this.context = context;
        this.environment = environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public String getUserId() {
        return "";
    }
}
