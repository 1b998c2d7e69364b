/*
 * Shows the share targets as a RecyclerView list, one icon and label per row. The list is built
 * once in the constructor from LongFigureHelper and is not changed afterwards. Tapping a row
 * passes that row's label to the presenter, which chooses the share path from the label.
 */
package com.taobao.trip.share.ui.longfigure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.request.SchemeInfo;

import java.util.List;

public class LongFigureAdapter extends RecyclerView.Adapter<LongFigureAdapter.LongFigureVH> {

    /**
     * Built once from the installed apps at construction. Its order follows the helper's fixed
     * label order, and the local-save entry comes last.
     */
    private final List<LongFigureShareItem> mData;

    private LongFigurePresenter mLongFigurePresenter;

    public LongFigureAdapter(Context context, LongFigurePresenter LongFigurePresenter) {
        mData = LongFigureHelper.getSupportedLongFigureShapeApp(context);
        mLongFigurePresenter = LongFigurePresenter;
    }

    @Override
    public LongFigureVH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_long_figure_list_item, parent, false);
        return new LongFigureVH(view);
    }

    @Override
    public void onBindViewHolder(LongFigureVH holder, int position) {
        final LongFigureShareItem shareItem = mData.get(position);
        holder.update(shareItem);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter may be null if the adapter was built without one, and the tap is
                // then ignored.
                if (mLongFigurePresenter != null) {
                    // The label is the key the presenter switches on, so it must match the
                    // helper's labels exactly.
                    mLongFigurePresenter.share(v, shareItem.getAppName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class LongFigureVH extends RecyclerView.ViewHolder {
        ZenvelixImageView mItemIv;
        TextView mItemTv;

        public LongFigureVH(View itemView) {
            super(itemView);
            mItemIv = (ZenvelixImageView) itemView.findViewById(R.id.iv_app_icon);
            mItemTv = (TextView) itemView.findViewById(R.id.tv_app_name);

        }

        void update(LongFigureShareItem shareItem) {
            // A null item, or a row layout missing either view, leaves the row as it was inflated.
            if (shareItem == null || mItemIv == null || mItemTv == null) {
                return;
            }
            // The icon is a drawable resource id, so it is wrapped as a resource URI for the image
            // view's URL loading.
            mItemIv.setImageUrl(SchemeInfo.wrapRes(shareItem.getIcon()));
            mItemTv.setText(shareItem.getAppName());
        }
    }
}
