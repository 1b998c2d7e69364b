package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import mivevan.android.launcher.btrip.old_commonui.photoselect.util.PixelUtil;
import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.lang.ref.WeakReference;

class LoadLocalImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
    private static final String TAG = "LoadLocalImageAsyncTask";
    /**
     * Weak references let the activity and views be collected while decoding runs; every use
     * checks get() for null.
     */
    private final WeakReference<Activity> mActReference;
    private final WeakReference<ImageView> mImageViewReference;
    private final WeakReference<ProgressBar> mProgressBarReference;

    public LoadLocalImageAsyncTask(Activity activity, ImageView imageView, ProgressBar progressBar) {
        mActReference = new WeakReference<Activity>(activity);
        mImageViewReference = new WeakReference<ImageView>(imageView);
        mProgressBarReference = new WeakReference<ProgressBar>(progressBar);
    }

    @Override
    protected void onPreExecute() {
        if (mProgressBarReference.get() != null) {
            mProgressBarReference.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            if (params != null && params.length > 0) {
                String imagePath = params[0];
                if (mActReference.get() == null || TextUtils.isEmpty(imagePath)) {
                    return null;
                }
                int width = PixelUtil.getWidthPixels(mActReference.get());
                int heigth = PixelUtil.getHeightPixels(mActReference.get());

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the bounds so inSampleSize can be chosen before
                // allocating pixels.
                options.inJustDecodeBounds = true;
                // Below Q the path is treated as a file path; from Q on it is parsed as a content
                // Uri.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inSampleSize = calculateInSampleSize(options, width, heigth);
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(imagePath, options);
                } else {//Android Q
                    if (mActReference.get().getContentResolver() != null) {
                        InputStream inputStream = mActReference.get().getContentResolver().openInputStream(Uri.parse(imagePath));
                        BitmapFactory.decodeStream(inputStream, null, options);
                        options.inSampleSize = calculateInSampleSize(options, width, heigth);
                        options.inJustDecodeBounds = false;
                        // A second stream is opened because the first was consumed by the bounds
                        // pass.
                        InputStream inputStream2 = mActReference.get().getContentResolver().openInputStream(Uri.parse(imagePath));
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null, options);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (inputStream2 != null) {
                            inputStream2.close();
                        }
                        return bitmap;
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mProgressBarReference.get() != null) {
            mProgressBarReference.get().setVisibility(View.GONE);
        }

        // The progress bar is hidden even when decoding failed.
        if (bitmap != null && mImageViewReference.get() != null) {
            mImageViewReference.get().setImageBitmap(bitmap);
        }
    }
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images that fit within the requested size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Half of the height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory of the device.
            // So we choose the smallest inSampleSize value to zoom out the image until we have scaled down anough pixels
            long totalPixels = width * height / inSampleSize;

            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Doubling the sample size quarters the pixel count but totalPixels is only halved, so
            // this check is conservative.
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

}
