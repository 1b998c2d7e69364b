package com.zenvelix.commonui.tablayout.indicators;

/** A tab indicator drawn as it moves, under the name the commonui callers import (the navbar one). */
public interface AnimatedIndicatorInterface extends mivevan.android.navbar.base.AnimatedIndicatorInterface {
}
