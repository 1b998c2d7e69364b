/*
 * Wraps a filter-and-rank widget as a list row. getInstance builds the widget bound to the given
 * fragment and sizes it to full width, and bindData forwards each model to it.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.FilterAndRankWidget;

public class FilterAndRankViewHolder extends BaseCommonRateViewHolder{

    private Context mContext;

    private BaseRateWidget mWidget;

    private FilterAndRankViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Only a BaseRateWidget item view is kept. For any other view mWidget stays null, and
        // bindData just records the model.
        if (itemView instanceof BaseRateWidget) {
            mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent,
                                                       Context context, BaseCommonRateFragment fragment) {
        BaseRateWidget widget = new FilterAndRankWidget(context, fragment);
        // Full width with wrap-content height, so the row spans the list and grows with its tabs.
        widget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new FilterAndRankViewHolder(widget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        super.bindData(position, model);
        if (mWidget != null) {
            mWidget.bindData(position, model);
        }
    }
}
