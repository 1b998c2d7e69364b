/*
 * A grid adapter for a rating's media thumbnails, working in one of two modes: a list of image
 * URLs or a single video cover. setData switches to image mode and setVideoCoverImg to video mode;
 * the mode flag controls both the play icon in each cell and which listener method a click calls.
 * Clicks are forwarded to one optional OnItemClickListener.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotosViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the URLs to show; it is cleared and refilled in place, never replaced.
     */
    private List<String> mImgUrlList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    /**
     * True after setVideoCoverImg, false after a non-null setData; read both when binding and when
     * a cell is clicked.
     */
    private boolean isVideo = false;

    public CommentPhotosViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mImgUrlList == null ? 0 : mImgUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params from the cell's root are not applied by
            // the parent here; recycled views skip inflation.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_each_picture, null);
        }

        CornerMaskZenvelixImageView rateRecommendImage = (CornerMaskZenvelixImageView) convertView
            .findViewById(R.id.fiv_each_picture);
        ZenvelixImageView iftvPlayIcon = convertView
            .findViewById(R.id.iftv_play_icon);
        if (isVideo) {
            iftvPlayIcon.setVisibility(View.VISIBLE);
        } else {
            iftvPlayIcon.setVisibility(View.GONE);
        }
        rateRecommendImage.setRadius(3f);
        // The position is stored under the image view's own id as the tag key, so a click handler
        // can read which cell was tapped from the view.
        rateRecommendImage.setTag(rateRecommendImage.getId(), position);
        rateRecommendImage.setFadeIn(true);
        rateRecommendImage.setPlaceHoldImageResId(R.drawable.img_default_product_covor);
        rateRecommendImage.setImageUrl(mImgUrlList.get(position));
        // A new listener is set on every bind; it reads isVideo at click time, so a mode change
        // after binding still picks the right callback.
        rateRecommendImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mItemClickListener != null) {
                    if (isVideo) {
                        mItemClickListener.onVideoClick(v);
                    } else {
                        mItemClickListener.onImageClick(v);
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * A null list is ignored, keeping the previous items and mode.
     */
    public void setData(List<String> list) {
        if (list != null) {
            isVideo = false;
            mImgUrlList.clear();
            mImgUrlList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setVideoCoverImg(String coverImgUrl) {
        // Always exactly one item in video mode; coverImgUrl is stored as given, even if null.
        isVideo = true;
        mImgUrlList.clear();
        mImgUrlList.add(coverImgUrl);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Receives the clicked image view; which method runs depends on the adapter's mode.
     */
    public interface OnItemClickListener {

        void onImageClick(View view);

        void onVideoClick(View view);
    }

}
