package mivevan.android.launcher.btrip.old_commonui.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.AlbumModel;
import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectFragment;

import java.util.List;

/**
 * Loads the album list and delivers it on the main thread; the list may be null after a failure.
 */
public class PhotoSelectorUpdateAlbumTask extends PhotoSelectorTask {
    private ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener;
    public PhotoSelectorUpdateAlbumTask(Context context, ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        // The handler is bound to the main looper, so onAlbumLoaded runs on the UI thread even
        // though start() runs elsewhere.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onAlbumLoaded((List<AlbumModel>) msg.obj);
            }
        };
        // The album query runs on the thread that called start().
        List<AlbumModel> albums = albumController.getAlbums();
        // Exactly one message is sent per start(), so the listener is called once per task.
        Message msg = new Message();
        msg.obj = albums;
        handler.sendMessage(msg);
    }
}
