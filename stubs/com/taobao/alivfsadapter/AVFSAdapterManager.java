// Stand-in for the AliVFS adapter (the maker's file-cache engine): the cache lives in the app's
// own cache folder, so initialising only keeps the application.
package com.taobao.alivfsadapter;

import android.app.Application;

public class AVFSAdapterManager {

    private static final AVFSAdapterManager INSTANCE = new AVFSAdapterManager();

    private volatile Application mApplication;

    public static AVFSAdapterManager getInstance() {
        return INSTANCE;
    }

    public void ensureInitialized(Application application) {
        if (mApplication == null) {
            mApplication = application;
        }
    }
}
