/*
 * Static helpers for screen size, storage location and bitmap loading. decodeSampledBitmapFromFile
 * first reads only the image bounds. It then picks a power-of-two sample size with
 * CalcInSampleSize, using the EXIF rotation from calc_rotate, decodes at that size, and rotates
 * the result upright with rotateBitmap. getFullFileName gives the folder where compressed files
 * are written.
 */
package com.taobao.trip.commonbusiness.upload;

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

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;

public class Utilz {

	/**
	 * Reads the default display's metrics from the activity's window on every call.
	 */
	public static int getWidthPixels(Activity a) {

		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;

	}

	public static int getHeightPixels(Activity a) {

		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;

	}

	/**
	 * 
	 * @return false no sdcard available
	 */
	public static Boolean isExistsSD() {

		// Only the fully mounted state counts; a read-only mount returns false.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a path for fileName inside directoryName under the external
	 * cache directory, or under the internal files directory when no sdcard
	 * is mounted. Falls back to the root directory if directoryName is empty
	 * or cannot be created.
	 */
	public static String getFullFileName(Context context, String directoryName,
			String fileName) {

		String cacheDir = "";
		if (isExistsSD()) {
			cacheDir = context.getExternalCacheDir().getAbsolutePath();
		} else {
			cacheDir = context.getFilesDir().getAbsolutePath();
		}

		String cachePath = cacheDir;
		if (!TextUtils.isEmpty(directoryName)) {
			File directory = new File(cacheDir, directoryName);

			if (!directory.isDirectory()) {
				if (directory.mkdirs()) {
					cachePath = directory.getAbsolutePath();
				}
			} else {
				cachePath = directory.getAbsolutePath();
			}

		}
		return cachePath + File.separator + fileName;

	}

	/**
	 * Returns null if the file cannot be decoded, since rotateBitmap passes null through. Sampling
	 * works on the stored, unrotated dimensions, and the degree only changes which flag
	 * CalcInSampleSize sets.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String imageFilePath,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(imageFilePath, options);

		File file = new File(imageFilePath);
		int degree = calc_rotate(file);
		Logger logger = UniApi.getLogger();
		String tag = "Utilz";
		logger.d(tag, "degree is " + degree);
		options.inSampleSize = CalcInSampleSize(new int[] { options.outWidth,
				options.outHeight }, reqWidth, reqHeight, degree);

		Debug("sampleSize " + options.inSampleSize);

		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(imageFilePath, options);

		if (degree != 0) {
			bmp = rotateBitmap(bmp, degree);
		}
		return bmp;

	}

	/**
	 * Rotates about the center, and createBitmap sizes the output to fit, so 90 degrees swaps
	 * width and height. The source bitmap is recycled afterwards, so callers must not use the
	 * bitmap they passed in.
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, int rotateDegree) {
		if ((rotateDegree == 0) || (bmp == null)) {
			return bmp;
		}

		Matrix matrix = new Matrix();
		matrix.setRotate(rotateDegree, bmp.getWidth() / 2, bmp.getHeight() / 2);

		Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);

		if (bmp != null) {
			bmp.recycle();
		}
		bmp = rotateBitmap;

		return bmp;
	}

	/**
	 * When the image exceeds the request, the result is the rounded square root of its pixel count
	 * in units of 1024*1024. Example: 4000x3000 gives 11 after integer division, and sqrt(11) is
	 * about 3.3, rounded to 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		Debug("(" + width + "," + height + ") require:(" + reqWidth + ","
				+ reqHeight + ")1");

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			inSampleSize = (int) Math.round(Math.sqrt((width * height)
					/ (1024 * 1024L)));

		}

		return inSampleSize;

	}

	/**
	 * Limit on the long side of very elongated images: sampling keeps halving until that side
	 * drops below it.
	 */
	private static final int maxHeight = 10000;

	private static int CalcInSampleSize(int[] dimension, int reqWidth,
			int reqHeight, int degree) {

		final int bitmapWidth = dimension[0];
		final int bitmapHeight = dimension[1];

		final float limitRatio = ((float) reqWidth / reqHeight);
		final float bitmapRatio = ((float) bitmapWidth / bitmapHeight);
		int superWide = 0;
		int superHeight = 0;

		// The degree only picks which flag is set: both ratio < 0.5 cases take the first loop and
		// both ratio > 2 cases the second, so sampling always follows the stored sides.
		if (degree == 0 || degree == 180) {
			superWide = bitmapRatio < 0.5f ? 1 : 0;
			superHeight = bitmapRatio > 2f ? 1 : 0;
		}
		if (degree == 90 || degree == 270) {
			if (bitmapRatio > 2f) {
				superWide = 2;
			}
			if (bitmapRatio < 0.5f) {
				superHeight = 2;
			}
		}

		if (superWide > 0 || superHeight > 0) {
			int sampleSize = 1;
			int wide = bitmapWidth;
			int height = bitmapHeight;

			// Halves until half the short side falls below the request and the long side is under
			// maxHeight, then steps back once if the short side went below the request. Example
			// with a 1280 box: 3000x12000 halves once to 1500x6000 and returns 2.
			if (superWide == 1 || superHeight == 2) {
				while (!((wide / 2 < reqWidth) && (height < maxHeight))) {
					wide = wide / 2;
					sampleSize = sampleSize * 2;
					height = height / 2;
				}
				if (sampleSize != 1 && wide < reqWidth) {
					sampleSize = sampleSize / 2;
				}
			} else {
				while (!((height / 2 < reqHeight) && (wide < maxHeight))) {
					wide = wide / 2;
					sampleSize = sampleSize * 2;
					height = height / 2;
				}
				if (sampleSize != 1 && height < reqHeight) {
					sampleSize = sampleSize / 2;
				}
			}
			return sampleSize;
		}

		// Picks the largest power of two that keeps the decoded width at or above limitWidth.
		// Example with a 1280 box: 4000x3000 has ratio 1.33, so limitWidth stays 1280; 4000 halves
		// to 2000, whose half 1000 is below 1280, giving 2.
		if (bitmapWidth > reqWidth || bitmapHeight > reqHeight) {
			int limitWidth = reqWidth;
			// relatively taller than the limit box: width limit follows the height limit
			if (bitmapRatio < limitRatio) {
				limitWidth = (int) ((float) reqHeight / bitmapHeight * bitmapWidth);
			}

			int inSampleSize = 1;
			int wide = bitmapWidth;
			while (!(wide / 2 < limitWidth)) {
				inSampleSize = inSampleSize * 2;
				wide = wide / 2;
			}
			if (inSampleSize != 1 && wide < limitWidth) {
				return inSampleSize / 2;
			}
			return inSampleSize;
		}

		return 1;
	}

	/**
	 * Empty, so this class's sample-size messages are not logged; decodeSampledBitmapFromFile logs
	 * the degree through the logger directly.
	 */
	static void Debug(String msg) {
	}

	/**
	 * Returns 0 for a null file, an EXIF read that throws IOException, or any orientation other
	 * than the three plain rotations, mirrored ones included.
	 */
	public static int calc_rotate(File imageFile) {
		int degree = 0;
		if (imageFile != null) {
			String absolutePath = imageFile.getAbsolutePath();
			try {
				ExifInterface exif = new ExifInterface(absolutePath);
				int orientation = exif
						.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_UNDEFINED);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			} catch (IOException e) {
				Log.w("StackTrace", e);
			}
		}
		return degree;
	}

}
