/*
 * Shows a target's comments in a bottom sheet sized to 68% of the real screen height, and loads
 * more pages through CommentListNet when the list is scrolled to its end. New comments and replies
 * go through CommentInputDialogHelper. show() builds the sheet and requests the first page. Each
 * non-empty page stores a cursor in mPaginationInfos, which the scroll listener passes back for
 * the next page, and mIsLoading stops requests from overlapping. A tap on the input guide opens a
 * top-level comment, and a PopInputDialogEvent from the bus opens a reply. A published item goes
 * to the top of the list or into the reply list of the comment at event.commentPosition.
 */
package com.taobao.trip.multimedia.shortvideo.comment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.shortvideo.comment.adapter.CommentItemViewHolder;
import com.taobao.trip.multimedia.shortvideo.comment.adapter.CommentListAdapter;
import com.taobao.trip.multimedia.shortvideo.comment.event.PopInputDialogEvent;
import com.taobao.trip.multimedia.shortvideo.comment.model.CommentListModel;
import com.taobao.trip.multimedia.shortvideo.comment.model.PublishCommentModel;
import com.taobao.trip.multimedia.shortvideo.comment.net.CommentListNet;
import com.taobao.trip.multimedia.shortvideo.comment.utils.DataProcessUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表组件类
 */
public class CommentComponent {

    private static final String TAG = "CommentComponent";

    /**
     * Share of the real screen height used for the sheet's content height in show() and for
     * placing the input guide. On a 2000 px screen the sheet is 1360 px tall.
     */
    private static final double CONTENT_HEIGHT_RATIO = 0.68;

    private final Activity mActivity;

    private final String mTargetId;
    private final String mTargetAuthorId;
    private String mSourceType;

    private RelativeLayout mInputGuideLayout;
    private EditText mEtShowText;

    private RecyclerView mCommentList;
    private LinearLayoutManager mLayoutManager;
    private CommentListAdapter mCommentListAdapter;

    private View mNoResultView;
    private final UIHelper mUIHelper;
    private final CommentInputDialogHelper mInputDialogHelper;
    private BottomSheetDialog mSheetDialog;
    private ProgressBar mProgressBar;
    private final View mContentView;
    /**
     * Cursor taken from the latest non-empty page. It is null until such a page arrives, which
     * keeps the scroll listener from loading more before the first page.
     */
    private CommentListModel.ModelBean.ListBean.PaginationInfosBean mPaginationInfos;
    /**
     * Set when requestData starts and cleared in both its success and failure callbacks.
     */
    private boolean mIsLoading;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private TextView mTvVideoMentionText;

    public CommentComponent(Activity activity, String targetId, String targetAuthorId, String sourceType) {
        this.mActivity = activity;
        mTargetId = targetId;
        mTargetAuthorId = targetAuthorId;
        mSourceType = sourceType;
        mUIHelper = new UIHelper(mActivity);
        mInputDialogHelper = CommentInputDialogHelper.newInstance(mActivity);
        // Registered before the sheet exists, so reply events reach this instance at once. The
        // sheet's cancel listener and dismiss() unregister it; show() registers it again.
        EventBus.getDefault().register(this);
        // Inflated once with no parent. Every dialog that show() creates reuses this same view as
        // its content.
        mContentView = View.inflate(activity, R.layout.multimedia_comment_component, null);
        initView(mContentView);
    }

    //初始化视图
    private void initView(View view) {
        mTvVideoMentionText = view.findViewById(R.id.tv_video_mention_text);
        mCommentList = view.findViewById(R.id.rl_comment_list);

        mInputGuideLayout = view.findViewById(R.id.rl_input_guide_layout);
        mEtShowText = view.findViewById(R.id.et_show_text);

        mProgressBar = view.findViewById(R.id.pb_progress_bar);
        //无结果页
        mNoResultView = view.findViewById(R.id.layout_no_result);
        TextView mNoResultText = mNoResultView.findViewById(R.id.trip_no_result_text);
        mNoResultText.setText("暂无评价");

        initCommentListLayout();
        initInputBox();
    }

