/*
 * Turns camera preview frames and bitmaps into rotated, downscaled or size-bounded bitmaps and
 * JPEG bytes, plus a helper that shows or hides views by index. Frame methods follow one chain:
 * wrap the YUV bytes, encode them to JPEG, decode to a Bitmap, then rotate by
 * CameraConfig.getCameraDisplayOrientation(). After that they either re-encode under a size cap or
 * a pixel bound, or return the bitmap as it is. rotaingImageView recycles the bitmap it is given,
 * so callers treat their input as gone after rotating. Most failures are printed or swallowed and
 * come back as null.
 */
package com.taobao.trip.scancode.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;

import com.tmall.android.arscan.CameraConfig;
import com.tmall.android.arscan.datatype.Img;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class Utils
{
    private static String picturePath = "";

    private static String srcPicturePath = "";

    /**
     * 解码并压缩Yuv图片
     */
    public static Bitmap decodeYUVImage(YuvImage yuv)
    {
        srcPicturePath = "";
        picturePath = "";
        ByteArrayOutputStream baos = null;
        Bitmap bmap = null;
        Bitmap rotaBitmap = null;
        Bitmap compressBitmap = null;
        try
        {
            Rect rect = new Rect(0, 0, yuv.getWidth(), yuv.getHeight());
            baos = new ByteArrayOutputStream();
            // Quality 100 keeps this first encode near lossless, so the only deliberate size
            // reduction happens later in compressImage.
            yuv.compressToJpeg(rect, 100, baos);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 1;
            byte[] array = baos.toByteArray();
            baos.close();
            bmap = BitmapFactory.decodeByteArray(array, 0, array.length, option);
            int angle = CameraConfig.getCameraDisplayOrientation();
            // When rotated, the decoded bitmap is recycled inside rotaingImageView, and the finally
            // block skips it once isRecycled is true.
            rotaBitmap = angle != 0 ? rotaingImageView(angle, bmap) : bmap;
            // Caps the encoded size at 800 KB and yields a bitmap decoded from those bytes,
            // separate from bmap and rotaBitmap, so both can be recycled below.
            compressBitmap = Utils.compressImage(rotaBitmap, 800);
        }
        catch (OutOfMemoryError e1)
        {
            e1.printStackTrace();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
        finally
        {
            try
            {
                // With angle 0, rotaBitmap and bmap are the same object, and the isRecycled check
                // on the second branch stops it being recycled twice.
                if (bmap != null && !bmap.isRecycled())
                {
                    bmap.recycle();
                }

                if (rotaBitmap != null && !rotaBitmap.isRecycled())
                {
                    rotaBitmap.recycle();
                }
                if (baos != null)
                {
                    baos.close();
                }
            }
            catch (IOException e3)
            {
                e3.printStackTrace();
            }
        }
        // Null when decoding, rotating or compressing ran out of memory or threw, because both
        // catches only print.
        return compressBitmap;
    }

    /**
     * 旋转bitmap(传入的bitmap会被回收)
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap)
    {
        //旋转图片 动作      
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片      
        try
        {
            // Rotating by 90 or 270 swaps the bounds, so a 640x480 frame becomes 480x640;
            // filtering smooths the resampled pixels.
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
            return resizedBitmap;
        }
        catch (OutOfMemoryError e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            // Runs after the return value is built, so the input is recycled on success and on
            // out-of-memory alike; callers must not touch it afterwards.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }

        // Reached only when createBitmap ran out of memory.
        return null;
    }

    /**
     * 以JPEG压缩Bitmap,直到不超过maxKb
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb)
    {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream isBm = null;
        Bitmap resultBitmap = null;
        try
        {
            baos = new ByteArrayOutputStream();
            int options = 100;
            // Sizes are compared in whole KB by integer division: with maxKb 800, a 2,000,000-byte
            // result is 1953 KB and loops, while anything under 801*1024 bytes stops the loop.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 循环判断如果压缩后图片是否大于maxKb,大于继续压缩
            while (baos.toByteArray().length / 1024 > maxKb)
            {
                // 重置baos即清空baos
                baos.reset();
                // 这里压缩options%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // 每次都减少10
                options -= 10;
            }
            // The returned bitmap is decoded from the last encoded bytes, so it carries the JPEG
            // loss; the input bitmap is not recycled here and stays the caller's.
            isBm = new ByteArrayInputStream(baos.toByteArray());
            baos.close();
            bitmap = BitmapFactory.decodeStream(isBm, null, null);
            isBm.close();
            resultBitmap = bitmap;
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (isBm != null)
            {
                try
                {
                    isBm.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return resultBitmap;
    }

    /**
     * 从yuv数据中获取图片
     */
    public static YuvImage getYuvImageFromByteDatas(byte[] data, Camera camera)
    {
        // Width, height and format come from the camera's current preview parameters, so data must
        // be a frame taken with those settings.
        Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小      
        final int w = size.width; //宽度      
        final int h = size.height;
        int imageFormat = camera.getParameters().getPreviewFormat();
        // Null data, or a non-positive format or size, gives null instead of an image.
        if (data != null && imageFormat > 0 && w > 0 && h > 0)
        {
            return new YuvImage(data, imageFormat, w, h, null);
        }
        return null;
    }

    /**
     * 解码Jpeg图片
     */
    public static Bitmap decodeJpegImage(byte[] data)
    {
        // Null or empty input gives null without calling the decoder.
        if (data != null && data.length != 0)
        {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }

    public static byte[] saveToJPEG(Bitmap bitmap, int quality)
    {
        byte[] dstData = null;
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            // If compress reports failure, dstData stays null and the method returns null.
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (compress)
            {
                dstData = baos.toByteArray();
            }
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (Throwable throwable)
                {

                }
            }
        }
        return dstData;
    }

    public static Bitmap adjustCamera(byte[] data, int imageFormat, int w, int h)
    {
        Bitmap bmp = null;
        int angle = 0;
        // This constructor runs before any try, so an exception it throws reaches the caller
        // instead of becoming a null return.
        YuvImage image = new YuvImage(data, imageFormat, w, h, null);
        ByteArrayOutputStream stream = null;
        try
        {
            stream = new ByteArrayOutputStream();
            if (!image.compressToJpeg(new Rect(0, 0, w, h), 100, stream))
            {
                return null;
            }
        }
        catch (Exception e1)
        {
            return null;
        }

        angle = CameraConfig.getCameraDisplayOrientation();
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // stream.size() equals the length of the copied array, so the whole JPEG is decoded at
            // full resolution.
            bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size(), options);
            if (angle != 0)
            {
                // The unrotated bitmap is recycled inside rotaingImageView; a null from it is
                // returned as is.
                bmp = rotaingImageView(angle, bmp);
            }
        }
        catch (Throwable e1)
        {
            return null;
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
            }
        }
        return bmp;
    }

    public static Img saveYUV2JPEG(byte[] data, int imageFormat, int w, int h, int quality,
                                   int maxWidth)
    {
        if (data == null)
            return null;
        Img img = new Img();
        YuvImage image = new YuvImage(data, imageFormat, w, h, null);
        ByteArrayOutputStream stream = null;
        try
        {
            stream = new ByteArrayOutputStream();
            if (!image.compressToJpeg(new Rect(0, 0, w, h), quality, stream))
            {
                return null;
            }
        }
        catch (Exception e1)
        {
            return null;
        }
        int angle = CameraConfig.getCameraDisplayOrientation();
        // With no rotation and no size bound, the first JPEG is returned untouched, with the
        // frame's own size.
        if (angle == 0 && maxWidth <= 0)
        {
            img.w = w;
            img.h = h;
            img.data = stream.toByteArray();
            return img;
        }

        Bitmap bmp = null;
        try
        {
            int inSampleSize = 1;
            if (maxWidth > 0 && (maxWidth < w || maxWidth < h))
            {
                // Example: a 1920x1080 frame with maxWidth 800 gives max(2, 1) = 2, so the decoder
                // halves it to 960x540. A 1000x500 frame gives max(1, 0) = 1 and is decoded at
                // full size.
                inSampleSize = Math.max(w / maxWidth, h / maxWidth);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size(), options);
            // maxWidth bounds both sides: the 960x540 decode still has 960 > 800, so it is scaled
            // to 800x450 and the larger one recycled.
            if (maxWidth > 0 && (bmp.getWidth() > maxWidth || bmp.getHeight() > maxWidth))
            {
                Bitmap resultBitmap = scaleBitmap(bmp, maxWidth);
                if (!bmp.isRecycled())
                {
                    bmp.recycle();
                }
                bmp = resultBitmap;
            }
            if (angle != 0)
            {
                bmp = rotaingImageView(angle, bmp);
            }
            // Size is read after rotation, so with a 90-degree angle the 800x450 bitmap is
            // reported as 450x800.
            img.w = bmp.getWidth();
            img.h = bmp.getHeight();
            // The frame is JPEG-encoded a second time here at the same quality; a failed encode
            // leaves data null while w and h are set.
            img.data = saveToJPEG(bmp, quality);
        }
        catch (Throwable e)
        {
            return null;
        }
        finally
        {
            try
            {
                // saveToJPEG has already copied the pixels into bytes, so the bitmap can be freed
                // before img is returned.
                if (bmp != null && !bmp.isRecycled())
                {
                    bmp.recycle();
                }
                stream.close();
            }
            catch (Exception e)
            {
            }
        }
        return img;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth)
    {
        // Fits the bitmap inside a maxWidth square while keeping its ratio: 960x540 with 800 gives
        // min(0.833, 1.48) = 0.833, so 800x450. Sizes are truncated toward zero.
        float scale = Math.min(maxWidth * 1.0f / bitmap.getWidth(), maxWidth * 1.0f
                                                                    / bitmap.getHeight());
        int newWidth = (int) (bitmap.getWidth() * scale);
        int newHeight = (int) (bitmap.getHeight() * scale);
        // Nearest-neighbour scaling (filter false); the source is not recycled here, and
        // saveYUV2JPEG does that.
        Bitmap resultBmp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        return resultBmp;
    }

    public static void setViewVisible(List<View> viewList, String subviews)
    {
        // Each comma-separated token is a view index: "0,2" shows views 0 and 2 and hides every
        // other view. A null subviews string throws before any view changes.
        String[] viewArray = subviews.split(",");
        boolean hideAll = viewArray == null || viewArray.length == 0;
        List viewIndexNeedVisible = Arrays.asList(viewArray);
        for (int i = 0; i < viewList.size(); i++)
        {
            if (hideAll)
            {
                viewList.get(i).setVisibility(View.GONE);
            }
            else
            {
                // Matching is exact string equality with String.valueOf(i), so tokens with spaces
                // such as " 2" or leading zeros such as "02" match no view and leave it hidden.
                if (viewIndexNeedVisible.contains(String.valueOf(i)))
                {
                    viewList.get(i).setVisibility(View.VISIBLE);
                }
                else
                {
                    viewList.get(i).setVisibility(View.GONE);
                }
            }
        }
    }
}
