/*
 * Keeps the photo picker's selection as static state shared by every caller, and supplies camera
 * capture and media-file helpers. selectMediaInfos is the ordered selection, and allMediaInfos is
 * the album list whose entries mirror each selected item's order and checked flag. listDeleteNum
 * holds selection positions marked for deletion during preview. Add and remove calls renumber the
 * selection as 1..n and then copy those orders into allMediaInfos through mediaInfoMapping.
 * Selected items become PhotoModel objects in the shared selectPhotoes list, carrying either their
 * raw url or a local file path resolved for upload.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.util;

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

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel;
import mivevan.android.launcher.btrip.old_commonui.utils.foam.Foam;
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

  private static final String TAG = "MediaUtils_TAG";

  public static final int MEDIA_TYPE_IMAGE = 1;//图片
  public static final int MEDIA_TYPE_VIDEO = 2;//视频

  /**
   * Set by the constructor; helpers that need a Context fall back to StaticContext.context() while
   * it is still null.
   */
  private static Context mContext;
  private static final String DirName = "alitrip";

  /**
   * Selection limit read by checkMaxSelected; at 0, every check without show fails.
   */
  public static int mSelectNum = 0;           //最多可选图片数
  /**
   * Starts null; removePhoto, removeVideo and mediaInfoMapping index into it, so it must be set
   * before they run.
   */
  public static ArrayList<MediaInfo> allMediaInfos;     //所有图片列表

  public static ArrayList<MediaInfo> selectMediaInfos = new ArrayList<>();  //已选图片列表MediaInfo
  /**
   * Rebuilt in place by getSelectPhotoes and getPreUploadSelectPhotoes, so a caller holding this
   * list sees it change on the next call.
   */
  public static ArrayList<PhotoModel> selectPhotoes;                        //已选图片列表PhotoModel
  /**
   * Positions in selectMediaInfos stored as decimal strings, e.g. "2" marks the third selected
   * item.
   */
  public static List<String> listDeleteNum = new ArrayList<>();                       //删除图片Num

  public MediaUtils(Context context){
    this.mContext = context;
  }

  /**
   * Create a file for saving an image or video
   */
  public static File getOutputMediaFile(int type) {
    if (mContext == null) {
      mContext = StaticContext.context();
    }
    File outputFile;
    // Uses an alitrip folder under the app's external Pictures directory when storage is mounted,
    // else the internal files dir; returns null if the folder cannot be created.
    if (isExistsSD()) {
      File ext = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      outputFile = new File(ext, DirName);
      if (!outputFile.exists()) {
        if (!outputFile.mkdirs()) {
          Debug("failed to create directory");
          return null;
        }
      }
    } else {
      outputFile = mContext.getFilesDir();
    }

    // Create a media file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    File mediaFile;
    // Names follow IMG_yyyyMMdd_HHmmss.jpg or VID_yyyyMMdd_HHmmss.mp4, so two calls within the
    // same second yield the same file; any other type gives null.
    if (type == MEDIA_TYPE_IMAGE) {
      mediaFile = new File(outputFile.getPath() + File.separator +
          "IMG_" + timeStamp + ".jpg");
    } else if (type == MEDIA_TYPE_VIDEO) {
      mediaFile = new File(outputFile.getPath() + File.separator +
          "VID_" + timeStamp + ".mp4");
    } else {
      return null;
    }

    return mediaFile;
  }

  /**
   * 拍照上传图片
   */
  public static String launchCamera(final Fragment frag, final int launchRequestCode) {
    if (frag == null) {
      return null;
    }
    if (mContext == null) {
      mContext = StaticContext.context();
    }
    // Null here means no output folder could be prepared, and the camera is not launched.
    File photo = getOutputMediaFile(MEDIA_TYPE_IMAGE);
    if (photo == null) {
      return null;
    }
    Uri uri = null;
    try {
      if (Build.VERSION.SDK_INT >= 23) {
        ContentResolver resolver = mContext.getContentResolver();
        // On API 29 and above the picture goes to a new MediaStore row named by timestamp, and
        // photo serves only as the check above.
        if (Build.VERSION.SDK_INT >= 29) {
          SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
          String time = timeStampFormat.format(new Date());
          String imgName = "IMG_" + time + ".jpg";
          ContentValues cv = new ContentValues();
          cv.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
          cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
          Uri insertUri = resolver.insert(MediaStore.Images.Media.getContentUri("external"), cv);
          uri = insertUri;
        } else {
          // API 23 to 28 register photo's path in MediaStore and hand the camera that content Uri
          // instead of a file Uri.
          ContentValues contentValues = new ContentValues(1);
          contentValues.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
          Uri insertUri = mContext.getContentResolver().insert(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
          uri = insertUri;
        }
      } else {
        // Below API 23 the camera writes straight to the file Uri.
        uri = Uri.fromFile(photo);
      }

      Debug("uri[" + uri + "]");
      // An effectively final copy is required because uri is reassigned above and the anonymous
      // callback captures it.
      Uri finalUri = uri;
      PermissionsHelper.requestPermissions(frag, "当您拍照时，需要用到相机权限", new PermissionsHelper.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
          try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Without EXTRA_OUTPUT, as after a failed insert, the capture intent returns only a
            // small bitmap in its result extras.
            if (finalUri != null) {
              intent.putExtra(MediaStore.EXTRA_OUTPUT, finalUri);
            }
            frag.startActivityForResult(intent, launchRequestCode);
          } catch (Throwable throwable) {
            Log.w("StackTrace", throwable);
          }
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
          PermissionsHelper.showDeniedMessage(perms, true);
        }
      }, Manifest.permission.CAMERA);
    } catch (Throwable tr) {
      // Insert or permission-request failures are logged here, and the return below still runs.
      Log.w("StackTrace", tr);
    }
    // Callers get the content Uri string on API 29 and above, otherwise the file path. On API 29
    // and above a null uri from a failed insert returns null.
    if (Build.VERSION.SDK_INT >= 29) {
      return uri == null ? null : uri.toString();
    } else {
      return photo.getAbsolutePath();
    }
  }

  public static Boolean isExistsSD() {
    // True only for MEDIA_MOUNTED, so a read-only mount counts as no storage.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }
    return false;
  }

  /**
   * 检测最多选择图片
   * show：为true时不做数量限制
   */
  public static boolean checkMaxSelected(Context context, boolean show, int selectedPhotoCount) {
    // Example with mSelectNum 9: a count of 8 passes, while 9 shows the toast and returns false.
    if (show || selectedPhotoCount < mSelectNum) {
      return true;
    } else {
      ZenvelixToast.makeText(context, "你最多选择" + mSelectNum + "张图片", ZenvelixToast.LENGTH_SHORT).show();
      return false;
    }
  }

    /*------------------------ 已选完管理部分 ----------------------*/

  /**
   * 给已选完图片排序
   */
  public static void sortPreviewOrder() {
    try {
      if (selectMediaInfos == null) {
        return;
      }
      int size = selectMediaInfos.size();
      // Relies on MediaInfo's natural ordering, then rewrites order as 1..n so it stays gap-free
      // after removals.
      Collections.sort(selectMediaInfos);
      for (int i = 0, order = 0; i < size; i++) {
        selectMediaInfos.get(i).order = ++order;
      }
    } catch (Exception e) {
      UniApi.getLogger().e("MediaUtils", e.toString());
    }

  }

  /**
   * 在已选完数据中删除图片信息
   */
  public static void removePhoto(MediaInfo mediaInfo) {
    UniApi.getLogger().d(TAG, "removePhoto: " + JSON.toJSONString(mediaInfo));
    int mediaInfoPosition = -1;
    // Matches by getUrl and stops at the first hit, so only one entry is removed even if urls
    // repeat.
    for (int i = 0; i < selectMediaInfos.size(); i++) {
      MediaInfo temp = selectMediaInfos.get(i);
      if (temp != null && temp.getUrl().equals(mediaInfo.getUrl())) {
        mediaInfoPosition = i;
        temp.order = -1;
        temp.isChecked = false;
        // indexOf compares with MediaInfo.equals, so the album entry is reset even when it is a
        // different object.
        int index = allMediaInfos.indexOf(temp);
        if (index != -1) {
          allMediaInfos.get(index).isChecked = false;
          allMediaInfos.get(index).order = -1;
        }
        break;
      }
    }
    if (mediaInfoPosition != -1) {
      selectMediaInfos.remove(mediaInfoPosition);
    }
    // Renumbers the remaining items and copies the new orders back into allMediaInfos.
    sortPreviewOrder();
    mediaInfoMapping();

  }

  public static void removeVideo(MediaInfo mediaInfo) {

    UniApi.getLogger().d(TAG, "removeVideo: " + JSON.toJSONString(mediaInfo));
    int mediaInfoPosition = -1;
    for (int i = 0; i < selectMediaInfos.size(); i++) {
      MediaInfo temp = selectMediaInfos.get(i);
      // Works the same as removePhoto but matches by getVideoURL.
      if (temp != null && temp.getVideoURL().equals(mediaInfo.getVideoURL())) {
        mediaInfoPosition = i;
        temp.order = -1;
        temp.isChecked = false;
        int index = allMediaInfos.indexOf(temp);
        if (index != -1) {
          allMediaInfos.get(index).isChecked = false;
          allMediaInfos.get(index).order = -1;
        }
        break;
      }
    }
    if (mediaInfoPosition != -1) {
      selectMediaInfos.remove(mediaInfoPosition);
    }
    sortPreviewOrder();
    mediaInfoMapping();

  }

  public static void addPreViewData(MediaInfo mediaInfo) {
  }

  /**
   * 增加图片
   */
  public static void addMedia(MediaInfo mediaInfo) {
    UniApi.getLogger().d(TAG, "addMedia: " + JSON.toJSONString(mediaInfo));
    // Renumbering first makes the existing orders 1..n, so the new item gets n+1; with three
    // selected it gets order 4. allMediaInfos is not updated here.
    sortPreviewOrder();
    selectMediaInfos.add(mediaInfo);
    mediaInfo.order = selectMediaInfos.size();
  }

  /**
   * mediaInfo to photoModel
   */
  public static void exchangePhotoes() {
    if (selectPhotoes == null) {
      selectPhotoes = new ArrayList<PhotoModel>();
    }
    // Clears and refills the same list instance with each item's url and produce time, in
    // selection order.
    selectPhotoes.clear();
    for (int i = 0; i < selectMediaInfos.size(); i++) {
      PhotoModel photoModel = new PhotoModel();
      photoModel.setOriginalPath(selectMediaInfos.get(i).getUrl());
      photoModel.setPhotoTime(selectMediaInfos.get(i).getProduce_time());
      selectPhotoes.add(photoModel);
    }
  }

  /**
   * mediaInfo to photoModel
   */
  private static void exchangePhotoesToUrl() {
    if (selectPhotoes == null) {
      selectPhotoes = new ArrayList<PhotoModel>();
    }
    selectPhotoes.clear();
    for (int i = 0; i < selectMediaInfos.size(); i++) {
      PhotoModel photoModel = new PhotoModel();
      MediaInfo mediaInfo = selectMediaInfos.get(i);
      try {
        String mediaInfoUrl;
        // Videos keep their video url, while images are replaced by the absolute path of the File
        // that Foam returns for their url.
        if (MediaConstant.MEDIA_VIDEO.equals(mediaInfo.getMediaType())) {
          photoModel.setVideo(true);
          mediaInfoUrl = mediaInfo.getVideoURL();
          photoModel.setOriginalPath(mediaInfoUrl);
        } else {
          mediaInfoUrl = mediaInfo.getUrl();
          String resUrl = Foam.with(StaticContext.context()).get(mediaInfoUrl).getAbsolutePath();
          UniApi.getLogger().d(TAG, "resUrl: " + resUrl);
          photoModel.setOriginalPath(resUrl);
        }
        UniApi.getLogger().d(TAG, "mediaInfoUrl: " + mediaInfoUrl);
      } catch (IOException e) {
        UniApi.getLogger().e(TAG, "exchangePhotoesToUrl: " + e.getMessage());
      }
      photoModel.setPhotoTime(selectMediaInfos.get(i).getProduce_time());
      selectPhotoes.add(photoModel);
    }
    UniApi.getLogger().d(TAG, "exchangePhotoesToUrl: " + JSON.toJSONString(selectPhotoes));
  }

  public static ArrayList<PhotoModel> getSelectPhotoes() {
    exchangePhotoes();
    return selectPhotoes;
  }

  public static ArrayList<PhotoModel> getPreUploadSelectPhotoes() {
    exchangePhotoesToUrl();
    return selectPhotoes;
  }

  /**
   * 当已选完图片变化时，所有图片列表需要做出相应变化
   */
  public static void mediaInfoMapping() {
    // Only selected items are touched, so unselected album entries keep their flags; removal
    // resets them itself, as removePhoto does.
    for (int i = 0; i < selectMediaInfos.size(); i++) {
      MediaInfo temp = selectMediaInfos.get(i);
      if (allMediaInfos.contains(temp)) {
        int index = allMediaInfos.indexOf(temp);
        if (index != -1) {
          allMediaInfos.get(index).order = temp.order;
          allMediaInfos.get(index).isChecked = true;
        }
      }

    }
  }

  /**
   * 给已选完图片排序
   */
  public static int sortPreviewOrder(MediaInfo info) {
    int i, order, size;
    if (selectMediaInfos == null) {
      return 0;
    }
    size = selectMediaInfos.size();
    // Positions listed in listDeleteNum are skipped and keep their old order; four items with "1"
    // marked get orders 1, unchanged, 2, 3.
    for (i = 0, order = 0; i < size; i++) {
      MediaInfo temp = selectMediaInfos.get(i);
      if (!listDeleteNum.contains(String.valueOf(i))) {
        temp.order = ++order;
      }
    }
    // Returns info's order after renumbering; an info that is not in the list keeps whatever order
    // it had.
    return info.order;
  }

  /**
   * 给操作完成下的图片排序
   */
  public static int sortZenvelixPhotoesOrder(MediaInfo info) {
    int i, order, size, index = -1;
    if (selectMediaInfos == null) {
      return 0;
    }
    size = selectMediaInfos.size();
    // Renumbers every item 1..n, ignoring pending deletions, and returns the order of the last
    // item whose non-empty url matches info's, or -1 if none matches.
    for (i = 0, order = 0; i < size; i++) {
      MediaInfo temp = selectMediaInfos.get(i);
      temp.order = ++order;
      if (!TextUtils.isEmpty(temp.getUrl()) && temp.getUrl().equals(info.getUrl())) {
        index = temp.order;
      }
    }
    return index;
  }

  /**
   * 删除listDeleteNum中的图片
   */
  public static void popDeleteData() {
    if (selectMediaInfos == null) {
      return;
    }
    // Items are collected first, so removing one does not shift the stored indexes of the others.
    List<MediaInfo> toRemove = new ArrayList<>();
    for (int i = 0; i < listDeleteNum.size(); i++) {
      // Each entry must parse as an int; positions past the end of the selection are skipped.
      int selectNumber = Integer.valueOf(listDeleteNum.get(i));
      if (selectMediaInfos.size() > selectNumber) {
        toRemove.add(selectMediaInfos.get(selectNumber));
      }
    }
    for (MediaInfo mediaInfo : toRemove) {
      // Removal goes by url through removePhoto, which also resets album flags and renumbers.
      MediaUtils.removePhoto(mediaInfo);
    }
    clearDeleteNumber();
  }

  /**
   * 预览图片的大小
   */
  public static int getPreViewSize() {
    // Five selected items with two positions marked gives 3; this assumes the marks are distinct
    // and in range.
    return selectMediaInfos.size() - listDeleteNum.size();
  }

  /*** 清除删除图片记录 */
  public static void clearDeleteNumber() {
    listDeleteNum.clear();
  }

  /**
   * Logs under the photoselect tag.
   */
  static void Debug(String s) {
    UniApi.getLogger().d("photoselect", s);
  }


  /**
   * Clears only the selection; allMediaInfos, selectPhotoes, listDeleteNum and mSelectNum are left
   * as they are.
   */
  public static void clearCache() {
    selectMediaInfos.clear();
  }
}
