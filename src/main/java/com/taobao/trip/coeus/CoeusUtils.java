/*
 * Static helpers for an Android app: date formatting, listing a folder's children as
 * DirectoryStruck entries, stripping a URL's fragment and query, reading app and OS version
 * strings, Base64-encoding a file, and zip work. The zip helpers extract an archive into a folder,
 * pack a file or folder tree into an archive, open one entry as a stream, or list entry names as
 * File objects. Extraction and listing read entries in sequence through ZipInputStream, while
 * packing recurses through the folder tree and writes each file as an entry named relative to the
 * source's parent folder. The methods share no state and need no call order.
 */
package com.taobao.trip.coeus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taobao.trip.coeus.bean.DirectoryStruck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CoeusUtils {

    /**
     * A new SimpleDateFormat is built on each call, so callers on different threads never share
     * one formatter; it uses the device's default time zone and locale.
     */
    public static String getDateString(Date date) {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        return dd.format(date);
    }

    /**
     * Lists only the immediate children without recursing; a non-directory, or a null result from
     * listFiles (for example on an I/O error), gives an empty list, and the order is whatever
     * listFiles returns.
     */
    static public List<DirectoryStruck> getDirectoryStruct(File folder) {

        List<DirectoryStruck> array = new ArrayList<>();

        if (!folder.isDirectory()) {
            return array;
        }

        File[] files = folder.listFiles();

        if (null == files) {
            return array;
        }

        for (File file : files) {
            if (null == file) {
                continue;
            }

            DirectoryStruck struck = DirectoryStruck.makeByFile(file);
            array.add(struck);

        }

        return array;
    }

    /**
     * The fragment is cut before the query, so a/b?x=1#top first becomes a/b?x=1 and then a/b;
     * null or empty input gives an empty string.
     */
    public static String removeUrlParams(String ownerUrl) {
        if (TextUtils.isEmpty(ownerUrl)) {
            return "";
        }

        int identifierIndex = ownerUrl.indexOf("#");

        // The test is > 0, so a '#' or '?' at index 0 is kept: "#frag" comes back unchanged.
        if (identifierIndex > 0) {
            ownerUrl = ownerUrl.substring(0, identifierIndex);
        }

        // 在去掉"#"之后再查找"?"，避免下标越界
        int paramsIndex = ownerUrl.indexOf("?");

        if (paramsIndex > 0) {
            String useUrl = ownerUrl.substring(0, paramsIndex);

            return useUrl;
        }

        return ownerUrl;
    }

    /**
     * 获取App版本号
     */
    static public String GetAppVersion(Context context) {
        // Any exception, including one from a null versionName, is logged and the method returns
        // null.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            String[] splits = version.split("\\.");
            if (splits.length > 3) {
                return version.substring(0, version.lastIndexOf('.'));
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }


    /**
     * 获取完整版本号
     */
    public static String GetAllAppVersion(Context context){
        // Returns versionName unchanged, unlike GetAppVersion; null when the lookup throws.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }



    /**
     * 获取系统版本号
     */
    static public String version() {
        // Strips every '=' and '&' from the release string, characters that would otherwise act as
        // separators in key=value&key=value text.
        return android.os.Build.VERSION.RELEASE.replace("=", "").replace("&", "");
    }


    /**
     * Delegates to the File overload, so a missing or unreadable path likewise yields an empty
     * string.
     */
    static public String fileToBase64(String path) {
        return fileToBase64(new File(path));
    }

    /**
     * 文件转化为Base64字符串
     */
    static public String fileToBase64(File file) {
        // Stays empty when the file is missing or reading fails, because both exceptions are
        // swallowed.
        String base64 = "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads once into a buffer sized by available() and encodes only the count that read
            // returned; an empty file gives length 0 and an empty string.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, android.util.Base64.DEFAULT);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            // The stream is closed on every path through the try; a failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {

                }
            }
        }

        return base64;
    }


    /**
     * 解压缩功能.
     * 将zipFile文件解压到folderPath目录下.
     */
    public static void UnZipFolder(String zipFile, String folderPath) throws Exception {
        // Walks entries in archive order, creating folders for directory entries and writing file
        // entries under folderPath; any entry whose canonical path lands outside folderPath is
        // skipped without error.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry zipEntry;
        String szName = "";
        File baseFolder = new File(folderPath + File.separator);

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            // Directory entry names end in '/', so the last character is dropped before building
            // the folder path.
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(folderPath + File.separator + szName);
                if (!isInsideFolder(baseFolder, folder)) {
                    continue;
                }
                folder.mkdirs();
            } else {

                File file = new File(folderPath + File.separator + szName);
                if (!isInsideFolder(baseFolder, file)) {
                    continue;
                }
                // Parent folders are created first because a file entry may come before, or
                // without, its directory entry; an existing file is overwritten by the output
                // stream.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len;
                // Copies the current entry in 1 KB chunks; inZip.read returns -1 at the end of
                // this entry, not of the whole archive.
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing; the folder itself
     * counts as inside, and a separator is appended before the prefix test so that /data/app does
     * not match /data/app2/x.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(folderPath)) {
            return true;
        }
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return filePath.startsWith(folderPath);
    }

    /**
     * 解压缩功能.
     * 将zip压缩包中的文件内容解压到folderPath目录下的fileName.
     *
     * @param zipFile    zip路径
     * @param folderPath 解压路径
     * @param fileName   解压后的文件名
     */
    public static void UnZipFolder(String zipFile, String folderPath, String fileName) throws Exception {
        // Every file entry is written to the same path folderPath/fileName, so the result holds
        // the content of the last file entry in the archive.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry zipEntry;

        while ((zipEntry = inZip.getNextEntry()) != null) {
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                fileName = fileName.substring(0, fileName.length() - 1);
                File folder = new File(folderPath + File.separator + fileName);
                folder.mkdirs();
            } else {

                File file = new File(folderPath + File.separator + fileName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }


    /**
     * 压缩功能.
     * 将sourcePath压缩成zip格式的文件.
     *
     * @param sourcePath - 需要被压缩的文件（文件夹）
     * @param zipPath    - 压缩后zip文件的路径
     */
    public static void ZipFolder(String sourcePath, String zipPath) throws Exception {
        // Entry names are relative to the source's parent folder, so packing /a/b/dir yields
        // entries that begin with dir/, and packing a single file yields one entry named after it.
        ZipOutputStream zop = new ZipOutputStream(new FileOutputStream(zipPath));
        File file = new File(sourcePath);
        ZipFiles(file.getParent() + File.separator, file.getName(), zop);
        // finish writes the archive's central directory; close then releases the output file.
        zop.finish();
        zop.close();
    }


    /**
     * Recursive step: folderPath stays fixed while filePath grows by one level per call and
     * doubles as the entry name. A file becomes one entry copied in 4 KB chunks, an empty folder
     * becomes one entry ending in the separator so it still appears after extraction, and other
     * folders add entries only through their contents.
     */
    private static void ZipFiles(String folderPath, String filePath, ZipOutputStream zipOut) throws Exception {
        if (zipOut == null) {
            return;
        }

        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            zipOut.putNextEntry(zipEntry);

            int len;
            byte[] buffer = new byte[4096];

            while ((len = inputStream.read(buffer)) != -1) {
                zipOut.write(buffer, 0, len);
            }

            zipOut.closeEntry();
        } else {
            String fileList[] = file.list();
            if (fileList.length <= 0) {
                zipOut.putNextEntry(new ZipEntry(filePath + File.separator));
                zipOut.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                ZipFiles(folderPath, filePath + File.separator + fileList[i], zipOut);
            }
        }
    }


    /**
     * 根据压缩包中的文件路径，返回文件输入流.
     * 根据文件名称，读取文件.
     *
     * @param zipPath  压缩文件路径
     * @param fileName 文件名称
     * @return InputStream
     */
    public static InputStream UpZip(String zipPath, String fileName) throws Exception {
        // Opens the archive and returns the stream for the named entry; if no entry has that name,
        // getEntry returns null and getInputStream throws NullPointerException.
        ZipFile zipFile = new ZipFile(zipPath);
        ZipEntry zipEntry = zipFile.getEntry(fileName);
        return zipFile.getInputStream(zipEntry);
    }


    /**
     * 获取zip文件目录结构.返回list列表包含所有文件、文件夹的File结构
     *
     * @param zipPath zip文件路径
     */
    public static List<File> GetFileList(String zipPath, boolean calculateFolder, boolean calculateFile) throws Exception {
        // The returned File objects are built from entry names only, so they are relative and not
        // tied to files on disk; directory names lose their trailing '/'. The two flags choose
        // whether folders, files or both are collected, in archive order.
        List<File> list = new ArrayList<File>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (calculateFolder)
                    list.add(folder);
            } else {
                File file = new File(szName);
                if (calculateFile)
                    list.add(file);
            }
        }
        inZip.close();
        return list;
    }


}
