package com.taobao.trip.multimedia.oss;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen preview of one video, started by class name from the publishers and the photo
 * picker. "path" is the video's address: a file:// URI, a plain file path or a URL. "key" (the
 * uploaded video's id) comes with it from the publishers but plays nothing by itself. Without a
 * path the screen closes at once.
 */
public class MultimediaPlayOssActivity extends Activity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        // Null and empty both count as no path.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        // Anchored to the video view so the control bar shows over it.
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        // File URIs and URLs parse as they are; a plain path becomes a URI without a scheme.
        mVideoView.setVideoURI(Uri.parse(path));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when onCreate finished early for lack of a path.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Releases the player when the screen goes away.
            mVideoView.stopPlayback();
        }
    }
}
