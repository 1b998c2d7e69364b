package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import mivevan.android.launcher.btrip.old_commonui.photoselect.util.VideoUtils;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaConstant;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaUtils;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import com.taobao.btrip.R;
import mivevan.android.launcher.btrip.old_commonui.utils.APILevelUtil;

import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 视频选择适配器，限制视频时长和大小
 */
public class VideoSelectorAdapter extends BaseMediaSelectorAdapter {

    /**
     * Video limits are in seconds, so 60 * 5 is 300 seconds, which is 5 minutes.
     */
    private static final int MAX_VIDEO_DURATION = 60 * 5;
    /**
     * This is 1 GiB in bytes (1024 * 1024 * 1024). It is compared with the long file size from
     * MediaInfo.getSize().
     */
    private static final int MAX_VIDEO_FILE_SIZE = 1073741824;
    private static final int MIN_VIDEO_DURATION = 10;

    /**
     * There are two worker threads for cover extraction. getView alternates between them by
     * position parity, so two slow thumbnail loads can run at once.
     */
    HandlerThread mHandlerThread1 = null;
    HandlerThread mHandlerThread2 = null;
    Handler mHandler1 = null;
    Handler mHandler2 = null;

    private int mMaxLimit;
    private int mMinLimit;

    private HashMap<String, String> mCachesVideoCover = new HashMap<>();

    /**
     * The video path each cell was last bound to. Only read and written on the UI thread.
     */
    private final WeakHashMap<VideoItem, String> mBoundCoverPaths = new WeakHashMap<>();

    /**
     * A zero for either bound means "use the default". canBeChoosed swaps in MIN_VIDEO_DURATION or
     * MAX_VIDEO_DURATION the first time it runs.
     */
    public void setLimit(int minValue, int maxValue) {
        mMinLimit = minValue;
        mMaxLimit = maxValue;
    }

    /**
     * Quitting the loopers stops cover jobs that have not started yet. A job that is already
     * running still finishes and posts to its view.
     */
    @Override
    public void destroy() {
        if (mHandlerThread1 != null) {
            mHandlerThread1.quit();
        }
        if (mHandlerThread2 != null) {
            mHandlerThread2.quit();
        }
    }

    /**
     * initHandlerThread runs here and again in the public constructor. The second call does
     * nothing, so each instance starts two threads, both referenced and quit in destroy().
     */
    private VideoSelectorAdapter(Context c, ArrayList<MediaInfo> items) {
        super(c, items);
        initHandlerThread();
    }

    public VideoSelectorAdapter(Context c, ArrayList<MediaInfo> items, int
            commentViewWidth) {
        this(c, items);
        setItemWidth(commentViewWidth);
        initHandlerThread();
    }

    private void initHandlerThread() {
        if (mHandlerThread1 != null) {
            return;
        }
        mHandlerThread1 = new HandlerThread("videoBitmapDisplay1");
        mHandlerThread1.start();
        mHandlerThread2 = new HandlerThread("videoBitmapDisplay2");
        mHandlerThread2.start();
        mHandler1 = new Handler(mHandlerThread1.getLooper());
        mHandler2 = new Handler(mHandlerThread2.getLooper());
    }

    @Override
    public void setListener(onGridClickListener listener) {
        this.listener = listener;
    }

    /**
     * For more than one item this returns a new list. For zero or one item it returns the internal
     * list itself, and callers that change it change the adapter.
     */
    @Override
    public ArrayList<MediaInfo> getItems() {
        if (models.size() > 1) {
            int length = models.size();
            ArrayList<MediaInfo> newModels =
                    new ArrayList<MediaInfo>();
            for (int i = 0; i < length; i++) {
                newModels.add(models.get(i));
            }
            return newModels;
        } else {
            return models;
        }
    }

