/*
 * Holds a list of view models and drives a GeminiComponentEngine to give each a view type, create
 * its row and bind it. Every add and setItems registers the cells' component classes with the
 * engine before notifyDataSetChanged, so the types are known when getView runs. Rows are recycled
 * through the holder kept in each view's tag.
 */
package com.taobao.trip.gemini;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeminiListAdapter extends BaseAdapter implements IItemOperationActor {
    private GeminiComponentEngine mGeminiComponentEngine;
    private List<IGeminiViewModel> mDataSet;

    public GeminiListAdapter() {
        mDataSet = new ArrayList<>();
        mGeminiComponentEngine = new GeminiComponentEngine();
    }
    @Override
    public int getCount() {
        // setItems can store null, so the count falls back to zero.
        if (null == mDataSet) return 0;
        return mDataSet.size();
    }


    private void ensureDataSet(){
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
    }

    @Override
    public IGeminiViewModel getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (null == mDataSet || mDataSet.size() == 0 ||
                position < 0 || position >= mDataSet.size()) return null;

        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener l) {
        mGeminiComponentEngine.setOnItemClickListener(l);
    }

    @Override
    public void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener l) {
        mGeminiComponentEngine.setOnItemLongClickListener(l);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        RecyclerView.ViewHolder viewHolder;
        // A new row is built for this position's type and its holder kept in the tag, which the
        // reuse branch reads back.
        if(convertView == null){
            viewHolder = mGeminiComponentEngine.createViewHolder(parent,getItemViewType(position));
            convertView = viewHolder.itemView;
            convertView.setTag(viewHolder);
        }else{
          viewHolder = (RecyclerView.ViewHolder) convertView.getTag();
        }
        // No RecyclerView adapter exists here, so components bound from a list or grid receive
        // null for it.
        mGeminiComponentEngine.bindViewHolder(viewHolder,convertView.getContext(),null,mDataSet.get(position),position);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return mGeminiComponentEngine.getItemViewType(mDataSet.get(position));
    }

    @Override
    public int getViewTypeCount() {
        // Before any class is registered 32 is reported; afterwards the count is the number of
        // distinct component classes seen.
        if(mGeminiComponentEngine.getmViewTypeMap().size()<=0){
            return 32;
        }
        return mGeminiComponentEngine.getmViewTypeMap().size();
    }

    /**
     * The list is stored by reference, not copied. An empty or null list registers nothing.
     */
    @Override
    public void setItems(List<IGeminiViewModel> data) {
        mDataSet = data;
        if(mDataSet!=null && mDataSet.size() >0){
            for (IGeminiViewModel cell : mDataSet) {
                mGeminiComponentEngine.getItemViewType(cell);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mDataSet;
    }

    @Override
    public void addItems(IGeminiViewModel... cells) {
        addItems(Arrays.asList(cells));
    }

    @Override
    public void addItems(List<IGeminiViewModel> cells) {
        if(cells == null || cells.size() == 0){
            notifyDataSetChanged();
          return;
        }
        ensureDataSet();
        mDataSet.addAll(cells);
        // The whole list is scanned, not just the new cells; classes already registered cost one
        // map lookup each.
        for (IGeminiViewModel mGeminiViewModel : mDataSet) {
            mGeminiComponentEngine.getItemViewType(mGeminiViewModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItem(IGeminiViewModel cell) {
        ensureDataSet();
        // Appends through the indexed add, so registration and notification happen there once.
        addItem(mDataSet.size(),cell);
    }

    @Override
    public void addItem(int index, IGeminiViewModel cell) {
        ensureDataSet();
        // An index outside 0..size makes List.add throw before anything is registered or notified.
        mDataSet.add(index,cell);
        mGeminiComponentEngine.getItemViewType(cell);
        notifyDataSetChanged();
    }

    @Override
    public void addItems(int index, List<IGeminiViewModel> cells) {
        ensureDataSet();
        if(cells == null || cells.size() == 0){
            notifyDataSetChanged();
            return;
        }
        mDataSet.addAll(index,cells);
        for (IGeminiViewModel mGeminiViewModel : mDataSet) {
            mGeminiComponentEngine.getItemViewType(mGeminiViewModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(int index, IGeminiViewModel... cell) {
        addItems(index,Arrays.asList(cell));
    }

    @Override
    public void removeItem(IGeminiViewModel cell) {
        // indexOf matches by equals, so the first equal cell is removed; when none matches nothing
        // is removed and no notification is sent.
        int index = mDataSet.indexOf(cell);
        if(index>=0){
            mDataSet.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(int index) {
        if(index < 0 || index>= mDataSet.size()){
            return;
        }
        IGeminiViewModel cell = mDataSet.get(index);
        // Removal goes by value, so with equal duplicates the first match goes, not necessarily
        // this index. Example: for [a, b, a], removeItem(2) removes the a at index 0.
        removeItem(cell);
    }


    /**
     * endIndex is inclusive. Example: (1,3) removes three elements, each time at index 1 as the
     * later ones shift forward; (2,2) removes one.
     */
    @Override
    public void removeItems(int startIndex, int endIndex) {
        if(startIndex<0 || endIndex<0 || endIndex <startIndex){
            return;
        }
        int tmpStart = startIndex;
        // 每次删除后后续元素前移，始终删除 startIndex 处的元素
        while (tmpStart<=endIndex){
            // If endIndex reaches past the last element, remove throws partway, keeping the
            // removals already made and skipping the notification.
            mDataSet.remove(startIndex);
            tmpStart++;
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeItems(int startIndex) {
        // An empty list, or a start past the last element, gives endIndex below startIndex, which
        // the range check rejects.
        int endIndex = mDataSet.size()-1;
        removeItems(startIndex,endIndex);
    }

    @Override
    public void removeAllItems(){
        // After setItems the stored list is the caller's own, so this empties that list too.
        mDataSet.clear();
        notifyDataSetChanged();
    }


    @Override
    public List<IGeminiViewModel> getCells(int start, int end) {
        return null;
    }

    @Override
    public List<IGeminiViewModel> getAllCells(){
        // The live list, same as getItems.
        return mDataSet;
    }

    public GeminiComponentEngine getXCoreComponentEngine(){
        return mGeminiComponentEngine;
    }

    public void setComponentMessageCallback(IComponentMessageCallback callback){
        // Only holders created after this call receive the callback.
        mGeminiComponentEngine.setComponentMessageCallback(callback);
    }
}
