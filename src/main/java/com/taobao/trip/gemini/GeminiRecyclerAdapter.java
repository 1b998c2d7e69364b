/*
 * Backs a RecyclerView with a list of IGeminiViewModel items, handing view-type lookup, holder
 * creation and binding to a GeminiComponentEngine while the IItemOperationActor methods edit the
 * list and send the matching notify calls. Once a load-more listener is set and the
 * LoadMoreFeature reports usingLoadMore, an internal load-more view model is appended as the last
 * element. The append paths check for that element by identity and insert new items ahead of it so
 * it stays at the end. Click, long-click and message listeners pass straight through to the
 * engine.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.gemini.feature.loadmore.LoadMoreFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeminiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IItemOperationActor {

    /**
     * Stays null when the no-argument constructor is used; it is passed unchanged to the engine on
     * every bind.
     */
    private Context mContext;
    /**
     * The list the RecyclerView sees, so positions in notify calls are indexes into it. setDataSet
     * and setItems keep the caller's list itself, so later edits here change that list too.
     */
    private List<IGeminiViewModel> mDataSet = new ArrayList<>();
    private GeminiComponentEngine mGeminiComponentEngine = new GeminiComponentEngine();
    private LoadMoreFeature mLoadMoreFeature = new LoadMoreFeature();

    public GeminiRecyclerAdapter(){

    }

    public GeminiRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mGeminiComponentEngine.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mGeminiComponentEngine.bindViewHolder(holder, mContext, this, mDataSet.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        IGeminiViewModel iGeminiViewModel = mDataSet.get(position);
        return mGeminiComponentEngine.getItemViewType(iGeminiViewModel);
    }

    @Override
    public int getItemCount() {
        // Reports zero while setDataSet or setItems has left the list null; the append paths
        // recreate it through ensureDataSet.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public List<IGeminiViewModel> getDataSet() {
        return mDataSet;
    }

    public void setDataSet(List<IGeminiViewModel> dataSet) {
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<IGeminiViewModel> viewModels) {
        mDataSet = viewModels;
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mDataSet;
    }

    @Override
    public IGeminiViewModel getItem(int position) {
        return null;
    }

    private void ensureDataSet() {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
    }

    @Override
    public void addItems(IGeminiViewModel... viewModels) {
        addItems(Arrays.asList(viewModels));
    }

    @Override
    public void addItems(List<IGeminiViewModel> viewModels) {
        // Empty or null input still forces a full refresh before returning, without touching the
        // list.
        if (viewModels == null || viewModels.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        ensureDataSet();
        int start = mDataSet.size();
        if(isHasLoadMoreItem()){
            //如果有加载更多就把元素插入到倒数第二个位置
            mDataSet.addAll(mDataSet.size()-1,viewModels);
            // start was taken before the insert, so start-1 is the load-more item's old index:
            // with four items plus load-more (size 5) and two new items, the range is (4, 2) and
            // the load-more item ends at index 6.
            notifyItemRangeInserted(start-1, viewModels.size());
        }else {
            mDataSet.addAll(viewModels);
            notifyItemRangeInserted(start, viewModels.size());
        }

    }

    @Override
    public void addItem(IGeminiViewModel viewModel) {
        ensureDataSet();
        addItem(mDataSet.size(), viewModel);
    }

    @Override
    public void addItem(int index, IGeminiViewModel viewModel) {
        ensureDataSet();
        // Only an append at the very end is shifted: with size 5 and the load-more item present,
        // index 5 becomes 4. Any smaller index is used as given, and an index past size throws
        // from List.add.
        if(isHasLoadMoreItem() && index==mDataSet.size()){
            //如果有加载更多并且index等于size,那么index就应该等于size-1,这样就不会插到加载更多上面了
            mDataSet.add(index-1,viewModel);
            notifyItemInserted(index-1);
        }else {
            mDataSet.add(index, viewModel);
            notifyItemInserted(index);
        }
    }

    @Override
    public void addItems(int index, List<IGeminiViewModel> viewModels) {
        ensureDataSet();
        if (viewModels == null || viewModels.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        // Unlike the append paths this ignores the load-more item, so an index equal to size
        // places the items after it.
        mDataSet.addAll(index, viewModels);
        notifyItemRangeInserted(index, viewModels.size());
    }

    @Override
    public void addItems(int index, IGeminiViewModel... viewModels) {
        addItems(index, Arrays.asList(viewModels));
    }

    @Override
    public void removeItem(IGeminiViewModel viewModel) {
        // indexOf matches with equals, so only the first equal element is removed; a view model
        // not in the list is ignored.
        int index = mDataSet.indexOf(viewModel);
        if (index >= 0) {
            mDataSet.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void removeItem(int index) {
        if (index < 0 || index >= mDataSet.size()) {
            return;
        }
        // Removal goes by the element, so with equal duplicates the first equal one is removed,
        // which may sit before index.
        removeItem(mDataSet.get(index));
    }

    @Override
    public void removeItems(int start, int end) {
        // end is inclusive, so start 2 and end 4 remove three items. If end equals start one item
        // is removed. An end at or past size throws from List.remove.
        if (start < 0 || end < 0 || end < start) {
            return;
        }
        // each removal shifts the rest of the range down to start
        for (int i = start; i <= end; i++) {
            mDataSet.remove(start);
        }
        notifyItemRangeRemoved(start, end - start + 1);
    }

    @Override
    public void removeItems(int start) {
        // This removes from start through the last element, load-more item included. With no
        // element, or start past the last element, end is below start, so nothing happens.
        removeItems(start, mDataSet.size() - 1);
    }

    @Override
    public void removeAllItems() {
        // This drops the load-more item as well; setOnLoadMoreListener is the only method here
        // that appends it.
        mDataSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public List<IGeminiViewModel> getCells(int start, int end) {
        return null;
    }

    @Override
    public List<IGeminiViewModel> getAllCells() {
        return mDataSet;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only engine holders receive the detach callback; other holder types get just the base
        // behaviour.
        if (holder instanceof GeminiComponentEngine.CommonViewHolder) {
            ((GeminiComponentEngine.CommonViewHolder) holder).onViewDetachedFromWindow();
        }
    }

    public GeminiComponentEngine getXCoreComponentEngine() {
        return mGeminiComponentEngine;
    }

    @Override
    public void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener l) {
        mGeminiComponentEngine.setOnItemClickListener(l);
    }

    @Override
    public void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener l) {
        mGeminiComponentEngine.setOnItemLongClickListener(l);
    }

    public void setOnLoadMoreListener(GeminiRecyclerView.OnLoadMoreListener l, GeminiRecyclerView recycleView) {
        mLoadMoreFeature.setOnLoadMoreListener(l, recycleView);
        // The feature sets usingLoadMore from the listener it was just given; when set, its view
        // model goes at the end of the list and a full refresh shows it.
        if (mLoadMoreFeature.usingLoadMore) {
            mDataSet.add(mLoadMoreFeature.getInternalLoadMoreViewModel());
            notifyDataSetChanged();
            Log.d("","###setOnLoadMoreListener");
        }
    }

    private boolean isHasLoadMoreItem(){
        // The last element is compared by reference with the feature's view model, so an equal but
        // distinct object does not count; an empty or null list gives false.
        return mLoadMoreFeature.usingLoadMore && mDataSet!=null && mDataSet.size()>0 && mDataSet.get(mDataSet.size()-1)== mLoadMoreFeature.getInternalLoadMoreViewModel();
    }

    public void setLoadMoreViewProvider(GeminiRecyclerView.ILoadMoreViewProvider loadMoreViewProvider) {
        mLoadMoreFeature.setLoadMoreViewProvider(loadMoreViewProvider);
        // A full refresh lets rows rebind with the new provider in place.
        notifyDataSetChanged();
    }

    public void setComponentMessageCallback(IComponentMessageCallback callback) {
        mGeminiComponentEngine.setComponentMessageCallback(callback);
    }

}
