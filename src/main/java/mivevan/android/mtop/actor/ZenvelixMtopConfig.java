/*
 * Holds one process-wide flag, whether to use a custom sync request, seeded from a local KV store
 * and updated from the config center key of the same name. The Holder class creates the single
 * instance on the first getInstance call, and the constructor registers the callback that keeps
 * memory and storage in step.
 */
package mivevan.android.mtop.actor;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.uniapi.UniApi;

public class ZenvelixMtopConfig {
    private static ZenvelixMtopConfig sInstance;

    private final ZenvelixKV zenvelixKV;

    /**
     * volatile so a value written by the config callback is seen by readers on other threads.
     */
    private volatile boolean useCustomSyncRequest;

    public static ZenvelixMtopConfig getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        private static final ZenvelixMtopConfig sInstance = new ZenvelixMtopConfig();
    }

    private ZenvelixMtopConfig() {
        zenvelixKV = ZenvelixKV.newInstance("mtop_config");
        useCustomSyncRequest = zenvelixKV.getBoolean("mtop_use_custom_sync_request", false);
        UniApi.getConfigCenter().register("mivevan", "mtop_use_custom_sync_request", "false", new ConfigUpdateCallback() {
            @Override
            public void update(String s) {
                try {
                    // parseBoolean is true only for "true" in any letter case, so "1" or null
                    // gives false.
                    boolean result = Boolean.parseBoolean(s);
                    if (result != useCustomSyncRequest) {
                        useCustomSyncRequest = result;
                        zenvelixKV.putBoolean("mtop_use_custom_sync_request", result);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public boolean isUseCustomSyncRequest() {
        return useCustomSyncRequest;
    }
}
