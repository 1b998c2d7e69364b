/*
 * A memory prefetch policy that only sends when mNetFilter is above 1. Otherwise sendPrefetch
 * returns false without attaching callbacks or starting a task. Reading the cache behaves exactly
 * as in the parent class.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

/**
 * description :根据网络情况判断缓存策略，无网络直接复用缓存优先策略
 */

public class MemoryPrefetchNetworkPolicy extends MemoryPrefetchPolicy {

    /**
     * Stays 0 unless setNetFilter is called, and in that case every send is refused.
     */
    protected int mNetFilter;

    @Override
    public boolean sendPrefetch(MTopNetTaskMessage msg) {
        if (mNetFilter > 1) { //有网络才请求
            return super.sendPrefetch(msg);
        }
        return false;
    }

    @Override
    public CacheItem getPrefetchValue() {
        return super.getPrefetchValue();
    }

    /**
     * Wraps one policy instance, and build returns that same object. Setter calls made after build
     * still change the policy already handed out.
     */
    public static class Builder {
        MemoryPrefetchNetworkPolicy memoryPrefetchNetworkPolicy = new MemoryPrefetchNetworkPolicy();

        public Builder setForceRefresh(boolean forceRefresh) {
            memoryPrefetchNetworkPolicy.mForceRefresh = forceRefresh;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            memoryPrefetchNetworkPolicy.mTimeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setRequestKey(String requestKey) {
            memoryPrefetchNetworkPolicy.mRequestKey = requestKey;
            return this;
        }

        public Builder setNetFilter(int netFilter) {
            memoryPrefetchNetworkPolicy.mNetFilter = netFilter;
            return this;
        }

        public PrefetchPolicy build() {
            return memoryPrefetchNetworkPolicy;
        }
    }
}
