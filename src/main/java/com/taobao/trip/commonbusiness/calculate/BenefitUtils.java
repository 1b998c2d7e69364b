/*
 * Helpers for promotion handling: filling formula placeholders with ticket data, normalizing
 * names, and ordering promotions by price.
 */
package com.taobao.trip.commonbusiness.calculate;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BenefitUtils {
    /**
     * Replaces each {placeholder} with the matching ticket value and rewrites parseInt to
     * Math.floor for the script engine. For example, "{totalTicketNums}>=3" with 2 adults, 1 child
     * and 0 students becomes "3>=3". Returns null for an empty expression or null info.
     */
    public static String AnalyticalTool(String expression, BaseBenefitInfo info) {
        String result = null;
        if (!(TextUtils.isEmpty(expression) || info == null)) {
             // {totalTicketNums} is the sum of the adult, child and student counts. replaceAll
             // treats each first argument as a regex, hence the escaped braces.
             result = expression.replaceAll("\\{totalTicketNums\\}", String.valueOf(info.getAdultNum() + info.getChildNum() + info.getStudentNum()))
                    .replaceAll("\\{adultTicketNums\\}", String.valueOf(info.getAdultNum()))
                    .replaceAll("\\{childTicketNums\\}", String.valueOf(info.getChildNum()))
                    .replaceAll("\\{adultTicketPrice\\}", String.valueOf(info.getAdultPrice()))
                    .replaceAll("\\{childTicketPrice\\}", String.valueOf(info.getChildPrice()))
                    .replaceAll("\\{studentTicketPrice\\}", String.valueOf(info.getStudentPrice()))
                    .replaceAll("\\{studentTicketNums\\}", String.valueOf(info.getStudentNum()))
                    .replaceAll("parseInt", "Math.floor").trim();
        }
        return result;
    }

    public static String filterName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Lowercases, drops every slash, comma and hyphen, then trims, so "Adult-Fare/ A," becomes
        // "adultfare a". A name made only of those characters and spaces ends up as "".
        String filteredName = name.toLowerCase().replaceAll("/", "").replaceAll(",", "").replaceAll("-", "").trim();
        if (!TextUtils.isEmpty(filteredName)) {
            return filteredName;
        }
        return "";
    }

    /**
     * Sorts the given list in place by getCurrentMaxPrice, highest first, and returns that same
     * list. Prices 100, 300, 200 come out as 300, 200, 100, and equal prices keep their order
     * because Collections.sort is stable.
     */
    public static ArrayList<BaseBenefit> sortActivitys(ArrayList<BaseBenefit> ArrayList) {
        Collections.sort(ArrayList, new Comparator() {
            public int compare(Object object, Object object2) {
                BaseBenefit activityItem1 = (BaseBenefit) object;
                BaseBenefit activityItem2 = (BaseBenefit) object2;
                int currentPrice1 = activityItem1.getCurrentMaxPrice();
                int currentPrice2 = activityItem2.getCurrentMaxPrice();
                if (currentPrice1 < currentPrice2) {
                    return 1;
                }
                if (currentPrice1 > currentPrice2) {
                    return -1;
                }
                return 0;
            }
        });
        return ArrayList;
    }
}
