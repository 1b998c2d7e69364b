package mivevan.android.navbar.impl;

import android.content.Context;

import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarFactory;

/**
 * Builds the inner navigation bar: the componentized bar when the new rendering is asked for, else
 * the classic (ghost) bar; either one follows the theme when enableHasTheme is set.
 */
public class NavBarFactoryImpl implements INavBarFactory {

    @Override
    public INavBar build(Context context, boolean renderNew, boolean enableHasTheme) {
        // Only renderNew picks the class. enableHasTheme is passed through unchanged to whichever
        // bar is built.
        if (renderNew) {
            return NavBarViewImpl.create(context, enableHasTheme);
        }
        return NavBarGhostViewImpl.create(context, enableHasTheme);
    }
}
