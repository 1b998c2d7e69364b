/*
 * Reads a zip archive's trailing comment, extracts archives and reads single entries. getComment
 * scans backwards from the end of the file for the end-of-central-directory record and decodes its
 * comment as UTF-8. getPackageComment applies getComment to the app's installed package file,
 * parses the text as JSON and caches the result per package name. The unzip overloads all funnel
 * into the stream version, and readZipFile buffers one named entry into memory. Each stream these
 * methods receive or open is closed before they return.
 */
package mivevan.android.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * zip 文件帮助类
 */

public class ZipUtils {
    /**
     * Size of an end-of-central-directory record with no comment, so the record starts at most
     * this many bytes before the end of the file.
     */
    private final static int ENDHDR = 22;
    /**
     * Entries are never removed, so each package's comment is parsed at most once per process.
     */
    private final static Map<String, JSONObject> commentsMap = new HashMap<>();

    /**
     * The second lookup inside the lock stops two threads from both parsing the file. A failure or
     * a missing comment caches an empty JSONObject, so the result is never null and a failed read
     * is not retried.
     */
    public final static JSONObject getPackageComment(Context context) {
        String key = context.getPackageName();
        JSONObject comment = commentsMap.get(key);
        if (comment == null) {
            synchronized (commentsMap) {
                comment = commentsMap.get(key);
                if (comment == null) {
                    try {
                        String content = getComment(context.getPackageManager().getPackageInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.sourceDir);
                        if (!TextUtils.isEmpty(content)) {
                            comment = new JSONObject(content);
                        }
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }

                    if (comment == null) {
                        comment = new JSONObject();
                    }
                    commentsMap.put(key, comment);
                }
            }
        }
        return comment;
    }

    public static String getComment(String fileName) {
        String comment = null;
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(fileName, "r");

            // A file shorter than 22 bytes cannot hold the record and is rejected before any seek.
            long byteInd = file.length() - ENDHDR;
            if (byteInd < 0) {
                throw new ZipException("File too short to be a zip file: " + file.length());
            }

            file.seek(byteInd);
            // Zip fields are little-endian but readInt is big-endian, so the bytes are reversed
            // before comparing with the signature.
            int x = Integer.reverseBytes(file.readInt());
            long ofs = byteInd;

            // The comment length is a 16-bit field, so the record cannot sit more than 65536 bytes
            // earlier. The scan stops there instead of reading the whole file.
            long plotEnd = byteInd - 65536;
            if (plotEnd < 0) {
                plotEnd = 0;
            }

            // scan backwards for the end of central directory signature
            while (x != 101010256) {
                ofs--;
                if (ofs < plotEnd) {
                    throw new ZipException("EOCD not found; not a zip file?");
                }

                file.seek(ofs);

                x = Integer.reverseBytes(file.readInt());
            }

            // The 18 bytes after the signature finish the fixed record, and bytes 16 and 17 hold
            // the little-endian comment length. For example, 0x2C then 0x01 gives 300.
            byte tbuffer[] = new byte[18];
            file.readFully(tbuffer);
            int commentLen = (tbuffer[16] & 0xFF | (tbuffer[17] & 0xFF) << 8);
            if (commentLen > 0) {
                byte array_of_byte[] = new byte[commentLen];
                file.readFully(array_of_byte);
                comment = new String(array_of_byte, "UTF-8");
            }
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                }
            }
        }
        // Null when there is no comment or anything fails, since errors are only logged.
        return comment;
    }

    /**
     * 解压缩zip文件
     *
     * @param zipFile zip文件路径
     * @param dest    目标文件夹
     * @return 是否解压成功
     */
    public static boolean unzip(String zipFile, String dest) {
        if (zipFile == null || dest == null) {
            return false;
        }
        try {
            // The FileInputStream opened here is closed by the stream overload, and a missing file
            // returns false.
            return unzip(new FileInputStream(zipFile), dest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 对zip文件解压缩
     *
     * @param data 压缩包的字节码流
     * @param dir  解压到的文件夹
     * @return 是否解压成功
     */

    public static boolean unzip(byte[] data, String dir) {
        return unzip(new ByteArrayInputStream(data), dir);
    }

    /**
     * 解压缩zip到dest目录
     *
     * @param stream    zip文件输入流
     * @param dest      dest目的目录
     * @return 是否解压成功
     */
    public static boolean unzip(InputStream stream, String dest) {
        // Returns false on null input or the first exception. Otherwise it returns true, even when
        // some entries were skipped.
        if (stream == null || dest == null) {
            return false;
        }

        // The trailing slash lets entry names be appended directly to dest.
        if (!dest.endsWith("/")) {
            dest = dest + "/";
        }

        FileOutputStream fos = null;
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(stream);

            String destPath = new File(dest).getCanonicalPath();
            // The separator is needed in the prefix: without it, "/out" would also match a sibling
            // such as "/out2/a".
            String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
            ZipEntry ze = null;
            byte[] buffer = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                // Names containing ".." segments are skipped before resolution. The canonical
                // check below skips anything else that resolves outside dest.
                if (fileName == null || fileName.startsWith("../") || fileName.endsWith("/..") || fileName.contains("/../") ) {
                    continue;
                }
                File newFile = new File(dest + fileName);
                String newPath = newFile.getCanonicalPath();
                if (!newPath.startsWith(destPrefix) && !newPath.equals(destPath)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    // Directory entries are only created, and no data is copied for them.
                    newFile.mkdirs();
                    continue;
                } else {
                    //有可能zipEntry不包含独立的directory信息，创建文件前先创建directory
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                }

                // Existing files are overwritten. Each output stream is closed after its entry is
                // copied, and the finally block closes it if copying throws.
                fos = new FileOutputStream(newFile);

                int len;
                while ((len = zis.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            }
        } catch (Exception e) {
            Log.e("unzip", "unzip: IOException:"+e.getMessage(), e);
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (zis != null) {
                    zis.close();
                }

                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Log.e("unzip", "close Stream Exception:" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * 从压缩包中读数据
     *
     * @param fileName zip文件路径
     * @param itemName 指定条目名
     * @return ZipEntry型InputStream
     */
    public static InputStream readZipFile(String fileName, String itemName) {
        try {
            return readZipFile(new FileInputStream(fileName), itemName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从压缩包中读数据
     *
     * @param stream   zip文件输入流
     * @param itemName 指定条目名
     * @return ZipEntry型InputStream
     */
    public static InputStream readZipFile(InputStream stream, String itemName) {
        // Returns the first non-directory entry whose name exactly equals itemName. The entry is
        // copied fully into memory, so the result stays readable after the zip stream closes.
        // Returns null on null arguments, when nothing matches, or on error.
        if (stream == null || itemName == null) {
            return null;
        }

        ZipInputStream zis = null;
        ByteArrayOutputStream bos = null;
        try {
            zis = new ZipInputStream(stream);

            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                if (!ze.isDirectory()) {
                    String fileName = ze.getName();
                    if (!TextUtils.equals(itemName, fileName)) {
                        continue;
                    }
                    bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    int len;
                    while ((len = zis.read(buffer, 0, buffer.length)) > 0) {
                        bos.write(buffer, 0, len);
                    }
                    bos.close();
                    return new ByteArrayInputStream(bos.toByteArray());
                }
            }
            return null;
        } catch (Exception e) {
            Log.e("unzip", "unzip: IOException:"+e.getMessage(), e);
            return null;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (zis != null) {
                    zis.close();
                }

                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Log.e("unzip", "close Stream Exception:" + e.getMessage());
            }
        }
    }

}
