/*
 * Serves the resource_loader bridge call, which copies a packaged resource from assets, raw or
 * drawable into the app cache directory and returns the copy's disk path. execute reads path and
 * r_directory, uses assets when no directory is given, calls copyFileFromAsset, and posts a
 * success or error result to the main thread. copyFileFromAsset writes the shared mRootPath
 * (cacheDir/flutter_resource/<versionCode>/<directory>) before createNewFile reads it, so the two
 * must run in that order under the same lock. FileSplit splits the requested path into directory,
 * base name and extension, and asset and raw copies first delete cache folders left by other
 * version codes.
 */
package mivevan.android.jsbridge.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * @see JsApiPlugin
 */
@JsApiMetaData(method = "resource_loader", runOnMainThread = false, securityLevel = 0)
public class ResourceLoaderPlugin extends JsApiPlugin {

    private static final String TAG = "ResourceLoaderPlugin";
    /**
     * Top folder under the cache directory; each app version code gets its own subfolder beneath
     * it, which clearOldFolder prunes.
     */
    private static final String RESOURCE_PATH = "flutter_resource";
    private static final String PARAMS_KEY_PATH = "path"; // 资源路径
    private static final String PARAMS_KEY_rDIRECTORY = "r_directory"; // 资源所在路径
    private static final String PARAMS_KEY_SUCCESS = "success"; // 是否已拷贝成功
    private static final String PARAMS_KEY_FILE_PATH = "filePath"; // 拷贝成功后的磁盘路径
    /**
     * execute sends code 1 for an empty path and code 2 when the copy produced no file.
     */
    private static final String PARAMS_KEY_ERROR_CODE = "errorCode"; // 错误码
    private static final String PARAMS_KEY_ERROR_MSG = "errorMsg"; // 错误信息

    /**
     * Accepted r_directory values; any other value matches no switch case, leaves the result empty
     * and is reported as error code 2.
     */
    interface ResourceDirectoryType {
        String tAssets = "assets";
        String tRaw = "raw";
        String tDrawable = "drawable";
    }

    /**
     * Target base directory for the current copy; it is only meaningful between its assignment in
     * copyFileFromAsset and the createNewFile calls that follow in the same synchronized call.
     */
    private String mRootPath;

    /**
     * Always returns true; the real outcome reaches the caller only through the posted callback,
     * for example path "img/a.png" with no r_directory yields filePath
     * cacheDir/flutter_resource/<versionCode>/assets/img/a.png.
     */
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // 拷贝到磁盘路径 cacheDir/flutter_resource/version/rDirectory/..
        String path = params.getString(PARAMS_KEY_PATH);
        String rDirectory = params.getString(PARAMS_KEY_rDIRECTORY);
        UniApi.getLogger().i(TAG, "execute -> path=" + path + ", rDirectory=" + rDirectory);

