/*
 * Counts image loads that are in progress across the app and tells listeners when the count leaves
 * zero and when it returns to zero. Callers pair each onLoadStart with one onLoadFinish. Listeners
 * added while loads are running are told about the start at once.
 */
package com.zenvelix.commonui.utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImageLoadHelper {

    public interface ImageLoadListener {
        void onImageLoadStart();
        void onImageLoadComplete();
    }

    private static class ImageLoadHelperHolder {
        public static final ImageLoadHelper instance = new ImageLoadHelper();
    }

    /**
     * Copy-on-write lets the notify loops iterate while listeners are added or removed. Adding the
     * same listener twice keeps one entry.
     */
    private Set<ImageLoadListener> mListeners = new CopyOnWriteArraySet<>();
    private int mLoadCount = 0;

    private ImageLoadHelper() {
    }

    public static ImageLoadHelper getInstance() {
        return ImageLoadHelperHolder.instance;
    }

    /**
     * 计数器自增
     */
    public synchronized void onLoadStart() {

        // Only the transition from 0 to 1 notifies. Later starts just raise the count.
        if (++mLoadCount == 1) {
            notifyLoadStart();
        }
    }

    /**
     * 计数器自减
     */
    public synchronized void onLoadFinish() {

        // The guard keeps extra finish calls from pushing the count below zero. Only the step back
        // to 0 notifies.
        if (mLoadCount > 0 && --mLoadCount == 0) {
            notifyLoadFinish();
        }
    }

    /**
     * 添加图片加载监听器
     */
    public synchronized void addImageLoadListener(ImageLoadListener listener) {

        mListeners.add(listener);
        // A listener that joins mid-load gets the start event now, so it will not see a completion
        // without a start.
        if (mLoadCount > 0) {
            listener.onImageLoadStart();
        }
    }

    /**
     * 移除图片加载监听器
     */
    public synchronized void removeImageLoadListener(ImageLoadListener listener) {

        mListeners.remove(listener);
    }

    private void notifyLoadFinish() {
        for (ImageLoadListener listener : mListeners) {
            if (listener != null) {
                listener.onImageLoadComplete();
            }
        }
    }

    private void notifyLoadStart() {
        for (ImageLoadListener listener : mListeners) {
            if (listener != null) {
                listener.onImageLoadStart();
            }
        }
    }
}
