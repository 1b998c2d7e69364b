/*
 * Wraps one image view in a frame that applies a round feature, so a loaded picture fills the
 * frame and is clipped by it. Every constructor funnels into the three-argument one, which builds
 * the child view once; setImageUrl then forwards each URL to that child.
 */
package com.taobao.trip.multimedia.shortvideo.page.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvelix.commonui.uikit.ZenvelixFrameLayout;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.commonui.widget.ZenvelixImageView;

public class CircleImageView extends ZenvelixFrameLayout {

    private ZenvelixImageView mImageView;

    public CircleImageView(Context context) {
        this(context, null, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so init runs once per instance and the child exists before any
     * caller can reach setImageUrl.
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mImageView = new ZenvelixImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Match-parent sizing plus CENTER_CROP makes the picture cover the whole frame, so the
        // rounding clips the image itself and not empty space.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mImageView, lp);
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.5f, 0.5f, 0.5f,0.5f);
        addFeature(roundFeature);
    }

    public void setImageUrl(String imageUrl){
        if (mImageView != null){
            mImageView.setImageUrl(imageUrl);
        }
    }
}
