package com.taobao.trip.commonservice.badge.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collection helpers of the badge service.
 */
public class CollectionsUtil {
    /** A modifiable list of the array's items; a null array gives an empty list. */
    public static <T> ArrayList<T> asArrayList(T[] items) {
        // Copied into a new ArrayList, so changes to the list never write through to the array.
        return items != null ? new ArrayList<>(Arrays.asList(items)) : new ArrayList<T>();
    }
}
