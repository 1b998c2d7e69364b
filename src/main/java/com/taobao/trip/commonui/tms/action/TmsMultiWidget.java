/*
 * Shows the banner array as a carousel. drawContent inflates a layout with a ViewFlow and a dot
 * indicator and feeds the array to the ViewFlow through BannerAdapter. With more than one banner
 * it shows the dots, sets the auto-advance interval from "round" and starts the timer. destroy
 * stops that timer.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.circle_flow.CircleFlowIndicator;
import com.taobao.trip.commonui.circle_flow.ViewFlow;
import com.taobao.trip.commonui.tms.BannerAdapter;
import com.taobao.trip.commonui.tms.TmsWidget;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对应轮播控件
 *
 */
public class TmsMultiWidget extends TmsWidget {
    public TmsMultiWidget(Context context) {
        super(context);
    }

    public TmsMultiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsMultiWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Before drawContent has inflated the layout the lookup finds nothing, so only the base
        // destroy runs.
        ViewFlow viewFlow = (ViewFlow) findViewById(R.id.trip_vf_img);
        if (viewFlow != null) {
            viewFlow.stopAutoFlowTimer();
        }
    }

    @Override
    protected boolean drawContent(JSONObject data) {
        super.drawContent(data);

        final JSONArray dataList = data.optJSONArray("banner");
        if (dataList == null || dataList.length() == 0) return false;

        // "round" is in seconds: 3 gives 3000 ms, and a missing or non-positive value keeps 1000
        // ms.
        int roundSeconds = data.optInt("round");
        int time = 1000;
        if (roundSeconds > 0) {
            time = roundSeconds * 1000;
        }

        inflate(mContext, R.layout.trip_tms_multi_image, this);
        ViewFlow v = (ViewFlow) findViewById(R.id.trip_vf_img);
        // Side buffer is set to the banner count.
        v.setmSideBuffer(dataList.length());
        v.setAdapter(new BannerAdapter(this, dataList));
        CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.trip_cfi_dot);
        if (dataList.length() > 1) {
            indicator.setVisibility(View.VISIBLE);
            v.setFlowIndicator(indicator);
            v.setTimeSpan(time);
            v.startAutoFlowTimer();
            // Starts at a large multiple of the banner count, e.g. 3 banners give position 30000.
            v.setSelection(dataList.length() * 10000);
        } else {
            // A single banner gets no dots and no auto-advance timer, so destroy has nothing
            // running to stop.
            indicator.setVisibility(View.GONE);
            v.setSelected(false);
        }

        return true;
    }

}