    @Override
    public void setItemWidth(int third) {
        int spaceWidth = context.getResources().getDimensionPixelSize(R
                .dimen.zenvelix_sticky_item_horizontalSpacing);
        itemWidth = (third - spaceWidth * (horizentalNum - 1)) /
                horizentalNum;
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth,
                itemWidth);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup
            parent) {
        final VideoItem item;
        if (convertView != null && convertView instanceof VideoItem) {
            item = (VideoItem) convertView;
        } else {
            //获取GridView每个Item对象
            item = new VideoItem(context);
            // Layout params are only set on newly created items. Recycled VideoItems keep the size
            // they were given when created.
            item.mRlPhotoItem.setLayoutParams(itemLayoutParams);
        }

        final MediaInfo mediaInfo = models.get(position);
        final boolean select = mediaInfo.isChecked;

        try {
            VideoItem finalItem = item;
            Log.d("wraith", "render image position " + position);
            /* 判断缓存中是否有缓存的数据 */
            setVideoCover(mediaInfo.getVideoURL(), mediaInfo.getVideoId(), finalItem, mediaInfo, position);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        //改变ImageView的选中效果
        item.setSelected(select);

        item.getBgItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClicked(position);
                }
                Log.d("wraith", "click image position " + position);
            }
        });
        final VideoItem finalItem = item;
        //GridView Item的CheckBox点击后切换选中状态
        item.getCheckBox().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is checked against the current size because the list may have
                // changed since this listener was bound.
                if (listener != null && models != null && models.size() > position) {
                    MediaInfo mediaInfo = models.get(position);
                    if (canBeChoosed(mediaInfo)) {
                        toggleSingleSelected(position);
                        // The number shown is the total selection count after the toggle, not this
                        // item's order. notifyDataSetChanged then rebinds with the stored order.
                        finalItem.setSelectNumber(MediaUtils.selectMediaInfos.size(),
                                models.get(position).isChecked, false);
                        listener.onSelectClicked(v, position);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        //自己修改ImageView的选中效果
        item.setSelectNumber(models.get(position).order, select, false);
        return item;
    }


    /**
     * 此条目是否可以被选择,且是否需要提示
     *
     * @param mediaInfo
     * @return
     */
    private boolean canBeChoosed(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return true;
        }

        if (MediaConstant.MEDIA_VIDEO.equals(mediaInfo.getMediaType())) {
            long fileSize = mediaInfo.getSize();
            // The duration is stored in milliseconds and converted to whole seconds, so 9999 ms
            // becomes 9 s and fails the default 10 s minimum.
            int fileDuration = mediaInfo.getDuration() / 1000;
            //取最小视频时长
            if (mMinLimit == 0) {
                mMinLimit = MIN_VIDEO_DURATION;
            }
            if (fileDuration < mMinLimit) {
                ZenvelixToast.makeText(context, "视频最短" + mMinLimit + "秒哦～", Toast.LENGTH_SHORT).show();
                return false;
            }

            //取长视频时长
            if (mMaxLimit == 0) {
                mMaxLimit = MAX_VIDEO_DURATION;
            }

            // The hint reads "5分钟" only when the maximum is exactly the default. Any other maximum
            // is shown in seconds.
            String hintInfo = "";
            if (mMaxLimit == MAX_VIDEO_DURATION) {
                hintInfo = "5分钟";
            } else {
                hintInfo = mMaxLimit + "秒";
            }

            if (fileDuration > mMaxLimit) {
                ZenvelixToast.makeText(context, "上传视频最长不能超过" + hintInfo + "哦", Toast
                        .LENGTH_SHORT).show();
                return false;
            }
            if (fileSize > MAX_VIDEO_FILE_SIZE) {
                ZenvelixToast.makeText(context, "上传视频最大不能超过1G，且时长不能超过5分钟哦", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 获取媒体文件的第一个缩略图
     *
     * @param mediaInfo
     * @return
     */
    private String getThumbnailsBaseId(MediaInfo mediaInfo) {
        try {
            String thumbnailsBaseId = "";

            ContentResolver cr = context.getContentResolver();
            if (APILevelUtil.isOnAndroidQ()) {
                Uri uri = Uri.parse(mediaInfo.getVideoURL());
                Size size = new Size(200, 200);
                final Bitmap thumbnail = cr.loadThumbnail(uri, size, null);

                thumbnailsBaseId = VideoUtils.saveBitmapLocal(context, thumbnail, String.valueOf(mediaInfo.getVideoId()));
            } else {
                //2获取缩略图(该视频的tagid)
                long id = mediaInfo.getVideoId();
                Bitmap mblt = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Images
                        .Thumbnails.MICRO_KIND, null);
                String[] thum = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails
                        .DATA};
                //3根据该视频的tagid匹配出该视频的第一帧
                Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thum, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{id + ""},
                        null);
                try {
                    if (cursor.moveToNext()) {
                        //4查询取出该视频的第一帧
                        thumbnailsBaseId = cursor.getString(cursor.getColumnIndex(MediaStore.Images
                                .Thumbnails.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
            return thumbnailsBaseId;
        } catch (Exception e) {
            UniApi.getLogger().e("VideoSelectorAdapter", e.toString());
            return null;
        }
    }

    private void setVideoCover(final String path, final int videoId, final VideoItem videoItem, final MediaInfo
            mediaInfo, final int position) {
        // The cache is keyed by video path. An empty cached value counts as a miss, so a failed
        // extraction is tried again on the next bind.
        mBoundCoverPaths.put(videoItem, path);
        String cachedCover;
        synchronized (mCachesVideoCover) {
            cachedCover = mCachesVideoCover.get(path);
        }
        if (!TextUtils.isEmpty(cachedCover)) {
            videoItem.setImageDrawable(cachedCover, mediaInfo.getDuration(), mediaInfo.getSize());
        } else {
            if (TextUtils.isEmpty(mediaInfo.getCoverImage())) {
                videoItem.clearImage();

                // Odd positions go to mHandler1 and even positions go to mHandler2.
                Handler finalHandler = position % 2 == 1 ? mHandler1 : mHandler2;
                finalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String thumbnailsBaseId = getThumbnailsBaseId(mediaInfo);
                        if (TextUtils.isEmpty(thumbnailsBaseId)) {
                            thumbnailsBaseId = VideoUtils.getThumbnailFromVideo(context,
                                    path, videoId);
                        }
                        mediaInfo.setCoverImage(thumbnailsBaseId);
                        synchronized (mCachesVideoCover) {
                            mCachesVideoCover.put(path, thumbnailsBaseId);
                        }

                        final String finalPath = thumbnailsBaseId;
                        // The view may have been recycled for another position before this runs,
                        // so the drawable is only applied if the view still holds this video.
                        videoItem.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.equals(path, mBoundCoverPaths.get(videoItem))) {
                                    return;
                                }
                                videoItem.setImageDrawable(finalPath, mediaInfo.getDuration(), mediaInfo.getSize());
                            }
                        });
                    }
                });
            } else {
                videoItem.setImageDrawable(mediaInfo.getCoverImage(), mediaInfo.getDuration(), mediaInfo.getSize());
            }
        }
    }

    private void toggleSingleSelected(int position) {
        if (position < models.size()) {
            MediaInfo mediaInfo = models.get(position);
            // Every currently selected media is passed to replaceVideo before the new item is
            // toggled.
            for (MediaInfo media : MediaUtils.selectMediaInfos) {
                MediaUtils.removeVideo(media);
            }
            //视频选择
            boolean select = mediaInfo.isChecked;
            mediaInfo.isChecked = !select;
            if (mediaInfo.isChecked) {
                MediaUtils.addMedia(mediaInfo);
            } else {
                MediaUtils.removeVideo(mediaInfo);
            }
        }
    }
}
