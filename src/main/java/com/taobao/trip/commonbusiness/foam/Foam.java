package com.taobao.trip.commonbusiness.foam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture compression before upload: a picture larger than the ignore size (in KB, 100 by
 * default) is scaled down by powers of two until its longer side is at most 1280 px and saved as
 * a JPEG in the app's cache; a smaller one is returned as it is.
 */
public class Foam {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context mContext;
    private int mIgnoreKb = 100;

    private Foam(Context context) {
        mContext = context;
    }

    public static Foam with(Context context) {
        return new Foam(context);
    }

    public Foam ignoreBy(int kb) {
        mIgnoreKb = kb;
        return this;
    }

    public File get(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no such picture: " + path);
        }
        // The ignore size is in KB: at the default 100, files up to 102400 bytes are returned as
        // they are, with no copy.
        if (source.length() <= mIgnoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only width and height and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halve until the longer side fits: 4000 px needs sample 4 (1000 px), and 2600 px also
        // needs 4, since 1300 is still over 1280.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that can't be decoded ends here. The bounds pass then left both sizes at -1, so
        // the loop above ran zero times.
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        // The time and the source name keep outputs apart. Each call writes a new file in the
        // cache, and nothing here deletes it.
        File out = new File(mContext.getCacheDir(), "foam_" + System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            // Runs even when compress throws, so the stream is closed and the pixel memory freed
            // at once.
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
