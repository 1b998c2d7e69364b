/*
 * Shows review filter tags in a line-limited, auto-wrapping tag view with an arrow that expands
 * the tags to their full height. bindData sets the tag data and the line limit, and applies the
 * model's initial expand state on the first bind only. While collapsed, it waits for layout to
 * learn whether tags were cut off before showing the arrow. The inner adapter styles each tag by
 * type, logs exposures, and on click passes the tag to cellMsgCallback and opens its jump URL. The
 * arrow handler and the tag clicks share the expanded state and the measured line count.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.AnimUtil;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.List;

/**
 * 评论Tab模块
 */
public class TagTabWidget extends BaseRateWidget {

    private CommentTagsAdapter mAdapter;
    private Context mContext;
    private FilggyAutoTagView mFatvCommentAutoTagView;
    private IconFontTextView mIftvCommentExpandArrow;
    private View mRootView;

    /**
     * Line count the tag view needed, captured when the arrow is tapped; it stays zero until then,
     * and only a nonzero value is copied into a clicked tag.
     */
    private int mMaxLine;
    private boolean isExpand = false;
    /**
     * Makes sure the model's expand setting is applied once; later binds keep whatever state the
     * user reached.
     */
    private boolean isFirstTime = true;
    private String spmB;

    public TagTabWidget(Context context) {
        super(context);
        initView(context);
    }

