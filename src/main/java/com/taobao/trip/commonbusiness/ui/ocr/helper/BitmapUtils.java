/*
 * Turns a bitmap into a Base64 string of its JPEG encoding, returning an empty string instead of
 * failing when the bitmap is null or the stream throws.
 */
package com.taobao.trip.commonbusiness.ui.ocr.helper;

import android.graphics.Bitmap;
import android.util.Base64;

import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Encodes at JPEG quality 60.
     */
    public static String getBase64String(Bitmap bitmap) {
        return getBase64String(bitmap, 60);
    }

    /**
     * quality goes straight to compress, which expects 0 to 100. Base64.DEFAULT wraps its output
     * with line breaks, so the string is multi-line for larger images. An IOException is logged
     * and leaves the result as the empty string.
     */
    public static String getBase64String(Bitmap bitmap, int quality) {
        ByteArrayOutputStream outputStream = null;
        String result = "";
        try {
            if (bitmap != null) {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                byte[] bArr = outputStream.toByteArray();
                result = Base64.encodeToString(bArr, Base64.DEFAULT);
            }
        } catch (IOException e) {
            UniApi.getLogger().e("getBase64String", e.toString());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                UniApi.getLogger().e("getBase64String", e.toString());
            }
        }

        return result;
    }

}
