// Stand-in for Patrons, a native library that shrinks the ART heap's reserved space on 32-bit
// devices; there is no such heap to tune here, so init reports that it is not supported.
package com.alibaba.android.patronus;

public class Patrons {

    /**
     * The code init returns where Patrons can't run.
     */
    public static final int ERROR_NOT_SUPPORTED = -1;

    public static class PatronsConfig {
        public float periodOfShrink;
        public int shrinkStep;
        public int periodOfCheck;
        public int lowerLimit;

        @Override
        public String toString() {
            return "PatronsConfig{periodOfShrink=" + periodOfShrink + ", shrinkStep=" + shrinkStep
                    + ", periodOfCheck=" + periodOfCheck + ", lowerLimit=" + lowerLimit + "}";
        }
    }

    public static int init(PatronsConfig config) {
        return ERROR_NOT_SUPPORTED;
    }
}
