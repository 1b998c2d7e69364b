/*
 * Runs the publisher's media grid: adding, previewing, retrying uploads, drag-reordering and
 * drag-to-delete of images and video, and it hands back the chosen media for posting. bindData
 * builds a DragMediaViewAdapter from the properties' type, mutex flag and limits, and registers it
 * with the biz handler. It then wires an ItemTouchHelper and an item click listener before
 * attaching the adapter to the grid. The data-changed listener must be set before bindData,
 * because it is copied into the adapter there. The trigger listener is read on each event and
 * gates all drag feedback. Drag state in isInDeleteRegion, mViewHolder and itemView is shared
 * between the drawing callback and the selection callback.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.app.Activity;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.adapter.DragMediaViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.NormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.commonpublisher.widget.MediaWidget;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class MediaPlugin extends BasePlugin {

    private Activity mActivity;
    private ViewGroup mRootView;
    private MediaWidget mWidget;
    private IPublisherBiz mBizHandler;
    private DragMediaViewAdapter mediaViewAdapter;

    /**
     * True while the dragged item's bottom edge is inside the delete zone at the bottom of the
     * screen. It flips only on crossings, so entering and leaving each notify once.
     */
    private boolean isInDeleteRegion;
    /**
     * Holder and view of the item being dragged, saved when the drag starts so the drop can tell
     * which position to remove and which view to scale back.
     */
    private NormalMediaItemViewHolder mViewHolder;
    private View itemView;

    private OnDataChangedListener mDataChangedListener;
    private OnTriggerGridListener mTriggerListener;

    public MediaPlugin(Activity activity, ViewGroup rootView, IPublisherBiz bizHandler) {
        mActivity = activity;
        mRootView = rootView;
        mBizHandler = bizHandler;
        mWidget = new MediaWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    /**
     * Both getters return null before bindData, or when bindData returned early on null
     * properties.
     */
    public List<PublisherPostBean.ImagesBean> getImages() {
        return mediaViewAdapter == null ? null : mediaViewAdapter.getImages();
    }

    public List<PublisherPostBean.VideoBean> getVideo() {
        return mediaViewAdapter == null ? null : mediaViewAdapter.getVideo();
    }

    @Override
    public boolean checkDataReady() {
        // Not ready if called before bindData, or when bindData returned early on null properties,
        // because the adapter is only created there.
        return mediaViewAdapter != null && !(mediaViewAdapter.getMediaCount() == 0);
    }

    /**
     * Any item with no uploaded URL counts as pending. The loop toasts for the first such item
     * only and returns true; state 4 gets the retry message and any other state gets the wait
     * message. Example: items [uploaded, uploading, failed] give true with the wait toast, because
     * the loop stops at the second item.
     */
    public boolean isMediaUploading() {
        if (mediaViewAdapter == null) {
            return false;
        }
        if (mediaViewAdapter.mDataList != null && mediaViewAdapter.mDataList.size() > 0) {
            for (MediaUploadModel mediaUploadModel : mediaViewAdapter.mDataList) {
                if (TextUtils.isEmpty(mediaUploadModel.uploadedUrl)) {
                    // state 4: upload failed
                    if (mediaUploadModel.state == 4) {
                        mBizHandler.popToast("有文件上传失败了，请点击重试");
                    } else {
                        mBizHandler.popToast("文件上传中，请稍等");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
        PublisherDataBean.ComponentsBean.PropertiesBean properties = componentsBean.getProperties();
        if (properties == null){
            return;
        }

        // Type and mutex go straight to the adapter; a limit of 0 in the properties leaves the
        // adapter's own default.
        mediaViewAdapter = new DragMediaViewAdapter(properties.getType(), properties.isMutex());
        if (properties.getImageLimit() != 0) {
            mediaViewAdapter.maxImageLimitNum = properties.getImageLimit();
        }
        if (properties.getVideoLimit() != 0) {
            mediaViewAdapter.maxVideoLimitNum = properties.getVideoLimit();
        }
        mediaViewAdapter.setHasStableIds(true);
        mBizHandler.setMediaGridAdapter(mediaViewAdapter);
        mediaViewAdapter.setMDataChangedListener(mDataChangedListener);

        // The callback supports dragging only, not swiping. Long-press drag is turned off, so a
        // drag starts only from the long-click handler below.
        final ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                final int dragFlag;
                // Grid layouts drag in all four directions; any other layout manager drags only
                // vertically.
                if (layoutManager instanceof GridLayoutManager) {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolderTarget) {
                final int fromPosition = viewHolder.getAdapterPosition();
                final int toPosition = viewHolderTarget.getAdapterPosition();
                // Positions at or past the media count hold no media, so a dragged item can't land
                // on them. Example: with 3 media items, target position 3 is refused.
                if (toPosition >= mediaViewAdapter.getMediaCount()) {
                    return false;
                }
                // Both the data swap and notifyItemMoved are needed so the stored order matches
                // what is shown.
                mediaViewAdapter.swapItem(fromPosition, toPosition);
                mediaViewAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY, int actionState, boolean isCurrentlyActive) {

                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (viewHolder instanceof NormalMediaItemViewHolder) {
                    View view = ((NormalMediaItemViewHolder) viewHolder).mView;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Bottom edge of the dragged view on screen. The delete zone is the last 69dp
                    // of the real screen height. Example: on a 2000 px screen at density 3, 69dp
                    // is about 207 px, so an edge at about 1793 or lower on the screen enters the
                    // zone.
                    int y = location[1] + view.getHeight();
                    UniApi.getLogger().d("MediaPlugin", "Y:" + y);
                    if (y >= ScreenUtils.getScreenRealHeight(mActivity) - UIUtils.dip2px(69.0f)) {
                        // Notifies only when crossing into the zone and only with a trigger
                        // listener set; without one the flag stays false.
                        if (!isInDeleteRegion && mTriggerListener != null) {
                            isInDeleteRegion = true;
                            mTriggerListener.onTriggerDelete();
                        }
                    } else {
                        if (isInDeleteRegion && mTriggerListener != null) {
                            isInDeleteRegion = false;
                            mTriggerListener.onTriggerOutOfDelete();
                        }
                    }
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rebinds every item once a drag ends, after any swaps or removal.
                mediaViewAdapter.notifyDataSetChanged();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // With no trigger listener, none of this runs: no scaling and no removal on drop.
                if (mTriggerListener != null) {
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        mTriggerListener.onTriggerDrag();

                        if (viewHolder instanceof NormalMediaItemViewHolder) {
                            // Only normal media holders are saved; the idle branch uses
                            // mViewHolder and itemView from the latest drag start.
                            mViewHolder = (NormalMediaItemViewHolder) viewHolder;
                            itemView = mViewHolder.mView;
                            itemView.bringToFront();
                            mBizHandler.scaleImageItem(itemView, true);
                        }

                    } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        // A drop inside the delete zone removes the item at its current adapter
                        // position, hides its view at once and scales it back; a drop elsewhere
                        // only scales it back.
                        if (isInDeleteRegion) {
                            int position = mViewHolder.getAdapterPosition();
                            mediaViewAdapter.removeData(position);
                            itemView.setVisibility(View.GONE);
                            mBizHandler.scaleImageItem(itemView, false);
                        } else {
                            mBizHandler.scaleImageItem(itemView, false);
                        }
                        mTriggerListener.onTriggerOutOfDrag();
                    }
                }
                // super runs after the plugin's handling, so ItemTouchHelper's own selection logic
                // follows it.
                super.onSelectedChanged(viewHolder, actionState);
            }

        });
        helper.attachToRecyclerView(mWidget.mDgvMedia);
        mediaViewAdapter.setOnItemClickListener(new OnGridItemClickLitener() {
            @Override
            public void onClickAddVideoItem(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "upload_video", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".media.add_video");
                if (mBizHandler != null) {
                    mBizHandler.openSelectVideoPage();
                }
            }

            @Override
            public void onClickAddImageItem(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "upload_image", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".media.add_image");
                if (mBizHandler != null) {
                    // Reads the captured properties, so the picker gets the raw image limit,
                    // including 0 when the adapter kept its default.
                    mBizHandler.openSelectImagePage(mActivity, properties.getImageLimit());
                }
            }

            @Override
            public void onClickNormalVideoItem(View view, int uploadState, int position) {
                // 17: uploaded, 18: upload failed
                if (uploadState == 17) {
                    if (mBizHandler != null) {
                        //防止数据清空之后再点击item导致的crash
                        if (mediaViewAdapter.getMediaCount() <= position) {
                            return;
                        }
                        String videoUri = null;
                        if (mediaViewAdapter.mDataList.get(position) != null) {
                            videoUri = mediaViewAdapter.mDataList.get(position).videoUri;
                        }
                        if (APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoUri) && videoUri.startsWith("content://")) {
                            mBizHandler.previewVideo(mediaViewAdapter.mDataList.get(position).videoUri, null);
                        } else {
                            mBizHandler.previewVideo(SchemeInfo.wrapFile(mediaViewAdapter.mDataList.get(position).videoPath), null);
                        }
                    }
                } else if (uploadState == 18) {
                    // Retrying a failed video passes the whole upload model; a failed image below
                    // is retried by its local path only.
                    mBizHandler.uploadVideo2CDN(mediaViewAdapter.mDataList.get(position));
                }
            }

            @Override
            public void onClickNormalImageItem(View view, int uploadState, int position) {
                if (uploadState == 17) {
                    if (mBizHandler != null) {
                        //防止点击的时候，所有数据已被清空
                        if (mediaViewAdapter.getMediaCount() == 0) {
                            return;
                        }
                        // Images without a local path are skipped by getMediaInfo, so the position
                        // is mapped to the preview list index by counting earlier items that have
                        // one.
                        int previewIndex = 0;
                        // Example: items [a.jpg, no path, b.jpg, c.jpg] at position 3 count a and
                        // b, giving index 2, which is c in the preview list.
                        for (int i = 0; i < position && i < mediaViewAdapter.mDataList.size(); i++) {
                            if (!TextUtils.isEmpty(mediaViewAdapter.mDataList.get(i).localFilePath)) {
                                previewIndex++;
                            }
                        }
                        mBizHandler.previewImage(previewIndex, getMediaInfo(mediaViewAdapter.mDataList));
                    }
                } else if (uploadState == 18) {
                    mBizHandler.uploadImage2CDN(mediaViewAdapter.mDataList.get(position).localFilePath);
                }
            }

            @Override
            public boolean onLongClickNormalImageItem(RecyclerView.ViewHolder viewHolder, int position) {
                // This is the only way into a drag. Video items return false below and are never
                // dragged.
                helper.startDrag(viewHolder);
                return true;
            }

            @Override
            public boolean onLongClickNormalVideoItem(View v, int position) {
                return false;
            }

            @Override
            public void onItemDelete(View view, int position) {

            }

            @Override
            public void onClickChangeVideoCoverBtn(View view) {
                if (mBizHandler != null) {
                    mBizHandler.goToSelectViedoCoverImg(mActivity);
                }
            }
        });
        mWidget.mDgvMedia.setAdapter(mediaViewAdapter);
        // Turns off nested scrolling for the grid, so it does not join nested scrolls with its
        // parent.
        mWidget.mDgvMedia.setNestedScrollingEnabled(false);
    }


    /**
     * Read on every drag event, so it can be set at any time; while it is null, drag feedback and
     * drop-to-delete are off.
     */
    public void setOnTriggerMediaGridListener(OnTriggerGridListener listener) {
        this.mTriggerListener = listener;
    }

    /**
     * Builds the preview list only from models with a local path, so its indices shift as in the
     * image click mapping. Android Q and later get the raw path, earlier versions a file-scheme
     * URL; null or empty input gives an empty list.
     */
    public List<MediaInfo> getMediaInfo(ArrayList<MediaUploadModel> models) {
        List<MediaInfo> list = new ArrayList<>();
        if (models != null && models.size() > 0) {
            for (MediaUploadModel model : models) {
                if (!TextUtils.isEmpty(model.localFilePath)) {
                    MediaInfo info = new MediaInfo();
                    if (APILevelUtil.isOnAndroidQ()){
                        info.setUrl(model.localFilePath);
                    }else{
                        info.setUrl(SchemeInfo.wrapFile(model.localFilePath));
                    }
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Only reaches the adapter if called before bindData, which copies it in.
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mDataChangedListener = listener;
    }

}
