package mivevan.android.fusion.mtop.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gateway answer cache behind ZenvelixCache: a memory layer (MemoryCacheManager) and a disk
 * layer (DiskManager, one file a key under the cache folder, oldest files dropped past the size
 * limit). Values are written through to both; reads try memory first.
 */
public class ZenvelixCacheManager {
    private final File cacheDir;
    private final long sizeLimit;
    private final MemoryCacheManager memory;
    private final DiskManager disk;
    /**
     * Insertion order is age order. put(File) re-inserts a file to mark it newest, and eviction
     * starts from the first entry.
     */
    private final Map<String, File> files = new LinkedHashMap<>();
    private int time;
    private String path = "";
    private long cacheTime;

    public ZenvelixCacheManager(File cacheDir, int memoryCacheMaxSize, int time, int size) {
        this.cacheDir = cacheDir;
        // A byte count, compared with the summed lengths of the files.
        this.sizeLimit = size;
        this.time = time;
        this.memory = new MemoryCacheManager(memoryCacheMaxSize);
        this.disk = new DiskManager(this);
        // Files already in the folder count against the limit from the start, but their order is
        // listFiles order, not age.
        File[] existing = cacheDir.listFiles();
        if (existing != null) {
            for (File f : existing) {
                files.put(f.getName(), f);
            }
        }
    }

    /**
     * The path is part of every file name, so after it changes, entries written under another path
     * are no longer found.
     */
    public void setCacheInfo(int count, int time, String path) {
        this.time = time;
        this.path = path != null ? path : "";
        memory.setCacheInfo(count, time, this.path);
    }

    /** The time limit in seconds of the entries written now (zero or less: no limit). */
    public long getTime() {
        return time;
    }

    private String fileName(String key) {
        String name = ZenvelixCacheUtils.encryptString(path + "#" + key);
        // Keeps names short. For example, a 200-character name becomes the hash in hex (up to 8
        // characters) plus its last 80 characters, at most 88 in all.
        return name.length() > 120 ? Integer.toHexString(name.hashCode()) + name.substring(name.length() - 80) : name;
    }

    public File newFile(String key) {
        return new File(cacheDir, fileName(key));
    }

    /**
     * Marks the file newest, then deletes the oldest files until the total fits the limit. It
     * stops at the new file itself, so one entry larger than the limit is kept.
     */
    public synchronized void put(File file) {
        files.remove(file.getName());
        files.put(file.getName(), file);
        // Lengths are summed again on every put, so the cost grows with the number of files.
        long total = 0;
        for (File f : files.values()) {
            total += f.length();
        }
        java.util.Iterator<Map.Entry<String, File>> it = files.entrySet().iterator();
        while (total > sizeLimit && it.hasNext()) {
            File oldest = it.next().getValue();
            if (oldest.getName().equals(file.getName())) {
                break;
            }
            total -= oldest.length();
            oldest.delete();
            it.remove();
        }
    }

    public synchronized File get(String key) {
        return files.get(fileName(key));
    }

    public synchronized void remove(String key) {
        File file = files.remove(fileName(key));
        if (file != null) {
            file.delete();
        }
    }

    /**
     * A null key or value stores nothing.
     */
    public void put(String key, String value) {
        put(key, value != null ? value.getBytes(StandardCharsets.UTF_8) : null);
    }

    public void put(String key, byte[] value) {
        if (key == null || value == null) {
            return;
        }
        memory.put(key, value);
        // Written through to both layers, with the current time as the save time.
        disk.put(key, value, System.currentTimeMillis());
    }

    /**
     * Kept in memory only, so the entry is lost on restart and never counts toward the disk limit.
     */
    public void putOnlyMemory(String key, byte[] value) {
        if (key == null || value == null) {
            return;
        }
        memory.put(key, value);
    }

    /**
     * If serializing fails, the failure is tracked and nothing is stored.
     */
    public void put(String key, Serializable obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            put(key, bytes.toByteArray());
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
        }
    }

    /**
     * Memory answers first. cacheTime takes the save time of the layer that answered; on a miss it
     * keeps the time of the last hit.
     */
    public byte[] getBinary(String key) {
        byte[] value = memory.getBinary(key);
        if (value != null) {
            cacheTime = memory.getCacheTime();
            return value;
        }
        value = disk.getBinary(key);
        if (value != null) {
            cacheTime = disk.getCacheTime();
        }
        return value;
    }

    public String getString(String key) {
        byte[] value = getBinary(key);
        return value != null ? new String(value, StandardCharsets.UTF_8) : null;
    }

    public Object getObject(String key) {
        byte[] value = getBinary(key);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value))) {
            return in.readObject();
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            return null;
        }
    }

    /**
     * Empties the memory layer and deletes every tracked file.
     */
    public synchronized void clear() {
        memory.clear();
        for (File f : files.values()) {
            f.delete();
        }
        files.clear();
    }

    /** Every put already writes through to disk, so nothing is left to save. */
    public void saveToDisk() {
    }

    public long getCacheTime() {
        return cacheTime;
    }
}
