/*
 * Loads an image for JavaScript and returns both the URL actually loaded and the path of the file
 * the image loader cached on disk. execute may first rewrite the URL with the resize strategy,
 * then fetches through Phenix with disk caching enabled. On success it reads the drawable's disk
 * cache key, catalog and priority, and rebuilds the cache file path locally. That path is resource
 * id hash, priority-named directory, version subdirectory, hash bucket, optional catalog suffix
 * and .cnt extension, built by getResourceIds, AVFSCache, FileInfo and FileType. If the file is
 * not there yet, checkFile polls for it; every callback runs on the main looper.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alivfssdk.cache.AVFSEnvHelper;
import com.taobao.alivfssdk.fresco.cache.common.CacheKey;
import com.taobao.alivfssdk.fresco.cache.common.MultiCacheKey;
import com.taobao.alivfssdk.fresco.cache.common.NoEncryptionKey;
import com.taobao.alivfssdk.fresco.cache.common.PairCacheKey;
import com.taobao.alivfssdk.fresco.common.util.SecureHashUtil;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.IoUtils;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.trip.common.util.TLog;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片下载
 */
@JsApiMetaData(method = "download_image", securityLevel = 1)
public class DownloadImagePlugin extends JsApiPlugin {

    /**
     * Missing width, height or quality read as 0 through getIntValue, and resize defaults to true
     * only when the key is absent. A null url invokes no callback at all, though true is still
     * returned.
     */
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        final JSONObject result = new JSONObject();
        String url = params.getString("url");
        int width = params.getIntValue("width");
        int height = params.getIntValue("height");
        int quality = params.getIntValue("quality");
        Boolean resize = params.getBoolean("resize");
        if(resize == null)
            resize = true;

