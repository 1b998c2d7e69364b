/*
 * Base holder for rate list rows. bindData records the latest model, and setCallback stores a cell
 * message callback that subclasses such as the tag tab holder can pass on to their widget.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;

public class BaseCommonRateViewHolder extends RecyclerView.ViewHolder {

    protected ICellViewMessageCallback cellMsgCallback;

    private BaseRateWidgetModel mBaseModel;

    public BaseCommonRateViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(int position, BaseRateWidgetModel model) {
        mBaseModel = model;
    }

    public void setCallback(ICellViewMessageCallback callback) {
        cellMsgCallback = callback;
    }
}
