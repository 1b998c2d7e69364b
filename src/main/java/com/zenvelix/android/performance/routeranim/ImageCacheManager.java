/*
 * Process-wide cache of preloaded images keyed by the caller's URL. preloadImage fetches through
 * Phenix and puts each final image in both a soft-reference LRU and a strong map. getImageCache
 * reads only the strong map, so an image is available from preload until removeStrongDrawable. A
 * separate set records item ids marked by degradeH5Item.
 */
package com.zenvelix.android.performance.routeranim;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.util.ImageStrategyDecider;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImageCacheManager {
    /**
     * 软引用缓存，有容量控制
     */
    private LruCache<String, SoftReference<BitmapDrawable>> mWeakRefBitmapCache = new LruCache<>(10);
    /**
     * 强引用缓存
     */
    private Map<String, BitmapDrawable> mStrongRefBitmapCache = new HashMap<>();
    /**
     * 降级列表
     */
    private Set<String> mDegrageH5Items = new HashSet<>();

    /**
     * Only one listener is kept; each call to setLoadListener replaces it.
     */
    private ILoadListener mLoadListener;

    

    /**
     * @param loadListener 发起侧注册
     */
    public void setLoadListener(ILoadListener loadListener) {
        mLoadListener = loadListener;
    }

    /**
     * 影像缓存单例
     */
    private static class ImageCacheManagerHolder {
        /**
         * Created when getInstance first loads the holder class.
         */
        private static final ImageCacheManager sInstance = new ImageCacheManager();
    }

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        return ImageCacheManagerHolder.sInstance;
    }

    /**
     * 预加载图片
     */
    public void preloadImage(final String picUrl, int width, int height) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        // A soft-cache hit is copied into the strong map with no fetch and no listener call.
        BitmapDrawable weakDrawable = getWeakDrawable(picUrl);
        if (weakDrawable != null) {
            addStrongDrawable(picUrl, weakDrawable);
            return;
        }
        // The fetch uses the URL chosen for the width and height, but both caches key on the
        // original picUrl.
        String decideUrl = ImageStrategyDecider.decideUrl(picUrl, width, height, null);
        Phenix.instance().load(decideUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (succPhenixEvent.getDrawable() != null) {
                    // Intermediate images are skipped; only the final image is cached and
                    // reported.
                    if (succPhenixEvent.isIntermediate()) {
                        //do nothing
                    } else {
                        //最终结果
                        if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable())
                                    .downgrade2Passable();
                        }
                        BitmapDrawable succDrawable = succPhenixEvent.getDrawable();
                        addWeakDrawable(picUrl, succDrawable);
                        addStrongDrawable(picUrl, succDrawable);

                        // Only a success listener is registered, so a failed load caches nothing
                        // and never calls the listener.
                        if (mLoadListener != null) {
                            mLoadListener.onSuccess(true);
                        }
                    }
                }
                return true;
            }
        }).fetch();
    }



    private BitmapDrawable getWeakDrawable(String picUrl) {
        BitmapDrawable drawable = null;
        // Each cache is guarded by locking on itself, as in the add and remove methods.
        synchronized (mWeakRefBitmapCache) {
            SoftReference<BitmapDrawable> softReference = mWeakRefBitmapCache.get(picUrl);
            if (softReference != null) {
                drawable = softReference.get();
            }
        }
        return drawable;
    }

    private void addWeakDrawable(String picUrl, BitmapDrawable drawable) {
        synchronized (mWeakRefBitmapCache) {
            mWeakRefBitmapCache.put(picUrl, new SoftReference<>(drawable));
        }
    }

    private void addStrongDrawable(String picUrl, BitmapDrawable drawable) {
        synchronized (mStrongRefBitmapCache) {
            mStrongRefBitmapCache.put(picUrl, drawable);
        }
    }

    /**
     * 移除 StrongRef 中的Drawable
     */
    public void removeStrongDrawable(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            return;
        }
        synchronized (mStrongRefBitmapCache) {
            mStrongRefBitmapCache.remove(photoUrl);
        }
    }

    //取出缓存
    public Drawable getImageCache(String photoUrl) {
        // Returns null when the URL was never preloaded or was already removed; the soft cache is
        // not consulted.
        synchronized (mStrongRefBitmapCache) {
            return mStrongRefBitmapCache.get(photoUrl);
        }
    }

    public void degradeH5Item(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        // Ids are never removed from this set in this class.
        mDegrageH5Items.add(itemId);
    }

    public boolean isDegradeH5(String itemId) {
        // Empty or null ids are never treated as degraded.
        if (TextUtils.isEmpty(itemId)) {
            return false;
        }
        return mDegrageH5Items.contains(itemId);
    }

    /**
     * 影像缓存监听
     */
    public interface ILoadListener {
        void onSuccess(boolean succ);
    }
}
