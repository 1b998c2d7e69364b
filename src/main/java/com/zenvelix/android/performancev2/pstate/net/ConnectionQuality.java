/*
 * Network speed grades, which MobileStateManager maps to GOOD, MEDIUM or BAD.
 */
package com.zenvelix.android.performancev2.pstate.net;

/**
 * 网络速率等级
 *
 */
public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
