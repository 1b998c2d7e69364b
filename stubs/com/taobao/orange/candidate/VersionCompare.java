// Stand-in for the Orange config SDK's VersionCompare: compares dotted version strings part by
// part, numerically where both parts are numbers.
package com.taobao.orange.candidate;

public class VersionCompare {

    private static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public boolean greaterEquals(String a, String b) {
        return compare(a, b) >= 0;
    }

    public boolean lessEquals(String a, String b) {
        return compare(a, b) <= 0;
    }

    public boolean less(String a, String b) {
        return compare(a, b) < 0;
    }
}
