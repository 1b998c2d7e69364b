/*
 * Hosts a Lottie animation view inside a frame and loads its animation by path through one shared
 * resource manager. setAnimation records the requested path on the view as a tag. A live
 * soft-referenced composition cached for that path is applied at once. Otherwise the view is
 * registered under the path and an asset load (or, when enabled, a download) starts. On completion
 * every reachable registered view is notified, but it gets the composition only if its tag still
 * names that path. The caches are static, keyed by the path string and shared by all instances.
 */
package mivevan.android.uikit.lottieview;

import android.animation.Animator;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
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

public class ZenvelixLottieView extends FrameLayout {
    private static final String TAG = ZenvelixLottieView.class.getSimpleName();
    /**
     * Inner view that does the drawing, created in init; the public playback methods below just
     * forward to it.
     */
    private LottieAnimationView mLottieAnimationView;
    /**
     * Optional; every callback site checks it for null, so leaving it unset only drops the load
     * and error notices.
     */
    private OnResourceLoadListener mOnResourceLoadListener;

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

    /**
     * The same attrs go to the inner view, so Lottie XML attributes set on this layout reach it;
     * it is added to fill the frame in both directions.
     */
    private void init(AttributeSet attrs) {
        mLottieAnimationView = new LottieAnimationView(getContext(), attrs);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mLottieAnimationView, lp);
    }

    public void setOnResourceLoadListener(OnResourceLoadListener resourceLoadListener) {
        this.mOnResourceLoadListener = resourceLoadListener;
    }

    public void loop(boolean loop) {
        mLottieAnimationView.loop(loop);
    }

    public void playAnimation() {
        mLottieAnimationView.playAnimation();
    }

    public void pauseAnimation() {
        mLottieAnimationView.pauseAnimation();
    }

    public void cancelAnimation() {
        mLottieAnimationView.cancelAnimation();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mLottieAnimationView.addAnimatorListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        mLottieAnimationView.removeAnimatorListener(listener);
    }

    public void setAnimation(String resPath, boolean needPlay) {
        ResourceManager.getInstance().setReource(this, resPath, needPlay);
    }

    /**
     * Any Exception from restoring state is logged as a warning and dropped rather than thrown.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Callbacks receive the path exactly as passed to setAnimation; onLoaded fires before the
     * composition is applied.
     */
    public interface OnResourceLoadListener {
        void onLoaded(String resPath);
        void onError(String resPath, String errorInfo);
    }

    private static class ResourceManager {
        /**
         * Soft values let the garbage collector reclaim compositions under memory pressure. A
         * cleared entry stays in the map, and the next request for that path reloads it.
         */
        private static final Map<String, SoftReference<LottieComposition>> COMPOSITION_REF_CACHE = new HashMap<>();
        /**
         * Views registered for each path; soft references mean this map alone does not keep a view
         * alive.
         */
        private static final Map<String, List<SoftReference<ZenvelixLottieView>>> LOTTIE_VIEW_REF_CACHE = new HashMap<>();
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private static ResourceManager sInstance;
        /**
         * Gates the http/https branch of setReource; while false, such paths get "resource path is
         * invalid." on the calling view.
         */
        private boolean mIsSupportNetRes = false;

        private static ResourceManager getInstance() {
            if (sInstance == null) {
                sInstance = new ResourceManager();
            }
            return sInstance;
        }

        private void setReource(ZenvelixLottieView lottieView, String resPath, boolean needPlay) {
            // An empty or null path is reported only to the calling view; the tag and caches are
            // left untouched.
            if (TextUtils.isEmpty(resPath)) {
                if (lottieView.mOnResourceLoadListener != null) {
                    lottieView.mOnResourceLoadListener.onError(resPath, "resource path is empty.");
                }
                return;
            }

            // The tag is updated in place on later calls, so it always holds the most recent
            // request; setComposition compares against it to ignore results for an older path.
            if (lottieView.getTag(R.id.lottie_res_tag) == null) {
                lottieView.setTag(R.id.lottie_res_tag, new ResItem(resPath, needPlay));
            } else {
                ResItem item = (ResItem) lottieView.getTag(R.id.lottie_res_tag);
                item.resPath = resPath;
                item.needPlay = needPlay;
            }

            // Cache hit: the listener hears onLoaded and the composition is applied synchronously,
            // without adding the view to the waiting list.
            if (COMPOSITION_REF_CACHE.containsKey(resPath)) {
                SoftReference<LottieComposition> compositionSoftReference = COMPOSITION_REF_CACHE.get(resPath);
                if (compositionSoftReference.get() != null) {
                    if (lottieView.mOnResourceLoadListener != null) {
                        lottieView.mOnResourceLoadListener.onLoaded(resPath);
                    }
                    setComposition(lottieView, resPath, compositionSoftReference.get());
                    return;
                }
            }

            // Registration comes before the load starts, because onLoaded and onError find the
            // views to notify only through this map.
            List<SoftReference<ZenvelixLottieView>> lottieViews;
            if (!LOTTIE_VIEW_REF_CACHE.containsKey(resPath)) {
                lottieViews = new ArrayList<>();
                LOTTIE_VIEW_REF_CACHE.put(resPath, lottieViews);
            } else {
                lottieViews = LOTTIE_VIEW_REF_CACHE.get(resPath);
                if (lottieViews == null) {
                    lottieViews = new ArrayList<>();
                }
            }

            // Identity check, so repeated calls from one view for the same path add it only once;
            // cleared references are skipped.
            boolean find = false;
            for (SoftReference<ZenvelixLottieView> lottieViewSoft : lottieViews) {
                if (lottieViewSoft == null) {
                    continue;
                }
                ZenvelixLottieView view = lottieViewSoft.get();
                if (view != null && view == lottieView) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                lottieViews.add(new SoftReference<>(lottieView));
            }

            // The path prefix chooses the loader. Every cache miss starts a new load, even if one
            // for the same path is still running, and each completion notifies every registered
            // view.
            if (resPath.startsWith("asset://")) {
                loadAssetFile(resPath);
            } else if (mIsSupportNetRes && (resPath.startsWith("http://") || resPath.startsWith("https://"))) {
                downloadNetFile(resPath);
            } else {
                // The error goes only to the calling view, although it was already registered
                // under this path above.
                if (lottieView.mOnResourceLoadListener != null) {
                    lottieView.mOnResourceLoadListener.onError(resPath, "resource path is invalid.");
                }
            }
        }

        private void loadAssetFile(final String resPath) {
            LottieComposition.Factory.fromAssetFileName(StaticContext.context(), resPath.substring(8), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    COMPOSITION_REF_CACHE.put(resPath, new SoftReference<>(composition));
                    onLoaded(resPath, composition);
                }
            });
        }

        private void downloadNetFile(final String resPath) {
            String fileName = resPath.substring(resPath.lastIndexOf('/') + 1);
            String filePath = StaticContext.context().getDir("lottie", Context.MODE_PRIVATE).getAbsolutePath();
            String testz = filePath + File.separator + fileName;
            File tempFile = new File(testz);
            // A file already on disk is parsed directly and the download is skipped.
            if (tempFile.exists()) {
                loadLocalFile(resPath, testz);
                return;
            }
            Param param = new Param();
            param.bizId = "lottie";
            param.fileStorePath = filePath;
            param.network = 7;
            UniApi.getLogger().d(TAG, "download dir:" + param.fileStorePath);

            List<Item> downList = new ArrayList<>();
            downList.add(new Item(resPath));
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.downloadList = downList;
            downloadRequest.downloadParam = param;

            // Only the error and per-file finish callbacks act. Both pass on the downloader's
            // resUrl, which must equal the original resPath for the view lookup in onError and
            // onLoaded to match.
            DownloadListener listener = new DownloadListener() {
                @Override
                public void onDownloadError(String resUrl, int errorCode, String errorMsg) {
                    UniApi.getLogger().d(TAG, "download onDownloadError:url:" + resUrl + ",errorCode:" + errorCode + ",msg:" + errorMsg);
                    onError(resUrl, errorMsg);
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadFinish(String resUrl, String filePath) {
                    UniApi.getLogger().d(TAG, "download onDownloadFinish:url:" + resUrl + ",filePath:" + filePath);
                    loadLocalFile(resUrl, filePath);
                }

                @Override
                public void onNetworkLimit(int netType, Param param, NetworkLimitCallback networkLimitCallback) {
                }

                @Override
                public void onFinish(boolean isAllSuccess) {
                    UniApi.getLogger().d(TAG, "download onFinish:allSuccess:" + isAllSuccess);
                }

                @Override
                public void onDownloadStateChange(String resUrl, boolean isDownloading) {
                    UniApi.getLogger().d(TAG, "download onDownloadStateChange:url:" + resUrl + ",isDownloading:" + isDownloading);
                }
            };
            Downloader.getInstance().download(downloadRequest, listener);
        }

        /**
         * A missing file is reported to every view registered for url. Otherwise the stream is
         * parsed and the result is cached under url, the same key setReource checks, before views
         * are notified.
         */
        private void loadLocalFile(final String url, String filePath) {
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                onError(url, "file not found.");
                return;
            }

            LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    COMPOSITION_REF_CACHE.put(url, new SoftReference<>(composition));
                    onLoaded(url, composition);
                }
            });
        }

        /**
         * Returns null for a path never registered; both callers treat that as nobody to notify.
         */
        private List<SoftReference<ZenvelixLottieView>> getLottieViewFromCache(String resUrl) {
            if (LOTTIE_VIEW_REF_CACHE.containsKey(resUrl)) {
                return LOTTIE_VIEW_REF_CACHE.get(resUrl);
            }
            return null;
        }

        /**
         * Each live view's listener hears onLoaded even when setComposition then skips that view
         * because its tag names a newer path.
         */
        private void onLoaded(String resUrl, LottieComposition composition) {
            List<SoftReference<ZenvelixLottieView>> lottieViewSofts = getLottieViewFromCache(resUrl);
            if (lottieViewSofts == null) {
                return;
            }
            for (SoftReference<ZenvelixLottieView> lottieViewSoft : lottieViewSofts) {
                if (lottieViewSoft != null) {
                    ZenvelixLottieView lottieView = lottieViewSoft.get();
                    if (lottieView != null) {
                        if (lottieView.mOnResourceLoadListener != null) {
                            lottieView.mOnResourceLoadListener.onLoaded(resUrl);
                        }
                        setComposition(lottieView, resUrl, composition);
                    }
                }
            }
        }

        /**
         * Only listeners are told; each view keeps whatever composition it already shows.
         */
        private void onError(String resUrl, String errInfo) {
            List<SoftReference<ZenvelixLottieView>> lottieViewSofts = getLottieViewFromCache(resUrl);
            if (lottieViewSofts == null) {
                return;
            }
            for (SoftReference<ZenvelixLottieView> lottieViewSoft : lottieViewSofts) {
                if (lottieViewSoft != null) {
                    ZenvelixLottieView lottieView = lottieViewSoft.get();
                    if (lottieView != null && lottieView.mOnResourceLoadListener != null) {
                        lottieView.mOnResourceLoadListener.onError(resUrl, errInfo);
                    }
                }
            }
        }

        /**
         * Applies only if the view's latest requested path matches, then rewinds to the start and
         * plays if the latest needPlay asks for it. For example, a view asked for a.json and then
         * b.json ignores a.json finishing later.
         */
        private static void setComposition(ZenvelixLottieView lottieView, String resPath, LottieComposition composition) {
            if (lottieView.getTag(R.id.lottie_res_tag) != null) {
                ResItem item = (ResItem) lottieView.getTag(R.id.lottie_res_tag);
                if (!TextUtils.isEmpty(item.resPath) && item.resPath.equals(resPath)) {
                    lottieView.mLottieAnimationView.setComposition(composition);
                    lottieView.mLottieAnimationView.setProgress(0f);
                    if (item.needPlay) {
                        lottieView.mLottieAnimationView.playAnimation();
                    }
                }
            }
        }
    }

    /**
     * Per-view tag record of the last setAnimation request; one instance per view, updated in
     * place.
     */
    private static class ResItem {
        String resPath;
        boolean needPlay;

        private ResItem(String resPath, boolean needPlay) {
            this.resPath = resPath;
            this.needPlay = needPlay;
        }
    }
}
