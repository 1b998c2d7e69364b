package com.zenvelix.thememanager;

/**
 * Told when the theme changes, so a screen can restyle itself.
 */
public interface ThemeUpdateCallback {
    /**
     * Carries no theme; the screen learns only that a change happened.
     */
    void onThemeUpdate();
}
