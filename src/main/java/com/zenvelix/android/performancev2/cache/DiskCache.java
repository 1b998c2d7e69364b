/*
 * Stores ItemVO objects on disk through a DiskLruCache, keyed by each item's id, and reads them
 * back. An item is turned into bytes with Java serialization, written asynchronously under an MD5
 * hex form of its id, and on read the bytes are deserialized and kept only if they form an ItemVO.
 * The constructor opens the cache and builds the key transformer, and every public operation
 * quietly does nothing when either is missing. Failures are printed and swallowed, so callers see
 * null or no effect rather than an exception.
 */
package com.zenvelix.android.performancev2.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;
import com.zenvelix.android.performancev2.cache.protocol.KeyTransformer;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.execute.PExecutorService;

import mivevan.android.cache.disk.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Set;

public class DiskCache implements ICache {

    /**
     * Null when opening in the constructor failed, and every operation checks for that before
     * touching it.
     */
    private DiskLruCache diskLruCache;
    /**
     * Turns an item id into the on-disk key, and save, get and remove must all go through it so
     * the same id maps to the same entry.
     */
    private KeyTransformer keyTransformer;
    private Context mContext;
    /**
     * Upper cap used when the cache directory path contains "sdcard"; the smaller 15 MB cap below
     * applies to any other path.
     */
    private final static int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private final static int MAX_DISK_CACHE_SIZE_FOR_DATA = 15 * 1024 * 1024;
    /**
     * Each entry holds exactly one value, which is why reads and writes always use index 0.
     */
    private final static int DEFAULT_VALUE_COUNT = 1;
    private final static int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;


