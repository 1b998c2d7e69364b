/*
 * Contract for a named font consumer that receives refreshed Typefaces.
 */
package mivevan.android.uikit.iconfont.protocol;

import android.graphics.Typeface;

public interface ZenvelixIconFontInterface {
    String getFontName();
    void onFontRefresh(Typeface fontTypeFace);
}