    public TagTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_tag_tabs, this);
        mFatvCommentAutoTagView = mRootView.findViewById(R.id.fatv_comment_auto_tag_view);
        mIftvCommentExpandArrow = mRootView.findViewById(R.id.iftv_comment_expand_arrow);
        mAdapter = new CommentTagsAdapter(mContext);
        mFatvCommentAutoTagView.setAdapter(mAdapter);
    }

    /**
     * Stores the inverse of the argument in isExpand, so passing true leaves the widget collapsed
     * and passing false makes it start expanded.
     */
    public void setInitExpandState(boolean defaultExpand) {
        this.isExpand = !defaultExpand;
    }

    @Override
    public void bindData(int index, BaseRateWidgetModel baseRateWidgetModel) {
        if (!(baseRateWidgetModel instanceof TagTabWidgetModel)) {
            mRootView.setVisibility(View.GONE);
            return;
        }
        TagTabWidgetModel model = (TagTabWidgetModel) baseRateWidgetModel;
        spmB = model.spmb;
        mRootView.setVisibility(View.VISIBLE);
        List<TagTabWidgetModel.TagModel> tagModels = model.getTagList();
        // A null tag list counts as empty and hides both the tags and the arrow.
        int count = tagModels == null ? 0 : tagModels.size();
        if (isFirstTime) {
            setInitExpandState(model.getExpandable());
            isFirstTime = false;
        }
        if (count > 0) {
            // The model's line limit is applied before the expand check, so an expanded widget
            // overrides it right away with -1.
            mFatvCommentAutoTagView.setMaxLine(model.getMaxLine());
            mFatvCommentAutoTagView.setVisibility(View.VISIBLE);
            mAdapter.setDatas(model.getTagList());
            if (isExpand) {
                mFatvCommentAutoTagView.setMaxLine(-1);
                mIftvCommentExpandArrow.setVisibility(View.GONE);
            } else {
                // Collapsed: the arrow starts hidden because whether tags were folded is only
                // known after the tag view lays out.
                mIftvCommentExpandArrow.setVisibility(View.GONE);
                mFatvCommentAutoTagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so each bind checks
                        // folding once and installs the arrow's click handler at that point.
                        mFatvCommentAutoTagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        updateExpandView();
                        mIftvCommentExpandArrow.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(final View v) {
                                mMaxLine = mFatvCommentAutoTagView.getShouldLineNum();
                                isExpand = true;
                                //箭头隐藏动画
                                AnimUtil.startHideAnim(mIftvCommentExpandArrow, mIftvCommentExpandArrow.getHeight());
                                //标签展开动画
                                int oriHeight = mFatvCommentAutoTagView.getHeight();
                                // The target height is the line height times the needed line
                                // count, minus one vertical spacing; for example, 3 lines of 40
                                // with spacing 10 give 110.
                                int dstHeight = mFatvCommentAutoTagView.getMeasureLineHeight() *
                                        mFatvCommentAutoTagView.getShouldLineNum() -
                                        mFatvCommentAutoTagView.getVerticalSpacing();
                                AnimUtil.startExpandAnim(mFatvCommentAutoTagView, oriHeight, dstHeight);
                                // Disabling the arrow stops a second tap from restarting the
                                // animation while it hides.
                                mIftvCommentExpandArrow.setClickable(false);
                                // After 50 ms the line limit is lifted with -1, the same value the
                                // expanded branch uses, so the tag view can lay out every line.
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFatvCommentAutoTagView.setMaxLine(-1);
                                    }
                                }, 50);
                            }
                        });
                    }
                });
            }
        } else {
            mIftvCommentExpandArrow.setVisibility(View.GONE);
            mFatvCommentAutoTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the arrow only when the tag view reports that some tags did not fit within the line
     * limit.
     */
    private void updateExpandView() {
        if (mFatvCommentAutoTagView.isFolded()) {
            mIftvCommentExpandArrow.setVisibility(View.VISIBLE);
        } else {
            mIftvCommentExpandArrow.setVisibility(View.GONE);
        }
    }

    class CommentTagsAdapter extends BaseTagAdapter<TagTabWidgetModel.TagModel> {

        /**
         * Style table indexed by tag type 0, 1 or 2; each row holds a text color and a background
         * drawable resource.
         */
        private int[][] resType = {{Color.parseColor("#FFCCCCCC"), R.drawable.commonbiz_rate_shape_tags_bg_fade}
                , {Color.parseColor("#292C33"), R.drawable.commonbiz_rate_shape_tags_bg_unselect}
                , {Color.parseColor("#292C33"), R.drawable.commonbiz_rate_shape_tags_bg_select}};

        public CommentTagsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View sub, int positon, View container) {
            ViewHolder holder;
            // Reuses a passed-in view and its ViewHolder; a new view is inflated only when none is
            // given, and the inflated layout's root must be a TextView.
            if (sub == null) {
                sub = mInflater.inflate(R.layout.commonbiz_rate_tag_item, null);
                holder = new ViewHolder();
                holder.mTvInfo = (TextView) sub;
                sub.setTag(holder);
            } else {
                holder = (ViewHolder) sub.getTag();
            }
            // Visibility is reset first because a reused view may have been hidden earlier for an
            // unknown type.
            sub.setVisibility(View.VISIBLE);
            final TagTabWidgetModel.TagModel data = getItem(positon);
            holder.mTvInfo.setText(data.getName());
            RateUserTrackUtil.exposureLogging(holder.mTvInfo, "181." + spmB + ".rate_tags." + data.getTabCode() + "_" + data.reqType);
            final int type = data.getType();
            // Types outside 0 to 2 have no style row, so their tag is hidden instead of indexing
            // past the table.
            if ((type == 0 || type == 1 || type == 2)) {
                int[] colors = resType[type];
                holder.mTvInfo.setTextColor(colors[0]);
                holder.mTvInfo.setBackgroundResource(colors[1]);
            } else {
                sub.setVisibility(View.GONE);
            }
            sub.setSelected(false);
            sub.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    RateUserTrackUtil.uploadClick(v, "rate_tags", "181." + spmB + ".rate_tags." + data.getTabCode() + "_" + data.reqType);
                    // Type 2 tags send no message to the callback but can still jump; other types
                    // get the captured line count written into the tag model before it is sent.
                    if (type != 2) {
                        Message msg = new Message();
                        if (mMaxLine != 0) {
                            data.maxLine = mMaxLine;
                        }
                        msg.obj = data;
                        if (cellMsgCallback != null) {
                            cellMsgCallback.onHandleCellMessage(TagTabWidget.this, msg);
                        }
                    }
                    if (!TextUtils.isEmpty(data.getJumpUrl())) {
                        Bundle bundle = new Bundle();
                        // The jump bundle carries the inverse of the current expand state under
                        // "CommentTagExpand".
                        bundle.putBoolean("CommentTagExpand", !isExpand);
                        JumpUtils.jumpbyUrl(mContext, data.getJumpUrl(), bundle);
                    }
                }
            });
            return sub;
        }

        class ViewHolder {
            TextView mTvInfo;
        }
    }
}
