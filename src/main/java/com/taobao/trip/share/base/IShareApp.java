package com.taobao.trip.share.base;

import android.os.Bundle;

/**
 * A share channel as ShareAppFactory hands it out: it says whether it can share the given params.
 */
public interface IShareApp {
    /**
     * The shown channels accept any bundle, except LongFigureShareApp, which needs its config key.
     */
    boolean isSupport(Bundle bundle);
}
