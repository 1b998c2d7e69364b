/*
 * Maps design-token keys (font sizes, colors, corners, margins, padding) to string values copied
 * from the static string fields of fd and fd_buy, and picks which map answers a lookup by a shared
 * static branch selector. setBuyPageBizType records a biz type and derives the branch from it.
 * transformStyleKey then reads the map for that branch, while getBuyPageFDValue reads only the buy
 * map and parses the value into an int. All state is static and public, so one call to
 * setBuyPageBizType changes every later lookup until it is called again.
 */
package mivevan.android.uikit.style;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fd_dx {
    /**
     * Selects which map transformStyleKey reads. No entries are added to fd_dx_none here, so under
     * none every lookup returns null unless other code fills that map.
     */
    public enum PARSE_FD_BRANCH {
        main,
        buy,
        none;
    }

    /**
     * Starts as main, so lookups before any setBuyPageBizType call read fd_dx_main. It is public
     * and writable directly, and a null value makes transformStyleKey return null for every key.
     */
    public static PARSE_FD_BRANCH sParseFDBranch = PARSE_FD_BRANCH.main;

    /**
     * Biz types that switch to the buy branch, matched exactly and case-sensitively by
     * List.contains, so "Hotel" or "FLIGHT" lead to none. Arrays.asList gives a fixed-size list,
     * so calling add on it throws UnsupportedOperationException.
     */
    public static List<String> sBuyPageSupportBranch = Arrays.asList(
            new String[]{
                    "hotel",
                    "trip",
                    "flight",
                    "iflight",
                    "INTER",
                    "DOMESTIC",
            }
    );

    /**
     * Last value passed to setBuyPageBizType, null until then. getBuyPageFDValue tests this field
     * itself instead of sParseFDBranch.
     */
    public static String sBuyBizType = null;

    /**
     * Each map holds the string a field had when this class was initialised, so a later
     * reassignment of a source field is not seen here.
     */
    public static Map<String, String> fd_dx_main = new HashMap<>();
    public static Map<String, String> fd_dx_buy = new HashMap<>();
    public static Map<String, String> fd_dx_none = new HashMap<>();

    static {
        // Both maps receive the same 62 keys in the same order. A key added to only one map makes
        // lookups under the other branch return null, because nothing falls back from one map to
        // the other.
        fd_dx_main.put("font_size_large_title", fd.font_size_large_title_str);
        fd_dx_main.put("font_size_middle_title", fd.font_size_middle_title_str);
        fd_dx_main.put("font_size_sub_title", fd.font_size_sub_title_str);
        fd_dx_main.put("font_size_text_1", fd.font_size_text_1_str);
        fd_dx_main.put("font_size_text_2", fd.font_size_text_2_str);
        fd_dx_main.put("font_size_text_3", fd.font_size_text_3_str);
        fd_dx_main.put("font_size_text_4", fd.font_size_text_4_str);
        fd_dx_main.put("color_darkgray", fd.color_darkgray_str);
        fd_dx_main.put("color_midgray", fd.color_midgray_str);
        fd_dx_main.put("color_lightgray", fd.color_lightgray_str);
        fd_dx_main.put("color_auxiliary", fd.color_auxiliary_str);
        fd_dx_main.put("color_bg", fd.color_bg_str);
        fd_dx_main.put("color_label", fd.color_label_str);
        fd_dx_main.put("color_white", fd.color_white_str);
        fd_dx_main.put("color_highlight", fd.color_highlight_str);
        fd_dx_main.put("color_brand_1", fd.color_brand_1_str);
        fd_dx_main.put("color_brand_2", fd.color_brand_2_str);
        fd_dx_main.put("color_brand_3", fd.color_brand_3_str);
        fd_dx_main.put("color_brand_4", fd.color_brand_4_str);
        fd_dx_main.put("color_book_1", fd.color_book_1_str);
        fd_dx_main.put("color_book_2", fd.color_book_2_str);
        fd_dx_main.put("color_book_3", fd.color_book_3_str);
        fd_dx_main.put("color_book_4", fd.color_book_4_str);
        fd_dx_main.put("color_pay_1", fd.color_pay_1_str);
        fd_dx_main.put("color_pay_2", fd.color_pay_2_str);
        fd_dx_main.put("color_pay_3", fd.color_pay_3_str);
        fd_dx_main.put("color_pay_4", fd.color_pay_4_str);
        fd_dx_main.put("color_warning_1", fd.color_warning_1_str);
        fd_dx_main.put("color_warning_2", fd.color_warning_2_str);
        fd_dx_main.put("color_warning_3", fd.color_warning_3_str);
        fd_dx_main.put("color_warning_4", fd.color_warning_4_str);
        fd_dx_main.put("color_indigo_1", fd.color_indigo_1_str);
        fd_dx_main.put("color_indigo_2", fd.color_indigo_2_str);
        fd_dx_main.put("color_indigo_3", fd.color_indigo_3_str);
        fd_dx_main.put("color_indigo_4", fd.color_indigo_4_str);
        fd_dx_main.put("color_blue_1", fd.color_blue_1_str);
        fd_dx_main.put("color_blue_2", fd.color_blue_2_str);
        fd_dx_main.put("color_blue_3", fd.color_blue_3_str);
        fd_dx_main.put("color_blue_4", fd.color_blue_4_str);
        fd_dx_main.put("color_green_1", fd.color_green_1_str);
        fd_dx_main.put("color_green_2", fd.color_green_2_str);
        fd_dx_main.put("color_green_3", fd.color_green_3_str);
        fd_dx_main.put("color_green_4", fd.color_green_4_str);
        fd_dx_main.put("color_brand_5", fd.color_brand_5_str);
        fd_dx_main.put("color_book_5", fd.color_book_5_str);
        fd_dx_main.put("color_pay_5", fd.color_pay_5_str);
        fd_dx_main.put("color_warning_5", fd.color_warning_5_str);
        fd_dx_main.put("color_indigo_5", fd.color_indigo_5_str);
        fd_dx_main.put("color_blue_5", fd.color_blue_5_str);
        fd_dx_main.put("color_green_5", fd.color_green_5_str);
        fd_dx_main.put("color_secondary", fd.color_secondary_str);
        fd_dx_main.put("color_assure_dark", fd.color_assure_dark_str);
        fd_dx_main.put("color_assure_mid", fd.color_assure_mid_str);
        fd_dx_main.put("color_assure_light", fd.color_assure_light_str);
        fd_dx_main.put("corner_small", fd.corner_small_str);
        fd_dx_main.put("corner_large", fd.corner_large_str);
        fd_dx_main.put("margin_horizontal_large", fd.margin_horizontal_large_str);
        fd_dx_main.put("margin_horizontal_small", fd.margin_horizontal_small_str);
        fd_dx_main.put("margin_vertical_large", fd.margin_vertical_large_str);
        fd_dx_main.put("margin_vertical_mid", fd.margin_vertical_mid_str);
        fd_dx_main.put("margin_vertical_small", fd.margin_vertical_small_str);
        fd_dx_main.put("padding_horizontal_mid", fd.padding_horizontal_mid_str);

        fd_dx_buy.put("font_size_large_title", fd_buy.font_size_large_title_str);
        fd_dx_buy.put("font_size_middle_title", fd_buy.font_size_middle_title_str);
        fd_dx_buy.put("font_size_sub_title", fd_buy.font_size_sub_title_str);
        fd_dx_buy.put("font_size_text_1", fd_buy.font_size_text_1_str);
        fd_dx_buy.put("font_size_text_2", fd_buy.font_size_text_2_str);
        fd_dx_buy.put("font_size_text_3", fd_buy.font_size_text_3_str);
        fd_dx_buy.put("font_size_text_4", fd_buy.font_size_text_4_str);
        fd_dx_buy.put("color_darkgray", fd_buy.color_darkgray_str);
        fd_dx_buy.put("color_midgray", fd_buy.color_midgray_str);
        fd_dx_buy.put("color_lightgray", fd_buy.color_lightgray_str);
        fd_dx_buy.put("color_auxiliary", fd_buy.color_auxiliary_str);
        fd_dx_buy.put("color_bg", fd_buy.color_bg_str);
        fd_dx_buy.put("color_label", fd_buy.color_label_str);
        fd_dx_buy.put("color_white", fd_buy.color_white_str);
        fd_dx_buy.put("color_highlight", fd_buy.color_highlight_str);
        fd_dx_buy.put("color_brand_1", fd_buy.color_brand_1_str);
        fd_dx_buy.put("color_brand_2", fd_buy.color_brand_2_str);
        fd_dx_buy.put("color_brand_3", fd_buy.color_brand_3_str);
        fd_dx_buy.put("color_brand_4", fd_buy.color_brand_4_str);
        fd_dx_buy.put("color_book_1", fd_buy.color_book_1_str);
        fd_dx_buy.put("color_book_2", fd_buy.color_book_2_str);
        fd_dx_buy.put("color_book_3", fd_buy.color_book_3_str);
        fd_dx_buy.put("color_book_4", fd_buy.color_book_4_str);
        fd_dx_buy.put("color_pay_1", fd_buy.color_pay_1_str);
        fd_dx_buy.put("color_pay_2", fd_buy.color_pay_2_str);
        fd_dx_buy.put("color_pay_3", fd_buy.color_pay_3_str);
        fd_dx_buy.put("color_pay_4", fd_buy.color_pay_4_str);
        fd_dx_buy.put("color_warning_1", fd_buy.color_warning_1_str);
        fd_dx_buy.put("color_warning_2", fd_buy.color_warning_2_str);
        fd_dx_buy.put("color_warning_3", fd_buy.color_warning_3_str);
        fd_dx_buy.put("color_warning_4", fd_buy.color_warning_4_str);
        fd_dx_buy.put("color_indigo_1", fd_buy.color_indigo_1_str);
        fd_dx_buy.put("color_indigo_2", fd_buy.color_indigo_2_str);
        fd_dx_buy.put("color_indigo_3", fd_buy.color_indigo_3_str);
        fd_dx_buy.put("color_indigo_4", fd_buy.color_indigo_4_str);
        fd_dx_buy.put("color_blue_1", fd_buy.color_blue_1_str);
        fd_dx_buy.put("color_blue_2", fd_buy.color_blue_2_str);
        fd_dx_buy.put("color_blue_3", fd_buy.color_blue_3_str);
        fd_dx_buy.put("color_blue_4", fd_buy.color_blue_4_str);
        fd_dx_buy.put("color_green_1", fd_buy.color_green_1_str);
        fd_dx_buy.put("color_green_2", fd_buy.color_green_2_str);
        fd_dx_buy.put("color_green_3", fd_buy.color_green_3_str);
        fd_dx_buy.put("color_green_4", fd_buy.color_green_4_str);
        fd_dx_buy.put("color_brand_5", fd_buy.color_brand_5_str);
        fd_dx_buy.put("color_book_5", fd_buy.color_book_5_str);
        fd_dx_buy.put("color_pay_5", fd_buy.color_pay_5_str);
        fd_dx_buy.put("color_warning_5", fd_buy.color_warning_5_str);
        fd_dx_buy.put("color_indigo_5", fd_buy.color_indigo_5_str);
        fd_dx_buy.put("color_blue_5", fd_buy.color_blue_5_str);
        fd_dx_buy.put("color_green_5", fd_buy.color_green_5_str);
        fd_dx_buy.put("color_secondary", fd_buy.color_secondary_str);
        fd_dx_buy.put("color_assure_dark", fd_buy.color_assure_dark_str);
        fd_dx_buy.put("color_assure_mid", fd_buy.color_assure_mid_str);
        fd_dx_buy.put("color_assure_light", fd_buy.color_assure_light_str);
        fd_dx_buy.put("corner_small", fd_buy.corner_small_str);
        fd_dx_buy.put("corner_large", fd_buy.corner_large_str);
        fd_dx_buy.put("margin_horizontal_large", fd_buy.margin_horizontal_large_str);
        fd_dx_buy.put("margin_horizontal_small", fd_buy.margin_horizontal_small_str);
        fd_dx_buy.put("margin_vertical_large", fd_buy.margin_vertical_large_str);
        fd_dx_buy.put("margin_vertical_mid", fd_buy.margin_vertical_mid_str);
        fd_dx_buy.put("margin_vertical_small", fd_buy.margin_vertical_small_str);
        fd_dx_buy.put("padding_horizontal_mid", fd_buy.padding_horizontal_mid_str);
    }

    /**
     * Returns the raw string for key from the map of the current branch, or null when the branch
     * is null, the key is absent or the stored value is null. For example, with branch buy,
     * "corner_small" gives the value taken from fd_buy, while a key missing from fd_dx_buy gives
     * null even if fd_dx_main has it.
     */
    public static String transformStyleKey(String key) {
        if (sParseFDBranch == null) {
            return null;
        }
        // Switches on the constant's name, which equals the enum identifier, so each case string
        // must match a constant exactly or that branch falls through to the null result.
        String state = sParseFDBranch.name();
        switch (state) {
            case "main":
                try {
                    if (fd_dx_main != null && fd_dx_main.containsKey(key)) {
                        return fd_dx_main.get(key);
                    }
                } catch (Exception e) {
                    Log.e("fd_dx", e.toString());
                }
                break;
            case "buy":
                try {
                    if (fd_dx_buy != null && fd_dx_buy.containsKey(key)) {
                        return fd_dx_buy.get(key);
                    }
                } catch (Exception e) {
                    Log.e("fd_dx", e.toString());
                }
                break;
            case "none":
                try {
                    if (fd_dx_none != null && fd_dx_none.containsKey(key)) {
                        return fd_dx_none.get(key);
                    }
                } catch (Exception e) {
                    Log.e("fd_dx", e.toString());
                }
                break;
        }
        // Reached when the key is missing from the selected map or no case matched.
        return null;
    }

    /**
     * Sets both the biz type and the branch in one step so the two stay consistent. Example: null
     * or "" gives main, "flight" gives buy, "train" gives none. An empty string is still stored in
     * sBuyBizType.
     */
    public static void setBuyPageBizType(String buyPageRouteBizType) {
        sBuyBizType = buyPageRouteBizType;
        // main branch
        if (sBuyPageSupportBranch == null || TextUtils.isEmpty(sBuyBizType)) {
            sParseFDBranch = PARSE_FD_BRANCH.main;
        } else {
            // buy branch for supported biz types, none otherwise
            if (sBuyPageSupportBranch.contains(sBuyBizType)) {
                sParseFDBranch = PARSE_FD_BRANCH.buy;
            } else {
                sParseFDBranch = PARSE_FD_BRANCH.none;
            }
        }
    }

    /**
     * Parses a buy-map value into an int, returning defaultColor in every other case. The branch
     * test below repeats the rule in setBuyPageBizType, so the result follows sBuyBizType even if
     * sParseFDBranch was assigned directly.
     */
    public static int getBuyPageFDValue(String key, int defaultColor) {
        // only in buy page branch
        if (sBuyPageSupportBranch != null
                && !TextUtils.isEmpty(sBuyBizType)
                && sBuyPageSupportBranch.contains(sBuyBizType)) {
            // Only fd_dx_buy is consulted here, never the main or none map.
            if (fd_dx_buy != null && fd_dx_buy.containsKey(key)) {
                String value = fd_dx_buy.get(key);
                // A null or empty stored value falls back to defaultColor without trying to parse
                // it.
                if (value == null || TextUtils.isEmpty(value)) {
                    return defaultColor;
                }
                try {
                    // Values beginning with "#" go to Color.parseColor, which accepts forms such
                    // as "#RRGGBB" and "#AARRGGBB". Any other text goes to Integer.parseInt, so
                    // "12" returns 12.
                    if (value.startsWith("#")) {
                        return Color.parseColor(value);
                    } else {
                        return Integer.parseInt(value);
                    }
                } catch (Exception e) {
                    // Covers IllegalArgumentException from Color.parseColor for an unknown color
                    // string and NumberFormatException from Integer.parseInt, for example "12dp"
                    // or "1.5", both of which yield defaultColor.
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }
}
