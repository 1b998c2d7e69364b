/*
 * Renders one review entry: the author's avatar, name and level badge, star score, text with
 * labels, photos or a video, an optional follow-up review, hotel and store replies, comment and
 * like actions, a source line and an attached commodity card. Each section also reports exposure
 * and click tracking events. bindData takes a RateCellWidgetModel, works out the real index once,
 * then binds each section through private helpers that share that index and the model. Tracking
 * IDs follow "181.<spmB>.rates.<element>_<index>". Expand and like state are written back into the
 * model, so a later bind with the same model restores them.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.commonui.photobrowser.bean.CommonuiJumpInfo;
import com.zenvelix.commonui.photobrowser.bean.ZenvelixPhotoBrowserBean;
import com.zenvelix.commonui.photobrowser.utils.ZenvelixPhotoBrowserBundleUtils;
import com.zenvelix.commonui.photobrowser.utils.ZenvelixPhotoBrowserUtils;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonrate.adapter.CommentPhotosViewAdapter;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateCellWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.LikeOperateUtils;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUiUtil;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.commonrate.view.BaseExpandStateChangeListener;
import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;
import com.taobao.trip.commonbusiness.commonrate.view.ZenvelixGradientTextView;
import com.taobao.trip.commonbusiness.commonrate.view.VideoPlayView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are looked up once in initView and rebound on every bindData call. Each section sets its
 * visibility in both branches so nothing from an earlier bind remains on screen.
 */
public class RateCellWidget extends BaseRateWidget {
    /**
     * When a model's spmB equals this value, it selects the POI-page behaviour: the real index
     * comes from indexInPoi, and each grid shows at most three images.
     */
    public static final String POI_SPMB = "9659619";
    private Context mContext;
    /**
     * inflate with a non-null root attaches the layout to this widget and returns that root.
     * mRootView is therefore the widget itself, and hiding it hides the whole cell.
     */
    private View mRootView;
    private FrameLayout mLlCommentContainer;
    private ZenvelixImageView mAvatar, mMemberLabel;
    private LinearLayout mLlNickContainer;
    private TextView mTvNickName;
    private ZenvelixRatingBar mFrbRateStar;
    private LinearLayout mLlRatingContainer;
    private TextView mTvScore, mTvSubText;
    private ZenvelixGradientTextView mFgtvContentInfo;
    private RelativeLayout mRlMainImagesContainer;
    private RelativeLayout mRlReviewImagesContainer;
    /**
     * The first grid holds the main review's media and the second the follow-up review's media.
     * Each has its own adapter, created once in initView and only refilled with data afterwards.
     */
    private ExpandGridView mGvPhotos, mGvPhotosReview;
    private CommentPhotosViewAdapter mGridAdapter, mReviewGridAdapter;
    private TextView mTvImageNum, mTvReviewTitle, mTvImageNumReview;
    private ZenvelixGradientTextView mFgtvContentInfoReview;
    private ZenvelixGradientTextView mFgtvHotelReplyForMain, mFgtvStoreReplyForMain;
    private LinearLayout mLlReplyContainerForMain;
    private ZenvelixGradientTextView mFgtvHotelReply, mFgtvStoreReply;
    private LinearLayout mLlReplyContainer;
    private RelativeLayout mCommentAndLikeContainer;
    private TextView mTvInjection;
    private LinearLayout mLlCommentLayout;
    private IconFontTextView mIftvComment;
    private TextView mIftvCommentNum;
    private LinearLayout mLlLikeLayout;
    private IconFontTextView mFlvLike;
    private TextView mTvLikeNum;
    private ZenvelixImageView mFivSourceIcon;
    private TextView mTvSourceText;
    private LinearLayout mLlSourceInfo;
    private RelativeLayout mRlCommodityItem;
    private ZenvelixImageView mFivCommodityIcon;
    private TextView mTvCommodityText;
    private TextView mTvCommodityTitle;
    private TextView mTvCommodityPrice;
    private IconFontTextView mIftvCommodityArrow;
    private TextView mTvCommodityTipText;
    private ZenvelixImageView mCommonbizRateIconTop;