    /**
     * If opening the cache throws anything, the error is only printed, leaving the fields null so
     * the instance acts as an empty, write-ignoring cache.
     */
    public DiskCache(Context context) {
        mContext = context;
        try {
            String cacheDir = getDiskCacheDir(mContext);
            final File file = new File(cacheDir);
            // The app version code is passed as the cache version, with a fallback of 1 when it
            // cannot be read.
            diskLruCache = DiskLruCache.open(file, getAppVersion(mContext), DEFAULT_VALUE_COUNT, calculateDiskCacheSize(file));
            keyTransformer = new KeyTransformer() {
                @Override
                @SuppressWarnings("unchecked")
                public <K> K transform(K key) {
                    String cacheKey = (String) key;
                    try {
                        final MessageDigest mDigest = MessageDigest.getInstance("MD5");
                        mDigest.update(cacheKey.getBytes());
                        cacheKey = bytesToHexString(mDigest.digest());
                    } catch (NoSuchAlgorithmException e) {
                        // If MD5 is unavailable, the decimal hash code is used, so keys differ in
                        // form from the MD5 ones but stay consistent within one run.
                        cacheKey = String.valueOf(key.hashCode());
                    }
                    return (K) cacheKey;
                }
            };
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    @Deprecated
    public void save(List<ItemVO> result) {
    }

    /**
     * Returns at once; the write happens later on the shared executor, so a get right after save
     * may not see the item yet.
     */
    @Override
    public void save(final ItemVO item) {
        if (null == diskLruCache || null == keyTransformer) {
            return;
        }

        /**异步存储
         * */
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskLruCache.Editor editor = null;
                    OutputStream os = null;

                    try {
                        String key = null;
                        // Items without an id or with null data are skipped, although the whole
                        // item, not only its data, is what gets serialized.
                        if (null != item && !TextUtils.isEmpty(item.id) && null != item.data) {
                            key = item.id;
                        }

                        if (null == key) {
                            return;
                        }

                        // Null bytes mean serialization failed, for example because some field is
                        // not serializable, and then nothing is written.
                        byte[] datas = convertToBytes(item);
                        InputStream is = null;
                        if (null != datas) {
                            try {
                                is = new ByteArrayInputStream(datas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (null == is) {
                            return;
                        }

                        key = keyTransformer.transform(key);


                        // When edit gives no editor, the item is dropped without retry.
                        editor = diskLruCache.edit(key);
                        if (editor != null) {
                            os = editor.newOutputStream(0);
                            byte[] buff = new byte[1024];
                            int len;
                            while ((len = is.read(buff)) != -1) {
                                os.write(buff, 0, len);
                            }
                            // Flushing before commit pushes every buffered byte into the entry
                            // before it is published.
                            os.flush();
                            editor.commit();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                            if (editor != null) {
                                // After a successful commit this has nothing to undo; if an
                                // exception came first it discards the partly written entry so a
                                // truncated value is never read.
                                editor.abortUnlessCommitted();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ItemVO get(ItemVO item) {
        try {
            if (null == diskLruCache || null == keyTransformer || null == item || TextUtils.isEmpty(item.id)) {
                return null;
            }

            String key = item.id;

            // Must be the same transform save used, otherwise the MD5 key would never match.
            key = keyTransformer.transform(key);
            InputStream is = null;
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    is = snapshot.getInputStream(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null stream, from a missing entry or a failed get, yields null here rather than an
            // exception.
            Object object = convertToObject(is);
            closeQuietly(is);
            if (snapshot != null) {
                snapshot.close();
            }
            if (object instanceof ItemVO) {
                return (ItemVO) object;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }

    @Override
    public void remove(String key) {
        try {
            if (null == diskLruCache || null == keyTransformer) {
                return;
            }
            // entries are stored under the transformed key
            diskLruCache.remove(keyTransformer.transform(key));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void remove(ItemVO item) {
        // Ignores null items and empty ids, so remove(String) is never handed them from here.
        if (null != item && !TextUtils.isEmpty(item.id)) {
            this.remove(item.id);
        }
    }

    @Override
    public void removeAll() {
        try {
            if (null == diskLruCache || null == keyTransformer) {
                return;
            }
            // Clears all entries at once rather than one key at a time.
            diskLruCache.delete();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public Set<String> getKeySet() {
        return null;
    }

    @Override
    public int getCurrentSize() {
        return 0;
    }

    /**
     * The output buffer starts at 512 bytes and grows as needed; returns null on any failure
     * instead of throwing.
     */
    public byte[] convertToBytes(Object object) {
        byte[] bytes = null;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(
                    512);
            objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream
            );
            objectOutputStream.writeObject(object);
            bytes = byteArrayOutputStream.toByteArray();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(objectOutputStream);
            closeQuietly(byteArrayOutputStream);
        }
        return bytes;
    }

    /**
     * Reads the whole stream into memory before deserializing, so a large entry costs a full
     * in-memory copy; any error returns null.
     */
    public Object convertToObject(InputStream is) {

        if (null == is) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bin = null;
        ObjectInputStream oin = null;
        Object object = null;

        try {
            bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }

            byte[] bytes = bos.toByteArray();
            bin = new ByteArrayInputStream(bytes);
            oin = new ObjectInputStream(bin);
            object = oin.readObject();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(oin);
            closeQuietly(bin);
            closeQuietly(bos);
        }

        return object;
    }

    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * External cache is used when storage is mounted or not removable; if getExternalCacheDir
     * still gives null, the internal cache dir is the fallback.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Defaults to 1 when the package cannot be found.
     */
    public static int getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int version = 1;
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                version = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        }
        return version;
    }

    /**
     * Budget is 2% of the whole volume, capped at 50 MB for sdcard paths or 15 MB otherwise, and
     * never below 5 MB. For example a 16 GiB volume gives 17179869184 / 50 = 343597383 bytes,
     * capped to 15728640 on a data path; a 100 MiB volume gives 2097152, raised to 5242880.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The block count is widened to long before multiplying so large volumes do not
            // overflow int arithmetic.
            long available = ((long)statFs.getBlockCount() * statFs.getBlockSize()) / 50;//磁盘的2%
            size = available;
            size = Math.min(size, dir.getAbsolutePath().contains("sdcard")?MAX_DISK_CACHE_SIZE:MAX_DISK_CACHE_SIZE_FOR_DATA);
        } catch (IllegalArgumentException e) {
            // An unusable path leaves size at the 5 MB minimum.
            Log.w("",e);
        }

        return Math.max(size, MIN_DISK_CACHE_SIZE);
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte into 0 to 255, so -1 becomes "ff" rather than
            // a negative hex string.
            int digital = bytes[i] & 0xff;
            // Pads single-digit values, so byte 10 becomes "0a" and every byte takes exactly two
            // characters.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void setEntryRemoveListener(IEntryRemoveListener listener) {
    }
}
