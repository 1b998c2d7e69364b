package mivevan.android.navbar.util;

/**
 * Colour blending for components that change colour as the page scrolls.
 */
public class ColorUtil {

    /**
     * The colour between two ARGB colours at the given offset, channel by channel: 0 gives the
     * start colour, 1 the end colour; offsets outside 0..1 are clamped.
     */
    public static int getColor(int startColor, int endColor, float offset) {
        float f = Math.max(0f, Math.min(1f, offset));
        // Unsigned shift keeps alpha in 0..255. An opaque colour is a negative int, and a signed
        // shift would give -1 for alpha 255.
        int a = blend(startColor >>> 24, endColor >>> 24, f);
        int r = blend((startColor >> 16) & 0xff, (endColor >> 16) & 0xff, f);
        int g = blend((startColor >> 8) & 0xff, (endColor >> 8) & 0xff, f);
        int b = blend(startColor & 0xff, endColor & 0xff, f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(int from, int to, float f) {
        // Rounded; e.g. 0 to 255 at 0.5 gives 128.
        return Math.round(from + (to - from) * f);
    }
}
