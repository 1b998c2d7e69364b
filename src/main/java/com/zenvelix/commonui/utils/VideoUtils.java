/*
 * Takes a frame from a local or content video and saves it as a JPEG in the app cache. The path to
 * the saved file is returned, or null when no frame could be read or the context is null.
 */
package com.zenvelix.commonui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoUtils {
    public static String getThumbnailFromVideo(Context context, String videoUrl, int index) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // content:// uris on Android Q need the context-based data source
            if (APILevelUtil.isOnAndroidQ()&&videoUrl.startsWith("content://")) {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(videoUrl));
            }else{
                mediaMetadataRetriever.setDataSource(videoUrl);
            }
            // The time is in microseconds, so the frame is taken near the start, at 0.5 ms. An
            // exception here leaves bitmap null and the method returns null.
            bitmap = mediaMetadataRetriever.getFrameAtTime(500);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (mediaMetadataRetriever != null) {
                // Release happens in finally, so the retriever is freed even when setDataSource or
                // frame reading throws.
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
            }
        }
        if (bitmap != null) {
            // The index becomes the file name, so calls with the same index write to the same
            // file.
            return saveBitmapLocal(context, bitmap, String.valueOf(index));
        }

        return null;
    }

    public static String saveBitmapLocal(Context context, Bitmap bitmap, String index) {
        if (context != null) {
            // Files go under "video_thumbnail" in the app's cache directory, which is created on
            // first use.
            String videoThumbnailDir = context.getCacheDir().getAbsolutePath() + "/video_thumbnail/";
            File dir = new File(videoThumbnailDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(videoThumbnailDir + index);
            // An existing file is replaced, since it may have come from another video.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(file);
                // JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException exception) {
                UniApi.getLogger().e("VideoUtils", exception.toString());
            }
            // The path is returned even when writing threw an IOException, which is only logged.
            return file.getAbsolutePath();
        }
        return null;
    }
}
