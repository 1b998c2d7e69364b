/*
 * Holder for activity result code constants; the class declares no members.
 */
package com.taobao.trip.common.util.vars;

public class ActivityResultCodes {
}
