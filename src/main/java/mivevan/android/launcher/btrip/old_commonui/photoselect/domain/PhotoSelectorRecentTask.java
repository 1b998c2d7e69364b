package mivevan.android.launcher.btrip.old_commonui.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectFragment;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;

import java.util.List;

/**
 * Loads all recent media (newest first) and hands the list to the listener on the main thread.
 */
public class PhotoSelectorRecentTask extends PhotoSelectorTask {
    private ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;

    public PhotoSelectorRecentTask(Context context, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        long st1 = System.nanoTime();
        // The handler is bound to the main looper, so onPhotoLoaded runs on the UI thread while
        // the query runs on the caller's thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((List<MediaInfo>) msg.obj);
            }
        };
        // This query runs on the thread that called start(), before anything is posted to the main
        // thread.
        List<MediaInfo> photos = albumController.getCurrentMediaInfo();
        // Each start() sends exactly one message, so the listener hears once per task.
        Message msg = new Message();
        msg.obj = photos;
        handler.sendMessage(msg);
    }
}
