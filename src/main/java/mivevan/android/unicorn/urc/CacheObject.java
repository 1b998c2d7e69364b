/*
 * Groups a cached file with its header map and the CacheManifest that governs it.
 */
package mivevan.android.unicorn.urc;

import java.io.File;
import java.util.Map;

public class CacheObject {
    public File file;
    public Map<String, String> headers;
    public CacheManifest manifest;

}
