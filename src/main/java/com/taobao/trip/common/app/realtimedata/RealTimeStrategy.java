/*
 * Acts as a process-wide registry of strategy beans keyed by scene plus business id. Callers
 * register beans, optionally cap how often each may run, and trigger actions that are forwarded to
 * RealTimeRequestChannel with the bean's own callback. A second map holds collect strategies keyed
 * by scene alone. A config-center switch is read on demand into a cached flag. Triggering an
 * action consults neither that flag nor the run cap, so callers check the switch and
 * isExecuteEnable before calling realTimeAction.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeStrategy  {

    private static final String TAG = "RealTimeStrategy";
    /**
     * Static, unlike the strategy map. It holds a run count only for keys whose bean had a maximum
     * when it was registered.
     */
    private static Map<String, Integer> mCurTimes = new HashMap<>();
    private String mCurPageScene;  // 页面scene
    private Map<String, RealTimeStrategyBean> mRealTimeStrategies = new HashMap<>();
    private Map<String, RealTimeCollectStrategy> mCollectStrategies = new HashMap<>();

    private static final String ORANGE_GROUP_NAME = "behavix";

    private static final String ORANGE_KEY = "enable_zenvelix_behavix_real_time";

    private boolean mIsEnable = true;


    private RealTimeStrategy(Context context) {
        try {
            init(context);
        } catch (Throwable ex) {
            UniApi.getLogger().e(TAG, ex);
        }
    }

    public void init(Context context) {

    }



    private static class Holder {
        /**
         * Created on the first getInstance call through the holder idiom, using the context from
         * StaticContext.
         */
        static RealTimeStrategy instance = new RealTimeStrategy(StaticContext.context());
    }


    public static RealTimeStrategy getInstance() {
        return Holder.instance;
    }



    /**
     * Re-reads the switch on each call and caches the result. Only the exact string false
     * disables; empty or any other value enables.
     */
    public boolean checkIsEnableRealTime() {

        String enable = UniApi.getConfigCenter().getString(ORANGE_GROUP_NAME, ORANGE_KEY, "true");
        if (!TextUtils.isEmpty(enable)&&"false".equals(enable)) {
            mIsEnable = false;
        } else {
            mIsEnable = true;
        }

        return mIsEnable;
    }

    /**
     * Returns the cached value, which stays true until checkIsEnableRealTime has read false.
     */
    public boolean isEnableRealTImeAction() {
        return mIsEnable;
    }

    public void setCurPageScene(String pageScene) {
        this.mCurPageScene = pageScene;
    }

    public String getCurPageScene() {
        return this.mCurPageScene;
    }

    /**
     * Registering again under the same key replaces the bean and, if it has a maximum, restarts
     * its count at 0. Returns false when scene or bizId is empty or the bean is null.
     */
    public boolean registerStrategy(String scene, String bizId, RealTimeStrategyBean realTimeStrategies) {
        String key = generateRealKey(scene, bizId);
        if (realTimeStrategies != null && !TextUtils.isEmpty(key)) {
            this.mRealTimeStrategies.put(key, realTimeStrategies);
            if (realTimeStrategies.getMaxExecuteTimes() != null) {
                mCurTimes.put(key, 0);
            }
            return true;
        }

        return false;
    }

    public void unRegisterStrategy(String scene, String bizId) {

        String key = generateRealKey(scene, bizId);
        if (!TextUtils.isEmpty(key) && mRealTimeStrategies != null && mRealTimeStrategies.size() > 0) {
            mRealTimeStrategies.remove(key);
            mCurTimes.remove(key);
        }
    }

    /**
     * Keyed by scene only; a null strategy is stored and reads back as null.
     */
    public boolean registerCollectStrategy(String scene, RealTimeCollectStrategy realTimeStrategies) {
        if (!TextUtils.isEmpty(scene)) {
            mCollectStrategies.put(scene, realTimeStrategies);
            return true;
        }
        return false;
    }

    public void unRegisterCollectStrategy(String scene) {
        if (!TextUtils.isEmpty(scene) && mCollectStrategies != null && mCollectStrategies.size() > 0) {
            mCollectStrategies.remove(scene);
        }
    }

    public String realTimeAction(Context context, String scene, String bizId, JSONArray jsonArray, String uuid) {
        String key = generateRealKey(scene, bizId);
        if (!TextUtils.isEmpty(key)) {
            return this.realTimeAction(context, key, jsonArray, uuid);
        }

        return null;
    }

    /**
     * Returns null when no bean is registered under the key or the bean has no callback; otherwise
     * returns whatever requestAction returns.
     */
    public String realTimeAction(Context context, String realKey, JSONArray jsonArray, String uuid) {

        RealTimeStrategyBean strategyBean = getRealTimeStrategy(realKey);
        if (strategyBean == null) {
            return null;
        }

        if (strategyBean.getRealTimeCallback() == null ) {
            return null;
        }

        return RealTimeRequestChannel.requestAction(context, strategyBean, jsonArray, strategyBean.getRealTimeCallback(), uuid);
    }

    /**
     * Counts before comparing. With a maximum of 2, the first and second calls return true and the
     * third returns false, and the count keeps rising until reSetExecuteTimes or re-registration.
     * A null or disabled bean returns false without counting; a missing maximum or an invalid key
     * returns true.
     */
    public boolean isExecuteEnable(RealTimeStrategyBean realTimeStrategyBean, String scene, String bizId) {
        if (realTimeStrategyBean != null && realTimeStrategyBean.isEnable()) {
            String key = generateRealKey(scene, bizId);
            if (realTimeStrategyBean.getMaxExecuteTimes() == null || TextUtils.isEmpty(key)) {
                return true;
            }

            Integer curTime = mCurTimes.get(key);
            mCurTimes.put(key, ++curTime);
            if (mCurTimes.get(key) > realTimeStrategyBean.getMaxExecuteTimes()) {
                return false;
            }

            return true;
        }

        return false;
    }


    /**
     * Only resets keys that are already counting, so it never starts a cap for a bean registered
     * without a maximum.
     */
    public void reSetExecuteTimes(String scene, String bizId) {
        String key = generateRealKey(scene, bizId);
        if (!TextUtils.isEmpty(key) && mCurTimes.containsKey(key)) {
            mCurTimes.put(key, 0);
        }
    }

    public RealTimeStrategyBean getRealTimeStrategy(String scene, String bizId) {

        String key = generateRealKey(scene, bizId);
        if (TextUtils.isEmpty(key) || mRealTimeStrategies == null || mRealTimeStrategies.size() == 0) {
            return null;
        }

        return mRealTimeStrategies.get(key);
    }

    public RealTimeStrategyBean getRealTimeStrategy(String realKey) {

        if (TextUtils.isEmpty(realKey) || mRealTimeStrategies == null || mRealTimeStrategies.size() == 0) {
            return null;
        }

        return mRealTimeStrategies.get(realKey);
    }

    public IMTOPDataObject getMtopRequest(String realKey) {
        RealTimeStrategyBean strategyBean = getRealTimeStrategy(realKey);
        return strategyBean == null ? null : strategyBean.getMtopRequest();
    }


    /**
     * Looks up by the plain scene used in registerCollectStrategy, not by a combined key.
     */
    public RealTimeCollectStrategy getCollectStrategy(String realKey) {
        return this.mCollectStrategies.get(realKey);
    }

    /**
     * Scene a with bizId b gives a_b. If either part is empty the result is null, which the
     * callers treat as an invalid key.
     */
    private String generateRealKey(String scene, String bizId) {
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        return new StringBuilder(scene).append("_").append(bizId).toString();
    }

}
