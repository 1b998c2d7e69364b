package com.zenvelix.map.api.route;

import android.graphics.Bitmap;

import com.zenvelix.map.api.position.LatLng;

/**
 * What addRoute searches and draws: the two ends, the route type (0 walk, 1 drive, 2 ride), the
 * line's width and colour, and the icons at the ends (null for the map's own).
 */
public class TripRouteOverlayOptions {
    private final int routeWidth;
    private final int routeColor;
    private final int type;
    private final LatLng startPosition;
    private final LatLng endPosition;
    private final Bitmap startIcon;
    private final Bitmap endIcon;

    /**
     * Values are stored as given, with no checks; either end may be null here.
     */
    public TripRouteOverlayOptions(int routeWidth, int routeColor, int type, LatLng startPosition,
                                   LatLng endPosition, Bitmap startIcon, Bitmap endIcon) {
        this.routeWidth = routeWidth;
        this.routeColor = routeColor;
        this.type = type;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
    }

    public TripRouteOverlayOptions(Builder builder) {
        this(builder.routeWidth, builder.routeColor, builder.type, builder.startPosition, builder.endPosition,
                builder.startIcon, builder.endIcon);
    }

    public int getRouteWidth() {
        return routeWidth;
    }

    public int getRouteColor() {
        return routeColor;
    }

    public int getType() {
        return type;
    }

    public LatLng getStartPosition() {
        return startPosition;
    }

    public LatLng getEndPosition() {
        return endPosition;
    }

    public Bitmap getStartIcon() {
        return startIcon;
    }

    public Bitmap getEndIcon() {
        return endIcon;
    }

    public static class Builder {
        private final LatLng startPosition;
        private final LatLng endPosition;
        /**
         * Width defaults to 10, the same as RouteOverlay's own default width.
         */
        private int routeWidth = 10;
        /**
         * The colour stays 0 unless set, and as an ARGB colour 0 has zero alpha.
         */
        private int routeColor;
        /**
         * The type defaults to 0, a walking route.
         */
        private int type;
        private Bitmap startIcon;
        private Bitmap endIcon;

        /**
         * Only the two ends are required; every other field has a default and a setter.
         */
        public Builder(LatLng startPosition, LatLng endPosition) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
        }

        public Builder routeWidth(int routeWidth) {
            this.routeWidth = routeWidth;
            return this;
        }

        public Builder routeColor(int routeColor) {
            this.routeColor = routeColor;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder startIcon(Bitmap startIcon) {
            this.startIcon = startIcon;
            return this;
        }

        public Builder endIcon(Bitmap endIcon) {
            this.endIcon = endIcon;
            return this;
        }

        /**
         * Each build copies the builder's current values into a new options object, so one builder
         * can make several. The icons are shared references, not copies.
         */
        public TripRouteOverlayOptions build() {
            return new TripRouteOverlayOptions(this);
        }
    }
}
