/*
 * Process-wide singleton that preloads video data and hands out preconfigured, muted, looping
 * players, cached per Context and per URL. renderZenvelixVideoView looks up or builds a player on
 * a background thread and passes it to an IVideoRender callback on that same thread.
 * addPreVideoViewToCache feeds URL lists to PreDownloadManager. The shared maps are touched only
 * inside the two synchronized methods, the lookup and releaseAllVideo.
 */
package com.taobao.trip.multimedia.fliggyplayer.predownload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.media.MediaAdapteManager;
import com.taobao.taobaoavsdk.cache.PreDownloadManager;
import com.taobao.trip.multimedia.dinamicx.DXVideoViewManager;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixPlayerType;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayer;
import com.taobao.trip.multimedia.utils.PreVideoJsonUtil;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 目的：管理视频的预下载及播放器缓存
 * 1：按视频地址逐个创建并缓存播放器
 * 2：页面销毁时，销毁所有视频
 */
public class PreVideoCacheManager {

    private static final String TAG = "PreVideoCacheManager";
    /**
     * volatile so the double-checked getInstance publishes a fully constructed instance.
     */
    private volatile static PreVideoCacheManager preVideoCacheManager;
    /**
     * Outer keys are weak, so a context's map can be cleared once that Context is otherwise
     * unreachable; inner values are soft, so idle players may be reclaimed under memory pressure
     * and then read as null.
     */
    private Map<Context,Map<String, SoftReference<ZenvelixVideoPlayer>>> mCacheView = new WeakHashMap<>();
    /**
     * Set after the first preload pass, so only the first addPreVideoViewToCache run preloads
     * twice.
     */
    private volatile  boolean hasInit = false;
    /**
     * Threshold above which deleteOverPlayer tries to evict one idle player; in-use players can
     * keep the map above it.
     */
    private static final int MAX_PLAYER_CACHE_COUNT = 6;
    /**
     * Non-null only when DXVideoViewManager.circlePlay was true at construction; otherwise renders
     * go to GlobalExecutorService.
     */
    private ExecutorService mExecutorService;


    public PreVideoCacheManager() {
        // Assigns a static field, so the adapter outlives this instance and is shared by every
        // user of MediaAdapteManager.
        MediaAdapteManager.mConfigAdapter = new ZenvelixConfigAdapter();
        if(DXVideoViewManager.circlePlay){
            // 4 core and 10 maximum threads, extra threads ending after 5 idle seconds, and a
            // queue of 100; with the queue full and all 10 threads busy, submit throws
            // RejectedExecutionException under the default policy.
            mExecutorService =  new ThreadPoolExecutor(4, 10,
                    5, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(100));
        }

    }

    public static PreVideoCacheManager getInstance(){
        if(preVideoCacheManager == null){
            synchronized (PreVideoCacheManager.class){
                if(preVideoCacheManager == null){
                    preVideoCacheManager = new PreVideoCacheManager();
                }
            }
        }
        return preVideoCacheManager;
    }

    /**
     * Reuses a cached player for this URL only if it is still reachable and not in use, then marks
     * it in use. Otherwise a new player takes the cache entry for that URL, and an in-use player
     * stays cached under another key so destroy still reaches it. Synchronized so two
     * threads cannot claim the same player.
     */
    private synchronized ZenvelixVideoPlayer getZenvelixVideoPlayer(Context context,String videoUrl,int width,int height){
        ZenvelixVideoPlayer playerView = null;
        Map<String, SoftReference<ZenvelixVideoPlayer>> mPlayView = mCacheView.get(context);
        if (mPlayView != null) {
            SoftReference<ZenvelixVideoPlayer> videoSoftReference = mPlayView.get(videoUrl);
            if(videoSoftReference != null){
                playerView = videoSoftReference.get();
                if(playerView != null) {
                    if (playerView.isInUse()) {
                        // Example: URL u maps to an in-use player; its reference is filed again
                        // under u#<identity hash>, then the new player built below takes key u, so
                        // releaseAllVideo still finds both.
                        mPlayView.put(videoUrl + "#" + System.identityHashCode(playerView), videoSoftReference);
                        playerView = null;
                    } else {
                        playerView.setInUse(true);
                    }
                }
            }
        }

        if (playerView == null) {
            playerView = creatZenvelixPlayer(context,  width, height, videoUrl, false, true);
            if(mPlayView == null) {
                // A TreeMap keeps keys in sorted string order, which decides what deleteOverPlayer
                // treats as first; it also throws NullPointerException for a null URL key.
                mPlayView = new TreeMap();
                mCacheView.put(context, mPlayView);
            }
            mPlayView.put(videoUrl, new SoftReference<ZenvelixVideoPlayer>(playerView));
            // The player just created is marked in use, so this eviction never removes it.
            deleteOverPlayer(mPlayView);
        }
        return  playerView;
    }

