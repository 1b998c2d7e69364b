package com.tmall.android.arscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Camera frame helpers for the AR cloud scan: maps the screen's viewport onto the camera frame and
 * turns the part of an NV21 frame inside it into a JPEG no larger than asked.
 */
public class TMYUVImageUtil {

    /**
     * The camera frame is landscape while the screen is portrait, so screen x maps to camera y
     * and screen y to camera x.
     */
    public static Rect screen2CameraViewPort(Rect viewPort, int screenW, int screenH, int cameraW, int cameraH) {
        if (viewPort == null || screenW <= 0 || screenH <= 0) {
            return new Rect(0, 0, cameraW, cameraH);
        }
        // e.g. screen 1080x1920 and camera 1920x1080: a viewport top of 480 gives camera left 480
        // * 1920 / 1920 = 480.
        int left = viewPort.top * cameraW / screenH;
        int right = viewPort.bottom * cameraW / screenH;
        int top = viewPort.left * cameraH / screenW;
        int bottom = viewPort.right * cameraH / screenW;
        // Clamped to the frame; an empty or inverted rect falls back to the whole frame.
        Rect r = new Rect(Math.max(0, left), Math.max(0, top), Math.min(cameraW, right), Math.min(cameraH, bottom));
        if (r.width() <= 0 || r.height() <= 0) {
            return new Rect(0, 0, cameraW, cameraH);
        }
        return r;
    }

    /**
     * The rect of the frame as a JPEG whose longer side is at most maxSize px, with the quality
     * lowered until it fits in maxBytes (or the lowest quality is reached).
     */
    public static byte[] saveYUV2JPEG(byte[] data, int imageFormat, int w, int h, Rect rect, int maxBytes, int maxSize) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This first pass at quality 90 only crops; the bytes are decoded again below so they can
        // be scaled.
        if (!new YuvImage(data, imageFormat, w, h, null).compressToJpeg(rect, 90, out)) {
            return null;
        }
        byte[] jpg = out.toByteArray();
        Bitmap bmp = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        if (bmp == null) {
            // If decoding fails, the cropped JPEG comes back unscaled and at quality 90.
            return jpg;
        }
        int longer = Math.max(bmp.getWidth(), bmp.getHeight());
        if (maxSize > 0 && longer > maxSize) {
            // Keeps the aspect ratio; e.g. 1000x600 with maxSize 500 gives 500x300.
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * maxSize / longer, bmp.getHeight() * maxSize / longer, true);
            bmp.recycle();
            bmp = scaled;
        }
        byte[] result = null;
        // Tries 80, 65, 50, 35 and 20. If 20 is still too big, that last result is returned
        // anyway.
        for (int quality = 80; quality >= 20; quality -= 15) {
            result = saveToJPEG(bmp, quality);
            // A maxBytes of 0 or less means no byte limit, so quality 80 is used.
            if (maxBytes <= 0 || result.length <= maxBytes) {
                break;
            }
        }
        bmp.recycle();
        return result;
    }

    public static byte[] saveToJPEG(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
