// Stand-in for the AliVFS SDK (com.taobao.alivfssdk): file helpers for its cache folders.
package com.taobao.alivfssdk.utils;

import java.io.File;
import java.io.IOException;

public class IoUtils {
    /** Makes the folder (and its parents) if missing; fails if it can't be made or is a file. */
    public static void ensureDirectory(File directory) throws IOException {
        if (directory.exists() ? !directory.isDirectory() : !directory.mkdirs()) {
            throw new IOException("Couldn't create directory " + directory);
        }
    }
}
