/*
 * Holds the views of one reply row inside a comment's nested list. The constructor looks up every
 * child view once from the inflated layout, and CommentReplyAdapter fills these public fields on
 * each bind. Unlike the top-level comment holder it has no nested list of its own, but it does add
 * an author tag and uses its own id for the IP address view.
 */
package com.taobao.trip.multimedia.shortvideo.comment.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideo.page.ui.CircleImageView;

public class CommentReplyViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView mCivAvatar;
    public TextView mTvUserName;
    public TextView mTvContent;
    public TextView mTvTime;
    public LinearLayout mLlLikeLayout;
    public IconFontTextView mIftvLikeIcon;
    public TextView mTvLikeNum;
    /**
     * Made visible by the adapter only when the reply's commenter is the author of the target.
     */
    public TextView mTvAuthorTag;
    public RelativeLayout mRlMainComment;
    /**
     * Looked up by a reply-specific id, unlike the one in the top-level comment row.
     */
    public TextView mTvIpAddress;


    public CommentReplyViewHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(@NonNull View itemView) {
        mRlMainComment = itemView.findViewById(R.id.rl_main_comment);
        mCivAvatar = itemView.findViewById(R.id.civ_avatar);
        mTvUserName = itemView.findViewById(R.id.tv_user_name);
        mTvContent = itemView.findViewById(R.id.tv_content);
        mTvTime = itemView.findViewById(R.id.tv_time);
        mLlLikeLayout = itemView.findViewById(R.id.ll_like_layout);
        mIftvLikeIcon = itemView.findViewById(R.id.iftv_like_icon);
        mTvLikeNum = itemView.findViewById(R.id.tv_like_num);
        mTvAuthorTag = itemView.findViewById(R.id.tv_author_tag);
        mTvIpAddress = itemView.findViewById(R.id.tv_reply_ip_address);
    }
}
