/*
 * A GridView whose item, listener and callback methods all delegate to a GeminiListAdapter. Each
 * constructor chains to the three-argument one, so onCreate installs exactly one fresh adapter per
 * instance; afterwards the delegate is whichever GeminiListAdapter was last passed to setAdapter.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

public class GeminiGridView extends GridView implements IItemOperationActor {
    private GeminiListAdapter mGeminiListAdapter;

    public GeminiGridView(Context context) {
        this(context, null);
    }

    public GeminiGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GeminiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        onCreate();
    }

    private void onCreate() {
        setAdapter(mGeminiListAdapter = new GeminiListAdapter());
    }


    /**
     * The grid always shows the adapter passed in, but only a GeminiListAdapter becomes the
     * delegate; after setting another kind, the item methods keep acting on the earlier
     * GeminiListAdapter, which is no longer displayed.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if(adapter !=null && adapter instanceof GeminiListAdapter){
            mGeminiListAdapter = (GeminiListAdapter) adapter;
        }
    }

    @Override
    public void setItems(List<IGeminiViewModel> data) {
        mGeminiListAdapter.setItems(data);
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mGeminiListAdapter.getItems();
    }


    public void addItems(IGeminiViewModel... cells){
        mGeminiListAdapter.addItems(cells);
    }

    public void addItems(List<IGeminiViewModel> cells){
        mGeminiListAdapter.addItems(cells);
    }

    public void addItem(IGeminiViewModel cell){
        mGeminiListAdapter.addItem(cell);
    }

    public void addItem(int index,IGeminiViewModel cell){
        // Goes to the varargs addItems overload, which wraps the single cell in a list.
        mGeminiListAdapter.addItems(index,cell);
    }
    public void addItems(int index,List<IGeminiViewModel> cells){
        mGeminiListAdapter.addItems(index,cells);
    }

    public void addItems(int index,IGeminiViewModel... cell){
        mGeminiListAdapter.addItems(index,cell);
    }

    public void removeItem(IGeminiViewModel cell){
        mGeminiListAdapter.removeItem(cell);
    }

    public void removeItem(int index){
        mGeminiListAdapter.removeItem(index);
    }

    /**
     * Both bounds are inclusive; the adapter ignores negative bounds or an end before the start.
     */
    public void removeItems(int startIndex, int endIndex){
        mGeminiListAdapter.removeItems(startIndex,endIndex);
    }

    /**
     * Removes from index through the last item.
     */
    public void removeItems(int index){
        mGeminiListAdapter.removeItems(index);
    }


    public void removeAllItems(){
        mGeminiListAdapter.removeAllItems();
    }

    public IGeminiViewModel getItem(int index) {
        return mGeminiListAdapter.getItem(index);
    }

    public List<IGeminiViewModel> getCells(int start, int end) {
        return mGeminiListAdapter.getCells(start,end);
    }

    public List<IGeminiViewModel> getAllCells(){
        return mGeminiListAdapter.getAllCells();
    }

    /**
     * Stored in the adapter's engine and applied to rows as they are next bound.
     */
    public void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener listener) {
        mGeminiListAdapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener onItemLongClickListener){
        mGeminiListAdapter.setOnItemLongClickListener(onItemLongClickListener);
    }


    /**
     * Copied into components when their holders are created, so rows built before this call keep
     * the earlier callback.
     */
    public void setComponentMessageCallback(IComponentMessageCallback callback){
        mGeminiListAdapter.setComponentMessageCallback(callback);
    }


    public GeminiListAdapter getGeminiListAdapter() {
        return mGeminiListAdapter;
    }
}
