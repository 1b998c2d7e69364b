/*
 * Shows one selected image or video in the publisher media grid: a thumbnail, upload progress, a
 * mask text and, for some videos, a play icon and a change-cover button. getInstance inflates the
 * layout, and initView wires the click and long-click handlers once. bindData then stores the
 * position and MediaUploadModel that those handlers read at click time, and bindNoramalItemData
 * updates the views from the model. Clicks and long clicks go to an OnGridItemClickLitener, and
 * the change-cover tap is also reported through UniApi's user tracker.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ProgressView;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 已选媒体（图片/视频）的ViewHolder
 */
public class NormalMediaItemViewHolder extends RecyclerView.ViewHolder {

    public View mView;
    private WHRelativeLayout rlNormalItem;
    private IconFontTextView iftvPlayIcon;
    private TextView tvChangeCover;
    private ZenvelixImageView fivImage;
    private ProgressView pvProgress;
    private TextView tvMaskText;
    private OnGridItemClickLitener mClickListener;
    /**
     * Set by each bindData and read by the handlers, so a recycled holder reports its current
     * position rather than the one it had at creation.
     */
    private int mPosition;
    private MediaUploadModel mMediaUploadModel;

    private NormalMediaItemViewHolder(View itemView, OnGridItemClickLitener clickListener) {
        super(itemView);
        mView = itemView;
        mClickListener = clickListener;
        initView(itemView);
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener clickListener) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_media_item, parent, false);
        NormalMediaItemViewHolder viewholder = new NormalMediaItemViewHolder(view, clickListener);

        return viewholder;
    }

    private void initView(View rootView) {
        rlNormalItem = (WHRelativeLayout) rootView.findViewById(R.id.rl_normal_item);
        fivImage = (ZenvelixImageView) rootView.findViewById(R.id.fiv_image);
        pvProgress = (ProgressView) rootView.findViewById(R.id.pv_progress);
        tvMaskText = (TextView) rootView.findViewById(R.id.tv_mask_text);
        iftvPlayIcon = (IconFontTextView) rootView.findViewById(R.id.iftv_play_icon);
        tvChangeCover = (TextView) rootView.findViewById(R.id.tv_change_cover);
        tvChangeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking props and SPM prefix come from static fields of
                // ZenvelixPublisherActivity, so they reflect whatever values that class holds at
                // tap time.
                Map commonProps = new HashMap<>(1);
                commonProps.put("bizType", ZenvelixPublisherActivity.mEditType);
                UniApi.getUserTracker().uploadClickProps(v, "change_video_cover", commonProps,
                        ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");
                if (mClickListener != null) {
                    mClickListener.onClickChangeVideoCoverBtn(v);
                }
            }
        });
        rlNormalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive before the first bindData or after a null model was
                // bound.
                if (mMediaUploadModel == null) {
                    return;
                }
                // Type 18 goes to the video callback and any other type to the image callback. In
                // both, the second argument is 18 when the state is 4 and 17 otherwise; for
                // example, an image in state 2 calls onClickNormalImageItem(v, 17, position).
                if (mMediaUploadModel.type == 18) {
                    if (mClickListener != null) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalVideoItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalVideoItem(v, 17, mPosition);
                        }
                    }
                } else {
                    if (mClickListener != null) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalImageItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalImageItem(v, 17, mPosition);
                        }
                    }
                }

            }
        });

        // The tile and the change-cover button both hand this holder to the same long-click
        // callback, whose result decides whether the event is consumed; without a listener it is
        // not consumed.
        rlNormalItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(NormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });
        tvChangeCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(NormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });
    }

    public void bindData(int position, MediaUploadModel model) {
        mPosition = position;
        // A null model is still stored, so later taps are ignored, but bindNoramalItemData returns
        // early and leaves the views showing their previous content.
        mMediaUploadModel = model;
        bindNoramalItemData(mMediaUploadModel);
    }


    private void bindNoramalItemData(MediaUploadModel model) {

        if (model == null) {
            return;
        }

        mView.setVisibility(View.VISIBLE);

        // When APILevelUtil reports Android Q, the local path is passed as is; otherwise it is
        // wrapped by SchemeInfo.wrapFile before loading.
        if (APILevelUtil.isOnAndroidQ()) {
            fivImage.setImageUrl(model.localFilePath);
        } else {
            fivImage.setImageUrl(SchemeInfo.wrapFile(model.localFilePath));
        }

        // Only a type 18 model in state 0 shows the play icon and change-cover button, and each
        // such bind logs an exposure for the button.
        if (model.type == 18 && model.state == 0) {
            iftvPlayIcon.setVisibility(View.VISIBLE);
            tvChangeCover.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(tvChangeCover, ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");
        } else {
            iftvPlayIcon.setVisibility(View.GONE);
            tvChangeCover.setVisibility(View.GONE);
        }

        // State 4 shows the mask text in place of the progress view; every other state shows
        // progress.
        if (model.state == 4) {
            tvMaskText.setVisibility(View.VISIBLE);
            pvProgress.setVisibility(View.GONE);
        } else {
            tvMaskText.setVisibility(View.GONE);
            pvProgress.setVisibility(View.VISIBLE);
        }
        // Progress is set on every bind, even when the progress view is hidden.
        pvProgress.setProgress(model.progress, true);
    }

}
