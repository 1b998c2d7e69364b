/*
 * Holds the booking button's fixed sizes in dp and its per-scheme ARGB colors. The order of TYPE
 * also serves as the mapping for the XML book_type integer.
 */
package com.taobao.trip.commonui.widget.bookingbutton;

public class Config {
    /**
     * Used for titles of at most one character; longer titles use TITLE_VIEW_SIZES (13).
     */
    public static final int TITLE_VIEW_SIZE = 18;
    public static final int TITLE_VIEW_SIZES = 13;
    public static final int TIPS_VIEW_SIZE = 9;
    public static final int WIDTH = 42;
    public static final int HEIGHT = 42;
    public static final int TIPS_VIEW_WIDTH = 40;
    public static final int TIPS_VIEW_HEIGHT = 13;
    public static final int BACK_GROUND_RADIUS = 6;
    /**
     * Declaration order matters here. BookingButton indexes values() with the XML integer, so
     * reordering would change which scheme each value picks.
     */
    public enum TYPE {
        ORANGE, YELLOW, GRAY
    }
    /**
     * In every scheme, the tips text color equals the background color.
     */
    public static class OrangeConfig {
        public static final int BACK_GROUND_COLOR = 0xFFFF7300;
        public static final int TITLE_VIEW_COLOR = 0xFFFFFFFF;
        public static final int TIPS_VIEW_COLOR = 0xFFFF7300;
    }
    public static class YellowConfig {
        public static final int BACK_GROUND_COLOR = 0xFFFFDD00;
        public static final int TITLE_VIEW_COLOR = 0xFF544F29;
        public static final int TIPS_VIEW_COLOR = 0xFFFFDD00;
    }
    public static class GrayConfig {
        public static final int BACK_GROUND_COLOR = 0xFFD2D4DA;
        public static final int TITLE_VIEW_COLOR = 0xFFFFFFFF;
        public static final int TIPS_VIEW_COLOR = 0xFFD2D4DA;
    }
}
