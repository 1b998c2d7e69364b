/*
 * Holds the views of the single footer row that CommentListAdapter puts below the comments; that
 * adapter sets the load text on each bind.
 */
package com.taobao.trip.multimedia.shortvideo.comment.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;

public class CommentListFooterViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mLlFooter;
    public TextView mTvLoadText;

    public CommentListFooterViewHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(@NonNull View itemView) {
        mLlFooter = itemView.findViewById(R.id.ll_list_footer);
        mTvLoadText = itemView.findViewById(R.id.tv_load_text);
    }
}
