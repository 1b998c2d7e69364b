/*
 * Backs a RecyclerView grid of picked images or videos with a trailing add tile that shows until a
 * count limit is reached. mDataList is the one shared state. setData, addData, removeData and
 * swapItem edit it. The three updateState overloads find entries by local path and write upload
 * progress and result URLs into them. getImages and getVideo turn the entries into post beans. The
 * type of the first entry decides which limit applies and, when mutex is on, whether the add tile
 * is hidden.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.viewholder.CustomizationAddItemViewHolder;
import com.taobao.trip.commonbusiness.customizationpublisher.viewholder.CustomizationNormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可拖拽图片或视频适配器
 */
public class CustomizationDragMediaViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns TYPE_NORMAL for every data position and
     * TYPE_ADD_IMAGE for the one slot past the data.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ADD_IMAGE = 1;
    private static final int TYPE_ADD_VIDEO = 2;

    //图片或视频的集合
    public ArrayList<MediaUploadModel> mDataList = new ArrayList<>();

    /**
     * Handed to each holder when it is created, so it must be set before the grid first lays out;
     * a later setOnItemClickListener does not reach holders that already exist.
     */
    private OnGridItemClickLitener mClickListener;
    
    //添加的类型是图片还是视频
    private String mAddType = IMAGE;
    //是否添加互斥，图片和视频不能同时存在
    private boolean mIsMutex = true;
    
    private Activity mActivity;
    
    /**
     * IMAGE and VIDEO are passed to the add tile holder to tell it which kind of media it adds.
     */
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String MIXED = "mixed";
    //媒体类型：17 为图片，18 为视频
    public static final int CLICKTYPE_PREVIEW = 17;
    public static final int CLICKTYPE_REUPLOAD = 18;
    
    /**
     * getItemCount drops the add tile when the list size equals this limit for the first entry's
     * kind, so callers that change it should do so before data is shown.
     */
    public int maxImageLimitNum = 9;
    public int maxVideoLimitNum = 1;
    private OnDataChangedListener mDataChangedListner;
    /**
     * Passed through unchanged to each normal item holder in bindData.
     */
    private CustomizationPublisherDataBean.DataBean.ComponentsBean mBean;

    /**
     * Reused result lists: each getImages or getVideo call clears and refills the same instance,
     * so a list returned earlier changes under the caller on the next call.
     */
    public List<CustomizationPublisherPostBean.ImageBean> images = new ArrayList<>();
    public List<CustomizationPublisherPostBean.VideoBean> videos = new ArrayList<>();

    /**
     * Builds one ImageBean per CLICKTYPE_PREVIEW entry, in list order, taking the uploaded URL and
     * a size measured from the local file; entries of other types are skipped.
     */
    public List<CustomizationPublisherPostBean.ImageBean> getImages(Context context) {
        images.clear();
        CustomizationPublisherPostBean.ImageBean bean;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == CLICKTYPE_PREVIEW) {
                bean = new CustomizationPublisherPostBean.ImageBean();
                bean.url = mDataList.get(i).uploadedUrl;

                // localFilePath must be non-null here, since startsWith is called on it.
                String filePath = mDataList.get(i).localFilePath;

                if (filePath.startsWith("content://")) {
                    // 相册
                    filePath = ImageUtil.getAbsolutePathFromContentUri(context, mDataList.get(i).localFilePath);
                }
                // calculateImageSize returns {height, width} in that order, which is why index 0
                // goes to height.
                int[] size = calculateImageSize(filePath);
                bean.height = String.valueOf(size[0]);
                bean.width = String.valueOf(size[1]);

                // A width or height already stored on the model wins over the measured one, so
                // only missing sides fall back to the file's bounds.
                if (mDataList.get(i).width != null) {
                    bean.width = mDataList.get(i).width;
                }
                if (mDataList.get(i).height != null) {
                    bean.height = mDataList.get(i).height;
                }

                images.add(bean);
            }
        }
        return images;
    }

    /**
     * Same walk as getImages but for CLICKTYPE_REUPLOAD entries: uploadedVideoUrl is the video
     * file, and uploadedUrl holds the cover image, as set by updateState.
     */
    public List<CustomizationPublisherPostBean.VideoBean> getVideo(Context context) {
        videos.clear();
        CustomizationPublisherPostBean.VideoBean bean;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == CLICKTYPE_REUPLOAD) {
                bean = new CustomizationPublisherPostBean.VideoBean();
                bean.fileUrl = mDataList.get(i).uploadedVideoUrl;
                bean.coverImg = mDataList.get(i).uploadedUrl;
                bean.mediaCloudFileId = mDataList.get(i).mediaCloudFileId;
                bean.recordTime = mDataList.get(i).videoRecordTime;

                String filePath = mDataList.get(i).localFilePath;

                if (filePath.startsWith("content://")) {
                    // 相册
                    filePath = ImageUtil.getAbsolutePathFromContentUri(context, mDataList.get(i).localFilePath);
                }
                // The size is measured from localFilePath, the cover image path, not from
                // videoPath.
                int[] size = calculateImageSize(filePath);
                bean.height = String.valueOf(size[0]);
                bean.width = String.valueOf(size[1]);

                if (mDataList.get(i).width != null) {
                    bean.width = mDataList.get(i).width;
                }
                if (mDataList.get(i).height != null) {
                    bean.height = mDataList.get(i).height;
                }

                videos.add(bean);
            }
        }

        return videos;
    }

    /**
     * 设置数据
     * @param list
     */
    public void setData(List<MediaUploadModel> list) {
        // Replaces the whole list; the caller's list is copied into mDataList, not kept, so later
        // edits to it are not seen.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param list
     */
    public void addData(List<MediaUploadModel> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * 删除数据
     *
     * @param position
     */
    public void removeData(int position) {
        // Positions past the data, such as the add tile slot, are ignored. For example, with 3
        // items, removeData(3) does nothing.
        if (position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Counts only media entries, never the add tile.
     */
    public int getMediaCount() {
        return mDataList.size();
    }


    /**
     * 构造方法
     *
     * @param addType 添加的类型是图片还是视频
     */
    public CustomizationDragMediaViewAdapter(String addType, boolean isMutex, Activity activity, CustomizationPublisherDataBean.DataBean.ComponentsBean bean) {
        // isMutex on means a grid whose first entry is a video hides the image add tile, and the
        // reverse.
        mAddType = addType;
        mIsMutex = isMutex;
        mActivity = activity;
        mBean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_NORMAL:
                // Holders receive mClickListener by value at creation.
                holder = CustomizationNormalMediaItemViewHolder.getInstance(parent, mClickListener);
                break;
            case TYPE_ADD_IMAGE:
                holder = CustomizationAddItemViewHolder.getInstance(parent, mClickListener, IMAGE);
                break;
            case TYPE_ADD_VIDEO:
                holder = CustomizationAddItemViewHolder.getInstance(parent, mClickListener, VIDEO);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Runs on every bind, so the listener hears onGetUserData or onDataBeDeleted on each
        // refresh, often more than once per change.
        if (mDataChangedListner != null) {
            if (mDataList.size() > 0) {
                mDataChangedListner.onGetUserData();
            } else {
                mDataChangedListner.onDataBeDeleted();
            }
        }

        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                ((CustomizationNormalMediaItemViewHolder) holder).bindData(position, mDataList.get(position), mActivity, mBean);
                break;
            case TYPE_ADD_IMAGE:
                // Mutex rule: the first entry's type stands for the whole list, so a video first
                // hides the image add tile.
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_REUPLOAD) {
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                }
                // When the list holds images, the limit check runs after the mutex block and sets
                // the final visibility. For example, with 5 of 9 images the tile is bound and
                // shown.
                if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_PREVIEW) {
                    if (getMediaCount() < maxImageLimitNum) {
                        ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                        ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                    } else {
                        ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                    }
                }
                break;
            case TYPE_ADD_VIDEO:
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_PREVIEW) {
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                }
                // This second check runs after the mutex block and decides the final visibility: a
                // video first hides the tile, and anything else shows it.
                if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_REUPLOAD) {
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    ((CustomizationAddItemViewHolder) holder).onBindData(position, mActivity);
                    ((CustomizationAddItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every index below the data size is a media item, and the single index after it is the
        // add tile.
        if (position < mDataList.size()) {
            return TYPE_NORMAL;
        } else {
            return TYPE_ADD_IMAGE;
        }
    }

    @Override
    public int getItemCount() {
        // Returns exactly the size when the first entry's kind has hit its limit, or else size
        // plus one for the add tile. For example, 9 images give 9, 3 images give 4, one video with
        // the default limit of 1 gives 1, and an empty list gives 1.
        if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_REUPLOAD) {
            if (mDataList.size() == maxVideoLimitNum) {
                return mDataList.size();
            }
        } else if (CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_PREVIEW) {
            if (mDataList.size() == maxImageLimitNum) {
                return mDataList.size();
            }
        }
        return mDataList.size() + 1;
    }

    public void setOnItemClickListener(OnGridItemClickLitener onItemClickListener) {
        mClickListener = onItemClickListener;
    }

    /**
     * 交换位置
     *
     * @param from
     * @param to
     */
    public void swapItem(int from, int to) {
        // Moves the item at from to to by swapping its neighbours one step at a time, so the items
        // between shift by one. For example, [A,B,C] with from 0 and to 2 becomes [B,C,A].
        int count = this.mDataList.size();
        // A target at or past the data, such as the add tile, leaves the list unchanged; from is
        // clamped to the last item instead.
        if (to >= count) {
            return;
        }
        final int max = count - 1;
        int fromPosition = Math.min(from, max);
        int toPosition = Math.min(to, max);
        // No notify call is made here, so the caller must tell the RecyclerView about the move.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataList, i, i - 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Data items take their id from the model's hashCode, and the add tile takes its position
        // plus the adapter's hashCode, keeping the two kinds apart.
        return position < mDataList.size() ? mDataList.get(position).hashCode() : position + hashCode();
    }


    /**
     * Finds entries whose localFilePath equals the task key and that have no uploaded URL yet, and
     * records the task and its state; entries that are already uploaded keep their values.
     */
    public void updateState(PhotoTask task, int state, int progress) {
        if (mDataList != null) {
            String key = task.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel model = mDataList.get(i);
                if (TextUtils.equals(model.localFilePath, key)
                        && TextUtils.isEmpty(model.uploadedUrl)) {
                    //更新进度 仅在图片上传时
                    if (model.type == CLICKTYPE_PREVIEW) {
                        model.progress = progress;
                    }
                    model.state = state;
                    model.photoTask = task;
                }
            }
        }
        // The whole grid refreshes even when no entry matched.
        notifyDataSetChanged();
    }

    /**
     * Matches on videoPath, and only while uploadedVideoUrl is empty, then marks the entry as
     * uploading; the String overload needs that flag before it will store the video URL.
     */
    public void updateState(VideoTask videoTask, int state, int progress) {
        if (mDataList != null) {
            String key = videoTask.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel model = mDataList.get(i);
                if (TextUtils.equals(model.videoPath, key)
                        && TextUtils.isEmpty(model.uploadedVideoUrl)) {
                    //更新进度
                    model.isVideoUploading = true;
                    model.progress = progress;
                    model.state = state;
                    model.videoTask = videoTask;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called with an upload result; the local path says whether the result is an image, a video
     * file or a video cover.
     */
    public void updateState(String localPath, String url, String mediaCloudFileId) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel model = mDataList.get(i);

                if (model.type == CLICKTYPE_REUPLOAD) {
                    // A result whose path matches the uploading video fills in the video URL and
                    // holds progress at 99 until the cover arrives. A result for the item's cover
                    // path (a picked cover is put there before its upload) is taken as its cover.
                    if (model.isVideoUploading && TextUtils.equals(model.videoPath, localPath)
                            && TextUtils.isEmpty(model.uploadedUrl)) {
                        model.uploadedVideoUrl = url;
                        model.mediaCloudFileId = mediaCloudFileId;
                        // 99 stops a video whose file has finished from looking complete; only the
                        // cover result sets 100.
                        model.progress = 99;
                        model.isVideoUploading = false;
                    } else if (TextUtils.equals(model.localFilePath, localPath)) {
                        //使用uploadedUrl存放视频封面图
                        model.localFilePath = localPath;
                        model.uploadedUrl = url;
                        model.progress = 100;
                        // State 0 marks the entry as done; the same value is set in the image
                        // branch below.
                        model.state = 0;
                    }
                } else {
                    // Image results are taken only once: an entry that already has an uploadedUrl
                    // is not overwritten by a second result for the same path.
                    if (TextUtils.equals(model.localFilePath, localPath)
                            && TextUtils.isEmpty(model.uploadedUrl)) {
                        model.uploadedUrl = url;
                        model.progress = 100;
                        model.state = 0;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setMDataChangedListener(OnDataChangedListener listner) {
        mDataChangedListner = listner;
    }

    /**
     * inJustDecodeBounds reads only the image header, so outHeight and outWidth are filled in
     * without allocating pixels; the bitmap that decodeFile returns is not used.
     */
    private int[] calculateImageSize(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {options.outHeight, options.outWidth};
    }

}
