/*
 * Static helpers for files and streams on Android: they measure free space and the size of file
 * trees, read streams or files into bytes or text, write bytes or streams to files, create, move,
 * copy and delete files and folders, parse names, extensions and MIME types, and hash file
 * contents. Most byte reads go through streamToByte, which drains an InputStream into memory with
 * copy(InputStream, OutputStream). Several helpers release streams through close, which logs close
 * errors instead of throwing. Path helpers such as getParent, childOf and fileName first
 * canonicalise through cleanPath. Failures are mostly logged and turned into null or false
 * results. saveLine2sdcard is the only instance method, and it locks on its instance.
 */
package mivevan.android.common.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 得到指定路径所在分区的剩余空间，单位M
     */
    public static long getUsableSpace(File path) {
        // A null path yields -1, which differs from the 0 that the older-platform branch returns
        // for a path that does not exist.
        if (path == null) {
            return -1;
        }
        // API level 9 provides File.getUsableSpace. Dividing by 1024 twice turns bytes into
        // megabytes with integer truncation, e.g. 1,610,612,735 bytes gives 1535.
        if (Build.VERSION.SDK_INT >= 9) { // 2.3以上
            return (path.getUsableSpace() / 1024 / 1024);
        } else {
            if (!path.exists()) {
                return 0;
            }
            // Older releases use StatFs, where free space is block size times available blocks,
            // both as long values. For example, 4096 × 262144 bytes is reported as 1024.
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return (blockSize * availableBlocks) / 1024 / 1024;

        }
    }

    /**
     * Formats the free space of the data partition with an "M" suffix, e.g. "512M". Any exception
     * on the way is swallowed and the initial value is returned instead.
     */
    public static String getAvailableDisk() {
        String usableSpace = "";
        try {
            long size = getUsableSpace(Environment.getDataDirectory());
            usableSpace = size + "M";
        } catch (Exception e) {
        }
        return usableSpace;
    }


    /**
     * 如果文件不存在，创建并返回File对象
     */
    public static File createFile(String fullPath) throws IOException {
        // Missing parent folders are created first because createNewFile throws an IOException
        // when the parent does not exist. An existing file is returned as it is, without being
        // truncated.
        File file = new File(fullPath);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }

        return file;
    }

    /**
     * Reads the whole stream into memory through copy and returns the bytes. Any Throwable,
     * including an OutOfMemoryError on a very large stream, is logged and yields null. Only the
     * internal output buffer is closed here, so the input stream stays open for the caller.
     */
    public static byte[] streamToByte(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream output = null;
        byte[] result = null;
        try {
            output = new ByteArrayOutputStream();
            FileUtil.copy(inputStream, output);
            result = output.toByteArray();
        } catch (Throwable e) {
            Log.e(TAG, "streamToByte error", e);
        } finally {
            FileUtil.close(output);
        }
        return result;
    }


    /**
     * Decodes with the platform default charset and then closes the stream, so the caller must not
     * use it afterwards.
     */
    public static String getText(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        byte[] buffer = streamToByte(inputStream);
        String result = new String(buffer);
        FileUtil.close(inputStream);

        return result;
    }

    /**
     * Same as the overload above, but with a named charset. An unknown name throws
     * UnsupportedEncodingException out of the String constructor.
     */
    public static String getText(InputStream inputStream, String charsetName) throws UnsupportedEncodingException {
        if (inputStream == null) {
            return null;
        }

        byte[] buffer = streamToByte(inputStream);
        String result = new String(buffer, charsetName);
        FileUtil.close(inputStream);

        return result;
    }

    /**
     * Passes the default charset's name to the two-argument overload and turns its checked
     * encoding exception into a logged null result.
     */
    public static String getText(String filePath) {
        String result = null;
        try {
            result = getText(filePath, Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        return result;
    }

    public static String getText(String filePath, String charsetName) throws UnsupportedEncodingException {
        // A missing or empty path returns null before any stream is opened. If opening still
        // fails, the stream stays null and the stream overload returns null as well. A stream that
        // does open is closed by that overload.
        if (!FileUtil.exists(filePath)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filePath));
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return getText(inputStream, charsetName);
    }

    /**
     * 把文件转换为byte[]
     */
    public static byte[] fileToByte(final File file) {
        // Opens the file, reads it fully through streamToByte and closes the stream here, because
        // streamToByte leaves its input open. A null or missing file, or any read error, gives
        // null.
        if (file == null || !file.exists()) {
            return null;
        }

        FileInputStream in = null;
        byte[] out = null;
        try {
            in = new FileInputStream(file);
            out = streamToByte(in);

        } catch (Throwable e) {
            Log.e(FileUtil.TAG, "FileInputStream error", e);
        } finally {
            FileUtil.close(in);
        }
        return out;
    }

    public static boolean byteToFile(final byte[] data, final File file) {
        if (data == null || file == null) {
            return false;
        }
        // An existing file is deleted before writing, so the result fully replaces any old
        // content. The method returns true only after both write and flush succeed.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        boolean result = false;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            result = true;
        } catch (Throwable e) {
            Log.e(FileUtil.TAG, "write file error", e);
            result = false;
        } finally {
            FileUtil.close(out);
        }
        return result;
    }

    /**
     * Unlike byteToFile, this method takes ownership of the input stream. Both the output stream
     * and the given stream are closed in finally, whether or not the copy succeeded. The result is
     * whatever copy reports, and it becomes false on any Throwable.
     */
    public static boolean streamToFile(InputStream stream, final File file) {
        if (stream == null || file == null) {
            return false;
        }
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        boolean result = false;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            result = copy(stream, out);
        } catch (Throwable e) {
            Log.e(FileUtil.TAG, "write file error", e);
            result = false;
        } finally {
            FileUtil.close(out);
            FileUtil.close(stream);
        }
        return result;
    }

    /**
     * Returns true only when a non-null Closeable closes without an exception. A null argument
     * gives false, and exceptions from close are logged rather than thrown.
     */
    public static boolean close(Closeable closeable) {
        boolean result = false;
        try {
            if (closeable != null) {
                closeable.close();
                result = true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return result;
    }

    public static boolean mkdirs(String folderPath) {
        return mkdirs(folderPath, false);
    }

    /**
     * When a regular file sits at the path, overwrite decides the outcome: true deletes the file
     * so a folder can take its place, and false returns false at once. The result is whether the
     * path exists afterwards, so a folder that already exists also yields true.
     */
    public static boolean mkdirs(String folderPath, boolean overwrite) {
        File file = new File(folderPath);
        if (FileUtil.exists(folderPath) && !FileUtil.isFolder(folderPath)) {
            if (overwrite) {
                FileUtil.delete(file);
            } else {
                return false;
            }
        }
        try {
            file.mkdirs();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return file.exists();
    }

    public static boolean move(String oldPath, String newPath) {
        return move(oldPath, newPath, false);
    }

    /**
     * Moves by File.renameTo, which is not guaranteed to work across file systems. With overwrite
     * set, an existing target is deleted first; without it, an existing target makes the move
     * return false. Empty paths or a missing source also return false.
     */
    public static boolean move(String oldPath, String newPath, boolean overwrite) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        if (!FileUtil.exists(oldPath)) {
            return false;
        }
        if (FileUtil.exists(newPath)) {
            if (overwrite) {
                FileUtil.delete(newPath);
            } else {
                return false;
            }
        }
        boolean result = false;
        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            result = oldFile.renameTo(newFile);
        } catch (Exception e) {
            Log.w("StackTrace", e);
            result = false;
        }
        return result;
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * A null or already missing file counts as deleted and returns true. Folders are emptied
     * recursively with children first, because File.delete removes only empty directories.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }

        boolean result = true;
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            result |= delete(files[i]);
        }
        result |= file.delete();
        return result;
    }

    /**
     * Empty or null paths count as not existing, and many helpers here rely on this as their only
     * guard against null.
     */
    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * The path is canonicalised first so that "." and ".." segments do not change the answer, e.g.
     * /a/b/../c gives /a.
     */
    public static final String getParent(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = cleanPath(path);
        File file = new File(path);
        return file.getParent();
    }

    public static boolean childOf(String path, String parentPath) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(parentPath)) {
            // Appending the separator to the parent prevents false prefix matches on siblings:
            // /a/bc is not a child of /a/b, while /a/b/c is. A path is never its own child.
            return cleanPath(path).startsWith(cleanPath(parentPath) + File.separator);
        }
        return false;
    }

    /**
     * Counts direct entries only. Missing paths, regular files (for which listFiles returns null)
     * and empty folders all give 0.
     */
    public static int childCount(String path) {
        if (!FileUtil.exists(path)) {
            return 0;
        }
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
        return files.length;
    }

    /**
     * Resolves the canonical form, which is absolute with "." and ".." removed and symbolic links
     * followed. If resolution throws, the input is returned unchanged; null or empty input is
     * returned as it is.
     */
    public static String cleanPath(String pathname) {
        if (TextUtils.isEmpty(pathname)) {
            return pathname;
        }
        try {
            File file = new File(pathname);
            pathname = file.getCanonicalPath();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return pathname;
    }


    /**
     * 返回大小，单位：byte
     */
    public static long size(String directoryName) {
        if (directoryName == null) {
            return 0;
        }
        return size(new File(directoryName));
    }

    /**
     * Sums file lengths in bytes, recursing into folders. Folder entries themselves add nothing,
     * and a folder whose listing is null or empty counts as 0.
     */
    public static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }

        File[] children = file.listFiles();
        if (children == null || children.length == 0) {
            return 0;
        }

        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }


    /**
     * 不要忘记在方法外关闭流。
     */
    public static boolean copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks while read returns a positive count, then flushes. Neither stream
        // is closed here. I/O errors propagate as IOException, and a null stream gives false
        // without copying.
        if (in == null || out == null) {
            return false;
        }
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
        return true;
    }

    /**
     * 复制文件/文件夹
     * @param oldPath 要复制的文件/文件夹位置
     * @param newPath 复制到的位置
     */
    public static boolean copy(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        // Identical path strings are treated as already copied and return true.
        if (oldPath.equals(newPath)) {
            return true;
        }
        if (!FileUtil.exists(oldPath)) {
            return false;
        }
        boolean result = false;
        try {
            File newFile = new File(newPath);
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) { //文件或者文件夹不存在
                return result;
            }
            // A folder is mirrored by creating the target folder if it is missing, then recursing
            // into each child. mkdir does not create parents, so the target's parent must exist.
            // The loop stops at the first child that fails, and the result carries that failure.
            if (oldFile.isDirectory()) { //文件夹
                boolean success = true;
                if (!newFile.exists()) {
                    success = newFile.mkdir();
                }
                File[] files = oldFile.listFiles();
                // A separator is appended once so that each child path can be built as newPath
                // plus the child's name. A path ending in either slash style counts as already
                // terminated.
                if (!newPath.endsWith("\\") && !newPath.endsWith("/")) {
                    newPath += File.separator;
                }
                for (int i = 0; success && i < files.length; i++) {
                    success = copy(files[i].getAbsolutePath(), newPath + files[i].getName());
                }
                result = success;
            } else { //文件
                // A regular file is copied through the stream copy, and FileOutputStream creates
                // or truncates the target.
                FileInputStream is = new FileInputStream(oldFile);
                FileOutputStream out = new FileOutputStream(newFile);
                FileUtil.copy(is, out);
                FileUtil.close(is);
                FileUtil.close(out);
                result = true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return result;
    }

    /**
     * 获取当前路径Path对应的文件名
     * @param fullName 文件路径
     * @return 文件名
     */
    public static String fileName(String fullName) {
        // The path is canonicalised before the last segment is taken, so a trailing ".." resolves
        // to a real name, e.g. /a/b/.. gives a.
        if (TextUtils.isEmpty(fullName)) {
            return null;
        }
        fullName = cleanPath(fullName);
        File file = new File(fullName);
        return file.getName();
    }

    /**
     * 获取文件的扩展名，不带点。
     * @return 扩展名
     */
    public static String getExtension(File file) {
        if (file == null) {
            return null;
        }
        return getExtension(file.getName());
    }

    /**
     * 获取文件的扩展名，不带点。
     * @param fullName 文件名
     * @return 扩展名
     */
    public static String getExtension(String fullName) {
        if (TextUtils.isEmpty(fullName)) {
            return "";
        }
        // Takes the text after the last dot, and a dot in final position means no extension. For
        // example, "a.tar.gz" gives "gz", "name." gives none, and ".bashrc" gives "bashrc" because
        // a leading dot still counts.
        int idx = fullName.lastIndexOf('.');
        if (idx >= 0 && idx < fullName.length() - 1) {
            return fullName.substring(idx + 1);
        } else {
            return "";
        }
    }

    /**
     * 从文件的扩展名，猜测文件的mime/type。
     * @param file 文件
     * @return 文件的mime/type。
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return "*/*";
        }
        return getMimeType(file.getName());
    }

    /**
     * 从文件的扩展名，猜测文件的mime/type。
     * @param fullName 文件名
     * @return 文件的mime/type。
     */
    public static String getMimeType(String fullName) {
        if (TextUtils.isEmpty(fullName)) {
            return "*/*";
        }
        String extension = getExtension(fullName);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            return "*/*";
        }
        return type;
    }

    public static final boolean isFile(String filePath) {
        if (!FileUtil.exists(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile();
    }

    public static final boolean isFolder(String filePath) {
        if (!FileUtil.exists(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isDirectory();
    }

    /**
     * Splits on "/" only, and a slash at index 0 or at the end is not used as a split point. So
     * "/a" and "a/b/" are returned whole, while "x/y.txt" gives "y.txt".
     */
    public static final String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        int idx = filePath.lastIndexOf("/");
        if (idx > 0 && idx < filePath.length() - 1) {
            return filePath.substring(idx + 1, filePath.length());
        }
        return filePath;
    }

    /**
     * 返回文件名去掉后缀的部分
     * @param filePath abc.cde
     * @return return abc
     */
    public static final String getFileStem(String filePath) {
        // Cuts at the last dot anywhere in the string, e.g. "dir/abc.cde" gives "dir/abc". With no
        // dot, or with the only dot at index 0, the result is empty rather than the input.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        int pos = filePath.lastIndexOf(".");
        if (pos > 0) {
            return filePath.substring(0, pos);
        }
        return "";
    }

    /**
     * Streams the file through a SHA-1 digest in 16 KB blocks, so the file is never held in memory
     * whole. The 20-byte digest is then hex-encoded by StringUtils.byteToHexString. Missing paths,
     * folders, files that fail to open and digest errors all give null.
     */
    public static String getFileSHA1(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        FileInputStream in = null;
        String result = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
        }
        if (in == null) {
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            byte[] bytes = new byte[16384];
            int byteNumber;
            while ((byteNumber = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteNumber);
            }
            // The stream is closed here on success and again in the catch branch on failure, so it
            // is released on both paths once it has been opened.
            FileUtil.close(in);
            bytes = digester.digest();
            result = StringUtils.byteToHexString(bytes);
        } catch (Exception e) {
            Log.w("StackTrace", e);
            FileUtil.close(in);
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    /**
     * Follows the same steps as getFileSHA1, but with an MD5 digest, which is 16 bytes before hex
     * encoding.
     */
    public static String getFileMD5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        FileInputStream in = null;
        String result = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
        }
        if (in == null) {
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[16384];
            int byteNumber;
            while ((byteNumber = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteNumber);
            }
            FileUtil.close(in);
            bytes = digester.digest();
            result = StringUtils.byteToHexString(bytes);
        } catch (Exception e) {
            Log.w("StackTrace", e);
            FileUtil.close(in);
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    /**
     * 向指定文件追加一行数据
     * @param path     文件夹路径
     * @param fileName 要追加写入的文件名
     * @param log      要写入的数据
     */
    public void saveLine2sdcard(String path, String fileName, String log) throws Exception {
        // The lock on this instance serialises calls made through the same FileUtil object.
        synchronized (this) {
            File file = new File(path, fileName);
            //文件已有50行及以上时丢弃第一行，其余行保留后再追加新行
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String temp;
                StringBuffer sb = new StringBuffer(4 << 10);
                int lineNo = 0;
                StringBuffer firstLine = new StringBuffer(1 << 10);
                // Every line is rewritten with a CRLF ending, whatever its original terminator,
                // because readLine strips terminators.
                while ((temp = reader.readLine()) != null) {
                    ++lineNo;
                    if (1 == lineNo) {
                        firstLine.append(temp);
                        firstLine.append("\r\n");
                    } else {
                        sb.append(temp);
                        sb.append("\r\n");
                    }
                }
                reader.close();
                // The file is reopened in truncate mode, so all retained content is rewritten on
                // every call.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
                // lineNo counts the lines before the new one is appended. With exactly 50 existing
                // lines, the first is dropped and the file stays at 50; 49 lines become 50. Only
                // one line is dropped per call, so a file already holding 60 lines stays at 60.
                if (lineNo < 50) {
                    writer.write(firstLine.toString());
                    writer.write(sb.toString());
                } else {
                    writer.write(sb.toString());
                }
                writer.write(log);
                writer.write("\r\n");
                writer.close();
            } else {
                File filePath = new File(path);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // For a new file, its folder is created first, and the line is written only if
                // createNewFile actually created the file.
                if (file.createNewFile()) {
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                    writer.write(log);
                    writer.write("\r\n");
                    writer.close();
                }
            }
        }
    }

    /**
     * 返回文件的内容
     */
    public static String fileToStr(String path) throws Exception {
        // Reads the whole file as characters with FileReader's default charset and then closes the
        // reader. Any exception propagates to the caller.
        FileReader fileReader = new FileReader(path);
        String ret = readerToStr(fileReader);
        fileReader.close();
        return ret;
    }

    /**
     * Appends 4096-character chunks until read returns -1. The reader is not closed here.
     */
    public static String readerToStr(Reader reader) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        char[] cbuf = new char[1024 << 2];
        int len = reader.read(cbuf);
        while (len >= 0) {
            stringBuilder.append(cbuf, 0, len);
            len = reader.read(cbuf);
        }
        return stringBuilder.toString();
    }
}
