/*
 * Queued task that asks the controller for city-grouped recent media and delivers the
 * AlbumMediaInfo to the city listener on the main thread. The controller call runs on the caller's
 * thread, usually the domain's consumer thread; only the result travels through the main-looper
 * Handler. With the video controller the delivered value is null.
 */
package com.zenvelix.photoselect.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;

public class PhotoSelectorCityRecentTask extends PhotoSelectorTask {
    private ZenvelixPhotoSelectFragment.OnLocalCityRecentListener listener;

    public PhotoSelectorCityRecentTask(Context context, ZenvelixPhotoSelectFragment.OnLocalCityRecentListener listener, String mediaType) {
        super(context, mediaType);
        this.listener = listener;
    }

    @Override
    public void start() {
        long st1 = System.nanoTime();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onCityPhotoLoaded((AlbumMediaInfo) msg.obj);
            }
        };
        AlbumMediaInfo photos = albumController.getCurrentCityMediaInfo();
        Message msg = new Message();
        msg.obj = photos;
        handler.sendMessage(msg);
    }
}
