/*
 * Serves a string cache to other processes through binder. Values are kept in a memory cache of up
 * to 100 entries and, when their lifetime is over 30 seconds, also serialized into a disk file
 * cache whose names come from hashing the key. getFromCache looks in memory and then on disk,
 * decides expiry from the stored creation time plus lifetime, and returns JSON of a
 * ThunderBirdCacheItem carrying a status code. A synchronized set records the keys marked as in
 * progress between ongoingStart and ongoingFinish. notify sends a key and its data to every
 * callback added through registerCallback.
 */
package com.zenvelix.android.thunderbird.cache;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;
import mivevan.android.cache.memory.LruCachePolicy;
import mivevan.android.cache.memory.MemoryCache;
import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class InternalCache extends IThunderBirdCache.Stub {

    /**
     * Each entry counts as size 1 against a maximum of 100, so the limit is a count of entries
     * whatever the length of their data.
     */
    private final MemoryCache<String, Entry> memoryCache = new MemoryCache<>(new LruCachePolicy<String, Entry>() {
        @Override
        public int maxCacheSize() {
            return 100;
        }

        @Override
        public int computeValueSize(Entry value) {
            return 1;
        }
    }, KeyTransformer.IDENTITY);

    private final FileCache diskCache;

    private final Set<String> ongoingRequests;
    private final RemoteCallbackList<IThunderBirdCallback> waitingLists;

    InternalCache() {
        Context context = StaticContext.context();
        String kDiskCacheDir = CacheUtil.getDiskCacheDir(context);
        File rawDiskCacheDir = new File(kDiskCacheDir);
        diskCache = new FileCache(
                rawDiskCacheDir,
                VersionUtils.getAppVersionCode(context),
                1,
                CacheUtil.calculateDiskCacheSize(rawDiskCacheDir),
                new KeyTransformer() {
                    @Override
                    public <K> K transform(K key) {

                        // String keys are replaced by the lowercased result of
                        // SignWorker.md5Signature before they reach the disk cache; keys of any
                        // other type pass through unchanged.
                        if (key instanceof String) {

                            String hashed = SignWorker.md5Signature((String) key).toLowerCase();
                            UniApi.getLogger().d("ThunderBird", "transform key: " + key + " -> " + hashed);

                            return (K) hashed;
                        }

                        return key;
                    }
                });

        // Synchronized because binder calls can arrive on several binder threads at once.
        ongoingRequests = Collections.synchronizedSet(new HashSet<>(3));
        // RemoteCallbackList holds callbacks by their binder and drops any whose process dies.
        waitingLists = new RemoteCallbackList<>();
    }

    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

    }

    @Override
    public String getFromCache(String key) throws RemoteException {

        // A missing entry gives NOT_CACHED, an expired one gives TIME_EXPIRED with null data, and
        // only a live entry gives OK together with its data.
        Entry entry = getEntryFromCache(key);

        ThunderBirdCacheItem ret;

        if (entry == null) {
            ret = new ThunderBirdCacheItem(null, ThunderBirdCacheConstants.NOT_CACHED);
        } else if (isTimeout(entry)) {
            ret = new ThunderBirdCacheItem(null, ThunderBirdCacheConstants.TIME_EXPIRED);
        } else {
            ATSTracker.track(String.valueOf(true));
            ret = new ThunderBirdCacheItem(entry.getData(), ThunderBirdCacheConstants.OK);
        }

        // Returned as a JSON string, which callers can turn back into an item with
        // ThunderBirdCacheItem.fromString.
        return JSON.toJSONString(ret);
    }

    private Entry getEntryFromCache(String key) {

        // Memory is checked first. A hit on disk is not copied back into memory, so after eviction
        // every read of that key goes to disk again.
        Entry entry = memoryCache.get(key);
        if (entry != null) {
            return entry;
        }

        InputStream stream = null;

        try {
            stream = diskCache.get(key);
            // decode returns null for a null stream, so a key with nothing on disk ends at the
            // final return null.
            Object data = Entry.decode(stream);

            UniApi.getLogger().d("ThunderBird", "read from disk cache: " + key);

            // The type check turns null, or any object that is not an Entry, into a miss.
            if (data instanceof Entry) {
                return (Entry) data;
            }

        } catch (Exception e) {
            // an unreadable disk entry counts as a cache miss
        } finally {
            // The disk stream is closed here because decode only reads it.
            CacheUtil.closeQuietly(stream);
        }

        return null;
    }

    private boolean isTimeout(Entry entry) {

        // Example: timestamp 1000 and expiration 500 give 1500, so at a current time of 1600 the
        // entry has timed out.
        long expiration = entry.getTimestamp() + entry.getExpiration();

        // The test is strictly less-than, so an entry is still valid at exactly its expiry
        // millisecond.
        if (expiration < System.currentTimeMillis()) {
            return true;
        }

        return false;
    }

    @Override
    public void setToCache(String key, long expiration, String data) throws RemoteException {

        // The creation time is taken now, so expiration is a lifetime in milliseconds counted from
        // this write.
        Entry entry = new Entry(data, expiration);

        // Every write goes to memory and replaces any entry already stored under the same key.
        memoryCache.save(key, entry);

        // The threshold is 30000 ms: a lifetime of 60000 is also written to disk, but 30000 or
        // less stays in memory only and is lost on eviction or when the process exits.
        if (expiration > (30 * 1000)) {
            UniApi.getLogger().d("ThunderBird", "write to disk cache: " + key);
            diskCache.save(key, entry.encode());
        }
    }

    @Override
    public boolean isOngoing(String key) throws RemoteException {
        return ongoingRequests.contains(key);
    }

    @Override
    public void ongoingStart(String key) throws RemoteException {
        // Adding a key twice leaves a single member, so one ongoingFinish clears it.
        ongoingRequests.add(key);
    }

    @Override
    public void ongoingFinish(String key) throws RemoteException {
        ongoingRequests.remove(key);
    }

    @Override
    public void registerCallback(IThunderBirdCallback callback) throws RemoteException {
        waitingLists.register(callback);
    }

    @Override
    public void notify(String key, String data) throws RemoteException {

        // Only one broadcast may be active on a RemoteCallbackList at a time, and this lock keeps
        // concurrent notify calls from overlapping.
        synchronized (waitingLists) {

            if (waitingLists.getRegisteredCallbackCount() > 0) {

                // beginBroadcast takes a snapshot, and getBroadcastItem is only valid for indexes
                // 0 to count - 1.
                int count = waitingLists.beginBroadcast();

                try {
                    for (int i = 0; i < count; i++) {
                        IThunderBirdCallback callback = waitingLists.getBroadcastItem(i);
                        if (callback != null) {
                            callback.onNotified(key, data);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // finishBroadcast runs in finally so the list is released even when a callback
                    // throws.
                    waitingLists.finishBroadcast();
                }
            }
        }
    }

    /**
     * The whole Entry is serialized to disk, so the original creation time survives a restart and
     * expiry is still judged from the first write.
     */
    private static class Entry implements Serializable {

        private final String data;
        private final long timestamp;
        private final long expiration;

        public Entry(String data, long expiration) {
            this.data = data;
            this.timestamp = System.currentTimeMillis();
            this.expiration = expiration;
        }

        public String getData() {
            return data;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getExpiration() {
            return expiration;
        }

        /**
         * Java-serializes this entry into a byte array and hands it back as a stream for
         * FileCache.save.
         */
        private InputStream encode() {

            byte[] ret = null;
            ObjectOutputStream out = null;
            ByteArrayOutputStream writer = null;

            try {

                writer = new ByteArrayOutputStream(1024);
                out = new ObjectOutputStream(writer);
                out.writeObject(this);
                ret = writer.toByteArray();

            } catch (Exception e) {
                Log.w("StackTrace", e);
            } finally {
                CacheUtil.closeQuietly(out);
                CacheUtil.closeQuietly(writer);
            }

            return new ByteArrayInputStream(ret);
        }

        /**
         * Reads the whole stream into memory in 1024-byte chunks and then deserializes it; any
         * failure is logged and null is returned.
         */
        private static Object decode(InputStream data) {

            if (data == null) {
                return null;
            }

            Object ret = null;

            ByteArrayOutputStream out = null;
            ByteArrayInputStream input = null;
            ObjectInputStream reader = null;

            try {

                out = new ByteArrayOutputStream();

                int length;
                byte[] buffer = new byte[1024];

                while ((length = data.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                byte[] bytes = out.toByteArray();

                input = new ByteArrayInputStream(bytes);
                reader = new ObjectInputStream(input);

                ret = reader.readObject();

            } catch (Exception e) {
                Log.w("StackTrace", e);
            } finally {

                CacheUtil.closeQuietly(reader);
                CacheUtil.closeQuietly(input);
                CacheUtil.closeQuietly(out);
            }

            return ret;
        }
    }
}
