/*
 * Lazily creates the one shared component on the first get() using the process context.
 * Double-checked locking over a volatile field makes concurrent first calls build it only once.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.content.Context;

import mivevan.android.context.StaticContext;

public class ZenvelixLottieProvider {

    private static volatile ZenvelixLottieComponent instance;

    private ZenvelixLottieProvider() {
        // Throws so that even reflective construction fails.
        throw new AssertionError("No instances.");
    }

    public static ZenvelixLottieComponent get() {
        if (instance == null) {
            synchronized (ZenvelixLottieProvider.class) {
                if (instance == null) {
                    final Context context = StaticContext.context();

                    instance = new ZenvelixLottieComponent.Builder(context).build();
                }
            }
        }
        return instance;
    }
}
