/*
 * Holds the item list and item layout id that NestedLinearLayout reads, and leaves subclasses to
 * wrap each inflated item view in a holder and bind data to it by position.
 */
package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.view.View;

import java.util.List;

public abstract class NestedLinearAdapter<T, K extends NestedLinearViewHolder> {

    private List<T> dataList;
    private int mItemLayoutId;
    public abstract NestedLinearViewHolder getHolderInstance(View converView);
    /**
     * Called for every position on each refresh, with either a cached or a new holder.
     */
    public abstract void onBind(final int position,final K view);


    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> datas){
        dataList = datas;
    }

    public int getItemLayoutId() {
        return mItemLayoutId;
    }

    public NestedLinearAdapter(List<T> datas,int layoutId){
        this.dataList = datas;
        mItemLayoutId = layoutId;
    }


}
