/*
 * Drives a vertical pager of short videos. Each bound row gets a cover image, its own
 * MediaPlayCenter player, an optional business overlay and a bottom component, all filled from the
 * VideoFeed at that position. A row keeps its player while the video URL stays the same, and
 * destroys it when the URL changes or the row is recycled. After creation, only the position the
 * PagerLayoutManager reports as current keeps playing. The activity, title bar, page URL, UI
 * helper and business layer come in through setters and are read by binding and by the share, more
 * and delete flows. Progress-bar drag state and the page-attach tracking marker are fields shared
 * by every row.
 */
package com.taobao.trip.multimedia.shortvideonew.videofeeds;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.multimedia.oss.AppUtils;
import com.taobao.trip.multimedia.shortvideo.page.util.ShareUrlUtils;
import com.taobao.trip.multimedia.shortvideo.videofeeds.PagerLayoutManager;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoPlayLifecycleListener;
import com.taobao.trip.multimedia.shortvideoactionsheet.BottomDialog;
import com.taobao.trip.multimedia.shortvideoactionsheet.BottomSheetBtnBean;
import com.taobao.trip.multimedia.shortvideoactionsheet.BtnsBottomDialogAdapter;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.util.DeleteHelper;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoListNewAdapter extends RecyclerView.Adapter<VideoViewNewHolder> {
    private static final String TAG = "VideoListAdapter";
    private static final String PAYLOAD_TAG = "firstVideo";
    /**
     * The adapter's own list; setData and addData copy into it, so later changes to the caller's
     * list are not seen.
     */
    private final List<VideoFeedsNewModel.VideoFeed> mDataList = new ArrayList<>();
    private final PagerLayoutManager mPagerLayoutManager;
    private final Context mContext;
    /**
     * Position whose first rendered frame should be timed; -1 means no measurement is pending.
     */
    private int mTrackPageAttachedPosition = -1;
    private long mPageAttachedTimeMillis;

    /**
     * Both drag fields are shared by all rows, so only one progress bar is expected to be dragged
     * at a time.
     */
    private boolean mIsTouchingProgressBar = false;
    private int mChangedProgress = 0;

    /**
     * When null, rows are created without an overlay view and processBizLayer does nothing.
     */
    private IVideoBizNewLayer mIVideoBizNewLayer;
    private Activity mActivity;
    private NavgationbarView mtitleBar;
    private String mPageUrl;
    /**
     * Created lazily for the delete confirmation; mUiHelper below is the caller's helper handed to
     * DeleteHelper and the bottom component.
     */
    private UIHelper uiHelper;
    private UIHelper mUiHelper;

    /**
     * The layout manager is consulted on each new player to decide whether it may keep playing.
     */
    public VideoListNewAdapter(PagerLayoutManager mVideoPlayLayoutManager,
                               Context mContext) {
        this.mPagerLayoutManager = mVideoPlayLayoutManager;
        this.mContext = mContext;
    }

    public void setUIHelper(UIHelper mHelper) {
        this.mUiHelper = mHelper;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setTitleBar(NavgationbarView barView) {
        this.mtitleBar = barView;
    }

    public void setPageUrl(String mPageUrl) {
        this.mPageUrl = mPageUrl;
    }

    /**
     * Replaces the whole list. With firstVideoRefresh, item 0 gets only the "firstVideo" payload
     * and the rest a plain range change (an insert or removal where the length differs), and the
     * title bar is rebuilt for item 0. That branch expects a non-empty list, because
     * processTitleBar(0) reads index 0.
     */
    public void setData(List<VideoFeedsNewModel.VideoFeed> dataList,
                        boolean firstVideoRefresh) {
        // A null dataList leaves the current list untouched and sends no notification.
        if (mDataList == null || dataList == null) {
            return;
        }
        // The old size must be read before clearing, because the range notifications below are
        // computed from it.
        int oldSize = mDataList.size();
        mDataList.clear();
        mDataList.addAll(dataList);
        if (firstVideoRefresh == true) {
            notifyItemChanged(0, PAYLOAD_TAG);
            // For a list of 5 after 5, this marks items 1..4 as changed; for 5 after 1, items 1..4
            // are inserted instead.
            notifyItemRangeChanged(1, Math.min(oldSize, mDataList.size()) - 1);
            if (mDataList.size() > oldSize) {
                notifyItemRangeInserted(oldSize, mDataList.size() - oldSize);
            } else if (mDataList.size() < oldSize) {
                notifyItemRangeRemoved(mDataList.size(), oldSize - mDataList.size());
            }
            // Rebuilds the title bar buttons from the new first item.
            processTitleBar(0);
        } else {
            // Without the flag, every row rebinds.
            notifyDataSetChanged();
        }
    }

    public void addData(List<VideoFeedsNewModel.VideoFeed> dataList) {
        // A null list is ignored.
        if (mDataList == null || dataList == null)
            return;

        // Appended items are signalled as a range insert starting at the old size. For example, 10
        // existing plus 5 new gives startInsert 10, count 5.
        mDataList.addAll(dataList);
        int startInsert = mDataList.size() - dataList.size();
        notifyItemRangeInserted(startInsert, dataList.size());
    }

    @Override
    public VideoViewNewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The overlay is inflated per row only if the business layer was set before this holder
        // was created; earlier holders keep a null overlay.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.multimedia_video_item2, parent, false);
        View bizView = null;
        if (mIVideoBizNewLayer != null) {
            bizView = LayoutInflater.from(mContext).inflate(mIVideoBizNewLayer.getViewLayoutId(), parent, false);
        }
        return new VideoViewNewHolder(itemView, bizView);
    }

    protected void setBizLayer(IVideoBizNewLayer iVideoBizLayer) {
        this.mIVideoBizNewLayer = iVideoBizLayer;
    }

    protected IVideoBizNewLayer getBizLayer() {
        return mIVideoBizNewLayer;
    }


    /**
     * Binding order is cover, player, overlay, bottom component; an empty list binds nothing.
     */
    @Override
    public void onBindViewHolder(VideoViewNewHolder holder, int position) {
        if (mDataList == null || mDataList.size() <= 0)
            return;
        VideoFeedsNewModel.VideoFeed videoFeed = mDataList.get(position);
        VideoFeedsNewModel.VideoInfo videoInfo = videoFeed.videoInfo;
        Object bizLayerInfo = videoFeed.bizLayerInfo;
        Object newBizLayerInfo = videoFeed.newBizLayerInfo;

        processCoverImg(holder, position, videoInfo);

        processVideoPlayer(holder, position, videoInfo);

        processBizLayer(holder, position, bizLayerInfo, newBizLayerInfo);

        processVideoBottom(holder, position, newBizLayerInfo);
    }


    /**
     * Acts only when the item's newBizLayerInfo is a ListItem; other items leave the title bar as
     * it was.
     */
    public void processTitleBar(int position) {
        Object newbizLayerInfo = mDataList.get(position).newBizLayerInfo;
        if (newbizLayerInfo instanceof VideoInfoListNewBean.DataMap.ListItem) {
            final VideoInfoListNewBean.DataMap.ListItem model = (VideoInfoListNewBean.DataMap.ListItem) newbizLayerInfo;
            // operateSecurityStatus, deletable and editable must be non-null, since equals is
            // called on them directly.
            if (model.operateSecurityStatus.equals("1")) {
                mtitleBar.setThirdIconFont(AppUtils.getResources().getString(R.string.icon_fenxiang));
            } else {
                mtitleBar.removeThirdItem();
            }
            // The listener is replaced on each call, so it always shares the model of the most
            // recently processed position.
            mtitleBar.setThirdItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Map<String, String> properties = new HashMap<>(1);
                    properties.put("content_id", model.id);
                    UniApi.getUserTracker().
                            uploadClickProps(v, "dshareBtn", properties, "181.12725397.sideBar.dshareBtn");

                    Bundle bundle = getShareParamBundle(model);
                    Nav.from(mActivity).withExtras(bundle).toUri("page://shareV2");
                }
            });

            // Shows the more icon only for deletable items, while the more listener is still
            // attached either way.
            if (model.deletable.equals("true")) {
                mtitleBar.setRightIconFont(AppUtils.getResources().getString(R.string.icon_gengduo));
            } else {
                mtitleBar.removeRightItem();
            }
            mtitleBar.setRightItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    Map<String, String> properties = new HashMap<>(1);
                    properties.put("content_id", model.id);
                    UniApi.getUserTracker().
                            uploadClickProps(v, "more", properties, "181.12725397.topbar.more");

                    // Button ids drive the click handler below: 1 edits, 2 is a greyed placeholder
                    // that only explains why editing is unavailable, 3 deletes.
                    List<BottomSheetBtnBean> btnBeans = new ArrayList<>();
                    if (model.editable.equals("true")) {
                        btnBeans.add(new BottomSheetBtnBean(1, "编辑内容"));
                    } else {
                        btnBeans.add(new BottomSheetBtnBean(2, "不可编辑",
                                Color.parseColor("#919499"), true, true));
                    }
                    btnBeans.add(new BottomSheetBtnBean(3, "删除",
                            Color.parseColor("#2B2B2B"), false, false));


                    BottomDialog bottomDialog = new BottomDialog(mContext, btnBeans);
                    bottomDialog.showCancel(true);
                    bottomDialog.setOnItemClickListener(new BtnsBottomDialogAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, int btnId) {
                            if (btnId == 1) {
                                Map<String, String> properties = new HashMap<>(1);
                                properties.put("content_id", model.id);
                                UniApi.getUserTracker().
                                        uploadClickProps(v, "republish", properties, "181.12725397.topbar_more.republish");

                                // The publish page reopens the content by its id; the result comes
                                // back to mActivity with request code 2.
                                Bundle bundle = new Bundle();
                                bundle.putString("contentId", model.id);
                                bundle.putString("templateType", "community");
                                bundle.putString("backLengthWithParams", "2");
                                UniApi.getNavigator().openPageForResult(mActivity, "page://common_publish_tp", bundle, 2);
                            }

                            if (btnId == 2) {
                                UIHelper.toast(mActivity, "该内容创建自其他客户端，暂不支持编辑", Toast.LENGTH_SHORT);
                            }

                            if (btnId == 3) {
                                Map<String, String> properties = new HashMap<>(1);
                                properties.put("content_id", model.id);
                                UniApi.getUserTracker().
                                        uploadClickProps(v, "delete", properties, "181.12725397.topbar_more.delete");
                                showDeleteDialog(model);//删除
                            }
                        }
                    });
                    bottomDialog.show();
                }
            });
        }
    }

    /**
     * Skipped while the activity is finishing.
     */
    private void showDeleteDialog(final VideoInfoListNewBean.DataMap.ListItem listItem) {
        if (!mActivity.isFinishing()) {
            if (uiHelper == null) {
                uiHelper = new UIHelper(mActivity);
            }
            uiHelper.alert("", "确认删除视频吗？", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the confirm button triggers the delete request; cancel has an empty
                    // handler.
                    DeleteHelper.requestDelete(listItem, mUiHelper, mContext);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }


    /**
     * Returns null for a null model; otherwise always carries content, title and h5_url.
     */
    private Bundle getShareParamBundle(VideoInfoListNewBean.DataMap.ListItem model) {
        if (model == null) return null;
        Bundle bundle = new Bundle();
        bundle.putString("content", model.text);
        bundle.putString("title", "飞猪·视频看世界");
        String h5Url = null;
        if (!TextUtils.isEmpty(mPageUrl)) {
            h5Url = changeParamForKey(mPageUrl, model);
        }
        // Falls back to the first video's own URL when no page URL was set or the rewrite returned
        // null.
        bundle.putString("h5_url", TextUtils.isEmpty(h5Url) ? model.videos.get(0).url : h5Url);
        return bundle;
    }

    /**
     * Returns the page URL with contentId, headVideoUrl, headPicImages and headVideoWidHgt set,
     * keeping its other query parameters; any exception is logged and null is returned.
     */
    private String changeParamForKey(String oldUrl, final VideoInfoListNewBean.DataMap.ListItem model) {
        String newUrl = null;
        try {
            Map<String, String> shareParam = ShareUrlUtils.getUrlParams(oldUrl);
            shareParam.put("contentId", model.id);

            shareParam.put("headVideoUrl", ShareUrlUtils.encode(model.videos.get(0).url));
            shareParam.put("headPicImages", ShareUrlUtils.encode(model.videos.get(0).coverUrl));
            // Integer division of the first video's width by its height, e.g. width 1080 and
            // height 1920 gives 0, 1920 by 1080 gives 1; a non-numeric value or zero height throws
            // and lands in the catch.
            int headVideoWidHgt = Integer.parseInt(model.videos.get(0).width) / Integer.parseInt(model.videos.get(0).height);
            shareParam.put("headVideoWidHgt", ShareUrlUtils.encode(String.valueOf(headVideoWidHgt)));

            String httpPreStr = ShareUrlUtils.getHttpUrl(oldUrl);
            String paramsStr = ShareUrlUtils.getStringByMap(shareParam);
            newUrl = httpPreStr + "?" + paramsStr;
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
        return newUrl;
    }

    /**
     * Loads this row's cover and starts a load of the next row's cover with no target view.
     */
    private void processCoverImg(VideoViewNewHolder holder, int position, VideoFeedsNewModel.VideoInfo videoInfo) {
        if (holder == null || videoInfo == null) {
            return;
        }
        holder.coverImage.setImageUrl(videoInfo.coverImgUrl);

        // prefetch the next item's cover image
        if (mDataList != null && position + 1 < mDataList.size()) {
            VideoFeedsNewModel.VideoFeed nextFeed = mDataList.get(position + 1);
            if (nextFeed.videoInfo != null) {
                String url = nextFeed.videoInfo.coverImgUrl;
                // The next cover URL is resolved for the full screen width and height before
                // fetching.
                url = ImageStrategyDecider.decideUrl(url, ScreenSizeUtils.getScreenW(mContext), ScreenSizeUtils.getScreenH(mContext), null);
                Phenix.instance().load(url).fetch();
            }
        }
    }

    /**
     * Reuses the holder's player when it already plays this video URL; otherwise builds a new one.
     */
    private void processVideoPlayer(VideoViewNewHolder holder, int position, VideoFeedsNewModel.VideoInfo videoInfo) {
        if (holder == null || videoInfo == null) {
            return;
        }
        if (holder.videoPlayer != null && !TextUtils.equals(holder.videoPlayer.getMediaPlayUrl(), videoInfo.videoUrl)) {
            destroyVideoPlayerForHolder(holder);//if mediaUrl changed then destroy the old MediaPlayer
        }
        if (holder.videoPlayer == null) {
            createVideoPlayerForHolder(holder, videoInfo, position);
            // The new player was started in createVideoPlayerForHolder, so any row other than the
            // current play position is paused straight away.
            if (position != mPagerLayoutManager.getCurrentPlayPosition()) {
                holder.videoPlayer.pause();
            }
            addVideoView2Container(holder);
            // The progress and render listeners are attached only when a new player is built, so
            // they always capture the position it was created for.
            addMediaLifecycleListenerForPlayer(holder, position);
        }
    }

    /**
     * Configures a looping, cached player with no controls or mini progress bar; the no-Wi-Fi
     * toast is enabled only for position 0 and mute follows the business layer.
     */
    private void createVideoPlayerForHolder(VideoViewNewHolder holder, VideoFeedsNewModel.VideoInfo videoInfo, int position) {
        // create videoPlayer
        holder.videoPlayer = new MediaPlayCenter(mContext);
        holder.videoPlayer.setBusinessId("Zenvelix");
        holder.videoPlayer.setUseCache(true);
        holder.videoPlayer.setVideoLoop(true);
        holder.videoPlayer.setPlayerType(3);
        holder.videoPlayer.setMediaType(MediaType.VIDEO);
        holder.videoPlayer.setH265Enable(true);
        holder.videoPlayer.setShowNoWifiToast(position == 0 ? true : false);
        holder.videoPlayer.hiddenMiniProgressBar(true);
        holder.videoPlayer.hideController();
        holder.videoPlayer.setNeedPlayControlView(false);
        if (mIVideoBizNewLayer != null) {
            holder.videoPlayer.setMute(mIVideoBizNewLayer.isMute());
        }
        // True only for videos at 9:16 or taller, e.g. 1080x1920 gives 17280 <= 17280, true, while
        // 1080x1080 gives 17280 <= 9720, false; unknown sizes (0 or negative) are false.
        boolean widthLargerThanHeight = (videoInfo.width > 0 && videoInfo.height > 0) && (videoInfo.width * 16 <= videoInfo.height * 9);
        // Tall videos are cropped to fill the screen when full video is enabled; anything else is
        // fitted and the cover sized to the video's ratio.
        if (useFullVideo() && widthLargerThanHeight) {
            holder.videoPlayer.setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setCoverImgLayoutParams(holder, videoInfo, false);
        } else {
            holder.videoPlayer.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setCoverImgLayoutParams(holder, videoInfo, true);
        }

        // The URL has to be set before setup, and playback starts immediately after.
        holder.videoPlayer.setMediaUrl(videoInfo.videoUrl);
        holder.videoPlayer.setup();
        holder.videoPlayer.start();
    }

    /**
     * Reads the "useFullVideo" switch: missing, empty or "true" gives true, "false" gives false,
     * and any other value or a thrown exception also gives true.
     */
    private boolean useFullVideo() {
        boolean fullVideo = true;
        try {
            String config = UniApi.getConfigCenter().getString("trip_community", "useFullVideo", null);
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            if (config.equals("true")) {
                return true;
            }

            if (config.equals("false")) {
                return false;
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e("useFullVideo", throwable);
            fullVideo = true;
        }
        return fullVideo;
    }

    /**
     * With width2height and known dimensions the cover height follows the video ratio at screen
     * width; otherwise it fills the parent.
     */
    private void setCoverImgLayoutParams(VideoViewNewHolder holder, VideoFeedsNewModel.VideoInfo videoInfo, boolean width2height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (width2height == true && videoInfo != null && videoInfo.width != 0 && videoInfo.height != 0) {
            // For a 1920x1080 video on a 1080 pixel wide screen, height is 1080 * (1080 / 1920) =
            // 607.
            layoutParams.height = (int) (ScreenSizeUtils.getScreenW(mContext) * ((double) videoInfo.height / (double) videoInfo.width));
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.coverImage.setLayoutParams(layoutParams);
    }

    /**
     * Clearing the field makes the next bind of this holder create a fresh player.
     */
    private void destroyVideoPlayerForHolder(VideoViewNewHolder holder) {
        holder.videoPlayer.release();
        holder.videoPlayer.destroy();
        holder.videoPlayer = null;
    }

    private void addVideoView2Container(VideoViewNewHolder holder) {
        // Drops any view of a previous player before adding the new one.
        holder.videoViewContainer.removeAllViews();
        holder.videoViewContainer.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        // If the player has no view yet, the container is left empty.
        if (holder.videoPlayer.getView() != null) {
            holder.videoPlayer.getView().setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            holder.videoViewContainer.addView(holder.videoPlayer.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Marks the position whose time from page attach to first rendered frame should be reported,
     * with the attach time in milliseconds.
     */
    public void setAttachPageTrack(int adapterPosition, long time) {
        mTrackPageAttachedPosition = adapterPosition;
        mPageAttachedTimeMillis = time;
    }

    /**
     * Links the row's seek bar and player both ways: drags seek the player, playback progress
     * moves the bar.
     */
    private void addMediaLifecycleListenerForPlayer(final VideoViewNewHolder holder, final int position) {

        holder.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                UniApi.getLogger().i(TAG, "progress ： " + progress);
                if (fromUser == true) {
                    // Only user drags are remembered, since programmatic setProgress calls also
                    // arrive here.
                    mChangedProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTouchingProgressBar = true;
                if (holder.progressBar.getThumb() != null) {
                    holder.progressBar.getThumb().mutate().setAlpha(255);//显示滑块
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTouchingProgressBar = false;
                // Seeks to the last dragged value, which is in the player's duration units because
                // setMax uses totalDuration.
                holder.videoPlayer.seekTo(mChangedProgress);
                if (holder.progressBar.getThumb() != null) {
                    holder.progressBar.getThumb().mutate().setAlpha(0);//隐藏滑块
                }
            }
        });


        holder.videoPlayer.setMediaLifecycleListener(new VideoPlayLifecycleListener() {

            @Override
            public void onMediaProgressChanged(int current, int buffer, int totalDuration) {
                // The bar is not moved while a drag is in progress, so playback updates do not
                // fight the user's finger.
                holder.progressBar.setMax(totalDuration);
                if (mIsTouchingProgressBar == false) {
                    // The animated setProgress overload exists only from Android N.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.progressBar.setProgress(current, true);
                    } else {
                        holder.progressBar.setProgress(current);
                    }
                }
            }

            @Override
            public void onMediaInfo(IMediaPlayer mp, long what, long extra, long buffer, Object obj) {
                if ((int) what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // Reports the elapsed time once, then resets the marker so later loops or
                    // renders of the same row don't report again.
                    if (position == mTrackPageAttachedPosition) {
                        Map<String, String> params = new HashMap<>(1);
                        params.put("short_video_play_time", String.valueOf(System.currentTimeMillis() - mPageAttachedTimeMillis));
                        UniApi.getUserTracker().trackCommitEvent("zenvelix.short_video_player", null, params);
                        mTrackPageAttachedPosition = -1;
                    }
                }
            }
        });
    }

    /**
     * Both infos are cast unchecked, so items must carry these bean types or null when a business
     * layer is set.
     */
    private void processBizLayer(final VideoViewNewHolder holder, int position, Object bizLayerInfo, Object newBizLayerInfo) {
        if (holder == null) {
            return;
        }
        if (mIVideoBizNewLayer != null) {
            VideoInfoListNewBean.DataBean dataBean = (VideoInfoListNewBean.DataBean) bizLayerInfo;
            if (dataBean != null) {
                // Writes a 1-based index into the model itself, e.g. position 0 becomes index 1.
                dataBean.index = position + 1;
            }
            VideoInfoListNewBean.DataMap.ListItem listItem = (VideoInfoListNewBean.DataMap.ListItem) newBizLayerInfo;
            if (listItem != null) {
                listItem.index = position + 1;
            }
            mIVideoBizNewLayer.bindData(dataBean, listItem, holder.bizLayerView, holder);
        }
    }

    /**
     * Passes newBizLayerInfo through unconverted; rows whose layout lacks the bottom component
     * skip this.
     */
    private void processVideoBottom(final VideoViewNewHolder holder, int position, Object newBizLayerInfo) {
        if (holder.videoFeedsBottomComponentNew == null) {
            return;
        }

        holder.videoFeedsBottomComponentNew.setData(newBizLayerInfo, mUiHelper, mActivity);
    }

    /**
     * Throws for an index outside the list.
     */
    public VideoFeedsNewModel.VideoFeed getItem(int pos) {
        return mDataList == null ? null : mDataList.get(pos);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onViewRecycled(VideoViewNewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder.videoPlayer != null) {//a recycled holder releases its player
            destroyVideoPlayerForHolder(holder);
        }
    }
}
