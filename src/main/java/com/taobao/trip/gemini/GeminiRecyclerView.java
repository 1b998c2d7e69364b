/*
 * RecyclerView subclass that, unless shown in an editor preview, builds its own layout manager and
 * GeminiRecyclerAdapter during construction and then forwards each item operation and listener to
 * that adapter. The one- and two-argument constructors funnel into the three-argument one, which
 * runs the setup after RecyclerView's own constructor. The adapter and layout manager setters are
 * overridden so the cached fields follow what the caller installs later. The nested interfaces
 * define the click, long-click and load-more callbacks plus the provider of the load-more row's
 * view.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GeminiRecyclerView extends RecyclerView implements IItemOperationActor {

    public static final int LAYOUT_MANAGER_STATE_VERTICAL = 0;
    public static final int LAYOUT_MANAGER_STATE_HORIZONTAL = 1;

    /**
     * Chooses the layout in initLayoutManager: 0 gives a vertical list, 1 a horizontal list, any
     * other value a grid using mSpanCount.
     */
    private int layoutState = LAYOUT_MANAGER_STATE_VERTICAL;
    private int mSpanCount = 0;
    private LayoutManager mLayoutManager;
    private GeminiRecyclerAdapter mGeminiRecyclerAdapter;

    public GeminiRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onXCoreRecyclerViewCreate();
    }


    public GeminiRecyclerView(Context context) {
        this(context, null);
    }

    public GeminiRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void onXCoreRecyclerViewCreate() {
        // is in edit mode ?
        boolean isInEditMode = isInEditMode();
        // In edit mode neither a layout manager nor an adapter is set, so mGeminiRecyclerAdapter
        // stays null.
        if (isInEditMode) {
            return;
        }
        // initialize default layout.

        initLayoutManager();
        initAdapter();
    }

    private void initAdapter() {
        mGeminiRecyclerAdapter = new GeminiRecyclerAdapter(getContext());
        setAdapter(mGeminiRecyclerAdapter);
    }

    private void initLayoutManager() {
        // Field initializers ran before this setup, so at construction layoutState still holds its
        // initial value and the vertical branch is taken.
        if (layoutState == LAYOUT_MANAGER_STATE_VERTICAL) {
            mLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        } else if (layoutState == LAYOUT_MANAGER_STATE_HORIZONTAL) {
            mLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        } else {
            mLayoutManager = new GridLayoutManager(getContext(), mSpanCount);
        }
        setLayoutManager(mLayoutManager);
    }


    @Override
    public void setItems(List<IGeminiViewModel> viewModels) {
        // Goes through setDataSet, so unlike the adapter's own setItems this triggers a full
        // refresh.
        mGeminiRecyclerAdapter.setDataSet(viewModels);
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mGeminiRecyclerAdapter.getItems();
    }

    @Override
    public void addItems(IGeminiViewModel... viewModels) {
        mGeminiRecyclerAdapter.addItems(viewModels);
    }

    @Override
    public void addItems(List<IGeminiViewModel> viewModels) {
        mGeminiRecyclerAdapter.addItems(viewModels);
    }

    @Override
    public void addItem(IGeminiViewModel viewModel) {
        // Uses the varargs addItems, so the new item lands before a load-more item like any list
        // append.
        mGeminiRecyclerAdapter.addItems(viewModel);
    }

    @Override
    public void addItem(int index, IGeminiViewModel viewModel) {
        // Goes through addItems(index, ...), which inserts exactly at index: unlike the adapter's
        // addItem(index, ...), an index equal to size places the item after a load-more item.
        mGeminiRecyclerAdapter.addItems(index, viewModel);
    }

    @Override
    public void addItems(int index, List<IGeminiViewModel> viewModels) {
        mGeminiRecyclerAdapter.addItems(index, viewModels);
    }

    @Override
    public void addItems(int index, IGeminiViewModel... viewModels) {
        mGeminiRecyclerAdapter.addItems(index, viewModels);
    }

    @Override
    public void removeItem(IGeminiViewModel viewModel) {
        mGeminiRecyclerAdapter.removeItem(viewModel);
    }

    @Override
    public void removeItem(int index) {
        mGeminiRecyclerAdapter.removeItem(index);
    }

    @Override
    public void removeItems(int start, int end) {
        mGeminiRecyclerAdapter.removeItems(start, end);
    }

    @Override
    public void removeItems(int start) {
        mGeminiRecyclerAdapter.removeItems(start);
    }

    @Override
    public void removeAllItems() {
        mGeminiRecyclerAdapter.removeAllItems();
    }

    @Override
    public IGeminiViewModel getItem(int index) {
        return mGeminiRecyclerAdapter.getItem(index);
    }

    @Override
    public List<IGeminiViewModel> getCells(int start, int end) {
        return mGeminiRecyclerAdapter.getCells(start, end);
    }

    @Override
    public List<IGeminiViewModel> getAllCells() {
        return mGeminiRecyclerAdapter.getAllCells();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        mGeminiRecyclerAdapter.setOnItemClickListener(l);
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        mGeminiRecyclerAdapter.setOnItemLongClickListener(l);
    }


    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        // Passes this view along to the load-more feature; when the feature turns load-more on,
        // the adapter appends its load-more row.
        mGeminiRecyclerAdapter.setOnLoadMoreListener(l,this);
    }

    public void setLoadMoreViewProvider(ILoadMoreViewProvider loadMoreViewProvider) {
        mGeminiRecyclerAdapter.setLoadMoreViewProvider(loadMoreViewProvider);
    }

    public void setComponentMessageCallback(IComponentMessageCallback callback) {
        mGeminiRecyclerAdapter.setComponentMessageCallback(callback);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Keeps the field on the newest Gemini adapter so forwarded calls reach it; any other
        // adapter type leaves the field on the previous one, which the item methods keep using.
        if(adapter instanceof GeminiRecyclerAdapter){
            mGeminiRecyclerAdapter = (GeminiRecyclerAdapter) adapter;
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        mLayoutManager = layout;
    }

    public interface ILoadMoreViewProvider {
        View getLoadMoreView(Context context, ViewGroup parent, boolean isLoding);
    }

    public interface OnItemClickListener {
        void onItemClick(GeminiAbstractItemUIComponent item, View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(GeminiAbstractItemUIComponent item, View v, int position);
    }

    public interface OnLoadMoreListener {
        /**
         * The listener receives a callback on which it reports, through setHasMoreData, whether
         * more data remains.
         */
        void onLoadMore(ILoadMoreCallBack loadMoreCallBack);
    }

    public interface ILoadMoreCallBack{
        void setHasMoreData(boolean hasMoreData);
    }
}
