/*
 * Shares one icon typeface across views. It loads lazily from the app's assets and is counted by
 * the views held in a WeakHashMap: refer adds a view and returns the font, and unRefer removes it
 * and drops the font once the map is empty. Also turns "&#x" character references into text.
 */
package mivevan.android.uikit.iconfont;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.WeakHashMap;

public class IconFontUtils {

    /**
     * Weak keys let a collected view leave the map without unRefer; the values are unused.
     */
    private static WeakHashMap<View, Void> sReference = new WeakHashMap<>();

    private static Typeface sIconfont;

    /**
     * 引用字体，首次引用时从assets加载
     *
     * @return 字体
     */
    public static Typeface refer(View view) {
        // Reloads after unRefer emptied the map; a failed load is logged, returns null and is
        // retried on the next call.
        if(sIconfont == null) {
            try {
                sIconfont = Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(),
                        "trip.ttf");
            } catch (Exception exp) {
                Log.w("StackTrace", exp);
            }
        }
        sReference.put(view, null);
        return sIconfont;
    }

    /**
     * 释放对ICONFONT的引用，无引用时释放字体
     */
    public static void unRefer(View view) {
        sReference.remove(view);
        if(sReference.size() == 0) {
            sIconfont = null;
        }
    }

    /***
     * 恢复unicode
     * @param unicode "&#x"形式的字符编码
     * @return 真实的字符
     */
    public static String convertUnicode(String unicode) {
        try {
            unicode = unicode.replace("&#x", "\\u");
            return StringUtils.decodeUnicode(unicode.split(";")[0]);
        } catch (Exception e) {
            UniApi.getLogger().w(Exception.class.getSimpleName(), e);
        }

        // Any failure, such as null input, yields a single space.
        return " ";
    }

}
