/*
 * Manages mixed CPM banner ads for one namespace: it renders ad data handed over by the host
 * through renderCpmView, starts its own refresh requests through updateAdvertises on the ad
 * thread, and reports each ad's outcome to a listener on the main thread. A render puts the bundle
 * into the in-memory cache and creates a CpmView per ad. It then either reuses a bitmap from the
 * disk-loaded cache or builds components from the ad's template, and afterwards downloads any
 * images that are still missing. Each ad whose image is present is validated, optionally signed,
 * shown and reported; once no downloads remain, the whole bundle is validated and, for host-driven
 * renders, written to disk. UpdateStrategy decides whether a refresh is needed from the cached
 * user, the pids, the cache expiry and any request in flight, and most paths dereference mConfig,
 * which only init sets.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.CpmComponentHolder;
import com.taobao.alimama.cpm.ifs.NEW_IfsCommitter;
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
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.btrip.R;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;
import com.taobao.utils.ILoginInfoGetter;
import com.taobao.utils.LoginInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AlimamaMixedCpmAdImpl implements IAlimamaCpmAd {

    /**
     * Seed types passed to seedForHomepage: base tags host-driven renders and refresh tags
     * self-initiated updates, as chosen by getSeedType.
     */
    private static final String SEED_TYPE_BASE = "base";
    private static final String SEED_TYPE_REFRESH = "refresh";

    /**
     * Seed names identify the reported stage: data conversion, image download, the async update
     * request, and the final view render.
     */
    private static final String SEED_NAME_DATA = "dataCheck";
    private static final String SEED_NAME_DOWNLOAD = "imgDownload";
    private static final String SEED_NAME_ASYNC = "asyncReq";
    private static final String SEED_NAME_RENDER = "viewRender";

    /**
     * Set when the post-download bundle check fails; a later updateAdvertises that keeps the cache
     * clears it with compareAndSet and retries the downloads when the config asks for it.
     */
    private AtomicBoolean mFlagImageFailed;

    private Context mContext;

    private String mNamespace;

    /**
     * mMemCache holds the bundle currently rendered; mLocalCacheData holds the bundle read from
     * disk in init and is set to null after the first non-cache render.
     */
    private AdMemCache<CpmAdvertiseBundle> mMemCache;
    private AdMemCache<CpmAdvertiseBundle> mLocalCacheData;

    private AdLocalCache mLocalCache;

    private CpmAdUpdater mUpdater;

    private UpdateStrategy mUpdateStrategy;

    /**
     * Ads whose image download has not completed yet. Each checkAndDownloadImages call clears and
     * refills it, and a download result is accepted only if its ad is still listed. Being a
     * CopyOnWriteArrayList, removals made by download callbacks cannot break an iteration that is
     * in progress.
     */
    private List<CpmAdvertise> downloadPenddingAds = new CopyOnWriteArrayList<>();

    private AlimamaCpmAdConfig mConfig;

    /**
     * The last failure callback posted to the main thread, kept so that the next off-thread
     * failure can ask MainThreadExecutor to abort it before posting its own.
     */
    private Runnable mErrorCallbackRunnable;

    private AlimamaMixedCpmUpdateListener mUpdateListener;

    /**
     * Counts the update requests started since the last renderCpmView; it is reported as count in
     * the async seeds and reset to zero on each host render.
     */
    private AtomicInteger selfUpdateCount = new AtomicInteger(0);

    private AlimamaMixedCpmAdImpl() {

    }

    /**
     * Creates the caches for the namespace; mConfig stays null until init runs. UpdateStrategy is
     * given mMemCache itself, so its decisions read the same bundle that rendering writes.
     */
    public AlimamaMixedCpmAdImpl(Context context, String namespace) {
        mContext = context;
        mNamespace = namespace;
        mMemCache = new AdMemCache<>();
        mLocalCache = new AdLocalCache(namespace);

        mUpdateStrategy = new UpdateStrategy(mMemCache);

        mFlagImageFailed = new AtomicBoolean(false);
    }

    /**
     * No-op; results go to the listener given to setMixedUpdateListener.
     */
    @Override
    public void setAdUpdateListener(AlimamaCpmAdUpdateListener listener) {

    }

    /**
     * Falls back to the default config when given null, then loads the disk cache on a background
     * thread so the caller is not held up by file reads. The loaded bundle becomes mLocalCacheData
     * only when it has an advertises map, and checkLocalCacheBitmap later reads it to reuse
     * bitmaps for matching ads. initPids is not read here.
     */
    @Override
    public void init(AlimamaCpmAdConfig config, String[] initPids) {

        if (config == null) {
            config = AlimamaCpmAdConfig.DEFAULT;
        }
        KeySteps.mark("mixed_cpm_init", SdkUtil.buildUTKvs(
                config.getConfigMap()));
        mConfig = config;

        // Load cache
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KeySteps.mark("mixed_cpm_start_load_cache");
                CpmAdvertiseBundle bundle = mLocalCache.load(mContext);
                if (bundle != null && bundle.advertises != null) {
                    String pids = TextUtils.join(";", bundle.advertises.keySet());
                    KeySteps.mark("mixed_cpm_load_cache_succ", "pid=" + pids);
                    UserTrackLogs.trackAdLog("mixed_cpm_load_cache_succ", "pid=" + pids);

                    mLocalCacheData = new AdMemCache<>();
                    mLocalCacheData.updateAdvertise(bundle);
                }
            }
        });
    }

    /**
     * No-op in this implementation.
     */
    @Override
    public void scheduleForceUpdate(String pidForBuildScene) {
    }

    /**
     * Requests fresh ads for the given pids unless the strategy finds that the cache or an
     * identical request in flight already covers them. A null or empty pid array is ignored.
     */
    @Override
    public void updateAdvertises(final String[] finalPids) {

        if (finalPids == null || finalPids.length <= 0) {
            return;
        }

        // Any other thread re-posts the call to the AdLooper thread and returns at once, so the
        // strategy check and the updater swap below run on the ad thread.
        if (Looper.myLooper() != AdLooper.getLooper()) {
            AdThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TaoLog.Logd("AlimamaSdk", "Transfer update request to ad thread...");
                    AlimamaMixedCpmAdImpl.this.updateAdvertises(finalPids);
                }
            });
            return;
        }

        String nickname = getNicknameForUpdate();
        // A false result means no request. Example: same nick, same pid set, no request in flight,
        // cache 10 s old with a 60000 ms lifetime: getUpdateType returns false, so the current
        // cache stays.
        if (!mUpdateStrategy.getUpdateType(nickname, finalPids)) {
            // When still using cache, check we need retry image failed
            if (mConfig.isNeedRetryImageOnUpdate && mFlagImageFailed.compareAndSet(true, false)) {
                checkAndDownloadImages(false);
            }
            return;
        }

        // Tags this request with scene=mu in the key-step log, the tracking log and the request
        // params.
        HashMap<String,String> ex = new HashMap<>(2);
        ex.put("scene", "mu");
        updateAdvertisesInternal(nickname, finalPids, ex);
    }

    /**
     * The invalidate flag and the scene pid are ignored; this behaves exactly like
     * updateAdvertises(pids).
     */
    @Override
    public void updateAdvertises(String[] pids, boolean isInvalidate, String pidForScene) {
        this.updateAdvertises(pids);
    }

    /**
     * First detaches the listener from any previous updater and cancels it, so its late result
     * cannot reach the new listener or reset the strategy. It then starts a new request and
     * records it in the strategy, so duplicates are suppressed until onFinishRequest runs.
     */
    private void updateAdvertisesInternal(String nickname, String[] pids, Map<String, String> ex) {

        CpmAdUpdater previousUpdater = mUpdater;
        if (previousUpdater != null) {
            previousUpdater.setUpdateListener(null);
            previousUpdater.cancel();
        }

        KeySteps.mark("mixed_cpm_req_update", "nick=" + nickname, "pids=" + TextUtils.join(";", pids),
                SdkUtil.buildUTKvs(ex));
        UserTrackLogs.trackAdLog("mixed_cpm_req_update", "nick=" + nickname,
                "pids=" + TextUtils.join(";", pids), SdkUtil.buildUTKvs(ex));

        // Counts this self-initiated request; renderCpmView resets the count.
        selfUpdateCount.getAndAdd(1);
        mUpdater = new CpmAdUpdater((Application) mContext.getApplicationContext(),
                mNamespace, mConfig.bizId);
        mUpdater.setIsAllowEmptyAd(mConfig.isAllowEmptyAd);
        // Each request gets a fresh listener, which captures its own start time and the cached
        // bundle at the moment the request begins.
        mUpdater.setUpdateListener(new AdDataUpdateListener());
        mUpdater.startRequest(new CpmAdUpdater.RequestParams(nickname, pids, ex));
        // Recorded after the request starts; getUpdateType and isAdvertisesUpdating compare
        // against these values.
        mUpdateStrategy.onStartRequest(nickname, pids);
    }

    /**
     * True while a request is recorded in the strategy or any image download is still pending.
     */
    @Override
    public boolean isAdvertisesUpdating() {
        boolean isReqUpdating = mUpdateStrategy.mUpdatingNickname != null
                && mUpdateStrategy.mUpdatePids != null;
        boolean isDownloading = !downloadPenddingAds.isEmpty();
        return isReqUpdating || isDownloading;
    }

    @Override
    public AlimamaCpmAdConfig getConfig() {
        return mConfig;
    }

    @Override
    public Map<String, CpmAdvertise> getAdvertises() {
        // Returns null when nothing has been rendered yet, otherwise the advertises map of the
        // cached bundle.
        return mMemCache.fetchAdvertise() == null ? null : mMemCache.fetchAdvertise().advertises;
    }

    /**
     * Handles only the ad_frame_appear event. With no pids, every cached ad has its components
     * attached; otherwise the listed pids are skipped and only the others are handled. Example:
     * cache {A, B, C} and pids [B] calls showComponent for A and C.
     */
    @Override
    public void dispatchAdEvents(String eventName, String[] pids, Map<String, String> args) {

        if (!"ad_frame_appear".equals(eventName)) {
            return;
        }

        CpmAdvertiseBundle cacheData = mMemCache.fetchAdvertise();

        if (cacheData == null || cacheData.advertises == null) {
            return;
        }

        Map<String, CpmAdvertise> useableCachedMap = cacheData.advertises;
        if (pids == null || pids.length == 0) {
            for (CpmAdvertise advertise : useableCachedMap.values()) {
                // false means the image is not set again; only the component holder stored on the
                // view is attached.
                showComponent(advertise, false);
            }
        } else {
            List<String> pidsToFilter = Arrays.asList(pids);
            for (String pid : useableCachedMap.keySet()) {
                if (pidsToFilter.contains(pid)) {
                    continue;
                }
                CpmAdvertise advertise = useableCachedMap.get(pid);
                showComponent(advertise, false);
            }
        }

        // The broadcast is sent even if no ad was handled; its pids extra is "" for null pids,
        // otherwise Arrays.toString output such as "[A, B]".
        Intent intent = new Intent();
        intent.setAction("action_banner_pager_selected");
        intent.putExtra("pids", pids == null ? "" : Arrays.toString(pids));
        TaoLog.Logd("CpmVideoView", pids != null ? Arrays.toString(pids) : "");
        mContext.sendBroadcast(intent);
    }

    /**
     * Entry point for host-supplied data. It resets selfUpdateCount, reports a failed data seed
     * and returns on null or empty input, and otherwise converts the data and renders it as a base
     * update, never a self update.
     */
    @Override
    public void renderCpmView(List<JSONObject> data, boolean isCache) {
        /**
         * Only call once when render each time.
         */
        selfUpdateCount.set(0);
        if (data == null || data.size() == 0) {
            KeySteps.mark("mixed_home_data_null");
            UserTrackLogs.trackAdLog("mixed_home_data_null");
            seedForHomepage(SEED_NAME_DATA, 0, getSeedType(false), null, null, null);
            return;
        }
        CpmAdvertiseBundle bundle = convertCpmData(data);
        // Conversion failed; convertCpmData has already logged and seeded the failure.
        if (bundle == null) {
            return;
        }

        String pids = TextUtils.join(";", bundle.advertises.keySet());
        KeySteps.mark("mixed_cpm_render_data", "pid=" + pids, "isCache=" + isCache);
        UserTrackLogs.trackAdLog("mixed_cpm_render_data", "pid=" + pids,"isCache=" + isCache);
        renderCpmViewInternal(bundle, isCache, false);
    }

    /**
     * Replaces the in-memory bundle, then gives every ad a new CpmView. Cache renders try to reuse
     * a disk-cache bitmap and build no component holder; fresh renders build the holder from the
     * template instead. Images are then downloaded for ads still lacking a bitmap, when the config
     * asks for downloads. After a non-cache render the disk data is set to null, so later cache
     * renders find nothing to reuse.
     */
    private void renderCpmViewInternal(CpmAdvertiseBundle bundle, boolean isCache, boolean isFromSelfUpdate) {

        mMemCache.updateAdvertise(bundle);
        // Measures only the view setup loop, in milliseconds, and logs it as rt.
        long startInitCpmViewRt = SystemClock.uptimeMillis();
        for (CpmAdvertise advertise : bundle.advertises.values()) {
            initCpmViewGroup(advertise);
            if (isCache) {
                checkLocalCacheBitmap(advertise);
            } else {
                initCreativeCpm(advertise);
            }
        }
        long endInitCpmViewRt = SystemClock.uptimeMillis() - startInitCpmViewRt;
        UserTrackLogs.trackAdLog("mixed_cpm_muti_thread_analysis", "rt=" + endInitCpmViewRt);

        if (isCache) {
            CpmAdHelper.recordLocalCacheAdvertises(bundle);
        }

        // isFromSelfUpdate is passed through so that the later seeds and callbacks are tagged as
        // refresh or base.
        if (mConfig.isNeedDownloadImage && !bundle.advertises.isEmpty()) {
            checkAndDownloadImages(isFromSelfUpdate);
        }

        // Refresh data, set local cache data to null
        if (!isCache && mLocalCacheData != null) {
            mLocalCacheData = null;
        }
    }

    @Override
    public void setMixedUpdateListener(AlimamaMixedCpmUpdateListener updateListener) {
        mUpdateListener = updateListener;
    }

    /**
     * Sets the scale type of each ImageView: CENTER_CROP when the crop bucket is on, otherwise
     * FIT_XY with heightPx logged. Views that are not ImageViews are left alone, and the size is
     * not applied to any view.
     */
    @Override
    public void updateContainerView(List<View> targetViews, int widthPx, int heightPx, Map<String, String> logParams, String controlBucket) {

        if (targetViews == null || targetViews.size() <= 0) {
            return;
        }

        for (View view : targetViews) {
            if (view instanceof ImageView) {
                if (BucketTools.isCpmCropBitmap()) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    KeySteps.mark("new_cpm_banner_update_height", "height=" + heightPx);
                    UserTrackLogs.trackAdLog("new_cpm_banner_update_height", "height=" + heightPx);
                }
            }
        }
    }

    /**
     * Reuses the disk-cached bitmap when the cached ad stored under the same pid equals the new
     * ad. It returns without change when there is no disk data, no ad for that pid, no bitmap, or
     * the ads are not equal.
     */
    private void checkLocalCacheBitmap(CpmAdvertise advertise) {

        if (advertise == null || mLocalCacheData == null) {
            return;
        }

        CpmAdvertiseBundle bundle = mLocalCacheData.fetchAdvertise();
        if (bundle == null || bundle.advertises == null) {
            return;
        }
        String pid = advertise.pid;
        CpmAdvertise cacheAd = bundle.advertises.get(pid);
        if (cacheAd == null || cacheAd.bitmap == null) {
            return;
        }

        if (cacheAd.equals(advertise)) {
            // Bitmap.copy with false creates a separate immutable bitmap in the same config, so
            // the new ad does not share the cached bitmap object.
            Bitmap copy = cacheAd.bitmap.copy(cacheAd.bitmap.getConfig(), false);
            advertise.bitmap = copy;
            KeySteps.mark("mixed_cpm_use_cache_bitmap", "pid=" + advertise.pid);
            UserTrackLogs.trackAdLog("mixed_cpm_use_cache_bitmap", "pid=" + advertise.pid);
        }
    }

    /**
     * Needs a template whose comInfo field is not empty. It builds a CpmComponentHolder bound to
     * the ad's cpmView, so initCpmViewGroup must run first. The holder's gif, no-cache and type
     * results are copied onto the ad, and the holder is stored in the view tag, where
     * showComponent later finds it and attaches the components.
     */
    private void initCreativeCpm(CpmAdvertise advertise) {

        JSONObject tmpl = JSONObject.parseObject(advertise.tmpl);
        if (tmpl == null || TextUtils.isEmpty(tmpl.getString("comInfo"))) {
            return;
        }
        JSONArray comInfo = tmpl.getJSONArray("comInfo");
        TaoLog.Logd("mixed_cpm_component", advertise.pid + "cpm starts component render");
        // Use CpmComponentHolder to render data
        CpmComponentHolder holder = new CpmComponentHolder(mContext, mConfig, mNamespace, advertise.cpmView, advertise.pid);
        holder.setIfsUrl(advertise.ifs);
        holder.parseComponentsData(comInfo);

        advertise.isGifAd = holder.isGif();
        advertise.notCacheComponent = holder.noNeedCache();
        advertise.componentTypes = holder.getAdTypes();
        // 使用viewtag为cpmView保存holder
        advertise.cpmView.setTag(R.id.cpm_view_render_holder, holder);
    }

    /**
     * Rebuilds the pending list from the current in-memory bundle. Ads that already have a bitmap
     * are validated and reported at once, and every other ad gets its own downloader. Each
     * callback acts only if its ad was still pending. On success the ad is put back into the
     * bundle captured here and the in-memory cache is updated; on failure the failure is reported.
     * When the last pending ad finishes, checkAndSaveData runs on the captured bundle.
     */
    private void checkAndDownloadImages(final boolean isFromSelfUpdate) {
        final CpmAdvertiseBundle adBundle = mMemCache.fetchAdvertise();
        if (adBundle == null) {
            return;
        }
        // Clearing the list here is what makes callbacks from a previous download round fail the
        // remove check below.
        downloadPenddingAds.clear();
        for (CpmAdvertise advertise : adBundle.advertises.values()) {
            if (advertise.bitmap == null) {
                downloadPenddingAds.add(advertise);
            } else {
                // Render the local cache data first
                checkAndNotifyCallback(advertise, isFromSelfUpdate);
            }
        }
        if (downloadPenddingAds.isEmpty()) {
            return;
        }
        for (CpmAdvertise advertise : downloadPenddingAds) {
            final long startImgDownloadRt = SystemClock.uptimeMillis();
            ZzAdContentDownloader downloader = new ZzAdContentDownloader(mNamespace,
                    advertise, mConfig, new ZzAdContentDownloader.DownloadListener() {
                @Override
                public void onAdDownloadCompleted(CpmAdvertise ad, ZzAdContentDownloader.ErrorCode errorCode) {
                    // remove returns false if a newer round has cleared the list or this ad was
                    // already handled, so a stale or repeated result is ignored.
                    if (downloadPenddingAds.remove(ad)) {
                        Map<String, Object> args = new HashMap<>();
                        long imgDownloadRt = SystemClock.uptimeMillis() - startImgDownloadRt;
                        args.put("rt", "" + imgDownloadRt);
                        String seedType = getSeedType(isFromSelfUpdate);
                        if (errorCode == ZzAdContentDownloader.ErrorCode.SUCC) {
                            // Writes into the bundle captured when the round started, which may
                            // differ from the one now in mMemCache; the mismatch is only logged,
                            // and the captured bundle is then passed to mMemCache.updateAdvertise.
                            adBundle.advertises.put(ad.pid, ad);

                            // Update data cache
                            if (mMemCache.fetchAdvertise() != adBundle) {
                                UserTrackLogs.trackAdLog("mixed_cpm_muti_thread_analysis", "scene=download_img"
                                        + ",pid=" + ad.pid);
                            }
                            mMemCache.updateAdvertise(adBundle);
                            seedForHomepage(SEED_NAME_DOWNLOAD, 1, seedType, ad.pid, ad.ifs, args);
                            checkAndNotifyCallback(ad, isFromSelfUpdate);
                        } else {
                            seedForHomepage(SEED_NAME_DOWNLOAD, 0, seedType, ad.pid, ad.ifs, args);
                            notifyUpdateFailedOnUi(ad.pid, ad.ifs, errorCode.name(), "mixed_cpm_image_download_fail", isFromSelfUpdate);
                        }
                        // After all data downloaded
                        if (downloadPenddingAds.isEmpty()) {
                            checkAndSaveData(adBundle, isFromSelfUpdate);
                        }
                    } else {
                        // The pending list changed during download, so the image is dropped
                        TaoLog.Logd("AlimamaSdk", "data changed, image abandoned ");
                    }
                }
            });

            // The gif flag comes from the component holder, so the downloader can fetch animated
            // content for gif ads.
            downloader.fetchZzAdImageContent(advertise.isGifAd);
        }
    }

    /**
     * An ad that passes CpmAdHelper's check with image checking on gets a sign overlay and a
     * finished callback; any other ad gets a failure with code cpm_check_invalid.
     */
    private void checkAndNotifyCallback(CpmAdvertise advertise, final boolean isFromSelfUpdate) {
        // Image data check
        if (CpmAdHelper.isCpmAdValid(advertise, true)) {
            processImageSign(advertise);
            notifyUpdateFinishedOnUi(advertise, isFromSelfUpdate);
        } else {
            notifyUpdateFailedOnUi(advertise.pid, advertise.ifs, "cpm_check_invalid", "mixed_cpm_data_invalid", isFromSelfUpdate);
        }
    }

    /**
     * Validates the whole bundle once downloads are done. On failure it sets mFlagImageFailed, so
     * the next update that keeps the cache can retry the downloads, and nothing is saved.
     */
    private void checkAndSaveData(CpmAdvertiseBundle newBundle, boolean isFromSelfUpdate) {
        // Data check
        if (!CpmAdHelper.isCpmAdsValid(newBundle.advertises.values(), true)) {
            mFlagImageFailed.set(true);
            return;
        }

        // Save data at last
        if (!isFromSelfUpdate) {
            // Only host-driven renders reach the disk; self updates are kept in memory only. A
            // clone is written on the background thread, not the live bundle object.
            serializeCacheDependsOnConfig(newBundle.clone());
        }
    }

    /**
     * On the main thread, attaches the image and components, logs the view kind and whether the ad
     * matches the disk cache, then seeds a render success and calls the listener.
     */
    private void notifyUpdateFinishedOnUi(final CpmAdvertise advertise, final boolean isFromSelfUpdate) {

        // Off the main thread, the call is re-posted to it. Each ad gets its own posted callback,
        // so when several downloads finish in a burst every one of them runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Runnable finishCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyUpdateFinishedOnUi(advertise, isFromSelfUpdate);
                }
            };
            MainThreadExecutor.execute(finishCallbackRunnable);
            return;
        }

        /**
         * Corresponding component render entry
         */
        showComponent(advertise, true);

        UserTrackLogs.trackAdLog("mixed_cpm_view_type", "pid=" + advertise.pid,
                "isBitmap=" + (advertise.bitmap == null ? 0 : 1),  "isGif=" + (advertise.isGifAd ? 1 : 0),
                "isView=" + (advertise.cpmView == null ? 0 : 1));
        // is_cache is 1 when CpmAdHelper reports that the ad matches the locally cached data.
        int isCache = CpmAdHelper.isAdsSameWithLocalCachedData(advertise) ? 1 : 0;
        KeySteps.mark("mixed_callback_with_ad_data", "namespace=" + mNamespace, "is_cache=" + isCache, "pid=" + advertise.pid);
        UserTrackLogs.trackAdLog("mixed_callback_with_ad_data", "namespace=" + mNamespace, "is_cache=" + isCache
                , "pid=" + advertise.pid);
        // The render seed is sent only when a listener is set, together with the callback.
        if (mUpdateListener != null) {
            String seedType = getSeedType(isFromSelfUpdate);
            seedForHomepage(SEED_NAME_RENDER, 1, seedType, advertise.pid, advertise.ifs, null);
            mUpdateListener.onUpdateFinished(advertise, isFromSelfUpdate);
        }
    }

    /**
     * Unlike the finished path, only one failure runnable is tracked. Each off-thread call asks
     * MainThreadExecutor to abort the previously posted runnable, then posts its own and keeps it
     * in mErrorCallbackRunnable.
     */
    private void notifyUpdateFailedOnUi(final String pid, final String ifs, final String errorCode, final String errorMsg, final boolean isFromSelfUpdate) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.abortExecuting(mErrorCallbackRunnable);
            mErrorCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    AlimamaMixedCpmAdImpl.this.notifyUpdateFailedOnUi(pid, ifs, errorCode, errorMsg, isFromSelfUpdate);
                }
            };
            MainThreadExecutor.execute(mErrorCallbackRunnable);
            return;
        }
        // The key step is logged even without a listener, while the seed and callback need one.
        // The pid argument is logged with a leading comma.
        KeySteps.mark("mixed_callback_with_error", "namespace=" + mNamespace, "error_code=" + errorCode,
                "error_msg=" + errorMsg, ",pid=" + pid);
        if (mUpdateListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("msg", errorMsg);
            String seedType = getSeedType(isFromSelfUpdate);
            seedForHomepage(SEED_NAME_RENDER, 0, seedType, pid, ifs, map);
            mUpdateListener.onUpdateFailed(pid, errorCode, errorMsg, isFromSelfUpdate);
        }
    }

    /**
     * 调用内部组件的展示效果
     */
    private void showComponent(CpmAdvertise advertise, boolean isRenderImage) {
        // Does nothing unless the ad has a view and either a bitmap or an animated drawable. With
        // isRenderImage the gif takes priority over the bitmap. In both cases the holder stored in
        // the view tag is attached, so an ad without an image never gets its components attached
        // here.
        if (advertise != null
                && advertise.cpmView != null
                && (advertise.bitmap != null || advertise.animatedDrawable != null)) {
            // Render bitmap
            if (isRenderImage) {
                if (advertise.animatedDrawable != null) {
                    KeySteps.mark("mixed_cpm_render_gif", "pid=" + advertise.pid);
                    advertise.cpmView.updateAdGif(advertise.animatedDrawable);
                } else if (advertise.bitmap != null) {
                    advertise.cpmView.updateAdBitmap(advertise.bitmap);
                }
            }
            TaoLog.Logd("mixed_cpm_component", "cpm render main bitmap success");
            Object renderHolder = advertise.cpmView.getTag(R.id.cpm_view_render_holder);
            if (renderHolder instanceof CpmComponentHolder) {
                ((CpmComponentHolder) renderHolder).addViewToParent();
            }
        }
    }

    /**
     * Writes only when isNeedSerializeCache is set, on a background thread; isNeedSerializeImage
     * decides whether images are written too.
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
     * Builds a bundle tagged with the current nick and timestamp, keyed by pid, so a later entry
     * replaces an earlier one with the same pid. The bundle's lifetime is the smallest cachetime
     * among the ads, converted from seconds to ms. Example: cachetimes 300 and 120 give 120000 ms.
     * Any exception while parsing is logged, seeded as a failure, and gives null.
     */
    private CpmAdvertiseBundle convertCpmData(List<JSONObject> data) {

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", data);

        try {
            CpmAdvertiseBundle bundle = new CpmAdvertiseBundle();
            bundle.userNick = getNicknameForUpdate();
            bundle.advertises = new HashMap<>(data.size());
            bundle.timeStamp = System.currentTimeMillis();
            long cacheSeconds = Long.MAX_VALUE;
            for (JSONObject jsonObject : data) {
                CpmAdvertise advertise = CpmAdvertise.from(jsonObject);
                bundle.advertises.put(advertise.pid, advertise);
                if (advertise.cachetime < cacheSeconds) {
                    cacheSeconds = advertise.cachetime;
                }
            }

            // With no ads the minimum stays Long.MAX_VALUE, which would overflow once multiplied;
            // it becomes 0 instead, so the cache counts as expired once any time has passed.
            bundle.cacheTimeInMillis = cacheSeconds == Long.MAX_VALUE ? 0 : 1000 * cacheSeconds;

            seedForHomepage(SEED_NAME_DATA, 1, getSeedType(false), null, null, dataMap);

            return bundle;
        } catch (Exception ex) {
            KeySteps.mark("mixed_home_data_convert_fail", "error_msg=" + ex.getMessage());
            UserTrackLogs.trackAdLog("mixed_home_data_convert_fail", "error_msg=" + ex.getMessage());
            seedForHomepage(SEED_NAME_DATA, 0, getSeedType(false), null, null, dataMap);
        }

        return null;
    }

    /**
     * Skips ads that match the local cache. Otherwise it reads rcsign from the template and, when
     * it is present and a bitmap exists, replaces the bitmap with the merged result when that
     * result is not null. A parse exception is swallowed and leaves the bitmap unchanged.
     */
    private void processImageSign(CpmAdvertise advertise) {

        if (CpmAdHelper.isAdsSameWithLocalCachedData(advertise)) {
            return;
        }

        if (!TextUtils.isEmpty(advertise.tmpl)) {
            try {
                JSONObject jsonObject = JSON.parseObject(advertise.tmpl);
                String rcsign = jsonObject.getString("rcsign");
                if (!TextUtils.isEmpty(rcsign) && advertise.bitmap != null) {
                    Bitmap bitmap = BannerImageAddSignHelper.mergeFloatView(Global.getApplication(), advertise.bitmap, rcsign);
                    if (bitmap != null) {
                        UserTrackLogs.trackAdLog("cpm_image_render", "pid=" + advertise.pid, "rcsign=" + rcsign);
                        advertise.bitmap = bitmap;
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Uses the config's getter first and LoginManager's as the fallback. It returns "" when there
     * is no getter, no login info, or a null nickname, so the result is never null.
     */
    private String getNicknameForUpdate() {
        ILoginInfoGetter getter = mConfig.loginInfoGetter;
        if (getter == null) {
            getter = LoginManager.getLoginInfoGetter();
        }

        String nickname = "";
        LoginInfo loginInfo = getter != null ? getter.getLastLoginUserInfo() : null;
        if (loginInfo != null) {
            nickname = loginInfo.nickname;
        }
        return nickname == null ? "" : nickname;
    }

    /**
     * 初始化cpmView, 覆盖图像点击的跳转
     */
    private void initCpmViewGroup(final CpmAdvertise ad) {
        // A new view is created on every render, replacing the ad's previous one. A click
        // navigates through the config's urlNavService with namespace, pid and clickUrl. An empty
        // clickUrl is logged but navigation is still attempted, and a missing service is only
        // logged.
        ad.cpmView = new CpmView(mContext);
        ad.cpmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfig.urlNavService != null) {
                    if (TextUtils.isEmpty(ad.clickUrl)) {
                        UserTrackLogs.trackAdLog("mixed_container_click_error", "pid=" + ad.pid,
                                "ifs_url=" + ad.ifs, "image_url=" + ad.imageUrl);
                    }
                    // Both hashes go only into the click logs.
                    String eUrlMD5Hash = ComponentUtils.getEUrlHashByClickUrl(ad.clickUrl);
                    String ifsMD5Hash = NEW_IfsCommitter.hashRequest(ad.ifs);
                    UserTrackLogs.trackAdLog("mixed_cpm_click_url_callback", "namespace=" + mNamespace
                            + ",pid=" + ad.pid + ",types=" + ad.componentTypes
                            + ",hash_eurl=" + eUrlMD5Hash + ",ifs_hash=" + ifsMD5Hash);
                    KeySteps.mark("mixed_cpm_new_click_event", "namespace=" + mNamespace
                            + ",pid=" + ad.pid + ",click_url=" + ad.clickUrl + ",types=" + ad.componentTypes
                            + ",hash_eurl=" + eUrlMD5Hash + ",ifs_hash=" + ifsMD5Hash);
                    mConfig.urlNavService.navTo(mNamespace, ad.pid, ad.clickUrl, new Bundle());
                } else {
                    UserTrackLogs.trackAdLog("mixed_container_click_error", "url_nav_service_is_null");
                }
            }
        });
    }

    /**
     * No-op when the config or its seed service is missing.
     */
    private void seedForHomepage(String seedName, int code, String seedType, String pid, String ifs, Map<String, Object> args) {
        if (mConfig != null && mConfig.mixedCpmSeedService != null) {
            mConfig.mixedCpmSeedService.seed(seedName, code, seedType, pid, ifs, args);
        }
    }

    private String getSeedType(boolean isSelfUpdate) {
        return isSelfUpdate ? SEED_TYPE_REFRESH : SEED_TYPE_BASE;
    }

    /**
     * Bound to one request; it captures the start time for rt and the cached bundle at request
     * start for the check in onUpdateSucc.
     */
    private class AdDataUpdateListener implements CpmAdUpdater.UpdateListener {

        private long startTime;
        private CpmAdvertiseBundle cacheBeforeReq;

        AdDataUpdateListener() {
            startTime = SystemClock.uptimeMillis();
            cacheBeforeReq = mMemCache.fetchAdvertise();
        }

        @Override
        public void onUpdateSucc(CpmAdvertiseBundle bundle, boolean isFromCache) {
            Map<String, Object> args = new HashMap<>();
            args.put("rt", SystemClock.uptimeMillis() - startTime);
            args.put("count", selfUpdateCount.get());
            seedForHomepage(SEED_NAME_ASYNC, 1, getSeedType(true), null, null, args);
            seedForHomepage(SEED_NAME_DATA, 1, getSeedType(true), null, null, args);
            mUpdateStrategy.onFinishRequest();
            mUpdater = null;

            // Double Check
            if (cacheBeforeReq != mMemCache.fetchAdvertise()) {
                UserTrackLogs.trackAdLog("mixed_cpm_muti_thread_analysis", "scene=request_success");
            }

            // Update local cpm state
            renderCpmViewInternal(bundle, false, true);
        }

        @Override
        public void onUpdateFail(String errorCode, String pid) {
            Map<String, Object> args = new HashMap<>();
            args.put("rt", SystemClock.uptimeMillis() - startTime);
            args.put("count", selfUpdateCount.get());

            args.put("msg", errorCode);
            seedForHomepage(SEED_NAME_ASYNC, 0, getSeedType(true), null, null, args);
            mUpdateStrategy.onFinishRequest();
            mUpdater = null;
        }
    }

    /**
     * Decides whether a refresh is needed, tracking at most one request in flight by its nickname
     * and pids.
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
         * Returns true when a request should be sent. With a request in flight, true only if the
         * new one differs by nick or by pid set, order ignored. Otherwise true when the cache is
         * for another user or pid set, or has expired. Example: cache for nick a with pids {1,2},
         * nothing in flight, 5 s old with a 60000 ms lifetime gives false; pids {1,3} give true.
         */
        boolean getUpdateType(String newUserNick, String[] newPids) {
            boolean hasCache = isSameUserWithCache(newUserNick) && isSamePidsWithCache(newPids);
            boolean isRepeatedRequest = mUpdatingNickname != null && mUpdatePids != null;

            boolean isSameRequest = TextUtils.equals(newUserNick, mUpdatingNickname)
                    && ArrayUtils.isTheSameIgnoreOrder(newPids, mUpdatePids);
            boolean isReachedExpireTime = hasCache ? isCachetimeExpired() : true;

            return isRepeatedRequest ? !isSameRequest : isReachedExpireTime;
        }

        private boolean isSameUserWithCache(String userNick) {
            return mCache.fetchAdvertise() != null
                    && TextUtils.equals(mCache.fetchAdvertise().userNick, userNick);
        }

        /**
         * Compares the pid sets ignoring order; false when there is no cached bundle or pids is
         * null.
         */
        private boolean isSamePidsWithCache(String[] pids) {
            if (mCache.fetchAdvertise() == null || pids == null) {
                return false;
            }
            Map<String, CpmAdvertise> advertiseMap = mCache.fetchAdvertise().advertises;
            String[] cachedPids = new String[advertiseMap.size()];
            advertiseMap.keySet().toArray(cachedPids);
            return ArrayUtils.isTheSameIgnoreOrder(cachedPids, pids);
        }

        /**
         * Expired when there is no bundle, when the clock went backward (negative delta), or when
         * the age exceeds the lifetime. Example: timestamp 1000, now 62000 and lifetime 60000 give
         * delta 61000, so the cache has expired.
         */
        private boolean isCachetimeExpired() {
            CpmAdvertiseBundle previousAdBundle = mCache.fetchAdvertise();
            if (previousAdBundle == null) {
                return true;
            }
            long delta = System.currentTimeMillis() - previousAdBundle.timeStamp;
            if (delta < 0 || delta > previousAdBundle.cacheTimeInMillis) {
                return true;
            }
            return false;
        }
    }
}
