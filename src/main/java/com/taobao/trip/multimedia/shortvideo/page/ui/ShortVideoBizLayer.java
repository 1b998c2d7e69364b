/*
 * Builds and drives the overlay shown on top of each short-video page in the feed: caption,
 * location and product tags, publisher avatar and follow button, like/comment/share buttons, mute
 * toggle and play icon. bindData is the entry point. It wraps the layer view in a BizViewHolder
 * and calls the bind helpers in a fixed order, and each helper fills its views from the model and
 * attaches click handlers. Those handlers log tracking, navigate, open dialogs, post EventBus
 * events or hand off to LikeHelper and FollowHelper. One instance serves every page, so the mute
 * flag it keeps applies to the whole feed. The feed reports mute and play changes back through the
 * notify methods.
 */
package com.taobao.trip.multimedia.shortvideo.page.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.ZenvelixStaticTextview;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideo.comment.ui.CommentComponent;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoMuteEvent;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;
import com.taobao.trip.multimedia.shortvideo.page.util.BottomSheetDialogProducer;
import com.taobao.trip.multimedia.shortvideo.page.util.CalculateUtils;
import com.taobao.trip.multimedia.shortvideo.page.util.DoubleClickListener;
import com.taobao.trip.multimedia.shortvideo.page.util.FollowHelper;
import com.taobao.trip.multimedia.shortvideo.page.util.LikeHelper;
import com.taobao.trip.multimedia.shortvideo.page.util.NetSchemeUtils;
import com.taobao.trip.multimedia.shortvideo.page.util.ShareUrlUtils;
import com.taobao.trip.multimedia.shortvideo.videofeeds.IVideoBizLayer;

import de.greenrobot.event.EventBus;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The feed treats this as the overlay for every page: it inflates getViewLayoutId() and passes
 * each page's view and data to bindData.
 */
public class ShortVideoBizLayer implements IVideoBizLayer {

    private static final String TAG = "ShortVideoBizLayer";
    private final Activity mActivity;
    private final UIHelper mUIHelper;
    private final String mPageUrl;
    /**
     * Height in dp of the bottom video bar. It is converted with dpToPx and used as the collapsed
     * root bottom margin, or as bottom padding on both modules while the caption is expanded.
     */
    public static final float VIDEO_BOTTOM_HEIGHT = 81f;

    /**
     * 是否静音，默认外放（不静音）
     */
    private boolean mIsMute = false;

    /**
     * sourcePageUrl may be null or empty; getShareParamBundle then shares the video URL instead of
     * a rebuilt page URL.
     */
    public ShortVideoBizLayer(Activity activity, String sourcePageUrl) {

        this.mActivity = activity;
        //源页面url，用于分享
        this.mPageUrl = sourcePageUrl;
        this.mUIHelper = new UIHelper(activity);
    }

    /**
     * Holds no state of its own: every construction looks the views up again by id, and a new
     * holder is created on each bind and notify call. Any view added here must exist in the biz
     * layer layout, because several casts and calls assume a non-null result.
     */
    public static class BizViewHolder {
        /**
         * 父布局，业务层的跟布局，LayerView内部容器
         */
        public View mRootView;

        /**
         * 视频名称、简介、定位、提示词区域
         */
        public LinearLayout mLlBizInfoModule;

        public IconFontTextView mIftvMuteIcon;

        public LinearLayout mLlBizTags;
        public LinearLayout mLlLocationInfo;
        public TextView mTvLocationName;
        public LinearLayout mLlVideoMention;
        public TextView mTvVideoMentionText;
        public TextView mTvPublisherName;
        public ZenvelixStaticTextview mTvTextContent;

        /**
         * 互动点赞+分享等操作区
         */
        public LinearLayout mLlInteractiveModule;
        public RelativeLayout mFlPublisherAvatarWidget;
        public FrameLayout mFlAvatarLayout;
        public CircleImageView mCivAvatar;
        public ZenvelixImageView mIftvAttention;

