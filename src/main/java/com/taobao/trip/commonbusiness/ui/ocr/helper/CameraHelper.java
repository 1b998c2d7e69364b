/*
 * Static helpers for a camera capture screen. They cover screen metrics, choosing preview and
 * still picture sizes from a camera's supported sizes, display orientation, and JPEG byte and
 * bitmap conversion with rotation and mirroring. They also hide and restore the navigation bar,
 * and turn a captured image into a Base64 string or an uploaded URL asynchronously. The size
 * pickers reorder the caller's list in place with Collections.sort before choosing. The byte array
 * transforms compose: they decode with Bytes2Bitmap, apply a Matrix and re-encode with
 * Bitmap2Bytes, so each pass re-compresses the JPEG.
 */
package com.taobao.trip.commonbusiness.ui.ocr.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.business.upload.PhotoUploadHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.ocr.common.IGetBase64String;

import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraHelper {

    private static final String TAG = "CameraHelper";

    /**
     * Reads the current display metrics, so the width and height values swap when the device
     * rotates.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Only builds the File object. The file itself is not created; only its directory is created,
     * via mkdirs. A null dir means the app's external cache directory. The name is prefix plus a
     * yyyyMMdd_HHmmss stamp plus suffix, so it has one-second resolution, and two calls with the
     * same prefix and suffix within one second return the same path.
     */
    public static File createEmptyFile(Context context, String dir, String prefix, String suffix) {
        File root = null;
        if (dir == null) {
            root = context.getExternalCacheDir();
            dir = root.getAbsolutePath();
        }
        // 用日期作为文件名，确保文件名不重复
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = simpleDateFormat.format(new Date());
        String fileName = prefix + timeStamp + suffix;

        File file = null;
        // 创建文件夹
        root = new File(dir);
        if (!root.exists()) {
            root.mkdirs();
        }
        file = new File(root, fileName);
        return file;
    }

    /**
     * Encodes on a new background thread and posts the result back through a Handler built on the
     * calling thread. The caller therefore needs a Looper, and the callback runs on that same
     * thread. A null bitmap returns at once without ever calling the callback. Success passes a
     * null error; any exception passes the exception and an empty string.
     */
    public static void getBase64Async(final Bitmap bitmap, final IGetBase64String callback) {

        if (bitmap == null) {
            return;
        }
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                try {
                    final String imageString = BitmapUtils.getBase64String(bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(null, imageString);
                            }
                        }
                    });

                } catch (final Exception e) {
                    UniApi.getLogger().w(TAG, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(e, "");
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Uploads the file at path and reports the URL of the first uploaded photo, or "" when no
     * photo comes back. On failure only codes 1 and 2 show a toast, and the callback receives an
     * exception carrying the failure message.
     */
    public static void getImageUrlAsync(final Activity activity, String path, final IGetBase64String callback) {
        PhotoUploadHelper mPhotoUploadHelper = new PhotoUploadHelper(activity);
        mPhotoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
            @Override
            public void onUploadPhotoStart() {

            }

            @Override
            public void onUploadPhotoFailed(int code, String message) {
                switch (code) {
                    // 未登录
                    case 1:
                        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                        break;
                    // 图片信息错误
                    case 2:
                        Toast.makeText(activity, "图片信息有误", Toast.LENGTH_SHORT).show();
                        break;
                }
                if (callback != null) {
                    callback.done(new Exception(message), "");
                }
            }

            @Override
            public void onUploadPhotoComplete(ArrayList<PhotoModel> photoModels) {
                if (photoModels != null && photoModels.size() > 0) {
                    if (callback != null) {
                        callback.done(null, photoModels.get(0).getUploadUrl());
                    }
                } else {
                    if (callback != null) {
                        callback.done(null, "");
                    }
                }
            }
        });
        PhotoModel photoModel = new PhotoModel();
        photoModel.setOriginalPath(path);
        // The upload starts only after the listener is attached, so its results reach the callback
        // set above.
        mPhotoUploadHelper.startUploadFile(photoModel);
    }

    //拍照旧的分辨率策略
    public static Camera.Size getBestPreviewSizeOld(List<Camera.Size> sizes, Context context) {
        // context must be an Activity. heightPixels is used as width and widthPixels as height, so
        // the match is made in landscape terms. Sizes are sorted by area, largest first. Walking
        // down, a size whose height equals the screen's short side, or whose aspect ratio equals
        // the screen's, wins at once. Otherwise each size no taller than the short side becomes
        // the candidate, moving to smaller sizes until one below 720 high is met with a candidate
        // already held. Example on a 1080x2340 screen: 1280x720 fails the ratio test (1280*1080 !=
        // 720*2340) and becomes the candidate, and a following 640x480 stops the loop.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.heightPixels;
        int height = dm.widthPixels;

        Camera.Size maxSize = null;
        Camera.Size fitSize = null;

        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size src, Camera.Size tar) {
                return src.height * src.width > tar.height * tar.width ? -1 : 1;
            }
        });

        for (Camera.Size size : sizes) {
            if (size.height <= height) {
                if (size.height == height) {
                    //找到一样的尺寸
                    fitSize = size;
                    break;
                }

                if (size.width * height == size.height * width) {
                    //找到比例相同的
                    fitSize = size;
                    break;
                } else if (size.height < 720) {
                    //小于720，立马停止循环，如果已有候选则使用它
                    if (fitSize != null) {
                        break;
                    }
                }

                if (size.height <= height) {
                    fitSize = size;
                }
            }
        }

        if (fitSize != null) {
            return fitSize;
        }

        return sizes.get(0);
    }

    //拍照新的分辨率策略
    public static Camera.Size getBestPreviewSize(List<Camera.Size> sizeList, int width, int height, Context context) {
        // Sorts by how far each size's long-to-short side ratio lies from height / width as given,
        // closest first, with ties going to the wider size, and returns the first entry. For width
        // 1080 and height 1920 the target is 1.78, so 1920x1080 (1.78) ranks ahead of 1280x960
        // (1.33). When width or height is not positive, the list is left unsorted and its current
        // first entry is returned. Null or empty input returns null.
        Camera.Size previewSize = null;
        if (sizeList != null && sizeList.size() > 0) {
            double fixedRatio;
            if (height > 0 && width > 0) {
                fixedRatio = height * 1d / width;
                Collections.sort(sizeList, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size src, Camera.Size tar) {
                        double srcBehind = Math.abs(Math.max(src.width, src.height) * 1d / Math.min(src.height, src.width) - fixedRatio);
                        double tarBehind = Math.abs(Math.max(tar.width, tar.height) * 1d / Math.min(tar.height, tar.width) - fixedRatio);
                        double result1 = srcBehind - tarBehind;

                        if (result1 < 0) {
                            return -1;
                        } else if (result1 == 0) {
                            return src.width > tar.width ? -1 : 1;
                        } else {
                            return 1;
                        }
                    }
                });
            }
            previewSize = sizeList.get(0);
        }

        return previewSize;
    }

    //拍照新的分辨率策略
    public static Camera.Size getBestPreviewSizeNew(List<Camera.Size> sizeList, int width, int height) {
        // Same ordering as getBestPreviewSize, but the target ratio is also long side over short
        // side, so argument order does not matter: 1920, 1080 and 1080, 1920 both give 1.78.
        Camera.Size previewSize = null;
        if (sizeList != null && sizeList.size() > 0) {
            double fixedRatio;
            if (height > 0 && width > 0) {
                fixedRatio = Math.max(height, width) * 1d / Math.min(height, width);
                Collections.sort(sizeList, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size src, Camera.Size tar) {
                        double srcBehind = Math.abs(Math.max(src.width, src.height) * 1d / Math.min(src.height, src.width) - fixedRatio);
                        double tarBehind = Math.abs(Math.max(tar.width, tar.height) * 1d / Math.min(tar.height, tar.width) - fixedRatio);
                        double result1 = srcBehind - tarBehind;

                        if (result1 < 0) {
                            return -1;
                        } else if (result1 == 0) {
                            return src.width > tar.width ? -1 : 1;
                        } else {
                            return 1;
                        }
                    }
                });
            }
            previewSize = sizeList.get(0);
        }

        return previewSize;
    }

    /**
     * Walks sizes from largest area down and returns the size equal to the preview size as soon as
     * it appears. It stops once a size is shorter than the preview height. Along the way it keeps
     * each size whose width:height equals heightPixels:widthPixels, so the last such size wins.
     * Example with widthPixels 1080, heightPixels 1920 and a 1280x720 preview: 3840x2160 matches
     * (3840*1080 == 2160*1920) and is kept unless a later match or 1280x720 itself follows. With
     * neither, the largest size is used.
     */
    public static Camera.Size getHighestSupportedStillShotSize(List<Camera.Size> sizes, Camera.Size defaultPreviewSize, Context context) {
        // loop over supported sizes
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int size = dm.heightPixels;
        int ratio = dm.widthPixels;
        Camera.Size bestMatchSize = null;
        int specifiedWidth = defaultPreviewSize.width;
        int specifiedHeight = defaultPreviewSize.height;

        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size src, Camera.Size tar) {
                return src.height * src.width > tar.height * tar.width ? -1 : 1;
            }
        });

        for (Camera.Size s : sizes) {
            if (s.width == specifiedWidth && s.height == specifiedHeight) {
                return s;
            }
            if (s.height < specifiedHeight) {
                break;
            }

            if (s.width * ratio == s.height * size) {
                bestMatchSize = s;
            }
        }
        if (bestMatchSize != null) {
            return bestMatchSize;
        }

        // 足够大，则使用最大分辨率
        bestMatchSize = sizes.get(0);
        UniApi.getLogger().d("camera", "Using resolution: " + bestMatchSize.width + "x" + bestMatchSize.height);
        return bestMatchSize;
    }

    public static int getCameraDisplayOrientation(Activity context, Camera.CameraInfo info) {
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // An unrecognised rotation value leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;

        // 前置摄像头随着设备的展示角度,0的时候需要对图像进行镜像
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: add the screen rotation to the sensor angle, then take 360 minus that
            // sum to undo the mirrored preview. With sensor 270 and rotation 0, this gives 270 and
            // then 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Back camera: subtract the rotation, adding 360 first to keep the result
            // non-negative. Sensor 90 gives 0 with rotation 90, and 90 with rotation 0.
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }


    /**
     * 将Bitmap转化为byte数组的格式
     *
     * @param bitmap
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        // Always re-encodes as JPEG at quality 100, so any transparency is dropped whatever the
        // source format was.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 将byte数组转换为Bitmap
     *
     * @param data
     * @return
     */
    public static Bitmap Bytes2Bitmap(byte[] data) {
        // data must be non-null, since its length is read first. An empty array or a thrown
        // exception gives null, and decodeByteArray also returns null for bytes it cannot decode.
        if (data.length == 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * 将数组数据进行一定角度的旋转
     *
     * @param angle
     * @param bitmap
     * @return
     */
    public static Bitmap rotaBitmap(int angle, Bitmap bitmap) {
        // Returns a new bitmap rotated by angle degrees, filtered for smoothness; the output
        // bounds fit the rotated image, so 90 turns 400x300 into 300x400. The input bitmap is left
        // as it was.
        if (null == bitmap) {
            return null;
        }
        // 旋转图片
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * 对byte数组进行角度的旋转
     *
     * @param angle
     * @param datas
     * @return
     */
    public static byte[] rotaBitmap(int angle, byte[] datas) {
        // Round trip: decode, rotate, then re-encode as JPEG at quality 100.
        if (datas == null || datas.length == 0) {
            return null;
        }
        return Bitmap2Bytes(rotaBitmap(angle, Bytes2Bitmap(datas)));
    }

    /**
     * 根据byte挤压镜像
     *
     * @param data
     * @return
     */
    public static byte[] mirrorTransferBitmap(byte[] data) {
        // Flips horizontally with a -1 x scale, then re-encodes as JPEG at quality 100.
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = Bytes2Bitmap(data);

        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        data = Bitmap2Bytes(bitmap);
        return data;
    }

    /**
     * 对Bitmap进行镜像
     *
     * @param bitmap
     * @return
     */
    public static byte[] mirrorTransferBitmapToArray(Bitmap bitmap) {
        // Same flip as the byte array version but starting from a bitmap, which must be non-null.
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        byte[] data = Bitmap2Bytes(bitmap);
        return data;
    }

    /**
     * 对Bitmap进行镜像
     *
     * @param bitmap
     * @return
     */
    public static Bitmap mirrorTransferBitmapToBitmap(Bitmap bitmap) {
        // Returns a new horizontally flipped bitmap and leaves the input bitmap as it was.
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * 对Bitmap进行镜像并转换为byte[]
     *
     * @return
     */
    public static byte[] mirrorTransferBitmap(Bitmap bmp, int ignored) {
        // Runs the same steps as mirrorTransferBitmapToArray on the bitmap.
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        byte[] data = Bitmap2Bytes(bmp);
        return data;
    }

    /**
     * context must be an Activity. Returns the visibility flags in effect before hiding, so
     * showNavigationBar can restore them. Models whose name contains mix are skipped and get 0.
     * From API 19, where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists, the bar is hidden and reappears
     * only briefly on a swipe; below that nothing changes.
     */
    public static int hideNavigationBar(Context context) {
        int currentVisibility = 0;
        if (Build.MODEL.toLowerCase().contains("mix")) {
            return currentVisibility;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        currentVisibility = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT > 18) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        return currentVisibility;
    }

    /**
     * Restores the flags saved by hideNavigationBar under the same model and API checks, so a
     * skipped hide is matched by a skipped show.
     */
    public static void showNavigationBar(Context context, int visibility) {
        if (Build.MODEL.toLowerCase().contains("mix")) {
            return;
        }
        if (Build.VERSION.SDK_INT > 18) {
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.setSystemUiVisibility(visibility);
        }
    }

    public static String getFilePath(String presetFilePath) {
        String filePath = presetFilePath;
        if (!TextUtils.isEmpty(filePath) && filePath.contains("file://")) {
            filePath = filePath.substring("file://".length());
        }

        return filePath;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the status bar dimension id by reflection on the platform's internal resource
        // class, then resolves that id to pixels.
        Class<?> c = null;

        Object obj = null;

        Field field = null;

        int x = 0, statusBarHeight = -1;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x = Integer.parseInt(field.get(obj).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            UniApi.getLogger().e(TAG, e1.toString());
        }

        // Still -1 only when a reflection or lookup step threw; 24 dp converted with Utils.dip2px
        // is then used.
        if (statusBarHeight == -1) {

            statusBarHeight = Utils.dip2px(context, 24);
        }

        return statusBarHeight;
    }
}
