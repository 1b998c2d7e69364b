package com.taobao.trip.multimedia.utils;

import android.view.View;

/**
 * Measures a video view so the video keeps its aspect ratio inside the space it is given
 * (letterbox). Until the video size is known the view takes the space as given.
 */
public class MeasureHelper {
    private int mVideoWidth;
    private int mVideoHeight;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no video size, an unspecified spec gives 0 and the others their spec size.
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Once the size is known the spec mode is ignored; if both spec sizes are 0 the result
            // is 0 x 0.
            width = specWidth;
            height = specHeight;
            if (specWidth > 0 && specHeight > 0) {
                // Fit: the side that would overflow is cut down to keep the video's ratio.
                if ((long) mVideoWidth * specHeight > (long) specWidth * mVideoHeight) {
                    // Longs keep the products from overflowing int.
                    height = (int) ((long) specWidth * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) specHeight * mVideoWidth / mVideoHeight);
                }
            } else if (specWidth > 0) {
                height = (int) ((long) specWidth * mVideoHeight / mVideoWidth);
            } else if (specHeight > 0) {
                width = (int) ((long) specHeight * mVideoWidth / mVideoHeight);
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
