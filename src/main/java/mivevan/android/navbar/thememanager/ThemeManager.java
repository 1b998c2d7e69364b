/*
 * Defines the theme service contract behind one instance fetched from GetIt: callers register
 * ThemeUpdateCallback listeners, call request with coordinates and city codes, and read the
 * current theme. The static flags decide isOpenedTheme(), which ThemeData's gated getters check.
 */
package mivevan.android.navbar.thememanager;

import android.content.Context;

import mivevan.android.getit.GetIt;

public abstract class ThemeManager {

    protected static boolean mIsAutoEnable = true;
    protected static boolean mIsOpenManuallyTheme;

    public static boolean isOpenedTheme() {
        return mIsAutoEnable || mIsOpenManuallyTheme;
    }

    public static synchronized ThemeManager getInstance() {
        return GetIt.get(ThemeManager.class);
    }

    public abstract void registerChangeCallback(ThemeUpdateCallback callback);

    public abstract void unregisterChangeCallback(ThemeUpdateCallback callback);

    public abstract void request(Double la, Double lo, String cityCode);

    public abstract void request(Double la, Double lo, String cityCode, String disCode);

    public abstract IZenvelixTheme getZenvelixTheme(Context context);
}