        public LinearLayout mLlLikeLayout;
        public IconFontTextView mIftvLikeIcon;
        public TextView mTvLikeNum;

        public LinearLayout mLlCommentLayout;
        public IconFontTextView mIftvCommentIcon;
        public TextView mTvCommmentNum;

        public LinearLayout mLlShareLayout;
        public IconFontTextView mIftvShareIcon;
        public TextView mTvShareText;
        //播放暂停图标
        public ZenvelixImageView mFivPlayIcon;
        //点赞动画
        public LottieAnimationView mLikeLottieView;
        /**
         * 文案展开时上面的遮罩
         */
        public View mMaskView;

        public BizViewHolder(View rootView) {
            mRootView = rootView;
            mLlBizInfoModule = (LinearLayout) rootView.findViewById(R.id.ll_biz_info_module);
            mIftvMuteIcon = (IconFontTextView) rootView.findViewById(R.id.iftv_mute_icon);

            mLlBizTags = (LinearLayout) rootView.findViewById(R.id.ll_biz_tags);
            mLlLocationInfo = (LinearLayout) rootView.findViewById(R.id.ll_location_info);
            mTvLocationName = (TextView) rootView.findViewById(R.id.tv_location_name);
            mLlVideoMention = (LinearLayout) rootView.findViewById(R.id.ll_video_mention);
            mTvVideoMentionText = (TextView) rootView.findViewById(R.id.tv_video_mention_text);
            mTvPublisherName = (TextView) rootView.findViewById(R.id.tv_publisher_name);
            // A max height of 60% of the screen keeps an expanded long caption from covering the
            // whole page; the ScreenSizeUtils lookup happens on every holder construction.
            mTvTextContent = (ZenvelixStaticTextview) rootView.findViewById(R.id.tv_text_content);
            //内容显示最大为屏幕高度60%
            mTvTextContent.setMaxHeight((int) (ScreenSizeUtils.getScreenH(mRootView.getContext()) * 0.6));

            mLlInteractiveModule = (LinearLayout) rootView.findViewById(R.id.ll_interactive_module);
            mFlPublisherAvatarWidget = (RelativeLayout) rootView.findViewById(R.id.fl_publisher_avatar_widget);
            mFlAvatarLayout = (FrameLayout) rootView.findViewById(R.id.fl_avatar_layout);
            mCivAvatar = (CircleImageView) rootView.findViewById(R.id.civ_avatar);
            mIftvAttention = (ZenvelixImageView) rootView.findViewById(R.id.iftv_attention);

            mLlLikeLayout = (LinearLayout) rootView.findViewById(R.id.ll_like_layout);
            mIftvLikeIcon = (IconFontTextView) rootView.findViewById(R.id.iftv_like_icon);
            mTvLikeNum = (TextView) rootView.findViewById(R.id.tv_like_num);

            mLlCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment_layout);
            mIftvCommentIcon = (IconFontTextView) rootView.findViewById(R.id.iftv_comment_icon);
            mTvCommmentNum = (TextView) rootView.findViewById(R.id.tv_commment_num);

            mLlShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_layout);
            mIftvShareIcon = (IconFontTextView) rootView.findViewById(R.id.iftv_share_icon);
            mTvShareText = (TextView) rootView.findViewById(R.id.tv_share_text);

            mFivPlayIcon = (ZenvelixImageView) rootView.findViewById(R.id.fiv_play_icon);

            mLikeLottieView = (LottieAnimationView) rootView.findViewById(R.id.flv_like_lottie_view);

