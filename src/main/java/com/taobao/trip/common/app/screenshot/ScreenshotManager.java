/*
 * Watches the external image store for changes and tells listeners when one looks like a
 * screenshot. startDetect registers the listeners, then a local-broadcast receiver that keeps
 * mIsInForeground current, then a content observer on the images URI. On each change made while
 * both foreground flags are true, onMediaChanged queries the newest row and accepts it only if its
 * path or name holds a screenshot keyword and it was modified within ten seconds. Listeners get
 * the file path, or the raw URI with isSuspect true when that check fails. stopDetect undoes the
 * registrations and empties the listener list.
 */
package com.taobao.trip.common.app.screenshot;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 截屏事件监控
 *
 */
public class ScreenshotManager {

    private static final String TAG = "ScreenshotManager";

    /**
     * Compared with seconds, because DATE_MODIFIED is stored in seconds and onMediaChanged divides
     * the current millisecond time by 1000.
     */
    private static final long DEFAULT_DETECT_WINDOW_SECONDS = 10; // 10秒

    private ContentResolver contentResolver = null;
    private ContentObserver contentObserver = null;

    /**
     * Stays null until the first add, so every reader checks for null.
     */
    private List<OnScreenshotListener> listeners;

    /**
     * Change URIs are matched against this string as a prefix, which also accepts per-item URIs
     * such as the base URI followed by an id.
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] PROJECTION = new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED};
    /**
     * Newest first, so moveToFirst lands on the most recently modified image.
     */
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";

    /**
     * Matched as substrings against a lowercased path or name, so all entries must stay lowercase;
     * the Chinese entries are unaffected by lowercasing.
     */
    private static String[] screenshotPath = new String[] {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "截图", "截屏"
    };

    private ScreenshotManager() {
    }

    /**
     * The holder class builds the single instance on its first use.
     */
    public static ScreenshotManager getInstance() {
        return ScreenshotManagerHolder.INSTANCE;
    }

