package com.taobao.trip.share.ui.shareapp.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.trip.share.ui.shareapp.qrcode.handle.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a square QR code (black on white) of the given side in pixels for a text, with ZXing.
 */
public class QRCodeUtils {

    public static Bitmap createQRCode(String content, int size) throws WriterException {
        // Empty content or a size of 0 or less fails here with this module's WriterException,
        // before ZXing is called.
        if (TextUtils.isEmpty(content) || size <= 0) {
            throw new WriterException("empty content or size");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module, not ZXing's default of four, so more of the bitmap is code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
        // ZXing returns a larger matrix when size is below the code's minimum, so the bitmap takes
        // the matrix size, not size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major; e.g. (3, 1) in a 25-wide matrix is index 28.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
