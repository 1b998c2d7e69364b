/*
 * Feeds a RecyclerView of POI rows in which the whole list uses one row layout. That layout is
 * chosen by the listViewHolderType of the last accepted PoiListViewBean: 1 gives simple rows, and
 * 0 or any other value gives normal rows. setData copies the bean's list into the adapter's own
 * list and redraws everything. getItemViewType returns that shared type, so holder creation and
 * binding agree on the same class. Only simple rows get a click listener here, and it forwards the
 * item found in the row view's tag to the registered PoiListActionListener.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.viewholder.BasePoiListViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.NormalPoiListViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.SimplePoiListViewHolder;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;

public class PoiListViewAdapter extends RecyclerView.Adapter<BasePoiListViewHolder> {
    private Context mContext;
    /**
     * The adapter owns this copy of the rows. setData replaces its contents rather than the
     * reference, so it is never null.
     */
    private ArrayList<PoiListViewBean.PoiListItemBean> mListData = new ArrayList<>();
    /**
     * Defaults to 0, meaning normal rows, until setData supplies a type.
     */
    private int mViewHolderType;
    private PoiListActionListener mOnPoiListViewItemClickListener;

    public PoiListViewAdapter(Context context){
        this.mContext = context;
    }

    public void setOnItemClickListener(PoiListActionListener onPoiListViewItemClickListener){
        this.mOnPoiListViewItemClickListener = onPoiListViewItemClickListener;
    }

    @Override
    public BasePoiListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // viewType is ignored and mViewHolderType decides the holder. The two agree because
       // getItemViewType returns that same value for every position.
       return getViewHolderByType();
    }

    @Override
    public void onBindViewHolder(BasePoiListViewHolder holder, int position) {
        // 0: normal item, 1: simple item
        switch (mViewHolderType){
            // Each cast matches the holder built for the same type. Both switches share the normal
            // fallback, so an unknown type still binds a NormalPoiListViewHolder.
            case 0:
                ((NormalPoiListViewHolder)holder).bindData(mListData.get(position), position);
                break;
            case 1:
                ((SimplePoiListViewHolder)holder).bindData(mListData.get(position), position);
                break;
            default:
                ((NormalPoiListViewHolder)holder).bindData(mListData.get(position), position);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, and the type changes only in setData. After a
        // switch, holders of the old class are not handed out for the new type.
        return mViewHolderType;
    }

    @Override
    public int getItemCount() {
        return mListData == null? 0:mListData.size();
    }

    public void setData(PoiListViewBean result) {
        // A null bean or an empty list is ignored entirely, so the previous rows and type stay on
        // screen. This method cannot clear the list.
        if(result != null && !CollectionUtils.isEmpty(result.listData)) {
            mListData.clear();
            mListData.addAll(result.listData);
            // The type is set before the notify so that the full rebind creates holders of the new
            // type.
            mViewHolderType = result.listViewHolderType;
            notifyDataSetChanged();
        }
    }

    private BasePoiListViewHolder getViewHolderByType(){
        View view = null;
        BasePoiListViewHolder viewHolder  = null;
        switch (mViewHolderType){
            case 0:
                view= View.inflate(mContext, R.layout.commonbusiness_poi_list_normal_item, null);
                viewHolder = new NormalPoiListViewHolder(view);
                break;
            case 1:
                view = View.inflate(mContext, R.layout.commonbusiness_poi_list_simple_item, null);
                viewHolder = new SimplePoiListViewHolder(view);
                // Only simple rows get a click listener here. Normal rows receive none from this
                // adapter.
                view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The click acts only when the row view's tag holds a PoiListItemBean and
                        // a listener is registered. Otherwise the tap is ignored.
                        if(v.getTag() != null && v.getTag() instanceof PoiListViewBean.PoiListItemBean){
                            if(mOnPoiListViewItemClickListener != null){
                                PoiListViewBean.PoiListItemBean listItemBean = (PoiListViewBean.PoiListItemBean) v.getTag();
                                mOnPoiListViewItemClickListener.onListViewItemClick(listItemBean);
                            }

                        }

                    }
                });
                break;
            default:
                view = View.inflate(mContext, R.layout.commonbusiness_poi_list_normal_item, null);
                viewHolder = new NormalPoiListViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public void refreshExposureLogging() {
        // Asks the default analytics tracker to refresh the exposure data recorded under the
        // "poilist" key.
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData("poilist");
    }

}
