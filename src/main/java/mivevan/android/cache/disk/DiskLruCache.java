package mivevan.android.cache.disk;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A size-bounded cache of files on disk, each key holding valueCount files. The work is done by
 * the DiskLruCache library (com.jakewharton.disklrucache).
 */
public final class DiskLruCache {

    /**
     * Every call is forwarded to this library cache; the wrappers only map its nested Snapshot and
     * Editor types.
     */
    private final com.jakewharton.disklrucache.DiskLruCache mDelegate;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache delegate) {
        mDelegate = delegate;
    }

    /**
     * maxSize is in bytes; valueCount fixes how many files each entry holds, and every index
     * passed below must be less than it.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * The entry's files, or null when the key has none.
     */
    public Snapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = mDelegate.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    /**
     * An editor for the key, or null while another edit of it is open.
     */
    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = mDelegate.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    /**
     * True only when the key had an entry and it was removed.
     */
    public boolean remove(String key) throws IOException {
        return mDelegate.remove(key);
    }

    public void flush() throws IOException {
        mDelegate.flush();
    }

    /**
     * Closes the cache and deletes the files in its folder; isClosed is true afterwards.
     */
    public void delete() throws IOException {
        mDelegate.delete();
    }

    public boolean isClosed() {
        return mDelegate.isClosed();
    }

    /**
     * The files of one entry as they were when it was read.
     */
    public static final class Snapshot implements Closeable {
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot mSnapshot;

        Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            mSnapshot = snapshot;
        }

        /**
         * index picks one of the entry's valueCount files.
         */
        public InputStream getInputStream(int index) {
            return mSnapshot.getInputStream(index);
        }

        /**
         * Closing releases the entry's open streams.
         */
        @Override
        public void close() {
            mSnapshot.close();
        }
    }

    /**
     * Writes the files of one entry; nothing is visible until commit.
     */
    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor mEditor;

        Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        /**
         * Bytes written here are not seen by get until commit runs.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            return mEditor.newOutputStream(index);
        }

        public void commit() throws IOException {
            mEditor.commit();
        }

        /**
         * Discards an uncommitted edit, so a failed write leaves the old entry; after commit it
         * does nothing.
         */
        public void abortUnlessCommitted() {
            mEditor.abortUnlessCommitted();
        }
    }
}
