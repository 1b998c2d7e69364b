package mivevan.android.launcher.home.old_combiz;

import android.graphics.Color;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

public class ColorUtils {
    /**
     * try parse color string to int, if color string illegal just return 0
     */
    public static int parseColor(String color) {
        // Null or empty input skips parsing and returns 0, the same value as fully transparent
        // black.
        if (!TextUtils.isEmpty(color))
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                // Any parse failure is logged and swallowed, so callers always get an int back.
                UniApi.getLogger().w("ColorUtils",  color + " color illegal");
            }

        return 0;
    }

    /**
     * 颜色 -> 字符串
     *
     * @param red   红值
     * @param green 绿值
     * @param blue  蓝值
     *              return: 颜色字符串
     */
    private static String Color2String(int red, int green, int blue) {
        String RR;
        String GG;
        String BB;

        //R
        String R;
        R = Integer.toHexString(red);
        RR = R.length() < 2 ? ("0" + R) : R;

        //G
        String G;
        G = Integer.toHexString(green);
        GG = G.length() < 2 ? ("0" + G) : G;

        //B
        String B;
        B = Integer.toHexString(blue);
        BB = B.length() < 2 ? ("0" + B) : B;

        return "#" + RR + GG + BB;
    }
}
