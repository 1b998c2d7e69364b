/*
 * Feeds a RecyclerView with one row per BottomSheetBtnBean, inflating the same item layout for
 * every row and copying each bean's title, text color, info-icon flag and divider flag onto the
 * row's views. A tap on a row reports the view, the bound position and the bean's id to the
 * listener given to setOnItemClickListener. That listener is read when the tap happens, so it may
 * be set after the rows are bound.
 */
package com.taobao.trip.multimedia.shortvideoactionsheet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class BtnsBottomDialogAdapter extends RecyclerView.Adapter<BtnsBottomDialogAdapter.VH> {

    private List<BottomSheetBtnBean> btnList;

    private Context context;

    private static final String TAG = "BtnsBottomDialogAdapter";

    /**
     * Stores the given list itself, so its current size drives getItemCount and it must not be
     * null.
     */
    public BtnsBottomDialogAdapter(Context context,  List<BottomSheetBtnBean> btnList) {
        this.context = context;
        this.btnList = btnList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multimedia_short_video_btns_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, final int position) {
        final BottomSheetBtnBean curData = btnList.get(position);
        // A null entry, or one with an empty title, gets no listener, no text and no visibility
        // changes.
        if(curData != null && !TextUtils.isEmpty(curData.getTitle())) {
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Log.d(TAG, "onClick position:" + position + ", data:" + curData);
                    if(itemClickListener != null) {
                        // clickId comes from the bean, so callers can tell rows apart by id rather
                        // than by position.
                        itemClickListener.onItemClick(v, position, curData.getId());
                    }
                }
            });
            holder.mTvDialogBtn.setText(curData.getTitle());
            // Zero means keep whatever color the TextView already has.
            if(curData.getBtnTextColor() != 0) {
                holder.mTvDialogBtn.setTextColor(curData.getBtnTextColor());
            }

            //显示说明icon
            if(curData.getShowIcInfo()) {
                holder.mFivDialogInfo.setVisibility(View.VISIBLE);
            } else {
                holder.mFivDialogInfo.setVisibility(View.GONE);
            }

            //显示分隔线
            if(curData.getShowDivider()) {
                holder.mDialogDivider.setVisibility(View.VISIBLE);
            } else {
                holder.mDialogDivider.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return btnList.size();
    }

    /**
     * Looks up the three row views once per holder so that binding reuses them.
     */
    public static class VH extends RecyclerView.ViewHolder {

        private TextView mTvDialogBtn;   //item按钮

        private ZenvelixImageView mFivDialogInfo; //说明icon

        private View mDialogDivider;   //条目下部分割线

        public VH (View itemView) {
            super(itemView);
            mTvDialogBtn = itemView.findViewById(R.id.tv_dialog_btn);
            mFivDialogInfo = itemView.findViewById(R.id.fiv_dialog_info);
            mDialogDivider = itemView.findViewById(R.id.dialog_divider);
        }
    }


    /**
     * item点击事件监听器接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int clickId);
    }

    /**
     * Null until set; taps are then only logged.
     */
    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
