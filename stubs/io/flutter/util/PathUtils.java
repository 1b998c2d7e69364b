// Stand-in for Flutter's io.flutter.util.PathUtils: the app data folders Flutter uses.
package io.flutter.util;

import android.content.Context;

import java.io.File;

public final class PathUtils {
    /** The folder where Flutter keeps its data (app_flutter under the app's data folder). */
    public static String getDataDirectory(Context applicationContext) {
        File dir = applicationContext.getDir("flutter", Context.MODE_PRIVATE);
        if (dir == null) {
            dir = new File(applicationContext.getFilesDir().getParentFile(), "app_flutter");
        }
        return dir.getPath();
    }
}
