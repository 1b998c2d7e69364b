/*
 * Wraps a tag tab widget as a list row. Unlike the other holders here, it hands the holder's cell
 * message callback to the widget on every bind, so widget messages reach whoever set that
 * callback.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.TagTabWidget;

public class TagTabViewHolder extends BaseCommonRateViewHolder{

    private Context mContext;

    private BaseRateWidget mWidget;

    private TagTabViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Only a BaseRateWidget item view is kept; otherwise bindData does nothing beyond
        // recording the model.
        if (itemView instanceof BaseRateWidget) {
            mWidget = (BaseRateWidget) itemView;
        }
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent,
                                                       Context context) {
        BaseRateWidget widget = new TagTabWidget(context);
        widget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TagTabViewHolder(widget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        super.bindData(position, model);
        if (mWidget != null) {
            // Set before bindData so the widget already holds the current callback while binding.
            // A callback set after construction still reaches the widget on the next bind.
            mWidget.setCallback(cellMsgCallback);
            mWidget.bindData(position, model);
        }
    }
}
