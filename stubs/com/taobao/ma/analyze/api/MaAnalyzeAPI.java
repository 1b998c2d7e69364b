// Stand-in for the Taobao code-scanning SDK (com.taobao.ma): decodes the code in a picture file by
// handing on to ZXing, and names its kind through the registered parsers (the built-in QR and bar
// code parsers while none is registered: the gallery decode registers none).
package com.taobao.ma.analyze.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.qr.parser.MaQrParSer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MaAnalyzeAPI {
    private static final List<MaResultParser> PARSERS = new ArrayList<>();

    public static synchronized void registerResultParser(MaResultParser parser) {
        for (MaResultParser p : PARSERS) {
            if (p.getClass() == parser.getClass()) {
                return;
            }
        }
        PARSERS.add(parser);
    }

    /** The code in the picture at path, or null when the file holds no picture or no code. */
    public static MaResult decode(String path) {
        // The file is read whole and decoded from memory, so no file descriptor is handed down.
        byte[] data;
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : decode(bitmap);
    }

    public static MaResult decode(Bitmap bitmap) {
        Result result = decodeRaw(bitmap);
        if (result == null) {
            return null;
        }
        List<MaResultParser> parsers;
        synchronized (MaAnalyzeAPI.class) {
            parsers = new ArrayList<>(PARSERS);
        }
        if (parsers.isEmpty()) {
            parsers.add(new MaQrParSer());
            parsers.add(new MaBarParSer());
        }
        for (MaResultParser parser : parsers) {
            MaResult r = parser.parse(result);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** ZXing's decode of the picture, or null when it holds no code. */
    public static Result decodeRaw(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
