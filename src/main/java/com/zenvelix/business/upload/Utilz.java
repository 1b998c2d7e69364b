/*
 * Image and storage helpers for the upload flow: choosing a writable cache path, decoding an image
 * at reduced size with its EXIF rotation applied, and reading the screen size.
 * decodeSampledBitmapFromFile first reads only the bounds. It then asks calc_rotate for the EXIF
 * angle and CalcInSampleSize for a power-of-two sample factor, and only after that decodes the
 * pixels and rotates them.
 */
package com.zenvelix.business.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;

public class Utilz {

    /**
     * Pixel length on the long side that the aspect-ratio branch of CalcInSampleSize keeps halving
     * below, whatever the requested size.
     */
    private static final int maxHeight = 10000;

    private static final String TAG = "Utilz";

    /**
     * Pixel width and height of the default display, as reported by its DisplayMetrics.
     */
    public static int getWidthPixels(Activity activity) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        return dMetrics.widthPixels;
    }

    public static int getHeightPixels(Activity activity) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        return dMetrics.heightPixels;
    }

    /**
     * True only when external storage is mounted; this decides whether getFullFileName uses the
     * external cache or the internal files folder.
     */
    public static Boolean isExistsSD() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns dir, then path, then fileName, creating the path folder when needed; if that folder
     * cannot be created, the file goes straight into the base folder. Example: path upload and
     * name a.jpg give the cache folder plus /upload/a.jpg.
     */
    public static String getFullFileName(Context context, String path, String fileName) {
        String dir = null;
        if (isExistsSD()) {
            dir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            dir = context.getFilesDir().getAbsolutePath();
        }
        if (!TextUtils.isEmpty(path)) {
            File dstDir = new File(dir, path);
            if (!dstDir.isDirectory()) {
                if (dstDir.mkdirs()) {
                    dir = dstDir.getAbsolutePath();
                }
            } else {
                dir = dstDir.getAbsolutePath();
            }
        }
        return new StringBuilder().append(dir).append(File.separator).append(fileName).toString();
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, which size the sample factor, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int degree = calc_rotate(new File(filePath));
        UniApi.getLogger().d(TAG, "degree is " + degree);

        // outWidth and outHeight are the stored, unrotated size, while degree tells
        // CalcInSampleSize how the image will be turned.
        options.inSampleSize = CalcInSampleSize(new int[]{options.outWidth, options.outHeight}, reqWidth, reqHeight, degree);

        Debug("sampleSize " + options.inSampleSize);

        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the file cannot be decoded, and rotateBitmap passes that
        // null through.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        if (degree != 0) {
            bmp = rotateBitmap(bmp, degree);
        }
        return bmp;
    }

    /**
     * 旋转图像
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int degree) {
        if (degree == 0 || bmp == null) {
            return bmp;
        }

        Matrix matrix = new Matrix();
        // Rotates about the center, and createBitmap sizes the result to the rotated bounds, so 90
        // or 270 swaps width and height. The source is recycled, so callers must not use bmp
        // afterwards.
        matrix.setRotate(degree, bmp.getWidth() / 2, bmp.getHeight() / 2);
        Bitmap rotateImg = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (bmp != null) {
            bmp.recycle();
        }
        return rotateImg;

    }

    /**
     * 计算压缩参数
     *
     * @param reqWidth  要压缩成的宽度
     * @param reqHeight 要压缩成的高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw width and height of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        Debug("(" + width + "," + height + ") require:(" + reqWidth + "," + reqHeight + ")1");


        int mReqWidth = reqWidth;
        int mReqHeight = reqHeight;
        int inSampleSize = 1;
        // Returns 1 when both sides are within the request. Example: 4000 by 3000 gives 12,000,000
        // pixels, long division by 1048576 gives 11, and the square root 3.32 rounds to 3.
        if (height > mReqHeight || width > mReqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest SampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > mReqHeight && (halfWidth / inSampleSize) > mReqWidth) {
                inSampleSize *= 2;
            }

            // final value comes from the total pixel count in whole megapixels
            inSampleSize = (int) Math.round(Math.sqrt(width * height / 1048576L));
        }

        return inSampleSize;

    }

    /**
     * @param o1         源图
     * @param rotateType rotation in degrees
     */
    private static int CalcInSampleSize(int[] o1, int reqWidth, int reqHeight, int rotateType) {
        // Takes a width and height pair read before any EXIF rotation. Sources more than twice as
        // long one way as the other take the aspect-ratio branch; others are sized against the
        // request.
        int oWidth = o1[0];
        int oHeight = o1[1];
        int mReqWidth = reqWidth;
        int mReqHeight = reqHeight;
        float mReqRatio = (float) reqWidth / reqHeight;

        int mOWidth = oWidth;
        int mOHeight = oHeight;
        //源文件纵横比
        float mRatio = (float) mOWidth / mOHeight;
        int convertX = 0;
        int convertY = 0;
        // For 0 or 180, a tall source (ratio under 0.5) sets convertX to 1 and a wide one (over 2)
        // sets convertY to 1. For 90 or 270, a wide source sets convertX to 2 and a tall one sets
        // convertY to 2. Any other angle skips the branch.
        if (rotateType == 0 || rotateType == 180) {
            convertX = mRatio < 0.5f ? 1 : 0;
            convertY = mRatio > 2.0f ? 1 : 0;
        }
        if (rotateType == 90 || rotateType == 270) {
            convertX = mRatio > 2.0f ? 2 : 0;
            convertY = mRatio < 0.5f ? 2 : 0;
        }

        if (convertX > 0 || convertY > 0) {
            int reqWidth1 = 1;
            int reqHeight1 = 1;
            int mTempOWidth = oWidth;
            int mTempOHeight = oHeight;
            int inSampleSize = 1;
            // This test holds for sources wider than twice their height, rotated or not. They
            // halve while half the height still reaches reqHeight or the width is at least
            // maxHeight. Example: 12000 by 3000 at 0 degrees with 1280 by 1280 halves once to 6000
            // by 1500 and returns 2.
            if (convertX != 1 && convertY != 2) {
                while (mTempOHeight / 2 >= mReqHeight || mTempOWidth >= maxHeight) {
                    mTempOHeight /= 2;
                    mTempOWidth /= 2;
                    inSampleSize *= 2;
                }
                reqWidth1 = inSampleSize;
                // step back once if the sampled height is already below the requested height
                if (inSampleSize != 1 && mTempOHeight < mReqHeight) {
                    reqWidth1 /= 2;
                }
            } else {
                // Sources taller than twice their width mirror this, halving the width against
                // reqWidth and the height against maxHeight.
                while (mTempOWidth / 2 >= mReqWidth || mTempOHeight >= maxHeight) {
                    mTempOHeight /= 2;
                    mTempOWidth /= 2;
                    inSampleSize *= 2;
                }
                reqHeight1 = inSampleSize;
                if (inSampleSize != 1 && mTempOWidth < mReqWidth) {
                    reqHeight1 /= 2;
                }
            }
            return (convertX != 1 && convertY != 2) ? reqWidth1 : reqHeight1;
        }
        //end 纵横比处理


        if (oWidth > mReqWidth || oHeight > mReqHeight) {
            //按理，两个都怼，避免超过指定长度
            if (mRatio > mReqRatio) {
            } else if (mRatio < mReqRatio) {
                // For a source taller than the requested ratio, the target width becomes the width
                // at which the height just reaches reqHeight, so the height drives the factor;
                // wider sources keep reqWidth. Example: 3000 by 4000 with 1280 by 1280 gives 960,
                // and the loop stops at factor 2 with a width of 1500.
                mReqWidth = (int) (mReqHeight / (float) oHeight * oWidth);
            }
            int tPicWidth = oWidth;
            int inSampleSize = 1;
            // Example: 4000 by 3000 with 1280 by 1280 keeps 1280, halves once to 2000 and returns
            // 2, decoding at 2000 by 1500.
            while (tPicWidth / 2 >= mReqWidth) {
                inSampleSize *= 2;
                tPicWidth /= 2;
            }
            if (inSampleSize != 1 && tPicWidth < mReqWidth) {
                inSampleSize /= 2;
            }
            return inSampleSize;
        } else {
            return 1;
        }
    }

    /**
     * Empty, so the Debug messages in this class are never logged.
     */
    static void Debug(String msg) {
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270; every other value, including mirrored
     * orientations, a missing tag or a read failure, gives 0.
     */
    public static int calc_rotate(File f) {
        int iDg = 0;
        if (f != null) {
            String filePath = f.getAbsolutePath();
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(filePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        iDg = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        iDg = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        iDg = 270;
                        break;
                }
            } catch (IOException e) {
                Log.w("StackTrace", e);
            }

        }
        return iDg;
    }

}
