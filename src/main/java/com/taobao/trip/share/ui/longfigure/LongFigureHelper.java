/*
 * Static helpers for the long-image share screen. They list the available share targets, render a
 * ScrollView's full content into one Bitmap, write bitmaps as JPEG files to the public DCIM folder
 * or the app's external cache, and shrink a bitmap into a small JPEG thumbnail. The presenter
 * calls them in order on a background thread: capture, write to cache, then build the thumbnail.
 */
package com.taobao.trip.share.ui.longfigure;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ScrollView;

import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LongFigureHelper {


    /**
     * 获取支持的分享应用
     */
    public static List<LongFigureShareItem> getSupportedLongFigureShapeApp(Context ctx) {

        List<LongFigureShareItem> shareItems = new ArrayList<>();
        if (ctx == null) {
            return shareItems;
        }

        // Keyed by label, so a package that exposes several send activities still adds its entries
        // only once.
        Map<String, LongFigureShareItem> shareItemsMap = new HashMap<>();

        PackageManager pm = ctx.getPackageManager();
        if (pm == null) {
            return shareItems;
        }

        // Asks for every activity that can receive a plain-text ACTION_SEND, as a probe for which
        // apps are installed.
        List<ResolveInfo> infos = pm.queryIntentActivities(getShareIntent(), 0);
        if (infos == null) {
            return shareItems;
        }

        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            if ("com.tencent.mm".equalsIgnoreCase(packageName)) {
                shareItemsMap.put("微信好友", new LongFigureShareItem("微信好友", R.drawable.share_weixin_icon));
                shareItemsMap.put("微信朋友圈", new LongFigureShareItem("微信朋友圈", R.drawable.share_weixin_circle_icon));
            } else if ("com.tencent.mobileqq".equalsIgnoreCase(packageName)) {
                shareItemsMap.put("QQ", new LongFigureShareItem("QQ", R.drawable.share_qq_icon));
            } else if ("com.sina.weibo".equalsIgnoreCase(packageName) || "com.sina.weibog3".equalsIgnoreCase(packageName)){
                shareItemsMap.put("新浪微博", new LongFigureShareItem("新浪微博", R.drawable.share_weibo_icon));
            }
        }

        // The output order comes from this list, not from the query order, and labels that were
        // not found are skipped.
        List<String> supportList = Arrays.asList("微信好友","微信朋友圈","QQ","新浪微博");
        for (String app : supportList){
            if (shareItemsMap.containsKey(app)){
                shareItems.add(shareItemsMap.get(app));
            }
        }

        // The local-save entry is appended whenever the query returned a list, even an empty one,
        // so it is then always last.
        shareItems.add(new LongFigureShareItem("保存到本地", R.drawable.share_local_save_cycle));

        return shareItems;
    }

    private static Intent getShareIntent() {
        // The subject and text extras are placeholders. Only the action and the MIME type affect
        // which activities match.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        intent.putExtra(Intent.EXTRA_TEXT, "text");
        intent.setType("text/plain");
        return intent;
    }

    /**
     * scrollview准备照片
     *
     * @param scrollView       需要截图的scrollview
     * @param bottomViewHeight 不参与截图的底部高度
     */
    public static Bitmap getBitmapFromScrollView(ScrollView scrollView, int bottomViewHeight) {
        if (scrollView == null) {
            return null;
        }

        // 返回真实的高度
        int h = 0;
        Bitmap bitMap;
        // Sums the heights of all children to get the full scrollable content height. For example,
        // one child 3000 px tall with a bottom height of 200 gives h = 2800.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        h -= bottomViewHeight;

        int width = scrollView.getWidth();
        // A zero or negative size would make createBitmap throw, so null is returned instead. This
        // is the case before layout, when the width is still 0.
        if (width <= 0 || h <= 0) {
            bitMap = null;
        } else {
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which matters for tall
            // captures.
            bitMap = Bitmap.createBitmap(width,
                    h,
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitMap);
            // Fills the canvas with white first so that transparent areas come out white after
            // JPEG encoding, which has no alpha.
            canvas.drawColor(Color.WHITE);
            canvas.save();
            // Draws the whole content. Anything below h, such as the excluded bottom strip, falls
            // outside the canvas and is cropped.
            scrollView.draw(canvas);
        }

        return bitMap;
    }

    /**
     * 将bitmap保存到DCIM目录，供本地保存使用
     *
     * @param bitmap 需要保存的图片
     */
    public static String saveBitmapToDcimDir(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Named by the current time in milliseconds, so two saves in the same millisecond target
        // the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        FileOutputStream fileOutputStream = null;
        boolean finished = false;
        try {
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
            fileOutputStream = new FileOutputStream(f);
            // Uses quality 100. The path is returned only when compress reports success, and the
            // finally block still flushes and closes the stream before the method returns.
            finished = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            if (finished) {
                return f.getAbsolutePath();
            }
        } catch (Exception e) {
            // Any failure, such as a missing DCIM folder or no write access, is logged and the
            // method returns null.
            UniApi.getLogger().w("Long_Figure", "保存图片到本地失败");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    UniApi.getLogger().w("Long_Figure", "文件流关闭异常");
                }
            }

        }
        return null;
    }

    /**
     * bitmap 保存成文件
     */
    public static String bitmap2Path(Context mContext, Bitmap bmp) {
        if (null == bmp)
            return null;
        // Writes under the app's external cache directory and creates it when absent. File names
        // are trip_pic_tmp followed by the time in milliseconds.
        File dirFile = new File(mContext.getExternalCacheDir() + File.separator);
        if (!dirFile.exists())
            dirFile.mkdirs();
        // 指定文件
        final File file = new File(dirFile.getAbsolutePath() + File.separator + "trip_pic_tmp" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 75 keeps the shared file smaller than the DCIM copy saved at 100. The
            // compress result is not checked.
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            Log.w("Long_Figure", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.w("Long_Figure", e);
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取缩略图数据
     */
    public static byte[] getThumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int theight = 0;

        if(width > 0){
            // Scales to 80 px wide and keeps the aspect ratio. For example, 1080x5400 gives
            // 80*5400/1080 = 400 px tall. For very wide images the integer division gives 0, and
            // the original bitmap is kept.
            theight = 80 * height / width;
        }

        if(theight > 0){
            bitmap = Bitmap.createScaledBitmap(bitmap, 80, theight, true);
        }
        // Starts at JPEG quality 80 with a 32 KB target.
        return getThumbData(bitmap, 80, 32 * 1024);
    }

    /**
     * 获取缩略图数据
     *
     * @param bitmap  需要压缩的图片
     * @param size    压缩质量
     * @param maxSize 最大容量
     */
    private static byte[] getThumbData(Bitmap bitmap, int size, int maxSize) {
        // Re-encodes at falling quality until the output is under maxSize. Each call compresses at
        // size, lowers size by 10, and recurses if the result is still too big.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, size, byteArrayOutputStream);
        byte[] array = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            UniApi.getLogger().w("Long_Figure", "ByteArrayOutputStream关闭失败");
        }
        //递归获取
        size -= 10;
        // Stops after the quality-10 pass. Starting from 80 there are at most eight passes (80,
        // 70, ..., 10), and the last array is returned even if it is still over maxSize.
        if (size <= 0) {
            return array;
        }
        // When the result is under the limit, the array just encoded is returned. The lowered
        // quality would only have been used by a next pass.
        if (array.length < maxSize) {
            return array;
        }
        return getThumbData(bitmap, size, maxSize);
    }
}
