/*
 * Holds the photo picker's selection state in static fields shared by every caller, and builds
 * camera output targets. selectMediaInfos is the current selection, each item carrying a 1-based
 * order. allMediaInfos is the full gallery, and listDeleteNum records selection indices marked for
 * deletion in preview. Adding, removing and renumbering keep orders contiguous, and
 * mediaInfoMapping copies them onto matching gallery entries. allMediaInfos must be assigned
 * before removePhoto, replaceVideo or mediaInfoMapping run. The selection is exported as
 * PhotoModel lists holding either raw URLs or file paths resolved through Foam.
 */
package com.zenvelix.photoselect.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.picturecomment.utils.PictureCommentUtils;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MediaUtils {

    /**
     * Static and shared by all methods: set by the constructor, or taken from
     * StaticContext.context() when still null.
     */
    private static Context mContext;
    private static final String DirName = "alitrip";

    /**
     * Media type image
     */
    public final static int MEDIA_TYPE_IMAGE = 1;

    /**
     * Media type Video
     */
    public final static int MEDIA_TYPE_VIDEO = 2;

    /**
     * 当前已选中的大图片list
     */
    public static ArrayList<MediaInfo> selectMediaInfos = new ArrayList<>();

    /**
     * 已选中的大图片list
     */
    public static ArrayList<PhotoModel> selectPhotoes;

    /**
     * Defaults to 0, and with 0 checkMaxSelected rejects every new selection until a caller
     * assigns a limit.
     */
    public static int mSelectNum;//限制最多可选中图片的数量

    /**
     * Each construction overwrites the shared static context; the instance itself holds nothing.
     */
    public MediaUtils(Context context) {
        mContext = context;
    }

    /**
     * Create a File for saving an image or video
     */
    public static File getOutputMediaFile(int type) {
        if (mContext == null) {
            mContext = StaticContext.context();
        }
        File mediaStorageDir = null;

        // Uses app-specific external Pictures/alitrip when storage is mounted, otherwise the
        // internal files directory.
        if (isExistsSD()) {
            mediaStorageDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    , DirName);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Debug("failed to create directory");
                    // A failed mkdirs yields null, which launchCamera treats as "no camera
                    // launch".
                    return null;
                }
            }
        } else {
            mediaStorageDir = mContext.getFilesDir();//内部存储目录
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
                    + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"
                    + timeStamp + ".mp4");
        } else {
            // Any type other than the two constants gives null.
            return null;
        }

        return mediaFile;
    }


    /**
     * 唤起系统拍照功能
     *
     * @return Android Q及以上返回uri字符串，否则返回文件绝对路径
     */
    public static String launchCamera(final Fragment fragment, final int takePhotoRequestCode) {
        final Fragment frag = fragment;
        if (frag == null)
            return null;
        if (mContext == null) {
            mContext = StaticContext.context();
        }
        // Built on every API level, but its path is only returned below Q.
        File media = getOutputMediaFile(MEDIA_TYPE_IMAGE);//创建文件
        if (media == null) {
            return null;
        }
        Uri fileUri = null;
        try {
            // On Q and above a new MediaStore row is inserted with its own fresh timestamp name.
            // From 23 up to Q a row points at the media file path. Below 23 a plain file Uri is
            // used.
            if (Build.VERSION.SDK_INT >= 23) {
                ContentResolver contentResolver = mContext.getContentResolver();
                if (APILevelUtil.isOnAndroidQ()) {

                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String timeStamp = timeStampFormat.format(new Date());
                    String fileName = "IMG_" + timeStamp + ".jpg";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    // insert can return null, in which case the camera starts without
                    // EXTRA_OUTPUT.
                    fileUri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, media.getAbsolutePath());
                    fileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
            } else {
                fileUri = Uri.fromFile(media);
            }

            Debug("uri[" + fileUri + "]");

            final Uri finalFileUri = fileUri;
            // The request is asynchronous: the camera starts only from onPermissionsGranted, so
            // this method returns before any photo exists.
            PermissionsHelper.requestPermissions(frag, "当您拍照时，需要用到相机权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Lets the camera app write into the content Uri passed as EXTRA_OUTPUT.
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (finalFileUri != null) {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, finalFileUri);
                        }
                        frag.startActivityForResult(cameraIntent, takePhotoRequestCode);
                    } catch (Throwable t) {
                        Log.w("StackTrace", t);
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // On denial the camera is never started, yet the caller has already received a
                    // path or Uri.
                    PermissionsHelper.showDeniedMessage(perms, true);
                }
            }, Manifest.permission.CAMERA);
        } catch (Throwable t) {
            Log.w("StackTrace", t);
        }

        // If the MediaStore insert failed or threw, fileUri is null here and null is returned.
        // The returned value is a content Uri string on Q and above, and a file path otherwise.
        if (APILevelUtil.isOnAndroidQ()) {
            return fileUri != null ? fileUri.toString() : null;
        }
        return media.getAbsolutePath();
    }


    /**
     * 检测Sdcard是否存在
     */
    public static Boolean isExistsSD() {
        // Boxed result, true only when the state is exactly MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否最多已选中
     *
     * @param context 上下文
     * @param state   如果已经选中，那么取消就不走土司
     * @param mCount  已选中
     */
    public static boolean checkMaxSelected(Context context, boolean state, int mCount) {
        // state true means an already-checked item is being unchecked, which is always allowed;
        // otherwise for example mSelectNum 9 with mCount 9 shows the toast and returns false.
        if (state || mCount < mSelectNum) return true;

        UIHelper.toast(context, "你最多选择" + mSelectNum + "张图片", Toast.LENGTH_SHORT);
        return false;
    }


    /**
     * 排序序列号
     */
    public static void sortPreviewOrder() {
        try {
            if (selectMediaInfos == null) return;
            int len = selectMediaInfos.size();
            // Uses MediaInfo's natural ordering, then renumbers 1..n; an exception is only logged
            // and can leave orders partly renumbered.
            Collections.sort(selectMediaInfos);
            for (int i = 0; i < len; i++) {
                selectMediaInfos.get(i).order = i + 1;
            }
            return;
        } catch (Exception e) {
            UniApi.getLogger().e("MediaUtils", e.toString());
            return;
        }
    }

    /**
     * 删除选中图片
     *
     * @param mediaInfo 大图model
     */
    public static void removePhoto(MediaInfo mediaInfo) {
        PictureCommentUtils.log("removePhoto");
        int position = -1;
        MediaInfo photo;
        // Only the first item whose URL equals the argument's is removed; each item's getUrl must
        // be non-null.
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            photo = selectMediaInfos.get(i);
            if (photo != null && photo.getUrl().equals(mediaInfo.getUrl())) {
                photo.order = -1;
                photo.isChecked = false;
                position = i;
                //恢复在总集合里的状态
                int indexOf = allMediaInfos.indexOf(photo);
                if (indexOf != -1) {
                    allMediaInfos.get(indexOf).isChecked = false;
                    allMediaInfos.get(indexOf).order = -1;
                }
                break;
            }
        }

        // Removed after the loop so the index stays valid while iterating.
        if (position != -1) selectMediaInfos.remove(position);

        // Renumbers the remaining items and pushes their orders to the gallery; the removed item
        // already holds -1.
        sortPreviewOrder();
        mediaInfoMapping();
    }

    /**
     * 删除视频地址相同的选中项
     *
     * @param mediaInfo 大图model
     */
    public static void replaceVideo(MediaInfo mediaInfo) {
        PictureCommentUtils.log("removePhoto");
        int position = -1;
        MediaInfo photo;
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            photo = selectMediaInfos.get(i);
            // Same flow as removePhoto but matched on video URL, which must be non-null on every
            // selected item.
            if (photo != null && photo.getVideoURL().equals(mediaInfo.getVideoURL())) {
                photo.order = -1;
                photo.isChecked = false;
                position = i;
                //恢复在总集合里的状态
                int indexOf = allMediaInfos.indexOf(photo);
                if (indexOf != -1) {
                    allMediaInfos.get(indexOf).isChecked = false;
                    allMediaInfos.get(indexOf).order = -1;
                }
                break;
            }
        }

        if (position != -1) selectMediaInfos.remove(position);

        sortPreviewOrder();
        mediaInfoMapping();
    }

    /**
     * 对外保留的接口，当前不做任何处理
     */
    public static void addPreViewData(MediaInfo mediaInfo) {
    }

    public static void addMedia(MediaInfo mediaInfo) {
        // Existing items are renumbered first, so the new one gets size after adding, e.g. three
        // selected gives order 4; isChecked and the gallery are left untouched.
        sortPreviewOrder();
        selectMediaInfos.add(mediaInfo);
        mediaInfo.order = selectMediaInfos.size();
    }

    /**
     * MediaInfo转化为PhotoModel
     */
    public static void exchangePhotoes() {
        // Rebuilds the one shared list in place, so references returned earlier by either getter
        // change too.
        if (selectPhotoes == null) selectPhotoes = new ArrayList<>();
        selectPhotoes.clear();
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(selectMediaInfos.get(i).getUrl());
            photoModel.setPhotoTime(selectMediaInfos.get(i).getProduce_time());
            selectPhotoes.add(photoModel);
        }
    }

    /**
     * 预上传，通过Foam获取文件路径
     */
    private static void exchangePhotoesToUrl() {
        if (selectPhotoes == null) selectPhotoes = new ArrayList<>();
        selectPhotoes.clear();
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            PhotoModel photoModel = new PhotoModel();
            try {
                // On IOException the model keeps no path but is still added, so the list size
                // always matches the selection.
                File target = Foam.with(StaticContext.context()).get(selectMediaInfos.get(i).getUrl());
                photoModel.setOriginalPath(target.getAbsolutePath());
            } catch (IOException pE) {
                pE.printStackTrace();
            }
            photoModel.setPhotoTime(selectMediaInfos.get(i).getProduce_time());
            selectPhotoes.add(photoModel);
        }
    }

    /**
     * 获取list
     */
    public static ArrayList<PhotoModel> getSelectPhotoes() {
        exchangePhotoes();
        return selectPhotoes;
    }

    /**
     * 预上传，返回经Foam转换路径后的list
     */
    public static ArrayList<PhotoModel> getPreUploadSelectPhotoes() {
        exchangePhotoesToUrl();
        return selectPhotoes;
    }

    /**
     * 将选中项的order映射到allMediaInfos大集合里
     */
    public static void mediaInfoMapping() {
        for (int i = 0; i < selectMediaInfos.size(); i++) {
            MediaInfo info = selectMediaInfos.get(i);
            // Only marks selected entries; gallery entries not in the selection keep whatever
            // state they had.
            if (allMediaInfos.contains(info)) {
                int indexOf = allMediaInfos.indexOf(info);
                if (indexOf != -1) {
                    allMediaInfos.get(indexOf).order = info.order;
                    allMediaInfos.get(indexOf).isChecked = true;
                }
            }
        }
    }

    public static ArrayList<MediaInfo> allMediaInfos;//所有图片

    /**
     * Indices are stored as strings and compared with String.valueOf(i).
     */
    public static List<String> listDeleteNum = new ArrayList<>();//预览界面删除的图片下标

    /**
     * 排序序列号，跳过已删除的下标
     */
    public static int sortPreviewOrder(MediaInfo audio) {
        if (selectMediaInfos == null) return 0;
        int len = selectMediaInfos.size();
        int addTime = 0;
        for (int i = 0; i < len; i++) {
            MediaInfo info = selectMediaInfos.get(i);

            // Example: four selected with "1" marked gives orders 1, unchanged, 2, 3; the skipped
            // item keeps its old order.
            if (listDeleteNum.contains(String.valueOf(i))) continue;
            addTime++;
            info.order = addTime;
        }
        // Returns the argument's order after renumbering, which only changed if it is in the
        // selection.
        return audio.order;
    }

    /**
     * 排序序列号，返回url相同项的序号
     */
    public static int sortZenvelixPhotoesOrder(MediaInfo audio) {
        // Renumbers every item 1..n and returns the order of the last URL match, -1 with no match,
        // 0 only when the list is null.
        if (selectMediaInfos == null) return 0;
        int len = selectMediaInfos.size();
        int position = -1;
        for (int i = 0; i < len; i++) {
            MediaInfo mediaInfo = selectMediaInfos.get(i);
            mediaInfo.order = i + 1;
            // Items with empty URLs are renumbered but never matched.
            if (TextUtils.isEmpty(mediaInfo.getUrl()))   continue;
            if (mediaInfo.getUrl().equals(audio.getUrl())) {
                position = mediaInfo.order;
            }
        }
        return position;
    }

    public static void popDeleteData() {
        if (selectMediaInfos == null) return;
        // 先按原下标收集，避免删除后下标错位
        List<MediaInfo> toDelete = new ArrayList<>();
        for (int i = 0; i < listDeleteNum.size(); i++) {
            // A non-numeric entry throws NumberFormatException; indices at or beyond the size are
            // skipped.
            int delete = Integer.valueOf(listDeleteNum.get(i));
            if (selectMediaInfos.size() > delete) {
                toDelete.add(selectMediaInfos.get(delete));
            }
        }
        for (MediaInfo info : toDelete) {
            // Duplicate indices call removePhoto twice for one item, and the second call finds
            // nothing to remove but renumbers again.
            MediaUtils.removePhoto(info);
        }
        clearDeleteNumber();
    }

    /**
     * 预览图张数除去删除图片
     */
    public static int getPreViewSize() {
        // Counts entries, not distinct valid indices.
        return selectMediaInfos.size() - listDeleteNum.size();
    }

    /**
     * 清除删除记录
     */
    public static void clearDeleteNumber() {
        listDeleteNum.clear();
    }

    static void Debug(String msg) {
        UniApi.getLogger().d("photoselect", msg);
    }


    //清除已选中缓存
    public static void clearCache() {
        // Clears only the selection; allMediaInfos, selectPhotoes and listDeleteNum keep their
        // contents.
        selectMediaInfos.clear();
    }

}
