/*
 * Fetches a "compass" card after a user tap through the real-time strategy framework and inserts
 * it into the current tab's list just after the tapped item. init must run first: it stores the
 * spm values, the location and the container engine, and registers collect and request strategies
 * keyed by mSpmCnt and the block spmC. When a request finishes, the callback parses the result on
 * a background executor, tags the card's first child with a counter-based spm suffix, and posts a
 * pending JimCompassModel to the main thread. The host checks hasCompassToInsert and calls
 * popAndInsertCompass, while resetCompassAfterRefresh and unregisterRealTime clear the counter,
 * the pending card or the registrations.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.compass;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.utils.DXCDataUtils;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.IRealTimeRequestParams;
import com.taobao.trip.common.app.realtimedata.RealTimeCollectStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;
import com.taobao.trip.common.app.realtimedata.RealTimeRequestStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategyBean;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.utils.JimGuessItemPositionUtils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class JimGuessCompassProvider {

    private static final String TAG = "JimGuessCompassProvider";

    /**
     * 依赖的埋点.
     */
    private String mSpmC;
    /**
     * 依赖的埋点
     */
    private String mSpmCnt;
    /**
     * 所在 tab 的 spm ab 值
     */
    private String mSpmAb;

    private String mSpmAbc;
    /**
     * compass 子 item 计数原子类
     */
    private AtomicInteger mCompassAtomicInteger = new AtomicInteger();
    /**
     * 本地 Geo 信息
     */
    private GeoModel mModel;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 动态流 engine
     */
    private ContainerEngine mContainerEngine;
    /**
     * 首页 compass 模型
     */
    private JimCompassModel mHomeCompassModel;

    public void init(ContainerEngine containerEngine, GeoModel model, String spmAb , String spmC){
        mModel = model;
        mSpmC = spmC;
        // For example, spmAb "a.b" with spmC "c" gives "a.b.c"; this is sent as "spmabc" in every
        // request's args.
        mSpmAbc = spmAb + "." + spmC;
        mSpmAb = spmAb;
        // The callback field is already set here, because field initializers run at construction,
        // before init can be called.
        registerRealTimeStrategy(spmAb, spmC , model);
        mContainerEngine = containerEngine;
    }

    public boolean hasCompassToInsert(){
        // Only the main-thread post in the callback sets the pending model, so this turns true
        // after a successful fetch and false again once it is popped or reset.
        return mHomeCompassModel != null;
    }

    public void popAndInsertCompass(){
        /**
         * 在插入前判断注册是否清除掉了，重新尝试注册
         */
        try {
            // A registration that was cleared elsewhere is restored from the stored spmAb, spmC
            // and GeoModel before inserting; a failure here is only logged and the insertion still
            // proceeds.
            if (RealTimeStrategy.getInstance().getRealTimeStrategy(mSpmCnt, mSpmC) == null){
                UniApi.getLogger().e(TAG ,"hive compass register "+ mSpmCnt );
                registerRealTimeStrategy(mSpmAb, mSpmC , mModel);
            }
        }catch (Throwable e){
            UniApi.getLogger().e(TAG ,"hive compass register "+ mSpmCnt , e );
        }

        insertCompass(mHomeCompassModel);
        // Clearing after the insert means each fetched card is inserted at most once;
        // insertCompass itself ignores a null pending model.
        mHomeCompassModel = null;
    }

    public void resetCompassAfterRefresh(String spmCnt){
        // Restarting the counter makes spm suffixes after a refresh begin again at 0.
        mCompassAtomicInteger.set(0);
        // This uses the caller's spmCnt rather than the stored mSpmCnt, so the caller must pass
        // the same key for the count to be reset.
        RealTimeStrategy.getInstance().reSetExecuteTimes(spmCnt,mSpmC);
        mHomeCompassModel = null;
    }

    public void unregisterRealTime(){
        RealTimeStrategy.getInstance().unRegisterCollectStrategy(mSpmCnt);
        RealTimeStrategy.getInstance().unRegisterStrategy(mSpmCnt, mSpmC);
        // With the callback field null, any later registration would carry a null callback.
        mRealTimeDataCallback = null;
    }

    private void registerRealTimeStrategy(String spmAb , String spmC , GeoModel model) {
        /**
         * 没有传位置信息，就取当前定位信息
         */
        if(model == null){
            LocationVO locationVO = LocationManager.getInstance().getLocation();
            if(locationVO!= null){
                model = new GeoModel();
                model.cityId = locationVO.getCityCode();
                model.cityName = locationVO.getCity();
                model.latitude = locationVO.getLatitude();
                model.longitude = locationVO.getLongtitude();
                model.isSpeculatedLocation = locationVO.isSpeculated() ? 1 : 0;
            }
        }

        List<String> blocks = new ArrayList<>();
        blocks.add(spmC);
        // The collect key keeps only the a.b part of the spm, so "a.b" becomes "a.b.0.0"; later
        // lookups and unregistration use this stored key.
        mSpmCnt = spmAb + ".0" + ".0";

        RealTimeStrategy.getInstance().registerCollectStrategy(mSpmCnt, RealTimeCollectStrategy.newBlocksStrategy(blocks));
        /**
         * 暴露实时数据注册策略
         */
        RealTimeStrategyBean<RequestGuessCompassNet.Request> strategyBean = new RealTimeStrategyBean<>(mSpmCnt);

        // Caps how many times this strategy runs until resetCompassAfterRefresh resets the count.
        strategyBean.setMaxExecuteTimes(10);
        strategyBean.setDefalutTapSerchDataLimitCount(5);


        // Requests are issued under the AFTER_TAP strategy rather than up front.
        strategyBean.setRequestStrategy(RealTimeRequestStrategy.AFTER_TAP);

        strategyBean.setMtopRequest(new RequestGuessCompassNet.Request());
        final GeoModel location = model;
        strategyBean.setMtopRequsetParams(new IRealTimeRequestParams<RequestGuessCompassNet.Request>() {
            @Override
            public void setRequestParams(JSONObject collectData, RequestGuessCompassNet.Request request) {
                if (request == null) {
                    return;
                }
                // A fresh object keeps spmabc in args even when no data was collected.
                if (collectData == null) {
                    collectData = new JSONObject();
                }
                // spmAbc , 曝光 block 信息
                collectData.put("spmabc", mSpmAbc);
                // All collected data, plus spmabc, is serialized into the single args string field
                // of the request.
                request.args = collectData.toJSONString();
                if (location != null){
                    request.cityName = location.cityName;
                    request.cityCode = location.cityId;
                    request.latitude = location.latitude;
                    request.longitude = location.longitude;
                }
            }
        });
        strategyBean.setRealTimeCallBack(mRealTimeDataCallback);
        RealTimeStrategy.getInstance().registerStrategy(mSpmCnt, spmC, strategyBean);
    }

    private IRealTimeDataCallBack mRealTimeDataCallback = new IRealTimeDataCallBack() {
        @Override
        public void onFinish(final String spmCnt, RealTimeDataBean realTimeDataBean) {
            // An empty key is dropped because it would become the uuid that insertCompass later
            // rejects anyway.
            if (TextUtils.isEmpty(spmCnt)) {
                return;
            }
            if (realTimeDataBean != null) {
                final String requestResult = realTimeDataBean.getRequestResult();
                if (TextUtils.isEmpty(requestResult)) {
                    return;
                }
                // JSON parsing and model conversion run off the main thread; only the hand-off to
                // the pending field is posted back, so mHomeCompassModel is written on the main
                // thread.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject modelTempResultJson = JSON.parseObject(requestResult);
                            JSONObject modelDataJson = new JSONObject();
                            // The raw result is wrapped under "data" before conversion into a
                            // DXCModel.
                            modelDataJson.put("data", modelTempResultJson);

                            final DXCModel model = DXCDataUtils.exchange(modelDataJson);
                            if (model != null && model.getChildren() != null && !model.getChildren().isEmpty()) {
                                /**
                                 * 赋予唯一标识 compass
                                 */
                                JimGuessItemPositionUtils.insertCompassSpmSuffix(model.getChildren().get(0), mCompassAtomicInteger.getAndIncrement());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A newer result replaces any card that has not been
                                        // inserted yet.
                                        mHomeCompassModel = new JimCompassModel(spmCnt, model);
                                    }
                                });
                            }
                        } catch (Throwable e) {
                            UniApi.getLogger().e(TAG, "guess compass error ", e);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed(FusionMessage fusionMessage) {
            UniApi.getLogger().e(TAG, "guess compass net failed " + fusionMessage.getErrorMsg());
        }
    };

    private void insertCompass(JimCompassModel compassModel) {
        if (compassModel == null) {
            return;
        }
        if (TextUtils.isEmpty(compassModel.uuid)) {
            return;
        }

        try {
            DXCModel rootModel;
            // The tab is read at insertion time, so the card goes into whichever tab is current
            // then, not the one active when the request was made.
            int currentLoadMoreTabIndex = mContainerEngine.getCurrentTabIndex();
            rootModel = mContainerEngine.getTabRootDXCModel(currentLoadMoreTabIndex);
            DXCBaseLayoutManager layoutManager = mContainerEngine.getTabLayoutManager(currentLoadMoreTabIndex);

            // The uuid is the spmCnt that came back with the result; a negative position means the
            // tapped item is no longer found and nothing is inserted.
            int clickPosition = JimGuessItemPositionUtils.findPositionBySpm(compassModel.uuid, layoutManager);
            if (clickPosition < 0) {
                UniApi.getLogger().e(TAG, "can't find position by spm=" + compassModel.uuid);
                return;
            }

            // The card is inserted at the position returned for the item after the tapped one,
            // under the tab's root model id.
            int currentPosition = JimGuessItemPositionUtils.findNextPosition(clickPosition, layoutManager);

            if (currentPosition < 0) {
                UniApi.getLogger().e(TAG, "can't find next position by clickPosition=" + clickPosition);
                return;
            }

            UniApi.getLogger().d("compass", "insert currentLoadMoreTabIndex：" + currentLoadMoreTabIndex + " currentPosition = " + currentPosition);
            mContainerEngine.insertModels(rootModel.getId(), currentPosition, compassModel.model);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "guess compass insert error ", e);
        }
    }

    /**
     * 简单持有 Geo 信息
     */
    public static class GeoModel {
        /**
         * 城市 code
         */
        public String cityId;
        /**
         * 城市名称
         */
        public String cityName;
        /**
         * 纬度
         */
        public Double latitude;
        /**
         * 经度
         */
        public Double longitude;
        /**
         * 是否是模拟定位信息
         */
        public int isSpeculatedLocation =0;
    }
}
