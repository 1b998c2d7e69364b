/*
 * Resolves a content Uri to a file path by reading the DATA column of the first row, returning
 * null when the query or read throws and closing the cursor in every case.
 */
package com.zenvelix.photoselect.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class PhotoSelectUtil {


    public static String query(Context context, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            cursor.moveToNext();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            if (null != cursor) cursor.close();
        }
        return path;
    }
}
