/*
 * Backs the comment list under a short video: top-level comments followed by one footer row that
 * says whether more pages are loading. Callers replace the list with setData, append a page with
 * addData, or insert one new comment with insertData, and each of these notifies RecyclerView.
 * Each bind fills a row's views, attaches like, report and reply handlers, and hands the comment's
 * replies to that row's own CommentReplyAdapter together with the row position. A tap posts a
 * PopInputDialogEvent on the default EventBus instead of calling back into the caller.
 */
package com.taobao.trip.multimedia.shortvideo.comment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.shortvideo.comment.event.PopInputDialogEvent;
import com.taobao.trip.multimedia.shortvideo.comment.model.CommentListModel;
import com.taobao.trip.multimedia.shortvideo.comment.utils.CommentLikeHelper;
import com.taobao.trip.multimedia.shortvideo.comment.utils.ReportCommentHelper;
import com.taobao.trip.multimedia.shortvideo.page.util.CalculateUtils;

import de.greenrobot.event.EventBus;

import mivevan.android.appcompat.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds top-level comments only; the footer row is not stored here but added by getItemCount
     * once the list is non-empty.
     */
    private final List<CommentListModel.ModelBean.ListBean> mCommentDataList = new ArrayList<>();
    private final Activity mActivity;
    private final String mTargetId;
    private final String mTargetAuthorId;
    private final UIHelper mUIHelper;
    /**
     * Read only when the footer is bound, so a new value shows after the next notify.
     */
    private boolean mHasMore;
    private String mSourceType;

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NORMAL = 2;

    public CommentListAdapter(Activity activity, String targetId, String targetAuthorId, String sourceType) {
        mActivity = activity;
        mTargetId = targetId;
        mTargetAuthorId = targetAuthorId;
        mSourceType = sourceType;
        mUIHelper = new UIHelper(mActivity);
    }

    /**
     * A null list is ignored, keeping both the old rows and the old hasMore flag; an empty list
     * clears the rows and, through getItemCount, the footer too.
     */
    public void setData(List<CommentListModel.ModelBean.ListBean> listData, boolean hasMore) {
        if (listData == null) {
            return;
        }
        mHasMore = hasMore;
        mCommentDataList.clear();
        mCommentDataList.addAll(listData);
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, hasMore is updated even when the page is null, and the whole list is
     * refreshed so the footer text follows the new flag.
     */
    public void addData(List<CommentListModel.ModelBean.ListBean> listData, boolean hasMore) {
        mHasMore = hasMore;
        if (listData != null) {
            mCommentDataList.addAll(listData);
        }
        notifyDataSetChanged();
    }

    public void insertData(CommentListModel.ModelBean.ListBean listBean, int insertPosition) {
        // Example: with 3 comments, insertPosition 3 appends a fourth row, while 4 or more is
        // ignored.
        if (listBean == null || insertPosition > mCommentDataList.size()) {// allow position == size 可以添加到尾部
            return;
        }
        mCommentDataList.add(insertPosition, listBean);
        // The first comment also brings in the footer row.
        notifyItemRangeInserted(insertPosition, mCommentDataList.size() == 1 ? 2 : 1);

    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the notify calls.
     */
    public List<CommentListModel.ModelBean.ListBean > getData() {
        return mCommentDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.multimedia_comment_list_footer, parent,false);
            return new CommentListFooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.multimedia_comment_item, parent,false);
            return new CommentItemViewHolder(view, mActivity);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,  final int position) {
        if (holder == null ||mCommentDataList == null) {
            return;
        }
        if (holder instanceof CommentItemViewHolder) {
            CommentItemViewHolder itemViewHolder = (CommentItemViewHolder) holder;
            // The position always indexes a comment here, because the footer row gets a
            // CommentListFooterViewHolder instead.
            final CommentListModel.ModelBean.ListBean listBean = mCommentDataList.get(position);
            itemViewHolder.mCivAvatar.setImageUrl(listBean.commenterLogo);
            itemViewHolder.mTvUserName.setText(listBean.commenterNick);
            itemViewHolder.mTvContent.setText(listBean.content);
            String ip = "";
            // The province is shown only when present, prefixed with the label text.
            if (listBean.features != null) {
                if (TextUtils.isEmpty(listBean.features.province)) {
                    itemViewHolder.mTvIpAddress.setVisibility(View.GONE);
                } else {
                    ip = "来自" + listBean.features.province;
                    itemViewHolder.mTvIpAddress.setText(ip);
                    itemViewHolder.mTvIpAddress.setVisibility(View.VISIBLE);
                }
            }
            // A new helper is built on each bind to tie the like views to this comment's id and
            // interaction counts.
            new CommentLikeHelper(listBean.commentId, listBean.interactDatas, itemViewHolder.mLlLikeLayout, itemViewHolder.mIftvLikeIcon, itemViewHolder.mTvLikeNum, mUIHelper).bindLikeStatus();
            // The timestamp is shown as a date only, without the time of day.
            itemViewHolder.mTvTime.setText(CalculateUtils.transTime(listBean.timestamp, "yyyy-MM-dd"));
            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    new ReportCommentHelper(listBean.commentId, listBean.commenterId, mUIHelper).popReportAlertDialog();
                    return true;
                }
            });
            itemViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // -1 as the second index marks a reply to the top-level comment itself rather
                    // than to one of its replies. The row's current position is read at the tap,
                    // since a comment inserted above it later does not bind it again.
                    EventBus.getDefault().post(new PopInputDialogEvent(itemViewHolder.getAdapterPosition(), -1, listBean.commentId, listBean.commenterId, listBean.commenterNick));
                }
            });
            // The reply adapter travels with the recycled holder, so a comment without replies
            // must clear it, or the previous comment's replies would stay; position lets reply
            // taps name this parent row.
            if (listBean.replys != null && listBean.replys.size() > 0) {
                itemViewHolder.mCommentReplyAdapter.setData(listBean.replys, listBean.interactDatas.replyCount, mTargetId, mTargetAuthorId, listBean.commentId, listBean.commenterId, mSourceType, position);
                itemViewHolder.mReplyList.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mCommentReplyAdapter.clearData();
                itemViewHolder.mReplyList.setVisibility(View.GONE);
            }

        } else if (holder instanceof CommentListFooterViewHolder) {
            CommentListFooterViewHolder footerHolder = (CommentListFooterViewHolder) holder;
            // The text says whether another page is on the way or the list has ended.
            footerHolder.mTvLoadText.setText(mHasMore ? "加载中..." : "-没有更多了-");
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 comments give 6 items, the last being the footer; 0 comments give 0 items, so
        // an empty list shows no footer at all.
        return mCommentDataList.size() > 0? mCommentDataList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position equal to the data size can reach here, as getItemCount adds exactly one
        // extra row.
        if (position >= mCommentDataList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
}
