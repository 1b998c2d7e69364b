/*
 * Info-window sizes and matching map paddings in dp. The window's left, right and top extents add
 * 10 dp to its half width or height.
 */
package com.taobao.trip.commonbusiness.commonmap.marker.infowindow;

public class InfoWindowConstant {
    public static final int INFO_WINDOW_HALF_WIDTH_DP = 110;
    public static final int INFO_WINDOW_HEIGHT_DP = 180;

    //内容区域宽高margin
    public static int INFO_WINDOW_WIDTH_MARGIN_DP = 10;
    public static int INFO_WINDOW_HEIGHT_MARGIN_DP = 10;
    /**
     * For example, 10 + 110 gives 120 dp on each side of the window.
     */
    public static int INFO_WINDOW_LEFT_DP = 10 + INFO_WINDOW_HALF_WIDTH_DP;
    public static int INFO_WINDOW_RIGHT_DP = 10 + INFO_WINDOW_HALF_WIDTH_DP;
    public static int INFO_WINDOW_TOP_DP = 10 + INFO_WINDOW_HEIGHT_DP;

    public static final int MAP_RIGHT_PADDING_DP = INFO_WINDOW_HALF_WIDTH_DP;
    public static final int MAP_LEFT_PADDING_DP = INFO_WINDOW_HALF_WIDTH_DP;
    public static final int MAP_TOP_PADDING_DP = INFO_WINDOW_HEIGHT_DP;
}
