/*
 * Shows one banner picked from the "banner" array as a child that fills this widget. The pick is
 * the current time in milliseconds modulo the array length. Any earlier children are removed
 * before the new one is added. onMeasure only logs when a dimension is UNSPECIFIED and otherwise
 * defers to the base measure.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.tms.TmsWidget;

import mivevan.android.uniapi.UniApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 随机控件
 *
 */
public class TmsRandomWidget extends TmsWidget {

    public TmsRandomWidget(Context context) {
        super(context);
    }

    public TmsRandomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsRandomWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        // Only logs this case; measurement itself is left unchanged.
        if (mode == MeasureSpec.UNSPECIFIED || mode2 == MeasureSpec.UNSPECIFIED) {
            UniApi.getLogger().d("TmsRandomWidget", "onMeasure() method widthMode or heightMode is MeasureSpec.UNSPECIFIED");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected boolean drawContent(JSONObject data) {
        super.drawContent(data);
        long time = System.currentTimeMillis();
        final JSONArray dataList = data.optJSONArray("banner");
        if (dataList == null || dataList.length() == 0) return false;
        // Index is the current millisecond time modulo the count: a time ending in 12345 with 4
        // banners picks index 1. A null entry makes the call fail.
        data = dataList.optJSONObject((int) (time % dataList.length()));
        if (data == null) return false;
        TmsWidget tmsWidget = getBannerView(data);
        if (tmsWidget == null) return false;
        // The chosen banner is sized to fill this widget in both directions.
        tmsWidget.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Clears the banner from a previous drawContent, so only one child is ever shown.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addView(tmsWidget);
        return true;
    }
}
