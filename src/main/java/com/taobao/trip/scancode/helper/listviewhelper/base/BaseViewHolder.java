/*
 * Abstract holder that row types extend; it carries the operator the adapter assigns before each
 * bind and requires subclasses to bind an item to their views.
 */
package com.taobao.trip.scancode.helper.listviewhelper.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * base viewholder
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Assigned by the adapter before every bind, so it is null until the first bind.
     */
    public BaseOperatorInterface localOperatorInterface;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 数据绑定
     */
    public abstract void bindDataToView(BaseViewItemBean beanobj, int position, String notifyFrom);

    public BaseOperatorInterface getLocalOperatorInterface() {
        return localOperatorInterface;
    }

    public void setLocalOperatorInterface(BaseOperatorInterface localOperatorInterface) {
        this.localOperatorInterface = localOperatorInterface;
    }
}
