/*
 * Copies bundled app assets to the file system and checks whether an asset exists. Each asset call
 * goes through getAssetManager, which reads the application held by StaticContext. A copy starts
 * in copyResource, which prepares the parent folder. doCopyResource then asks isDirectory whether
 * the asset lists any children, and either recurses through copyDirectoryFromAsset or streams a
 * single file through copyFileFromAsset. IO errors are logged and turned into a false result or a
 * null stream instead of being thrown.
 */
package mivevan.android.appcompat.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Assets 目录工具类，主要功能包括<br><br>
 * 
 * 1、判断 asset 中的文件是否存在<br>
 * 
 * 2、拷贝 asset 中的文件到目标位置<br>
 * 
 */
public class AssetUtils {

    private static final String TAG = AssetUtils.class.getSimpleName();

    /**
     * 将 asset 目录下对应的资源项拷贝到目标位置<br>
     * 
     * 如果对应的 <code>srcPath</code> 是一个目录，则直接拷贝目录，此时 <code>desPath</code> 参数应为目录地址；<br>
     * 
     * 如果 <code>srcPath</code> 是一个文件，则直接拷贝文件，此时 <code>desPath</code> 参数应为文件地址。<br>
     * 
     * @param srcPath
     *            资源地址，为相对于 asset 的地址
     * @param desPath
     *            拷贝到目标位置上的地址
     */
    public static boolean copyResource(final String srcPath,
            final String desPath) {
        File dest = new File(desPath);
        // Unlike the File overload, this one goes ahead with the copy even when mkdirs fails. A
        // path with no parent skips this step.
        if ((dest.getParentFile() != null) && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }

        return doCopyResource(srcPath, dest);
    }

    /**
     * 将 asset 目录下对应的资源项拷贝到目标位置<br>
     * 
     * 如果对应的 <code>srcPath</code> 是一个目录，则直接拷贝目录，此时 <code>desFile</code> 参数应为目录地址；<br>
     * 
     * 如果 <code>srcPath</code> 是一个文件，则直接拷贝文件，此时 <code>desFile</code> 参数应为文件地址。<br>
     * 
     * @param srcPath
     *            资源地址，为相对于 asset 的地址
     * @param desFile
     *            文件目标
     */
    public static boolean copyResource(final String srcPath, final File desFile) {
        // Returns false without copying when the parent folders can't be created.
        if (!desFile.getParentFile().exists()) {
            // 创建目标路径
            if (!desFile.getParentFile().mkdirs()) {
                return false;
            }
        }

        return doCopyResource(srcPath, desFile);
    }

    /**
     * 获取 asset 文件
     */
    public static InputStream getInputStream(final String srcPath) {
        AssetManager assets = getAssetManager();
        try {
            // The caller owns the returned stream and must close it. Any failure is logged and
            // gives null.
            return assets.open(srcPath);
        } catch (FileNotFoundException e) {
            UniApi.getLogger().w(TAG, e.toString());
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());

        }
        return null;
    }

    public static AssetManager getAssetManager() {
        Application nc = StaticContext.application();

        // Falls back to the base context if the application context is null.
        Context context = nc.getApplicationContext();
        if (context == null) {
            context = nc.getBaseContext();
        }
        return context.getAssets();
    }

    /**
     * 判断是否为文件夹
     * 
     * @param srcPath
     *            文件路径
     * @return 文件是否为文件夹
     */
    private static boolean isDirectory(final String srcPath) {
        AssetManager assets = getAssetManager();
        String[] files;
        try {
            files = assets.list(srcPath);
        } catch (FileNotFoundException e) {
            UniApi.getLogger().w(TAG, e.toString());
            // 此时认为输入错误
            return false;
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
            // 此时打开文件失败
            return false;
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());

            return false;
        }

        // An asset counts as a folder only if listing it returns entries. A plain file, a missing
        // path and an empty folder therefore all count as files.
        if (files.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(final String srcPath) {
        AssetManager assets = getAssetManager();
        InputStream is;
        try {
            is = assets.open(srcPath);

            // A successful open shows the asset exists. The stream is closed at once, since only
            // existence is checked.
            if (is != null) {
                closeInputStream(is);
                return true;
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
        }

        return false;
    }

    /**
     * 真正的拷贝实现，不包括目录检查，只需要判断是否为目录，然后做真正的拷贝操作。
     */
    private static boolean doCopyResource(final String srcPath,
            final File desFile) {
        // Because of the isDirectory rule, an empty asset folder is sent to the file branch.
        if (isDirectory(srcPath)) {
            return copyDirectoryFromAsset(srcPath, desFile);
        } else {
            return copyFileFromAsset(srcPath, desFile);
        }
    }

    /**
     * 将 asset 目录下对应的资源拷贝到目标位置<br>
     * 
     * 该方法专门处理 <code>srcPath</code> 是一个目录的情形，使用之前需要先确认是否为一个目录，否则可能操作失败。<br>
     * 
     * 该方法为递归调用
     * 
     * @param srcPath
     *            需要拷贝的源文件路径
     * @param desFile
     *            拷贝项的目标存储路径
     */
    private static boolean copyDirectoryFromAsset(final String srcPath,
            final File desFile) {
        String[] files;
        boolean isSuccess = true;
        AssetManager assetManager = getAssetManager();
        // mkdir creates only one level. That is enough here, because callers create the parent
        // first.
        if (!desFile.exists()) {
            boolean isCreate = desFile.mkdir();
            if (!isCreate) {
                return false;
            }
        }
        try {
            files = assetManager.list(srcPath);
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
            return false;
        }

        // Stops at the first entry that fails and leaves whatever was copied so far in place.
        for (String eachFileName : files) {
            // This is the child's asset path, joined with File.separator: "web" and "a.js" give
            // "web/a.js".
            String eachDesPath = srcPath + File.separator + eachFileName;
            File eachFile = new File(desFile, eachFileName);
            if (isDirectory(eachDesPath)) {
                isSuccess = copyDirectoryFromAsset(eachDesPath, eachFile);
                if (!isSuccess) {
                    return false;
                }
            } else {
                isSuccess = copyFileFromAsset(eachDesPath, eachFile);
                if (!isSuccess) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 复制单个文件到目标位置，已存在的目标文件会先被删除
     */
    public static boolean copyFileFromAsset(final String srcPath,
            final File destFile) {
        // An existing target is removed first. If it can't be deleted, the copy fails.
        if (destFile.exists() && !destFile.delete()) {
            return false;
        }

        boolean result = false;
        try {
            result = destFile.createNewFile();
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
        }

        if (!result) {
            return false;
        }

        InputStream is = getInputStream(srcPath);
        if (is == null) {
            return false;
        }

        try {
            writeIsToFile(is, destFile);
        } catch (IOException e) {
            closeInputStream(is);
            // A failed write deletes the partly written target.
            destFile.delete();
            UniApi.getLogger().w(TAG, e.toString());
            return false;
        }

        closeInputStream(is);
        return true;
    }

    private static void writeIsToFile(InputStream is, File destFile)
            throws IOException {
        // Copies in 1024-byte chunks until read reports the end of the stream.
        byte buf[] = new byte[1024];
        int length = 0;
        FileOutputStream fos = new FileOutputStream(destFile);

        while ((length = is.read(buf)) > 0) {
            fos.write(buf, 0, length);
        }

        fos.flush();
        fos.close();
    }

    /**
     * 关闭输入流
     * 
     * @param is
     *            输入流
     */
    private static void closeInputStream(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e.toString());
        }
    }
}
