/*
 * Places a rate tips widget in a list row. The factory method builds and sizes it, and every
 * bindData call goes to the base holder and then to the widget.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.RateTipsWidget;

public class RateTipsViewHolder extends BaseCommonRateViewHolder{

    private Context mContext;

    private BaseRateWidget mWidget;

    private RateTipsViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // mWidget is the item view itself when it is a BaseRateWidget, and null otherwise.
        if (itemView instanceof BaseRateWidget) {
            mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent,
                                                       Context context) {
        BaseRateWidget widget = new RateTipsWidget(context);
        widget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RateTipsViewHolder(widget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        super.bindData(position, model);
        // Null only if the item view was not a BaseRateWidget; getInstance always supplies one.
        if (mWidget != null) {
            mWidget.bindData(position, model);
        }
    }
}
