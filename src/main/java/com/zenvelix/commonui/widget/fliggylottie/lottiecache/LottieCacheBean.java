package com.zenvelix.commonui.widget.fliggylottie.lottiecache;

import com.airbnb.lottie.LottieComposition;

import java.lang.ref.SoftReference;

/**
 * A parsed Lottie composition kept in the memory cache; softly held, so memory pressure can drop it.
 */
public class LottieCacheBean {

    /**
     * The reference itself is final, but get() returns null once the composition has been
     * collected. Check it before use.
     */
    public final SoftReference<LottieComposition> lottieComposition;

    public LottieCacheBean(SoftReference<LottieComposition> lottieComposition) {
        this.lottieComposition = lottieComposition;
    }
}
