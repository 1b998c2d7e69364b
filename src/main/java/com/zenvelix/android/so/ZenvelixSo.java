/*
 * Decides, for each native library in the config, whether to load it from the APK's native
 * directory, load a previously downloaded copy, or start a download. Public entry points get
 * config items from SoConfigContainer, skip items whose enable is not "true", and pass the rest to
 * internal. A downloaded file counts only when its MD5 matches one of the item's so entries. Two
 * static collections are shared across calls: soSet prevents loading a library twice, and
 * soDownLoadInApp makes later calls use a verified download instead of the APK copy.
 */
package com.zenvelix.android.so;

import android.text.TextUtils;

import com.zenvelix.android.so.config.SoConfigContainer;
import com.zenvelix.android.so.config.SoConfigItem;
import com.zenvelix.android.so.download.SoDownloader;
import com.zenvelix.android.so.util.FileUtils;
import com.zenvelix.android.so.util.SoUtils;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.trip.common.util.TLog;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZenvelixSo {
    private static final String TAG = "ZenvelixSo";

    /**
     * Names of libraries loaded in this process; installInternal adds a name only after a
     * successful load, so a failed load is tried again on the next call.
     */
    private static Set<String> soSet;
    /**
     * Names whose downloaded file passed the MD5 check; the value is always "true". Once a name is
     * present, internal skips the APK branch for it.
     */
    private static ConcurrentHashMap<String,String> soDownLoadInApp;//remote so download in app launch

    /**
     * Optional callback handed to the foreground download when a non-silent item is handled
     * outside app launch.
     */
    private DownloadUICallback downloadUICallback;

    /**
     * The static collections are created here, when the holder first runs getInstance; internal is
     * reached only through instance methods, so they exist before it uses them.
     */
    private ZenvelixSo(){
        soSet = new HashSet<>(5);
        soDownLoadInApp = new ConcurrentHashMap<>(5);
    }

    private static class ZenvelixSoHolder{
        private static ZenvelixSo so = new ZenvelixSo();
    }

    public static ZenvelixSo getInstance(){
        return ZenvelixSoHolder.so;
    }

    /**
     * With appLaunch true nothing is loaded; internal only reports, defers, or starts downloads.
     */
    public void downloadAndInstall(boolean appLaunch){

        List<SoConfigItem> configItems = SoConfigContainer
                .getInstance().getConfigItems();

        if(configItems == null){
            return;
        }
        for(SoConfigItem item: configItems){
            if(!"true".equalsIgnoreCase(item.enable)) {
                continue;
            }
            internal(item,appLaunch);
        }
    }

    /**
     * Same loop over items parsed from the given JSON, always in launch mode, so libraries are at
     * most checked or downloaded here.
     */
    public void downloadAndInstall(String configJson){
        List<SoConfigItem> configItems = SoConfigContainer
                .getInstance().getConfigItems(configJson);
        if(configItems == null){
            return;
        }
        for(SoConfigItem item: configItems){
            if(!"true".equalsIgnoreCase(item.enable)) {
                continue;
            }
            internal(item,true);
        }
    }

    /**
     * @param appLaunch if app launch
     * @param soNameInternal must full so name, such as: libfliggyso.so
     */
    public boolean downloadAndInstall(boolean appLaunch,String soNameInternal){
        // A name such as "libfoo.so" passes; "foo" fails and returns false without touching the
        // config.
        if(TextUtils.isEmpty(soNameInternal) || !soNameInternal.contains(".so")){
            TLog.w(TAG,"need full lib name");
            return false;
        }

        SoConfigItem item = SoConfigContainer
                .getInstance().getConfigItem(soNameInternal);
        if(item == null){
            return false;
        }
        if(!"true".equalsIgnoreCase(item.enable)) {
            TLog.d(TAG, "item disable");
            return false;
        }

        // True can also mean a download was started or loading was deferred, not only that the
        // library is loaded.
        return internal(item,appLaunch);
    }

    /**
     * @param soName must full so name, such as: libfliggyso.so
     */
    public String getSoPath(String soName){
        // Returns an absolute path or ""; it never loads the library, but for a silent item that
        // is not yet downloaded it starts a background download.
        if(TextUtils.isEmpty(soName) || !soName.contains(".so")){
            TLog.w(TAG,"need full lib name");
            return "";
        }

        SoConfigItem item = SoConfigContainer
                .getInstance().getConfigItem(soName);
        if(item == null){
            return "";
        }
        if(!"true".equalsIgnoreCase(item.enable)) {
            TLog.d(TAG, "item disable");
            return "";
        }

        //判断已经安装
        String path = getInternalPath(item);
        return path;
    }

    /**
     * Follows the same branch choice as internal, but returns a file path instead of loading.
     */
    private String getInternalPath(SoConfigItem item){
        if(!isLibFileName(item.name)){
            TLog.w(TAG,"invalid lib name");
            return "";
        }

        //判断是否是远程加载，这时查找在安装目录下查找外存中的so
        if(alreadyInApp(item.name) && "remote".equalsIgnoreCase(item.load)){
            // For a "remote" item the class loader already finds, the path is taken from the
            // native libs directory given by FileUtils.
            File file = FileUtils.getNativeSoLibsDir(item.name);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        } else {
            if (alreadyDownload(item)) {
                TLog.d(TAG, item.name + " already download");

                File soFile = new File(FileUtils.getSoLibsDir(), item.name);
                if (soFile.exists()) {
                    return soFile.getAbsolutePath();
                }
            } else {
                //silent download or not download
                if ("silent".equalsIgnoreCase(item.mode)) {
                    // The background download is only started here; this call still returns "".
                    downloadBackground(item);
                }
            }
        }

        return "";
    }

    /**
     * Returns true when the library is loaded, loading is deferred at launch, or a download was
     * requested; false when the name is invalid, loading fails, or a verified copy is found during
     * launch.
     */
    private static boolean internal(SoConfigItem item,boolean appLaunch){
        if(!isLibFileName(item.name)){
            TLog.w(TAG,"invalid lib name");
            return false;
        }
        // After a downloaded copy has been verified, the APK branch is skipped for this name, so
        // the downloaded file is used.
        if(!soDownLoadInApp.containsKey(item.name)){
            //have remote and load so want load in app launch
            if(alreadyInApp(item.name) && "remote".equalsIgnoreCase(item.load)){
                if(appLaunch){
                    TLog.d(TAG,item.name + " don't load in app launch");
                    // At launch a library bundled in the APK is reported as handled without
                    // loading it.
                    return true;
                } else {
                    return installInternal(item,true);
                }
            }
        }

        //判断已经安装
        if (alreadyDownload(item)) {
            TLog.d(TAG, item.name + " already download");
            // Recorded before loading, so later calls prefer this verified copy even if this load
            // fails.
            soDownLoadInApp.put(item.name,"true");
            if(!appLaunch) {
                return installInternal(item, false);
            } else {
                // At launch a verified download is left unloaded and false is returned.
                return false;
            }
        }

        //判断是否需要弹窗确认
        boolean showDialog = showDialog(item);
        //弹窗式确认
        if (!showDialog || appLaunch) {
            // At launch even non-silent items download in the background, so no dialog appears
            // during startup; e.g. mode "alert" with appLaunch false takes the UI path below.
            TLog.d(TAG,item.name + " silent download");
            downloadBackground(item);
        } else {
            TLog.d(TAG,item.name + " non-silent download");
            if(ZenvelixSo.getInstance().getDownloadUICallback() != null) {
                downloadWithUI(item,ZenvelixSo.getInstance().getDownloadUICallback());
            } else {
                downloadWithUI(item,null);
            }
        }

        // True here means only that a download was requested.
        return true;
    }

    /**
     * Accepts only a bare file name: "lib/a.so" or "../a.so" fail because getName drops the
     * directory part, and "." and ".." are rejected explicitly.
     */
    private static boolean isLibFileName(String name){
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    /**
     * True when this class's loader can resolve the library from the name given by
     * SoUtils.getMiddleName; any Throwable from findLibrary is logged and treated as not present.
     */
    private static boolean alreadyInApp(String soNameInternal){
        if(TextUtils.isEmpty(soNameInternal)){
            return false;
        }
        BaseDexClassLoader mClassLoader = (BaseDexClassLoader)ZenvelixSo.class.getClassLoader();
        if(mClassLoader == null){
            return false;
        }
        String path = SoUtils.getMiddleName(soNameInternal);
        if(TextUtils.isEmpty(path)){
            return false;
        }
        try {
            return mClassLoader.findLibrary(path) != null;
        } catch (Throwable e){
            TLog.e(TAG,e.getMessage());
        }
        return false;
    }

    /**
     * background silent download
     */
    private static void downloadBackground(final SoConfigItem currentItem){
        final Item item = new Item();
        compatCpu(currentItem,item);
        item.name = currentItem.name;

        DownloadRequest request = new DownloadRequest();
        request.downloadList = new ArrayList<Item>();
        request.downloadList.add(item);
        // Saved into the same directory alreadyDownload checks, so a finished download with a
        // matching MD5 is found on a later call.
        request.downloadParam.fileStorePath = FileUtils.getSoLibsDir().getAbsolutePath();
        request.downloadParam.retryTimes = 3;
        request.downloadParam.foreground = false;
        request.downloadParam.bizId = "zenvelix_so";

        // No UI callback is passed for background downloads.
        SoDownloader.getInstance().download(currentItem,request,null);
    }

    /**
     * Copies the URL, MD5 and size of the entry getMostCompatItem picks into the download item.
     */
    private static void compatCpu(SoConfigItem currentItem,Item item){
        //get compatible item
        SoConfigItem.SoItem so_item = SoConfigContainer.getInstance().getMostCompatItem(currentItem);
        //设置当前指令集的下载url
        TLog.d(TAG,"config item: " + so_item.toString());
        item.url = so_item.downloadUrl;
        item.md5 = so_item.md5;
        item.size = so_item.size;
    }

    /**
     * foreground download
     */
    private static void downloadWithUI(final SoConfigItem currentItem,DownloadUICallback uiCallback){
        final Item item = new Item();
        compatCpu(currentItem,item);
        item.name = currentItem.name;

        DownloadRequest request = new DownloadRequest();
        request.downloadList = new ArrayList<Item>();
        request.downloadList.add(item);
        request.downloadParam.fileStorePath = FileUtils.getSoLibsDir().getAbsolutePath();
        request.downloadParam.retryTimes = 3;
        request.downloadParam.foreground = true;
        request.downloadParam.bizId = "zenvelix_so";

        // Unlike the background path, goes through SoDownloader.alert with the foreground flag and
        // the caller's callback.
        SoDownloader.getInstance().alert(currentItem,request,uiCallback);
    }

    /**
     * fromApk loads by name from the native path; otherwise the file given by FileUtils.loadSoFile
     * is loaded by absolute path.
     */
    private static boolean installInternal(SoConfigItem item,boolean fromApk) {
        if(soSet != null && soSet.contains(item.name)){
            TLog.d(TAG,"already loaded");
            return true;
        }

        boolean success = false;
        if(fromApk) {
            if (SoUtils.loadSoFromNativePath(item.name)) {
                soSet.add(item.name);
                success = true;
                TLog.d(TAG,item.name + " loaded from apk");
            }
        } else {
            if(SoUtils.loadSoByAbsPath(FileUtils.loadSoFile(item.name))){
                soSet.add(item.name);
                success = true;
            }
        }
        return success;
    }

    private static boolean showDialog(SoConfigItem currentItem) {
        // Any mode other than "silent", case-insensitive, counts as needing confirmation.
        return !currentItem.mode.equalsIgnoreCase("silent");
    }

    /**
     * True when the file exists and its MD5 equals the md5 of any so entry, not only the
     * CPU-compatible one; e.g. entries for two CPUs, where the file matches the second, still
     * return true.
     */
    private static boolean alreadyDownload(SoConfigItem currentItem){
        String name = currentItem.name;
        File soFile = new File(FileUtils.getSoLibsDir(),name);
        if(!soFile.exists()){
            TLog.d(TAG,"so not exist");
            return false;
        }

        String sourceFileMd5 = FileUtils.getFileMD5(soFile.getAbsolutePath());
        List<SoConfigItem.SoItem> items = currentItem.so;
        for (SoConfigItem.SoItem item:items) {
            if(TextUtils.equals(item.md5,sourceFileMd5)){
                return true;
            }
        }

        return false;
    }

    public DownloadUICallback getDownloadUICallback() {
        return downloadUICallback;
    }

    public void setDownloadUICallback(DownloadUICallback downloadUICallback) {
        this.downloadUICallback = downloadUICallback;
    }

    /**
     * Implemented by the caller and passed to SoDownloader.alert for foreground downloads.
     */
    public interface DownloadUICallback{
        public void onSuccess();
        public void onFail();
    }

}
