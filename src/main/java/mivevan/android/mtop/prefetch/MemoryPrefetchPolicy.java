/*
 * A prefetch policy that uses a request key to link a network message with PrefetchManager's
 * memory cache. sendPrefetch attaches callbacks that report failure or completion to
 * PrefetchManager under the key, marks the message as a prefetch, and then passes it to
 * notifyTaskStart. getPrefetchValue returns the cached entry for the key only while it is younger
 * than mTimeoutMillis. A key has to be set through the Builder before sending.
 */
package mivevan.android.mtop.prefetch;

import android.content.Context;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class MemoryPrefetchPolicy implements PrefetchPolicy {

    protected Context mContext;
    protected boolean mForceRefresh;
    protected String mRequestKey;
    protected long mTimeoutMillis;

    @Override
    public boolean sendPrefetch(MTopNetTaskMessage msg) {
        // Without a key the results could not be filed, so nothing is sent.
        if (mRequestKey == null || mRequestKey.isEmpty()) {
            return false;
        }
        // The callbacks read mRequestKey when they fire, not when they are attached.
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                PrefetchManager.getInstance().onTaskFail(mRequestKey);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                PrefetchManager.getInstance().onTaskFinish(mRequestKey, msg, fusionMessage);
            }
        });
        // The flag is set before the message is handed to notifyTaskStart.
        msg.setPrefetchFlag(true);
        return PrefetchManager.getInstance().notifyTaskStart(mRequestKey, msg);
    }

    @Override
    public CacheItem getPrefetchValue() {
        // A forced refresh never serves a cached entry.
        if (mForceRefresh) {
            return null;
        }
        CacheItem cacheItem = PrefetchManager.getInstance().getMemCacheValue(mRequestKey);
        if (cacheItem != null) {
            long timeStamp = cacheItem.getTimestamp();
            // The comparison is strictly less than. With a timestamp of 1000 and a timeout of
            // 5000, the entry is returned at 5999 and rejected at 6000. With the default timeout
            // of 0, no entry is ever fresh.
            if (System.currentTimeMillis() - timeStamp < mTimeoutMillis) {
                return cacheItem;
            }
        }
        return null;
    }

    @Override
    public String getPrefetchKey() {
        return this.mRequestKey;
    }

    public static class Builder {
        MemoryPrefetchPolicy memoryPrefetchPolicy = new MemoryPrefetchPolicy();

        public Builder setForceRefresh(boolean forceRefresh) {
            memoryPrefetchPolicy.mForceRefresh = forceRefresh;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            memoryPrefetchPolicy.mTimeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setRequestKey(String requestKey) {
            memoryPrefetchPolicy.mRequestKey = requestKey;
            return this;
        }

        public PrefetchPolicy build() {
            return memoryPrefetchPolicy;
        }
    }

}
