/*
 * Turns a local image file name into a drawable resource id in the package
 * com.taobao.trip.commonbusiness, returning 0 when none applies.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class ViewUtils {
	/**
	 * 将本地的某个图片名转成drawable资源id
	 * 
	 * @param imgName
	 *            文件名
	 * @return int
	 */
	public static int getDrawableFromLocal(Context context, String imgName) {
		int id = 0;
		// Empty names and names starting with "http" skip the lookup and return 0.
		if (!TextUtils.isEmpty(imgName) && !imgName.startsWith("http")) {
			// Drops only the last extension: "icon.png" becomes "icon", and "a.b.png" becomes
			// "a.b".
			int index = imgName.lastIndexOf(".");
			if (index != -1) {
				imgName = imgName.substring(0, index);
			}
			Resources resources = context.getResources();
			if (resources != null) {
				// getIdentifier returns 0 when no drawable of that name exists, so 0 means both
				// not found and not looked up.
				id = resources.getIdentifier(imgName, "drawable",
						"com.taobao.trip.commonbusiness");
			}
		}
		return id;
	}
}
