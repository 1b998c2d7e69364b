/*
 * Finds the visible tab fragment of an activity by scanning its support FragmentManager from the
 * most recently added fragment backwards. A fragment counts only if it is non-null, not hidden and
 * tagged Journey, Discovery, Mine or Home. The first match is returned, or null when there is no
 * match or the manager is null.
 */
package com.taobao.trip.multimedia.utils;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentUtils {

    public static Fragment findFragment(FragmentActivity activity) {
        return getCurrentFragment(activity.getSupportFragmentManager());
    }

    private static Fragment getCurrentFragment(FragmentManager fragmentManager) {

        if (fragmentManager==null) {
            return null;
        }

        List<Fragment> elements = fragmentManager.getFragments();

        if (null != elements && elements.size()>0) {
            // Iterating from the end means the last-added qualifying fragment wins over earlier
            // ones.
            for (int i = elements.size()-1; i >=0; i--) {

                Fragment fragment = elements.get(i);
                if (isTripPage(fragment)) {
                    if ("home_main".equals(fragment.getTag())) {
                        return getCurrentFragment(fragment.getChildFragmentManager());
                    }
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * 判断tag是否为首页tab的fragment
     */
    private static boolean isTabPage(String tag) {
        return "Journey".equals(tag)
                || "Discovery".equals(tag)
                || "Mine".equals(tag)
                || "Home".equals(tag);
    }

    private static boolean isTripPage(Fragment fragment) {
        return fragment!=null && !fragment.isHidden() && !TextUtils.isEmpty(fragment.getTag()) && isTabPage(fragment.getTag());
    }

}
