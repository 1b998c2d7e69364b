package com.taobao.trip.commonbusiness.guesslike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The guess-like list: each row model names its holder class and layout, and the list makes the
 * holder from them. A footer view (the load view) may follow the rows.
 */
public class GuessLikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 never clashes with row types, which are indexes into mTypes starting at 0.
     */
    private static final int TYPE_FOOTER = -1;

    /** A row model: which holder binds it and which layout it is inflated from. */
    public abstract static class BaseHolderData {
        public abstract Class<? extends BaseViewHolder> holderClass();

        public abstract int layoutRes();
    }

    /** A row holder, made with its row view and bound to one row model. */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindViewHolder(BaseHolderData data, int position);
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<BaseHolderData> mData = new ArrayList<BaseHolderData>();
    /**
     * One sample model for each distinct holder class and layout pair; a view type is its index
     * here. The list only grows, so types stay the same across setData.
     */
    private final List<BaseHolderData> mTypes = new ArrayList<BaseHolderData>();
    private View mFooterView;

    public void setData(List<? extends BaseHolderData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the rows are the footer, which getItemCount counts only when one is set.
        if (position >= mData.size()) {
            return TYPE_FOOTER;
        }
        BaseHolderData data = mData.get(position);
        for (int i = 0; i < mTypes.size(); i++) {
            BaseHolderData known = mTypes.get(i);
            // Rows share a view type only when both holder class and layout match, so a recycled
            // holder always fits the row it binds.
            if (known.holderClass() == data.holderClass() && known.layoutRes() == data.layoutRes()) {
                return i;
            }
        }
        mTypes.add(data);
        return mTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A view can have one parent, so the footer is taken from where it last sat before a
            // new holder gets it.
            if (mFooterView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            return new FooterHolder(mFooterView);
        }
        BaseHolderData type = mTypes.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(type.layoutRes(), parent, false);
        try {
            // The holder class needs a public constructor taking just a View. A non-static inner
            // class has none, and making it throws IllegalStateException.
            return type.holderClass().getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make " + type.holderClass().getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is left unbound.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onBindViewHolder(mData.get(position), position);
        }
    }
}
