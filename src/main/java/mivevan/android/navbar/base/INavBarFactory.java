/*
 * Builds an INavBar for a context, given transparency and theme flags.
 */
package mivevan.android.navbar.base;

import android.content.Context;

public interface INavBarFactory {

    INavBar build(Context context, boolean enableTransparent, boolean enableHasTheme);
}
