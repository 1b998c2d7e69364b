// Stand-in for the high-availability SDK's aggregation types of business error reports.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK, CONTENT
}