        // Only path is checked here, because an empty r_directory is replaced with assets below.
        if (TextUtils.isEmpty(path)) {
            // 资源路径为空
            UniApi.getLogger().e(TAG, "execute -> path or rDirectory is null");
            CallBackResult callBackResult = new CallBackResult();
            callBackResult.addData(PARAMS_KEY_ERROR_CODE, 1);
            callBackResult.addData(PARAMS_KEY_ERROR_MSG, "path or rDirectory is null");
            handleCallbackOnMainThread(callback, callBackResult, false);
        } else {
            String filePath = copyFileFromAsset(path, TextUtils.isEmpty(rDirectory) ? ResourceDirectoryType.tAssets : rDirectory);
            CallBackResult callBackResult = new CallBackResult();
            // copyFileFromAsset signals every kind of failure with an empty string, so this single
            // check covers bad paths, missing resources and I/O errors.
            if (TextUtils.isEmpty(filePath)) {
                // 拷贝失败
                callBackResult.addData(PARAMS_KEY_ERROR_CODE, 2);
                callBackResult.addData(PARAMS_KEY_ERROR_MSG, "path or rDirectory not found");
                callBackResult.addData(PARAMS_KEY_SUCCESS, false);
                handleCallbackOnMainThread(callback, callBackResult, false);
            } else {
                // 拷贝成功
                callBackResult.addData(PARAMS_KEY_SUCCESS, true);
                callBackResult.addData(PARAMS_KEY_FILE_PATH, filePath);
                handleCallbackOnMainThread(callback, callBackResult, true);
            }
        }
        return true;
    }

    /**
     * Posts to the main Looper so the callback always runs on the UI thread even though the plugin
     * is declared with runOnMainThread false; the flag chooses between callback.success and
     * callback.error.
     */
    public void handleCallbackOnMainThread(JsCallBackContext callback, CallBackResult result, Boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UniApi.getLogger().e(TAG, "handleCallbackOnMainThread -> isMain=" + isOnMainThread());
                if (success) {
                    callback.success(result);
                } else {
                    callback.error(result);
                }
            }
        });
    }

    /**
     * 从assets、drawable或raw中拷贝资源文件至缓存目录
     */
    public synchronized String copyFileFromAsset(String path, String rDirectory) {
        // Stays empty on a parse failure, an unknown directory or any exception, and execute
        // treats empty as failure.
        String absolutePath = "";
        try {
            // 解析path得到目录、文件名和文件后缀
            FileSplit fileSplit = new FileSplit(path);
            UniApi.getLogger().i(TAG, "execute -> FileSplit = " + fileSplit);
            // A name and an extension are both required, so "img/logo.png" passes while "README"
            // or ".nomedia" is rejected here.
            if (!fileSplit.isValid()) {
                UniApi.getLogger().e(TAG, "copyFileFromAsset -> 目录解析异常 path=" + path);
                return "";
            }
            // With version code 12 and rDirectory "raw" this becomes
            // cacheDir/flutter_resource/12/raw, and createNewFile resolves path beneath it.
            mRootPath = StaticContext.context().getCacheDir().getAbsolutePath() +
                    File.separator + RESOURCE_PATH + File.separator + getVersionCode() +
                    File.separator + rDirectory;

            // Assets are opened by the full relative path, so subfolders inside assets are
            // honoured.
            if (ResourceDirectoryType.tAssets.equals(rDirectory)) {
                AssetManager assetManager = StaticContext.application().getAssets();
                InputStream is = assetManager.open(path);
                absolutePath = copyToSdcard(is, path);
            } else {
                switch (rDirectory) {
                    case ResourceDirectoryType.tDrawable:
                        // Drawable and raw resources are looked up by base name only, so
                        // "icons/logo.png" searches for "logo", while the full path still decides
                        // where the copy is written.
                        int drawable = StaticContext.context().getResources().getIdentifier(fileSplit.mFileName, "drawable", StaticContext.context().getPackageName());
                        // The resource must be a BitmapDrawable; any other drawable type throws,
                        // is caught below and yields an empty result. The bitmap is re-encoded as
                        // PNG at quality 100, whatever extension the request used.
                        Bitmap bitmap = ((BitmapDrawable) StaticContext.application().getResources().getDrawable(drawable)).getBitmap();
                        File file = createNewFile(path);
                        if (null != file) {
                            OutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.close();
                            absolutePath = file.getAbsolutePath();
                        }
                        break;
                    case ResourceDirectoryType.tRaw:
                        int raw = StaticContext.context().getResources().getIdentifier(fileSplit.mFileName, "raw", StaticContext.context().getPackageName());
                        // When the name is not found getIdentifier returns 0, and opening resource
                        // 0 throws, which lands in the catch and returns an empty path.
                        InputStream inputStream = StaticContext.application().getResources().openRawResource(raw);
                        absolutePath = copyToSdcard(inputStream, path);
                        break;
                }
            }
            UniApi.getLogger().i(TAG, "copyFileFromAsset -> absolutePath =" + absolutePath);
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "copyFileFromAsset -> Exception e=" + e);
        }
        return absolutePath;
    }

    /**
     * Returns an empty string only when the stream is null, createNewFile refuses the path, or an
     * exception escapes; the write result is logged, not returned.
     */
    private String copyToSdcard(InputStream inputStream , String path) {
        if (null == inputStream) {
            UniApi.getLogger().e(TAG, "copyToSdcard -> inputStream is null!");
            return "";
        }
        try {
            // 清空过期的版本号文件夹
            clearOldFolder();
            File file = createNewFile(path);
            if (null != file) {
                // 拷贝文件
                boolean writeToSdcard = writeToSdcard(file, inputStream);
                UniApi.getLogger().i(TAG, "copyToSdcard -> writeToSdcard result = " + writeToSdcard);
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "copyToSdcard -> e=" + e);
        }
        return "";
    }

    /**
     * 创建文件
     * @return file
     */
    private File createNewFile(String fileName) {
        // mRootPath must already have been set by copyFileFromAsset for this call.
        File file = new File(mRootPath, fileName);
        try {
            // Canonical paths resolve "..", so a request like "../../x.png" lands outside the root
            // and is refused. Adding the separator also refuses a sibling such as ".../rawx" that
            // merely shares the root's prefix.
            if (!file.getCanonicalPath().startsWith(new File(mRootPath).getCanonicalPath() + File.separator)) {
                UniApi.getLogger().e(TAG, "createNewFile -> path outside root dir");
                return null;
            }
            // 如果父目录不存在，则尝试创建
            if (null != file.getParentFile() && file.getParentFile().mkdirs()) {
                UniApi.getLogger().i(TAG, "createNewFile -> parent dir created");
            } else {
                UniApi.getLogger().i(TAG, "createNewFile -> parent dir is exist or has none parent dir");
            }
            // An existing file is reused, and the later FileOutputStream truncates and overwrites
            // it.
            if (file.createNewFile()) {
                UniApi.getLogger().i(TAG, "createNewFile -> file created : " + file.getName() + "\n, getAbsolutePath = " + file.getAbsolutePath());
            } else {
                UniApi.getLogger().i(TAG, "createNewFile -> file already exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "createNewFile -> e=" + e);
            return null;
        }
        return file;
    }

    /**
     * 清空过期的版本号老文件夹
     */
    private void clearOldFolder() {
        try {
            String path = StaticContext.context().getCacheDir().getAbsolutePath()
                    + File.separator
                    + RESOURCE_PATH;
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (null != files) {
                    for (File childFile : files) {
                        // With version code 12 and entries "11" and "12", only "11" is removed.
                        if (!String.valueOf(getVersionCode()).equals(childFile.getName())) {
                            deleteDirectory(childFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "clearOldFolder -> e=" + e);
        }
    }

    /**
     * 递归删除文件夹
     */
    private void deleteDirectory(File directory) {
        // Children are removed first because File.delete fails on a directory that is not empty; a
        // plain file has no listing and is deleted directly.
        try {
            if (directory.exists()) {
                File[] files = directory.listFiles();
                if (null != files) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteDirectory(file);
                        } else {
                            file.delete();
                        }
                    }
                }
                directory.delete();
                UniApi.getLogger().i(TAG, "deleteDirectory -> Directory deleted successfully fileName=" + directory.getName());
            } else {
                UniApi.getLogger().e(TAG, "Directory not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "deleteDirectory -> e=" + e);
        }
    }

    /**
     * The result names the cache subfolder; a failed package lookup gives 0, which then becomes
     * the folder name.
     */
    private int getVersionCode() {
        try {
            PackageInfo packageInfo = StaticContext.context()
                    .getPackageManager()
                    .getPackageInfo(StaticContext.context().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            UniApi.getLogger().w("Exception", e);
            return 0;
        }
    }

    /**
     * 写文件
     * @param outPath
     * @param input
     * @return 是否成功
     */
    private boolean writeToSdcard(File outPath, InputStream input) {
        // Streams through a 1 KB buffer until read reports no more bytes, and returns true only
        // when the whole copy and both closes succeed.
        FileOutputStream fOut = null;
        try {
            byte[] rawData = new byte[1024];
            fOut = new FileOutputStream(outPath);
            int ch;
            while ((ch = input.read(rawData)) > 0) {
                fOut.write(rawData, 0, ch);
            }
            fOut.flush();
            // close
            input.close();
            fOut.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "writeToSdcard catch -> e=" + e);
        } finally {
            try {
                if (null != fOut) {
                    input.close();
                }
                if (null != fOut) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                UniApi.getLogger().e(TAG, "writeToSdcard finally -> e=" + e);
            }
        }
        return false;
    }

    /**
     * 获取磁盘文件MD5
     *
     * @param filePath
     * @return
     */
    private String generateFileMD5(String filePath) {
        try {
            long time = System.currentTimeMillis();
            // 进行md5计算
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] digestResult = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestResult) {
                // Masking with 0xff turns a negative byte into its unsigned value, so -1 prints as
                // "ff" and never as a sign-extended number.
                sb.append(String.format("%02x", b & 0xff));
            }
            UniApi.getLogger().i(TAG, "generateFileMD5 md5 = " + sb + ", cost time = " + (System.currentTimeMillis() - time));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "generateFileMD5 Exception = " + e);
        }
        return null;
    }

    /**
     * 重命名文件
     *
     * @param file
     * @param newName
     */
    private void renameFile(File file, String newName) {
        // 创建新文件路径
        try {
            FileSplit fileSplit = new FileSplit(file.getAbsolutePath());
            File newFile = new File(fileSplit.mDir + File.separator + newName + "." + fileSplit.mExtension);
            // 重命名文件
            boolean renamed = file.renameTo(newFile);
            UniApi.getLogger().i(TAG, "renameFile result = " + renamed);
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "renameFile Exception = " + e);
        }
    }

    // 文件路径解析
    static class FileSplit {
        /**
         * Fields start as empty strings so a failed parse leaves an object that isValid reports as
         * invalid and never null.
         */
        private String mDir = ""; // 文件目录
        private String mFileName = ""; // 文件名称
        private String mExtension = ""; // 文件扩展
        private String mRelativePath; // 相对路径

        /**
         * Splits on the last dot only when it is not the first character, so "img/a.b.png" gives
         * dir "img", name "a.b", extension "png", and ".nomedia" gives no extension.
         */
        public FileSplit(String path) {
            try {
                File file = new File(path);
                mDir = null == file.getParent() ? "" : file.getParent();
                // 获取文件名（不包括扩展名）
                String fullName = file.getName();
                int lastDotPosition = fullName.lastIndexOf('.');
                mFileName = lastDotPosition > 0 ? fullName.substring(0, lastDotPosition) : fullName;
                // 获取文件的扩展名
                mExtension = lastDotPosition > 0 ? fullName.substring(lastDotPosition + 1) : "";
                UniApi.getLogger().i(TAG, "FileSplit -> mDir=" + mDir + ", mFileName=" + mFileName + ", mExtension=" + mExtension);
            } catch (Exception e) {
                e.printStackTrace();
                UniApi.getLogger().e(TAG, "FileSplit -> 路径解析异常 e=" + e);
            }
        }

        /**
         * An empty directory is allowed because a bare file name like "a.png" has no parent.
         */
        public boolean isValid() {
            //目录可为空
            return !TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mExtension);
        }

        // 文件名
        public String filePortionPath() {
            // Rebuilds the name with its extension, turning name "a.b" and extension "png" into
            // "a.b.png".
            return mFileName + "." + mExtension;
        }

        // 文件相对路径
        public String fileFullPath() {
            return mRelativePath;
        }

        @Override
        public String toString() {
            // Used only for the log line in copyFileFromAsset, so its format can change without
            // affecting behaviour.
            StringBuilder sb = new StringBuilder();
            sb.append("mDir=").append(mDir).append(",");
            sb.append("mFileName=").append(mFileName).append(",");
            sb.append("mExtension=").append(mExtension).append(",");
            sb.append("mRelativePath=").append(mRelativePath).append(",");
            return sb.toString();
        }
    }

}
