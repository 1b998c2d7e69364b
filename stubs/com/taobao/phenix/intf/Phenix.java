// Stand-in for the Phenix image loader SDK (com.taobao.phenix): loads images from res://, file://, asset://,
// content://, data: and http(s) URLs (and schemes the app registers), decodes them with BitmapFactory, keeps them
// in a memory cache (and network images in a disk cache once set up), and reports to the request's listeners on
// the main thread. A memory-cache hit is reported at once, inside fetch(). The disk cache keeps the AliVFS layout
// that the app reads back (DownloadImagePlugin): <AVFSCache>/phximgs_top1/files/v2.ols100.1/<n>/<id>!<catalog>.cnt,
// id the SHA-1 (SecureHashUtil) of the URL, n its hash modulo 100, catalog "0" in URL-safe Base64.
package com.taobao.phenix.intf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import com.taobao.alivfssdk.cache.AVFSEnvHelper;
import com.taobao.alivfssdk.fresco.common.util.SecureHashUtil;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.builder.BytesPoolBuilder;
import com.taobao.phenix.builder.PrefetchCreator;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.LocalSchemeHandler;
import com.taobao.phenix.loader.network.DefaultHttpLoader;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Phenix {
    /** Set on API 28, where WebP is not asked for; this loader asks servers for no particular format. */
    public static boolean NO_USE_WEBP_FORMAT = false;

    private static final long HTTP_WAIT_SECONDS = 30;
    /** Network images are kept in one disk cache: catalog 0 at priority 17, AliVFS's "top1". */
    private static final int DISK_CATALOG = 0;
    private static final int DISK_PRIORITY = 17;
    private static final Phenix INSTANCE = new Phenix();

    private volatile Context context;
    private volatile HttpLoader httpLoader = new DefaultHttpLoader();
    private volatile File diskCacheDir;
    private volatile boolean diskCacheEnabled;
    private final List<LocalSchemeHandler> localSchemeHandlers = new CopyOnWriteArrayList<>();
    private final BytesPoolBuilder bytesPoolBuilder = new BytesPoolBuilder();
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "phenix-loader");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set by StatMonitor4Phenix; read by the app through reflection. */
    private TBImageFlowMonitor mImageFlowMonitor;

    private Phenix() {
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    /** Ends the set-up; the disk cache, when set up, lives in the app's AliVFS folder. */
    public synchronized Phenix build() {
        Context c = context();
        if (diskCacheEnabled && diskCacheDir == null && c != null) {
            diskCacheDir = diskCacheDir(c);
        }
        return this;
    }

    public PhenixCreator load(String url) {
        return load(null, url);
    }

    public PhenixCreator load(String moduleName, String url) {
        return new PhenixCreator(this, moduleName, url);
    }

    public PrefetchCreator preload(String moduleName, List<String> urls) {
        return new PrefetchCreator(this, moduleName, urls);
    }

    public boolean cancel(PhenixTicket ticket) {
        return ticket != null && ticket.cancel();
    }

    public void registerLocalSchemeHandler(LocalSchemeHandler handler) {
        if (handler != null && !localSchemeHandlers.contains(handler)) {
            localSchemeHandlers.add(handler);
        }
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return bytesPoolBuilder;
    }

    /** The bytes of a network image from the disk cache, or null when it is not there. */
    public ResponseData fetchDiskCache(String moduleName, String url, int catalog, boolean checkOnly) {
        File f = diskFile(normalizeHttp(url));
        if (f == null || !f.exists()) {
            return null;
        }
        try {
            return new ResponseData(new FileInputStream(f), (int) f.length());
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    // Set-up from the compat helpers.

    public void setHttpLoader(HttpLoader loader) {
        if (loader != null) {
            this.httpLoader = loader;
        }
    }

    public synchronized void enableDiskCache() {
        diskCacheEnabled = true;
        Context c = context();
        if (c != null) {
            diskCacheDir = diskCacheDir(c);
        }
    }

    /** AliVFS's folder (on external storage, else in the app's files), then the top1 cache's version folder. */
    private static File diskCacheDir(Context c) {
        File root = AVFSEnvHelper.getExternalFileDirectoryOnce(c);
        if (root == null) {
            root = AVFSEnvHelper.getFilesDirectoryOnce(c);
        }
        return new File(new File(new File(root, "phximgs_top1"), "files"), "v2.ols100.1");
    }

    public void setImageFlowMonitor(TBImageFlowMonitor monitor) {
        this.mImageFlowMonitor = monitor;
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    // The request pipeline.

    PhenixTicket submit(final PhenixCreator creator) {
        final PhenixTicket ticket = new PhenixTicket(creator.url);
        if (TextUtils.isEmpty(creator.url)) {
            deliverFail(creator, ticket, creator.url, FailPhenixEvent.NOT_FOUND, 0, "empty url", null);
            return ticket;
        }
        final String key = memoryKey(creator, creator.url);
        if (!creator.skipCache) {
            Bitmap hit = memoryCache.get(key);
            if (hit != null && !hit.isRecycled()) {
                BitmapDrawable d = wrap(creator, creator.url, hit, false);
                ticket.setDone(true);
                onSuccess(creator, ticket, creator.url, d, true);
                return ticket;
            }
        }
        if (creator.memCacheMissListener != null) {
            creator.memCacheMissListener.onHappen(new MemCacheMissPhenixEvent(ticket, creator.url));
        }
        if (creator.memOnly) {
            ticket.setDone(true);
            return ticket;
        }
        if (creator.secondaryKey != null && creator.target != null) {
            Bitmap secondary = memoryCache.get(creator.secondaryKey);
            ImageView view = creator.target.get();
            if (secondary != null && view != null) {
                view.setImageBitmap(secondary);
            }
        }
        executor.execute(() -> run(creator, ticket, creator.url, false));
        return ticket;
    }

    private void run(final PhenixCreator creator, final PhenixTicket ticket, final String url, boolean retried) {
        if (ticket.isCancelled()) {
            deliverCancel(creator, ticket, url);
            return;
        }
        try {
            String key = memoryKey(creator, url);
            Object image = obtain(creator, url);
            Bitmap bitmap = image instanceof Bitmap ? (Bitmap) image : null;
            boolean animated = false;
            if (image instanceof byte[]) {
                byte[] data = (byte[]) image;
                animated = data.length > 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
                bitmap = decode(data, creator.limitWidth, creator.limitHeight);
            }
            if (bitmap == null) {
                deliverFail(creator, ticket, url, FailPhenixEvent.DECODE_FAILED, 0, "decode failed", null);
                return;
            }
            if (creator.bitmapProcessors != null) {
                for (BitmapProcessor p : creator.bitmapProcessors) {
                    if (p != null) {
                        bitmap = p.process(url, bitmap);
                    }
                }
            }
            memoryCache.put(key, bitmap);
            final BitmapDrawable drawable = wrap(creator, url, bitmap, animated);
            mainHandler.post(() -> {
                if (ticket.isCancelled()) {
                    deliverCancel(creator, ticket, url);
                    return;
                }
                ticket.setDone(true);
                onSuccess(creator, ticket, url, drawable, false);
            });
        } catch (Exception e) {
            if (!retried && creator.retryHandler != null) {
                String retryUrl = creator.retryHandler.getRetryUrl(creator, e);
                if (!TextUtils.isEmpty(retryUrl)) {
                    run(creator, ticket, retryUrl, true);
                    return;
                }
            }
            int httpCode = e instanceof NetworkResponseException ? ((NetworkResponseException) e).getHttpCode() : 0;
            int resultCode;
            if (httpCode != 0 && httpCode != 200) {
                resultCode = httpCode;
            } else if (e instanceof FileNotFoundException || e instanceof Resources.NotFoundException) {
                resultCode = FailPhenixEvent.NOT_FOUND;
            } else {
                resultCode = FailPhenixEvent.READ_FAILED;
            }
            deliverFail(creator, ticket, url, resultCode, httpCode, e.getMessage(), e);
        }
    }

    private void onSuccess(PhenixCreator creator, PhenixTicket ticket, String url, BitmapDrawable drawable, boolean immediate) {
        boolean consumed = false;
        if (creator.succListener != null) {
            consumed = creator.succListener.onHappen(new SuccPhenixEvent(ticket, url, drawable, false, immediate));
        }
        if (mImageFlowMonitor != null) {
            mImageFlowMonitor.onSuccess(url);
        }
        ImageView view = creator.target != null ? creator.target.get() : null;
        if (view != null && !consumed) {
            view.setImageDrawable(drawable);
        }
    }

    private void deliverFail(final PhenixCreator creator, final PhenixTicket ticket, final String url,
                             final int resultCode, final int httpCode, final String message, Throwable error) {
        Runnable r = () -> {
            if (ticket.isCancelled()) {
                deliverCancel(creator, ticket, url);
                return;
            }
            ticket.setDone(true);
            boolean consumed = false;
            if (creator.failListener != null) {
                consumed = creator.failListener.onHappen(new FailPhenixEvent(ticket, url, resultCode, httpCode, message));
            }
            if (mImageFlowMonitor != null) {
                mImageFlowMonitor.onFail(url, resultCode);
            }
            ImageView view = creator.target != null ? creator.target.get() : null;
            int res = creator.errorResId != 0 ? creator.errorResId : creator.placeholderResId;
            if (view != null && !consumed && res != 0) {
                view.setImageResource(res);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void deliverCancel(final PhenixCreator creator, final PhenixTicket ticket, final String url) {
        if (creator.cancelListener == null) {
            return;
        }
        Runnable r = () -> creator.cancelListener.onHappen(new PhenixEvent(ticket, url));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** A Bitmap (resources) or the raw bytes of the image. */
    private Object obtain(PhenixCreator creator, String url) throws Exception {
        for (LocalSchemeHandler handler : localSchemeHandlers) {
            if (handler.isSupported(url)) {
                ResponseData data = handler.handleScheme(url);
                if (data == null) {
                    throw new FileNotFoundException(url);
                }
                return data.readAll();
            }
        }
        Context c = context();
        if (url.startsWith("res://")) {
            return resourceBitmap(c, Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)));
        }
        if (url.startsWith("asset://") || url.startsWith("file:///android_asset/")) {
            String path = url.startsWith("asset://") ? url.substring("asset://".length())
                    : url.substring("file:///android_asset/".length());
            if (c == null) {
                throw new FileNotFoundException(url);
            }
            return readAll(c.getAssets().open(path));
        }
        if (url.startsWith("file://")) {
            return readAll(new FileInputStream(Uri.parse(url).getPath()));
        }
        if (url.startsWith("/")  && !url.startsWith("//")) {
            return readAll(new FileInputStream(url));
        }
        if (url.startsWith("content://") || url.startsWith("android.resource://")) {
            if (c == null) {
                throw new FileNotFoundException(url);
            }
            InputStream in = c.getContentResolver().openInputStream(Uri.parse(url));
            if (in == null) {
                throw new FileNotFoundException(url);
            }
            return readAll(in);
        }
        if (url.startsWith("data:")) {
            int comma = url.indexOf(',');
            if (comma < 0) {
                throw new IOException("bad data url");
            }
            return Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//")) {
            return network(creator, normalizeHttp(url));
        }
        throw new FileNotFoundException("unsupported url: " + url);
    }

    private byte[] network(PhenixCreator creator, String url) throws Exception {
        File cached = diskFile(url);
        if (cached != null && cached.exists() && !creator.skipCache) {
            return readAll(new FileInputStream(cached));
        }
        if (creator.onlyCache) {
            throw new FileNotFoundException("not cached: " + url);
        }
        final byte[][] body = new byte[1][];
        final Exception[] error = new Exception[1];
        final CountDownLatch latch = new CountDownLatch(1);
        httpLoader.load(url, creator.loaderExtras, new HttpLoader.FinishCallback() {
            @Override
            public void onFinished(ResponseData responseData) {
                try {
                    body[0] = responseData.readAll();
                } catch (IOException e) {
                    error[0] = e;
                }
                latch.countDown();
            }

            @Override
            public void onFinished(ResponseData responseData, boolean start, boolean end) {
                if (end) {
                    onFinished(new ResponseData(responseData.bytes, responseData.offset, responseData.length));
                }
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
                latch.countDown();
            }
        });
        if (!latch.await(HTTP_WAIT_SECONDS, TimeUnit.SECONDS)) {
            throw new IOException("timeout: " + url);
        }
        if (error[0] != null) {
            throw error[0];
        }
        if (cached != null) {
            cached.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(cached)) {
                os.write(body[0]);
            } catch (IOException ignored) {
                // The image is still handed on; only the disk copy is missing.
            }
        }
        return body[0];
    }

    private static Bitmap resourceBitmap(Context c, int resId) throws IOException {
        if (c == null) {
            throw new FileNotFoundException("res://" + resId);
        }
        Resources res = c.getResources();
        Bitmap b = BitmapFactory.decodeResource(res, resId);
        if (b != null) {
            return b;
        }
        // Not a bitmap (e.g. a shape or vector): draw it at its own size.
        Drawable d = res.getDrawable(resId, c.getTheme());
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 1;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 1;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(out));
        return out;
    }

    private static Bitmap decode(byte[] data, int limitWidth, int limitHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (limitWidth > 0 && limitHeight > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= limitWidth && opts.outHeight / (sample * 2) >= limitHeight) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private BitmapDrawable wrap(PhenixCreator creator, String url, Bitmap bitmap, boolean animated) {
        Context c = context();
        Resources res = c != null ? c.getResources() : Resources.getSystem();
        if (animated) {
            return new AnimatedImageDrawable(res, bitmap, url);
        }
        if (creator.releasable) {
            return new ReleasableBitmapDrawable(res, bitmap, url, DISK_CATALOG, DISK_PRIORITY);
        }
        return new PassableBitmapDrawable(res, bitmap, url, DISK_CATALOG, DISK_PRIORITY);
    }

    private static String memoryKey(PhenixCreator creator, String url) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (creator.bitmapProcessors != null) {
            for (BitmapProcessor p : creator.bitmapProcessors) {
                if (p != null) {
                    sb.append('#').append(p.getId());
                }
            }
        }
        if (creator.limitWidth > 0 && creator.limitHeight > 0) {
            sb.append('#').append(creator.limitWidth).append('x').append(creator.limitHeight);
        }
        return sb.toString();
    }

    private static String normalizeHttp(String url) {
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }

    private File diskFile(String url) {
        File dir = diskCacheDir;
        if (dir == null || url == null) {
            return null;
        }
        try {
            String id = SecureHashUtil.makeSHA1HashBase64(url.getBytes("UTF-8"));
            String catalog = Base64.encodeToString(String.valueOf(DISK_CATALOG).getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new File(new File(dir, String.valueOf(Math.abs(id.hashCode() % 100))), id + "!" + catalog + ".cnt");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return new ResponseData(in, in.available()).readAll();
    }

    private Context context() {
        if (context == null) {
            // The app's context when no one called with() yet.
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }
}
