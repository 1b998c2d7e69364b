/*
 * Bottom bar for one short-video feed item, showing the author avatar, badge, nickname, first
 * position title, a follow button, and like, collect and comment counts. The constructors funnel
 * into init, which inflates the layout and caches the child views once. setData stores the item,
 * UI helper and activity, then refreshView rebuilds every child and rewires all click listeners
 * from that stored item, sending exposure events each time. Each click sends a tracking event,
 * then navigates or hands the item plus its icon and count views to the follow, like or collect
 * helpers. doubleClickLike and changeCommitNum update the same views later without a full refresh.
 */
package com.taobao.trip.multimedia.shortvideonew.videofeeds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideo.page.util.NetSchemeUtils;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.ui.ShortVideoPlayNewActivity;
import com.taobao.trip.multimedia.shortvideonew.page.util.CommunityCollectHelper;
import com.taobao.trip.multimedia.shortvideonew.page.util.CommunityLikeHelper;
import com.taobao.trip.multimedia.shortvideonew.page.util.NewFollowHelper;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class VideoFeedsBottomComponentNew extends LinearLayout {

    /**
     * Kept for inflation and for building Nav requests inside the click listeners.
     */
    private Context mContext;

    /**
     * Null shows the no-data view. Only a VideoInfoListNewBean.DataMap.ListItem is rendered; any
     * other type leaves the views and listeners as they were.
     */
    private Object mData;
    /**
     * Passed through to the follow, like and collect helpers on each click.
     */
    private UIHelper mUIHelper;
    /**
     * The page that opens the comment page for a result with request code 1.
     */
    private Activity mActivity;

    private FrameLayout mFlHeadLayout;
    private ZenvelixRoundCornerImageView mHeadView;
    private ZenvelixRoundCornerImageView mSignView;
    private LinearLayout mLlFeedBottomNameArea;
    private TextView mNameView;
    private TextView mSubTitleView;
    /**
     * Two variants of the follow button; which one shows depends on how wide the name area
     * measures.
     */
    private View mVideoBottomFocusView1;
    private View mVideoBottomFocusView2;
    private LinearLayout mLlFeedBottomLike;
    private IconFontTextView mVideoBottomLikeIcon;
    private TextView mTvVideoFeedBottomLike;
    private LinearLayout mLlFeedBottomCollect;
    private IconFontTextView mVideoFeedBottomCollectIcon;
    private TextView mTvVideoFeedBottomCollect;
    private TextView mTvVideoFeedBottomComment;
    private View mDataView;
    private View mNoDataView;
    private LinearLayout mLlFeedBottomComment;

    public VideoFeedsBottomComponentNew(Context context) {
        this(context, null);
    }

    public VideoFeedsBottomComponentNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so init runs exactly once per instance.
     */
    public VideoFeedsBottomComponentNew(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        mContext = context;

        init();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * LinearLayout. Each cast must match the view type in the layout, or a ClassCastException is
     * thrown.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.video_feed_bottom_new_view, this);

        mFlHeadLayout = (FrameLayout) findViewById(R.id.fl_head_layout);
        mHeadView = (ZenvelixRoundCornerImageView) findViewById(R.id.video_feed_bottom_head);
        mSignView = (ZenvelixRoundCornerImageView) findViewById(R.id.video_feed_bottom_sign);
        mLlFeedBottomNameArea = (LinearLayout) findViewById(R.id.ll_feed_bottom_name_area);
        mNameView = (TextView) findViewById(R.id.video_feed_bottom_name);
        mSubTitleView = (TextView) findViewById(R.id.video_feed_bottom_subtitle);
        mVideoBottomFocusView1 = findViewById(R.id.video_feed_bottom_focus_1);
        mVideoBottomFocusView2 = findViewById(R.id.video_feed_bottom_focus_2);
        mLlFeedBottomLike = (LinearLayout) findViewById(R.id.ll_feed_bottom_like);
        mVideoBottomLikeIcon = (IconFontTextView) findViewById(R.id.video_feed_bottom_icon_like);
        mTvVideoFeedBottomLike = (TextView) findViewById(R.id.tv_video_feed_bottom_like);
        mLlFeedBottomCollect = (LinearLayout) findViewById(R.id.ll_feed_bottom_collect);
        mVideoFeedBottomCollectIcon = (IconFontTextView) findViewById(R.id.video_feed_bottom_collect_icon);
        mTvVideoFeedBottomCollect = (TextView) findViewById(R.id.tv_video_feed_bottom_collect);
        mTvVideoFeedBottomComment = (TextView) findViewById(R.id.tv_video_feed_bottom_comment);
        mDataView = findViewById(R.id.video_feed_bottom_data_view);
        mNoDataView = findViewById(R.id.video_feed_bottom_no_data_view);
        mLlFeedBottomComment = (LinearLayout) findViewById(R.id.ll_feed_bottom_comment);
    }

    /**
     * Each call replaces the stored item and rebuilds the views. Every setOnClickListener inside
     * refreshView overwrites the previous listener, so old items' listeners do not pile up.
     */
    public void setData(final Object data, final UIHelper uiHelper, final Activity activity) {
        this.mData = data;
        this.mUIHelper = uiHelper;
        this.mActivity = activity;
        refreshView();
    }

    private void refreshView() {
        if (mData == null) {
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
        } else if (mData instanceof VideoInfoListNewBean.DataMap.ListItem) {
            final VideoInfoListNewBean.DataMap.ListItem dataBean = (VideoInfoListNewBean.DataMap.ListItem) mData;
            mNoDataView.setVisibility(View.GONE);
            mDataView.setVisibility(View.VISIBLE);

            mHeadView.setImageUrl(dataBean.userLogo);
            mSignView.setImageUrl(dataBean.signUrl);
            mNameView.setText(dataBean.userNick);

            // Copied into a final local so the click listeners can capture it.
            final int index = dataBean.index;

            // This one map is shared: the poiId put below also lands in every later exposure and
            // in the avatar click, so those carry poiId whenever the item has a position.
            final Map<String, String> trackParams = new HashMap<String, String>();
            trackParams.put("index", Integer.toString(index));
            // A follow value of "0" is reported as "false"; any other value is reported as "true".
            trackParams.put("isFollow", dataBean.follow.equals("0") ? "false" : "true");
            trackParams.put("content_id", dataBean.id);
            //004用户昵称曝光
            UniApi.getUserTracker().trackExposure("181.12725397.userInfo.duserNick", "Page_short_video_player", "duserNick", trackParams);

            // Only the first entry of positions is shown, tracked and used for navigation.
            if (dataBean.positions != null && dataBean.positions.size() > 0) {
                mSubTitleView.setVisibility(VISIBLE);
                mSubTitleView.setText(dataBean.positions.get(0).title);
                // 006目的地曝光
                trackParams.put("poiId", dataBean.positions.get(0).id);
                UniApi.getUserTracker().trackExposure("181.12725397.poiCard.d0", "Page_short_video_player", "d0", trackParams);
                // 点击
                mSubTitleView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Built fresh on each click, so the shared exposure map above is not
                        // reused here.
                        Map<String, String> trackParams = new HashMap<String, String>(3);
                        trackParams.put("poiId", dataBean.positions.get(0).id);
                        trackParams.put("content_id", dataBean.id);
                        trackParams.put("index", Integer.toString(index));
                        UniApi.getUserTracker().uploadClickProps(view, "d0", trackParams, "181.12725397.poiCard.d0");
                        // With a null url the click is still tracked, but nothing opens.
                        if (dataBean.positions.get(0).url != null) {
                            Nav.from(mContext).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(dataBean.positions.get(0).url));
                        }
                    }
                });
            } else {
                mSubTitleView.setVisibility(GONE);
            }

            // The follow buttons are set up only when the bean shows not followed and deletable as
            // "false"; otherwise both focus views are hidden.
            // follow and deletable are compared with equals, so a null value throws.
            if (!dataBean.follow.equals("0") || !dataBean.deletable.equals("false")) {
                //关注禁用
                mVideoBottomFocusView1.setVisibility(GONE);
                mVideoBottomFocusView2.setVisibility(GONE);
            } else {
                int nLen;
                // MeasureSpec value 0 means UNSPECIFIED, so this yields the name area's natural
                // content width even before the view has been laid out.
                mLlFeedBottomNameArea.measure(0, 0);
                nLen = mLlFeedBottomNameArea.getMeasuredWidth();
                final DisplayMetrics metrics = getResources().getDisplayMetrics();
                float scale = metrics.density;
                // The compound assignment converts the float result back to int by truncation,
                // giving whole dp. For example, 150 px at density 3.0 gives 50 dp, which is over
                // 48 and picks the second button; 144 px gives 48 and picks the first.
                nLen /= scale;
                if (nLen > 48) {
                    mVideoBottomFocusView1.setVisibility(GONE);
                    mVideoBottomFocusView2.setVisibility(VISIBLE);
                    // Starting transparent and fading to opaque over 1000 ms after a 3000 ms delay
                    // makes the button fully visible about four seconds after binding.
                    mVideoBottomFocusView2.setAlpha(0f);
                    try {
                        // new Handler() binds to the calling thread's Looper, so refreshView must
                        // run on a thread that has one, normally the main thread. A failure while
                        // constructing or posting is caught and only logged.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mVideoBottomFocusView2.animate().alpha(1f).setDuration(1000).start();
                            }
                        }, 3000);
                    } catch (Exception e) {
                        UniApi.getLogger().e("video", e);
                    }
                } else {
                    mVideoBottomFocusView2.setVisibility(GONE);
                    mVideoBottomFocusView1.setVisibility(VISIBLE);
                    mVideoBottomFocusView1.setAlpha(0f);
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mVideoBottomFocusView1.animate().alpha(1f).setDuration(1000).start();
                            }
                        }, 3000);
                    } catch (Exception e) {
                        UniApi.getLogger().e("video", e);
                    }
                }
            }

            mVideoBottomLikeIcon.setVisibility(View.VISIBLE);
            // A liked item gets the filled icon in yellow; otherwise it gets the outline icon in
            // white. The collect icon below follows the same pattern.
            if (dataBean.interactInfo.like == true) {
                mVideoBottomLikeIcon.setText(R.string.icon_xihuan);
                mVideoBottomLikeIcon.setTextColor(Color.parseColor("#FFE033"));
            } else {
                mVideoBottomLikeIcon.setText(R.string.icon_xihuan1);
                mVideoBottomLikeIcon.setTextColor(Color.parseColor("#ffffff"));
            }

            //005关注
            UniApi.getUserTracker().trackExposure("181.12725397.userInfo.dfollow", "Page_short_video_player", "dfollow", trackParams);

            //005用户头像
            UniApi.getUserTracker().trackExposure("181.12725397.userInfo.duserIcon", "Page_short_video_player", "duserIcon", trackParams);

            // A count of exactly "0" is replaced by the label text. Any other formatted string is
            // shown as given. Collect and comment follow the same rule.
            if (dataBean.interactInfo.formattedLikeNum.equals("0")) {
                mTvVideoFeedBottomLike.setText("点赞");
            } else {
                mTvVideoFeedBottomLike.setText(dataBean.interactInfo.formattedLikeNum);
            }

            // 点赞曝光
            UniApi.getUserTracker().trackExposure("181.12725397.sideBar.dlikeBtn", "Page_short_video_player", "dlikeBtn", trackParams);

            mVideoFeedBottomCollectIcon.setVisibility(View.VISIBLE);
            if (dataBean.interactInfo.collect == true) {
                mVideoFeedBottomCollectIcon.setText(R.string.icon_shoucang);
                mVideoFeedBottomCollectIcon.setTextColor(Color.parseColor("#FFE033"));
            } else {
                mVideoFeedBottomCollectIcon.setText(R.string.icons_shoucang2);
                mVideoFeedBottomCollectIcon.setTextColor(Color.parseColor("#ffffff"));
            }

            if (dataBean.interactInfo.formattedCollectNum.equals("0")) {
                mTvVideoFeedBottomCollect.setText("收藏");
            } else {
                mTvVideoFeedBottomCollect.setText(dataBean.interactInfo.formattedCollectNum);
            }

            // 收藏曝光
            UniApi.getUserTracker().trackExposure("181.12725397.sideBar.dcollectBtn", "Page_short_video_player", "dcollectBtn", trackParams);

            if (dataBean.interactInfo.formattedCommentNum.equals("0")) {
                mTvVideoFeedBottomComment.setText("评论");
            } else {
                mTvVideoFeedBottomComment.setText(dataBean.interactInfo.formattedCommentNum);
            }

            // Captured at bind time, so both the avatar and nickname clicks go to the url of the
            // item that was bound.
            final String jumpUrl = dataBean.jumpUrl;

            // Reuses the shared exposure map, including poiId when one was added.
            mFlHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getUserTracker().uploadClickProps(v, "duserIcon", trackParams, "181.12725397.userInfo.duserIcon");
                    if( jumpUrl != null) {
                        Nav.from(mContext).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(jumpUrl));
                    }
                }
            });
            mNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getUserTracker().uploadClickProps(v, "duserNick", null, "181.12725397.userInfo.duserNick");
                    if( jumpUrl != null) {
                        Nav.from(mContext).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(jumpUrl));
                    }
                }
            });
            // isFollow is read from dataBean at click time, so it reflects whatever the follow
            // helper has stored since binding.
            mVideoBottomFocusView1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Map<String, String> trackParams = new HashMap<String, String>(1);
                    trackParams.put("isFollow", String.valueOf(!dataBean.follow.equals("0")));
                    UniApi.getUserTracker().uploadClickProps(view, "dfollow", trackParams, "181.12725397.userInfo.dfollow");
                    // The helper gets the current mData and the clicked button so it can update
                    // both after its request.
                    NewFollowHelper.processFollowNet((VideoInfoListNewBean.DataMap.ListItem) mData, mVideoBottomFocusView1, mUIHelper);
                }
            });
            mVideoBottomFocusView2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Map<String, String> trackParams = new HashMap<String, String>(1);
                    trackParams.put("isFollow", String.valueOf(!dataBean.follow.equals("0")));
                    UniApi.getUserTracker().uploadClickProps(view, "dfollow", trackParams, "181.12725397.userInfo.dfollow");
                    NewFollowHelper.processFollowNet((VideoInfoListNewBean.DataMap.ListItem) mData, mVideoBottomFocusView2, mUIHelper);
                }
            });

            //007评论
            UniApi.getUserTracker().trackExposure("181.12725397.sideBar.dcomment", "Page_short_video_player", "dcomment", trackParams);
            // Opens the comment page for a result with request code 1, only when the item has a
            // comment url; the click is tracked either way.
            mLlFeedBottomComment.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    String commentUrl = dataBean.commentUrl;
                    Map<String, String> trackParams = new HashMap<String, String>(2);
                    trackParams.put("content_id", dataBean.id);
                    UniApi.getUserTracker().uploadClickProps(view, "dcomment", trackParams, "181.12725397.sideBar.dcomment");
                    if (commentUrl != null) {
                        ShortVideoPlayNewActivity playActivity = (ShortVideoPlayNewActivity) mActivity;
                        UniApi.getNavigator().openPageForResult(mActivity, NetSchemeUtils.addHttpSchemeIfNecessary(commentUrl), null, 1);
                    }
                }
            });

            //005点赞
            mLlFeedBottomLike.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Map<String, String> trackParams = new HashMap<String, String>(2);
                    // isLike reports the state the tap is switching to. For example, like false is
                    // sent as "true".
                    trackParams.put("isLike", String.valueOf(!dataBean.interactInfo.like));
                    trackParams.put("content_id", dataBean.id);
                    UniApi.getUserTracker().uploadClickProps(view, "dlikeBtn", trackParams, "181.12725397.sideBar.dlikeBtn");
                    // The helper gets the icon and count views so it can redraw them for the new
                    // like state.
                    CommunityLikeHelper.processLikeNet(dataBean, mVideoBottomLikeIcon, mTvVideoFeedBottomLike, mUIHelper);
                }
            });
            //005收藏
            mLlFeedBottomCollect.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Map<String, String> trackParams = new HashMap<String, String>(2);
                    trackParams.put("isCollect", String.valueOf(!dataBean.interactInfo.collect));
                    trackParams.put("content_id", dataBean.id);
                    UniApi.getUserTracker().uploadClickProps(view, "dcollectBtn", trackParams, "181.12725397.sideBar.dcollectBtn");
                    // The collect helper gets the collect icon and count views so it can redraw
                    // them for the new state.
                    CommunityCollectHelper.processCollectNet(dataBean, mVideoFeedBottomCollectIcon, mTvVideoFeedBottomCollect, mUIHelper);
                }
            });
        }
    }

    /**
     * 双击喜欢
     */
    public void doubleClickLike(){
        // Does nothing until setData has supplied an item.
        if(mData == null){
            return;
        }
        if (mData instanceof VideoInfoListNewBean.DataMap.ListItem) {
            VideoInfoListNewBean.DataMap.ListItem dataBean = (VideoInfoListNewBean.DataMap.ListItem) mData;
            // A double tap only adds a like. It never removes one, and it calls requestLike
            // directly rather than the toggling processLikeNet.
            if(!dataBean.interactInfo.like){
                //未点赞
                CommunityLikeHelper.requestLike(dataBean, mVideoBottomLikeIcon, mTvVideoFeedBottomLike, mUIHelper);
            }
        }
    }

    /**
     * 更改评论数
     */
    public void changeCommitNum(String formattedCommentNum){

        // Uses the same "0" rule as refreshView, so the comment label returns when the count drops
        // to zero. The stored item's counts are not changed.
        String commentText = formattedCommentNum;
        if (commentText.equals("0")) {
            commentText = "评论";
        }
        mTvVideoFeedBottomComment.setText(commentText);
    }
}
