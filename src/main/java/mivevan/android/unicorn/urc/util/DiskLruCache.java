package mivevan.android.unicorn.urc.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Size-bounded disk cache of entries with a fixed number of values each, kept on
 * com.jakewharton.disklrucache. A value's file is readable in place through Snapshot.getFile.
 */
public final class DiskLruCache {
    /**
     * Every public call delegates to this library cache; this class keeps no state of its own.
     */
    private final com.jakewharton.disklrucache.DiskLruCache mCache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        mCache = cache;
    }

    /**
     * Only the static factory builds instances, so every wrapper holds an open library cache.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** The entry under the key, or null when there is none readable. */
    public Snapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = mCache.get(key);
        // A miss stays null, so callers test for null exactly as with the library.
        return snapshot == null ? null : new Snapshot(key, snapshot);
    }

    /** An editor for the key, or null while another edit of it is open. */
    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = mCache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return mCache.remove(key);
    }

    public File getDirectory() {
        return mCache.getDirectory();
    }

    public long size() {
        return mCache.size();
    }

    public void flush() throws IOException {
        mCache.flush();
    }

    public void close() throws IOException {
        mCache.close();
    }

    public void delete() throws IOException {
        mCache.delete();
    }

    /**
     * An inner class, not static, because getFile needs the enclosing cache's directory.
     */
    public final class Snapshot {
        private final String mKey;
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot mSnapshot;

        private Snapshot(String key, com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            mKey = key;
            mSnapshot = snapshot;
        }

        /** The committed file of the value (the cache keeps value i of a key in "key.i"). */
        public File getFile(int index) {
            // Only the name is built here; the file is not checked to exist, and no stream of the
            // snapshot is opened.
            return new File(mCache.getDirectory(), mKey + "." + index);
        }

        public InputStream getInputStream(int index) {
            return mSnapshot.getInputStream(index);
        }

        public String getString(int index) throws IOException {
            return mSnapshot.getString(index);
        }

        public long getLength(int index) {
            return mSnapshot.getLength(index);
        }

        public Editor edit() throws IOException {
            // A null from the library means no edit can be had now, and it is passed through as
            // null.
            com.jakewharton.disklrucache.DiskLruCache.Editor editor = mSnapshot.edit();
            return editor == null ? null : new Editor(editor);
        }

        public void close() {
            mSnapshot.close();
        }
    }

    /**
     * Static, since an editor needs nothing but the library editor it wraps.
     */
    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor mEditor;

        private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return mEditor.newOutputStream(index);
        }

        public void set(int index, String value) throws IOException {
            mEditor.set(index, value);
        }

        public void commit() throws IOException {
            mEditor.commit();
        }

        public void abort() throws IOException {
            mEditor.abort();
        }

        /**
         * Does nothing once commit has run, so it can sit in a finally block after a commit.
         */
        public void abortUnlessCommitted() {
            mEditor.abortUnlessCommitted();
        }
    }
}
