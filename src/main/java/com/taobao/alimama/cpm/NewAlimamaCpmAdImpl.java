/*
 * Manages CPM ad data for one namespace: it requests ads per user and pid set, keeps fetched data
 * in a memory cache, downloads ad images, and then publishes the completed set to a listener on
 * the main thread. Update requests are moved onto the ad looper thread, where UpdateStrategy
 * decides whether a network request is needed and a pull-to-refresh rate limit may drop them.
 * Results move from mMemCache (fetched, possibly without images) to mLastCompletedAdCache
 * (validated), which is what getAdvertises returns and what may be persisted to disk. A
 * ForceUpdate state, set by scheduleForceUpdate, turns the next update into a forced one and stays
 * owed until a network result arrives. Ad frame appearance events attach component views and send
 * a broadcast.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.CpmComponentHolder;
import com.taobao.alimama.cpm.ifs.NEW_IfsCommitter;
import com.taobao.alimama.io.SharedPreferencesUtils;
import com.taobao.alimama.login.LoginManager;
import com.taobao.alimama.threads.AdLooper;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.threads.BackgroundExecutor;
import com.taobao.alimama.threads.MainThreadExecutor;
import com.taobao.alimama.utils.AdMemCache;
import com.taobao.alimama.utils.ArrayUtils;
import com.taobao.alimama.utils.BannerImageAddSignHelper;
import com.taobao.alimama.utils.BucketTools;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.btrip.R;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.utils.Global;
import com.taobao.utils.ILoginInfoGetter;
import com.taobao.utils.LoginInfo;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Alimama Cpm Ad manager实现类
 * <p/>
 * 主要职责：
 * 1. 请求广告位数据并缓存；
 * 2. 记录曝光、点击事件上报；
 */
public class NewAlimamaCpmAdImpl implements IAlimamaCpmAd {

    /**
     * Assigned only in init, where a null config is replaced by AlimamaCpmAdConfig.DEFAULT.
     */
    private AlimamaCpmAdConfig mConfig;
    private Context mContext;

    /**
     * Passed to the local cache, the updater, the component holders and URL navigation, so all ad
     * data stays scoped to this namespace.
     */
    private String mNamespace;

    /**
     * Times of accepted pull-to-refresh requests, oldest first.
     * pullToRefreshFrequencyControlOutOfLimit keeps it at no more than MAX_PULL_PER_MINUTE
     * entries.
     */
    private ArrayDeque<PullToRefresh> mValidPullToRefreshes;

    /**
     * 每分钟下拉刷新拉取广告位接口数据的次数上限，默认20次
     */
    private int MAX_PULL_PER_MINUTE = 20;

    /**
     * The updater whose request is in flight, or null once a success or failure callback has run.
     */
    private CpmAdUpdater mUpdater;

    private AlimamaCpmAdUpdateListener mUpdateListener;

    /**
     * Starts at NONEED. scheduleForceUpdate sets SCHEDULED and the next update moves it to
     * UPDATING. A network success moves it to FINISHED, while a cached result or a failure moves
     * it back to SCHEDULED so a forced request is still owed.
     */
    private AtomicReference<ForceUpdate> mRequestForceUpdateStatus;
    /**
     * Scene used for a scheduled forced update when the caller did not force the update itself.
     */
    private String mScheduledScene = "";

    private AdLocalCache mLocalCache;
    /**
     * Holds the latest fetched or loaded bundle, including data whose images are still
     * downloading. UpdateStrategy compares requests against this cache.
     */
    private AdMemCache<CpmAdvertiseBundle> mMemCache;
    /**
     * Holds only bundles that have passed validation or needed no image download. getAdvertises
     * reads it and new listeners are replayed from it.
     */
    private AdMemCache<CpmAdvertiseBundle> mLastCompletedAdCache;

    private UpdateStrategy mUpdateStrategy;

    /**
     * Ads of the current bundle that still have no bitmap. It is a copy-on-write list because
     * download callbacks remove entries while checkAndDownloadImages may still be iterating it.
     */
    private List<CpmAdvertise> downloadPenddingAds = new CopyOnWriteArrayList<CpmAdvertise>();
    /**
     * Set when image validation fails, and consumed by updateAdvertises to retry downloads when no
     * request is needed.
     */
    private AtomicBoolean mFlagImageFailed;

    private CpmFlowLimitConf mFlowLimitConf;
    /**
     * The last runnable posted to the main thread is kept so that the next post can ask
     * MainThreadExecutor to abort it first.
     */
    private Runnable mErrorCallbackRunnable;
    private Runnable mFinishCallbackRunnable;


