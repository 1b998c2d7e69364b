package com.taobao.trip.commonui;

/**
 * The common UI's name for the UI kit's click listener that drops repeated clicks.
 */
public abstract class OnSingleClickListener extends mivevan.android.uikit.OnSingleClickListener {
}