    /**
     * The caller never blocks: lookup, creation and renderCallBack all run on a worker thread, not
     * the calling thread.
     */
    public void renderZenvelixVideoView(final Context context, final String videoUrl, final int width, final int height, final IVideoRender renderCallBack){
        if(mExecutorService != null){
           mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    ZenvelixVideoPlayer zenvelixVideoPlayer =  getZenvelixVideoPlayer(context,videoUrl,width,height);
                    renderCallBack.videoViewRender(zenvelixVideoPlayer);
                }
            });
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ZenvelixVideoPlayer zenvelixVideoPlayer =  getZenvelixVideoPlayer(context,videoUrl,width,height);
                renderCallBack.videoViewRender(zenvelixVideoPlayer);
            }
        });
    }

    public void addPreVideoViewToCache(final Context context, final List<VideoBean> list, final Bundle bundle){
        if(list == null){
            return;
        }
        // On the first run the same JSON is preloaded twice, one second apart; later runs preload
        // once. Errors, including an interrupted sleep, are printed and dropped.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = PreVideoJsonUtil.getPreVideoJson(list);
                    if(!hasInit){
                        PreDownloadManager.preLoad(context, jsonObject); //首次
                        Thread.sleep(1000);
                        hasInit = true;
                    }
                    PreDownloadManager.preLoad(context, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ZenvelixVideoPlayer creatZenvelixPlayer(Context context, int width, int height, String videoUrl, boolean muteIconDisplay, boolean inUsed) {
        // Requires an Activity context; any other Context throws ClassCastException, which ends
        // the worker task before the render callback runs.
        ZenvelixVideoPlayer.Builder builder = new ZenvelixVideoPlayer.Builder((Activity)context);
        builder.setZenvelixPlayerType(ZenvelixPlayerType.ZENVELIX_CENTER);
        builder.setVideoUrl(videoUrl);
        builder.setWidth(width);
        builder.setHeight(height);
        builder.setMuteIconDisplay(muteIconDisplay);
        builder.setNeedScreenButton(false);
        builder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
        builder.hiddenMiniProgressBar(true);
        builder.hiddenGestureView(true);
        builder.hiddenNetworkErrorView(true);
        builder.hiddenLoading(true);
        builder.hiddenPlayErrorView(true);
        builder.setVideoLoop(true);
        builder.hiddenLoading(true);
        builder.setBizCode("zenvelix_dx_video");
        builder.setMute(true);
        builder.setAudioDisable(true);
        final ZenvelixVideoPlayer zenvelixVideoPlayer = builder.create();
        zenvelixVideoPlayer.hideController();
        zenvelixVideoPlayer.hideMiniProgressBar();
        zenvelixVideoPlayer.mute(true);
        zenvelixVideoPlayer.setInUse(inUsed);
        zenvelixVideoPlayer.getView().setBackgroundColor(0);
        zenvelixVideoPlayer.setNeedPlay(false);
        // Worker threads start with no Looper, so the thread gets one before start() and a
        // Looper.myLooper() call there finds it. The null check stops a reused pool thread from
        // preparing a second Looper, which would throw.
        if(Looper.myLooper() == null) {
            if(!DXVideoViewManager.circlePlay){
                Looper.prepare();
            } else {

                // 通过反射将主线程 Looper 设置到当前线程
                try {
                    // Writes the main Looper into the static sThreadLocal for the current thread,
                    // so Looper.myLooper() here returns the main Looper; any reflection failure is
                    // only logged.
                    Field field = Looper.class.getDeclaredField("sThreadLocal");
                    field.setAccessible(true);
                    Object object = field.get(Looper.getMainLooper());
                    if(object instanceof ThreadLocal){
                        ((ThreadLocal) object).set (Looper.getMainLooper());
                    }
                }catch (Throwable e){
                    UniApi.getLogger().e(TAG,e);
                }
            }
        }

        // When mainStart is set, the player is returned unstarted.
        if(!DXVideoViewManager.mainStart){
            zenvelixVideoPlayer.start();
        }
        return zenvelixVideoPlayer;
    }

    public void destroy(Context context) {
        releaseAllVideo(context);
    }

    /**
     * Destroys every reachable player for the context, including in-use ones and those filed under
     * url#hash keys, then forgets the context; players already reclaimed are skipped.
     */
    private synchronized void releaseAllVideo(Context context) {
        Map<String, SoftReference<ZenvelixVideoPlayer>> mPlayView = mCacheView.get(context);
        if (mPlayView != null) {
            Iterator<SoftReference<ZenvelixVideoPlayer>> iterator = mPlayView.values().iterator();
            while(iterator.hasNext()) {
                SoftReference<ZenvelixVideoPlayer> videoViewSoftReference = iterator.next();
                ZenvelixVideoPlayer videoView = videoViewSoftReference.get();
                if(videoView != null) {
                    videoView.destroy();
                }
            }
            mPlayView.clear();
            mCacheView.remove(context);
        }

    }

    private void deleteOverPlayer(Map<String, SoftReference<ZenvelixVideoPlayer>> map){
        if(map == null){
            return;
        }
        // Removes at most one entry per call: the first key in sorted order whose player is still
        // reachable and not in use. Example: with seven entries where the first is in use and the
        // second is idle, the second is destroyed and six remain; if all seven are in use, none is
        // removed.
        if(map.size() > MAX_PLAYER_CACHE_COUNT) {
            Iterator iterator =  map.keySet().iterator();
            String overKey = null;
            while (iterator.hasNext()){
                //删除第一个未在使用的播放器
                String key = (String)iterator.next();
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                SoftReference<ZenvelixVideoPlayer> videoViewSoftReference = map.get(key);
                if(videoViewSoftReference == null){
                    continue;
                }
                ZenvelixVideoPlayer videoView = videoViewSoftReference.get();
                if(videoView != null){
                    if(!videoView.isInUse()){
                        videoView.destroy();
                        overKey = key;
                       break;
                    }
                }
            }
            // Removal waits until after the loop, because removing through the map while iterating
            // its key set would throw ConcurrentModificationException.
            if(!TextUtils.isEmpty(overKey)) {
                map.remove(overKey);
            }
        }
    }
}
