/*
 * Resolves a content Uri to the file path in its MediaStore DATA column, reading only the first
 * row. Any failure, including a null or empty cursor, is logged and yields null, and the cursor is
 * closed either way.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class PhotoSelectUtil {

  public static String query(Context context, Uri uri) {
    String imgPath = null;
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
          null, null, null);
      cursor.moveToNext();
      imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    } catch (Exception e) {
      Log.w("StackTrace", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return imgPath;
  }
}
