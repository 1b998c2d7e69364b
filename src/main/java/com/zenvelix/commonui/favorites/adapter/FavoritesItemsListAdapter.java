/*
 * Shows each favorites folder from a fetched list as a row with the folder's name. Tapping a row
 * reports a click event and sends, by folder ID, the item whose details sit in
 * ZenvelixFavoritesWidget's static fields. setData replaces the rows and onBindViewHolder wires
 * each row's click. An optional listener is told after each tap so the host can react, for example
 * by closing the list.
 */
package com.zenvelix.commonui.favorites.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;
import com.zenvelix.commonui.favorites.net.ZenvelixAddItemToFavoritesNetUtil;
import com.zenvelix.commonui.favorites.ui.ZenvelixFavoritesWidget;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's favorites folders. Tapping a row adds the item currently held by
 * ZenvelixFavoritesWidget into that folder.
 */
public class FavoritesItemsListAdapter extends RecyclerView.Adapter<FavoritesItemsListAdapter.FavoritesItemsViewHolder> {

    private Context mContext;

    /**
     * Owned list that setData clears and refills, so it never holds the caller's list itself.
     */
    private List<ZenvelixFavoritesNetModel.ResultBean> mData = new ArrayList<>();

    public FavoritesItemsListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public FavoritesItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.commonui_favorites_collection_item,parent,false);
        return new FavoritesItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoritesItemsViewHolder holder, final int position) {
        final ZenvelixFavoritesNetModel.ResultBean bean = mData.get(position);
        // Rows with no bean or a blank folder name get no text and no click handler set during
        // this bind.
        if(bean==null || TextUtils.isEmpty(bean.getFolderName())) return;
        holder.favoritesName.setText(bean.getFolderName());

        holder.itemContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Click tracking reuses the widget's tracking parameters and adds this folder's
                // id. The position captured at bind goes in the last segment, e.g. position 2
                // gives 181.<mSpmB>.favorites_item.2.
                Map<String,String> params = ZenvelixFavoritesWidget.getUTParams();
                params.put("favoritesId",bean.getId());
                UniApi.getUserTracker().uploadClickProps(v,"click_favorites_item",params,"181." + ZenvelixFavoritesWidget.mSpmB + ".favorites_item." + position);
                try {
                    // Folder ids arrive as strings. A non-numeric id is logged and the add request
                    // is skipped, yet the listener below still runs.
                    new ZenvelixAddItemToFavoritesNetUtil(mContext).addItemToFavoritesByNet(ZenvelixFavoritesWidget.mFavType,ZenvelixFavoritesWidget.mBizTYpe,ZenvelixFavoritesWidget.mBizKey,ZenvelixFavoritesWidget.mPreViewImgUrl,Long.parseLong(bean.getId()));
                }catch (NumberFormatException e){
                    UniApi.getLogger().e("FavoritesItemsListAdapter", e.toString());
                }
                // Runs after every tap that gets this far, whether or not the request was sent,
                // and does not wait for the add result.
                if(mItemClickListener!=null){
                    mItemClickListener.onItemClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class FavoritesItemsViewHolder extends RecyclerView.ViewHolder {

        TextView favoritesName;
        RelativeLayout itemContainer;

        public FavoritesItemsViewHolder(View itemView) {
            super(itemView);
            favoritesName = itemView.findViewById(R.id.tv_item_name);
            itemContainer = itemView.findViewById(R.id.rl_item_container);
        }
    }

    /**
     * A null or empty list is ignored and the current rows stay in place. Otherwise the rows are
     * replaced and the whole list is redrawn.
     */
    public void setData(List<ZenvelixFavoritesNetModel.ResultBean> data){
        if(data!=null && data.size()>0){
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface OnListItemClickListener{
        void onItemClick();
    }

    /**
     * Optional; while null, a tap only tracks the click and sends the request.
     */
    private OnListItemClickListener mItemClickListener;

    public void setItemClickListener(OnListItemClickListener l){
        mItemClickListener = l;
    }
}
