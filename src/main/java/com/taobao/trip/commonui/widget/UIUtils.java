package com.taobao.trip.commonui.widget;

/**
 * The same helpers under the name some common widgets import.
 */
public class UIUtils extends com.taobao.trip.commonui.util.UIUtils {
}
