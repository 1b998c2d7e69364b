package mivevan.android.launcher.btrip.old_commonui.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectFragment;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;

import java.util.List;

/**
 * Loads one named album's media on the calling worker thread and hands the result to the listener
 * on the main thread.
 */
public class PhotoSelectorAlbumTask extends PhotoSelectorTask {
    private ZenvelixPhotoSelectFragment.OnLocalReccentListener listener;
    private String name;

    /**
     * The super constructor picks the controller from mediaType before name and listener are set.
     */
    public PhotoSelectorAlbumTask(Context context, String name, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener, String mediaType) {
        super(context, mediaType);
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void start() {
        // The handler is bound to the main looper, so onPhotoLoaded runs on the UI thread even
        // though start() runs on a worker.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj may be null when the query failed or found no cursor.
                listener.onPhotoLoaded((List<MediaInfo>) msg.obj);
            }
        };
        // The query runs on the thread that called start(), before anything is posted to the main
        // thread.
        List<MediaInfo> photos = albumController.getAlbumMediaInfo(name);
        // Each start() sends exactly one message, so the listener is called once per task.
        Message msg = new Message();
        msg.obj = photos;
        handler.sendMessage(msg);
    }
}
