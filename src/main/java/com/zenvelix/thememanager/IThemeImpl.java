package com.zenvelix.thememanager;

/**
 * A themable view: restyles itself from the given theme.
 */
public interface IThemeImpl {
    /**
     * Applies the given theme to this view.
     */
    void updateTheme(ThemeManager.ZenvelixTheme zenvelixTheme);
}
