// Stand-in for the Taobao video SDK's picture-mode controller: shows a still picture (loaded
// through the context's image adapter) in place of the video.
package com.taobao.avplayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.common.IDWRootViewClickListener;

public class DWPicController {
    private final DWContext mContext;
    private final FrameLayout mView;
    private ImageView mImageView;
    private IDWRootViewClickListener mPicViewClickListener;

    public DWPicController(DWContext context) {
        mContext = context;
        mView = new FrameLayout(context.getActivity());
        setPicImageView(new ImageView(context.getActivity()));
    }

    public View getView() {
        return mView;
    }

    public void setPicViewClickListener(IDWRootViewClickListener listener) {
        mPicViewClickListener = listener;
    }

    public void setPicUrl(String url) {
        if (mContext.mDWImageAdapter != null && mImageView != null) {
            mContext.mDWImageAdapter.setImage(url, mImageView);
        }
    }

    public void setPicScaleType(ImageView.ScaleType scaleType) {
        if (mImageView != null) {
            mImageView.setScaleType(scaleType);
        }
    }

    /** Shows the given image view as the picture. */
    public void setPicImageView(ImageView imageView) {
        if (mImageView != null) {
            mView.removeView(mImageView);
        }
        mImageView = imageView;
        if (imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        mView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        mView.removeAllViews();
        mImageView = null;
    }
}
