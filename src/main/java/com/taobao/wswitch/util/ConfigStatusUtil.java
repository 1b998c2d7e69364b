/*
 * Suppresses duplicate requests by recording, in a static concurrent map, when each
 * app-key/name/version key was last enqueued. A repeat enqueue within 10 seconds reports the
 * request as already running. dequeue deletes the entry so the key can be requested again at once.
 */
package com.taobao.wswitch.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 
 * 请求状态记录     问题 - 10s内相同配置下的相同版本号  需要不去请求
 *
 */
public class ConfigStatusUtil {
	//记录Token or 配置文件请求 - Key:拼接, Value:System.currentTimeMillis();
	private static final ConcurrentMap<String,Long> runningConfigs = new ConcurrentHashMap<String, Long>();
	private static final long TIMEOUT = 10 * 1000;
	
	/**
	 * 查询该配置信息 是否已经在队列中
	 */
	public static boolean enqueueIfAbsent(String appKey,String name,String version){
		String groupName = EntityHelper.getConfigKey(appKey, name, version);
		// An empty key reports not running and records nothing.
		if(StringUtils.isEmpty(groupName)){
			return false;
		}
		long currentTime = System.currentTimeMillis();
		// put always overwrites the time, even for a duplicate, so repeats keep extending the
		// window: enqueue at 0s gives false, at 8s true, at 17s true (9000 ≤ 10000), at 30s false.
		Long putResult = runningConfigs.put(groupName, currentTime);
		if(putResult != null && currentTime - putResult <= TIMEOUT){
			LogUtil.Logw("ConfigContainer", "ConfigStatusUtil.enqueueIfAbsent->true,groupName:" 
					+ groupName + ",threadId:" + Thread.currentThread().getId() + "ThreadName:" + Thread.currentThread().getName());
			return true;
		}
		LogUtil.Logw("ConfigContainer", "ConfigStatusUtil.enqueueIfAbsent->false,groupName:[" 
				+ groupName + "],now:" + currentTime 
				+ (putResult == null ? "":(",putResult:" + putResult + ",(" + currentTime + "-" + putResult + "=" + (currentTime - putResult) 
				+ " > " + TIMEOUT +")->" + ((currentTime - putResult) > TIMEOUT))) + ",threadId:" + Thread.currentThread().getId() + ",ThreadName:" + Thread.currentThread().getName());
		
		return false;
	}
	
	/**
	 * 移除 某一条记录 
	 */
	public static void dequeue(String appKey,String name,String version){
		String groupName = EntityHelper.getConfigKey(appKey, name, version);

		if(StringUtils.isEmpty(groupName)){
			return;
		}

		runningConfigs.remove(groupName);
	}
	
	/**
	 * 批量移除 配置信息 
	 */
	public static void dequeue(String appKey,String[] name,String version){
		// A null or empty array does nothing; each name is removed with the same app key and
		// version.
		if(name != null && name.length > 0){
			for(String s_name : name){
				dequeue(appKey,s_name,version);
			}
		}
	}
}
