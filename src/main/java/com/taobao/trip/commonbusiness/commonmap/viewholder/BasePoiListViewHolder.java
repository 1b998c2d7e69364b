/*
 * Wraps a RecyclerView row view as a holder and keeps the same view in rootView for subclasses to
 * use.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BasePoiListViewHolder extends RecyclerView.ViewHolder{
    public View rootView;
    public BasePoiListViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }
}
