/*
 * Bundles what one registered real-time action needs: the caller's callback, when to request and
 * when to deliver, an optional network request with a hook to fill its fields, an on/off flag, an
 * optional run cap, and default search settings. The callback and request modes fill in defaults
 * when they are read as null. Two helpers rewrite the search settings for tap or expose actions.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeStrategyBean <T extends IMTOPDataObject>{

    private IRealTimeDataCallBack mCallback;

    private RealTimeCallbackStrategy mCallbackStrategy;

    private RealTimeRequestStrategy mRequestStrategy;

    private T mMTopRequest;

    private boolean mIsEnable = true;

    private IRealTimeRequestParams mRTRequestParams;

    /**
     * Null means no cap. RealTimeStrategy counts runs only for beans that had a value here when
     * they were registered.
     */
    private Integer mMaxExecuteTimes;

    private RealTimeSearchBean mSearchData;

    private String mScene;

    public RealTimeStrategyBean(String scene, RealTimeCallbackStrategy realTimeCallbackStrategy, RealTimeRequestStrategy realTimeRequestStrategy) {
        this.mScene = scene;
        this.mCallbackStrategy = realTimeCallbackStrategy;
        this.mRequestStrategy = realTimeRequestStrategy;
        // Every bean starts with search data for its scene and a fixed bizId, so the helpers below
        // normally edit this object in place.
        this.mSearchData = RealTimeSearchBean.builder().scene(this.mScene).bizId("compress").build();
    }

    public RealTimeStrategyBean(String scene) {
        // Defaults to USER_CONTROL. This differs from AFTER_TAP, the value getRequestStrategy
        // substitutes when the mode has been set to null.
        this(scene, RealTimeCallbackStrategy.RIGHT_NOW, RealTimeRequestStrategy.USER_CONTROL);
    }

    /**
     * Writes the default back into the field on read, so a null set earlier becomes RIGHT_NOW.
     */
    public RealTimeCallbackStrategy getCallbackStrategy() {
        if (mCallbackStrategy == null) {
            mCallbackStrategy = RealTimeCallbackStrategy.RIGHT_NOW;
        }
        return mCallbackStrategy;
    }

    public void setCallbackStrategy(RealTimeCallbackStrategy callbackStrategy) {
        this.mCallbackStrategy = callbackStrategy;
    }

    public IRealTimeDataCallBack getRealTimeCallback() {
        return mCallback;
    }

    public void setRealTimeCallBack(IRealTimeDataCallBack callback) {
        this.mCallback = callback;
    }

    public RealTimeRequestStrategy getRequestStrategy() {
        if (mRequestStrategy == null) {
            mRequestStrategy = RealTimeRequestStrategy.AFTER_TAP;
        }
        return mRequestStrategy;
    }

    public void setRequestStrategy(RealTimeRequestStrategy requestStrategy) {
        this.mRequestStrategy = requestStrategy;
    }

    public T getMtopRequest() {
        return mMTopRequest;
    }

    public void setMtopRequest(T MTopRequests) {
        this.mMTopRequest = MTopRequests;
    }

    public Integer getMaxExecuteTimes() {
        return mMaxExecuteTimes;
    }

    public void setMaxExecuteTimes(Integer maxExecuteTimes) {
        this.mMaxExecuteTimes = maxExecuteTimes;
    }

    public RealTimeSearchBean getSearchData() {
        return mSearchData;
    }

    public void setSearchData(RealTimeSearchBean searchData) {
        this.mSearchData = searchData;
    }

    public IRealTimeRequestParams<T> getIRequestParams() {
        return mRTRequestParams;
    }

    public void setMtopRequsetParams(IRealTimeRequestParams<T> mtopRequsetParams) {
        this.mRTRequestParams = mtopRequsetParams;
    }

    public void setScene(String scene) {
        this.mScene = scene;
    }



    public String getScene() {
        return this.mScene;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setEnableState(boolean enableState) {
        this.mIsEnable = enableState;
    }


    /**
     * Ignores negative counts and accepts 0. Replaces the action types with a single tap entry, so
     * an earlier expose setting is lost. With null search data it builds new settings that carry
     * the scene but no bizId.
     */
    public void setDefalutTapSerchDataLimitCount(int count) {
        if (count < 0) {
            return;
        }

        List<String> types =  new ArrayList<String>();
        types.add("tap");
        if (mSearchData != null) {
            mSearchData.setActionTypes(types);
            mSearchData.setLimitCount(1);
            mSearchData.setActionLimitCount(count);
        } else {
            this.setSearchData(RealTimeSearchBean.builder().scene(mScene).actionTypes(types).limitCount(1).actionLimitCount(count).build());
        }
    }

    /**
     * Mirrors the tap helper with expose; whichever of the two helpers runs last decides the
     * action type.
     */
    public void setDefalutExposeSerchDataLimitCount(int count) {
        if (count < 0) {
            return;
        }

        List<String> types = new ArrayList<String>();
        types.add("expose");
        if (mSearchData != null) {
            mSearchData.setActionTypes(types);
            mSearchData.setLimitCount(1);
            mSearchData.setActionLimitCount(count);
        } else {
            this.setSearchData(RealTimeSearchBean.builder().scene(mScene).actionTypes(types).limitCount(1).actionLimitCount(count).build());
        }
    }
}
