/*
 * Reads and writes small text files inside a private app directory kept per app key. The directory
 * path is created by foldInit and cached in a static concurrent map keyed by app key. getFilePath
 * and isDirExist create it lazily when nothing is cached yet, so calling init first is optional as
 * long as a context is supplied. Reads return null on any failure; writes ignore missing, empty or
 * oversized input and log errors.
 */
package com.taobao.wswitch.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.EncodingUtils;

/**
 * 文件操作工具 
 *
 */
public class CCFileUtil {

    /**
     * Maps app key to the absolute directory path; only foldInit adds entries.
     */
    private static Map<String,String> appKeyPathValMap = new ConcurrentHashMap<String, String>();
    /**
     * 获取配置文件路径，必要时初始化配置文件夹
     */
    private static String getFilePath(Context context,String appKey,String fileName){
    	// With a null context or empty key, foldInit does nothing and the method returns null.
    	if(StringUtils.isEmpty(appKeyPathValMap.get(appKey))){
    		foldInit(context,appKey);
    	}
    	String filePath = appKeyPathValMap.get(appKey);
    	if(StringUtils.isEmpty(filePath)){
    		return null;
    	}
    	// A cached "/x/wswitch3_k1" with file "cfg" gives "/x/wswitch3_k1/cfg".
    	return filePath + "/" +fileName;
    }
   
    /**
     * Synchronized on the class together with init and write, so these calls never run at the same
     * time.
     */
    private static synchronized void foldInit(Context context ,String appKey){
    	if (context == null || StringUtils.isEmpty(appKey)) {
			 return ;
		}
    	
        StringBuilder pathBuilder = new StringBuilder();
        // Key "k1" gives the directory name "wswitch3_k1", which is handed to Context.getDir.
        pathBuilder.append("wswitch3_").append(appKey);
        File dir = context.getDir(pathBuilder.toString(),Context.MODE_PRIVATE);
        if (!dir.exists()){
            dir.mkdirs();
        }
        
        appKeyPathValMap.put(appKey, dir.getAbsolutePath());
    }

	public static synchronized void init(Context context, String appKey) {
		if (context == null || StringUtils.isEmpty(appKey)) {
			return;
		}
		foldInit(context, appKey);
	}
    
	/**
	 * 判断文件夹是否存在，不存在则新建
	 */
	private static boolean isDirExist(Context context,String appKey) {
		if (context == null || StringUtils.isEmpty(appKey)) {
			// Missing context or key reports true rather than false; write has already rejected
			// both cases before calling here.
			return true;
		}
		if(!StringUtils.isEmpty(appKeyPathValMap.get(appKey))){
			return true;
		}
		foldInit(context,appKey);
		return !StringUtils.isEmpty(appKeyPathValMap.get(appKey));
	}
    
    /**
     * 读取文件信息 
     */
    public static String read(Context context,String appKey,String fileName) {
		FileInputStream fin = null;
		try {
			String filePath = getFilePath(context,appKey,fileName);
			if(StringUtils.isEmpty(filePath)){
				LogUtil.Loge("ConfigContainer", "there is no available path for:" + filePath + ";read");
				return null;
			}
			try {
				fin = new FileInputStream(filePath);
			} catch (Exception e) {
				LogUtil.Logw("ConfigContainer", "file not exist,fileName:" + filePath);
				return null;
			}
			// The buffer is sized from available() and filled by one read call, then decoded as
			// UTF-8.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			return EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", e.getMessage());
		} finally {
			if(fin != null){
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}
        // Reached only after an exception was caught and logged.
        return null;
    }
    
    /**
     * 写入文件信息
     */
    public synchronized static void write(Context context,String appKey, String fileName, String content){
    	if(context == null){
    		return ;
    	}
    	if(StringUtils.isEmpty(appKey) || StringUtils.isEmpty(fileName) || StringUtils.isEmpty(content)){
    		return;
    	} 
    	// Content longer than 20480 characters is dropped without a log; the limit counts chars,
    	// not encoded bytes.
    	if(content.length() > 20480){
    		return;
    	}
		if (!isDirExist(context,appKey)) {
			return;
		}
    	
    	FileOutputStream fot = null;
        try {
        	String filePath = getFilePath(context,appKey,fileName);
        	if(StringUtils.isEmpty(filePath)){
				LogUtil.Logw("ConfigContainer", "there is no available path for :" + filePath + ";write");
				return;
			}
            // Opening without append truncates the file, so each write replaces the previous
            // content.
            fot = new FileOutputStream(filePath);
            fot.write(content.getBytes("UTF-8"));
            fot.flush();
        } catch (Exception e) {
        	LogUtil.Loge("ConfigContainer", e.getMessage());
        } finally {
        	if(fot != null){
        		try {
					fot.close();
				} catch (IOException e) {
				}
        	}
        }
    }
}
