// Stand-in for the analytics SDK's control-type enum (com.taobao.statistic.CT); the app only
// uses the constant's name as a prefix in click event names.
package com.taobao.statistic;

public enum CT {
    Button
}
