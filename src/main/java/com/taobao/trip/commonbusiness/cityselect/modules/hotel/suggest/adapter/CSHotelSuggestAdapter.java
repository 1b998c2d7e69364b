/*
 * Feeds hotel suggestion items to a list built on CSBaseAdapter. setDataList swaps in a new list
 * reference and tells the underlying adapter to redraw, and each row is bound through its holder.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter;

import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class CSHotelSuggestAdapter extends CSBaseAdapter<CSHotelCitySuggestNewNet.SuggestItem> {

    private List<CSHotelCitySuggestNewNet.SuggestItem>  dataList;

    public void setDataList(List<CSHotelCitySuggestNewNet.SuggestItem> list){
        this.dataList = list;
        getRealAdapter().notifyDataSetChanged();
    }

    @Override
    public List<CSHotelCitySuggestNewNet.SuggestItem> getDataList() {
        return dataList;
    }

    @Override
    public void onBindViewHolder(CSViewHolder holder, int position, CSHotelCitySuggestNewNet.SuggestItem item) {
        try {
            // An error while binding one row is logged as a warning, so a bad item does not abort
            // the list.
            holder.onBindData(item, position);
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }
    }

    @Override
    public String getType(int position) {
        // Every position reports the same type key, so all rows share one view type.
        return "hotelSuggest";
    }
}
