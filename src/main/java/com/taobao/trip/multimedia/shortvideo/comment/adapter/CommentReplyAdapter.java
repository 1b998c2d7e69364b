/*
 * Backs the nested reply list inside one comment row, with an expand footer while the server holds
 * more replies than are shown. The parent list pushes the inline replies through setData on every
 * bind. Tapping the footer fetches further pages through CommentListNet, and once a page has
 * arrived the lock field stops later setData calls for the same comment from resetting the list.
 * Paging state, the parent comment's ids and its row position are shared by setData, the fetch
 * callback and the tap handlers, so they all describe whichever comment the holder currently
 * shows.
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
import com.taobao.trip.multimedia.shortvideo.comment.net.CommentListNet;
import com.taobao.trip.multimedia.shortvideo.comment.utils.CommentLikeHelper;
import com.taobao.trip.multimedia.shortvideo.comment.utils.DataProcessUtils;
import com.taobao.trip.multimedia.shortvideo.comment.utils.ReportCommentHelper;
import com.taobao.trip.multimedia.shortvideo.page.util.CalculateUtils;

import de.greenrobot.event.EventBus;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<CommentListModel.ModelBean.ListBean> mDataList = new ArrayList<>();
    private final Activity mActivity;
    /**
     * Decides whether getItemCount adds the footer row after the replies.
     */
    private boolean mHasMore = false;
    /**
     * Once more replies have been loaded through the footer, setData no longer overwrites the
     * list of that comment. setData resets the lock when the holder is rebound to another comment
     * or after clearData.
     */
    private boolean mDataChangedByOutsideLock = false;  // 从FooterItem加载过更多回复后置位，之后外部setData不再覆盖列表
    /**
     * Shown in the footer text until the first extra page has been loaded.
     */
    private int mTotalReplyCount;
    private String mTargetId;
    private String mTargetAuthorId;
    private String mParentCommentId;
    private String mParentCommenterId;
    /**
     * Cursor taken from the last fetched page; null means no page has been fetched for the current
     * parent comment.
     */
    private CommentListModel.ModelBean.ListBean.PaginationInfosBean mPaginationInfos;
    /**
     * Kept so that reply taps, which happen inside this nested list, can still tell the dialog
     * which top-level row they belong to.
     */
    private int mParentCommentAdapterPosition; // 评论回复弹框事件要携带的父评论位置
    private String mSourceType;


    private final UIHelper mUIHelper;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    public CommentReplyAdapter(Activity activity) {
        mActivity = activity;
        mUIHelper = new UIHelper(mActivity);
    }

    /**
     * A null list is ignored and leaves the current replies, footer and parent fields untouched.
     */
    public void setData(List<CommentListModel.ModelBean.ListBean> listData, int totalReplyCount, String targetId,
                        String targetAuthorId, String parentCommentId, String parentCommenterId, String sourceType,
                        int parentPosition) {
        if (listData == null) {
            return;
        }
        mHasMore = false;
        mSourceType = sourceType;
        // After clearData the stored id is null, so any non-null id counts as a new comment and
        // drops the lock and the cursor.
        if (!TextUtils.equals(parentCommentId, mParentCommentId)) {
            mDataChangedByOutsideLock = false;
            mPaginationInfos = null;
        }
        if (!mDataChangedByOutsideLock) {
            // Example: a total of 10 with 2 inline replies sets hasMore, giving 3 items, and the
            // footer offers to expand 10 replies.
            if (totalReplyCount > listData.size()) {
                mHasMore = true;
            }
            mTotalReplyCount = totalReplyCount;
            mTargetId = targetId;
            mTargetAuthorId = targetAuthorId;
            mParentCommentId = parentCommentId;
            mParentCommenterId = parentCommenterId;
            mParentCommentAdapterPosition = parentPosition;
            mDataList.clear();
            mDataList.addAll(listData);
            notifyDataSetChanged();
        }
    }

    /**
     * The first fetched page replaces the inline replies because paging starts again from the
     * beginning; later pages are appended. Either way the lock is set afterward.
     */
    private void addData(List<CommentListModel.ModelBean.ListBean> listData, boolean isFirstPage) {
        if (listData == null) {
            return;
        }
        if (isFirstPage) {
            mDataList.clear();
            mDataList.addAll(listData);
            notifyDataSetChanged();
        } else {
            // Example: 2 replies plus the footer, and a page of 3 arrives: rows 2 to 4 are
            // inserted and the footer moves to 5; if no more remain, position 5 is reported
            // removed.
            int oldSize = mDataList.size();
            mDataList.addAll(listData);
            notifyItemRangeInserted(oldSize, listData.size());
            if (!mHasMore) {
                // The expand footer that was tapped is gone now that no more replies remain.
                notifyItemRemoved(mDataList.size());
            }
        }
        mDataChangedByOutsideLock = true;
    }


    /**
     * position overwrites the stored parent row index carried by later reply taps. Positions past
     * the end are ignored, and a position equal to the size appends.
     */
    public void insertData(CommentListModel.ModelBean.ListBean listBean, int position, int insertPosition) {
        if (listBean == null || insertPosition > mDataList.size()) {
            return;
        }
        mParentCommentAdapterPosition = position;
        mDataList.add(insertPosition, listBean);
        notifyItemInserted(insertPosition);
    }

    public void clearData() {
        mDataList.clear();
        // The holder now shows a comment without replies: no footer, and the next setData starts
        // afresh even for the comment shown before.
        mHasMore = false;
        mParentCommentId = null;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.multimedia_comment_reply_footer, parent,false);
            return new CommentReplyFooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.multimedia_comment_reply_item, parent,false);
            return new CommentReplyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder == null || mDataList == null) {
            return;
        }

        // Before any extra page the footer names the total count; after one it asks for more
        // replies in general.
        if (holder instanceof  CommentReplyFooterViewHolder) {
            CommentReplyFooterViewHolder footerHolder = (CommentReplyFooterViewHolder) holder;
            if (!mDataChangedByOutsideLock) {
                footerHolder.mTvExpandText.setText("展开" + mTotalReplyCount + "条回复");
            } else {
                footerHolder.mTvExpandText.setText("展开更多回复");
            }
            footerHolder.mLlExpandFooter.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    requestMoreReplies();
                }
            });

        } else if (holder instanceof CommentReplyViewHolder){
            final CommentListModel.ModelBean.ListBean listBean = mDataList.get(position);
            CommentReplyViewHolder itemViewHolder = (CommentReplyViewHolder) holder;
            itemViewHolder.mCivAvatar.setImageUrl(listBean.commenterLogo);
            itemViewHolder.mTvUserName.setText(listBean.commenterNick);
            // The author tag marks replies written by the target's author; a null author id hides
            // it.
            if (mTargetAuthorId != null && mTargetAuthorId.equals(listBean.commenterId)) {
                itemViewHolder.mTvAuthorTag.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvAuthorTag.setVisibility(View.GONE);
            }
            String ip = "";
            if (listBean.features != null) {
                if (TextUtils.isEmpty(listBean.features.province)) {
                    itemViewHolder.mTvIpAddress.setVisibility(View.GONE);
                } else {
                    ip = "来自" + listBean.features.province;
                    itemViewHolder.mTvIpAddress.setText(ip);
                    itemViewHolder.mTvIpAddress.setVisibility(View.VISIBLE);
                }
            }
            if (listBean.level > 1){ // 二级及以上评论展示回复title
                itemViewHolder.mTvContent.setText("回复 " + listBean.parentCommenterNick + ": " + listBean.content);
            } else {
                itemViewHolder.mTvContent.setText(listBean.content);
            }
            new CommentLikeHelper(listBean.commentId, listBean.interactDatas, itemViewHolder.mLlLikeLayout, itemViewHolder.mIftvLikeIcon, itemViewHolder.mTvLikeNum, mUIHelper).bindLikeStatus();
            itemViewHolder.mTvTime.setText(CalculateUtils.transTime(listBean.timestamp, "yyyy-MM-dd"));
            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new ReportCommentHelper(listBean.commentId, listBean.commenterId, mUIHelper).popReportAlertDialog();
                    return true;
                }
            });
            itemViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The event carries the stored parent row index and this reply's position from
                    // bind time, so the dialog knows both the comment and the reply being
                    // answered.
                    EventBus.getDefault().post(new PopInputDialogEvent(mParentCommentAdapterPosition, position, listBean.commentId, listBean.commenterId, listBean.commenterNick));
                }
            });
        }
    }

    private void requestMoreReplies() {
        // The paging info of the last fetched page asks for the page after it; before any fetch it
        // is null, so the first page is requested.
        CommentListNet.request(mTargetId, mParentCommentId, mPaginationInfos != null ? mPaginationInfos.id : null,
                mPaginationInfos != null ? mPaginationInfos.score : null, mTargetAuthorId, mSourceType, new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                Object responseData = fusionMessage.getResponseData();
                // The list and footer change only when the response is a CommentListModel with
                // data; any other result leaves them as they were.
                if (responseData instanceof CommentListModel) {
                    CommentListModel commentListModel = (CommentListModel) responseData;
                    if (commentListModel.data != null) {
                        // Set before addData, which reads it to decide whether the tapped footer
                        // must be removed.
                        mHasMore = commentListModel.data.hasMore;
                        // The cursor still belongs to the previous page here, so null marks the
                        // first fetch; it is replaced only after the page has been added.
                        addData(commentListModel.data.list, mPaginationInfos == null);
                        mPaginationInfos = DataProcessUtils.extractPaginationInfos(commentListModel.data.list);

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 2 replies with hasMore give 3 items, with the footer at position 2.
        return mHasMore? mDataList.size() + 1 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position equal to the data size can reach here, and only while hasMore adds the
        // extra row.
        if (position >= mDataList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
}
