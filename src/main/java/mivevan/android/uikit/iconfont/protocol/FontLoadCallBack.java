/*
 * Callback pair for a font load, reporting success with family and typeface, or failure.
 */
package mivevan.android.uikit.iconfont.protocol;

import android.graphics.Typeface;

public interface FontLoadCallBack {

    void onLoadSuccess(String url, String fontFamily, Typeface typeface);

    void onLoadFailed(String url);

}
