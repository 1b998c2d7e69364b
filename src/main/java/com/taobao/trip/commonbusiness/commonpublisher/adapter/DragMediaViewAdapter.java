/*
 * Backs the publisher's media grid: a list of MediaUploadModel entries followed by one or two add
 * cells, whose kind and visibility depend on the add type (image, video or mixed) and on the mutex
 * flag. Upload results reach the grid through the three updateState overloads, which find entries
 * by local path, write state, progress and uploaded URLs, and then redraw the grid. getImages and
 * getVideo later turn the entries into post beans, splitting them by the type field. swapItem
 * reorders entries while dragging, and on every bind the data-changed listener hears whether any
 * media remains.
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean.ImagesBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.AddItemViewHolder;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.NormalMediaItemViewHolder;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragMediaViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String IMAGE = "image";

    public static final String VIDEO = "video";

    public static final String MIXED = "mixed";

    /**
     * Besides naming a click kind, this value is stored in MediaUploadModel.type to mark an image
     * entry, and CLICKTYPE_REUPLOAD marks a video entry.
     */
    public static final int CLICKTYPE_PREVIEW = 17;

    public static final int CLICKTYPE_REUPLOAD = 18;

    private final static int TYPE_NORMAL = 0;

    private final static int TYPE_ADD_IMAGE = 1;

    private final static int TYPE_ADD_VIDEO = 2;
    /**
     * Holds only real media; the add cells are not entries but positions at and after its size.
     */
    public ArrayList<MediaUploadModel> mDataList = new ArrayList<MediaUploadModel>();
    private OnGridItemClickLitener mClickListener;
    private OnDataChangedListener mDataChangedListner;
    /**
     * One of IMAGE, VIDEO or MIXED; decides which add cell comes right after the entries and
     * whether a second one follows.
     */
    private String mAddType = IMAGE;
    /**
     * When true and the grid holds media, the kind of the first entry decides which add cell stays
     * visible, so images and videos are not combined.
     */
    private boolean mIsMutex = true;
    /**
     * Compared with the count of all entries, videos included, when deciding whether the image add
     * cell shows.
     */
    public int maxImageLimitNum = 9;
    public int maxVideoLimitNum = 1;
    /**
     * Reused by getImages, which clears and refills it on each call, so a list returned earlier
     * changes too.
     */
    public List<ImagesBean> images = new ArrayList<ImagesBean>();
    /**
     * Reused the same way by getVideo.
     */
    public List<PublisherPostBean.VideoBean> videos = new ArrayList<>();


    public DragMediaViewAdapter(String addType, boolean isMutex) {
        this.mAddType = addType;
        this.mIsMutex = isMutex;
    }

    /**
     * Builds one ImagesBean per image entry in grid order, with the size read from the local file;
     * the url is whatever uploadedUrl holds, which only the completion overload of updateState
     * fills in.
     */
    public List<ImagesBean> getImages() {
        images.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == CLICKTYPE_PREVIEW) {
                ImagesBean bean = new ImagesBean();
                bean.url = mDataList.get(i).uploadedUrl;
                int[] imgSize = calculateImageSize(mDataList.get(i).localFilePath);//第一个值是高第二个值是宽
                bean.height = imgSize[0];
                bean.width = imgSize[1];
                images.add(bean);
            }
        }
        return images;
    }

    /**
     * Video entries become VideoBeans: the video URL and media cloud id from the video upload, the
     * cover URL from uploadedUrl, and the size read from the cover image at localFilePath.
     */
    public List<PublisherPostBean.VideoBean> getVideo() {
        videos.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == CLICKTYPE_REUPLOAD) {
                PublisherPostBean.VideoBean bean = new PublisherPostBean.VideoBean();
                bean.fileUrl = mDataList.get(i).uploadedVideoUrl;
                bean.coverImg = mDataList.get(i).uploadedUrl;
                bean.mediaCloudFileId = mDataList.get(i).mediaCloudFileId;
                bean.recordTime = mDataList.get(i).videoRecordTime;
                int[] imgSize = calculateImageSize(mDataList.get(i).localFilePath);//第一个值是高第二个值是宽
                bean.height = imgSize[0];
                bean.width = imgSize[1];
                videos.add(bean);
            }
        }
        return videos;
    }

    /**
     * Replaces all entries and redraws the whole grid, add cells included; a null list throws from
     * addAll.
     */
    public void setData(List<MediaUploadModel> items) {
        mDataList.clear();
        mDataList.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(List<MediaUploadModel> items) {
        mDataList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end, such as an add cell's, is ignored.
     */
    public void removeData(int position) {
        if (position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    public int getMediaCount() {
        return mDataList.size();
    }

    /**
     * Counts entries whose type equals the given click-type constant; used to cap the number of
     * videos.
     */
    private int countByType(int type) {
        int count = 0;
        for (MediaUploadModel model : mDataList) {
            if (model.type == type) {
                count++;
            }
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns these three values, so the trailing null is not reached
        // through it.
        switch (viewType) {
            case TYPE_NORMAL:
                return NormalMediaItemViewHolder.getInstance(parent, mClickListener);
            case TYPE_ADD_IMAGE:
                return AddItemViewHolder.getInstance(parent, mClickListener, IMAGE);
            case TYPE_ADD_VIDEO:
                return AddItemViewHolder.getInstance(parent, mClickListener, VIDEO);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Runs on every bind of any cell, so the listener hears onGetUserData or onDataBeDeleted
        // many times per redraw, not once per change.
        if (mDataChangedListner != null) {
            if (mDataList.size() > 0) {
                mDataChangedListner.onGetUserData();
            } else {
                mDataChangedListner.onDataBeDeleted();
            }
        }
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NORMAL:
                ((NormalMediaItemViewHolder) holder).bindData(position, mDataList.get(position));
                break;
            case TYPE_ADD_IMAGE:
                // Two checks set the image add cell and the second wins where it applies; this
                // first one hides it in mutex mode when the first entry is a video, and logs its
                // exposure only when it shows it.
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_REUPLOAD) {
                    ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    AddItemViewHolder addItemViewHolder = ((AddItemViewHolder) holder);
                    addItemViewHolder.onBindData(position);
                    addItemViewHolder.mView.setVisibility(View.VISIBLE);
                    ExposureLoggingUtil.exposureLogging(addItemViewHolder.mView, ZenvelixPublisherActivity.sSpmAB + ".media.add_image");
                }
                // When the grid has media and images may be added, the cell shows only below
                // maxImageLimitNum: with the default 9 and nine entries, 9 < 9 fails and it hides.
                // An empty grid skips this and keeps the first check's result.
                if (CollectionUtils.isNotEmpty(mDataList) && (!mIsMutex || mDataList.get(0).type == CLICKTYPE_PREVIEW)) {
                    if (getMediaCount() < maxImageLimitNum) {
                        AddItemViewHolder addItemViewHolder = ((AddItemViewHolder) holder);
                        addItemViewHolder.onBindData(position);
                        addItemViewHolder.mView.setVisibility(View.VISIBLE);
                    } else {
                        ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                    }
                }
                break;

            case TYPE_ADD_VIDEO:
                // In mutex mode an image as first entry hides the video add cell here, but the
                // check below always runs next and sets the final visibility.
                if (mIsMutex && CollectionUtils.isNotEmpty(mDataList) && mDataList.get(0).type == CLICKTYPE_PREVIEW) {
                    ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    AddItemViewHolder addItemViewHolder = ((AddItemViewHolder) holder);
                    addItemViewHolder.onBindData(position);
                    addItemViewHolder.mView.setVisibility(View.VISIBLE);
                }
                // This check runs after the mutex check and hides the video add cell whenever the
                // first entry is a video, whether or not mutex is set, so the grid takes at most
                // one video cell chain regardless of maxVideoLimitNum; it also hides once the
                // video count reaches maxVideoLimitNum.
                if (CollectionUtils.isNotEmpty(mDataList) && (mDataList.get(0).type == CLICKTYPE_REUPLOAD || countByType(CLICKTYPE_REUPLOAD) >= maxVideoLimitNum)) {
                    ((AddItemViewHolder) holder).mView.setVisibility(View.GONE);
                } else {
                    AddItemViewHolder addItemViewHolder = ((AddItemViewHolder) holder);
                    addItemViewHolder.onBindData(position);
                    addItemViewHolder.mView.setVisibility(View.VISIBLE);
                    ExposureLoggingUtil.exposureLogging(addItemViewHolder.mView, ZenvelixPublisherActivity.sSpmAB + ".media.add_video");
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries come first; position size is the add cell for mAddType, where MIXED gets the
        // image one, and any later position, which only MIXED's larger count produces, is the
        // video add cell. Example: MIXED without mutex and two entries gives 0 and 1 normal, 2 add
        // image, 3 add video.
        if (position < mDataList.size()) {
            return TYPE_NORMAL;
        } else {
            if (position == mDataList.size()) {
                if (VIDEO.equals(mAddType)) {
                    return TYPE_ADD_VIDEO;
                } else {
                    return TYPE_ADD_IMAGE;
                }
            } else {
                return TYPE_ADD_VIDEO;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One add cell by default; MIXED adds a video add cell too, except in mutex mode once
        // media exists, when only the image add cell at position size remains, hidden if the first
        // entry is a video.
        int count = mDataList.size() + 1;
        if (MIXED.equals(mAddType)) {
            count = mIsMutex && CollectionUtils.isNotEmpty(mDataList) ? mDataList.size() + 1 : mDataList.size() + 2;
        }
        return count;
    }

    public void setOnItemClickListener(OnGridItemClickLitener listener) {
        this.mClickListener = listener;
    }

    /**
     * Moves one entry from fromPosition to toPosition by adjacent swaps, shifting those between by
     * one: from 0 to 2 in A,B,C,D gives B,C,A,D. A target on an add cell is ignored, a source past
     * the entries is clamped to the last one, and no notify call is made here.
     */
    public void swapItem(int fromPosition, int toPosition) {
        final int count = mDataList.size();
        if (toPosition >= count) {
            return;
        }

        int positionUpper = count - 1;
        fromPosition = Math.min(fromPosition, positionUpper);
        toPosition = Math.min(toPosition, positionUpper);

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
        // Entries use their own hashCode and add cells the position plus this adapter's hash, so
        // an entry's id follows it when swapItem moves it.
        if (position < mDataList.size()) {
            return mDataList.get(position).hashCode();
        } else {
            return position + hashCode();
        }
    }

    /**
     * Matches entries whose localFilePath equals the task key and that have no uploaded URL yet;
     * only image entries take the progress, while a video entry with that cover path gets just
     * state and task, its progress coming from the video upload.
     */
    public void updateState(PhotoTask task, int state, int progress) {
        if (mDataList != null) {
            String key = task.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel model = mDataList.get(i);
                if (TextUtils.equals(model.localFilePath, key) && TextUtils.isEmpty(model.uploadedUrl)) {
                    if (model.type == CLICKTYPE_PREVIEW) {
                        model.progress = progress;
                    }
                    model.state = state;
                    model.photoTask = task;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by videoPath while the video URL is still empty, and sets isVideoUploading, which
     * the completion overload needs before it accepts a video result.
     */
    public void updateState(VideoTask task, int state, int progress) {
        if (mDataList != null) {
            String key = task.getKey();
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel model = mDataList.get(i);
                if (TextUtils.equals(model.videoPath, key) && TextUtils.isEmpty(model.uploadedVideoUrl)) {
                    model.isVideoUploading = true;
                    model.progress = progress;
                    model.state = state;
                    model.videoTask = task;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Completion callback for both kinds. A video entry still uploading gets its file URL and id
     * with progress 99; a result for a video entry's cover path is its cover upload, taking the
     * URL with progress 100.
     */
    public void updateState(String orignPath, String fileUrl, String fileId) {
        // Every entry is checked, so one result can fill several entries with the same path; the
        // grid redraws even when none matched.
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                MediaUploadModel model = mDataList.get(i);
                if (model.type == CLICKTYPE_REUPLOAD) {//视频
                    if (model.isVideoUploading && TextUtils.equals(model.videoPath, orignPath) && TextUtils.isEmpty(model.uploadedUrl)) {
                        model.uploadedVideoUrl = fileUrl;
                        model.mediaCloudFileId = fileId;
                        model.progress = 99;
                        model.isVideoUploading = false;
                    } else if (TextUtils.equals(model.localFilePath, orignPath)) {
                        // Only this entry's own cover; a picked cover is put in localFilePath
                        // before its upload starts.
                        model.localFilePath = orignPath;
                        model.uploadedUrl = fileUrl;
                        model.progress = 100;
                        model.state = 0;
                    }

                } else {//图片
                    if (TextUtils.equals(model.localFilePath, orignPath) && TextUtils.isEmpty(model.uploadedUrl)) {
                        model.uploadedUrl = fileUrl;
                        model.progress = 100;
                        model.state = 0;
                    }

                }
            }
        }
        notifyDataSetChanged();
    }

    public void setMDataChangedListener(OnDataChangedListener dataChangedListner) {
        this.mDataChangedListner = dataChangedListner;
    }

    /**
     * With inJustDecodeBounds only the header is read and no pixels are loaded; if the file can't
     * be decoded both values come back as -1.
     */
    private int[] calculateImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new int[]{options.outHeight, options.outWidth};

    }
}
