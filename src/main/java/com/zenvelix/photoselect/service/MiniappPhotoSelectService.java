/*
 * Opens the photo picker page through UniApi's navigator and hands its outcome to a callback. The
 * constructor registers a local broadcast receiver for the complete and cancel actions. The first
 * of these to arrive goes to the callback most recently passed to openPhotoSelect, after which the
 * receiver unregisters itself. Each instance therefore reports at most one result.
 */
package com.zenvelix.photoselect.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvelix.picturecomment.data.MediaInfo;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class MiniappPhotoSelectService {

    public static final String ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_COMPLETE = "zenvelix.miniapp.photoselect.action.complete";
    public static final String ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_CANCEL = "zenvelix.miniapp.photoselect.action.cancel";

    private static final String TAG = "PhotoSelect-miniapp";
    private Context mContext;
    private MiniappPhotoSelectCallback mCallback;
    /**
     * Registered once in the constructor and never again after it unregisters, so use a new
     * service for each selection.
     */
    private ImageReceiver mImageReceiver = new ImageReceiver();

    public MiniappPhotoSelectService(Context context) {
        mContext = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_COMPLETE);
        filter.addAction(ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_CANCEL);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(mImageReceiver, filter);
    }

    public void openPhotoSelect(MiniappPhotoSelectCallback callback, Bundle bundle) {
        // Only the latest callback is kept; one set earlier is replaced and will not be notified.
        mCallback = callback;
        UniApi.getNavigator().openPage(mContext, "page://zenvelix_commonui_photopicker", bundle);
    }

    void unregisterReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mImageReceiver);
    }

    public class ImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UniApi.getLogger().d(TAG, "miniapp photoselect onReceive");
            if (ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_CANCEL.equals(action)) {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            } else if (ZENVELIX_MINIAPP_PHOTOSELECT_ACTION_COMPLETE.equals(action)) {
                // The sender must put a serializable list of MediaInfo under "mediaInfos"; without
                // that extra, onComplete receives null.
                List<MediaInfo> mediaInfos = (List<MediaInfo>) intent.getSerializableExtra("mediaInfos");
                if (mCallback != null) {
                    mCallback.onComplete(mediaInfos);
                }
            }
            // Runs for either action, even when no callback is set, and ends this instance's
            // listening.
            unregisterReceiver();
        }
    }
}
