/*
 * Image and storage helpers used to prepare uploads. decodeSampledBitmapFromFile reads the image
 * bounds, gets the EXIF rotation from calc_rotate, picks a power-of-two sample size with
 * CalcInSampleSize, decodes, and then turns the bitmap upright with rotateBitmap. getFullFileName
 * builds output paths under external cache when storage is mounted, otherwise under internal
 * files. The rest read screen size from an Activity.
 */
package mivevan.android.launcher.btrip.old_commonui.upload;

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
    private static final String TAG = "Utilz";
    /**
     * Reads the current default display metrics, so the value follows the present orientation.
     */
    public static int getWidthPixels(Activity a) {
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay() .getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getHeightPixels(Activity a) {
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay() .getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 外部存储是否已挂载.
     */
    public static Boolean isExistsSD() {
        String sDStateString = Environment.getExternalStorageState();
        if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Base folder is the external cache dir when mounted, else the internal files dir; _dir is
     * created if needed, and if mkdirs fails the file name is joined straight onto the base
     * folder, e.g. <cache>/tmp_x.jpg instead of <cache>/upload/tmp_x.jpg.
     */
    public static String getFullFileName(Context _context, String _dir, String _fileName) {
        String dir = "";
        if (isExistsSD()) {
            dir = _context.getExternalCacheDir().getAbsolutePath();
        } else {
            dir = _context.getFilesDir().getAbsolutePath();
        }
        if (!TextUtils.isEmpty(_dir)) {
            File file = new File(dir, _dir);
            if (!file.isDirectory()) {
                boolean bMkdirs = file.mkdirs();
                if (bMkdirs) {
                    dir = file.getAbsolutePath();
                }
            } else {
                dir = file.getAbsolutePath();
            }
        }
        return dir + File.separator + _fileName;
    }

    /**
     * Upper bound on the long side in the extreme aspect ratio cases of CalcInSampleSize; halving
     * continues while that side is at or above it.
     */
    private static final int maxHeight = 10000;

    /**
     * Two-pass decode: the first pass fills only outWidth and outHeight, the second decodes at the
     * chosen sample size; rotation is applied last, so the sample size is computed on raw,
     * unrotated dimensions.
     */
    public static Bitmap decodeSampledBitmapFromFile(String fileName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        File file = new File(fileName);
        int degree = calc_rotate(file);
        UniApi.getLogger().d(TAG, "degree is " + degree);
        {
            int[] sampleOpt = new int[]{options.outWidth, options.outHeight};
            options.inSampleSize = CalcInSampleSize(sampleOpt, reqWidth, reqHeight, degree);
            Debug("sampleSize " + options.inSampleSize);
        }
        options.inJustDecodeBounds = false;
        {

            Bitmap bm = BitmapFactory.decodeFile(fileName, options);
            return degree == 0 ? bm : rotateBitmap(bm, degree);
        }
    }

    /**
     * Returns bm itself for 0 degrees or null; otherwise the source is recycled, so callers must
     * use only the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bm, int degree) {
        Bitmap returnBm;

        if (degree == 0 || bm == null)
            return bm;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bm.getWidth() / 2, bm.getHeight() / 2);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        if (bm != null) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * Returns 1 when the image already fits both bounds.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Debug("(" + width + "," + height + ") require:(" + reqWidth + "," + reqHeight + ")1");
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }


            // Scales by total pixel count: 4000x3000 gives 12,000,000 / 1,048,576 = 11 in long
            // division, sqrt 3.32, rounded to 3.
            inSampleSize = (int) Math.round(Math.sqrt(width * height / (1024L * 1024L)));
        }
        return inSampleSize;
    }

    /**
     * For images with an aspect ratio beyond 2:1 either way, the raw short side is halved while
     * half of it still reaches its request or the long side is at least maxHeight; both rotation
     * checks reach the same raw-side branch. Otherwise width alone is halved against a target
     * width.
     */
    private static int CalcInSampleSize(int[] sampleOpt, int reqWidth, int reqHeight,
                                        int degree) {
        // Raw height and width of image
        int height = sampleOpt[1];
        int width = sampleOpt[0];
        int inSampleSize = 1;
        float reqRatio = reqWidth / (reqHeight + 0.0f);
        float currentRatio = (float) width / (float) height;
        int specialValueLong = 0, specialValueShort = 0;
        if (degree == 0 || degree == 180) {
            if (currentRatio < 0.5f) {
                specialValueLong = 1;
            }
            if (currentRatio > 2.0f) {
                specialValueShort = 1;
            }
        }
        if (degree == 90 || degree == 270) {
            if (currentRatio > 2.0f) {
                specialValueLong = 2;
            }
            if (currentRatio < 0.5f) {
                specialValueShort = 2;
            }
        }
        if (specialValueLong > 0 || specialValueShort > 0) {
            if (specialValueLong == 1 || specialValueShort == 2) {
                while ((width / 2) >= reqWidth || height >= maxHeight) {
                    width = (width / 2);
                    height = (height / 2);
                    inSampleSize *= 2;
                }
                // Undoes one halving when the loop pushed the kept side below its request, which
                // can happen when it kept going only because of maxHeight.
                if (inSampleSize != 1) {
                    if (width < reqWidth) {
                        inSampleSize /= 2;
                    }
                }
            } else {
                while ((height / 2) >= reqHeight || width >= maxHeight) {
                    height = (height / 2);
                    width = (width / 2);
                    inSampleSize *= 2;
                }
                if (inSampleSize != 1) {
                    if (height < reqHeight) {
                        inSampleSize /= 2;
                    }
                }
            }
        } else if (sampleOpt[0] <= reqWidth && sampleOpt[1] <= reqHeight) {

        } else {
            // 原图比要求的宽高比更窄时，按高度折算目标宽度
            float ratio = currentRatio;
            if (!(ratio > reqRatio)) {
                if (ratio < reqRatio) {
                    // Example: 3000x4000 against 1280x1280 gives ratio 0.75 below 1, so reqWidth
                    // becomes 1280/4000*3000 = 960; 3000 halves once to 1500, then 750 < 960
                    // stops, giving sample size 2.
                    reqWidth = (int) (reqHeight / (float) height * (float) width);
                }

            }
            // Example: 4000x3000 keeps reqWidth 1280; 4000 halves to 2000, then 1000 < 1280 stops,
            // giving 2.
            while ((width / 2) >= reqWidth) {
                width = (width / 2);
                inSampleSize *= 2;
            }
            if (inSampleSize != 1) {
                if (width < reqWidth) {
                    inSampleSize /= 2;
                }
            }
        }
        return inSampleSize;
    }
    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored or missing tags and unreadable
     * files give 0.
     */
    public static int calc_rotate(File path) {
        if (path == null) {
            return 0;
        }
        String src = path.getAbsolutePath();

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(src);
        } catch (IOException e) {
            Log.w("StackTrace", e);
            return 0;
        }
        int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface
                .ORIENTATION_UNDEFINED);

        if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }


    /**
     * Has no body, so sampler messages passed here are discarded.
     */
    static void Debug(String _msg) {
    }
}
