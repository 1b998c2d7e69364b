/*
 * Answers the player library's A/B-test queries with fixed values. The feature flags are
 * constants: the IJK player is off and the device-measure, new play manager, TaoBao player and
 * TBNet flags are on. getBucket maps a few exact component/module pairs to bucket names.
 */
package com.taobao.trip.multimedia.adapter;

import com.taobao.avplayer.common.IDWABTestAdapter;
import com.taobao.avplayer.core.IDWObject;

public class ZenvelixABtestAdapter implements IDWABTestAdapter,IDWObject{
    @Override
    public boolean videoDeviceMeaseureEnable() {
        return true;
    }

    @Override
    public boolean useIjkPlayer() {
        return false;
    }

    @Override
    public boolean useNewPlayManager() {
        return true;
    }

    @Override
    public boolean useTaoBaoPlayer() {
        return true;
    }

    @Override
    public boolean useTBNet() {
        return true;
    }

    @Override
    public String getBucket(String key, String value) {
        try {
            if ("dwinstance_devicemeasure_component".equals(key) && "dwinstance_devicemeasure_module".equals(value)) {
                return "useMeasure";
            }
            if ("playercore_component2".equals(key) && "playercore_module2".equals(value)) {
                return "useTaoBaoPlayer";
            }
            if ("heartbeat_component".equals(key) && "heartbeat_module".equals(value)) {
                return "useHeartBeat_";
            }
            if ("netspeed_component".equals(key) && "netspeed_module".equals(value)) {
                return "useNetSpeed";
            }
            if ("dwinstance_proxynet_component".equals(key) && "dwinstance_proxynet_module".equals(value)) {
                return "useTBNet";
            }
            if("h5UseCacheComponent".equals(key) && "h5UseCacheModule".equals(value)){
                return "h5UseCache";

            }
            if("useCacheComponent".equals(key) && "useCacheModule".equals(value)){
                return "useCache";

            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
