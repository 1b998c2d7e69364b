/*
 * Lists sampling rates for business error reports: the documented ratios shrink tenfold from one
 * in ten to one in ten thousand, followed by Zero and All. The enum also holds a static hook field
 * and an ipc$super dispatcher that always ends by throwing.
 */
package com.alibaba.ha.bizerrorreporter;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum BizErrorSampling {
    /**
     * 1/10
     */
    OneTenth,

    /**
     * 1/100
     */
    OnePercent,

    /**
     * 1/1000
     */
    OneThousandth,

    /**
     * 1/10000
     */
    OneTenThousandth,

    Zero,

    /**
     * Report all errors.
     */
    All;

    public static transient volatile IpChange $ipChange;

    // Instant Run hook: no super call is dispatched for this class
    public static Object ipc$super(BizErrorSampling sampling, String s, Object... os) {
        try {
            // Calling hashCode first makes a null name fail with NullPointerException, which the
            // catch below rethrows just like the built InstantReloadException.
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/ha/bizerrorreporter/BizErrorSampling"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
