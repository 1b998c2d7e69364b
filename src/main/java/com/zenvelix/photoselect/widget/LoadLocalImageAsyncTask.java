package com.zenvelix.photoselect.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvelix.photoselect.util.PixelUtil;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Description：加载本地图片异步任务
 */
class LoadLocalImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
    private static final String TAG = "LoadLocalImageAsyncTask";
    /**
     * The references are weak so the task does not keep the activity or views alive. If a view has
     * been collected, its update is skipped.
     */
    private final WeakReference<Activity>    mActReference;
    private final WeakReference<ImageView>   mImageViewReference;
    private final WeakReference<ProgressBar> mProgressBarReference;

    public LoadLocalImageAsyncTask(Activity act, ImageView imageView,
                                   ProgressBar progressBar) {
        mActReference = new WeakReference<>(act);
        mImageViewReference = new WeakReference<>(imageView);
        mProgressBarReference = new WeakReference<>(progressBar);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before the background decode starts.
        if (mProgressBarReference.get() != null) {
            mProgressBarReference.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            if (params != null && params.length > 0) {
                String path = params[0];

                if (mActReference != null && mActReference.get() != null
                        && !TextUtils.isEmpty(path)) {
                    // The decode target is the screen size in pixels.
                    int maxWidth = PixelUtil.getWidthPixels(mActReference.get());
                    int maxHeight = PixelUtil.getHeightPixels(mActReference
                            .get());

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // if set to true - decode will return null (no bitmap), but
                    // out* params will still be set.
                    options.inJustDecodeBounds = true;
                    // On Android Q and later, the path is treated as a content URI. It is opened
                    // twice because the bounds-only pass reads through the first stream.
                    if (APILevelUtil.isAtLeastQ()) {
                        if (mActReference.get().getContentResolver() != null) {
                            InputStream is = mActReference.get().getContentResolver().openInputStream(Uri.parse(path));
                            BitmapFactory.decodeStream(is, null, options);
                            // outWidth and outHeight were filled by the bounds-only decode; no
                            // bitmap was produced.
                            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
                            options.inJustDecodeBounds = false;
                            InputStream is2 = mActReference.get().getContentResolver().openInputStream(Uri.parse(path));
                            final Bitmap bitmap = BitmapFactory.decodeStream(is2, null, options);
                            if (is != null) is.close();
                            if (is2 != null) is2.close();
                            return bitmap;
                        }
                    } else {
                        //Check it for reading meta.
                        BitmapFactory.decodeFile(path, options);
                        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
                        options.inJustDecodeBounds = false;
                        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        return bitmap;
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.toString());
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (mProgressBarReference.get() != null) {
            mProgressBarReference.get().setVisibility(View.GONE);
        }
        if (result != null && mImageViewReference.get() != null) {
            mImageViewReference.get().setImageBitmap(result);
        }
    }

    /**
     * 图片压缩
     *
     * @param options   属性
     * @param reqWidth  目标的宽度
     * @param reqHeight 目标的高度
     * @return 返回采样率
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images that already fit in both dimensions are decoded at full size.
        int inSampleSize = 1;

        // Example: a 4000x3000 image for a 1080x1920 target. The first loop keeps 1, because 1500
        // is not more than 1920. Total pixels of 12,000,000 exceed the cap of 4,147,200, so the
        // sample size rises to 2 (6,000,000) and then to 4 (3,000,000), and 4 is returned.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2
            // and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large.
            long totalPixels = width * height / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down
            // further.
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }
}
