/*
 * Stores strings in one shared preferences file and mirrors every value read or written in a
 * static in-memory map, which getString checks before going to disk. A null Context falls back to
 * the application context from StaticContext.
 */
package com.taobao.trip.commonbusiness.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class SimpleCacheHelper {

    private static final String CACHE_FILE_NAME = "commbiz";
    public static final String CACHE_EXCEPTION = "cacheException";
    public static final String KEY_SHOW_CITY_FLIGHT_GUIDE = "showCityFlightGuide";
    private static final String TAG = "SimpleCacheHelper";
    /**
     * Process-wide cache shared by both methods; entries are only added, so later writes by
     * another process to an already-read key are not seen here.
     */
    private static final HashMap<String, String> mCaches = new HashMap<>();

    public static void saveString(Context context, String key, String value){
    		// Null or empty values are skipped entirely, neither written nor cached.
    		if(!TextUtils.isEmpty(value)){
    			if(context == null) {
    				context = StaticContext.application();
    			}
    			try{
    				SharedPreferences sp;
    				if(Build.VERSION.SDK_INT>=11){
    					sp = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_MULTI_PROCESS);
    				}else{
    					sp = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
    				}
    				// commit writes synchronously and the cache is updated after it; a throw
    				// leaves the cache untouched.
    				sp.edit().putString(key, value).commit();
    				mCaches.put(key, value);
    			}
    			catch(Throwable t){
                    UniApi.getLogger().w(TAG, t);
    			}
    	}
    }
    
    public static String getString(Context context,String key){
        if (mCaches != null && mCaches.get(key) != null) {
            return mCaches.get(key);
        }

        if(context == null) {
            context = StaticContext.application();
        }

        // Returned when preferences cannot be read, and it is not cached in that case.
        String rtn = CACHE_EXCEPTION;
        try{
            SharedPreferences sp;
            if(Build.VERSION.SDK_INT>=11){
                sp = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_MULTI_PROCESS);
            }else{
                sp = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
            }
            // A missing key yields the empty default, which is cached too, so later calls for that
            // key skip disk until saveString stores a non-empty value.
            rtn = sp.getString(key, "");
            mCaches.put(key, rtn);
        }catch(Throwable t){
            UniApi.getLogger().w(TAG, t);
        }
        return rtn;
    }
}