            mMaskView = rootView.findViewById(R.id.view_mask);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.multimedia_short_video_biz_layer_view;
    }

    @Override
    public void bindData(Object data, View bizLayer) {
        // A null view means there is nothing to bind into, so nothing is changed.
        if (bizLayer == null) {
            return;
        }
        // A page with no data hides the whole overlay rather than showing stale content from a
        // reused view.
        if (data == null) {
            bizLayer.setVisibility(View.GONE);
            return;
        }

        bizLayer.setVisibility(View.VISIBLE);

        // Data of any other type leaves the layer visible but unbound.
        if (data instanceof VideoInfoListBean.DataBean) {
            final VideoInfoListBean.DataBean model = (VideoInfoListBean.DataBean) data;
            // A fresh holder per bind means the click listeners below capture this holder and
            // model and replace any set by an earlier bind on the same view.
            BizViewHolder viewHolder = new BizViewHolder(bizLayer);

            // The icon reflects the shared mIsMute, so a newly bound page shows the mute state the
            // user last chose on any page.
            bindMuteIcon(viewHolder);

            //定位信息和提词
            bindLocationInfo(viewHolder, model);
            bindVideoMention(viewHolder, model);
            // This must run after bindLocationInfo and bindVideoMention, because it reads the
            // visibility those two just set.
            processBizTagLayoutVisibility(viewHolder);

            //文案及头像关注等信息
            bindTextContent(viewHolder, model);
            bindUserAvatarAndAttention(viewHolder, model);

            //互动点赞、评论、分享
            bindLikeInfo(viewHolder, model);
            bindCommentInfo(viewHolder, model);
            bindShareInfo(viewHolder, model);

            // Binding the layer click last attaches the single-tap/double-tap handler to the root
            // view itself, separate from the child buttons' own listeners.
            bindLayerClickAndDoubleClickEvent(bizLayer, viewHolder, model);
        }
    }

    /**
     * 静音按钮
     *
     * @param viewHolder
     */
    private void bindMuteIcon(final BizViewHolder viewHolder) {
        // Exposure is logged on every bind, so it counts once for each page shown.
        UniApi.getUserTracker().trackExposure("181.12725397.sideBar.dmuted", "Page_short_video_player", "dmuted", null);
        processMuteIconStyle(viewHolder, mIsMute);

        viewHolder.mIftvMuteIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Flipping the instance field changes the mute state for all pages bound by this
                // layer, not just the current one. The event then tells the player to apply it.
                mIsMute = !mIsMute;
                processMuteIconStyle(viewHolder, mIsMute);

                //发布静音消息，更新视频流音量大小
                EventBus.getDefault().post(new VideoMuteEvent(mIsMute));

                Map<String, String> utParams = new HashMap<>(1);
                utParams.put("isMute", String.valueOf(mIsMute));
                UniApi.getUserTracker().uploadClickProps(v, "dmuted", utParams,
                        "181.12725397.sideBar.dmuted");
            }
        });
    }

    /**
     * Only the icon font glyph changes; mIsMute is not touched here, so callers decide which state
     * to show.
     */
    private void processMuteIconStyle(BizViewHolder viewHolder, boolean currentIsMute) {
        if (currentIsMute) {
            viewHolder.mIftvMuteIcon.setText(R.string.icon_jingyin);
        } else {
            viewHolder.mIftvMuteIcon.setText(R.string.icon_yinliang);
        }
    }

    /**
     * 处理定位信息
     *
     * @param viewHolder
     * @param model
     */
    private void bindLocationInfo(final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        //定位信息
        if (!TextUtils.isEmpty(model.contentDestName)) {
            // The tag shows only when the destination name is non-empty; an empty name hides the
            // whole location row.
            viewHolder.mTvLocationName.setText(model.contentDestName);
            viewHolder.mLlLocationInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLlLocationInfo.setVisibility(View.GONE);
        }
        UniApi.getUserTracker().trackExposure("181.12725397.detailPage.dtag", "Page_short_video_player", "dtag", null);
        // The listener is set even when the row is hidden, so a reused view never keeps a listener
        // from a previous model.
        viewHolder.mLlLocationInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "dtag", null,
                        "181.12725397.detailPage.dtag");
                // The destination URL goes through addHttpSchemeIfNecessary before navigation, so
                // the model may hold a scheme-less address.
                Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(model.contentDestUrl));
            }
        });
    }

    /**
     * 处理提示词信息
     *
     * @param viewHolder
     * @param model
     */
    private void bindVideoMention(final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        // A null or empty product list hides the mention row, and no click listener is attached in
        // that case.
        if (model.itemDetailList != null && model.itemDetailList.size() > 0) {
            viewHolder.mLlVideoMention.setVisibility(View.VISIBLE);
            viewHolder.mLlVideoMention.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The product list is built on each click, not at bind time, so the model's
                    // current itemDetailList is read at the moment of the tap.
                    LinearLayout containLayout = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    containLayout.setLayoutParams(layoutParam);
                    containLayout.setOrientation(LinearLayout.VERTICAL);

                    // One row view is inflated per product, in list order. Each row gets its own
                    // exposure log and a click handler that captures that row's product.
                    for (int i = 0; i < model.itemDetailList.size(); i++) {
                        final VideoInfoListBean.DataBean.ItemDetailListBean commodityItem = model.itemDetailList.get(i);
                        View commodityItemView = View.inflate(mActivity, R.layout.multimedia_short_video_commodity_item, null);
                        ZenvelixRoundCornerImageView icon = (ZenvelixRoundCornerImageView) commodityItemView.findViewById(R.id.iv_image);
                        TextView nameTitle = (TextView) commodityItemView.findViewById(R.id.tv_title);
                        TextView price = (TextView) commodityItemView.findViewById(R.id.tv_price);
                        icon.setImageUrl(commodityItem.picUrl);
                        nameTitle.setText(commodityItem.title);
                        // The price string is the currency symbol followed by
                        // CalculateUtils.transPrice of discountPrice, with 2 as its second
                        // argument.
                        price.setText("￥" + CalculateUtils.transPrice(commodityItem.discountPrice, 2));

                        UniApi.getUserTracker().trackExposure("181.12725397.detailPage.dgoodCard", commodityItemView, null);

                        commodityItemView.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                UniApi.getUserTracker().uploadClickProps(v, "dgoodCard", null,
                                        "181.12725397.detailPage.dgoodCard");

                                //跳转H5商详
                                Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(commodityItem.h5Url));
                            }
                        });

                        // Every row has a fixed height of 124 dp at full width, so three products
                        // make a content height of 372 dp whatever the text length.
                        containLayout.addView(commodityItemView,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ScreenSizeUtils.dpToPx(mActivity, 124)));
                    }

                    // The vertical container is wrapped in a ScrollView so that a list taller than
                    // the bottom sheet can still scroll.
                    ScrollView scrollView = new ScrollView(mActivity);
                    scrollView.addView(containLayout);
                    BottomSheetDialogProducer.popupBottomSheet(mActivity, scrollView, "提及商品");
                }
            });
        } else {
            viewHolder.mLlVideoMention.setVisibility(View.GONE);
        }
    }


    /**
     * 影响biztag的可见时候，如果地址及提词都没有，隐藏掉整个tag
     *
     * @param viewHolder
     */
    private void processBizTagLayoutVisibility(BizViewHolder viewHolder) {
        // The tag bar stays visible if at least one of the two tags is visible. For example, no
        // location but two products gives VISIBLE; no location and an empty list gives GONE.
        if (viewHolder.mLlLocationInfo.getVisibility() == View.VISIBLE || viewHolder.mLlVideoMention.getVisibility() == View.VISIBLE) {
            viewHolder.mLlBizTags.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLlBizTags.setVisibility(View.GONE);
        }
    }

    private void bindTextContent(final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        // A non-empty nickname is shown with an "@" prefix; an empty one hides the name. The click
        // listener is still set, leading to contentUserPageUrl.
        if (!TextUtils.isEmpty(model.contentUserNick)) {
            viewHolder.mTvPublisherName.setText("@" + model.contentUserNick);
            viewHolder.mTvPublisherName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvPublisherName.setVisibility(View.GONE);
        }
        UniApi.getUserTracker().trackExposure("181.12725397.userInfo.duserNick", "Page_short_video_player", "duserNick", null);
        viewHolder.mTvPublisherName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "duserNick", null,
                        "181.12725397.userInfo.duserNick");
                Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(model.contentUserPageUrl));
            }
        });

        // The detail text takes priority over the title; the title is used only when the detail is
        // empty, and the caption hides when both are empty.
        if (!TextUtils.isEmpty(model.contentDetail)) {
            viewHolder.mTvTextContent.setTextContent(model.contentDetail, false);
            viewHolder.mTvTextContent.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(model.contentTitle)) {
            viewHolder.mTvTextContent.setTextContent(model.contentTitle, false);
            viewHolder.mTvTextContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvTextContent.setVisibility(View.GONE);
        }

        // Each bind resets the layout to the collapsed state, because the reused view may have
        // been left expanded by a previous page.
        changeLayerWhenContentExpandOrCollapse(false, viewHolder);

        // The text view reports expand and collapse, and the whole overlay layout is switched to
        // match.
        viewHolder.mTvTextContent.setExpandedistener(new ZenvelixStaticTextview.ExpandStateLisener() {
            @Override
            public void onExpandStateChande(boolean isExpanding) {
                changeLayerWhenContentExpandOrCollapse(isExpanding, viewHolder);
            }
        });
    }

    /**
     * Switches the overlay between two layouts. Collapsed: the root keeps an 81 dp bottom margin
     * above the video bar, the info module sits left of the button column with a 13 dp left and 84
     * dp right margin, and the mute icon shows. Expanded: that margin becomes bottom padding
     * inside both modules, the info module and caption go full width with 13 dp on each side, and
     * the mask shows. The casts require the root to sit in a RelativeLayout, the info module to be
     * in one too, and the caption to be in a LinearLayout.
     */
    private void changeLayerWhenContentExpandOrCollapse(boolean isExpanding, BizViewHolder viewHolder) {
        if (isExpanding) {
            viewHolder.mLlBizInfoModule.setPadding(0, 0, 0, ScreenSizeUtils.dpToPx(mActivity, VIDEO_BOTTOM_HEIGHT));
            viewHolder.mLlInteractiveModule.setPadding(0, 0, 0, ScreenSizeUtils.dpToPx(mActivity, VIDEO_BOTTOM_HEIGHT));
            RelativeLayout.LayoutParams rootViewParams = ((RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams());
            // Passing 0 as the rule's anchor clears ALIGN_PARENT_BOTTOM on the root in this
            // branch.
            rootViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rootViewParams.setMargins(0, 0, 0, 0);
            viewHolder.mRootView.setLayoutParams(rootViewParams);
        } else {
            viewHolder.mLlBizInfoModule.setPadding(0, 0, 0, 0);
            viewHolder.mLlInteractiveModule.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams rootViewParams = ((RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams());
            rootViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rootViewParams.setMargins(0, 0, 0, ScreenSizeUtils.dpToPx(mActivity, VIDEO_BOTTOM_HEIGHT));
            viewHolder.mRootView.setLayoutParams(rootViewParams);
        }

        // The mask and the mute icon are always in opposite states: the mask covers the video
        // while text is expanded, and the mute icon is hidden then.
        viewHolder.mMaskView.setVisibility(isExpanding ? View.VISIBLE : View.GONE);
        viewHolder.mIftvMuteIcon.setVisibility(!isExpanding ? View.VISIBLE : View.GONE);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mLlBizInfoModule.getLayoutParams();
        params.width = isExpanding ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // An anchor of 0 removes the LEFT_OF rule when expanded, so the info module can span the
        // full width over the button column.
        params.addRule(RelativeLayout.LEFT_OF, isExpanding ? 0 : R.id.ll_interactive_module);
        params.setMargins(ScreenSizeUtils.dpToPx(mActivity, 13), 0, ScreenSizeUtils.dpToPx(mActivity, isExpanding ? 13 : 84), 0);
        viewHolder.mLlBizInfoModule.setLayoutParams(params);

        // The caption is made full width when expanded and wraps its content when collapsed,
        // matching the width change of its parent module above.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewHolder.mTvTextContent.getLayoutParams();
        params2.width = isExpanding ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.mTvTextContent.setLayoutParams(params2);
    }

    /**
     * 头像及关注
     *
     * @param viewHolder
     * @param model
     */
    private void bindUserAvatarAndAttention(final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        // The avatar is hidden when the logo URL is empty, but its click listener is still bound
        // to the publisher page URL.
        if (!TextUtils.isEmpty(model.contentUserLogo)) {
            viewHolder.mCivAvatar.setImageUrl(model.contentUserLogo);
            viewHolder.mCivAvatar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCivAvatar.setVisibility(View.GONE);
        }
        UniApi.getUserTracker().trackExposure("181.12725397.userInfo.duserIcon", "Page_short_video_player", "duserIcon", null);
        viewHolder.mCivAvatar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "duserIcon", null,
                        "181.12725397.userInfo.duserIcon");

                Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(model.contentUserPageUrl));
            }
        });

        //是否已关注
        if (model.followstate) {
            viewHolder.mIftvAttention.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.multimedia_ic_followed));
        } else {
            viewHolder.mIftvAttention.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.multimedia_ic_follow));
        }
        // The follow icon was chosen just above from model.followstate. FollowHelper gets the
        // holder so it can update that icon after the request.
        UniApi.getUserTracker().trackExposure("181.12725397.userInfo.dfollow", "Page_short_video_player", "dfollow", null);
        viewHolder.mIftvAttention.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> utParams = new HashMap<>(1);
                // The logged value is the state the tap asks for, the inverse of the current
                // followstate. The click is logged against the avatar view, not the tapped follow
                // icon.
                utParams.put("isFollow", String.valueOf(!model.followstate));
                UniApi.getUserTracker().uploadClickProps(viewHolder.mCivAvatar, "dfollow", utParams,
                        "181.12725397.userInfo.dfollow");
                FollowHelper.processFollowNet(model, viewHolder, mUIHelper, mActivity);
            }
        });
    }


    /**
     * 点赞
     *
     * @param viewHolder
     * @param model
     */
    private void bindLikeInfo(final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        // A count of zero is shown as "0"; only a negative count hides the number.
        if (model.contentFavourCount >= 0) {
            viewHolder.mTvLikeNum.setText(String.valueOf(model.contentFavourCount));
            viewHolder.mTvLikeNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvLikeNum.setVisibility(View.GONE);
        }

        //是否已喜欢
        if (model.likestate) {
            // A liked post colors the icon font glyph with a highlight color, and an unliked one
            // with white.
            viewHolder.mIftvLikeIcon.setTextColor(Color.parseColor("#FF2960"));
        } else {
            viewHolder.mIftvLikeIcon.setTextColor(Color.parseColor("#FFFFFF"));
        }

        UniApi.getUserTracker().trackExposure("181.12725397.sideBar.dlikeBtn", "Page_short_video_player", "dlikeBtn", null);
        viewHolder.mLlLikeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> utParams = new HashMap<>(1);
                // As with follow, the logged isLike is the requested new state, the inverse of
                // likestate at the time of the tap.
                utParams.put("isLike", String.valueOf(!model.likestate));
                UniApi.getUserTracker().uploadClickProps(v, "dlikeBtn", utParams,
                        "181.12725397.sideBar.dlikeBtn");

                // The tap is passed to LikeHelper.processLikeNet with the holder and UIHelper; the
                // count and icon set above are not changed here.
                LikeHelper.processLikeNet(model, viewHolder, mUIHelper);
            }
        });
    }

    /**
     * 评论展示
     *
     * @param viewHolder
     * @param model
     */
    private void bindCommentInfo(final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        // The comment count is a string and is shown unchanged; only an empty or null value hides
        // it.
        if (!TextUtils.isEmpty(model.contentCommentCount)) {
            viewHolder.mTvCommmentNum.setText(model.contentCommentCount);
            viewHolder.mTvCommmentNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvCommmentNum.setVisibility(View.GONE);
        }
        UniApi.getUserTracker().trackExposure("181.12725397.sideBar.dcommentBtn", "Page_short_video_player", "dcommentBtn", null);
        viewHolder.mLlCommentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "dcommentBtn", null,
                        "181.12725397.sideBar.dcommentBtn");
                // Each tap builds a new comment component for this content and author and shows
                // it.
                new CommentComponent(mActivity, model.contentId, model.contentAuthorId,"VideoDetailPage").show();
            }
        });
    }

    private void bindShareInfo(final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        UniApi.getUserTracker().trackExposure("181.12725397.sideBar.dshareBtn", "Page_short_video_player", "dshareBtn", null);
        viewHolder.mLlShareLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "dshareBtn", null,
                        "181.12725397.sideBar.dshareBtn");
                // The share page receives the content text, a fixed title and the h5_url from
                // getShareParamBundle through the navigation extras.
                Bundle bundle = getShareParamBundle(model);
                //弹出分享框
                Nav.from(mActivity).withExtras(bundle).toUri("page://shareV2");
            }
        });
    }

    /**
     * 整个业务层的最上层view，处理单击暂停和双击点赞
     *
     * @param bizLayer
     * @param model
     */
    private void bindLayerClickAndDoubleClickEvent(View bizLayer, final BizViewHolder viewHolder, final VideoInfoListBean.DataBean model) {
        // The track info is attached only to the play-click exposure, and only when the model has
        // trackArgs.
        Map<String, String> others = new HashMap<>();
        if (model.trackArgs != null) {
            others.put("trackInfo", model.trackArgs.trackInfo);
        }
        UniApi.getUserTracker().trackExposure("181.12725397.videoPlayer.clickPlay", "Page_short_video_player", "clickPlay", others);
        UniApi.getUserTracker().trackExposure("181.12725397.videoPlayer.double", "Page_short_video_player", "doubleClickLike", null);
        // DoubleClickListener separates single from double taps on the root, so one handler both
        // toggles playback and likes.
        bizLayer.setOnClickListener(new DoubleClickListener(new DoubleClickListener.DoubleClickCallBack() {
            @Override
            public void onSingleClick(View v) {
                // Each single tap posts the same pause event. The player decides whether to pause
                // or resume, and the play icon is toggled locally to match.
                EventBus.getDefault().post(new VideoPauseEvent());
                processPlayIconStateAndClickUt(v, viewHolder);
            }

            @Override
            public void onDoubleClick(View v) {
                // Double taps on the root are routed only to the like path; they do not pause.
                processDoubleClickForLike(model, viewHolder);
            }
        }));
    }

    private void processDoubleClickForLike(VideoInfoListBean.DataBean model, BizViewHolder viewHolder) {
        // A double tap only adds a like: if the post is already liked, nothing happens. No
        // animation, tracking or request follows, so a double tap never removes a like.
        if (!model.likestate) {
            //需要触发该动画，并且点赞
            UniApi.getUserTracker().uploadClickProps(viewHolder.mLikeLottieView, "doubleClickLike", null,
                    "181.12725397.videoPlayer.double");
            viewHolder.mLikeLottieView.setAnimation("multimedia_like_lottie.json");
            viewHolder.mLikeLottieView.playAnimation();
            // The animation starts before the like request, so it plays whatever the request
            // result is.
            LikeHelper.requestLike(model, viewHolder, mUIHelper);
        }
    }

    /**
     * 处理播放器暂停按钮显示，规则：
     * 1、当前不显示则显示
     * 2、当前已显示，则点击隐藏
     *
     * @param v
     * @param viewHolder
     */
    private void processPlayIconStateAndClickUt(View v, BizViewHolder viewHolder) {
        // The icon's current visibility stands for the player state. When it is GONE the tap is
        // taken as a pause, so it is shown and logged with isPlay "false". When it is visible, it
        // is hidden and logged with isPlay "true".
        if (viewHolder.mFivPlayIcon.getVisibility() == View.GONE) {
            viewHolder.mFivPlayIcon.setVisibility(View.VISIBLE);
            Map<String, String> others = new HashMap<>(1);
            others.put("isPlay", "false");
            UniApi.getUserTracker().uploadClickProps(v, "clickPlay", others,
                    "181.12725397.videoPlayer.clickPlay");

        } else {
            viewHolder.mFivPlayIcon.setVisibility(View.GONE);
            Map<String, String> others = new HashMap<>(1);
            others.put("isPlay", "true");
            UniApi.getUserTracker().uploadClickProps(v, "clickPlay", others,
                    "181.12725397.videoPlayer.clickPlay");
        }
    }

    /**
     * Returns null only for a null model. Otherwise the bundle always has content, a title and an
     * h5_url.
     */
    private Bundle getShareParamBundle(VideoInfoListBean.DataBean model) {
        if (model == null) {
            return null;
        }
        Bundle bundle = new Bundle();

        //分享内容、title、链接
        bundle.putString("content", model.contentTitle);
        bundle.putString("title", "飞猪·视频看世界");

        String maybeNewUrl = null;
        // The page URL is rebuilt only when one was given at construction; otherwise maybeNewUrl
        // stays null.
        if (!TextUtils.isEmpty(mPageUrl)) {
            maybeNewUrl = changeParamForKey(mPageUrl, model);
        }

        // When no page URL was given, or rebuilding it failed and returned null, the shared link
        // falls back to the raw video URL.
        bundle.putString("h5_url", TextUtils.isEmpty(maybeNewUrl) ? model.contentVideoUrl : maybeNewUrl);

        return bundle;
    }

    /**
     * Rebuilds the source page URL so that opening the shared link lands on this video. The URL's
     * parameters are parsed into a map, the content id and the encoded video URL, cover image and
     * width/height values are set (replacing any keys of the same name), and the parameters are
     * appended to the base URL after "?".
     */
    private String changeParamForKey(String url, VideoInfoListBean.DataBean model) {
        try {
            // Parameters already in the source URL are kept and the four video keys are added or
            // overwritten. A repeat share from a page opened through such a link therefore
            // replaces the earlier video's values.
            Map<String, String> params = ShareUrlUtils.getUrlParams(url);

            // 传入当前视频contentId
            params.put("contentId", model.contentId);

            // 传入视频信息
            params.put("headVideoUrl", ShareUrlUtils.encode(model.contentVideoUrl));

            params.put("headPicImages", ShareUrlUtils.encode(model.contentImage));

            params.put("headVideoWidHgt", ShareUrlUtils.encode(model.contentVideoWidHgt));

            // Builds the result from the part of the URL that getHttpUrl returns, then "?", then
            // the map serialized by getStringByMap.
            return ShareUrlUtils.getHttpUrl(url) + "?" + ShareUrlUtils.getStringByMap(params);

        } catch (Throwable throwable) {
            // Any failure in parsing, encoding or assembly is logged and turned into null, which
            // makes getShareParamBundle fall back to the video URL.
            UniApi.getLogger().e(TAG, throwable);
            return null;
        }
    }

    /**
     * Lets the feed read the shared mute flag, for example to set the volume of a newly created
     * player.
     */
    @Override
    public boolean isMute() {
        return mIsMute;
    }

    /**
     * Only the icon of the given view is redrawn. mIsMute is not updated from the isMute argument,
     * so the next tap toggles from the layer's own flag.
     */
    @Override
    public void notifyMuteChanged(boolean isMute, View curBizView) {
        BizViewHolder viewHolder = new BizViewHolder(curBizView);
        processMuteIconStyle(viewHolder, isMute);
    }

    /**
     * The play icon is shown while paused and hidden while playing, which keeps
     * processPlayIconStateAndClickUt's visibility-based reading consistent with the player.
     */
    @Override
    public void notifyPlayStatusChanged(boolean isPlaying, View curBizView) {
        BizViewHolder viewHolder = new BizViewHolder(curBizView);
        if (isPlaying) {
            viewHolder.mFivPlayIcon.setVisibility(View.GONE);
        } else {
            viewHolder.mFivPlayIcon.setVisibility(View.VISIBLE);
        }
    }
}
