/*
 * Hosts a rate score widget in a list row. getInstance creates it with full width and content
 * height, and bindData updates the base holder's model first, then the widget.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.RateScoreWidget;

public class RateScoreViewHolder extends BaseCommonRateViewHolder{

    private Context mContext;

    private BaseRateWidget mWidget;

    private RateScoreViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // The cast is guarded, so a view other than BaseRateWidget gives a holder whose bindData
        // skips the widget step.
        if (itemView instanceof BaseRateWidget) {
            mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent,
                                                       Context context) {
        BaseRateWidget widget = new RateScoreWidget(context);
        widget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RateScoreViewHolder(widget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        // The base call runs first, so the holder's stored model matches what the widget shows.
        super.bindData(position, model);
        if (mWidget != null) {
            mWidget.bindData(position, model);
        }
    }
}
