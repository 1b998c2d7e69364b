/*
 * Holds no state; the constructor accepts the cache and stores nothing.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import com.zenvelix.commonui.widget.fliggylottie.lottiecache.ZenvelixLottieCache;

class Stats {

    public Stats(ZenvelixLottieCache cache) {
    }

}
