/*
 * Loads native .so libraries in three ways: by absolute file path through System.load, by bare
 * name through System.loadLibrary, or by first putting a directory at the front of the app class
 * loader's native search path through reflection and then loading by name. The path injection
 * picks one of three reflection routines by SDK level and falls back from newer to older ones when
 * one throws. A static field records the last injected directory, and the next injection consults
 * it. Path and name loads report success or failure alarms with a numeric code, and two helpers
 * report whether the runtime or the CPU is 64-bit.
 */
package com.zenvelix.android.so.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.android.so.ZenvelixSoContext;
import com.taobao.trip.common.util.TLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoUtils {
    private static final String TAG = "ZenvelixSo-SoUtils";
    /**
     * Folder from the most recent installNativeLibraryPath call that got past its argument check;
     * null until then. The V25 and V23 routines compare the new folder with it when pruning the
     * directory list, and both are only reached from the synchronized installer.
     */
    private static File lastSoDir = null;

    // 绝对路径加载so
    public static boolean loadSoByAbsPath(File target) {

        boolean loaded = false;
        // Only an existing file whose name ends in ".so" is attempted; null, missing or other
        // files return false without any report.
        if (target != null && target.exists() && target.getName().endsWith(".so")) {
            try {
                System.load(target.getAbsolutePath());
                loaded = true;
                AppMonitor.Alarm.commitSuccess("ZenvelixSo", "install", target.getAbsolutePath());
            } catch (Throwable e) {
                // Throwable is caught so that UnsatisfiedLinkError, which is an Error, is logged
                // and reported with code -1001 instead of propagating; the method then returns
                // false.
                String msg = e.getLocalizedMessage();
                TLog.w(TAG, msg);

                AppMonitor.Alarm.commitFail("ZenvelixSo", "install",
                        target.getAbsolutePath(), "-1001", msg);
            }
        }
        return loaded;
    }

    /**
     * Injects libPath into the app class loader's native search path, then loads libName by bare
     * name, so libName must lack the lib prefix and .so suffix. If the directory does not exist
     * the installer returns false and the load is still tried against the unchanged path. Any
     * failure is only logged, with no alarm and no result.
     */
    public static void loadSoByLibPath(String libPath, String libName) {
        try {
            Context context = ZenvelixSoContext.getContext();
            ClassLoader classLoader = context.getClassLoader();
            installNativeLibraryPath(classLoader, libPath);
            System.loadLibrary(libName);
        } catch (Throwable throwable) {
            String msg = throwable.getLocalizedMessage();
            TLog.w(TAG, msg);
        }
    }

    /**
     * Strips a file name such as "libfoo.so" to "foo" and loads it from the current native search
     * path. A name lacking either marker gives an empty string, so nothing is loaded and false is
     * returned with no report. A load failure reports code -1002 together with the original
     * libName.
     */
    public static boolean loadSoFromNativePath(String libName) {
        boolean loaded = false;
        String name = null;
        try {
            name = getMiddleName(libName);
            if (!TextUtils.isEmpty(name)) {
                System.loadLibrary(name);
                loaded = true;
                AppMonitor.Alarm.commitSuccess("ZenvelixSo", "install", name);
            }
        } catch (Throwable throwable) {
            String msg = throwable.getLocalizedMessage();
            TLog.w(TAG, msg);
            AppMonitor.Alarm.commitFail("ZenvelixSo", "install", libName, "-1002", msg);
        }
        return loaded;
    }

    /**
     * Returns the text between the first "lib" and the first ".so". For "libfoo.so", begin is 0
     * and becomes 3 and end is 6, giving "foo"; if either marker is missing the result is "". A
     * null soName, or ".so" appearing before "lib", throws, and loadSoFromNativePath catches that
     * and reports it as -1002.
     */
    public static String getMiddleName(String soName) {
        int begin = soName.indexOf("lib");
        int end = soName.indexOf(".so");
        if (begin >= 0 && end >= 0) {
            begin += 3;
            return soName.substring(begin, end);
        } else return "";
    }


    /**
     * Injection that rebuilds the native path elements with a one-argument makePathElements(List).
     * It is chosen for SDK levels above 25, or level 25 with a nonzero preview level.
     */
    private static final class V25 {
        @SuppressWarnings("unchecked")
        private static void install(ClassLoader loader, File folder) throws Throwable {
            // Reads the loader's private pathList field and its nativeLibraryDirectories list, and
            // edits that list object in place. A null list is replaced by a local list that is
            // never stored back.
            Object dexPathList = ReflectUtil.findField(loader, "pathList").get(loader);
            List<File> nativeLibraryDirectories = (List<File>) ReflectUtil.findField(dexPathList, "nativeLibraryDirectories").get(dexPathList);

            if (nativeLibraryDirectories == null) {
                nativeLibraryDirectories = new ArrayList<File>(2);
            }

            // Removes at most one entry and then stops. It removes the first entry equal to
            // folder, or the very first entry whatever it is when folder equals lastSoDir, before
            // folder is inserted at index 0.
            for (Iterator<File> libDirIt = nativeLibraryDirectories.iterator(); libDirIt.hasNext();) {
                File libDir = libDirIt.next();
                if (folder.equals(libDir) || folder.equals(lastSoDir)) {
                    libDirIt.remove();
                    TLog.d(TAG, "libDirIt.remove()" + folder.getAbsolutePath());
                    break;
                }
            }
            nativeLibraryDirectories.add(0, folder);
            List<File> systemNativeLibraryDirectories =
                    (List<File>) ReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories").get(dexPathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<File>(2);
            }
            TLog.d(TAG, "systemLibDirs,size=" + systemNativeLibraryDirectories.size());
            // If no makePathElements(List) exists this throws, and installNativeLibraryPath then
            // falls back to V23.
            Method makePathElements = ReflectUtil.findMethod(dexPathList, "makePathElements", List.class);
            // System directories are appended to the same list read from pathList. The combined
            // list is turned into elements that replace nativeLibraryPathElements.
            nativeLibraryDirectories.addAll(systemNativeLibraryDirectories);
            Object[] elements =(Object[]) makePathElements.invoke(dexPathList, nativeLibraryDirectories);
            Field f = ReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            f.setAccessible(true);
            f.set(dexPathList, elements);
        }
    }



    /**
     * Same pruning and reordering as V25. It differs only in calling the three-argument
     * makePathElements(List, File, List) with null for the File and a fresh list for suppressed
     * IOExceptions, which is not read afterwards.
     */
    private static final class V23 {
        @SuppressWarnings("unchecked")
        private static void install(ClassLoader loader, File folder) throws Throwable {
            Object dexPathList = ReflectUtil.findField(loader, "pathList").get(loader);
            List<File> nativeLibraryDirectories = (List<File>) ReflectUtil.findField(dexPathList, "nativeLibraryDirectories").get(dexPathList);

            if (nativeLibraryDirectories == null) {
                nativeLibraryDirectories = new ArrayList<File>(2);
            }

            for (Iterator<File> libDirIt = nativeLibraryDirectories.iterator(); libDirIt.hasNext();) {
                File libDir = libDirIt.next();
                if (folder.equals(libDir) || folder.equals(lastSoDir)) {
                    libDirIt.remove();
                    TLog.d(TAG, "libDirIt.remove() " + folder.getAbsolutePath());
                    break;
                }
            }
            nativeLibraryDirectories.add(0, folder);
            List<File> systemNativeLibraryDirectories =
                    (List<File>) ReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories").get(dexPathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<File>(2);
            }
            TLog.d(TAG, "systemLibDirs,size=" + systemNativeLibraryDirectories.size());
            Method makePathElements = ReflectUtil.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            nativeLibraryDirectories.addAll(systemNativeLibraryDirectories);
            Object[] elements =(Object[]) makePathElements.invoke(dexPathList, nativeLibraryDirectories, null, suppressedExceptions);
            Field f = ReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            f.setAccessible(true);
            f.set(dexPathList, elements);
        }
    }

    /**
     * Oldest variant: it expands the nativeLibraryDirectories field with a one-element array
     * holding folder, and does no pruning and no lastSoDir check.
     */
    private static final class V14 {
        private static void install(ClassLoader loader, File folder) throws Throwable {
            Object dexPathList = ReflectUtil.findField(loader, "pathList").get(loader);
            ReflectUtil.expandFieldArray(dexPathList, "nativeLibraryDirectories", new File[] {folder});
        }
    }
    
    /**
     * Returns Build.VERSION.PREVIEW_SDK_INT, or 1 if reading the field throws. An unreadable value
     * therefore counts as nonzero and leads to V25 on level 25.
     */
    private static int getPreviousSdkInt() {
        try {
            return Build.VERSION.PREVIEW_SDK_INT;
        }catch (Throwable e) {
            return 1;
        }
    }
    
    /**
     * Synchronized on the class like the File overload, so injections and lastSoDir updates run
     * one at a time.
     */
    public static synchronized boolean installNativeLibraryPath(ClassLoader loader, String targetPath) throws Throwable {
        return installNativeLibraryPath(loader, new File(targetPath));
    }
    
    private static synchronized boolean installNativeLibraryPath(ClassLoader loader, File folder) throws Throwable {
        // Rejects a null loader or folder and a folder that does not exist, returning false and
        // leaving lastSoDir unchanged.
        if (loader == null || folder == null || !folder.exists()) {
            TLog.e(TAG,  "classLoader or folder is illegal " + folder);
            return false;
        }

        // Example: SDK_INT 25 with preview level 0 gives false here and goes to the V23 branch.
        // Level 25 with a nonzero or unreadable preview level, or any level above 25, uses V25.
        boolean useV25 = (Build.VERSION.SDK_INT == 25 && getPreviousSdkInt() != 0) || Build.VERSION.SDK_INT > 25;
        

        // Each branch tries the newest matching variant and falls back to the next older one on
        // any Throwable. An exception from the last V14 attempt propagates to the caller.
        if (useV25) {
            try {
                V25.install(loader, folder);
            } catch (Throwable e) {
                try {
                    V23.install(loader, folder);
                } catch (Throwable e2) {
                    V14.install(loader, folder);
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                V23.install(loader, folder);
            } catch (Throwable e) {
                V14.install(loader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= 14) {
            V14.install(loader, folder);
        }

        // Reached after any branch that did not throw, including levels below 14 where nothing was
        // installed. True therefore only means no exception escaped.
        lastSoDir = folder;
        return true;
    }

    /**
     * 是否为 64 位系统
     * @param context   Context
     */
    public static boolean isART64( Context context ){
        // Below SDK 23 this invokes the protected ClassLoader.findLibrary on the app loader for
        // "art" and treats a path containing "lib64" as 64-bit, while a null result gives false.
        // From 23 on, Process.is64Bit answers directly. Any Exception, including a failed cast or
        // a missing method, falls back to is64bitCPU.
        try{
            if( Build.VERSION.SDK_INT < 23 ) {
                ClassLoader cl = context.getClassLoader();

                Method findLibrary = ClassLoader.class
                        .getDeclaredMethod("findLibrary", String.class);
                findLibrary.setAccessible(true);
                Object libPath = findLibrary.invoke(cl, "art");
                if (libPath != null) {
                    TLog.d(TAG, "art version: " + JSON.toJSONString(libPath));
                    return ((String) libPath).contains("lib64");
                }
                return false;
            }
            else
                return android.os.Process.is64Bit();
        }
        catch(Exception e){
            return is64bitCPU();
        }
    }

    /**
     * 是否为 64 位 CPU
     * @return    boolean
     */
    public static boolean is64bitCPU() {
        // Uses the first entry of SUPPORTED_ABIS on level 21 and later and CPU_ABI before that.
        // Only an ABI string containing "arm64" counts, so an "x86_64" value gives false.
        String abi = null;
        if(Build.VERSION.SDK_INT >= 21) {
            if (Build.SUPPORTED_ABIS.length > 0) {
                abi = Build.SUPPORTED_ABIS[0];
            }
        } else {
            abi = Build.CPU_ABI;
        }

        return abi != null && abi.contains("arm64");
    }
}
