package com.zenvelix.thunderbird;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.Nav;

/**
 * Hands every navigation to the prefetch interceptors, then lets it go on unchanged.
 */
public class ThunderBirdNavHooker implements Nav.NavHooker {

    @Override
    public boolean hook(Context context, Intent intent) {
        try {
            ThunderBird.prefetch(context, intent);
        } catch (Throwable ignored) {
            // A failing prefetch never blocks the navigation.
        }
        // True lets the navigation go on, whether or not the prefetch worked.
        return true;
    }
}
