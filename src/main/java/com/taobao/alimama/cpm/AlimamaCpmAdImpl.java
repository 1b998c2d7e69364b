/*
 * Fetches CPM ad bundles for a set of pids, keeps them in memory and on disk, and hands them to a
 * listener on the main thread. init loads the local cache in the background, and updateAdvertises
 * decides through UpdateStrategy whether a network request is needed; CpmAdUpdater then reports to
 * AdDataUpdateListener. Network results go into mMemCache, get their images downloaded, and only
 * then move into mLastCompletedAdCache, which getAdvertises reads. A small state machine in
 * mRequestForceUpdateStatus carries a scheduled forced update into the next updateAdvertises call,
 * and forced pull-to-refresh updates are rate limited per minute.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.utils.Global;
import com.taobao.utils.ILoginInfoGetter;
import com.taobao.utils.LoginInfo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AlimamaCpmAdImpl implements IAlimamaCpmAd {
    private Context mContext;

    
    /**
     * Cap on forced "pr" updates accepted within a 60 second window. It is read once in the
     * constructor from shared preferences, with 20 as the default.
     */
    private int MAX_PULL_PER_MINUTE = 20;

    /**
     * Decides whether a new request is worth sending by comparing the caller's user and pids with
     * the memory cache and with the request currently in flight.
     */
    private static class UpdateStrategy {
        private String[] mUpdatePids;
        private String mUpdatingNickname;
        private AdMemCache<CpmAdvertiseBundle> mCache;

        UpdateStrategy(AdMemCache<CpmAdvertiseBundle> cache) {
            mCache = cache;
        }

        /**
         * Marks a request as in flight; getUpdateType and isAdvertisesUpdating treat a request as
         * running only while both fields are non-null.
         */
        void onStartRequest(String nickname, String[] pids) {
            mUpdatingNickname = nickname;
            mUpdatePids = pids;
        }

        void onFinishRequest() {
            mUpdatingNickname = null;
            mUpdatePids = null;
        }

        /**
         * Returns true when a request should be sent. While nick "a" with pids {p1,p2} is in
         * flight, a call for "a" with {p2,p1} returns false because order is ignored, but {p1,p3}
         * returns true even if the cache is fresh. When idle, it returns true if forced, if the
         * cached bundle belongs to another user or other pids, or if the cache has expired.
         */
        boolean getUpdateType(String nickname, String[] pids, boolean shouldForceUpdate) {
            boolean isSameUserWithCache = isSameUserWithCache(nickname);
            // Pids only count as matching when the user also matches, so a different user always
            // triggers a request.
            boolean isSamePidsWithCache = isSameUserWithCache && isSamePidsWithCache(pids);
            boolean isUpdatingNow = mUpdatingNickname != null && mUpdatePids != null;
            boolean isUpdateSameUserInSamePids = TextUtils.equals(nickname, mUpdatingNickname) && ArrayUtils.isTheSameIgnoreOrder(pids, mUpdatePids);
            boolean shouldSendRequest = shouldForceUpdate || !isSamePidsWithCache || isCachetimeExpired();

            if (isUpdatingNow) {
                return !isUpdateSameUserInSamePids;
            } else {
                return shouldSendRequest;
            }
        }

        /**
         * An empty memory cache counts as a different user, which forces a request.
         */
        private boolean isSameUserWithCache(String nickname) {
            return mCache.fetchAdvertise() != null && TextUtils.equals(mCache.fetchAdvertise().userNick, nickname);
        }

        private boolean isSamePidsWithCache(String[] pids) {
            if (mCache.fetchAdvertise() == null || pids == null) {
                return false;
            }
            // The cached pids are the keys of the bundle's advertises map.
            Set<String> keys = mCache.fetchAdvertise().advertises.keySet();
            String[] cachePids = new String[keys.size()];
            keys.toArray(cachePids);
            return ArrayUtils.isTheSameIgnoreOrder(cachePids, pids);
        }

        /**
         * The cache is expired unless a bundle exists and its age is between 0 and
         * cacheTimeInMillis inclusive. For example, with a 60000 ms cache time, a bundle stamped
         * 30 s ago is fresh. A negative age, as after the clock moves back, counts as expired.
         */
        private boolean isCachetimeExpired() {
            boolean result = true;
            CpmAdvertiseBundle bundle = mCache.fetchAdvertise();
            if (bundle != null) {
                long nowmills = System.currentTimeMillis();
                long dur = nowmills - bundle.timeStamp;

                if (dur >= 0 && dur <= bundle.cacheTimeInMillis) {
                    result = false;
                }
            }
            return result;
        }

    }

    // 强制更新的状态
    private enum ForceUpdate {
        // 无需强制更新
        NONEED,
        // 强制更新已经被调度，下次调用update时会强制更新
        SCHEDULED,
        // 某次update被强制进行，正在请求中
        UPDATING,
        // 某次强制更新已经完成
        FINISHED,
    }

    /**
     * SCHEDULED is set by scheduleForceUpdate and taken to UPDATING by the next updateAdvertises.
     * A network success moves it to FINISHED, while cache data or a failure put it back to
     * SCHEDULED so that a later call forces again.
     */
    private AtomicReference<ForceUpdate> mRequestForceUpdateStatus;
    /**
     * Scene sent with a scheduled forced update when the caller that consumes it did not force one
     * itself.
     */
    private String mScheduledScene = "";

    /**
     * Set when a bundle fails the image check. The next updateAdvertises that sends no request
     * clears it and retries the downloads, if the config asks for that.
     */
    private AtomicBoolean mFlagImageFailed;
    private CpmAdUpdater mUpdater;
    private AlimamaCpmAdConfig mConfig;
    private UpdateStrategy mUpdateStrategy;
    private String mNamespace;
    private AdLocalCache mLocalCache;
    /**
     * Holds the newest bundle, including ads whose images are still downloading; UpdateStrategy
     * and the image downloads work on it.
     */
    private AdMemCache<CpmAdvertiseBundle> mMemCache;
    /**
     * Holds only bundles that are ready for listeners, so readers never see a bundle half-filled
     * by the download callbacks.
     */
    private AdMemCache<CpmAdvertiseBundle> mLastCompletedAdCache;
    private CpmFlowLimitConf mFlowLimitConf;

    /**
     * Times of accepted pull-to-refresh requests, oldest first, never more than
     * MAX_PULL_PER_MINUTE entries.
     */
    private ArrayDeque<PullToRefresh> mValidPullToRefreshes;

    /**
     * Ads still missing a bitmap in the current download round. Copy-on-write lets the download
     * loop iterate a snapshot while completion callbacks remove entries.
     */
    private List<CpmAdvertise> downloadPenddingAds = new CopyOnWriteArrayList();

    

    public AlimamaCpmAdImpl(Context context, String namespace) {
        mContext = context;
        mNamespace = namespace;
        mRequestForceUpdateStatus = new AtomicReference<ForceUpdate>(ForceUpdate.NONEED);
        mFlagImageFailed = new AtomicBoolean(false);
        mLocalCache = new AdLocalCache(namespace);
        mMemCache = new AdMemCache<CpmAdvertiseBundle>();
        mLastCompletedAdCache = new AdMemCache<CpmAdvertiseBundle>();
        mUpdateStrategy = new UpdateStrategy(mMemCache);
        
        // The listener only persists the new limit; MAX_PULL_PER_MINUTE is read just below, so a
        // changed value takes effect for instances built later.
        OrangeConfig.getInstance().registerListener(new String[] { "alimama_ad" }, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String arg0, boolean arg1) {
                TaoLog.Logd(String.format("Orange config updated in AlimamaCpmAdImpl, fromCache=%s", String.valueOf(arg1)));
                String value = OrangeConfig.getInstance().getConfig("alimama_ad", "cpm_max_pull_per_min", "20");
                SharedPreferencesUtils.putString("cpm_max_pull_per_min", value);
            }
        });
        // A stored value that isn't a number falls back to 20.
        try {
            MAX_PULL_PER_MINUTE = Integer.parseInt(
                    SharedPreferencesUtils.getString("cpm_max_pull_per_min", "20")
            );
        } catch (NumberFormatException e) {
            MAX_PULL_PER_MINUTE = 20;
        }
        mValidPullToRefreshes = new ArrayDeque<PullToRefresh>(MAX_PULL_PER_MINUTE);
        
    }

    /**
     * A null config becomes DEFAULT. mConfig and mFlowLimitConf must be set before the background
     * task and the forced update run, because both read them.
     */
    @Override
    public void init(AlimamaCpmAdConfig config, final String[] pids) {
        if (config == null) {
            config = AlimamaCpmAdConfig.DEFAULT;
        }

        KeySteps.mark("cpm_init",
                SdkUtil.buildUTKvs(config.getConfigMap()),
                "pids=", TextUtils.join(";", pids));

        ApplyConfig(config);

        mFlowLimitConf = new CpmFlowLimitConf(mContext, config);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Listeners already have data, so the disk copy is not needed.
                if (getAdvertises() != null) {
                    TaoLog.Logd("AlimamaSdk", "Data has loaded in memory cache, no need to load local cache");
                    return;
                }

                PerformMonitor.getScene("cpm_load_cache").Reset();
                PerformMonitor.getScene("cpm_load_cache").Record("start_load_cache");
                KeySteps.mark("start_load_cache");

                CpmAdvertiseBundle loadFromLocalCache = mLocalCache.load(mContext);
                if (loadFromLocalCache == null || loadFromLocalCache.advertises == null) {
                    return;
                }

                // local cache should not override cache updated from network
                if (getAdvertises() != null) {
                    TaoLog.Logd("AlimamaSdk", "Data has loaded in memory cache, local cache is abandoned");
                    return;
                }

                // An empty bundle from disk is accepted only when the config allows empty ads.
                if (!mConfig.isAllowEmptyAd && loadFromLocalCache.advertises.isEmpty()) {
                    return;
                }

                // A basic check with the flag false; the stricter check with true below decides
                // whether the bundle can be delivered as is or still needs its images.
                if (!CpmAdHelper.isCpmAdsValid(loadFromLocalCache.advertises.values(), false)) {
                    return;
                }

                CpmAdHelper.recordLocalCacheAdvertises(loadFromLocalCache);

                // load from local cache even it's expired
                if (mMemCache.fetchAdvertise() == null) {
                    mMemCache.updateAdvertise(loadFromLocalCache);
                }

                boolean isBundleValid = false;
                if (!mConfig.isNeedDownloadImage || CpmAdHelper.isCpmAdsValid(loadFromLocalCache.advertises.values(), true)) {
                    isBundleValid = true;
                }

                // A complete bundle is published and delivered at once; otherwise its missing
                // images are fetched with isFromNetwork true, so delivery happens after the
                // downloads finish.
                if (isBundleValid) {
                    mLastCompletedAdCache.updateAdvertise(loadFromLocalCache);
                    notifyUpdateFinishedOnUi(loadFromLocalCache.advertises);
                } else {
                    checkAndDownloadImages(true);
                }
            }
        });

        // Runs alongside the cache load. The checks above keep a network result from being
        // overwritten by the disk copy.
        if (mConfig.isNeedUpdateAdOnInit) {
            // 初始化时强制更新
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

    @Override
    public void updateAdvertises(final String[] finalPids, final boolean isForce, final String scene) {
        // All update decisions run on the ad looper thread, and calls from other threads repost
        // themselves there. This serializes access to UpdateStrategy, mUpdater and the
        // pull-to-refresh queue.
        if (Looper.myLooper() != AdLooper.getLooper()) {
            AdThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TaoLog.Logd("AlimamaSdk", "Transfer update request to ad thread...");
                    updateAdvertises(finalPids, isForce, scene);
                }
            });
            return;
        }

        String nick = getNicknameForUpdate();

        boolean realForceUpdate = isForce;
        String realUpdateScene = scene;
        // Only one call consumes a scheduled force. If the caller was not forcing, the scheduled
        // scene replaces its own scene; a forcing caller keeps its scene.
        if (mRequestForceUpdateStatus.compareAndSet(ForceUpdate.SCHEDULED, ForceUpdate.UPDATING)) {
            realForceUpdate = true;
            if (!isForce) {
                realUpdateScene = mScheduledScene;
            }
        }

        // 下拉刷新的频率控制
        if (realForceUpdate && "pr".equals(realUpdateScene) && pullToRefreshFrequencyControlOutOfLimit()) {
            return;
        }

        // When no request is needed, image downloads are retried once for each failure recorded in
        // mFlagImageFailed.
        if (!mUpdateStrategy.getUpdateType(nick, finalPids, realForceUpdate)) {
            if (mConfig.isNeedRetryImageOnUpdate && mFlagImageFailed.compareAndSet(true, false)) {
                checkAndDownloadImages(false);
            }
            return;
        }

        HashMap<String, String> req = new HashMap<String, String>(2);
        req.put("scene", realUpdateScene);
        updateAdvertisesInternal(nick, finalPids, req);

    }

    @Override
    public boolean isAdvertisesUpdating() {
        // Reports true while a request is in flight or any ad of the current round still awaits
        // its image.
        boolean updateStatus = mUpdateStrategy.mUpdatingNickname != null && mUpdateStrategy.mUpdatePids != null;
        boolean downloadStatus = !downloadPenddingAds.isEmpty();
        return updateStatus || downloadStatus;
    }

    @Override
    public AlimamaCpmAdConfig getConfig() {
        return mConfig;
    }

    /**
     * Sliding window over accepted pulls. With a limit of 20 and 20 recorded, a 21st pull within
     * 60 s of the oldest is rejected and not recorded; a later one drops the oldest and is
     * appended. Because of Math.abs, a clock that jumps back by more than a minute also lets a
     * pull through.
     */
    private boolean pullToRefreshFrequencyControlOutOfLimit() {
        PullToRefresh param = new PullToRefresh();
        param.pullTime = System.currentTimeMillis();
        if (mValidPullToRefreshes.size() >= MAX_PULL_PER_MINUTE) {
            long outDated = mValidPullToRefreshes.getFirst().pullTime;
            if (Math.abs(param.pullTime - outDated) < 60 * 1000) {
                return true;
            } else {
                mValidPullToRefreshes.pollFirst();
                mValidPullToRefreshes.add(param);
                return false;
            }
        } else {
            mValidPullToRefreshes.add(param);
            return false;
        }
    }

    @Override
    public void scheduleForceUpdate(String scene) {
        mRequestForceUpdateStatus.set(ForceUpdate.SCHEDULED);
        mScheduledScene = scene;
    }

    /**
     * The previous updater's listener is detached before it is cancelled, so its late results
     * cannot reach the new request's state. onStartRequest runs after startRequest and marks the
     * new request as in flight.
     */
    private void updateAdvertisesInternal(String nickname, String[] pids, Map<String, String> extraParams) {
        if (mUpdater != null) {
            mUpdater.setUpdateListener(null);
            mUpdater.cancel();
        }

        KeySteps.mark("cpm_req_update",
                "nick=" + nickname,
                "pids=" + TextUtils.join(";", pids),
                SdkUtil.buildUTKvs(extraParams));
        PerformMonitor.getScene("cpm_request").Reset();
        PerformMonitor.getScene("cpm_request").Record("start_request");

        mUpdater = new CpmAdUpdater((Application) mContext.getApplicationContext(), mNamespace, mConfig.bizId);
        mUpdater.setCpmOrangeConf(mFlowLimitConf);
        mUpdater.setIsAllowEmptyAd(mConfig.isAllowEmptyAd);
        mUpdater.setUpdateListener(new AdDataUpdateListener());
        mUpdater.startRequest(new CpmAdUpdater.RequestParams(nickname, pids, extraParams));
        mUpdateStrategy.onStartRequest(nickname, pids);
    }

    /**
     * Prefers the config's login getter over LoginManager's, and returns "" rather than null so
     * that logged-out calls compare equal in UpdateStrategy.
     */
    private String getNicknameForUpdate() {
        ILoginInfoGetter loginInfoGetter = mConfig.loginInfoGetter;
        if (loginInfoGetter == null) {
            loginInfoGetter = LoginManager.getLoginInfoGetter();
        }
        String nick = "";
        LoginInfo info;
        if (loginInfoGetter != null && (info = loginInfoGetter.getLastLoginUserInfo()) != null) {
            nick = info.nickname;
        }
        if (nick == null) {
            nick = "";
        }
        return nick;
    }

    private AlimamaCpmAdUpdateListener mUpdateListener;

    /**
     * A newly set non-null listener that differs from the current one is replayed the last
     * completed ads, if there are any; setting the same listener again replays nothing.
     */
    @Override
    public void setAdUpdateListener(AlimamaCpmAdUpdateListener listener) {
        boolean needNotifyLastAds = mUpdateListener != listener && listener != null;
        mUpdateListener = listener;

        KeySteps.mark("set_update_listener", String.format("listener=%s,need_notify_on_new_listener=%s,is_last_ads_valid=%s",
                String.valueOf(listener), String.valueOf(needNotifyLastAds), String.valueOf(getAdvertises() != null)));

        if (needNotifyLastAds) {
            Map<String, CpmAdvertise> adpos = getAdvertises();
            if (adpos != null) {
                notifyUpdateFinishedOnUi(adpos);
            }
        }
    }

    /**
     * Returns null until a bundle has been completed once.
     */
    @Override
    public Map<String, CpmAdvertise> getAdvertises() {
        // return last completed ad cache in case of AdMemCache being modified in image download thread
        return mLastCompletedAdCache.fetchAdvertise() == null ? null : mLastCompletedAdCache.fetchAdvertise().advertises;
    }

    @Override
    public void setMixedUpdateListener(AlimamaMixedCpmUpdateListener mUpdateListener) {
        
    }

    @Override
    public void renderCpmView(List<JSONObject> views, boolean success) {
        
    }

    

    /**
     * Sets the scale type of each ImageView in the list to CENTER_CROP when the crop bucket is on;
     * otherwise it uses FIT_XY and logs the height. Other view types are left untouched.
     */
    @Override
    public void updateContainerView(List<View> containerViews, int viewWidth, int viewHeight, Map<String, String> extParams, String tmpl) {
        if (containerViews != null && containerViews.size() > 0) {
            for (View localSoftAdView : containerViews) {
                if (localSoftAdView instanceof ImageView) {
                    if (BucketTools.isCpmCropBitmap()) {
                        ((ImageView) localSoftAdView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        ((ImageView) localSoftAdView).setScaleType(ImageView.ScaleType.FIT_XY);
                        KeySteps.mark("new_cpm_banner_update_height", "height="+viewHeight);
                        UserTrackLogs.trackAdLog("cpm_banner_update_height", "height="+viewHeight);
                    }
                }
            }
        }
    }

    /**
     * Writes to disk on a background thread only when the config asks for it; the caller passes
     * bundle.clone() rather than the live bundle.
     */
    private void serializeCacheDependsOnConfig(final CpmAdvertiseBundle adBundle) {
        if (mConfig.isNeedSerializeCache) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mLocalCache.write(mContext, adBundle, mConfig.isNeedSerializeImage);
                }
            });
        }
    }

    /**
     * A new instance is attached to each CpmAdUpdater, so the in-flight state is cleared only by
     * the request that set it.
     */
    private class AdDataUpdateListener implements CpmAdUpdater.UpdateListener {

        private CpmAdvertiseBundle updatedBundle;

        @Override
        public void onUpdateSucc(CpmAdvertiseBundle bundle, boolean isCacheData) {
            mUpdateStrategy.onFinishRequest();
            mUpdater = null;

            if (isCacheData) {
                mRequestForceUpdateStatus.compareAndSet(ForceUpdate.UPDATING, ForceUpdate.SCHEDULED);
                mLastCompletedAdCache.updateAdvertise(bundle);
                notifyUpdateFinishedOnUi(bundle.advertises);
                return;
            } else {
                for (CpmAdvertise ad : bundle.advertises.values()) {
                    if (ad != null && !TextUtils.isEmpty(ad.tmpl) && (ad.tmpl.contains("\"type\":\"ad_gif\"") || ad.tmpl.contains("\"type\":\"ad_pk\""))) {
                        return;
                    }
                }
            }

            mRequestForceUpdateStatus.compareAndSet(ForceUpdate.UPDATING, ForceUpdate.FINISHED);

            updatedBundle = bundle;
            mMemCache.updateAdvertise(bundle);

            // Non-empty bundles wait for their images when the config requires them. Otherwise
            // they are validated right away with isFromNetwork false.
            if (mConfig.isNeedDownloadImage && !bundle.advertises.isEmpty()) {
                checkAndDownloadImages(true);
            } else {
                checkAndNotifyCallbackOnImageDownloadFinished(updatedBundle, false);
            }

            PerformMonitor.getScene("cpm_request").Record("finish_ad_data_fetch");
        }

        @Override
        public void onUpdateFail(final String errorCode, final String errorMsg) {
            mUpdateStrategy.onFinishRequest();
            mUpdater = null;
            mRequestForceUpdateStatus.compareAndSet(ForceUpdate.UPDATING, ForceUpdate.SCHEDULED);
            notifyUpdateFailedOnUi(errorCode, errorMsg);
        }
    }

    /**
     * Kept so that posting a new callback aborts the previous one if it is still pending, and only
     * the latest result reaches the main thread.
     */
    private Runnable mFinishCallbackRunnable;

    private Runnable mErrorCallbackRunnable;

    /**
     * Reposts itself to the main thread. There it decides cache versus network by comparing with
     * the locally cached data, commits the matching perf scene, and calls both listener overloads.
     */
    private void notifyUpdateFinishedOnUi(final Map<String, CpmAdvertise> advertises) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.abortExecuting(mFinishCallbackRunnable);
            MainThreadExecutor.execute(mFinishCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyUpdateFinishedOnUi(advertises);
                }
            });
            return;
        }
        boolean isCacheData = CpmAdHelper.isAdsSameWithLocalCachedData(advertises);
        KeySteps.mark("callback_with_ad_data", "namespace=" + mNamespace, "is_cache=" + (isCacheData ? 1 : 0));
        UserTrackLogs.trackAdLog("callback_with_ad_data", "namespace=" + mNamespace, "is_cache=" + (isCacheData ? 1 : 0));
        String perfScene = isCacheData ? "cpm_load_cache" : "cpm_request";
        PerformMonitor.getScene(perfScene).Record("finish_and_callback");
        PerformMonitor.getScene(perfScene).Commit();

        if (mUpdateListener != null) {
            mUpdateListener.onUpdateFinished(advertises);
            mUpdateListener.onUpdateFinished(advertises, isCacheData);
        }
    }

    private void notifyUpdateFailedOnUi(final String errorCode, final String errorMsg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.abortExecuting(mErrorCallbackRunnable);
            MainThreadExecutor.execute(mErrorCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyUpdateFailedOnUi(errorCode, errorMsg);
                }
            });
            return;
        }
        KeySteps.mark("callback_with_error", "namespace=" + mNamespace,
            "error_code=" + errorCode, "error_msg=" + errorMsg);
        if (mUpdateListener != null) {
            mUpdateListener.onUpdateFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void dispatchAdEvents(String event, String[] pids, Map<String, String> attr) {
        // do nothing
    }

    /**
     * A valid bundle is published, saved to disk as a clone, gets its rcsign overlays, and is
     * delivered. An invalid one sets mFlagImageFailed and reports IMAGE_DOWNLOAD_ERROR.
     */
    private void checkAndNotifyCallbackOnImageDownloadFinished(CpmAdvertiseBundle bundle, boolean isFromNetwork) {
        if (CpmAdHelper.isCpmAdsValid(bundle.advertises.values(), isFromNetwork)) {
            // accomplish image process
            mLastCompletedAdCache.updateAdvertise(bundle);
            serializeCacheDependsOnConfig(bundle.clone());
            processImageSign(bundle);
            notifyUpdateFinishedOnUi(bundle.advertises);
        } else {
            mFlagImageFailed.set(true);
            notifyUpdateFailedOnUi("IMAGE_DOWNLOAD_ERROR", "fail to fetch ad images");
        }
    }

    /**
     * Starts one download per ad without a bitmap. For example, with three ads and two missing
     * bitmaps, two downloads start and the second completion runs the final check. Clearing the
     * list first means callbacks from an earlier round find nothing to remove and are dropped.
     */
    private void checkAndDownloadImages(final boolean isFromNetwork) {
        final CpmAdvertiseBundle bundle = mMemCache.fetchAdvertise();
        if (bundle == null) {
            return;
        }

        downloadPenddingAds.clear();
        for (CpmAdvertise ad : bundle.advertises.values()) {
            if (ad.bitmap == null) {
                downloadPenddingAds.add(ad);
            }
        }

        // When nothing needs downloading, delivery happens only for isFromNetwork; the retry path
        // then does nothing.
        if (downloadPenddingAds.isEmpty()) {
            if (isFromNetwork) {
                mLastCompletedAdCache.updateAdvertise(bundle);
                notifyUpdateFinishedOnUi(bundle.advertises);
            }
            return;
        }

        for (CpmAdvertise ad : downloadPenddingAds) {
            ZzAdContentDownloader downloader = new ZzAdContentDownloader(mNamespace, ad, mConfig, new ZzAdContentDownloader.DownloadListener() {
                @Override
                public void onAdDownloadCompleted(CpmAdvertise completion, ZzAdContentDownloader.ErrorCode error) {
                    // Failed downloads are removed too, so the final check still runs and judges
                    // the bundle as a whole.
                    if (downloadPenddingAds.remove(completion)) {
                        if (error == ZzAdContentDownloader.ErrorCode.SUCC) {
                            // A successful ad is stored back under its pid, and the bundle is
                            // republished to the memory cache.
                            bundle.advertises.put(completion.pid, completion);
                            mMemCache.updateAdvertise(bundle);
                        }
                        if (downloadPenddingAds.isEmpty()) {
                            PerformMonitor.getScene("cpm_request").Record("finish_ad_image_fetch");
                            checkAndNotifyCallbackOnImageDownloadFinished(bundle, true);
                        }
                    } else {
                        TaoLog.Logd("AlimamaSdk", "data changed, image abandoned ");
                    }
                }
            });
            downloader.fetchZzAdImageContent(false);
        }
    }

    /**
     * Skips bundles that match the locally cached data. For the others it reads "rcsign" from each
     * ad's template JSON and, when both the sign and a bitmap exist, replaces the bitmap with the
     * merged image. Parse errors only skip that ad.
     */
    private void processImageSign(CpmAdvertiseBundle bundle) {
        if (CpmAdHelper.isAdsSameWithLocalCachedData(bundle.advertises)) {
            return;
        }
        Bitmap mergeView;
        for (CpmAdvertise ad : bundle.advertises.values()) {
            if (TextUtils.isEmpty(ad.tmpl)) {
                continue;
            }
            try {
                JSONObject json = JSON.parseObject(ad.tmpl);
                String rcSign = json.getString("rcsign");
                if (!TextUtils.isEmpty(rcSign) && ad.bitmap != null) {
                    mergeView = BannerImageAddSignHelper.mergeFloatView(Global.getApplication(), ad.bitmap, rcSign);
                    if (mergeView != null) {
                        UserTrackLogs.trackAdLog("cpm_image_render", "pid=" + ad.pid, "rcsign=" + rcSign);
                        ad.bitmap = mergeView;
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

}
