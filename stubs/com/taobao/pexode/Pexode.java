// Stand-in for the Pexode image decoder framework: images are decoded by the platform here, so
// it keeps the decoders and byte pool it is given and answers which formats the platform
// decodes (WebP, and WebP with alpha, on every supported Android version).
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;
import com.taobao.phenix.bytes.BytesPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pexode {

    public static boolean useWebpConvert;

    private static final List<Object> sDecoders = new CopyOnWriteArrayList<>();
    private static BytesPool sBytesPool;
    private static Context sContext;
    private static boolean sForceSystem;

    public static void installDecoder(APngDecoder decoder) {
        if (decoder != null) {
            sDecoders.add(decoder);
        }
    }

    public static void setBytesPool(BytesPool pool) {
        sBytesPool = pool;
    }

    public static void prepare(Context context) {
        sContext = context;
    }

    public static void forceDegrade2System(boolean force) {
        sForceSystem = force;
    }

    public static boolean canSupport(MimeType mimeType) {
        return mimeType == DefaultMimeTypes.WEBP || mimeType == DefaultMimeTypes.WEBP_A;
    }
}
