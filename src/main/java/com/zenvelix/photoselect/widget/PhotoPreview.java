package com.zenvelix.photoselect.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * One page of the picture preview: the picture fitted to the screen, with a spinner while it
 * loads.
 */
public class PhotoPreview extends FrameLayout {
    private final Activity mActivity;
    private final ImageView mImage;
    private final ProgressBar mProgress;

    public PhotoPreview(Activity activity) {
        super(activity);
        mActivity = activity;
        mImage = new ImageView(activity);
        // FIT_CENTER shows the whole picture at its own aspect ratio.
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(activity);
        // Hidden until the load task, which gets both views, uses it.
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void loadImage(String path) {
        // Each call starts a new task, even for the same path.
        new LoadLocalImageAsyncTask(mActivity, mImage, mProgress).execute(path);
    }
}
