/*
 * Holds the views of one top-level comment row and gives each row its own nested reply list. The
 * constructor looks up every child view once from the inflated row. It then wires the reply
 * RecyclerView to a new CommentReplyAdapter built from the same Activity. CommentListAdapter fills
 * these public fields on every bind.
 */
package com.taobao.trip.multimedia.shortvideo.comment.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideo.page.ui.CircleImageView;

public class CommentItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used as the context for the reply list's layout manager and adapter.
     */
    private final Activity mActivity;
    public CircleImageView mCivAvatar;
    public TextView mTvUserName;
    public TextView mTvContent;
    public TextView mTvTime;
    public LinearLayout mLlLikeLayout;
    public IconFontTextView mIftvLikeIcon;
    public TextView mTvLikeNum;
    public RelativeLayout mRlMainComment;
    public RecyclerView mReplyList;
    public TextView mTvIpAddress;

    /**
     * Created once per holder and kept across rebinds, so its paging state and lock belong to the
     * holder rather than to a comment; its setData compares parent comment ids to notice when the
     * holder is rebound to another comment.
     */
    public CommentReplyAdapter mCommentReplyAdapter;

    public CommentItemViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        mActivity = activity;
        initView(itemView);
    }

    private void initView(@NonNull View itemView) {
        mRlMainComment = itemView.findViewById(R.id.rl_main_comment);
        mCivAvatar = itemView.findViewById(R.id.civ_avatar);
        mTvUserName = itemView.findViewById(R.id.tv_user_name);
        mTvIpAddress = itemView.findViewById(R.id.tv_comment_ip_address);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mLlLikeLayout = itemView.findViewById(R.id.ll_like_layout);
        mIftvLikeIcon = itemView.findViewById(R.id.iftv_like_icon);
        mTvLikeNum = itemView.findViewById(R.id.tv_like_num);
        mReplyList = itemView.findViewById(R.id.rv_reply_container);
        // A layout manager must be set before the reply list can lay out any rows; a vertical
        // LinearLayoutManager stacks replies under the comment.
        mReplyList.setLayoutManager(new LinearLayoutManager(mActivity));
        mCommentReplyAdapter = new CommentReplyAdapter(mActivity);
        mReplyList.setAdapter(mCommentReplyAdapter);
        // Lets rows added by insertData or a fetched page animate in rather than appear at once.
        mReplyList.setItemAnimator(new DefaultItemAnimator());

    }
}
