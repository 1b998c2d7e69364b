/*
 * Wraps the folded-rates entrance widget as a list row. getInstance creates and sizes the widget,
 * and bindData stores the model in the base holder before passing it on to the widget.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.FoldedRatesEntranceWidget;

public class FoldedRateEntranceViewHolder extends BaseCommonRateViewHolder{

    private Context mContext;

    private BaseRateWidget mWidget;

    private FoldedRateEntranceViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Any item view that is not a BaseRateWidget leaves mWidget null, which turns widget
        // binding into a no-op.
        if (itemView instanceof BaseRateWidget) {
            mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent,
                                                       Context context) {
        BaseRateWidget widget = new FoldedRatesEntranceWidget(context);
        // RecyclerView.LayoutParams are set here because the widget is built in code rather than
        // inflated with the list as parent.
        widget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new FoldedRateEntranceViewHolder(widget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        super.bindData(position, model);
        if (mWidget != null) {
            mWidget.bindData(position, model);
        }
    }
}
