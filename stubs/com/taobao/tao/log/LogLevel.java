// Stand-in for the TLog SDK's log levels, lowest first; L logs nothing.
package com.taobao.tao.log;

public enum LogLevel {
    V,
    D,
    I,
    W,
    E,
    L
}
