/*
 * Helpers for fetching and loading native libraries and cached files. They decide whether a
 * library is already present in the app's class loader or on disk, pick the SoItem that matches
 * the device ABI, load a .so by path, and supply MD5, ZIP and stream utilities. Download checks
 * compare a file's MD5, computed by getFileMD5 and bytesToHexString, with the expected hashes from
 * SoObject or RemoteObject. The 64-bit answer from isART64 is cached in a static field after the
 * first call, so later calls, including those from matchSoWithCpu, reuse it. Most errors are
 * logged and turned into false or null rather than thrown.
 */
package com.zenvelix.android.so.fremoter;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.so.util.CpuType;
import com.zenvelix.android.so.util.SoUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FRemoterUtils {

    private static final String TAG = "DownloadSoTask";
    /**
     * Null until isART64 first runs; after that it holds the cached bitness answer for the
     * process.
     */
    private static AtomicBoolean isArt64 = null;

    /**
     * Four-byte signatures that isArchiveFile compares with a file's first bytes.
     */
    private static byte[] ZIP_HEADER_1 = new byte[] { 0x50, 0x4b, 0x03, 0x04 };

    private static byte[] ZIP_HEADER_2 = new byte[] { 0x50, 0x4b, 0x05, 0x06 };

    public static boolean soPathAlreadyInApp(String soDownLoadUrl) {
        if(TextUtils.isEmpty(soDownLoadUrl)){
            return false;
        }
        BaseDexClassLoader classLoader = (BaseDexClassLoader) FRemoter.class.getClassLoader();

        if (classLoader == null) {
            return false;
        }

        String fileName = getMiddleName(soDownLoadUrl);

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        boolean exist = false;
        try {
            // BaseDexClassLoader.findLibrary yields a full path when the library is found in the
            // loader's native directories, and null otherwise.
            String path = classLoader.findLibrary(fileName);
            if (path != null) {
                exist = true;
            }
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
            exist = false;
        }

        return exist;
    }

    /**
     * Takes the text between "lib" and ".so" in the last path segment. For "a/b/libfoo.so",
     * fileStart is 4, indexStart is 4 and indexEnd is 10, so substring(7, 10) gives "foo". If
     * either marker is missing it returns an empty string, and a null url throws.
     */
    public static String getMiddleName(String url){
        String libName = "";
        int fileStart = url.lastIndexOf('/') + 1;
        int indexStart = url.indexOf("lib", fileStart);
        int indexEnd = url.indexOf(".so", indexStart);
        if (indexStart >= 0 && indexEnd >= 0) {
            libName = url.substring(indexStart + 3, indexEnd);
        }
        return libName;
    }

    /**
     * True when the file named soObject.name exists in the so libs directory and its MD5 equals
     * the md5 of any item in soObject.so. A missing file, no match or any exception gives false.
     */
    static boolean soAlreadyDownload(SoObject soObject) {
        boolean result = false;
        String fileName = soObject.name;
        try {
            File soFile = new File(FRemoter.getInstance().getSoLibsDir(), fileName);
            if (soFile.exists()) {
                String md5 = getFileMD5(soFile.getAbsolutePath());
                for (SoObject.SoItem soItem : soObject.so) {
                    if (TextUtils.equals(soItem.md5, md5)) {
                        result = true;
                        break;
                    }
                }
            } else {
                Log.d(TAG, "SoAlreadyDownload()>" + fileName +" not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs the same check for a non-library file in the file cache directory, against the single
     * md5 of remoteObject. Unlike soAlreadyDownload, it does not catch exceptions.
     */
    static boolean fileAlreadyDownload(RemoteObject remoteObject) {
        boolean result = false;
        String fileName = remoteObject.name;
        File soFile = new File(FRemoter.getInstance().getFileCachePath(), fileName);
        if (soFile.exists()) {
            String md5 = getFileMD5(soFile.getAbsolutePath());
            if (TextUtils.equals(remoteObject.md5, md5)) {
                result = true;
            }
        } else {
            Log.d(TAG, "FileAlreadyDownload()>" + fileName +" not exist");
        }
        return result;
    }

    /**
     * Picks an item in three passes, and each pass returns the first item whose cpu contains the
     * wanted ABI. The first pass wants armeabi-v7a when the process is not 64-bit, the second
     * wants the ABI from CpuType.cpuType(), and the third wants arm64-v8a or armeabi-v7a depending
     * on CpuType.isCPUInfo64(). If no pass matches, it returns the first item.
     */
    public static SoObject.SoItem matchSoWithCpu(SoObject soObject) {
        boolean is64bit = isART64(FRemoter.getInstance().getContext());
        String cpu = "armeabi-v7a";
        // A 32-bit process cannot load 64-bit libraries, so a 32-bit build is preferred here
        // whatever the CPU.
        if (!is64bit) {
            for (SoObject.SoItem soItem : soObject.so) {
                if (soItem.cpu.contains(cpu)) {
                    return soItem;
                }
            }
        }

        cpu = CpuType.cpuType();
        for (SoObject.SoItem soItem : soObject.so) {
            if (soItem.cpu.contains(cpu)) {
                return soItem;
            }
        }

        if (CpuType.isCPUInfo64()) {
            cpu = "arm64-v8a";
        } else {
            cpu = "armeabi-v7a";
        }
        for (SoObject.SoItem soItem : soObject.so) {
            if (soItem.cpu.contains(cpu)) {
                return soItem;
            }
        }
        return soObject.so.get(0);
    }

    /**
     * 判断系统是否为64位
     *
     * @param ctx
     *            可以为Activity或Service
     * @return true 64位系统 false 32位系统
     */
    public static boolean isART64(Context ctx) {
        // Only the first call computes the answer and uses ctx; later calls return the cached
        // value.
        if (isArt64 == null) {
            isArt64 = new AtomicBoolean();
            try {
                // Before API 23 there is no Process.is64Bit, so the path of the "art" library is
                // found through ClassLoader.findLibrary by reflection and counts as 64-bit when it
                // contains "lib64". A null path leaves the value false.
                if (Build.VERSION.SDK_INT < 23) {
                    ClassLoader cl = ctx.getClassLoader();
                    Method method = ClassLoader.class.getDeclaredMethod("findLibrary",
                            String.class);
                    method.setAccessible(true);
                    Object result = method.invoke(cl, "art");
                    if (result != null) {
                        Log.d("FRemoterUtils", "art version: "+JSON.toJSONString(result));
                        isArt64 = new AtomicBoolean(((String) result).contains("lib64"));
                    }
                } else {
                    isArt64 = new AtomicBoolean(Process.is64Bit());
                }
            } catch (Exception e) {
                // Any reflection or cast failure falls back to the device's primary ABI.
                isArt64 = new AtomicBoolean(is64bitCPU());
            }
        }

        return isArt64.get();
    }

    /**
     * True when the primary ABI contains "arm64". The ABI comes from SUPPORTED_ABIS[0] on API 21
     * and later and from Build.CPU_ABI before that; an empty ABI list gives false.
     */
    public static boolean is64bitCPU() {
        String abi = null;
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.SUPPORTED_ABIS.length > 0) {
                abi = Build.SUPPORTED_ABIS[0];
            }
        } else {
            abi = Build.CPU_ABI;
        }
        return abi != null && abi.contains("arm64");
    }

    private static File lastSoDir;

    /**
     * Loads a library file in two attempts. First it adds the parent directory to the app class
     * loader's native search path and calls System.loadLibrary; if that throws, it calls
     * System.load on the absolute path. Returns false for a null, missing or non-.so file, or when
     * both attempts fail.
     */
    public static boolean loadSoByAbsPath(File soFile) {
        if (soFile == null) {
            return false;
        }
        if (!soFile.exists()) {
            return false;
        }

        String name = soFile.getName();
        // 检测名称 ,能动态映射的 so，必须 libxxxx. so
        if (!name.endsWith(".so")) {
            return false;
        }

        File parentFile = soFile.getParentFile();
        if (parentFile == null) {
            return false;
        }

        try {
            String dir = parentFile.getAbsolutePath();
            SoUtils.installNativeLibraryPath(FRemoter.getInstance().getContext().getClassLoader(), dir);

            if (!TextUtils.isEmpty(name)) {
                // The short name drops "lib" and ".so", so "libfoo.so" becomes "foo", which is the
                // form System.loadLibrary expects.
                System.loadLibrary(name.replace("lib", "").replace(".so", ""));
            }
            Log.d("FRemoter", "LoadSoByAddPath-Success-path=" + soFile.getAbsolutePath());
            return true;
        } catch (Throwable e) {

            String message = e.getMessage();
            // A dlopen failure whose message does not name this file points at another library it
            // depends on, so the message gets a prefix noting that the preceding library must be
            // loaded first.
            if (!TextUtils.isEmpty(message) && message.contains("dlopen failed") && !message.contains(soFile.getName())) {
                message = "[必须先加载前序 So！]" + message;
            }
            Log.e("FRemoter", "LoadSoByAddPath-Error(" + soFile.getName() + ")-" + message);
            try {
                // Loading by absolute path does not depend on the search path installed above.
                System.load(soFile.getAbsolutePath());
                Log.d("FRemoter", "LoadSoByAbsPath-Success-path=" + soFile.getAbsolutePath());
                return true;
            } catch (Throwable tr2) {
                String message2 = tr2.getMessage();
                if (!TextUtils.isEmpty(message2) && message2.contains("dlopen failed") && !message2.contains(soFile.getName())) {
                    message2 = "[必须先加载前序 So！]" + message2;
                }
                Log.e("FRemoter", "LoadSoByAbsPath-Error(" + soFile.getName() + ")-" + message2);
                return false;
            }
        }
    }

    /**
     * An empty path gives an empty string, while a missing file or a read error gives null through
     * getFileMD5(File).
     */
    public static String getFileMD5(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        return getFileMD5(file);
    }

    /**
     * 获取文件的 MD5
     */
    public static String getFileMD5(File file) {
        // Returns the lowercase hex MD5 of the whole file, or null when the file is absent, is a
        // directory, cannot be opened or fails while being read.
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String value;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.w("getFileMD5", e);
        }
        if (null == in) {
            return null;
        }

        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[16 * 1024];
            int byteCount;
            // Reads in 16 KB blocks until read returns -1. The stream is closed on both the
            // success path and the failure path.
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }

            close(in);

            value = bytesToHexString(digester.digest());
        } catch (Exception e) {
            Log.w("getFileMD5", e);
            close(in);
            value = null;
        }

        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
        }
        return value;
    }

    /**
     * Turns each byte into two hex digits, padding a single digit with a zero: 0x0a gives "a" and
     * then "0a", so a 16-byte MD5 yields 32 characters. Null or empty input gives null.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(128);
        if (null == bytes || bytes.length <= 0) {
            return null;
        }

        for (int aByte : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" instead of a sign-extended "ffffffff".
            int value = aByte & 0xFF;
            String hexString = Integer.toHexString(value);
            if (hexString.length() < 2) {
                sb.append(0);
            }
            sb.append(hexString);
        }

        return sb.toString();
    }


    /**
     * 关闭
     */
    private static boolean close(Closeable closeable) {
        boolean result = false;
        try {
            if (closeable != null) {
                closeable.close();
                result = true;
            }
        } catch (Exception e) {
            Log.w("close",  e);
        }
        return result;
    }

    /**
     * URL-encodes a value as UTF-8. For the keys "url" and "_pre", a value that already starts
     * with an encoded page, http or https scheme is returned as is, so it is not encoded twice. An
     * empty key or value gives an empty string.
     */
    private static String convertToUTF8(String key, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return "";
        }
        String lowerValue = value.toLowerCase();

        // url 和 back url 不需要再编码
        if (("url".equals(key) || "_pre".equals(key))
                && (lowerValue.startsWith("page%3a%2f%2f")
                || lowerValue.startsWith("http%3a%2f%2f")
                || lowerValue.startsWith("https%3a%2f%2f"))) {
            return value;
        }

        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            android.util.Log.w("StackTrace", e);
        }

        return value;
    }


    /**
     * Builds a map from "key=value" strings, splitting at the first '=', so "a=b=c" gives key "a"
     * and value "b=c". Entries that are empty, have no '=' or have an empty key are skipped, and a
     * repeated key keeps its last value. When needUrlDecode is true, each value goes through
     * convertToUTF8; no arguments gives null.
     */
    private static Map<String, String> convertToUrlEncodedMap(
            boolean needUrlDecode, String... paramKVArray) {

        int paramCount = paramKVArray == null ? 0
                : paramKVArray.length;
        if (paramCount == 0) {
            return null;
        }

        int splitIndex;
        Map<String, String> paramMap = new HashMap<String, String>();
        String paramKey = null;
        String paramValue = null;
        for (int i = 0; i < paramCount; i++) {
            paramValue = paramKVArray[i];
            if (TextUtils.isEmpty(paramValue)) {
                continue;
            }

            splitIndex = paramValue.indexOf("=");
            if (splitIndex < 0) {
                continue;
            }

            paramKey = paramValue.substring(0, splitIndex);
            if (TextUtils.isEmpty(paramKey)) {
                continue;
            }

            if (needUrlDecode) {
                paramValue = convertToUTF8(paramKey,
                        paramValue.substring(splitIndex + 1));
            } else {
                paramValue = paramValue.substring(splitIndex + 1);
            }

            if (TextUtils.isEmpty(paramValue)) {
                paramValue = "";
            }
            paramKey = TextUtils.isEmpty(paramKey) ? "" : (paramKey);
            paramMap.put(paramKey, paramValue);
        }

        return paramMap;
    }


    /**
     * Makes sure path is an existing directory and creates any missing parents. It throws
     * IllegalStateException for a null path or an existing non-directory, and IOException when
     * mkdirs fails.
     */
    public static void cnsureDirectory(File path) throws IOException {
        if (null == path) {
            throw new IllegalStateException("Failed to get external storage files directory");
        }

        if (path.exists()) {
            if (!path.isDirectory()) {
                throw new IllegalStateException(
                        path.getAbsolutePath() + " already exists and is not a directory");
            }
        } else {
            if (!path.mkdirs()) {
                throw new IOException("Couldn't create directory " + path.getPath());
            }
        }
    }


    /**
     * True only when the file's first four bytes equal one of the two ZIP_HEADER signatures.
     * Directories, files shorter than four bytes and read errors give false.
     */
    public static boolean isArchiveFile(File dlFile) {
        if (dlFile == null) {
            return false;
        }
        if (dlFile.isDirectory()) {
            return false;
        }
        InputStream in = null;
        boolean isArchiveFile = false;
        try {
            in = new FileInputStream(dlFile);
            byte[] flag = new byte[4];
            int readSize = in.read(flag, 0, 4);
            if (readSize == 4) {
                if (Arrays.equals(ZIP_HEADER_1, flag) || Arrays.equals(ZIP_HEADER_2, flag)) {
                    isArchiveFile = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isArchiveFile;
    }

    /*
     * 解压 , 把解压的文件转化为byte []
     */
    public static byte[] zipFile2Byte(File zip, String classesFileName) {
        if (zip == null || !zip.exists()) {
            return null;
        }
        byte[] zipBytes = null;
        FileInputStream in = null;
        ZipInputStream zin = null;
        ByteArrayOutputStream os = null;
        try {
            in = new FileInputStream(zip);
            zin = new ZipInputStream(in);

            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                final String zipEntryName = ze.getName();
                if (ze.isDirectory()) {

                } else if (TextUtils.equals(zipEntryName, classesFileName)) {

                    os = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int readLen;
                    while ((readLen = zin.read(buffer, 0, buffer.length)) > 0) {
                        os.write(buffer, 0, readLen);
                    }
                    os.close();
                    zipBytes = os.toByteArray();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(os);
            close(zin);
        }
        return zipBytes;
    }

    /**
     * Reads a whole file into memory and closes the stream it opened. Returns null for a missing
     * file or a read error.
     */
    public static byte[] fileToByte(File file) {
        byte[] dexBytes = null;
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            dexBytes = streamToByte(fis);
        } catch (Throwable tr) {
            Log.e(TAG, tr);
        } finally {
            close(fis);
        }

        return dexBytes;
    }

    /**
     * 拷贝流
     */
    public static boolean copy(InputStream in, OutputStream out) throws IOException {
        if (in == null || out == null) {
            return false;
        }

        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        out.flush();
        return true;
    }

    /**
     * inputStream to byte
     */
    public static byte[] streamToByte(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            copy(is, os);

            return os.toByteArray();
        } catch (Throwable tr) {
            Log.e(TAG, tr);
        } finally {
            close(os);
        }

        return null;
    }
}
