// Stand-in for Taobao's common runtime helpers (com.taobao.tcommon.core).
package com.taobao.tcommon.core;

import android.content.Context;
import android.util.TypedValue;

public class RuntimeUtil {
    /** Whether the resource is a bitmap image file (png, jpg, webp, gif), as opposed to XML, a colour or a shape. */
    public static boolean isPictureResource(Context context, int resId) {
        try {
            TypedValue value = new TypedValue();
            context.getResources().getValue(resId, value, true);
            if (value.string == null) {
                return false;
            }
            String path = value.string.toString().toLowerCase();
            return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")
                    || path.endsWith(".webp") || path.endsWith(".gif");
        } catch (Exception e) {
            return false;
        }
    }
}
