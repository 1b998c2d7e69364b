/*
 * Installs a core update package. The password-protected zip at mLocalFile is extracted into a
 * folder under mExtractDir, that folder is copied into the backup directory, and the extracted
 * folder is then deleted. doSpecialWork, the Operation hook, records the new core version and sets
 * the core-upgrade preference only when that install succeeds.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.util.Log;

import com.taobao.trip.common.update.DynamicResourcePath;
import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.uniapi.UniApi;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 核心包的更新操作
 * 
 */
public class CoreOperation extends Operation {

	public CoreOperation(Context context, boolean isSupportDbUpdate) {
		super(context, isSupportDbUpdate);
	}
	
    private boolean installCorePkg() {
    	// - 认证
        ZipFile zipFile = null;
        File extractFile = null;
        try {
            zipFile = new ZipFile(mLocalFile);
            zipFile.setPassword(getUpdatePkgPassword());
            
            // The folder name is the file name without ".zip", so "/sdcard/up/core_3.zip" gives
            // mExtractDir/core_3; the path must contain ".zip" after its last separator, or
            // substring throws.
            int lastIndex = mLocalFile.lastIndexOf(".zip");
            int dirIndex = mLocalFile.lastIndexOf(File.separator);
            String zipFileName = mLocalFile.substring(dirIndex + 1, lastIndex);
            extractFile = new File(mExtractDir, zipFileName);
            
            // The archive is decrypted with getUpdatePkgPassword(); a wrong password or a damaged
            // archive raises ZipException and the method returns false. Core files are then copied
            // only to the backup directory, not the work directory.
            zipFile.extractAll(extractFile.getAbsolutePath());
            
            // - 执行资源更新操作
            if(!Utils.copy(extractFile.getAbsolutePath(), DynamicResourcePath.getBackupDir())){
                UniApi.getLogger().e("update","can't copy \""+extractFile.getAbsolutePath()+"\"");
                return false;
            }
        } catch (ZipException ze) {
        	Log.w("StackTrace", ze);
            UniApi.getLogger().e("update","there isn't configure file in backup directory!!plz, check the sdcard still exists in this phone!!");
            return false;
        } finally{
    		// The extracted folder is removed whether the copy succeeded or not.
    		if(extractFile != null && extractFile.exists()){
    			Utils.delAllFile(extractFile.getAbsolutePath());
    		}
        }
        return true;
    }
    
    /**
     * 存储底包版本号
     */
    private void storageVersionInfo() {
        DynamicResourceUtils.getInstance().setWorkerCoreVersion(this.mVersion);
        DynamicResourceUtils.getInstance().setUpdatorCoreVersion(this.mVersion);
    }
	
	@Override
	protected boolean doSpecialWork() {
		// Version and preference are written only after a successful install, so a failed update
		// leaves the stored core version unchanged.
		if(installCorePkg()){
			storageVersionInfo();
			Preferences.getPreferences(mContext).setCoreUpgrade(true);
		}else{
			return false;
		}
		return true;
	}
}
