/*
 * Stores cache entries as one file per key, using the cache manager to map keys to files and
 * ZenvelixCacheUtils to add and strip date information. put wraps the bytes with the manager's
 * current time and the due value, writes them, then registers the file with the manager. getBinary
 * reads the whole file back and lets isDue judge it. On -1 it deletes the entry through remove;
 * otherwise it records the returned time for getCacheTime. I/O failures are logged through
 * TrackCacheUtils and never thrown.
 */
package mivevan.android.fusion.mtop.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class DiskManager {
    private static final String TAG = "DiskManager";
    private ZenvelixCacheManager mCacheManager;
    /**
     * Time from the last successful getBinary; misses and expired reads leave it unchanged, so it
     * can belong to an earlier key.
     */
    private long mCacheTime;

    public DiskManager(ZenvelixCacheManager mCacheManager) {
        this.mCacheManager = mCacheManager;
    }

    public void put(String key, byte[] valueBytes, long due) {
        byte[] value = ZenvelixCacheUtils.newByteArrayWithDateInfo(mCacheManager.getTime(), valueBytes, due);

        File file = mCacheManager.newFile(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (Throwable e) {
            TrackCacheUtils.track("offline_write_back", true);
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        } finally {
            if (null != out) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
                }
            }
            // Runs in finally, so the file is handed to the manager even when the write threw.
            mCacheManager.put(file);
        }
    }

    public byte[] getBinary(String key) {
        RandomAccessFile RAFile = null;
        boolean removeFile = false;
        try {
            File file = mCacheManager.get(key);
            if (null == file || !file.exists()) {
                return null;
            }
            RAFile = new RandomAccessFile(file, "r");
            byte[] byteArray = new byte[(int) RAFile.length()];
            RAFile.read(byteArray);
            // check for overtime
            long ret = ZenvelixCacheUtils.isDue(byteArray);

            // -1 from isDue marks an expired entry; the flag defers the delete to finally, after
            // the file has been closed.
            if (-1 == ret) {
                removeFile = true;
                return null;
            }
            mCacheTime = ret;
            return ZenvelixCacheUtils.clearDateInfo(byteArray);
        } catch (Throwable e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        } finally {
            if (null != RAFile) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
                }
            }
            if (removeFile) {
                remove(key);
            }
        }
        return null;
    }

    public void remove(String key) {
        mCacheManager.remove(key);
    }

    public long getCacheTime() {
        return mCacheTime;
    }

}
