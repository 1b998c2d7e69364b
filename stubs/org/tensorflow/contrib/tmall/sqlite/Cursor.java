// Stand-in for the Tmall DAI SDK's SQLite cursor (org.tensorflow.contrib.tmall.sqlite.Cursor): hands
// on to an android.database.Cursor.
package org.tensorflow.contrib.tmall.sqlite;

public class Cursor {
    private final android.database.Cursor cursor;

    public Cursor(android.database.Cursor cursor) {
        this.cursor = cursor;
    }

    public int getCount() {
        return cursor.getCount();
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public int getColumnIndex(String name) {
        return cursor.getColumnIndex(name);
    }

    public String getString(int column) {
        return cursor.getString(column);
    }

    public long getLong(int column) {
        return cursor.getLong(column);
    }

    public int getInt(int column) {
        return cursor.getInt(column);
    }

    public void close() {
        cursor.close();
    }
}
