package com.zenvelix.commonui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.zenvelix.commonui.widget.fliggylottie.ZenvelixLottieDowngradeRuler;
import com.taobao.btrip.R;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Frame that wraps a LottieAnimationView, shares loaded compositions through a static cache, and
 * falls back to simpler playback when ZenvelixLottieDowngradeRuler reports a problem.
 */
public class ZenvelixLottieView extends FrameLayout implements ZenvelixLottieDowngradeRuler.OnPlayLottieDowngradeListener{
    private static final String TAG = ZenvelixLottieView.class.getSimpleName();
    /**
     * lottie动画container
     */
    public LottieAnimationView mLottieAnimationView;
    /**
     * lottie资源加载事件监听器
     */
    private OnResourceLoadListener mOnResourceLoadListener;
    /**
     * lottie降级监听
     */
    private ZenvelixLottieDowngradeRuler mLottieDowngradeRuler = new ZenvelixLottieDowngradeRuler();

    public ZenvelixLottieView(Context context) {
        super(context);
        init(null);
    }

    public ZenvelixLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ZenvelixLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The same attributes are passed to the inner view, so Lottie attributes set on this frame
        // in XML apply to the animation.
        mLottieAnimationView = new LottieAnimationView(getContext(), attrs);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mLottieAnimationView, layoutParams);
        // Parse failures reported by Lottie are passed to the downgrade ruler through
        // monitorParseDowngrade.
        mLottieAnimationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                if(mLottieDowngradeRuler != null){
                    mLottieDowngradeRuler.monitorParseDowngrade();
                }
            }
        });
    }

    /**
     * 设置lottie资源加载事件监听器
     * @param onResourceLoadListener lottie资源加载事件监听器
     */
    public void setOnResourceLoadListener(OnResourceLoadListener onResourceLoadListener){
        mOnResourceLoadListener = onResourceLoadListener;
    }

    /**
     * 是否循环播放
     * @param bLoop true：循环，false：不循环
     */
    public void loop(boolean bLoop) {
        mLottieAnimationView.loop(bLoop);
    }

    /**
     * 设置lottie动画播放速度
     * @param speed 播放速度
     */
    public void setSpeed(float speed){
        mLottieAnimationView.setSpeed(speed);
    }

    /**
     * 缩放模式
     * @param scaleType 缩放模式
     */
    public void setScaleType(ImageView.ScaleType scaleType){
        mLottieAnimationView.setScaleType(scaleType);
    }

    /**
     * 播放lottie动画
     */
    public void playAnimation() {
        if(mLottieDowngradeRuler!=null){
            // This view is passed as the listener, so the ruler can apply the downgrade callbacks
            // below; the check runs before playback starts.
            mLottieDowngradeRuler.checkDeviceDowngrade(this);
        }
        mLottieAnimationView.playAnimation();
    }

    /**
     * lottie重复次数降级
     */
    @Override
    public void onPlayDowngradeRepeatCount(){
        if(mLottieAnimationView!=null){
            // Replaces any infinite repeat set through loop(true) with a repeat count of 1.
            mLottieAnimationView.setRepeatCount(1);
        }
    }

    /**
     * lottie渲染模式降级
     */
    @Override
    public void onRenderModeDowngrade(){
        if(mLottieAnimationView!=null){
            // Switches the inner view to Lottie's software renderer.
            mLottieAnimationView.setRenderMode(RenderMode.SOFTWARE);
        }
    }

    /**
     * 暂停播放lottie动画
     */
    public void pauseAnimation() {
        mLottieAnimationView.pauseAnimation();
    }

    /**
     * 取消播放lottie动画
     */
    public void cancelAnimation() {
        mLottieAnimationView.cancelAnimation();
    }

    /**
     * Applies a specific progress position to the composition.
     *
     * @param progress Position 0.0 - 1.0
     */
    public void setProgress(float progress) {
        mLottieAnimationView.setProgress(progress);
    }

    /**
     * 添加lottie动画Animator监听器
     * @param animatorListener lottie动画Animator监听器
     */
    public void addAnimatorListener(Animator.AnimatorListener animatorListener) {
        mLottieAnimationView.addAnimatorListener(animatorListener);
    }

    /**
     * 移除lottie动画Animator监听器
     * @param animatorListener lottie动画Animator监听器
     */
    public void removeAnimatorListener(Animator.AnimatorListener animatorListener) {
        mLottieAnimationView.removeAnimatorListener(animatorListener);
    }

    /**
     * 设置lottie资源文件，包含了assets资源和net资源
     * @param resPath lottie资源文件路径，包含了assets资源和net资源
     * @param needPlay lottie资源文件是加载完毕后否需要立马播放动画
     */
    public void setAnimation(final String resPath, boolean needPlay) {
        // The load is asynchronous; the composition is applied later by ResourceManager, and
        // needPlay decides whether it then starts playing.
        ZenvelixLottieView.ResourceManager.getInstance().setReource(this, resPath, needPlay);
    }

    public void setAnimation(JSONObject animationJson) {
        // Bypasses ResourceManager: nothing is cached and the view tag is not updated, so a path
        // load still pending for this view can later replace this animation.
        mLottieAnimationView.setAnimationFromJson(animationJson.toString());
    }

    /**
     * lottie值block, lottie动画需要播放的状态,绑定了需要播放的状态信息,便于资源文件加载成功后播放动画
     */
    private static class ResItem {
        /**
         * Latest path requested for the owning view; setComposition applies a loaded result only
         * when it matches this value.
         */
        String resPath;
        boolean needPlay;

        private ResItem(String resPath, boolean needPlay) {
            this.resPath = resPath;
            this.needPlay = needPlay;
        }
    }

    /**
     * lottie资源管理器，单例模式实现，统一处理lottie资源的加载
     */
    private static class ResourceManager {
        private static ResourceManager sInstance;
        /**
         * lottie动画资源片段缓存
         */
        private static final Map<String, SoftReference<LottieComposition>> COMPOSITION_REF_CACHE = new HashMap<>();
        /**
         * lottie动画container缓存，记录了lottie动画的对应的container,便于资源文件加载成功后设置对应的lottie动画片段
         */
        private static final Map<String, List<SoftReference<ZenvelixLottieView>>> LOTTIE_VIEW_REF_CACHE = new HashMap<>();
        /**
         * Gates http and https loading in setReource; while false, such paths are reported to the
         * view as invalid.
         */
        private boolean mIsSupportNetRes = false;

        /**
         * 获取lottie资源管理器实例
         * @return 返回lottie资源管理器实例,单例模式
         */
        private static ResourceManager getInstance() {
            if (sInstance == null) {
                sInstance = new ResourceManager();
            }
            return sInstance;
        }

        /**
         * 设置lottie资源文件，包含了assets资源和net资源
         * @param lottieView lottie动画容器
         * @param resPath lottie资源文件路径，包含了assets资源和net资源
         * @param needPlay lottie资源文件是加载完毕后否需要立马播放动画
         */
        private void setReource(ZenvelixLottieView lottieView, String resPath, boolean needPlay) {
            // An empty path is reported only to this view's own listener, and the tag is left
            // unchanged.
            if (TextUtils.isEmpty(resPath)) {
                if (lottieView.mOnResourceLoadListener!=null){
                    lottieView.mOnResourceLoadListener.onError(resPath, "resource path is empty.");
                }
                return;
            }
            // 绑定lottie动画需要播放的状态到TAG中
            if (lottieView.getTag(R.id.lottie_res_tag) == null) {
                // The tag is updated before any lookup, so both a cache hit and any later load are
                // matched against this newest path, and an earlier request still pending for the
                // same view no longer applies to it.
                lottieView.setTag(R.id.lottie_res_tag, new ResItem(resPath, needPlay));
            } else {
                ResItem resItem = (ResItem) lottieView.getTag(R.id.lottie_res_tag);
                resItem.resPath = resPath;
                resItem.needPlay = needPlay;
            }
            // An entry whose soft reference has been cleared falls through to a fresh load, which
            // overwrites the entry.
            if (COMPOSITION_REF_CACHE.containsKey(resPath)) {
                SoftReference<LottieComposition> compositionSoftReference = COMPOSITION_REF_CACHE.get(resPath);
                if (compositionSoftReference.get() != null) {
                    setComposition(lottieView, resPath, compositionSoftReference.get());
                    return;
                }
            }
            /**
             * 建立资源路径与lottie动画container的对应关系，便于资源文件加载成功后设置对应的lottie动画
             */
            List<SoftReference<ZenvelixLottieView>> lottieViewSoftReferenceList;
            if (!LOTTIE_VIEW_REF_CACHE.containsKey(resPath)) {
                lottieViewSoftReferenceList = new ArrayList<>();
                LOTTIE_VIEW_REF_CACHE.put(resPath, lottieViewSoftReferenceList);
            } else {
                lottieViewSoftReferenceList = LOTTIE_VIEW_REF_CACHE.get(resPath);
                if (lottieViewSoftReferenceList == null) {
                    lottieViewSoftReferenceList = new ArrayList<>();
                }
            }
            /**
             * 避免lottie动画container重复加载
             */
            boolean isViewExistsInCache = false;
            // Null and cleared references are skipped rather than removed; the identity check
            // keeps one entry per view per path, so repeated requests for the same path do not
            // notify a view twice.
            for (SoftReference<ZenvelixLottieView> viewRef : lottieViewSoftReferenceList) {
                if (viewRef == null) {
                    continue;
                }
                ZenvelixLottieView view = viewRef.get();
                if (view != null) {
                    if (view == lottieView) {
                        isViewExistsInCache = true;
                        break;
                    }
                }
            }
            if (!isViewExistsInCache) {
                lottieViewSoftReferenceList.add(new SoftReference<>(lottieView));
            }
            /**
             * 根据资源路径类型分别执行本地与网络资源加载
             */
            if (resPath.startsWith("asset://")) {
                // Each cache miss starts a new load even if one for the same path is still
                // running; each finished load notifies every view registered under the path.
                loadAssetFile(resPath);
            } else if (mIsSupportNetRes && (resPath.startsWith("http://") || resPath.startsWith("https://"))) {
                //支持远程资源
                downloadNetFile(resPath);
            } else {
                if (lottieView.mOnResourceLoadListener!=null) {
                    lottieView.mOnResourceLoadListener.onError(resPath, "resource path is invalid.");
                }
            }
        }

        /**
         * 加载assets动画资源
         * @param resPath assets动画资源路径
         */
        private void loadAssetFile(final String resPath) {
            LottieComposition.Factory.fromAssetFileName(StaticContext.context(), resPath.substring("asset://".length()), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    // The cache is filled before views are notified, so a listener that requests
                    // the same path again gets the composition from the cache.
                    COMPOSITION_REF_CACHE.put(resPath, new SoftReference<>(composition));
                    onLoaded(resPath, composition);
                }
            });
        }

        /**
         * 下载网络lottie资源
         * @param url lottie资源远程下载路径
         */
        private void downloadNetFile(final String url) {
            // The file name is the last path segment and the directory is the app's private
            // "lottie" directory, created if needed; so a URL ending in "/x/b.json" is stored as
            // "lottie/b.json", and two URLs with the same last segment share one file.
            String name = url.substring(url.lastIndexOf('/') + 1); // 使用下载网络的名称做为缓存的名称
            String dir = StaticContext.context().getDir("lottie", 0).getAbsolutePath();
            String path = dir + File.separator + name;
            // 本地lottie缓存存在,直接使用
            File lottieCacheFile = new File(path);
            // An existing file is used as is, and only a missing file triggers a download.
            if (lottieCacheFile.exists()) {
                loadLocalFile(url, path);
                return;
            }
            // 下载lottie文件
            Param param = new Param();
            param.bizId = "lottie";
            param.fileStorePath = dir;
            param.network = 7;
            UniApi.getLogger().d(TAG, "download dir:" + param.fileStorePath);

            List<Item> list = new ArrayList<>();
            Item item = new Item(url);
            list.add(item);

            DownloadRequest request = new DownloadRequest();
            request.downloadList = list;
            request.downloadParam = param;

            // Finished downloads are parsed from the path the downloader reports, errors notify
            // every view registered under the URL, and the other callbacks only log.
            Downloader.getInstance().download(request, new DownloadListener() {
                @Override
                public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
                }

                @Override
                public void onDownloadFinish(String url, String path) {
                    UniApi.getLogger().d(TAG, "download onDownloadFinish:url:"+url+",filePath:"+path);
                    loadLocalFile(url, path);
                }

                @Override
                public void onDownloadError(String url, int i, String s) {
                    UniApi.getLogger().d(TAG, "download onDownloadError:url:"+url+",errorCode:"+i+",msg:"+s);
                    onError(url, s);
                }

                @Override
                public void onDownloadProgress(int i) {

                }

                @Override
                public void onDownloadStateChange(String s, boolean b) {
                    UniApi.getLogger().d(TAG, "download onDownloadStateChange:url:"+s+",isDownloading:"+b);
                }

                @Override
                public void onFinish(boolean b) {
                    UniApi.getLogger().d(TAG, "download onFinish:allSuccess:"+b);
                }
            });
        }

        /**
         * 加载本地动画资源
         * @param url lottie网络下载地址
         * @param filePath lottie本地资源文件地址
         */
        private void loadLocalFile(final String url, String filePath) {
            FileInputStream fileInputStream;
            try {
                // A missing file is reported to every view registered under the URL.
                fileInputStream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                onError(url, "file not found.");
                return;
            }
            // The composition is cached under the URL, not the file path, so setReource's lookup
            // by URL finds it.
            LottieComposition.Factory.fromInputStream(fileInputStream, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    COMPOSITION_REF_CACHE.put(url, new SoftReference<>(composition));
                    onLoaded(url, composition);
                }
            });
        }

        /**
         * 根据资源路径获取container列表
         * @param resPath 资源路径
         * @return container列表
         */
        private List<SoftReference<ZenvelixLottieView>> getLottieViewFromCache(String resPath) {
            if (LOTTIE_VIEW_REF_CACHE.containsKey(resPath)) {
                return LOTTIE_VIEW_REF_CACHE.get(resPath);
            }
            return null;
        }

        /**
         * lottie 资源加载完成
         * @param resPath lottie资源路径
         * @param composition lottie动画资源片段
         */
        private void onLoaded(String resPath, LottieComposition composition) {
            // Every live view registered under the path gets onLoaded, even if it has since
            // requested another path; setComposition then applies the composition only to views
            // whose tag still names this path.
            List<SoftReference<ZenvelixLottieView>> refViews = getLottieViewFromCache(resPath);
            if (refViews != null) {
                for (SoftReference<ZenvelixLottieView> viewChild : refViews) {
                    if (viewChild == null) {
                        continue;
                    }
                    ZenvelixLottieView viewChildItem = viewChild.get();
                    if (viewChildItem != null) {
                        if (viewChildItem.mOnResourceLoadListener!=null) {
                            viewChildItem.mOnResourceLoadListener.onLoaded(resPath);
                        }
                        setComposition(viewChildItem, resPath, composition);
                    }
                }
            }
        }

        private void onError(String resPath, String errorMsg) {
            List<SoftReference<ZenvelixLottieView>> refViews = getLottieViewFromCache(resPath);
            if (refViews != null) {
                for (SoftReference<ZenvelixLottieView> viewChild : refViews) {
                    if (viewChild == null) {
                        continue;
                    }
                    ZenvelixLottieView viewChildItem = viewChild.get();
                    if (viewChildItem != null) {
                        if (viewChildItem.mOnResourceLoadListener!=null) {
                            viewChildItem.mOnResourceLoadListener.onError(resPath, errorMsg);
                        }
                    }
                }
            }
        }

        /**
         * Static, and shared by the cache-hit path and onLoaded. A view without a tag is left
         * untouched. Progress is reset to 0 so a reused view starts at the first frame, and with
         * needPlay false it stays on that frame. Playback here calls the inner view directly, so
         * the device check in playAnimation is not run.
         */
        private static void setComposition(ZenvelixLottieView lottieView, String resPath, LottieComposition composition) {
            if (lottieView.getTag(R.id.lottie_res_tag) != null) {
                ResItem resItem = (ResItem) lottieView.getTag(R.id.lottie_res_tag);
                if (TextUtils.isEmpty(resItem.resPath) || !resItem.resPath.equals(resPath)) {
                    return;
                }
                lottieView.mLottieAnimationView.setComposition(composition);
                lottieView.mLottieAnimationView.setProgress(0);
                if (resItem.needPlay) {
                    lottieView.mLottieAnimationView.playAnimation();
                }
            }
        }
    }

    /**
     * lottie资源加载事件监听接口
     */
    public interface OnResourceLoadListener {
        /**
         * lottie资源加载完成回调函数
         * @param sourcePath lottie资源路径
         */
        void onLoaded(String sourcePath);

        /**
         * lottie资源加载失败回调函数
         * @param sourcePath lottie资源路径
         * @param errorMsg 错误消息
         */
        void onError(String sourcePath, String errorMsg);
    }

    /**
     * dispatchDraw异常处理，捕获绘制异常并记录降级数据
     * @param canvas Canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any Throwable from drawing the children is caught and passed to the ruler, so that
        // frame's drawing is dropped instead of propagating the exception.
        try {
            super.dispatchDraw(canvas);
        }catch (Throwable e){
            if(mLottieDowngradeRuler != null){
                mLottieDowngradeRuler.monitorDrawDowngrade();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            // Restore failures, for example a state saved by another view type, are logged as
            // warnings instead of thrown.
            super.onRestoreInstanceState(state);
        }catch (Exception e){
            UniApi.getLogger().w(TAG, e);
        }
    }

}
