// Stand-in for the Motu report adapter's aggregation types: reports are grouped by the throwable's
// stack or by the given content.
package com.alibaba.motu.crashreportadapter.module;

public enum AggregationType {
    STACK, CONTENT
}
