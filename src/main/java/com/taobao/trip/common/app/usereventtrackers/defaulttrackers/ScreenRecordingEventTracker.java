/*
 * Watches the external video media store and records a screen recording event the first time each
 * matching URI changes while the app is in the foreground. startTrack registers one content
 * observer on the application's content resolver, and stopTrack unregisters it. Reported URIs are
 * kept in a list for the tracker's lifetime, so later notifications for the same item are not
 * reported again.
 */
package com.taobao.trip.common.app.usereventtrackers.defaulttrackers;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.trip.common.app.screenshot.ScreenshotManager;
import com.taobao.trip.common.app.usereventtrackers.UserEventTracker;
import com.taobao.trip.common.util.CiaUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenRecordingEventTracker extends UserEventTracker {
    /**
     * The string form of the external video URI, used both as a match pattern and as a prefix.
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();
    private ContentResolver contentResolver = null;
    private ContentObserver contentObserver = null;
    private final List<String> urlCache = new ArrayList<>();


    @Override
    public void startTrack() {
        // Once an observer exists, further calls return at once, so it is not registered a second
        // time.
        if (contentObserver != null) {
            return;
        }
        contentObserver = new ContentObserver(null) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Both foreground flags must be true. Changes that arrive in the background are
                // dropped without being cached, so the same URI can still be reported on a later
                // change.
                if (ScreenshotManager.getInstance().mIsInForeground && Utils.mIsApplicationOnForcekground && null != uri) {
                    try {
                        // For example, a change for the external video URI followed by an item id
                        // passes the prefix test. It is added to the cache and uploaded with the
                        // arguments CiaUtils returns for its key. A second change for that URI is
                        // skipped.
                        if (!urlCache.contains(uri.toString())) {
                            if (uri.toString().matches(EXTERNAL_CONTENT_URI_MATCHER)
                                    || uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                                urlCache.add(uri.toString());
                                Map<String, String> ciaArgs = new HashMap<>();
                                ciaArgs.putAll(CiaUtils.getCiaArgs("screen_shot_record"));
                                upload("zenvelix_client_screen_recorder", ciaArgs);
                            }
                        }
                        super.onChange(selfChange, uri);
                    } catch (Throwable e) {
                        UniApi.getLogger().e("ScreenRecording", "", e);
                    }
                }
            }
        };
        contentResolver = StaticContext.context().getApplicationContext().getContentResolver();
        // Descendant notifications are on, so changes to single items under the video collection
        // are delivered too.
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    @Override
    public void stopTrack() {
        if (null != contentResolver && null != contentObserver) {
            contentResolver.unregisterContentObserver(contentObserver);
        }
    }

}
