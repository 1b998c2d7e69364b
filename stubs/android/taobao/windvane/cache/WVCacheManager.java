// Stand-in for the WindVane SDK's WVCacheManager (android.taobao.windvane.cache): the container's
// file cache. init makes the cache folder under the app's cache dir.
package android.taobao.windvane.cache;

import android.content.Context;

import java.io.File;

public class WVCacheManager {
    private static final WVCacheManager sInstance = new WVCacheManager();
    private volatile File mCacheDir;

    private WVCacheManager() {
    }

    public static WVCacheManager getInstance() {
        return sInstance;
    }

    public synchronized boolean init(Context context, String cacheDirName, int type) {
        if (context == null) {
            return false;
        }
        File dir = new File(context.getCacheDir(), cacheDirName == null ? "wvcache" : cacheDirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        mCacheDir = dir;
        return true;
    }

    public File getCacheDir() {
        return mCacheDir;
    }
}