    /**
     * Null is ignored and duplicates are not checked, so a listener added twice is notified twice
     * per change.
     */
    public void addOnScreenshotListener(OnScreenshotListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeOnScreenshotListener(OnScreenshotListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void clearOnScreenshotListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Listener setup and the receiver come before the observer is registered, so no change is seen
     * with an empty list or an unset foreground flag.
     */
    public void startDetect() {
        addOnScreenshotListener(new ZenvelixScreenshotTrackImpl());
        addOnScreenshotListener(new ZenvelixScreenshotShareImpl());

        for (OnScreenshotListener onScreenshotListener : GetItServiceLoader.load(OnScreenshotListener.class)) {
            if (onScreenshotListener != null) {
                addOnScreenshotListener(onScreenshotListener);
            }
        }

        registerSwitchReceiver();

        contentObserver = new DetectorContentObserver(null) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {

                // Changes are dropped unless this manager's flag and the app-wide Utils flag are
                // both true and a URI is present.
                if (!(mIsInForeground && Utils.mIsApplicationOnForcekground && uri != null)) {
                    return;
                }

                try {
                    UniApi.getLogger().d(TAG, "###onChange--: " + selfChange + ", " + uri.toString());

                    // 判断是否为多媒体类型
                    if (uri.toString().matches(EXTERNAL_CONTENT_URI_MATCHER) || uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {

                        String screenshotPath = null;
                        // Without storage read permission the query is skipped and the change is
                        // reported as suspect.
                        if (PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            screenshotPath = onMediaChanged(uri);
                        }

                        // Empty when the permission is missing, the query fails, or the newest row
                        // misses the keyword or time test; the URI string is then sent instead of
                        // a file path.
                        boolean isSuspect = TextUtils.isEmpty(screenshotPath);
                        if (isSuspect) {
                            screenshotPath = uri.toString();
                        }

                        if (listeners != null) {
                            for (OnScreenshotListener onScreenshotListener : listeners) {
                                if (onScreenshotListener != null) {
                                    onScreenshotListener.onScreenshot(screenshotPath, isSuspect);
                                }
                            }
                        }
                    }
                    super.onChange(selfChange, uri);
                } catch (Throwable e) {
                    // A listener that throws ends delivery for that change, so later listeners in
                    // the list miss it.
                    UniApi.getLogger().e(TAG, e);
                }
            }
        };
        // Assigned before registration because onMediaChanged queries through this field.
        contentResolver = StaticContext.context().getApplicationContext().getContentResolver();
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    /**
     * Returns the newest row's file path only when it passes both matchPath and matchTime;
     * otherwise returns null, with the cursor always closed.
     */
    private String onMediaChanged(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);

            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                // Seconds, to line up with dateModified.
                long currentTime = System.currentTimeMillis() / 1000;

                UniApi.getLogger().d(TAG, "###path: " + path + ", dateAdded: " + dateModified + ", currentTime: " + currentTime);

                if (matchPath(path, displayName) && matchTime(currentTime, dateModified)) {
                    return path;
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "open cursor fail", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The listeners are cleared, so a later startDetect adds the built-in and loaded listeners
     * again.
     */
    public void stopDetect() {
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
            contentResolver = null;
        }

        unregisterSwitchReceiver();
        clearOnScreenshotListeners();
    }

    /**
     * Expects a non-null value; the two-argument overload checks for empty input before calling
     * this.
     */
    private static boolean matchPath(String path) {
        path = path.toLowerCase();
        for (String keyWord : screenshotPath) {
            if (path.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The path is tried first, then the display name. For example, a path "/dcim/camera/a.png"
     * with the name "Screenshot_1.png" matches through the name.
     */
    private static boolean matchPath(String path, String displayName) {
        if (!TextUtils.isEmpty(path) && matchPath(path)) {
            return true;
        } else if (!TextUtils.isEmpty(displayName) && matchPath(displayName)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the absolute difference, so a timestamp slightly ahead of the clock also passes: with
     * currentTime 1000, a value of 995 or 1008 passes and 985 fails.
     */
    private static boolean matchTime(long currentTime, long dateAdded) {
        if (Math.abs(currentTime - dateAdded) <= DEFAULT_DETECT_WINDOW_SECONDS) {
            return true;
        }
        return false;
    }

    /**
     * Subclass that only exposes ContentObserver's Handler constructor, so startDetect can
     * override onChange anonymously.
     */
    public static class DetectorContentObserver extends ContentObserver {

        public DetectorContentObserver(Handler handler) {
            super(handler);
        }

    }

    public interface OnScreenshotListener {

        /**
         * isSuspect is true when screenshotPath holds the change URI rather than a confirmed file
         * path.
         */
        void onScreenshot(String screenshotPath, boolean isSuspect);
    }


    private static class ScreenshotManagerHolder {
        private static final ScreenshotManager INSTANCE = new ScreenshotManager();
    }

    /**
     * Starts true, is set by the local foreground and background broadcasts, and is read by the
     * observer before each change is handled.
     */
    public boolean mIsInForeground = true;

    private BroadcastReceiver mSwitchReceiver;

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app's process
     * switch the flag.
     */
    private void registerSwitchReceiver() {
        mSwitchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                String action = intent.getAction();
                if ("com.taobao.trip.foreground".equals(action)) {
                    mIsInForeground = true;
                    UniApi.getLogger().d(TAG, "###foreground");
                } else if ("com.taobao.trip.background".equals(action)) {
                    mIsInForeground = false;
                    UniApi.getLogger().d(TAG, "###background");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.trip.foreground");
        filter.addAction("com.taobao.trip.background");
        filter.addCategory("android.intent.category.DEFAULT");
        LocalBroadcastManager.getInstance(StaticContext.context()).registerReceiver(mSwitchReceiver, filter);
    }

    /**
     * The receiver field keeps its value after unregistering; each startDetect replaces it with a
     * new receiver.
     */
    private void unregisterSwitchReceiver() {
        if (mSwitchReceiver != null) {
            LocalBroadcastManager.getInstance(StaticContext.context()).unregisterReceiver(mSwitchReceiver);
        }
    }
}
