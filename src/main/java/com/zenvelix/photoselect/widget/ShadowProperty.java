package com.zenvelix.photoselect.widget;

/**
 * What a {@link ShadowViewDrawable} draws: the shadow's colour, blur radius, offsets and the sides
 * it shows on. The sides are hex digits of one flag each: {@link #LEFT}, {@link #TOP},
 * {@link #RIGHT}, {@link #BOTTOM}; {@link #ALL} (0x1111, 4369) is all four.
 */
public class ShadowProperty {
    /**
     * Each side has its own hex digit, so LEFT | BOTTOM is 0x1001, which is 4097.
     */
    public static final int LEFT = 0x0001;
    public static final int TOP = 0x0010;
    public static final int RIGHT = 0x0100;
    public static final int BOTTOM = 0x1000;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    /**
     * All four sides are shadowed unless setShadowSide says otherwise.
     */
    private int shadowSide = ALL;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public int getShadowSide() {
        return shadowSide;
    }

    /** How far the shadow reaches past the face on a shadowed side: the blur plus the larger offset. */
    public int getShadowOffset() {
        // For example, radius 6, dx 2 and dy -4 give 6 + max(2, 4) = 10.
        return shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
    }
}
