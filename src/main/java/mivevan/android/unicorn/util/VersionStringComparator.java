/*
 * Orders version strings by splitting them on runs of non-alphanumeric characters and comparing
 * the parts from left to right.
 */
package mivevan.android.unicorn.util;

import java.util.Comparator;

public class VersionStringComparator implements Comparator<String> {
    @Override
    public int compare(String lh, String rh) {
        if (lh == null && rh == null) {
            return 0;
        }
        if (lh == null || lh.length() == 0) {
            return -1;
        }
        if (rh == null || rh.length() == 0) {
            return 1;
        }

        String[] s1 = lh.split("[^a-zA-Z0-9]+");
        String[] s2 = rh.split("[^a-zA-Z0-9]+");
        int minLen = Math.min(s1.length, s2.length);

        // The loop runs one step past the shorter length so that running out of parts decides the
        // order, and "1.2" against "1.2.0" gives -1. Numeric parts compare as numbers, so "1.10"
        // sorts after "1.9". A non-numeric part counts as Integer.MAX_VALUE, and equal values such
        // as "01" and "1" fall back to string order.
        for (int i = 0; i <= minLen; i++) {
            if (i == s1.length) {
                return i == s2.length ? 0 : -1;
            } else if (i == s2.length) {
                return 1;
            }

            int si1 = Integer.MAX_VALUE, si2 = Integer.MAX_VALUE;
            try {
                si1 = Integer.parseInt(s1[i]);
            } catch (Exception e) {
            }
            try {
                si2 = Integer.parseInt(s2[i]);
            } catch (Exception e) {
            }

            if (si1 != si2) {
                return si1 - si2;
            } else {
                int compare = s1[i].compareTo(s2[i]);
                if (compare != 0) {
                    return compare;
                }
            }
        }

        return 0;
    }
}