    /*****外部方法******/
    public NewAlimamaCpmAdImpl(Context context, String namespace) {
        // The Orange listener only stores the latest cpm_max_pull_per_min in shared preferences.
        // The limit is read once below, so a changed value applies only to instances created
        // afterwards.
        mContext = context;
        mNamespace = namespace;
        mRequestForceUpdateStatus = new AtomicReference<>(ForceUpdate.NONEED);
        mFlagImageFailed = new AtomicBoolean(false);
        mLocalCache = new AdLocalCache(namespace);
        mMemCache = new AdMemCache<>();
        mLastCompletedAdCache = new AdMemCache<>();
        mUpdateStrategy = new UpdateStrategy(mMemCache);

        OrangeConfig.getInstance().registerListener(new String[]{"alimama_ad"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                TaoLog.Logd(String.format("Orange config updated in AlimamaCpmAdImpl, fromCache=%s", String.valueOf(b)));
                String max = OrangeConfig.getInstance().getConfig("alimama_ad", "cpm_max_pull_per_min", "20");
                SharedPreferencesUtils.putString("cpm_max_pull_per_min", max);
            }
        });
        // An unparsable stored value leaves the limit at its default of 20.
        try {
            MAX_PULL_PER_MINUTE = Integer.parseInt(SharedPreferencesUtils.getString("cpm_max_pull_per_min", "20"));
        } catch (NumberFormatException e) {
        }

