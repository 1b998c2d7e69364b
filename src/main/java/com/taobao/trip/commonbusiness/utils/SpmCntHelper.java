package com.taobao.trip.commonbusiness.utils;

/**
 * Builds a page's full spm value from its B part, e.g. "8948828" gives "181.8948828.0.0".
 */
public class SpmCntHelper {
    private static final String SPM_A = "181";

    /**
     * No check is made, so a null spmB gives "181.null.0.0".
     */
    public static String getFullCnt(String spmB) {
        return SPM_A + "." + spmB + ".0.0";
    }
}