    //初始化评论列表
    private void initCommentListLayout() {
        mCommentList.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(mActivity);
        mCommentList.setLayoutManager(mLayoutManager);
        // The adapter gets the same target, author and source type that the list requests use.
        mCommentListAdapter = new CommentListAdapter(mActivity, mTargetId, mTargetAuthorId, mSourceType);
        mCommentList.setAdapter(mCommentListAdapter);

        //列表滑动监听，用于加载更多评论
        mCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                // Fires on every scroll step while the list is at its bottom; a load-more runs only
                // when no request is in flight and a cursor from the first page exists.
                if (!mRecyclerView.canScrollVertically(1) && !mIsLoading && mPaginationInfos != null) {
                    requestData(true, mPaginationInfos);
                }
            }
        });
    }

    //初始化底部输入框
    private void initInputBox() {
        //初始化editText相关属性
        mEtShowText.setFocusable(false);

        // The guide field is not focusable, so a tap never types into it. The tap opens the input
        // dialog with no event and no parent, which makes the post a top-level comment.
        final OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showInputBoxDialog(null, null, null, null);
            }
        };
        mInputGuideLayout.setOnClickListener(listener);
        mEtShowText.setOnClickListener(listener);
        //设置LayoutParams
        setInputDialogLayoutParams();
    }

    /**
     * Builds a list item from the publish response. When an event has replyPosition 0 or more, the
     * content gets a "回复 nick:" prefix. A null event puts the item at position 0 of the top-level
     * list. Any non-null event goes to insertReply2List, even when replyPosition is negative.
     */
    private void onCommentPublishFinish(PublishCommentModel.ModelBean model, PopInputDialogEvent event) {
        if (mNoResultView != null) {
            mNoResultView.setVisibility(View.GONE);
        }
        // The draft was posted, so the guide field is emptied and the next dialog opens without
        // it.
        mEtShowText.setText("");

        CommentListModel.ModelBean.ListBean bean = new CommentListModel.ModelBean.ListBean();
        bean.commentId = model.commentId;
        bean.commenterId = model.commenterId;
        bean.commenterLogo = model.commenterLogo;
        bean.commenterNick = model.commenterNick;
        if (event != null && event.replyPosition >= 0) {
            bean.content = "回复 " + model.parentCommenterNick + ":" + model.content;
        } else {
            bean.content = model.content;
        }
        bean.timestamp = model.timestamp;
        bean.interactDatas = model.interactDatas;

        if (event != null) {
            insertReply2List(event, bean);
        } else {
            mCommentListAdapter.insertData(bean, 0);
        }
    }

    /**
     * Works only while the parent comment's row is laid out. If findViewHolderForLayoutPosition
     * returns null, or the position is beyond the adapter's data, the reply is added to neither
     * the view nor the data.
     */
    private void insertReply2List(PopInputDialogEvent event, CommentListModel.ModelBean.ListBean bean) {
        CommentItemViewHolder holder = (CommentItemViewHolder) mCommentList.findViewHolderForLayoutPosition(event.commentPosition);
        if (holder == null) {
            return;
        }
        List<CommentListModel.ModelBean.ListBean> listBean = mCommentListAdapter.getData();
        if (listBean == null || listBean.size() <= event.commentPosition) {
            return;
        }
        CommentListModel.ModelBean.ListBean data = listBean.get(event.commentPosition);
        if (data == null) {
            holder.mReplyList.setVisibility(View.GONE);
        } else {
            if (data.replys == null) {
                List<CommentListModel.ModelBean.ListBean> list = new ArrayList<>();
                list.add(bean);
                data.replys = list;
            } else {
                // Inserts right after the reply that was answered. A replyPosition of -1 gives
                // index 0, the head. With 3 replies and replyPosition 2, the item goes to index 3,
                // the end. An index outside 0..size is skipped here, but the reply adapter call
                // below still runs.
                if ((event.replyPosition + 1) >= 0 && (event.replyPosition + 1) <= data.replys.size()) {
                    data.replys.add(event.replyPosition + 1, bean);
                }
            }
            holder.mReplyList.setVisibility(View.VISIBLE);
            // The reply adapter gets index replyPosition + 1, or 0 when replyPosition is -1.
            holder.mCommentReplyAdapter.insertData(bean, event.commentPosition, event.replyPosition != -1 ? event.replyPosition + 1 : 0);
        }
    }

    /**
     * Keeps a cancelled draft in the guide field, and showInputBoxDialog passes that text into the
     * next dialog.
     */
    private void onInputDialogCancel(String content) {
        mEtShowText.setText(content);
    }

    //设置输入框的位置
    private void setInputDialogLayoutParams() {
        // The layout params are cast to RelativeLayout's. The top margin is 68% of the screen
        // height minus 85 dp, so the guide sits 85 dp above the sheet's bottom edge. On a 2000 px
        // screen at density 3 this is 1360 − 255 = 1105 px, with 18 dp on each side.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mInputGuideLayout.getLayoutParams();
        rl.setMargins(
                ScreenSizeUtils.dpToPx(mActivity, 18),
                (int) (ScreenSizeUtils.getScreenRealHeight(mActivity) * CONTENT_HEIGHT_RATIO - ScreenSizeUtils.dpToPx(mActivity, 85)),
                ScreenSizeUtils.dpToPx(mActivity, 18),
                0);

        mInputGuideLayout.setLayoutParams(rl);
    }

    /**
     * Each call registers on the bus again if a cancel or dismiss() unregistered it, builds a new
     * BottomSheetDialog, and loads the first page with no cursor. A cancel by back or outside
     * touch runs the caller's listener and then unregisters.
     */
    public void show() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSheetDialog = new BottomSheetDialog(mActivity);
        mSheetDialog.setCanceledOnTouchOutside(true);
        mSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel(dialog);
                }
                EventBus.getDefault().unregister(CommentComponent.this);
            }
        });
        if (mContentView != null) {
            mSheetDialog.setContentView(mContentView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (ScreenSizeUtils.getScreenRealHeight(mActivity) * CONTENT_HEIGHT_RATIO)));
            // Clears the background of the view that holds the content inside the sheet. If that
            // parent is null or not a ViewGroup, the exception is only logged and the sheet still
            // shows.
            try {
                ((ViewGroup) mContentView.getParent()).setBackgroundResource(android.R.color.transparent);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
        mSheetDialog.show();
        requestData(false, null);
    }

    /**
     * Closes the sheet and unregisters from the bus. A dialog dismiss does not run the cancel
     * listener, so mOnCancelListener is not called here.
     */
    public void dismiss() {
        if (mSheetDialog != null) {
            mSheetDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The event arrives on the main thread, so the dialog can be shown directly. The event's
     * parent fields become the reply target.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPopInputDialogEvent(final PopInputDialogEvent event) {
        showInputBoxDialog(event, event.parentId, event.parentCommenterId, event.parentCommenterNick);
    }

    private void showInputBoxDialog(final PopInputDialogEvent event,
                                    String parentId, String parentCommenterId, String parentCommenterNick) {

        if (mInputDialogHelper == null) {
            return;
        }

        // The callbacks capture event, so a publish that finishes later is placed by the event
        // that opened this dialog. The guide field's current text goes in as the draft.
        mInputDialogHelper.show(new CommentInputDialogHelper.OnInputDialogCallback() {
                    @Override
                    public void onPostCommentFinish(PublishCommentModel.ModelBean model) {
                        onCommentPublishFinish(model, event);
                    }

                    @Override
                    public void onDialogCancel(String inputContent) {
                        onInputDialogCancel(inputContent);
                    }
                }, mEtShowText.getText() != null ? mEtShowText.getText().toString() : "", mTargetId, parentId, parentCommenterId,
                parentCommenterNick, mSourceType);
    }

    /**
     * A first page shows the spinner and sends an empty cursorId and score. A load-more sends the
     * stored cursor's id and score and shows no spinner. Both callbacks clear mIsLoading and hide
     * the spinner before they handle the result.
     */
    private void requestData(final boolean isLoadMore, CommentListModel.ModelBean.ListBean.PaginationInfosBean paginationInfos) {
        if (!isLoadMore) {
            showProgressBar(true);
        }
        mIsLoading = true;

        String cursorId = "";
        String score = "";
        if (paginationInfos != null) {
            cursorId = paginationInfos.id;
            score = paginationInfos.score;
        }
        CommentListNet.request(mTargetId, null, cursorId, score, mTargetAuthorId, mSourceType, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                mIsLoading = false;
                showProgressBar(false);
                onCommentListNetSuccess(fusionMessage, isLoadMore);
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                mIsLoading = false;
                showProgressBar(false);
                onCommentListNetFailed();
            }
        });
    }

    /**
     * On a non-empty page this hides the empty view, stores a new cursor, and then replaces the
     * list for a first page or appends for a load-more, passing hasMore. An empty first page shows
     * the empty view. An empty load-more still calls addData so that hasMore reaches the adapter.
     * An empty page leaves the old cursor in place.
     */
    private void onCommentListNetSuccess(FusionMessage fusionMessage, boolean isLoadMore) {
        Object responseData = fusionMessage.getResponseData();
        if (!(responseData instanceof CommentListModel)) {
            return;
        }
        CommentListModel model = (CommentListModel) responseData;
        if (model == null || model.data == null) {
            return;
        }

        if (model.data.list != null && model.data.list.size() > 0) {
            if (mNoResultView != null) {
                mNoResultView.setVisibility(View.GONE);
            }
            mPaginationInfos = DataProcessUtils.extractPaginationInfos(model.data.list);
            if (!isLoadMore) {
                mCommentListAdapter.setData(model.data.list, model.data.hasMore);
            } else {
                mCommentListAdapter.addData(model.data.list, model.data.hasMore);
            }
        } else {
            if (!isLoadMore) {
                if (mNoResultView != null) {
                    mNoResultView.setVisibility(View.VISIBLE);
                }
            } else if (isLoadMore) {
                mCommentListAdapter.addData(model.data.list, model.data.hasMore);
            }
        }
    }

    /**
     * The same toast is shown for a failed first page and a failed load-more. The list and cursor
     * stay as they were, so the next scroll to the bottom sends the same cursor again.
     */
    private void onCommentListNetFailed() {
        if (mUIHelper != null) {
            mUIHelper.toast("网络请求失败", Toast.LENGTH_SHORT);
        }
    }

    private void showProgressBar(boolean value) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Read when the sheet is cancelled, and run before the component unregisters from the bus.
     */
    public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }
}
