package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the city selection page. Each row's type names the component that draws it
 * (CSComponentFactory, for the proxy's business type); getRealAdapter is what the RecyclerView
 * shows.
 */
public abstract class CSBaseAdapter<T> {
    protected BaseCSProxy mCSProxy;
    private RecyclerView mRecyclerView;
    private String mSpmC;
    private String mListRenderType;
    /**
     * Component ids in first-seen order. A view type is the id's index in this list, so the list
     * only grows and each id keeps its view type.
     */
    private final List<String> mTypes = new ArrayList<>();
    private final RealAdapter mRealAdapter = new RealAdapter();

    public abstract List<T> getDataList();

    /**
     * The component id of the row at this position.
     */
    public abstract String getType(int position);

    /**
     * Subclasses may override this. The item is null for any position that getItem can't serve.
     */
    public void onBindViewHolder(CSViewHolder holder, int position, T item) {
        holder.onBindData(item, position);
    }

    public int getItemCount() {
        List<T> list = getDataList();
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null for a null list or a position out of range.
     */
    public T getItem(int position) {
        List<T> list = getDataList();
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public RecyclerView.Adapter<CSViewHolder> getRealAdapter() {
        return mRealAdapter;
    }

    public void setCSProxy(BaseCSProxy proxy) {
        mCSProxy = proxy;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setSpmC(String spmC) {
        mSpmC = spmC;
    }

    public String getSpmC() {
        return mSpmC;
    }

    public void setListRenderType(String listRenderType) {
        mListRenderType = listRenderType;
    }

    public String getListRenderType() {
        return mListRenderType;
    }

    public class CSViewHolder extends RecyclerView.ViewHolder {
        final CSBaseComponent mComponent;

        CSViewHolder(View itemView, CSBaseComponent component) {
            super(itemView);
            mComponent = component;
        }

        @SuppressWarnings("unchecked")
        public void onBindData(Object data, int position) {
            if (mComponent != null) {
                mComponent.onBindData(data, position);
            }
        }
    }

    private class RealAdapter extends RecyclerView.Adapter<CSViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // For example, rows typed A, B, A give view types 0, 1, 0, and B keeps 1 on every
            // later call.
            String type = getType(position);
            int index = mTypes.indexOf(type);
            if (index < 0) {
                mTypes.add(type);
                index = mTypes.size() - 1;
            }
            return index;
        }

        @NonNull
        @Override
        public CSViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Turns the view type back into the component id it was made from.
            String type = mTypes.get(viewType);
            // Without a proxy, the component is looked up with a null business type.
            String bizType = mCSProxy != null ? mCSProxy.getBizType() : null;
            Class<? extends CSBaseComponent> componentClass = CSComponentFactory.getCSComponent(bizType, type);
            CSBaseComponent component = null;
            if (componentClass != null) {
                try {
                    // The component class needs a public no-argument constructor. A failure here
                    // is logged and the row falls back to an empty one.
                    component = componentClass.newInstance();
                } catch (Throwable e) {
                    UniApi.getLogger().w(CSConstant.TAG, e);
                }
            }
            if (component == null) {
                // A type with no component gets an empty row, so the rest of the list still shows.
                View empty = new View(parent.getContext());
                empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new CSViewHolder(empty, null);
            }
            // The component builds its own view from the parent, the proxy and this adapter.
            return new CSViewHolder(component.create(parent, mCSProxy, CSBaseAdapter.this), component);
        }

        @Override
        public void onBindViewHolder(@NonNull CSViewHolder holder, int position) {
            // Goes through the outer onBindViewHolder so that subclasses can change how rows bind.
            CSBaseAdapter.this.onBindViewHolder(holder, position, getItem(position));
        }

        @Override
        public int getItemCount() {
            return CSBaseAdapter.this.getItemCount();
        }

        /**
         * Empty rows, the ones without a component, get no attach or detach calls.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull CSViewHolder holder) {
            if (holder.mComponent != null) {
                holder.mComponent.onViewAttachedToWindow();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull CSViewHolder holder) {
            if (holder.mComponent != null) {
                holder.mComponent.onViewDetachedFromWindow();
            }
        }
    }
}
