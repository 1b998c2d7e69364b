/*
 * Listener called with no arguments when the theme updates.
 */
package mivevan.android.navbar.thememanager;

public interface ThemeUpdateCallback {
    public void onThemeUpdate();
}
