/*
 * Installs a data package. The password-protected zip at mLocalFile is extracted into a folder
 * under mExtractDir, and its contents are copied into both the work directory and the backup
 * directory. A FusionBus message to "h5cache"/"preload_html" then lists the copied entries. Any
 * extraction or copy failure makes installDataPkg return false, and the extracted folder is
 * deleted either way. doSpecialWork stores the new data version only after a successful install.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.util.Log;

import com.taobao.trip.common.update.DynamicResourcePath;
import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;
import org.json.JSONException;

public class DataOperation extends Operation {
	
    public DataOperation(Context context, boolean isSupportDbUpdate) {
        super(context, isSupportDbUpdate);
    }

    private boolean installDataPkg() {
        ZipFile zipFile = null;
        File extractFile = null;
        try {
        	// 1.解压缩文件
            zipFile = new ZipFile(mLocalFile);
            extractFile = extractZipFile(zipFile);
            
            // 2.复制解压后的资源
            updateResourceFile(extractFile, "");
            
        } catch (ZipException ze) {
        	Log.w("StackTrace", ze);
            UniApi.getLogger().e("update","there isn't configure file in backup directory!!plz, check the sdcard still exists in this phone!!");
            return false;
        } catch(RuntimeException re){
            Log.w("StackTrace", re);
            return false;
        } finally{
    		// The extracted folder is deleted whether the install succeeded or not.
    		if(extractFile != null && extractFile.exists()){
    			Utils.delAllFile(extractFile.getAbsolutePath());
    		}
        }
        return true;
    }
    
    /**
     * 阅读更新包中数据包，并且保留json数组
     * 
     * @throws FileNotFoundException
     * @throws IOException
     * @throws JSONException
     * @return JSONArray
     */
    @SuppressWarnings("unused")
    private JSONArray parseDataPkg(File extractFile) throws FileNotFoundException, IOException, JSONException {
        // The array is built from one read into a 1024-byte buffer, so the JSON text has to fit in
        // that buffer.
        JSONArray files = null;
        
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(extractFile));
        byte[] fileBuf = new byte[1024];
        bis.read(fileBuf);
        bis.close();
        
        String strJson = new String(fileBuf);
        files = new JSONArray(strJson);
        
        return files;
    }
    
    /**
	 * 将更新包中的压缩文件解开
     * @throws ZipException 
	 */
    private File extractZipFile(ZipFile zipFile) throws ZipException {
        // The same password source as the core package is used.
        zipFile.setPassword(getUpdatePkgPassword());
        
        // For example, "/sdcard/up/dv_5.zip" is extracted into mExtractDir/dv_5.
        int lastIndex = mLocalFile.lastIndexOf(".zip");
        int dirIndex = mLocalFile.lastIndexOf(File.separator);
        String zipFileName = mLocalFile.substring(dirIndex + 1, lastIndex);
        
        File extractFile = new File(mExtractDir, zipFileName);
        
        zipFile.extractAll(extractFile.getAbsolutePath());
        
        return extractFile;
    }
    
    /**
     * 将解压后的数据复制到工作目录和备份目录
     * 
     */
    private void updateResourceFile(File extractFile, String item) {
        File fileSrc = null;
        String tmp = "";
        String backupDir = "";
        
        // For an item such as "js/app.js", tmp is "js": workDir/js and backupDir/js are created if
        // absent, and the source becomes extractDir/js/app.js.
        if (item.contains(File.separator)) {
            tmp = item.substring(0,
                    item.lastIndexOf(File.separator));
            
            // - 如果目录不存在，直接创建一个目录
            // 工作目录处理
            String workDir = DynamicResourcePath.getWorkDir()
                    + File.separator + tmp;
            File workDirFile = new File(workDir);
            if(!workDirFile.exists()){
                workDirFile.mkdirs();
            }

            // 存储目录处理
            backupDir = DynamicResourcePath.getBackupDir()
                    + File.separator + tmp;
            File backupDirFile = new File(backupDir);
            if(!backupDirFile.exists()){
                backupDirFile.mkdirs();
            }
            // 解压目录
            String extractDir = extractFile.getAbsolutePath();
            // This avoids a doubled separator when the extract path already ends with one.
            if (extractDir.endsWith(File.separator)) {
                extractDir += tmp;
            } else {
                extractDir = extractDir + File.separator + tmp;
            }

            File extractDirFile = new File(extractDir);
            
            fileSrc = new File(extractDirFile, item
                    .substring(item.lastIndexOf(File.separator) + 1));
        } else {
            fileSrc = new File(extractFile, item);
        }

        // - 复制到工作目录完成两份复制
        // 到底工作目录
        String desFile = DynamicResourcePath.getWorkDir() + File.separator + item;
        if (!Utils.copy(fileSrc.getAbsolutePath(), desFile)) {
            throw new RuntimeException(
                    String.format(
                            "copy \"%s\" to work-dir failled",
                            item));
        }
        
        // 到备份目录
        desFile = DynamicResourcePath.getBackupDir() + File.separator + item;
        if (!Utils.copy(fileSrc.getAbsolutePath(), desFile)) {
            throw new RuntimeException(
                    String.format(
                            "copy \"%s\" to upload-dir failled",
                            item));
        }

        
        // 通知预下载数据相关内容
        JSONArray fileList = new JSONArray();
        // Collects the names of the entries directly inside fileSrc; for an empty item these are
        // the top-level entries of the extracted folder, e.g. ["index.html","js"].
        File[] files = fileSrc.listFiles();
        for(int i = 0; i < files.length; i++){
            fileList.put(files[i].getName());
        }
        String quickCache = fileList.toString();
        
		// The notice is sent only after both copies have succeeded.
		notifyH5UpdateCache(quickCache);
    }

    /**
     * 存储底包版本号
     */
    private void storageVersionInfo() {
        // The worker and updater data versions are both set to the package version.
        DynamicResourceUtils.getInstance().setWorkerDvVersion(mVersion);
        DynamicResourceUtils.getInstance().setUpdatorDvVersion(mVersion);
    }

	@Override
	protected boolean doSpecialWork() {
		if(installDataPkg()){
			storageVersionInfo();
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * 调用h5提供的方法更新业务缓存
	 * @param fileList
	 */
	private void notifyH5UpdateCache(String fileList) {
		// The h5 side receives the JSON array text under "file_list" and uses it to refresh its
		// business cache.
		FusionMessage msg = new FusionMessage();
		msg.setService("h5cache");
		msg.setActor("preload_html");
		msg.setParam("file_list", fileList);
		FusionBus bus = FusionBus.getInstance(mContext);
		bus.sendMessage(msg);
	}
	
}
