/*
 * Builds and drives the media grid of a configurable publisher form. The constructor adds a media
 * widget to the root view at once, and bindData then creates the drag adapter from the component
 * config, wires drag-to-delete and the click handlers, and seeds any media already in the config.
 * A long press starts a drag, and onChildDrawOver tracks whether the dragged item's bottom edge is
 * within 69dp of the screen bottom; when the drag ends, onSelectedChanged removes the item if it
 * is in that region and editing is allowed. setOnDataChangedListener must be called before
 * bindData, which hands that listener to the adapter; the trigger listener is read at callback
 * time, so it can be set at any point.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTriggerGridListener;
import com.taobao.trip.commonbusiness.customizationpublisher.adapter.CustomizationDragMediaViewAdapter;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.utils.ImageUtils;
import com.taobao.trip.commonbusiness.customizationpublisher.viewholder.CustomizationNormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationMediaWidget;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonbusiness.utils.ImageUtil;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomizationMediaPlugin extends BasePlugin {
    /**
     * Latched flag so the enter and leave notifications fire once per crossing rather than on
     * every redraw; it is read again when the drag ends to decide whether to delete.
     */
    private boolean isInDeleteRegion;
    /**
     * Set when a drag starts and reused when it ends, to hide the view and scale it back.
     */
    private View itemView;//保存正在操作的ItemView
    private CustomizationDragMediaViewAdapter mediaViewAdapter;
    private Activity mActivity;
    private NewIPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    /**
     * Holder of the item being dragged; its adapter position is read at drop time to find which
     * entry to remove.
     */
    private CustomizationNormalMediaItemViewHolder mViewHolder;
    private OnTriggerGridListener mTriggerListener;
    private OnDataChangedListener mDataChangedListener;
    private CustomizationMediaWidget mWidget;
    /**
     * Stays true unless the config value is exactly "false"; it gates both long-press dragging and
     * deletion.
     */
    private boolean mEditable = true;
    /**
     * Toast text shown when a delete is refused because editing is off.
     */
    private String mEditablePrompt;

    /**
     * The widget is attached here so that its RecyclerView already exists when bindData attaches
     * the helper and the adapter.
     */
    public CustomizationMediaPlugin(Activity activity, ViewGroup rootView, NewIPublisherBiz handler) {
        mActivity = activity;
        mRootView = rootView;
        mBizHandler = handler;
        mWidget = new CustomizationMediaWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }


    /**
     * Returns null before bindData has created the adapter; after that the adapter builds the
     * beans using the application context.
     */
    public List<CustomizationPublisherPostBean.ImageBean> getImages() {
        if (mediaViewAdapter == null) {
            return null;
        }
        return mediaViewAdapter.getImages(mActivity.getApplicationContext());
    }

    public List<CustomizationPublisherPostBean.VideoBean> getVideo() {
        if (mediaViewAdapter == null) {
            return null;
        }
        return mediaViewAdapter.getVideo(mActivity.getApplicationContext());
    }

    /**
     * True when at least one media item is present. Requires bindData to have run, because the
     * adapter is used directly.
     */
    @Override
    public boolean checkDataReady() {
        return mediaViewAdapter.getMediaCount() != 0;
    }


    /**
     * Scans items in order and stops at the first one with no uploaded URL, showing exactly one
     * toast. State 4 gets the failed, tap-to-retry message and any other state gets the
     * please-wait message. Example: [uploaded, pending state 2, state 4] shows the wait toast and
     * returns true. An empty list returns false.
     */
    public boolean isMediaUploading() {
        if (mediaViewAdapter == null) {
            return false;
        }

        if (mediaViewAdapter.mDataList != null && mediaViewAdapter.mDataList.size() > 0) {
            for (MediaUploadModel model : mediaViewAdapter.mDataList) {
                if (TextUtils.isEmpty(model.uploadedUrl)) {
                    if (model.state == 4) {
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
    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
        mediaViewAdapter = new CustomizationDragMediaViewAdapter("mixed", true, mActivity, componentsBean);
        // The limits arrive as strings. A non-numeric value falls back to 9 images or 1 video; for
        // example "abc" gives 9. A null value keeps the adapter's own default.
        if (componentsBean.getImageMaxSize() != null) {
            try {
                mediaViewAdapter.maxImageLimitNum = Integer.valueOf(componentsBean.getImageMaxSize());
            } catch (NumberFormatException e) {
                mediaViewAdapter.maxImageLimitNum = 9;
            }
        }

        if (componentsBean.getVideoMaxSize() != null) {
            try {
                mediaViewAdapter.maxVideoLimitNum = Integer.valueOf(componentsBean.getVideoMaxSize());
            } catch (NumberFormatException e) {
                mediaViewAdapter.maxVideoLimitNum = 1;
            }
        }

        // The match is case-sensitive: "False" or any other non-null text leaves editing enabled,
        // and a null value keeps the previous setting.
        if (componentsBean.getEditable() != null) {
            if (componentsBean.getEditable().equals("false")) {
                mEditable = false;
            } else {
                mEditable = true;
            }

        }

        // A null or empty prompt falls back to a built-in message saying the video can't be edited
        // again.
        if (componentsBean.getEditablePrompt() != null && !componentsBean.getEditablePrompt().isEmpty()) {
            mEditablePrompt = componentsBean.getEditablePrompt();
        } else {
            mEditablePrompt = "不支持再次编辑视频~";
        }

        mediaViewAdapter.setHasStableIds(true);
        mBizHandler.setMediaGridAdapter(mediaViewAdapter);

        // The listener is captured now, so a listener set after bindData does not reach this
        // adapter.
        mediaViewAdapter.setMDataChangedListener(mDataChangedListener);

        //自定义拖拽
        final ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Grid layouts allow drags in all four directions and lists only vertically; the swipe
            // flags are 0, so items never swipe away.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    //表格样式，需要上下左右拖动
                    final int dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;

                    return makeMovementFlags(dragFlag, 0);
                } else {
                    //列表样式，上下拖动
                    final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

                    return makeMovementFlags(dragFlag, 0);
                }

            }

            // Only drops onto media slots are accepted; cells at or past the media count are the
            // trailing buttons. Example: with 3 media, position 3 is the add cell and a move there
            // returns false.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder targetHolder) {
                final int fromPosition = viewHolder.getAdapterPosition();//拖动的position
                final int toPosition = targetHolder.getAdapterPosition();//目标position

                //不允许覆盖按钮的索引
                if (toPosition >= mediaViewAdapter.getMediaCount()) {
                    return false;
                }

                //交换位置
                mediaViewAdapter.swapItem(fromPosition, toPosition);
                //刷新视图
                mediaViewAdapter.notifyItemMoved(fromPosition, toPosition);

                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                //拖动到屏幕底部删除区域时通知进入或离开删除区域
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (viewHolder instanceof CustomizationNormalMediaItemViewHolder) {
                    View mView = ((CustomizationNormalMediaItemViewHolder) viewHolder).mView;
                    int[] pos = new int[2];
                    mView.getLocationOnScreen(pos);
                    int y = pos[1] + mView.getHeight();
                    UniApi.getLogger().d("MediaPlugin", "Y:" + y);
                    int line = ScreenUtils.getScreenRealHeight(mActivity) - UIUtils.dip2px(69);
                    if (y >= line) {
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
                mediaViewAdapter.notifyDataSetChanged();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (mTriggerListener != null) {
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        mTriggerListener.onTriggerDrag();//拖拽了
                        if (viewHolder instanceof CustomizationNormalMediaItemViewHolder) {
                            // Only image-style holders are tracked; itemView and mViewHolder keep
                            // their values for the idle branch below.
                            mViewHolder = (CustomizationNormalMediaItemViewHolder) viewHolder;
                            itemView = mViewHolder.mView;
                            itemView.bringToFront();//正在拖动的view移至前面
                            mBizHandler.scaleImageItem(itemView, true);
                        }
                    } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {//拖拽结束
                        // Every path scales the item back down; only an editable drop inside the
                        // delete region removes the entry.
                        if (isInDeleteRegion) {
                            //判断是否可编辑，删除item
                            if (mEditable) {
                                // The position is read from the held holder before removal, while
                                // it still matches the adapter's data.
                                final int pos = mViewHolder.getAdapterPosition();
                                mediaViewAdapter.removeData(pos);
                                itemView.setVisibility(View.GONE);
                                mBizHandler.scaleImageItem(itemView, false);
                            } else {
                                mBizHandler.popToast(mEditablePrompt);
                                mBizHandler.scaleImageItem(itemView, false);
                            }

                        } else {
                            mBizHandler.scaleImageItem(itemView, false);
                        }
                        // Tells the host that the drag is over whatever the outcome, after any
                        // removal has been done.
                        mTriggerListener.onTriggerOutOfDrag();
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });

        // Attaching to the widget's grid lets the helper receive the touch events that drive these
        // callbacks.
        helper.attachToRecyclerView(mWidget.mDgvMedia);

        mediaViewAdapter.setOnItemClickListener(new OnGridItemClickLitener() {
            @Override
            public void onClickAddVideoItem(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "upload_video", mBizHandler.getBizTypeParam(),
                        ZenvelixCustomizationPublisherActivity.sSpmAB + ".media.add_video");
                // The tracking call above runs before this check; only the page opening depends on
                // the handler.
                if (mBizHandler != null) {
                    mBizHandler.openSelectVideoPage();
                }
            }

            @Override
            public void onClickAddImageItem(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "upload_image_video", mBizHandler.getBizTypeParam(),
                        ZenvelixCustomizationPublisherActivity.sSpmAB + ".media.add_image_video");
                if (mBizHandler != null) {
                    // The picker receives the limits parsed from the config so the number of
                    // selections can be capped.
                    mBizHandler.openSelectImageVideoPage(mActivity, mediaViewAdapter.maxImageLimitNum, mediaViewAdapter.maxVideoLimitNum);
                }
            }

            @Override
            public void onClickNormalVideoItem(View view, int mode, int position) {
                // The mode 17 branch previews the video and the mode 18 branch re-uploads the item
                // to the CDN.
                if (mode == 17) {
                    if (mBizHandler != null) {

                        // Taps on a position past the last media slot, such as the add cell, are
                        // ignored.
                        if (mediaViewAdapter.getMediaCount() <= position) {
                            return;
                        }

                        String videoUri = null;
                        if (null != mediaViewAdapter.mDataList.get(position)) {
                            videoUri = mediaViewAdapter.mDataList.get(position).videoUri;
                        }

                        //预览视频，网络地址直接预览
                        String firstMediaPath = mediaViewAdapter.mDataList.get(position).videoPath;
                        if (firstMediaPath.startsWith("http://") || firstMediaPath.startsWith("https://")) {
                            mBizHandler.previewVideo(firstMediaPath, null);
                        } else {

                            //适配android Q
                            if (APILevelUtil.isOnAndroidQ() && null != videoUri
                                    && !TextUtils.isEmpty(videoUri)
                                    && videoUri.startsWith("content://")) {
                                mBizHandler.previewVideo(mediaViewAdapter.mDataList.get(position).videoUri, null);
                            } else {
                                mBizHandler.previewVideo(SchemeInfo.wrapFile(firstMediaPath), null);
                            }
                        }
                    }
                } else if (mode == 18) {
                    mBizHandler.uploadVideo2CDN(mediaViewAdapter.mDataList.get(position));
                }
            }

            @Override
            public void onClickNormalImageItem(View view, int mode, int position) {
                //点击图片item，查看大图
                if (mode == 17) {
                    if (mBizHandler != null) {
                        // previewImage gets the tapped position together with the full list
                        // converted by getMediaInfo.
                        if (mediaViewAdapter.getMediaCount() == 0) {
                            return;
                        }
                        mBizHandler.previewImage(position, getMediaInfo(mediaViewAdapter.mDataList));
                    }
                } else if (mode == 18) {
                    //重新上传该图片
                    mBizHandler.uploadImage2CDN(mediaViewAdapter.mDataList.get(position).localFilePath);
                }
            }

            @Override
            public boolean onLongClickNormalImageItem(RecyclerView.ViewHolder holder, int pos) {
                //长按，判断是否可编辑，拖拽item
                if (mEditable) {
                    helper.startDrag(holder);
                }
                return true;
            }

            @Override
            public void onClickChangeVideoCoverBtn(View view) {
                //修改视频封面
                UniApi.getUserTracker().uploadClickProps(view, "change_video_cover", null,
                        ZenvelixCustomizationPublisherActivity.sSpmAB + ".media.change_video_cover");
                if (mBizHandler != null) {
                    mBizHandler.goToSelectViedoCoverImg(mActivity);
                }
            }

            @Override
            public void onItemDelete(View view, int position) {
                try {
                    //判断是否可编辑，删除item
                    if (mEditable) {
                        mediaViewAdapter.mDataList.remove(position);
                        mediaViewAdapter.notifyDataSetChanged();
                    } else {
                        mBizHandler.popToast(mEditablePrompt);
                    }

                } catch (Throwable e) {
                    UniApi.getLogger().e("onItemDelete", e.getMessage());
                }
            }

            @Override
            public boolean onLongClickNormalVideoItem(View view, int position) {

                return false;
            }

        });


        mWidget.mDgvMedia.setAdapter(mediaViewAdapter);
        // Nested scrolling is turned off so the grid scrolls together with its parent instead of
        // on its own.
        mWidget.mDgvMedia.setNestedScrollingEnabled(false);

        // The config value map may hold "imageList", "videoList" and "needDownload". Images take
        // priority: videoList is used only when imageList is absent.
        if (componentsBean.getValue() != null) {
            try {
                Map map = componentsBean.getValue();
                final List imageList = (List) map.get("imageList");
                List videoList = (List) map.get("videoList");

                String needDownloadString = (String) map.get("needDownload");

                if (null != imageList) {
                    // With needDownload set to "true", the URLs are fetched on a background
                    // executor before they are added. Otherwise the list is handed over as it is
                    // and nothing is uploaded.
                    if (needDownloadString != null && needDownloadString.equals("true")) {
                        // 下载到本地后再添加图片
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Each image is downloaded synchronously in turn, then its
                                    // path is posted to the main thread on its own, so images are
                                    // added one at a time in list order.
                                    for (Object object : imageList) {
                                        Map imageMap = (Map) object;
                                        String url = (String) imageMap.get("url");

                                        // A new list is created for each image, so each post
                                        // carries exactly one path.
                                        final ArrayList localImageList = new ArrayList();

                                        String localFilePath = ImageUtils.getImagePathByUrlSync(url, StaticContext.context());
                                        localImageList.add(localFilePath);

                                        // The adapter must be changed on the main thread, so the
                                        // add is posted there rather than run on the executor
                                        // thread.
                                        Handler mainHandler = new Handler(Looper.getMainLooper());

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mBizHandler.addImagesWithPath(localImageList);
                                            }
                                        });
                                    }

                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        // The raw maps are passed to the handler for it to rebuild the grid
                        // without uploading them again.
                        mBizHandler.resetImagesNoUpload(imageList);
                    }
                } else if (null != videoList) {
                    mBizHandler.resetVideosNoUpload(videoList);
                }
            } catch (Exception e) {
                // Errors such as casts on an unexpected value shape are logged and the seeding is
                // abandoned.
                UniApi.getLogger().w("CustomizationMediaPlugin bindData error", e);
            }
        }
    }

    /**
     * Read on each drag callback, so it can be replaced after bindData.
     */
    public void setOnTriggerMediaGridListener(OnTriggerGridListener listener) {
        mTriggerListener = listener;
    }

    public List<MediaInfo> getMediaInfo(ArrayList<MediaUploadModel> imageList) {
        List<MediaInfo> mImageList = new ArrayList<>();
        if (imageList != null && imageList.size() > 0) {
            for (MediaUploadModel model : imageList) {
                if (!TextUtils.isEmpty(model.localFilePath)) {
                    String imagePath = model.localFilePath;
                    MediaInfo info = new MediaInfo();
                    if (imagePath.contains("http") || imagePath.contains("https")) {
                        info.setUrl(imagePath);
                    } else {

                        //使得MediaStore中有该图片数据，适配android Q
                        if (!imagePath.startsWith("content://")) {
                            imagePath = ImageUtil.getContentPathFromAbsolutePath(mActivity.getApplicationContext(), model.localFilePath);
                        }

                        if (APILevelUtil.isOnAndroidQ()) {
                            info.setUrl(imagePath);
                        } else {
                            info.setUrl(SchemeInfo.wrapFile(imagePath));
                        }
                    }
                    mImageList.add(info);
                }
            }
        }
        return mImageList;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        // Takes effect only if set before bindData, which passes it to the adapter.
        mDataChangedListener = listener;
    }

    @Override
    public String dataNoReadyReason() {
        if (checkDataReady()) {
            return null;
        }
        return "请上传图片或视频";
    }

}
