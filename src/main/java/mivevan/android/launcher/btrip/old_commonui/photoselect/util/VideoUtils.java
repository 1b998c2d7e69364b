/*
 * Makes a video thumbnail by grabbing an early frame with MediaMetadataRetriever and saving it as
 * a JPEG in the app cache, returning the saved file's path or null.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoUtils {
  public static String getThumbnailFromVideo(Context context, String videoPath, int index) {
    MediaMetadataRetriever media = null;
    Bitmap frameAtTime = null;
    String videoThumbnailPath = null;
    try {
      media = new MediaMetadataRetriever();
      if (Build.VERSION.SDK_INT >= 29 && videoPath.startsWith("content://")) {
        media.setDataSource(context, Uri.parse(videoPath));
      } else {
        media.setDataSource(videoPath);
      }
      // 创建视频缩略图
      frameAtTime = media.getFrameAtTime(500 * 1);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (media != null) {
          media.release();
        }
      } catch (Exception exception) {
        UniApi.getLogger().e("VideoAlbumController", "release media error", exception);
      }
    }
    if (frameAtTime != null) {
      videoThumbnailPath = saveBitmapLocal(context, frameAtTime, String.valueOf(index));
    }
    return videoThumbnailPath;
  }

  //本地保存图片
  public static String saveBitmapLocal(Context context, Bitmap bmp, String index) {
    if (context != null) {
      // Files are named only by index, so the same index always maps to the same file; index 3
      // gives video_thumbnail/3 under the cache dir.
      String path = context.getCacheDir().getAbsolutePath() + "/video_thumbnail/";
      File dcim = new File(path);
      if (!dcim.exists()) {
        dcim.mkdirs();
      }
      File photoFile = new File(path + index);
      // An existing file is replaced, since it may have come from another video.
      if (photoFile.exists()) {
        photoFile.delete();
      }
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(photoFile);
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.close();
      } catch (IOException e) {
        UniApi.getLogger().e("VideoUtils", e.toString());
      }
      // The path is returned whether or not the compress and write succeeded.
      return photoFile.getAbsolutePath();
    }
    return null;
  }
}
