/*
 * Pairs a suffix with a fill value and orders instances by ascending fill, so equal fills compare
 * as 0.
 */
package com.taobao.trip.common.api;

public class SuffixInfo implements Comparable<SuffixInfo>{
    public String suffix;
    public float fill;
    public int compareTo(SuffixInfo other)
    {
        if (this.fill == other.fill)
        {
            return 0;
        }
        if (this.fill > other.fill)
        {
            return 1;
        }
        return -1;
    }
}
