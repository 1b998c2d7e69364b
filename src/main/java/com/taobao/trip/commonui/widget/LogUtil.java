/*
 * Static logging front end gated by per-level boolean flags: two-argument calls go to the UniApi
 * logger, most calls with a Throwable go to android.util.Log, and f writes timestamped lines to a
 * shared output stream. init stores a caller-owned map that update_version and getLogInfo then
 * share, so init must run first. File writes are synchronized on the class and the stream is set
 * up lazily.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class LogUtil {
	public static boolean DBG_THROWEXCETON = true;
	public static boolean DBG_TOAST = true;

	private static boolean DBG_V = true;
	private static boolean DBG_D = true;
	private static boolean DBG_I = true;
	private static boolean DBG_W = true;
	private static boolean DBG_E = true;
	private static boolean DBG_F = true;
	private static boolean DBG_LOG_E = false;
	private static boolean DBG_LOG_ALL = true;

	/**
	 * Maps android.util.Log priority numbers 2 to 6 to their one-letter names; any other level
	 * prints as null in file lines.
	 */
	private static HashMap<Integer, String> sDBGLevels;
	private static FileOutputStream sDBGOutputStream;

	private static Context mContext;
	private static HashMap<String, String> mMap = null;

	private LogUtil() {
		if (DBG_F) {
			sDBGLevels = new HashMap<Integer, String>();
			sDBGLevels.put(2, "V");
			sDBGLevels.put(3, "D");
			sDBGLevels.put(4, "I");
			sDBGLevels.put(5, "W");
			sDBGLevels.put(6, "E");
			initDBGOutputStream();
		}
	}

	/**
	 * The map is kept by reference and extended in place, so later changes by update_version show
	 * up for the caller; a null map throws on the first put.
	 */
	public static void init(Context c, HashMap<String, String> map) {
		mContext = c;
		mMap = map;
		mMap.put("phonetype=", UIUtils.getPhoneType());
		mMap.put("os=", UIUtils.getOsVersion());
	}

	/**
	 * Appends 'v' and the new value to the stored version, so 1.0 and 2.0 give 1.0v2.0; without a
	 * version= entry the null turns into the text null, giving nullv2.0. Does nothing before init.
	 */
	public static void update_version(String v) {
		if (mMap != null) {
			String old_v = mMap.get("version=");
			old_v += ('v');
			String new_v = old_v + v;
			UniApi.getLogger().d("update_version", new_v);
			mMap.remove("version=");
			mMap.put("version=", new_v);
		}
	}

	public static HashMap<String, String> getLogInfo() {
		return mMap;
	}

	public static void v(String tag, String msg) {
		if (DBG_V)
			UniApi.getLogger().v(tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (DBG_V)
			Log.v(tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		if (DBG_D)
			UniApi.getLogger().d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DBG_D)
			Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (DBG_I)
			UniApi.getLogger().i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (DBG_I)
			Log.i(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		if (DBG_W)
			UniApi.getLogger().w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (DBG_W)
			Log.w(tag, msg, tr);
	}

	public static void w(String tag, Throwable tr) {
		if (DBG_W)
			Log.w(tag, tr);
	}

	public static void e(String tag, String msg) {
		if (DBG_E) {
			UniApi.getLogger().e(tag, msg);
		}
	}

	/**
	 * Unlike the other levels, errors with a Throwable still go through the UniApi logger.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (DBG_E) {
			UniApi.getLogger().e(tag, msg, tr);
		}
	}

	/**
	 * Logs at level 3, which the level table names D.
	 */
	public static synchronized void f(String tag, String msg) {
		if (DBG_F) {
			toFile(3, tag, msg);
		}
	}

	public static synchronized void f(int level, String tag, String msg) {
		if (DBG_F) {
			toFile(level, tag, msg);
		}
	}

	/**
	 * On any write failure the stream is closed and set to null, so the next call tries
	 * initDBGOutputStream again instead of writing to a broken stream.
	 */
	private static synchronized void toFile(int level, String tag,String msg) {
		if (sDBGOutputStream == null) {
			initDBGOutputStream();
		}
		if (sDBGOutputStream != null) {
			try {
				Time t = new android.text.format.Time();
				t.setToNow();
				String logLine = t.format2445() + " "+ sDBGLevels.get(Integer.valueOf(level)) + "/"+ tag + " " + msg + "\r\n";
				sDBGOutputStream.write(logLine.getBytes("UTF-8"));
				sDBGOutputStream.flush();
			} catch (Exception E) {
				Log.w("StackTrace", E);
				try {
					sDBGOutputStream.close();
				} catch (IOException e) {
					Log.w("StackTrace", e);
				}
				sDBGOutputStream = null;
			}
		}
	}

	private static void initDBGOutputStream() {

	}

	public static void toast(Context c, String msg) {
		if (DBG_TOAST) {
			UIHelper.toast(c, msg, 1);
		}
	}
}
