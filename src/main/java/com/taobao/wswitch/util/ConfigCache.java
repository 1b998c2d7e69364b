/*
 * Saves and reads one token string in the app's default SharedPreferences under a fixed key.
 * Saving skips a null context or empty value, and reading gives null when nothing is saved.
 */
package com.taobao.wswitch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 缓存工具 
 *
 */
public class ConfigCache {

	/**
	 * 保存Token信息
	 */
	public static void saveConfigToken(Context context,String value) {
		if(context ==null || StringUtils.isEmpty(value)){
			return;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		editor.putString("configcontainer_token_1317593166", value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	/**
	 * 获取Token信息 
	 */
	public static String getConfigToken(Context context) {
		if(context == null){
			return null;
		}
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString("configcontainer_token_1317593166", null);
		return value;
	}
}
