// Stand-in for Alipay's native image compressor (com.alipay.android.phone.falcon.img.JniFalconImg):
// no native library; scales with Bitmap and compresses to JPEG, better quality at a higher level.
package com.alipay.android.phone.falcon.img;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class JniFalconImg {
    public static void initJni() {
    }

    public static byte[] CompressImageBitmapSizenew(Bitmap bitmap, int width, int height, int level, int flag) {
        Bitmap scaled = (bitmap.getWidth() == width && bitmap.getHeight() == height)
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        return CompressImageBitmapDefaultnew(scaled, level, flag);
    }

    public static byte[] CompressImageBitmapDefaultnew(Bitmap bitmap, int level, int flag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = level >= 2 ? 90 : level == 1 ? 75 : 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
