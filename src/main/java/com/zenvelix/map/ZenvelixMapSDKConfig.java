/*
 * Holds map SDK settings: the abroad and fallback flags, fixed when the object is created, plus an
 * optional logo gravity and margins. The package-private constructor means outside code gets
 * instances through Builder.build, which copies only the options that were actually set.
 */
package com.zenvelix.map;

import android.view.Gravity;

public class ZenvelixMapSDKConfig {
    private final boolean isAbroad;
    private final boolean shouldFallback;

    /**
     * Used unless the builder sets a gravity; logoMargins stays null unless set.
     */
    private int logoGravity = Gravity.BOTTOM | Gravity.START;
    private int[] logoMargins;

    ZenvelixMapSDKConfig(boolean isAbroad, boolean shouldFallback) {
        this.isAbroad = isAbroad;
        this.shouldFallback = shouldFallback;
    }

    public int getLogoGravity() {
        return logoGravity;
    }

    public int[] getLogoMargins() {
        return logoMargins;
    }

    public boolean isAbroad() {
        return isAbroad;
    }

    public boolean isShouldFallback() {
        return shouldFallback;
    }

    public static class Builder {
        private boolean isAbroad;
        private boolean shouldFallback;

        /**
         * Boxed so that null can mean unset; getLogoGravity unboxes it, so it needs a value first.
         */
        private Integer logoGravity;
        private int[] logoMargins;

        public boolean isAbroad() {
            return isAbroad;
        }

        public boolean isShouldFallback() {
            return shouldFallback;
        }


        public int getLogoGravity() {
            return logoGravity;
        }

        public int[] getLogoMargins() {
            return logoMargins;
        }

        public Builder() {
        }

        public Builder abroad(boolean useGoogleMap) {
            this.isAbroad = useGoogleMap;
            return this;
        }

        public Builder fallback(boolean shouldFallback) {
            this.shouldFallback = shouldFallback;
            return this;
        }

        public Builder attributionGravity(int gravity) {
            this.logoGravity = gravity;
            return this;
        }

        public Builder attrbutionMargins(int[] margins) {
            this.logoMargins = margins;
            return this;
        }


        public ZenvelixMapSDKConfig build() {
            ZenvelixMapSDKConfig zenvelixMapSDKConfig = new ZenvelixMapSDKConfig(isAbroad, shouldFallback);
            // Keeps the bottom|start default when no gravity was given.
            if (logoGravity != null) {
                zenvelixMapSDKConfig.logoGravity = logoGravity;
            }
            if (logoMargins != null) {
                // The array is stored by reference, so later changes to the caller's array show
                // through.
                zenvelixMapSDKConfig.logoMargins = logoMargins;
            }
            return zenvelixMapSDKConfig;
        }
    }
}
