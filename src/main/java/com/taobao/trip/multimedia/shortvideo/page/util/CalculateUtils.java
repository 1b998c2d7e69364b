/*
 * Static helpers that turn raw string values into display text: a price divided by 100 to a set
 * number of decimals, and an epoch-millisecond timestamp into a formatted date.
 */
package com.taobao.trip.multimedia.shortvideo.page.util;

import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalculateUtils {

    /**
     * 任意价格转元
     * @param price
     * @param scale 保留计算小数位的位数，即小数点后面的位数，一般两位为保留两位小数，三位保留三位
     * @return
     */
    public static String transPrice(String price, int scale){
        if (TextUtils.isEmpty(price)){
            return null;
        }

        if ("0".equals(price)){
            return price;
        }
        try {
            // Division by 100 is always exact; the result is then rounded down to scale digits and
            // trailing zeros are stripped. For example, with scale 2, "1999" gives "19.99", "1990"
            // gives "19.9" and "1000" gives "10". Non-numeric input is logged and returns null.
            String priceString = new BigDecimal(price)
                    .divide(new BigDecimal(100))
                    .setScale(scale, BigDecimal.ROUND_DOWN)
                    .stripTrailingZeros()
                    .toPlainString();
            return priceString;
        } catch (NumberFormatException e){
            UniApi.getLogger().e("CalculateUtils", e.toString());
        }
        return null;
    }

    /**
     * 转换时间戳
     * @param timeValue
     * @param timeStyle：
     * yyyy-MM-dd HH:mm:ss
     * yyyy-MM-dd
     * MM-dd HH:mm:ss
     * MM-dd
     * yyyy-MM
     * @return
     */
    public static String transTime(String timeValue, String timeStyle) {
        if (TextUtils.isEmpty(timeValue)) {
            return null;
        }
        String temp = "";
        try {
            // The value is parsed as epoch milliseconds and formatted in the device time zone. A
            // bad number or pattern is logged and returns an empty string, unlike the null
            // returned for empty input.
            SimpleDateFormat myformat = new SimpleDateFormat(timeStyle, Locale.US);
            temp = myformat.format(new Date(Long.parseLong(timeValue)));
        } catch (Exception e) {
            UniApi.getLogger().e("CalculateUtils", e.toString());
        }

        return temp;
    }
}
