package com.taobao.trip.scancode.common;

/**
 * Kinds of row in the scan history; the ordinal is stored as the record's result type.
 */
public enum ScanRecordType {
    /**
     * Stored by ordinal, so new kinds go after this one, never before.
     */
    BASE_TYPE
}