        if (url != null) {
            // URLs containing .gif or .apng are passed through unchanged; all others go through
            // the size and quality strategy.
            if(resize && !url.contains(".gif") && !url.contains(".apng")){
                ImageStrategyConfig urlConfig = ImageStrategyConfig.newBuilderWithName("")
                        .setFinalImageQuality(matchQuality(quality))
                        .build();
                url = ImageStrategyDecider.decideUrl(url, width, height, urlConfig);
                // The regex escapes the dot, so only a literal "_.heic" is removed, e.g.
                // "x.jpg_q75.jpg_.heic" becomes "x.jpg_q75.jpg".
                url = url.replaceAll("_\\.heic", "");
            }

            final String finalRequestUrl = url;
            // The result object is shared by every listener, so success and error payloads both
            // report the final URL.
            result.put("url", finalRequestUrl);
            // memOnly(false) lets the loader go to the disk cache, which the path lookup below
            // depends on.
            Phenix.instance().load(finalRequestUrl).memOnly(false).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // Only PassableBitmapDrawable exposes the disk key, catalog and priority; any
                    // other drawable falls through to the error reply.
                    if (succPhenixEvent.getDrawable() instanceof PassableBitmapDrawable) {
                        PassableBitmapDrawable passableBitmapDrawable = (PassableBitmapDrawable) succPhenixEvent.getDrawable();
                        String key = passableBitmapDrawable.getDiskCacheKey();
                        int diskCacheCatalog = passableBitmapDrawable.getDiskCacheCatalog();
                        int diskPriority = passableBitmapDrawable.getDiskPriority();
                        try {
                            // The catalog number becomes the pair's second key, which FileInfo
                            // later Base64-encodes into the file name's "!" suffix.
                            PairCacheKey key1 = new PairCacheKey(key, String.valueOf(diskCacheCatalog));
                            List<String> list = getResourceIds(key1);
                            if(list != null && !list.isEmpty()){
                                String resourceId = list.get(0);
                                // Only the first resource id is used; the priority picks the cache
                                // directory.
                                File cntFile = AVFSCache.get(diskPriority).getContentFileFor(resourceId, key1);
                                // A missing file is not treated as failure yet: checkFile polls
                                // for it and sends the reply itself.
                                if(cntFile.exists()){
                                    result.put("path", cntFile.getAbsolutePath());
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callbackContext.success(result.toJSONString());
                                        }
                                    });
                                    TLog.d("DownloadImagePlugin.execute", "find image file directly. ("+finalRequestUrl+")");
                                }else{
                                    checkFile(finalRequestUrl,cntFile,callbackContext,result, 0);
                                }
                                // Returning here skips the error reply below; an exception, an
                                // empty id list or a non-passable drawable all reach it instead.
                                return true;
                            }
                        } catch (Exception e) {
                            TLog.e("DownloadImagePlugin", e.getMessage(), e);
                        }
                    }
                    result.put("errorMsg", "Load Image Failed!");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callbackContext.error(result.toJSONString());
                        }
                    });
                    TLog.d("DownloadImagePlugin.execute", "find image file failed. ("+finalRequestUrl+")");
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    result.put("errorMsg", "Load Image Failed!");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callbackContext.error(result.toJSONString());
                        }
                    });
                    TLog.d("DownloadImagePlugin.execute", "load image failed. ("+finalRequestUrl+")");
                    return true;
                }
            }).fetch();
        }
        return true;
    }

    /**
     * Re-checks on the main looper every 10 ms; count runs from 0 to 10, so the file gets 11
     * checks, about 110 ms in all, before the error reply. The callback is called directly because
     * this already runs on the main thread, and the log line after the branch runs on every check,
     * whether found or not.
     */
    private void checkFile(final String url, final File file, final JsCallBackContext callbackContext, final JSONObject result, final int count){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    if(file.exists()){
                        result.put("path", file.getAbsolutePath());
                        callbackContext.success(result.toJSONString());
                    }else{
                        if(count < 10){
                            checkFile(url, file, callbackContext, result, count+1);
                        }else{
                            result.put("errorMsg", "Load Image Failed!");
                            callbackContext.error(result.toJSONString());
                            TLog.d("DownloadImagePlugin.checkFileOvertime", "image file not find.("+url+")");
                        }
                    }
                    TLog.d("DownloadImagePlugin.checkFile", "find image file. ("+count+","+url+")");
                }catch(Exception e){
                    TLog.e("DownloadImagePlugin.checkFile", e.getMessage(), e);
                }
            }
        }, 10);
    }

    /**
     * Rounds down to the nearest supported quality step, e.g. 80 gives q75 and 50 gives q50.
     * Anything below 30, including the 0 from a missing key, falls back to q90.
     */
    private TaobaoImageUrlStrategy.ImageQuality matchQuality(int quality){
        TaobaoImageUrlStrategy.ImageQuality target = TaobaoImageUrlStrategy.ImageQuality.q90;
        if(quality >= 90){
            target = TaobaoImageUrlStrategy.ImageQuality.q90;
        }else if(quality >= 75){
            target = TaobaoImageUrlStrategy.ImageQuality.q75;
        }else if(quality >= 60){
            target = TaobaoImageUrlStrategy.ImageQuality.q60;
        }else if(quality >=50){
            target = TaobaoImageUrlStrategy.ImageQuality.q50;
        }else if(quality >= 30){
            target = TaobaoImageUrlStrategy.ImageQuality.q30;
        }
        return target;
    }

    /**
     * SHA-1 of the key's toString in UTF-8, Base64-encoded by SecureHashUtil; UTF-8 is a charset
     * every JVM must support, so the declared exception does not arise in practice.
     */
    private static String secureHashKey(CacheKey input) throws UnsupportedEncodingException {
        return SecureHashUtil.makeSHA1HashBase64(input.toString().getBytes("UTF-8"));
    }

    /**
     * Every character other than letters, digits, dot and hyphen becomes an underscore, e.g. "a/b
     * c.png" gives "a_b_c.png".
     */
    private static String escapeString(String s) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\.\\-]");
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("_");
    }

    /**
     * Yields one id per sub-key for a MultiCacheKey, the escaped raw text for a NoEncryptionKey,
     * and one SHA-1 hash for any other key.
     */
    private static List<String> getResourceIds(CacheKey key) {
        try {
            List<String> ids = new ArrayList<>();
            if (key instanceof MultiCacheKey) {
                List<CacheKey> keys = ((MultiCacheKey)key).getCacheKeys();

                for(int i = 0; i < keys.size(); ++i) {
                    ids.add(secureHashKey(keys.get(i)));
                }
            } else if (key instanceof NoEncryptionKey) {
                ids.add(escapeString(key.toString()));
            } else {
                ids.add(secureHashKey(key));
            }

            return ids;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a disk priority to a cache directory and builds content file paths inside it; instances
     * are kept per priority in sCacheMap.
     */
    private static class AVFSCache{
        /**
         * Parallel to SUPPORT_PRIORITIES: the name at index i belongs to the priority at index i.
         */
        private final static String[] SUPPORT_PRIORITY_NAMES = new String[] {
                "top1", "top2", "top3", "top4", "top5"
        };
        private static final int[] SUPPORT_PRIORITIES = new int[] {
                17, 34, 51, 68, 85
        };

        private static final ConcurrentHashMap<Integer, AVFSCache> sCacheMap = new ConcurrentHashMap<>();

        private final File versionDirectory;
        private String name;
        /**
         * The containsKey, get and put steps are separate map calls; an instance for a given
         * priority is equivalent to any other for it, since the constructor depends only on the
         * priority.
         */
        static AVFSCache get(int priority) {
            if (sCacheMap.containsKey(priority)) {
                return sCacheMap.get(priority);
            }
            AVFSCache cache = new AVFSCache(priority);
            sCacheMap.put(priority, cache);
            return cache;
        }

        /**
         * A priority not in SUPPORT_PRIORITIES keeps the "top1" name. The resulting directory is
         * root/phximgs_<name>/files/<version dir>.
         */
        private AVFSCache(int priority) {
            String s = SUPPORT_PRIORITY_NAMES[0];
            for (int i = 0; i < SUPPORT_PRIORITIES.length; i++) {
                if (SUPPORT_PRIORITIES[i] == priority)
                    s = SUPPORT_PRIORITY_NAMES[i];
            }
            this.name = "phximgs_" + s;

            try {
                File rootRir = getRootDir();
                File dir = new File(rootRir, name);
                dir = new File(dir, "files");
                this.versionDirectory = new File(dir, getVersionSubdirectoryName(1));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        File getContentFileFor(String resourceId, CacheKey key) {
            return new File(getFilename(resourceId, key));
        }

        private String getFilename(String resourceId, CacheKey key) {
            FileInfo fileInfo = new FileInfo(FileType.CONTENT, resourceId, key);
            String subDir = getSubdirectoryPath(fileInfo.resourceId);
            return fileInfo.toPath(subDir);
        }

        static String getVersionSubdirectoryName(int version) {
            // A null Locale means no localized formatting; for version 1 this gives "v2.ols100.1".
            return String.format((Locale) null, "%s.ols%d.%d", "v2", 100, version);
        }

        /**
         * Prefers the external files directory; if that throws IOException, the error is logged
         * and the internal files directory is used instead.
         */
        public File getRootDir() throws IOException {
            File rootDirectory;
            try {
                rootDirectory = getRootDir(true);
            } catch (IOException e) {
                AVFSCacheLog.e("AVFSCacheManager", e, new Object[0]);
                rootDirectory = getRootDir(false);
            }

            return rootDirectory;
        }

        public File getRootDir(boolean bExternal) throws IOException {
            File rootDirectory = null;
            if (bExternal) {
                try {
                    rootDirectory = AVFSEnvHelper.getExternalFileDirectoryOnce(StaticContext.context());
                } catch (Exception e) {
                    throw new IOException(e);
                }

                // A null external directory counts as failure, so the caller falls back to
                // internal storage.
                if (rootDirectory == null) {
                    throw new IOException("Couldn't create directory " + "AVFSCache");
                }
            } else {
                rootDirectory = AVFSEnvHelper.getFilesDirectoryOnce(StaticContext.context());
                IoUtils.ensureDirectory(rootDirectory);
            }
            return rootDirectory;
        }

        private String getSubdirectoryPath(String resourceId) {
            // The Java % keeps the dividend's sign, so abs is needed to give a bucket 0..99, e.g.
            // hashCode -1234 gives -34 and then bucket 34.
            int dirNum = Math.abs(resourceId.hashCode() % 100);
            return new StringBuilder().append(this.versionDirectory).append(File.separator).append(String.valueOf(dirNum)).toString();
        }
    }

    /**
     * Describes a cache file whose name has the form resourceId[!catalog] followed by the type
     * extension.
     */
    private static class FileInfo {
        public final FileType type;
        public final String resourceId;
        public final String catalog;

        private FileInfo(FileType type, String resourceId, String catalog) {
            this.type = type;
            this.resourceId = resourceId;
            this.catalog = catalog;
        }

        private FileInfo(FileType type, String resourceId, CacheKey key) {
            this.type = type;
            this.resourceId = resourceId;
            // A catalog is set only for a PairCacheKey with a non-empty second key, and is stored
            // Base64-encoded; for any other key the name has no "!" part.
            if ((key instanceof PairCacheKey) && !TextUtils.isEmpty(((PairCacheKey)key).mKey2)) {
                PairCacheKey pairKey = (PairCacheKey)key;
                try {
                    this.catalog = Base64.encodeToString(pairKey.mKey2.getBytes("UTF-8"), 11);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
            else
            {
                this.catalog = null;
            }
        }

        @Override
        public String toString() {
            return new StringBuilder().append(this.type).append("(").append(this.resourceId).append(")").toString(); }

        /**
         * Builds "<directory>/<resourceId>!<catalog>.cnt", or "<directory>/<resourceId>.cnt" when
         * there is no catalog.
         */
        public String toPath(String directory) {
            String base = directory + File.separator + this.resourceId;
            if (!TextUtils.isEmpty(this.catalog)) {
                base = base + "!" + this.catalog;
            }
            return base + this.type.extension;
        }

        public File createTempFile(File parent)
                throws IOException {
            // With a catalog the prefix ends in a dot, so the random part File.createTempFile
            // inserts becomes its own dot-separated segment before ".tmp".
            String prefix = !TextUtils.isEmpty(this.catalog) ? this.resourceId + "!" + this.catalog + "." : this.resourceId;
            return File.createTempFile(prefix, FileType.TEMP.extension, parent);
        }

        /**
         * Parses the layout toPath and createTempFile produce. For a .tmp name the random segment
         * after the last remaining dot is also dropped, e.g. "id!cat.123.tmp" gives resource id
         * "id", catalog "cat". It returns null when there is no extension, the extension is
         * unknown, or a temp name lacks that inner dot.
         */
        public static FileInfo fromFile(File file) {
            String name = file.getName();
            int lastDotPos = name.lastIndexOf('.');
            if (lastDotPos <= 0) {
                return null;
            }
            FileType fileType = FileType.fromExtension(name.substring(lastDotPos));
            if (fileType == null) {
                return null;
            }
            String nameWithoutExt = name.substring(0, lastDotPos);
            if (fileType.equals(FileType.TEMP)) {
                int nextDotPos = nameWithoutExt.lastIndexOf('.');
                if (nextDotPos <= 0) {
                    return null;
                }
                nameWithoutExt = nameWithoutExt.substring(0, nextDotPos);
            }
            String catalog = null;
            int catRelatedPos = nameWithoutExt.lastIndexOf('!');
            // A "!" at position 0 is not taken as a separator, so the whole name stays the
            // resource id.
            if (catRelatedPos > 0) {
                catalog = nameWithoutExt.substring(catRelatedPos + 1);
                nameWithoutExt = nameWithoutExt.substring(0, catRelatedPos);
            }
            return new FileInfo(fileType, nameWithoutExt, catalog);
        }
    }

    private enum FileType {
        CONTENT(".cnt"), TEMP(".tmp");

        public final String extension;

        private FileType(String extension) {
            this.extension = extension;
        }

        /**
         * Matching is exact and case-sensitive, leading dot included; anything else returns null.
         */
        public static FileType fromExtension(String extension) {
            if (CONTENT.extension.equals(extension)) {
                return CONTENT;
            }
            if (TEMP.extension.equals(extension)) {
                return TEMP;
            }
            return null;
        }
    }
}
