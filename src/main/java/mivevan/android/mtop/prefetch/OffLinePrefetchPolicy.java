/*
 * A prefetch policy that can keep results across offline periods. On completion the
 * mSupportOffLine flag chooses the sink: onTaskPersist when set, onTaskFinish otherwise. Failures
 * always go to onTaskFail. When reading, the disk cache is used with no age limit while the
 * network is unavailable. While online, only the memory cache is consulted, and only entries
 * younger than mTimeoutMillis are returned. The Builder stores an MD5 signature of the given key,
 * so getPrefetchKey returns that hash rather than the raw key.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class OffLinePrefetchPolicy implements PrefetchPolicy {
    protected boolean mForceRefresh;
    protected String mRequestKey;
    protected long mTimeoutMillis;
    protected boolean mSupportOffLine;

    @Override
    public boolean sendPrefetch(MTopNetTaskMessage msg) {
        // A null or empty key sends nothing and returns false.
        if (mRequestKey == null || mRequestKey.isEmpty()) {
            return false;
        }
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                PrefetchManager.getInstance().onTaskFail(mRequestKey);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // The flag is read when the request finishes, so changes made after sending still
                // take effect.
                if (mSupportOffLine) {
                    PrefetchManager.getInstance().onTaskPersist(mRequestKey, msg, fusionMessage);
                } else {
                    PrefetchManager.getInstance().onTaskFinish(mRequestKey, msg, fusionMessage);
                }
            }
        });
        msg.setPrefetchFlag(true);
        return PrefetchManager.getInstance().notifyTaskStart(mRequestKey, msg);
    }

    @Override
    public CacheItem getPrefetchValue() {
        //强制刷新，不使用缓存
        if (mForceRefresh) {
            return null;
        }

        //离线情况，优先使用缓存
        if (!EnvironUtils.isNetworkAvailable(null)) {
            // While offline, a disk entry of any age is returned, because stale data is preferred
            // over nothing.
            CacheItem cacheItem = PrefetchManager.getInstance().getDiskCacheValue(mRequestKey);
            if (cacheItem != null) {
                return cacheItem;
            }
        } else {
            //在线情况，判断缓存时间
            CacheItem cacheItem = PrefetchManager.getInstance().getMemCacheValue(mRequestKey);
            if (cacheItem != null) {
                long timeStamp = cacheItem.getTimestamp();
                // The same strict age test applies here. With a timeout of 3000, an entry stored
                // at time 0 is served at 2999 and not at 3000.
                if (System.currentTimeMillis() - timeStamp < mTimeoutMillis) {
                    return cacheItem;
                }
            }
        }

        return null;
    }

    @Override
    public String getPrefetchKey() {
        return this.mRequestKey;
    }

    public static class Builder {
        OffLinePrefetchPolicy mOffLinePrefetchPolicy = new OffLinePrefetchPolicy();

        public Builder setForceRefresh(boolean forceRefresh) {
            mOffLinePrefetchPolicy.mForceRefresh = forceRefresh;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            mOffLinePrefetchPolicy.mTimeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setRequestKey(String requestKey) {
            // Only the hashed key is kept.
            mOffLinePrefetchPolicy.mRequestKey = SignWorker.md5Signature(requestKey);
            return this;
        }

        public Builder setOffLineSupport(boolean offLineSupport) {
            mOffLinePrefetchPolicy.mSupportOffLine = offLineSupport;
            return this;
        }

        public PrefetchPolicy build() {
            return mOffLinePrefetchPolicy;
        }
    }
}
