/*
 * Holds the views of the expand footer under a comment's replies; CommentReplyAdapter sets its
 * text and attaches the tap that loads more replies on each bind.
 */
package com.taobao.trip.multimedia.shortvideo.comment.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;

public class CommentReplyFooterViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mLlExpandFooter;
    public TextView mTvExpandText;
    public CommentReplyFooterViewHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(@NonNull View itemView) {
        mLlExpandFooter = itemView.findViewById(R.id.ll_expand_footer);
        mTvExpandText = itemView.findViewById(R.id.tv_expand_text);
    }
}