        // This is only the deque's initial capacity. The size limit is enforced in
        // pullToRefreshFrequencyControlOutOfLimit.
        mValidPullToRefreshes = new ArrayDeque<>(MAX_PULL_PER_MINUTE);
    }

    /**
     * Loads the disk cache in the background and then optionally starts a forced update with scene
     * "cs". The background task gives up whenever completed data is already in memory, checking
     * both before and after the slow load so that fresh network data is never overwritten.
     */
    @Override
    public void init(AlimamaCpmAdConfig config, String[] pids) {
        if (config == null) {
            config = AlimamaCpmAdConfig.DEFAULT;
        }
        KeySteps.mark("cpm_init", SdkUtil.buildUTKvs(config.getConfigMap()), "pids=", TextUtils.join(";", pids));

        ApplyConfig(config);
        mFlowLimitConf = new CpmFlowLimitConf(mContext, config);

        //异步读取本地缓存
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (getAdvertises() != null) {
                    TaoLog.Logd("AlimamaSdk", "Data has loaded in memory cache, no need to load local cache");
                    return;
                }
                PerformMonitor.getScene("cpm_load_cache").Reset();
                PerformMonitor.getScene("cpm_load_cache").Record("start_load_cache");

                KeySteps.mark("start_load_cache");
                CpmAdvertiseBundle adBundle = mLocalCache.load(mContext);
                if (adBundle == null || adBundle.advertises == null) {
                    return;
                }
                if (getAdvertises() != null) {
                    TaoLog.Logd("AlimamaSdk", "Data has loaded in memory cache, local cache is abandoned");
                    return;
                }

                // Empty bundles are accepted only when the config allows empty ads.
                if (!mConfig.isAllowEmptyAd && adBundle.advertises.isEmpty()) {
                    return;
                }

                if (!CpmAdHelper.isCpmAdsValid(adBundle.advertises.values(), false)) {
                    return;
                }

                CpmAdHelper.recordLocalCacheAdvertises(adBundle);

                // Fills the memory cache only if no request has filled it in the meantime, so
                // UpdateStrategy can compare later requests against the cached user and pids.
                if (mMemCache.fetchAdvertise() == null) {
                    mMemCache.updateAdvertise(adBundle);
                }

                // When images are not needed, or every cached ad already has a valid image, the
                // bundle is published at once. Otherwise the missing images are downloaded, and
                // the listener is notified even if nothing turns out to be pending.
                boolean hasImageCached = !mConfig.isNeedDownloadImage || CpmAdHelper.isCpmAdsValid(adBundle.advertises.values(), true);
                if (hasImageCached) {
                    mLastCompletedAdCache.updateAdvertise(adBundle);
                    notifyUpdateFinishedOnUi(adBundle.advertises);
                } else {
                    checkAndDownloadImages(true);
                }
            }
        });

        if (mConfig.isNeedUpdateAdOnInit) {
            updateAdvertises(pids, true, "cs");
        }
    }

    private void ApplyConfig(AlimamaCpmAdConfig config) {
        mConfig = config;
    }

    @Override
    public void updateAdvertises(String[] pids) {
        updateAdvertises(pids, false, "wa");
    }

    /**
     * Every call is re-posted onto the AdLooper thread, so UpdateStrategy, the pull-to-refresh
     * deque and mUpdater are handled there on this path.
     */
    @Override
    public void updateAdvertises(final String[] finalPids, final boolean isForce, final String param) {
        if (Looper.myLooper() != AdLooper.getLooper()) {
            AdThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TaoLog.Logd("AlimamaSdk", "Transfer update request to ad thread...");
                    updateAdvertises(finalPids, isForce, param);
                }
            });
            return;
        }

        String nickname = getNicknameForUpdate();
        boolean finalIsForce = isForce;
        String finalParam = param;
        // A pending scheduled force update claims this call: it becomes forced, and the scheduled
        // scene replaces the scene only when the caller did not force it.
        if (mRequestForceUpdateStatus.compareAndSet(ForceUpdate.SCHEDULED, ForceUpdate.UPDATING)) {
            finalIsForce = true;
            if (!isForce) {
                finalParam = mScheduledScene;
            }
        }
        // The rate limit applies only to forced updates with the "pr" scene. A rejected call
        // starts no request.
        if (finalIsForce && "pr".equals(finalParam) && pullToRefreshFrequencyControlOutOfLimit()) {
            return;
        }

        boolean needUpdate = mUpdateStrategy.getUpdateType(nickname, finalPids, finalIsForce);
        if (needUpdate) {
            Map<String, String> infoMap = new HashMap<>(2);
            infoMap.put("scene", finalParam);
            updateAdvertisesInternal(nickname, finalPids, infoMap);
        } else if (mConfig.isNeedRetryImageOnUpdate && mFlagImageFailed.compareAndSet(true, false)) {
            checkAndDownloadImages(false);
        }
    }

    @Override
    public boolean isAdvertisesUpdating() {
        // Reports true while a request is in flight or any ad image is still pending.
        boolean isRequestUpdating = mUpdateStrategy.mUpdatingNickname != null && mUpdateStrategy.mUpdatePids != null;
        boolean isImageLoading = !downloadPenddingAds.isEmpty();
        return isRequestUpdating || isImageLoading;
    }

    @Override
    public AlimamaCpmAdConfig getConfig() {
        return mConfig;
    }

    /**
     * PullToRefresh frequency control
     * @return true Out of limit
     *         false within limit, or mValidPullToRefreshes is empty
     */
    private boolean pullToRefreshFrequencyControlOutOfLimit() {

        // Sliding window over the last MAX_PULL_PER_MINUTE accepted pulls. With a limit of 20 and
        // 20 entries whose oldest is at t=0, a pull at t=30s gives a gap of 30000 ms, under 60000,
        // so it is rejected and not recorded. A pull at t=61s drops the oldest entry and records
        // itself. Math.abs treats a clock that moved backwards the same as one that moved forward.
        PullToRefresh current = new PullToRefresh();
        current.pullTime = System.currentTimeMillis();
        if (mValidPullToRefreshes.size() < MAX_PULL_PER_MINUTE) {
            mValidPullToRefreshes.add(current);
        } else {
            PullToRefresh previous = mValidPullToRefreshes.getFirst();
            long timeGap = Math.abs(current.pullTime - previous.pullTime);

            if (timeGap < 60*1000) {
                return true;
            } else {
                mValidPullToRefreshes.pollFirst();
                mValidPullToRefreshes.add(current);
            }
        }
        return false;
    }

    @Override
    public void scheduleForceUpdate(String param) {
        // The scheduled state is consumed by the next updateAdvertises call on the ad thread.
        mRequestForceUpdateStatus.set(ForceUpdate.SCHEDULED);
        mScheduledScene = param;
    }

    /*****内部方法******/
    private void updateAdvertisesInternal(String nickname, String[] pids, Map<String, String> infomap) {
        // The old updater's listener is detached before cancelling, so a late result from it
        // cannot reach AdDataUpdateListener and overwrite newer state.
        if (mUpdater != null) {
            mUpdater.setUpdateListener(null);
            mUpdater.cancel();
        }
        KeySteps.mark("cpm_req_update", "nick=" + nickname, "pids=" + TextUtils.join(";", pids), SdkUtil.buildUTKvs(infomap));
        PerformMonitor.getScene("cpm_request").Reset();
        PerformMonitor.getScene("cpm_request").Record("start_request");

        mUpdater = new CpmAdUpdater((Application) (mContext.getApplicationContext()), mNamespace, mConfig.bizId);
        mUpdater.setCpmOrangeConf(mFlowLimitConf);
        mUpdater.setIsAllowEmptyAd(mConfig.isAllowEmptyAd);
        mUpdater.setUpdateListener(new AdDataUpdateListener());
        mUpdater.startRequest(new CpmAdUpdater.RequestParams(nickname, pids, infomap));
        // Records the in-flight user and pids, which makes UpdateStrategy suppress identical
        // requests until onFinishRequest runs.
        mUpdateStrategy.onStartRequest(nickname, pids);
    }

    private String getNicknameForUpdate() {
        // The getter from the config takes precedence over the LoginManager one. Without a getter,
        // login info or nickname, the empty string is used, so all anonymous requests compare as
        // the same user.
        ILoginInfoGetter getter = mConfig.loginInfoGetter;
        if (getter == null) {
            getter = LoginManager.getLoginInfoGetter();
        }
        String nickname = "";
        LoginInfo info = null;
        if (getter != null && (info = getter.getLastLoginUserInfo()) != null) {
            nickname = info.nickname;
        }
        if (nickname == null) {
            nickname = "";
        }
        return nickname;
    }

    @Override
    public void setAdUpdateListener(AlimamaCpmAdUpdateListener listener) {
        // Replays the last completed ads only to a newly set, non-null listener. Setting the same
        // listener again, or null, triggers no callback.
        boolean isNewListener = mUpdateListener != listener;
        boolean shouldNotifyOnRegistered = isNewListener && listener != null;
        mUpdateListener = listener;

        KeySteps.mark("set_update_listener", String.format("listener=%s,need_notify_on_new_listener=%s,is_last_ads_valid=%s",
                String.valueOf(listener), String.valueOf(shouldNotifyOnRegistered), String.valueOf(getAdvertises() != null)));
        if (shouldNotifyOnRegistered) {
            Map<String, CpmAdvertise> lastAds = getAdvertises();
            if (lastAds != null) {
                notifyUpdateFinishedOnUi(lastAds);
            }
        }
    }

    @Override
    public void setMixedUpdateListener(AlimamaMixedCpmUpdateListener listener){
    }

    /**
     * 功能：获取当前广告位信息列表
     *
     * @return map, 当前广告位id->广告位cpm信息
     */
    @Override
    public Map<String, CpmAdvertise> getAdvertises() {
        // Returns null until some bundle has been completed, even when mMemCache already holds
        // fetched data.
        return mLastCompletedAdCache.fetchAdvertise() == null ? null : mLastCompletedAdCache.fetchAdvertise().advertises;
    }

    //业务方调用该方法通知广告帧出现
    @Override
    public void dispatchAdEvents(String eventType, String[] pids, Map<String, String> infoMap) {
        // Only "ad_frame_appear" is handled. The ads come from mMemCache, so they can include data
        // whose images are still downloading.
        if (!"ad_frame_appear".equals(eventType)) {
            return;
        }

        CpmAdvertiseBundle adBundle = mMemCache.fetchAdvertise();
        if (adBundle == null) {
            return;
        }
        Map<String, CpmAdvertise> cpmAdvertises = adBundle.advertises;
        if (cpmAdvertises == null) {
            return;
        }
        // With no pids every ad is passed to showComponent. Otherwise only ads whose pid is absent
        // from pids are passed. render=false attaches component views without redrawing the main
        // image.
        if (pids == null || pids.length == 0) {
            for (CpmAdvertise ad : cpmAdvertises.values()) {
                showComponent(ad, false);
            }
        } else {
            List<String> pidList = Arrays.asList(pids);
            for (String pid : cpmAdvertises.keySet()) {
                if (pidList.contains(pid)) {
                    continue;
                } else {
                    showComponent(cpmAdvertises.get(pid), false);
                }
            }
        }
        Intent intent = new Intent();
        intent.setAction("action_banner_pager_selected");
        // The pids extra is Arrays.toString output, for example "[p1, p2]", or "" when pids is
        // null.
        String pidsString = pids == null ? "" : Arrays.toString(pids);
        intent.putExtra("pids", pidsString);
        TaoLog.Logd("CpmVideoView", pids!=null ? Arrays.toString(pids) : "");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void renderCpmView(List<JSONObject> cpmViewData, boolean isOnScreen) {
        //do not support cpm view render currently, so do nothing here
    }

    @Override
    //容器view高度变化时，更新图片的缩放方式
    public void updateContainerView(List<View> views, int width, int height, Map<String, String> infoMap, String resourcePosId) {
        if (views == null || views.size() <= 0) {
            return;
        }
        // Only ImageView entries are changed, and the scale type is chosen by the bucket switch.
        // The height is logged only on the FIT_XY path.
        for (View view : views) {
            if (view instanceof ImageView) {
                if (BucketTools.isCpmCropBitmap()) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    KeySteps.mark("new_cpm_banner_update_height", "height=" + height);
                    UserTrackLogs.trackAdLog("new_cpm_banner_update_height", "height=" + height);
                }
            }
        }
    }

    /*****私有方法******/

    /*
     *功能：更新广告数据
     */
    private class AdDataUpdateListener implements CpmAdUpdater.UpdateListener {

        /**
         * The network bundle this listener last received. It is handed to validation when no image
         * download is needed.
         */
        private CpmAdvertiseBundle updatedBundle;

        @Override
        public void onUpdateSucc(CpmAdvertiseBundle adBundle, boolean isCache) {
            mUpdateStrategy.onFinishRequest();
            mUpdater = null;
            if (!isCache) {
                mRequestForceUpdateStatus.compareAndSet(ForceUpdate.UPDATING, ForceUpdate.FINISHED);
                this.updatedBundle = adBundle;
                mMemCache.updateAdvertise(adBundle);

                boolean hasComInfo = false;
                // Looks for any ad whose template JSON has a non-empty "comInfo" entry. When there
                // is none and the new render bucket is off, no CpmView is created for these ads.
                for (CpmAdvertise tempAd : adBundle.advertises.values()) {
                    if (tempAd != null && !TextUtils.isEmpty(tempAd.tmpl)) {
                        JSONObject tmpl = JSONObject.parseObject(tempAd.tmpl);
                        if (tmpl != null && !TextUtils.isEmpty(tmpl.getString("comInfo"))) {
                            hasComInfo = true;
                            break;
                        }
                    }
                }
                if (!hasComInfo && !BucketTools.useNewCpmRender()) {
                    // 没有新链路的广告，直接触发预下载
                } else {
                    // Every ad gets a fresh CpmView. Ads with components also get a
                    // CpmComponentHolder, whose gif, no-cache and type flags are copied onto the
                    // ad and which is tagged on the view so that showComponent can later attach
                    // its views.
                    for (CpmAdvertise ad : adBundle.advertises.values()) {
                        initCpmViewGroup(ad);
                        JSONObject tmpl = JSONObject.parseObject(ad.tmpl);
                        if (tmpl != null && !TextUtils.isEmpty(tmpl.getString("comInfo"))) {
                            JSONArray components = tmpl.getJSONArray("comInfo");
                            TaoLog.Logd("cpm_component", ad.pid + "cpm starts component render");
                            CpmComponentHolder componentHolder = new CpmComponentHolder(mContext, mConfig, mNamespace, ad.cpmView, ad.pid);
                            componentHolder.setIfsUrl(ad.ifs);
                            componentHolder.parseComponentsData(components);
                            ad.isGifAd = componentHolder.isGif();
                            ad.notCacheComponent = componentHolder.noNeedCache();
                            ad.componentTypes = componentHolder.getAdTypes();
                            ad.cpmView.setTag(R.id.cpm_view_render_holder, componentHolder);
                        }
                    }

                }
                // An empty bundle, or a config without image download, is validated at once with
                // isImageRendered=false. Otherwise the listener is notified when the downloads
                // end.
                if (mConfig.isNeedDownloadImage && !adBundle.advertises.isEmpty()) {
                    checkAndDownloadImages(true);
                } else {
                    checkAndNotifyCallbackOnImageDownloadFinished(this.updatedBundle, false);
                }
                PerformMonitor.getScene("cpm_request").Record("finish_ad_data_fetch");
            } else {
                // Cached data gets click-handling views but no component holders. The force state
                // goes back to SCHEDULED because a cache result does not count as the forced
                // refresh.
                for (CpmAdvertise ad : adBundle.advertises.values()) {
                    initCpmViewGroup(ad);
                }
                mRequestForceUpdateStatus.compareAndSet(ForceUpdate.UPDATING, ForceUpdate.SCHEDULED);
                mLastCompletedAdCache.updateAdvertise(adBundle);
                notifyUpdateFinishedOnUi(adBundle.advertises);
            }
        }

        @Override
        public void onUpdateFail(String errCode, String errMsg) {
            // Reverting UPDATING to SCHEDULED makes the next updateAdvertises call forced again.
            mUpdateStrategy.onFinishRequest();
            mUpdater = null;
            mRequestForceUpdateStatus.compareAndSet(ForceUpdate.UPDATING, ForceUpdate.SCHEDULED);
            notifyUpdateFailedOnUi(errCode, errMsg);
        }

    }

    /**
     * Replaces any earlier CpmView of the ad. A click goes through the config's urlNavService with
     * the namespace, pid and click URL. An empty click URL is only logged and the navigation still
     * happens. When no service is set, the click is just logged.
     */
    private void initCpmViewGroup(final CpmAdvertise ad) {
        //注册事件监听
        ad.cpmView = new CpmView(mContext);
        ad.cpmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfig.urlNavService != null) {
                    if (TextUtils.isEmpty(ad.clickUrl)) {
                        UserTrackLogs.trackAdLog("container_click_error", "pid=" + ad.pid, "ifs_url=" + ad.ifs, "image_url=" + ad.imageUrl);
                    }
                    String eurl = ComponentUtils.getEUrlHashByClickUrl(ad.clickUrl);
                    String ifs = NEW_IfsCommitter.hashRequest(ad.ifs);

                    UserTrackLogs.trackAdLog("cpm_click_url_callback", "pid="+ad.pid+",types="+ad.componentTypes+",hash_eurl="+eurl+",ifs_hash="+ifs);
                    KeySteps.mark("cpm_new_click_event",
                            "namespace="+mNamespace+",pid="+ad.pid
                                    + ",click_url="+ad.clickUrl+",types="+ad.componentTypes+",hash_eurl="+eurl+",ifs_hash="+ifs);

                    mConfig.urlNavService.navTo(mNamespace, ad.pid, ad.clickUrl, new Bundle());
                } else {
                    UserTrackLogs.trackAdLog("container_click_error", "url_nav_service_is_null");
                }
            }});
    }

    /**
     * Receives a clone from checkAndNotifyCallbackOnImageDownloadFinished. Writing to disk is
     * skipped when the config disables it or any ad is marked notCacheComponent, and otherwise
     * runs on a background thread.
     */
    private void serializeCacheDependsOnConfig(final CpmAdvertiseBundle adBundle) {
        boolean canCacheToDisk = true;
        if (adBundle.advertises != null) {
            for (Map.Entry<String, CpmAdvertise> entry : adBundle.advertises.entrySet()) {
                if (entry.getValue() != null && entry.getValue().notCacheComponent) {
                    canCacheToDisk = false;
                    break;
                }
            }
        }

        if (mConfig.isNeedSerializeCache && canCacheToDisk) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    mLocalCache.write(mContext, adBundle, mConfig.isNeedSerializeImage);
                }
            };
            BackgroundExecutor.execute(task);
        }
    }

    private void notifyUpdateFinishedOnUi(final Map<String, CpmAdvertise> advertises) {
        // Off the main thread the call is re-posted to the main thread, after asking the executor
        // to abort the previously posted finish runnable.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.abortExecuting(mFinishCallbackRunnable);
            mFinishCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyUpdateFinishedOnUi(advertises);
                }
            };
            MainThreadExecutor.execute(mFinishCallbackRunnable);
            return;
        }

        for (CpmAdvertise ad : advertises.values()) {
            showComponent(ad, true);
            UserTrackLogs.trackAdLog("cpm_view_type",
                    "pid="+ad.pid,
                    "isBitmap="+(ad.bitmap!=null ? 1 : 0),
                    "isGif="+(ad.isGifAd ? 1 : 0),
                    "isView="+(ad.cpmView!=null ? 1 : 0));
        }
        // The result picks which performance scene is committed: "cpm_load_cache" when the ads
        // match the local cache data, "cpm_request" otherwise.
        boolean isAdsSameWithLocalCache = CpmAdHelper.isAdsSameWithLocalCachedData(advertises);
        KeySteps.mark("callback_with_ad_data", "namespace=" + mNamespace, "is_cache="+(isAdsSameWithLocalCache ? 1 : 0));
        UserTrackLogs.trackAdLog("callback_with_ad_data", "namespace=" + mNamespace, "is_cache="+(isAdsSameWithLocalCache ? 1 : 0));

        String performModule = isAdsSameWithLocalCache ? "cpm_load_cache" : "cpm_request";
        PerformMonitor.getScene(performModule).Record("finish_and_callback");
        PerformMonitor.getScene(performModule).Commit();

        // Both listener overloads are called for each delivery, the second one with the cache
        // flag.
        if (mUpdateListener != null) {
            mUpdateListener.onUpdateFinished(advertises);
            mUpdateListener.onUpdateFinished(advertises, isAdsSameWithLocalCache);
        }
    }

    private void notifyUpdateFailedOnUi(final String errorCode, final String errorMsg) {
        // Same main-thread hop as for success, with its own runnable field, so failure and success
        // posts do not abort each other.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.abortExecuting(mErrorCallbackRunnable);
            mErrorCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyUpdateFailedOnUi(errorCode, errorMsg);
                }
            };
            MainThreadExecutor.execute(mErrorCallbackRunnable);
            return;
        }

        KeySteps.mark("callback_with_error", "namespace=" + mNamespace,
                "error_code=" + errorCode, "error_msg=" + errorMsg);

        if (mUpdateListener != null) {
            mUpdateListener.onUpdateFailed(errorCode, errorMsg);
        }
    }

    /**
     * Attaches the component views of the ad{@code ad} to their parent once its main image is available.
     *
     * @param render {@code true} to draw the main gif or bitmap into the view first
     */
    private void showComponent(CpmAdvertise ad, boolean render) {
        // Nothing is done without a view and either a gif or a bitmap. When rendering, the gif
        // takes precedence over the bitmap.
        if (ad == null || ad.cpmView == null || (ad.bitmap == null && ad.animatedDrawable == null)) {
            return;
        }
        if (render) {
            if (ad.animatedDrawable != null) {
                KeySteps.mark("cpm_render_gif", "pid=" + ad.pid);
                ad.cpmView.updateAdGif(ad.animatedDrawable);
            } else if (ad.bitmap != null) {
                ad.cpmView.updateAdBitmap(ad.bitmap);
            }
        }
        TaoLog.Logd("cpm_component", "cpm render main bitmap success");
        // Only views tagged in onUpdateSucc carry a CpmComponentHolder. Plain views just show the
        // main image.
        Object componentHolder = ad.cpmView.getTag(R.id.cpm_view_render_holder);
        if (componentHolder instanceof CpmComponentHolder) {
            ((CpmComponentHolder) componentHolder).addViewToParent();
        }
    }

    /**
     * On success the bundle becomes the completed data, a clone is persisted, the watermark is
     * applied and listeners are notified, in that order. On failure the image-failed flag is set
     * so a later update that needs no request retries the download, and listeners receive
     * IMAGE_DOWNLOAD_ERROR.
     */
    private void checkAndNotifyCallbackOnImageDownloadFinished(CpmAdvertiseBundle adBundle, boolean isImageRendered) {
        boolean isValid = CpmAdHelper.isCpmAdsValid(adBundle.advertises.values(), isImageRendered);
        if (isValid) {
            mLastCompletedAdCache.updateAdvertise(adBundle);
            serializeCacheDependsOnConfig(adBundle.clone());
            processImageSign(adBundle);
            notifyUpdateFinishedOnUi(adBundle.advertises);
        } else {
            mFlagImageFailed.set(true);
            notifyUpdateFailedOnUi("IMAGE_DOWNLOAD_ERROR", "fail to fetch ad images");
        }
    }

    private void checkAndDownloadImages(boolean shouldNotifyIfEmpty) {
        // Works on the bundle in mMemCache. Rebuilding the pending list from ads without a bitmap
        // makes callbacks from earlier download rounds fail remove() and be ignored.
        final CpmAdvertiseBundle adBundle = mMemCache.fetchAdvertise();
        if (adBundle == null) {
            return;
        }
        downloadPenddingAds.clear();

        for (CpmAdvertise ad : adBundle.advertises.values()) {
            if (ad.bitmap == null) {
                downloadPenddingAds.add(ad);
            }
        }

        // When every ad already has a bitmap the bundle is published without validation, but only
        // if the caller asked for that.
        if (downloadPenddingAds.isEmpty()) {
            if (shouldNotifyIfEmpty) {
                mLastCompletedAdCache.updateAdvertise(adBundle);
                notifyUpdateFinishedOnUi(adBundle.advertises);
            }
            return;
        }

        for (final CpmAdvertise ad : downloadPenddingAds) {
            ZzAdContentDownloader downloader = new ZzAdContentDownloader(mNamespace, ad, mConfig, new ZzAdContentDownloader.DownloadListener() {
                @Override
                public void onAdDownloadCompleted(CpmAdvertise ad, ZzAdContentDownloader.ErrorCode errorCode) {
                    //  1. need update memcache
                    //  2. notify listener in main thread
                    if (downloadPenddingAds.remove(ad)) {
                        if (errorCode == ZzAdContentDownloader.ErrorCode.SUCC) {
                            adBundle.advertises.put(ad.pid, ad);
                            mMemCache.updateAdvertise(adBundle);
                        }
                        if (downloadPenddingAds.isEmpty()) {
                            PerformMonitor.getScene("cpm_request").Record("finish_ad_image_fetch");
                            checkAndNotifyCallbackOnImageDownloadFinished(adBundle, true);
                        }
                    } else {
                        TaoLog.Logd("AlimamaSdk", "data changed, image abandoned ");
                    }
                }
            });
            downloader.fetchZzAdImageContent(ad.isGifAd);
        }
    }

    /**
     * Data matching the local cache is left unchanged. For other ads, a non-empty "rcsign" in the
     * template is merged onto the bitmap, and the ad keeps its original bitmap if the merge
     * returns null or parsing throws.
     */
    private void processImageSign(CpmAdvertiseBundle adBundle) {

        boolean isMemOnlyData = CpmAdHelper.isAdsSameWithLocalCachedData(adBundle.advertises);
        if (isMemOnlyData) {
            return;
        }

        // 增加水印
        for (CpmAdvertise ad : adBundle.advertises.values()) {
            if (!TextUtils.isEmpty(ad.tmpl)) {
                try {
                    JSONObject tmpl = JSON.parseObject(ad.tmpl);
                    String sign = tmpl.getString("rcsign");
                    if (!TextUtils.isEmpty(sign) && ad.bitmap != null) {
                        Bitmap bitmapWithSign = BannerImageAddSignHelper.mergeFloatView(Global.getApplication(),
                                ad.bitmap, sign);
                        if (bitmapWithSign != null) {
                            UserTrackLogs.trackAdLog("cpm_image_render", "pid="+ad.pid, "rcsign="+sign);
                            ad.bitmap = bitmapWithSign;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Decides whether an update needs a network request, using the in-flight request and the data
     * in the shared memory cache.
     */
    private static class UpdateStrategy {

        private AdMemCache<CpmAdvertiseBundle> mCache;
        private String[] mUpdatePids;
        private String mUpdatingNickname;

        UpdateStrategy(AdMemCache<CpmAdvertiseBundle> cache) {
            mCache = cache;
        }

        void onStartRequest(String nickname, String[] pids) {
            mUpdatingNickname = nickname;
            mUpdatePids = pids;
        }

        void onFinishRequest() {
            mUpdatingNickname = null;
            mUpdatePids = null;
        }

        /**
         * While a request is in flight, a new one is needed only for another user or another pid
         * set, ignoring order, and isForceUpdate has no effect. Otherwise a request is needed when
         * forced, when the user or the pids differ from the cache, or when the cache has expired.
         * For example, with user "a" and pids [p1,p2] in flight, a forced call for "a" with
         * [p2,p1] is skipped.
         */
        boolean getUpdateType(String nickname, String[] updatePids, boolean isForceUpdate) {
            boolean isTheSameUserWithCache = isSameUserWithCache(nickname);
            // Pids are compared with the cache only for the cached user, so a different user
            // always counts as a pid mismatch.
            boolean isTheSamePidWithCache = isTheSameUserWithCache && isSamePidsWithCache(updatePids);
            boolean isRequestUpdating = mUpdatingNickname != null && mUpdatePids != null;
            boolean isTheSameUserWithLastRequest = TextUtils.equals(nickname, mUpdatingNickname);
            boolean isThePidTheSameWithLastRequest = isTheSameUserWithLastRequest
                    && ArrayUtils.isTheSameIgnoreOrder(updatePids, mUpdatePids);
            boolean isNeedUpdateCache = isForceUpdate || !isTheSameUserWithCache || !isTheSamePidWithCache
                    || isCachetimeExpired();

            boolean needUpdate = isRequestUpdating ?
                    (!isTheSameUserWithLastRequest || !isThePidTheSameWithLastRequest) :
                    (isNeedUpdateCache);
            return needUpdate;
        }

        private boolean isSameUserWithCache(String nickname) {
            return mCache.fetchAdvertise() != null && TextUtils.equals(mCache.fetchAdvertise().userNick, nickname);
        }

        /**
         * Null pids or an empty memory cache always count as different from the cache.
         */
        private boolean isSamePidsWithCache(String[] pids) {
            boolean ret = false;
            if (mCache.fetchAdvertise() != null && pids != null) {
                Set<String> pidsSet = mCache.fetchAdvertise().advertises.keySet();
                String[] cachedPids = new String[pidsSet.size()];
                pidsSet.toArray(cachedPids);
                ret = ArrayUtils.isTheSameIgnoreOrder(cachedPids, pids);
            }
            return ret;
        }

        /**
         * A missing bundle counts as expired, and so does a negative age, for example when the
         * clock moved back, or an age above the bundle's cacheTimeInMillis.
         */
        private boolean isCachetimeExpired() {
            boolean ret = false;
            CpmAdvertiseBundle bundle = mCache.fetchAdvertise();
            if (bundle == null) {
                return true;
            }
            long gap = System.currentTimeMillis() - bundle.timeStamp;
            if (gap < 0 || gap > bundle.cacheTimeInMillis) {
                ret = true;
            }
            return ret;
        }
    }

    /**
     * NONEED exists only before the first scheduleForceUpdate call. FINISHED stays until
     * scheduleForceUpdate is called again.
     */
    private enum ForceUpdate {
        NONEED, SCHEDULED, UPDATING, FINISHED
    }
}
