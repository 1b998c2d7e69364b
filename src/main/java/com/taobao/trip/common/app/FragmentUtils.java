/*
 * Finds the fragment the user currently sees in the top activity. The fragment list is scanned
 * from the end, and the first visible fragment with a tag is taken. A fragment tagged "home_main"
 * is not returned itself; the search continues recursively in its child fragment manager. The
 * no-argument getCurrentFragment() returns a result only if it is a TripBaseFragment, and
 * getLkFromCurrentFragment() returns its getPrismLk() value, or null.
 */
package com.taobao.trip.common.app;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentUtils {

    public static Object getLkFromCurrentFragment() {
        final TripBaseFragment currentFragment = getCurrentFragment();
        return currentFragment != null ? currentFragment.getPrismLk() : null;
    }

    public static TripBaseFragment getCurrentFragment() {
        TripBaseActivity topActivity = TripBaseActivity.getTopActivity();

        if (topActivity != null) {
            Fragment currentFragment = getCurrentFragment(topActivity);
            if (currentFragment instanceof TripBaseFragment) {
                return (TripBaseFragment) currentFragment;
            }
        }
        return null;
    }

    public static Fragment getCurrentFragment(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return null;
        }
        return getCurrentFragment(fragmentActivity.getSupportFragmentManager());
    }

    private static Fragment getCurrentFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            // Scans from last to first, so the most recently added fragment wins. Example: with [A
            // tagged "detail", B hidden], B is skipped and A is returned.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                if (isTripPage(f)) {
                    if ("home_main".equals(f.getTag())) {
                        // If no child qualifies, this returns null instead of falling back to the
                        // home fragment itself.
                        return getCurrentFragment(f.getChildFragmentManager());
                    }
                    return f;
                }
            }
        }
        return null;
    }

    public static boolean isTripPage(Fragment f) {
        boolean result = false;
        // A fragment counts only if it is non-null, not hidden, and has a non-empty tag that does
        // not start with "android:switcher".
        if (f != null && !f.isHidden() && !TextUtils.isEmpty(f.getTag())) {
            if (!f.getTag().startsWith("android:switcher")) {
                result = true;
            }
        }
        return result;
    }

}