    /**
     * Every constructor passes straight to the matching super constructor and then calls initView.
     * Each view field is therefore set before bindData can run.
     */
    public RateCellWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateCellWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateCellWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the cell layout into this widget and caches every child view in a field. It also
     * adds circle cropping to the avatar image options and attaches one photo adapter to each of
     * the two grids. bindData relies on all of these fields being non-null.
     */
    @Override
    public void initView(Context context) {
        this.mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_cell, this);
        mLlCommentContainer = mRootView.findViewById(R.id.ll_comment_container);
        mAvatar = mRootView.findViewById(R.id.fiv_head_avatar);
        mLlNickContainer = mRootView.findViewById(R.id.ll_nick_container);
        mTvNickName = mRootView.findViewById(R.id.tv_nick_name);
        mMemberLabel = mRootView.findViewById(R.id.fiv_member_label);
        mLlRatingContainer = mRootView.findViewById(R.id.ll_rating_container);
        mFrbRateStar = mRootView.findViewById(R.id.frb__rate_star);
        mTvScore = mRootView.findViewById(R.id.tv_score);
        mTvSubText = mRootView.findViewById(R.id.tv_sub_text);
        mFgtvContentInfo = mRootView.findViewById(R.id.fgtv_content_info);
        mRlMainImagesContainer = mRootView.findViewById(R.id.rl_main_images_container);
        mRlReviewImagesContainer = mRootView.findViewById(R.id.rl_review_images_container);
        mGvPhotos = mRootView.findViewById(R.id.gv_photos);
        mTvImageNum = mRootView.findViewById(R.id.tv_image_num);
        mTvReviewTitle = mRootView.findViewById(R.id.tv_review_title);
        mFgtvContentInfoReview = mRootView.findViewById(R.id.fgtv_content_info_review);
        mGvPhotosReview = mRootView.findViewById(R.id.gv_photos_review);
        mTvImageNumReview = mRootView.findViewById(R.id.tv_image_num_review);
        mLlReplyContainerForMain = mRootView.findViewById(R.id.ll_reply_container_main);
        mFgtvHotelReplyForMain = mRootView.findViewById(R.id.fgtv_hotel_reply_main);
        mFgtvStoreReplyForMain = mRootView.findViewById(R.id.fgtv_store_reply_main);
        mLlReplyContainer = mRootView.findViewById(R.id.ll_reply_container);
        mFgtvHotelReply = mRootView.findViewById(R.id.fgtv_hotel_reply);
        mFgtvStoreReply = mRootView.findViewById(R.id.fgtv_store_reply);
        mCommentAndLikeContainer = mRootView.findViewById(R.id.rl_comment_and_like_container);
        mTvInjection = mRootView.findViewById(R.id.tv_injection);
        mLlCommentLayout = mRootView.findViewById(R.id.ll_comment_layout);
        mIftvComment = mRootView.findViewById(R.id.iftv_comment);
        mIftvCommentNum = mRootView.findViewById(R.id.iftv_comment_num);
        mLlLikeLayout = mRootView.findViewById(R.id.ll_like_layout);
        mFlvLike = mRootView.findViewById(R.id.iftv_like);
        mTvLikeNum = mRootView.findViewById(R.id.tv_like_num);
        mRlCommodityItem = mRootView.findViewById(R.id.rl_commodity_item);
        mFivCommodityIcon = mRootView.findViewById(R.id.fiv_commodity_icon);
        mTvCommodityText = mRootView.findViewById(R.id.tv_commodity_text);
        mTvCommodityTitle = mRootView.findViewById(R.id.tv_commodity_title);
        mTvCommodityPrice = mRootView.findViewById(R.id.tv_commodity_price);
        mTvCommodityTipText = mRootView.findViewById(R.id.tv_commodity_tip_text);
        mCommonbizRateIconTop = mRootView.findViewById(R.id.commonbiz_rate_icon_top);
        mFivSourceIcon = mRootView.findViewById(R.id.fiv_source_icon);
        mTvSourceText = mRootView.findViewById(R.id.tv_source_text);
        mLlSourceInfo = mRootView.findViewById(R.id.ll_source_info);
        // The circle crop is applied only through mPhenixOptions, which is passed only when
        // loading the avatar, so other images here stay uncropped.
        mPhenixOptions.bitmapProcessors(new CropCircleBitmapProcessor());
        // Both adapters take the widget's context; their click listeners are replaced on every
        // bind by bindData2ImageOrVideo.
        mGridAdapter = new CommentPhotosViewAdapter(mContext);
        mGvPhotos.setAdapter(mGridAdapter);
        mReviewGridAdapter = new CommentPhotosViewAdapter(mContext);
        mGvPhotosReview.setAdapter(mReviewGridAdapter);
    }

    /**
     * Image loading options for the avatar; the circle crop processor is added in initView.
     */
    private PhenixOptions mPhenixOptions = new PhenixOptions();
    /**
     * Reused for every image click in either grid. It is cleared and refilled with one bean per
     * image before the photo browser opens.
     */
    private ArrayList<ZenvelixPhotoBrowserBean> photoBrowserBeanList = new ArrayList<>();

    /**
     * Binds one model to the cell. Any model that is not a RateCellWidgetModel hides the whole
     * widget and returns. Otherwise the sections are bound in layout order, and every listener
     * closure captures this model and the real index. Because the closures are reassigned on each
     * call, a rebind always replaces the previous model's handlers.
     */
    @Override
    public void bindData(int position, BaseRateWidgetModel bindModel) {
        if (!(bindModel instanceof RateCellWidgetModel)) {
            mRootView.setVisibility(View.GONE);
            return;
        }
        // currentPosition comes from getRateRealIndex, not from position. On the POI page it is
        // indexInPoi, elsewhere indexInList, and it is used in every tracking ID below.
        RateCellWidgetModel rateCellWidgetModel = (RateCellWidgetModel) bindModel;
        //真实位置索引
        final int currentPosition = getRateRealIndex(rateCellWidgetModel, position);
        mRootView.setVisibility(View.VISIBLE);
        // Tapping the cell background opens the review detail only when a detail jump is present.
        // The click is tracked as "181.<spmB>.rates.d<index>", and the same handling is repeated
        // for taps on the text in onContentClick below.
        mLlCommentContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (rateCellWidgetModel.jumpToDetailUrl != null) {
                    Map<String, String> ext = new HashMap<>();
                    ext.put("index", String.valueOf(currentPosition));
                    ext.put("bizArgs", createBizArgs(rateCellWidgetModel, currentPosition));
                    RateUserTrackUtil.uploadClick(v, "rate_item", "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, ext);
                    JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToDetailUrl);
                }

            }
        });
        //头像
        mAvatar.setImageUrl(rateCellWidgetModel.avatarUrl, mPhenixOptions);
        // The avatar opens the author's page only when avatarJumpInfo is present; without it the
        // tap does nothing and nothing is tracked.
        mAvatar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (rateCellWidgetModel.avatarJumpInfo != null) {
                    ratesClickTrack(rateCellWidgetModel, v, "avatar", currentPosition);
                    JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.avatarJumpInfo);
                }
            }
        });
        // Exposure is registered for the avatar view with ID "avatar_<index>". For example, spmB
        // "B" at index 2 gives "181.B.rates.avatar_2".
        ratesExposureTrack(rateCellWidgetModel, mAvatar, "avatar", currentPosition);
        //用户昵称
        mTvNickName.setText(rateCellWidgetModel.nickName);
        //会员标签
        if (!TextUtils.isEmpty(rateCellWidgetModel.userLevelIcon)) {
            // The badge is loaded at a 15dp height, with its width adapted to the image, and is
            // hidden when no icon URL is given.
            RateUiUtil.loadImageByAdaptiveWidth(rateCellWidgetModel.userLevelIcon, mMemberLabel, ScreenUtils.dpToPx(mContext, 15f));
            mMemberLabel.setVisibility(View.VISIBLE);
        } else {
            mMemberLabel.setVisibility(View.GONE);
        }
        //评分
        if (rateCellWidgetModel.starNum != 0) {
            // A nonzero starNum shows the stars and the score followed by "分". The nick row's
            // margins are reset to zero here because the other branch may have added a top margin
            // on an earlier bind.
            mFrbRateStar.setStar(rateCellWidgetModel.starNum);
            mTvScore.setText(rateCellWidgetModel.score + "分");
            mFrbRateStar.setVisibility(View.VISIBLE);
            mTvScore.setVisibility(View.VISIBLE);
            mLlRatingContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paramsNick = (LinearLayout.LayoutParams) mLlNickContainer.getLayoutParams();
            paramsNick.setMargins(0, 0, 0, 0);
            mLlNickContainer.setLayoutParams(paramsNick);
        } else {
            mFrbRateStar.setVisibility(View.GONE);
            mTvScore.setVisibility(View.GONE);
            mLlRatingContainer.setVisibility(View.GONE);
            // With neither a rating nor a subtext, the nick row gets a 9dp top margin. Without it
            // the row would sit against the top of the cell.
            if (TextUtils.isEmpty(rateCellWidgetModel.subText)) {
                LinearLayout.LayoutParams paramsNick = (LinearLayout.LayoutParams) mLlNickContainer.getLayoutParams();
                paramsNick.setMargins(0, ScreenUtils.dpToPx(mContext, 9f), 0, 0);
                mLlNickContainer.setLayoutParams(paramsNick);
            }
        }
        mCommonbizRateIconTop.setImageUrl(rateCellWidgetModel.topRateIconUrl);
        //subText
        if (!TextUtils.isEmpty(rateCellWidgetModel.subText)) {
            mTvSubText.setText(rateCellWidgetModel.subText);
            mTvSubText.setVisibility(View.VISIBLE);
        } else {
            mTvSubText.setVisibility(View.GONE);
        }
        //标签
        StringBuilder labels = new StringBuilder();
        // Labels are joined with a trailing space after each one; for example, ["a", "b"] gives "a
        // b ". A null or empty list yields an empty string.
        if (CollectionUtils.isNotEmpty(rateCellWidgetModel.labels)) {
            for (String s : rateCellWidgetModel.labels) {
                labels.append(s).append(" ");
            }
        }

        // The third argument restores the expand state stored in the model, so scrolling away and
        // back keeps the text expanded or collapsed as the user left it.
        mFgtvContentInfo.setText(rateCellWidgetModel.mainContent, labels.toString(), rateCellWidgetModel.mainContentIsExpand);
        // The text block is hidden only when both the main content and the joined labels are
        // empty; either one alone keeps it visible.
        if (TextUtils.isEmpty(rateCellWidgetModel.mainContent) && TextUtils.isEmpty(labels.toString())) {
            mFgtvContentInfo.setVisibility(View.GONE);
        } else {
            mFgtvContentInfo.setVisibility(View.VISIBLE);
        }
        // Each expand or collapse is tracked with action "expand" or "collapse". The new state is
        // saved into the model so the next bind of this model shows it the same way.
        mFgtvContentInfo.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                if (isExpanded) {
                    ratesClickTrack(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition, "expand");
                } else {
                    ratesClickTrack(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition, "collapse");
                }
                rateCellWidgetModel.mainContentIsExpand = isExpanded;
            }

            @Override
            public void onContentClick(View view) {
                if (rateCellWidgetModel.jumpToDetailUrl != null) {
                    Map<String, String> ext = new HashMap<>();
                    ext.put("index", String.valueOf(currentPosition));
                    ext.put("bizArgs", createBizArgs(rateCellWidgetModel, currentPosition));
                    RateUserTrackUtil.uploadClick(view, "rate_item", "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, ext);
                    JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToDetailUrl);
                }
            }

        });
        // The main media are bound with isMainContent true, which tracks exposures as "image" or
        // "video". The follow-up media use false, which tracks "review_image" and skips video
        // exposure.
        ratesExposureTrack(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition);
        //图片、视频
        bindData2ImageOrVideo(rateCellWidgetModel.pictureUrl, rateCellWidgetModel.videoUrl, rateCellWidgetModel.imgUrlList,
            mGvPhotos, mGridAdapter, mTvImageNum, mRlMainImagesContainer, rateCellWidgetModel, currentPosition, true);

        //回复区域（主内容）
        setReplys(rateCellWidgetModel, true, mFgtvHotelReplyForMain, mFgtvStoreReplyForMain, mLlReplyContainerForMain, currentPosition);

        //追评
        if (rateCellWidgetModel.hasReview) {
            // The follow-up review passes null as the label text and keeps its own expand state in
            // reviewContentIsExpand, separate from the main text's state.
            mTvReviewTitle.setText(rateCellWidgetModel.reviewAddTitle);
            mFgtvContentInfoReview.setText(rateCellWidgetModel.reviewAddContent, null, rateCellWidgetModel.reviewContentIsExpand);
            mFgtvContentInfoReview.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpanded) {
                    if (isExpanded) {
                        ratesClickTrack(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition, "expand");
                    } else {
                        ratesClickTrack(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition, "collapse");
                    }
                    // As with the main text, the follow-up's expand state is written back so
                    // rebinding restores it.
                    rateCellWidgetModel.reviewContentIsExpand = isExpanded;
                }
            });
            mTvReviewTitle.setVisibility(View.VISIBLE);
            mFgtvContentInfoReview.setVisibility(View.VISIBLE);
            ratesExposureTrack(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition);
            //追评图片.视频
            bindData2ImageOrVideo(rateCellWidgetModel.reviewPictureUrl, rateCellWidgetModel.reviewVideoUrl, rateCellWidgetModel.reviewImgUrlList,
                mGvPhotosReview, mReviewGridAdapter, mTvImageNumReview, mRlReviewImagesContainer, rateCellWidgetModel, currentPosition, false);
        } else {
            // Without a follow-up review, its title, text, image container and count are all
            // hidden. The follow-up reply block below is still bound from its own flags.
            mTvReviewTitle.setVisibility(View.GONE);
            mFgtvContentInfoReview.setVisibility(View.GONE);
            mRlReviewImagesContainer.setVisibility(View.GONE);
            mTvImageNumReview.setVisibility(View.GONE);
        }

        //回复（追评）
        setReplys(rateCellWidgetModel, false, mFgtvHotelReply, mFgtvStoreReply, mLlReplyContainer, currentPosition);

        //时间与来源
        if (!TextUtils.isEmpty(rateCellWidgetModel.timeAndFrom)) {
            mTvInjection.setText(rateCellWidgetModel.timeAndFrom);
            mTvInjection.setVisibility(View.VISIBLE);
        } else {
            mTvInjection.setVisibility(View.GONE);
        }
        //评论
        if (rateCellWidgetModel.showReplyView) {
            // A zero or negative reply count hides the number with INVISIBLE, not GONE, so the
            // comment icon keeps its position in the row.
            if (rateCellWidgetModel.replyCount > 0) {
                mIftvCommentNum.setText(String.valueOf(rateCellWidgetModel.replyCount));
                mIftvCommentNum.setVisibility(View.VISIBLE);
            } else {
                mIftvCommentNum.setVisibility(View.INVISIBLE);
            }
            mLlCommentLayout.setVisibility(View.VISIBLE);
            // The comment action opens the comment page only when jumpToComment is present;
            // otherwise the tap is ignored and not tracked.
            mLlCommentLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (rateCellWidgetModel.jumpToComment != null) {
                        ratesClickTrack(rateCellWidgetModel, view, "comment", currentPosition);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToComment);
                    }
                }
            });
            ratesExposureTrack(rateCellWidgetModel, mLlCommentLayout, "comment", currentPosition);
        } else {
            mLlCommentLayout.setVisibility(View.GONE);
        }
        //点赞
        bindLikeDataAndBiz(rateCellWidgetModel, currentPosition);
        //评论与点赞都不展示的时候整体隐藏
        if (!rateCellWidgetModel.showReplyView && !rateCellWidgetModel.showLikeView) {
            // The shared strip is removed only when both the comment and like actions are turned
            // off; otherwise it stays even if only one of them shows.
            mCommentAndLikeContainer.setVisibility(View.GONE);
        } else {
            mCommentAndLikeContainer.setVisibility(View.VISIBLE);
            // An empty listener still makes the strip clickable. Android then lets the strip take
            // taps on its own area instead of passing them to a clickable parent.
            mCommentAndLikeContainer.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                }
            });
        }
        //来源信息
        if (rateCellWidgetModel.sourceInfo != null) {
            // The source line is shown whenever sourceInfo exists, even if both its icon and name
            // are empty. In that case it shows with both parts hidden.
            if (!TextUtils.isEmpty(rateCellWidgetModel.sourceInfo.sourceIcon)) {
                mFivSourceIcon.setImageUrlSkipAutoSize(rateCellWidgetModel.sourceInfo.sourceIcon);
                mFivSourceIcon.setVisibility(View.VISIBLE);
            } else {
                mFivSourceIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rateCellWidgetModel.sourceInfo.sourceName)) {
                mTvSourceText.setText(rateCellWidgetModel.sourceInfo.sourceName);
                mTvSourceText.setVisibility(View.VISIBLE);
            } else {
                mTvSourceText.setVisibility(View.GONE);
            }
            mLlSourceInfo.setVisibility(View.VISIBLE);
        } else {
            mLlSourceInfo.setVisibility(View.GONE);
        }

        //挂购物
        bindData2Commodity(rateCellWidgetModel, currentPosition);
        // Whole-cell exposure is registered last on the root view with ID
        // "181.<spmB>.rates.d<index>", the same ID the cell click uses.
        Map<String, String> ext = new HashMap<>();
        ext.put("index", String.valueOf(currentPosition));
        ext.put("bizArgs", createBizArgs(rateCellWidgetModel, position));
        RateUserTrackUtil.exposureLogging(mRootView, "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, ext);
    }

    /**
     * Binds one reply block, either the main one or the follow-up one, with isMainContent choosing
     * which set of model fields to read and write. The hotel reply is bound first because the
     * store reply's top margin depends on whether the hotel reply ended up visible.
     */
    private void setReplys(RateCellWidgetModel rateCellWidgetModel, boolean isMainContent, ZenvelixGradientTextView
        mFgtvHotelReply, ZenvelixGradientTextView mFgtvStoreReply, LinearLayout mLlReplyContainer, final int currentPosition) {
        // Each flag and text below is read from either the "ForMain" field or the plain field. The
        // expand listeners later write back to the same set.
        boolean hasHotelReply = isMainContent ? rateCellWidgetModel.hasHotelReplyForMain : rateCellWidgetModel.hasHotelReply;
        boolean hasStoreReply = isMainContent ? rateCellWidgetModel.hasStoreReplyForMain : rateCellWidgetModel.hasStoreReply;
        //酒店回复
        if (hasHotelReply) {
            String content = isMainContent ? rateCellWidgetModel.hotelReplyContentForMain : rateCellWidgetModel.hotelReplyContent;
            // The title gets a colon appended and is passed as the leading text beside the
            // content; for example, title "Reply" is shown as "Reply:".
            String title = isMainContent ? rateCellWidgetModel.hotelReplyTitleForMain + ":" : rateCellWidgetModel.hotelReplyTitle + ":";
            mFgtvHotelReply.setText(content, title, isMainContent ? rateCellWidgetModel.hotelReplyIsExpandForMain : rateCellWidgetModel.hotelReplyIsExpand);
            mFgtvHotelReply.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpanded) {
                    if (isExpanded) {
                        ratesClickTrack(rateCellWidgetModel, mFgtvHotelReply, "reply_expand", currentPosition, "expand");
                    } else {
                        ratesClickTrack(rateCellWidgetModel, mFgtvHotelReply, "reply_expand", currentPosition, "collapse");
                    }
                    // isMainContent is captured by the closure, so a later expand writes to the
                    // same field that supplied the initial state in setText above.
                    if (isMainContent) {
                        rateCellWidgetModel.hotelReplyIsExpandForMain = isExpanded;
                    } else {
                        rateCellWidgetModel.hotelReplyIsExpand = isExpanded;
                    }

                }
            });
            ratesExposureTrack(rateCellWidgetModel, mFgtvHotelReply, "reply_expand", currentPosition);
            mFgtvHotelReply.setVisibility(View.VISIBLE);
        } else {
            mFgtvHotelReply.setVisibility(View.GONE);
        }
        //商家回复
        if (hasStoreReply) {
            String content = isMainContent ? rateCellWidgetModel.storeReplyContentForMain : rateCellWidgetModel.storeReplyContent;
            String title = isMainContent ? rateCellWidgetModel.storeReplyTitleForMain + ":" : rateCellWidgetModel.storeReplyTitle + ":";
            mFgtvStoreReply.setText(content, title, isMainContent ? rateCellWidgetModel.storeReplyIsExpandForMain : rateCellWidgetModel.storeReplyIsExpand);
            mFgtvStoreReply.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpanded) {
                    if (isExpanded) {
                        ratesClickTrack(rateCellWidgetModel, mFgtvStoreReply, "reply_expand", currentPosition, "expand");
                    } else {
                        ratesClickTrack(rateCellWidgetModel, mFgtvStoreReply, "reply_expand", currentPosition, "collapse");
                    }
                    if (isMainContent) {
                        rateCellWidgetModel.storeReplyIsExpandForMain = isExpanded;
                    } else {
                        rateCellWidgetModel.storeReplyIsExpand = isExpanded;
                    }

                }
            });
            ratesExposureTrack(rateCellWidgetModel, mFgtvStoreReply, "reply_expand", currentPosition);
            mFgtvStoreReply.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mFgtvStoreReply.getLayoutParams();
            // The store reply was just made visible, so this test depends only on the hotel reply.
            // With both replies present the store reply gets a 9dp gap; otherwise its margin is
            // reset to 0.
            if (mFgtvStoreReply.getVisibility() == View.VISIBLE && mFgtvHotelReply.getVisibility() == View.VISIBLE) {
                params1.topMargin = ScreenUtils.dpToPx(mContext, 9f);
            } else {
                params1.topMargin = 0;
            }
            mFgtvStoreReply.setLayoutParams(params1);
        } else {
            mFgtvStoreReply.setVisibility(View.GONE);
        }
        // The container shows if either reply exists and is removed when there are none, so no
        // empty padded block is left.
        if (hasHotelReply || hasStoreReply) {
            mLlReplyContainer.setVisibility(View.VISIBLE);
        } else {
            mLlReplyContainer.setVisibility(View.GONE);
        }
    }

    //点赞数据绑定 & 业务
    private void bindLikeDataAndBiz(final RateCellWidgetModel rateCellWidgetModel, final int currentPosition) {
        // The like row shows only when showLikeView is true and a like object exists. A count of 0
        // is set as text but hidden with INVISIBLE, keeping the icon in place. A voted state shows
        // the filled icon in the highlight colour; otherwise the outline icon in the dark colour
        // is shown.
        if (rateCellWidgetModel.showLikeView && rateCellWidgetModel.like != null) {
            mTvLikeNum.setText(String.valueOf(rateCellWidgetModel.like.getCount()));
            if (rateCellWidgetModel.like.getCount() == 0) {
                mTvLikeNum.setVisibility(View.INVISIBLE);
            } else {
                mTvLikeNum.setVisibility(View.VISIBLE);
            }
            if (rateCellWidgetModel.like.getVoted()) {
                mFlvLike.setText(getContext().getString(R.string.icon_zan));
                mFlvLike.setTextColor(Color.parseColor("#FF401A"));
            } else {
                mFlvLike.setText(getContext().getString(R.string.icon_zan1));
                mFlvLike.setTextColor(Color.parseColor("#0F131A"));
            }
            // A fresh LikeOperateUtils is created for each tap. The request goes out first, and
            // the success listener is attached to that same instance right after. The voted flag
            // read at tap time decides between unlike and like.
            mLlLikeLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The model is checked again because the closure outlives this bind and like
                    // may have been cleared since.
                    if (rateCellWidgetModel.like == null) {
                        return;
                    }
                    LikeOperateUtils likeOperateUtils = new LikeOperateUtils();
                    if (rateCellWidgetModel.like.getVoted()) {
                        ratesClickTrack(rateCellWidgetModel, mFgtvContentInfo, "like", currentPosition, "unlike");
                        likeOperateUtils.unlike(mContext, rateCellWidgetModel.like.getBizType(), rateCellWidgetModel.like.getTargetId());
                    } else {
                        ratesClickTrack(rateCellWidgetModel, mFgtvContentInfo, "like", currentPosition, "like");
                        likeOperateUtils.like(mContext, rateCellWidgetModel.like.getBizType(), rateCellWidgetModel.like.getTargetId(), "zenvelixPoiRate");
                    }
                    // The success callbacks update both the model and the views directly. The icon
                    // and count change at once, and a rebind shows the new state.
                    likeOperateUtils.addOperateSuccessListener(new LikeOperateUtils.LikeOperateSuccessListener() {
                        @Override
                        public void onLikeSuccess() {
                            rateCellWidgetModel.like.setVoted(true);
                            mFlvLike.setText(getContext().getString(R.string.icon_zan));
                            mFlvLike.setTextColor(Color.parseColor("#FF401A"));
                            try {
                                // Any exception from updating the count is logged, and the count
                                // is still made visible afterwards.
                                rateCellWidgetModel.like.setCount(rateCellWidgetModel.like.getCount() + 1);
                                mTvLikeNum.setText("" + rateCellWidgetModel.like.getCount());
                            } catch (Exception e) {
                                UniApi.getLogger().e("RateCellWidget", e.toString());
                            }
                            mTvLikeNum.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onUnLikeSuccess() {
                            rateCellWidgetModel.like.setVoted(false);
                            mFlvLike.setText(getContext().getString(R.string.icon_zan1));
                            mFlvLike.setTextColor(Color.parseColor("#0F131A"));
                            try {
                                // The decremented count is read back from the text and hidden at
                                // zero or below. For example, an unlike from 1 gives 0 and hides
                                // the number.
                                rateCellWidgetModel.like.setCount(rateCellWidgetModel.like.getCount() - 1);
                                mTvLikeNum.setText("" + rateCellWidgetModel.like.getCount());
                                int num = Integer.parseInt(mTvLikeNum.getText().toString());
                                if (num <= 0)
                                    mTvLikeNum.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                UniApi.getLogger().e("RateCellWidget", e.toString());
                            }
                        }
                    });
                }
            });
            ratesExposureTrack(rateCellWidgetModel, mLlLikeLayout, "like", currentPosition);
            mLlLikeLayout.setVisibility(View.VISIBLE);
        } else {
            mLlLikeLayout.setVisibility(View.GONE);
        }
    }

    //绑定购物
    private void bindData2Commodity(final RateCellWidgetModel data, final int currentPosition) {
        // The commodity card shows only when an auction is attached. A missing label or title uses
        // INVISIBLE, so the card keeps its layout. The title is HTML-unescaped before display, and
        // the price is shown in whole currency units by transPrice.
        if (data.auction != null) {
            mFivCommodityIcon.setImageUrl(data.auction.getIcon());
            if (!TextUtils.isEmpty(data.auction.getIconLabel())) {
                mTvCommodityText.setText(data.auction.getIconLabel());
                mTvCommodityText.setVisibility(View.VISIBLE);
            } else {
                mTvCommodityText.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(data.auction.getTitle())) {
                String t = repHtmlStr(data.auction.getTitle());
                mTvCommodityTitle.setText(t);
                mTvCommodityTitle.setVisibility(View.VISIBLE);
            } else {
                mTvCommodityTitle.setVisibility(View.INVISIBLE);
            }
            // String.valueOf makes the price a string whatever its type, so this check is true in
            // practice. The tip text is shown or hidden together with the price.
            String price = String.valueOf(data.auction.getPrice());
            if (!TextUtils.isEmpty(price)) {
                // For example, a raw price of 12999 is shown as "￥129".
                mTvCommodityPrice.setText("￥" + transPrice(price));
                mTvCommodityPrice.setVisibility(View.VISIBLE);
                mTvCommodityTipText.setVisibility(View.VISIBLE);
            } else {
                mTvCommodityPrice.setVisibility(View.INVISIBLE);
                mTvCommodityTipText.setVisibility(View.INVISIBLE);
            }
            // The card tap is tracked with ID "commodity_<index>" and then opens the auction's own
            // jump info.
            mRlCommodityItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ratesClickTrack(data, v, "commodity", currentPosition);
                    JumpUtils.jumpWithTripJumpInfo(mContext, data.auction.getJumpInfo());
                }
            });
            mRlCommodityItem.setVisibility(View.VISIBLE);
            // The card uses the manual exposure path, which reports through the user tracker with
            // a page name, not through exposure bound to the view.
            ratesExposureTrackManual(data, mRlCommodityItem, "commodity", currentPosition);
        } else {
            mRlCommodityItem.setVisibility(View.GONE);
        }
    }


    /**
     * Fills one media area from either a video with a cover image or a list of image URLs. A video
     * takes priority and needs both its URL and its cover URL. With neither, the area, grid and
     * count are all hidden. The item click listener is replaced on every call, so it always refers
     * to this bind's URLs and model.
     */
    private void bindData2ImageOrVideo(final String pictureUrl, final String videoUrl, final List<String> imgUrlList, ExpandGridView imageGridView, CommentPhotosViewAdapter commentPhotosViewAdapter,
                                       TextView tvImageNum, RelativeLayout relativeLayout, final RateCellWidgetModel rateCellWidgetModel, final int currentPosition, final boolean isMainContent) {
        // In video mode only the cover is handed to the adapter and the image count is hidden.
        // Video exposure is tracked only for the main content.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(pictureUrl)) {
            commentPhotosViewAdapter.setVideoCoverImg(pictureUrl);
            imageGridView.setVisibility(View.VISIBLE);
            tvImageNum.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            if (isMainContent) {
                ratesExposureTrack(rateCellWidgetModel, imageGridView, "video", currentPosition);
            }
        } else if (CollectionUtils.isNotEmpty(imgUrlList)) {
            // The POI cap is checked first. For example, five images on the POI page show three
            // with the label "5图", while five images elsewhere show all five with no label. Twelve
            // images elsewhere show the first nine with the label "12图".
            int imgNum = imgUrlList.size();
            //POI页最多展示3张图，其余最多9张
            if (POI_SPMB.equals(rateCellWidgetModel.spmB) && imgNum > 3) {
                // The first images are copied into a new list, so the model's own list is left
                // unchanged.
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    urlList.add(imgUrlList.get(i));
                }
                commentPhotosViewAdapter.setData(urlList);
                tvImageNum.setText(imgNum + "图");
                tvImageNum.setVisibility(View.VISIBLE);
            } else if (imgNum > 9) {
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    urlList.add(imgUrlList.get(i));
                }
                commentPhotosViewAdapter.setData(urlList);
                tvImageNum.setText(imgNum + "图");
                tvImageNum.setVisibility(View.VISIBLE);
            } else {
                // Lists within the limit go to the adapter as they are, and the count label is
                // hidden because every image is already visible.
                commentPhotosViewAdapter.setData(imgUrlList);
                tvImageNum.setVisibility(View.GONE);
            }
            imageGridView.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
            if (isMainContent) {
                ratesExposureTrack(rateCellWidgetModel, imageGridView, "image", currentPosition);
            } else {
                ratesExposureTrack(rateCellWidgetModel, imageGridView, "review_image", currentPosition);
            }
        } else {
            relativeLayout.setVisibility(View.GONE);
            tvImageNum.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
        }

        // A new layout pass is requested after the visibility and data changes so the grid can
        // recompute its size.
        imageGridView.requestLayout();
        //取消GridView的焦点
        imageGridView.setFocusable(false);
        //设置点击监听
        commentPhotosViewAdapter.setOnItemClickListener(new CommentPhotosViewAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(View view) {
                // The browser receives beans for every image in the full list, not just the ones
                // shown in the grid. A tap therefore lets the user page through all the images.
                photoBrowserBeanList.clear();
                if (CollectionUtils.isEmpty(imgUrlList)) {
                    return;
                }
                // Every bean is built from the tapped view, so all images share its screen
                // position and size as their starting point.
                for (int i = 0; i < imgUrlList.size(); i++) {
                    String img2 = imgUrlList.get(i);
                    photoBrowserBeanList.add(genPhotoBrowserBean(view, img2, rateCellWidgetModel, currentPosition));
                }
                if (isMainContent) {
                    ratesClickTrack(rateCellWidgetModel, view, "image", currentPosition);
                } else {
                    ratesClickTrack(rateCellWidgetModel, view, "review_image", currentPosition);
                }
                // The tapped position is read from the tag stored under the view's own ID. Without
                // that tag, the tap is tracked but the browser does not open.
                if (view.getTag(view.getId()) != null) {
                    openScale((Integer) view.getTag(view.getId()), photoBrowserBeanList);
                }
            }

            @Override
            public void onVideoClick(View view) {
                UniApi.getLogger().d("RateCellWidget", "video is clicked");
                ratesClickTrack(rateCellWidgetModel, view, "video", currentPosition);
                // When the model marks the video unplayable and gives a message, the message is
                // shown as a short toast and playback is skipped. A missing message lets playback
                // go ahead.
                if (!rateCellWidgetModel.mainVideoCanPlay && !TextUtils.isEmpty(rateCellWidgetModel.mainVideoErrorMsg)) {
                    UIHelper.toast(mContext, rateCellWidgetModel.mainVideoErrorMsg, Toast.LENGTH_SHORT);
                    return;
                }
                // VideoPlayView needs an Activity, so with any other kind of context the tap is
                // tracked but no video plays.
                if (mContext instanceof Activity) {
                    Activity context = (Activity) mContext;
                    VideoPlayView videoPlayView = new VideoPlayView(context);
                    videoPlayView.playVideo(videoUrl);
                }
            }
        });
    }

    /**
     * The index argument is not used. The result comes only from the model: indexInPoi when spmB
     * is the POI value, indexInList otherwise.
     */
    private int getRateRealIndex(RateCellWidgetModel currentRate, int index) {
        if (POI_SPMB.equals(currentRate.spmB)) {
            return currentRate.indexInPoi;
        }
        return currentRate.indexInList;
    }

    /**
     * Opens the photo browser page at the tapped index with the prepared beans. The builder sets
     * translucency, a large picture at the top and width/height adjustment. The same translucent
     * flag is also put under the key "window.translucent".
     */
    private void openScale(int index, ArrayList<ZenvelixPhotoBrowserBean> photoBrowserBeanList) {
        // An index at or past the list size returns without opening anything; for example, index 3
        // with three beans is rejected.
        if (index >= photoBrowserBeanList.size()) {
            return;
        }
        Bundle bundle = new ZenvelixPhotoBrowserBundleUtils()
            .setLargePicTop(true)
            .setAdjustWidthHeight(true)
            .setIndex(index)
            .setPageName("photoselect")
            .setDataBean(photoBrowserBeanList)
            .setType(4)
            .setTranslucent(true)
            .create();
        try {
            // If the navigator runs out of memory while opening the page, the error is logged and
            // the tap does nothing more.
            bundle.putBoolean("window.translucent", true);
            UniApi.getNavigator().openPage(mContext, "page://zenvelix_commonui_photobrowser", bundle);
        } catch (OutOfMemoryError e) {
            UniApi.getLogger().e("openpic", "点击图片放大内存溢出", e);
        }
    }


    /**
     * Builds one photo browser entry from an image URL. The avatar, nickname, date and main text
     * are copied from the model, and the start position comes from the tapped view. Footer jump
     * and tracking data are added only when the review has a detail jump.
     */
    private ZenvelixPhotoBrowserBean genPhotoBrowserBean(View v, String content, RateCellWidgetModel rateCellWidgetModel, int index) {
        ZenvelixPhotoBrowserBean zenvelixPhotoBrowserBean = new ZenvelixPhotoBrowserBean();
        zenvelixPhotoBrowserBean.url = content;
        zenvelixPhotoBrowserBean.avatarUrl = rateCellWidgetModel.avatarUrl;
        zenvelixPhotoBrowserBean.title = rateCellWidgetModel.nickName;
        zenvelixPhotoBrowserBean.subTitle = rateCellWidgetModel.date;
        zenvelixPhotoBrowserBean.detail = rateCellWidgetModel.mainContent;
        //详情跳转信息与埋点参数
        if (rateCellWidgetModel.jumpToDetailUrl != null) {
            // The footer block is tracked as "181.<spmB>.comment_image_text.0", and its bizArgs
            // carry the real index passed in.
            zenvelixPhotoBrowserBean.contentJumpInfo = getCommonuiJumpInfo(rateCellWidgetModel);
            zenvelixPhotoBrowserBean.footerTextBlockName = "comment_image_text";
            zenvelixPhotoBrowserBean.footerTextSpm = "181." + rateCellWidgetModel.spmB + ".comment_image_text.0";
            Map<String, String> ext = new HashMap<>();
            ext.put("bizArgs", createBizArgs(rateCellWidgetModel, index));
            zenvelixPhotoBrowserBean.utParams = ext;
        }
        // A given view supplies its on-screen left/top and its size. Without a view, the entry
        // starts at the screen centre with zero width and height.
        if (v != null) {
            //坐标
            int[] xy = ZenvelixPhotoBrowserUtils.getLeftAndTop(v, mContext);
            int left = xy[0];
            int top = xy[1];
            zenvelixPhotoBrowserBean.left = left;
            zenvelixPhotoBrowserBean.top = top;
            zenvelixPhotoBrowserBean.height = v.getHeight();
            zenvelixPhotoBrowserBean.width = v.getWidth();
        } else {
            zenvelixPhotoBrowserBean.left = UIDataTools.getScreenWidth(mContext) / 2;
            zenvelixPhotoBrowserBean.top = UIDataTools.getScreenHeight(mContext) / 2;
            zenvelixPhotoBrowserBean.height = 0;
            zenvelixPhotoBrowserBean.width = 0;
        }
        return zenvelixPhotoBrowserBean;
    }

    /**
     * Copies the detail jump fields into the photo browser's own jump type. The caller only calls
     * this when jumpToDetailUrl is non-null, so the getters below are safe from null here.
     */
    private CommonuiJumpInfo getCommonuiJumpInfo(RateCellWidgetModel rateCellWidgetModel) {
        CommonuiJumpInfo commonuiJumpInfo = new CommonuiJumpInfo();
        commonuiJumpInfo.setJumpH5Url(rateCellWidgetModel.jumpToDetailUrl.getJumpH5Url());
        commonuiJumpInfo.setJumpNative(rateCellWidgetModel.jumpToDetailUrl.isJumpNative());
        commonuiJumpInfo.setJumpNativeUrl(rateCellWidgetModel.jumpToDetailUrl.getJumpNativeUrl());
        commonuiJumpInfo.setNativeVersion(rateCellWidgetModel.jumpToDetailUrl.getNativeVersion());
        commonuiJumpInfo.setPageName(rateCellWidgetModel.jumpToDetailUrl.getPageName());
        // Params are copied only when present, which leaves the new object's default params
        // untouched for a null map.
        if (rateCellWidgetModel.jumpToDetailUrl.getParams() != null) {
            commonuiJumpInfo.setParams(rateCellWidgetModel.jumpToDetailUrl.getParams());
        }
        return commonuiJumpInfo;
    }

    /**
     * 价格除以100，舍去小数部分
     */
    private static String transPrice(String price) {
        // An empty input returns null before any parsing.
        if (TextUtils.isEmpty(price)) {
            return null;
        }

        BigDecimal bigDecimal = null;
        try {
            // Dividing by 100 always gives an exact decimal, so divide needs no rounding mode.
            // ROUND_DOWN then drops the fraction; for example, "12999" becomes 129.99 and then
            // "129". Input that is not a number is caught, and null is returned.
            bigDecimal = new BigDecimal(price).divide(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN);
        } catch (NumberFormatException e) {
            UniApi.getLogger().e("transPrice", e.getStackTrace().toString());
        }
        return bigDecimal == null ? null : bigDecimal.toString();
    }

    /**
     * 反解析Html
     */
    public static String repHtmlStr(String src) {
        // Each entity is replaced across the whole string in a fixed order. replaceAll takes a
        // regex, but none of these patterns holds a special character. A null src would throw, so
        // callers check for empty first.
        src = src.replaceAll("&middot;", "·");
        src = src.replaceAll("&quot;", "\"");
        src = src.replaceAll("&apos;", "'");
        src = src.replaceAll("&amp;", "&");
        src = src.replaceAll("&lt;", "<");
        src = src.replaceAll("&gt;", ">");
        return src;
    }

    /**
     * Builds "{poi_id:<poiId>,rate_id:<rateId>,index:<index>}" and URL-encodes it as UTF-8. For
     * example, 12, 34 and 2 encode to "%7Bpoi_id%3A12%2Crate_id%3A34%2Cindex%3A2%7D". UTF-8 is
     * always supported by Java, so the catch branch does not change the result in practice.
     */
    private String createBizArgs(RateCellWidgetModel rateCellWidgetModel, int index) {
        String bizArgs = null;
        try {
            bizArgs = URLEncoder.encode("{poi_id:" + rateCellWidgetModel.poiId + ",rate_id:" + rateCellWidgetModel.rateId + ",index:" + index + "}", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bizArgs;
    }

    //曝光 UT 点曝URL规则：181.${spm_B}.rates.${元素id}
    private void ratesExposureTrack(RateCellWidgetModel rateCellWidgetModel, View v, String s, int currentPosition) {
        // Exposure bound to the view: the element name and real index form "<s>_<index>", and the
        // ID becomes "181.<spmB>.rates.<s>_<index>". The ext map carries the index and the encoded
        // bizArgs.
        String spm = rateCellWidgetModel.spmB;
        Map<String, String> ext = new HashMap<>();
        ext.put("index", String.valueOf(currentPosition));
        ext.put("bizArgs", createBizArgs(rateCellWidgetModel, currentPosition));
        String bindString = s + "_" + currentPosition;
        String spmUrl = "181." + spm + ".rates." + bindString;
        RateUserTrackUtil.exposureLogging(v, spmUrl, ext);
    }

    //曝光 UT
    private void ratesExposureTrackManual(RateCellWidgetModel rateCellWidgetModel, View v, String s, int currentPosition) {
        // Builds the same ID and ext as ratesExposureTrack but reports it directly through the
        // user tracker. The page name is "Page_<pageName>", and the argument is
        // "rate_<s>_<index>". The view argument is not used here.
        String spm = rateCellWidgetModel.spmB;
        Map<String, String> ext = new HashMap<>();
        ext.put("index", String.valueOf(currentPosition));
        ext.put("bizArgs", createBizArgs(rateCellWidgetModel, currentPosition));
        String bindString = s + "_" + currentPosition;
        String spmUrl = "181." + spm + ".rates." + bindString;
        UniApi.getUserTracker().trackExposure(spmUrl, "Page_" + rateCellWidgetModel.pageName, "rate_" + bindString, ext);
    }

    //点击 UT
    private void ratesClickTrack(RateCellWidgetModel rateCellWidgetModel, View v, String s, int currentPosition) {
        // Click tracking without an action uses RateUserTrackUtil with the control name
        // "rate_<s>_<index>". For example, "comment" at index 4 gives "rate_comment_4".
        String spm = rateCellWidgetModel.spmB;
        Map<String, String> ext = new HashMap<>();
        ext.put("index", String.valueOf(currentPosition));
        ext.put("bizArgs", createBizArgs(rateCellWidgetModel, currentPosition));
        String bindString = s + "_" + currentPosition;
        String spmUrl = "181." + spm + ".rates." + bindString;
        RateUserTrackUtil.uploadClick(v, "rate_" + bindString, spmUrl, ext);
    }

    //点击 UT
    private void ratesClickTrack(RateCellWidgetModel rateCellWidgetModel, View v, String s, int currentPosition, String action) {
        // The overload with an action adds "action" to ext, for example "expand", "collapse",
        // "like" or "unlike". It reports through the user tracker's uploadClickProps with the same
        // control name and ID pattern as the four-argument version.
        String spm = rateCellWidgetModel.spmB;
        Map<String, String> ext = new HashMap<>();
        ext.put("index", String.valueOf(currentPosition));
        ext.put("action", action);
        ext.put("bizArgs", createBizArgs(rateCellWidgetModel, currentPosition));
        String bindString = s + "_" + currentPosition;
        String spmUrl = "181." + spm + ".rates." + bindString;
        UniApi.getUserTracker().uploadClickProps(v, "rate_" + bindString, ext, spmUrl);
    }

}
