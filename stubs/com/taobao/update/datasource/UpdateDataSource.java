// Stand-in for the app update SDK's data source (com.taobao.update.datasource). Updates come from
// the app maker's own servers, which are not rebuilt: a scanned "dynamicdeploy" update URL is kept
// here (getUpdateInfos) and nothing is downloaded or installed.
package com.taobao.update.datasource;

import java.util.ArrayList;
import java.util.List;

public class UpdateDataSource {
    private static final UpdateDataSource sInstance = new UpdateDataSource();
    private final List<String> mUpdateInfos = new ArrayList<>();

    public static UpdateDataSource getInstance() {
        return sInstance;
    }

    public synchronized void addUpdateInfo(String url) {
        mUpdateInfos.add(url);
    }

    public synchronized List<String> getUpdateInfos() {
        return new ArrayList<>(mUpdateInfos);
    }
}
