/*
 * Fills in and wires up the overlay layer drawn over one short-video feed item. bindData checks
 * its inputs, wraps the layer view in a new BizViewHolder and then fills, in a fixed order, the
 * mute icon, location card, product card, caption, topic chip, tap handlers and clear button. The
 * mute flag belongs to this instance, not to one item, so every item it binds shows the same mute
 * state. Taps post VideoMuteEvent or VideoPauseEvent on the default EventBus, report to the UniApi
 * user tracker, and open pages through Nav. The player calls notifyMuteChanged and
 * notifyPlayStatusChanged to redraw the icons. The caption's collapse reset runs before
 * bindTopicInfo, so the topic chip's visibility and the clear button's margin come from the topic
 * data.
 */
package com.taobao.trip.multimedia.shortvideonew.page.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.ZenvelixStaticTextview;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoMuteEvent;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideo.page.ui.CircleImageView;
import com.taobao.trip.multimedia.shortvideo.page.util.DoubleClickListener;
import com.taobao.trip.multimedia.shortvideo.page.util.NetSchemeUtils;
import com.taobao.trip.multimedia.shortvideo.page.util.ShareUrlUtils;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.IVideoBizNewLayer;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoFeedsBottomComponentNew;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoViewNewHolder;
import com.taobao.trip.multimedia.utils.URLStringUtil;
import com.taobao.trip.multimedia.widget.HtmlStaticTextView;

import de.greenrobot.event.EventBus;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 自视频播放BizLayer，负责各个地方信息的填充以及交互操作的监听
 */
public class ShortVideoNewBizLayer implements IVideoBizNewLayer {
    /**
     * Log tag; only changeParamForKey logs with it, when it catches a Throwable.
     */
    private static final String TAG = "ShortVideoBizLayer";

    /**
     * Height in dp, turned into pixels by ScreenSizeUtils.dpToPx. When the caption is collapsed it
     * is the root layer's bottom margin; when expanded it is the bottom padding of both side
     * modules. Either way it keeps the overlay clear of that strip at the bottom.
     */
    public static final float VIDEO_BOTTOM_HEIGHT = 64f;
    /**
     * Shared by every item this instance binds. The mute icon click flips it, bindMuteIcon draws
     * from it, and isMute() returns it. notifyMuteChanged does not write it.
     */
    private boolean mIsMute = false;

    /**
     * Context for Nav jumps and for the dp-to-pixel conversions in the caption layout code.
     */
    private final Activity mActivity;
    private final UIHelper mUIHelper;
    /**
     * Base page URL; getShareParamBundle rewrites its query for sharing when it is non-empty.
     */
    private final String mPageUrl;

    public ShortVideoNewBizLayer(Activity activity, final String pageUrl) {
        mActivity = activity;
        mPageUrl = pageUrl;
        mUIHelper = new UIHelper(activity);
    }

    /**
     * Holds the layer's child views, looked up by id from the layout given by getViewLayoutId; the
     * casts fail if those ids have other view types. bindData and both notify methods each build a
     * fresh holder, so it keeps no state beyond view references.
     */
    public static class BizViewHolder {

        public View mRootView;

        // 话题模块
        public View mLlTopicContainer;
        public ZenvelixImageView mFivTopicImage;
        public TextView mTvTopicName;
        public TextView mTvLookActivity;

        // 左下角信息模块
        public LinearLayout mLlBizInfoModule;

        //清屏按钮
        public ImageView mIvClear;

        // 静音图标
        public IconFontTextView mIftvMuteIcon;

        // 左下方业务标签容器
        public LinearLayout mLlBizTags;
        // 拍摄地点小窗
        public LinearLayout mLlLocationInfo;
        public TextView mTvLocationName;
        public TextView mTvLocationNum;
        public IconFontTextView mIftvLocationArrow;
        // 视频提及商品小窗
        public LinearLayout mLlVideoMention;
        public ZenvelixRoundCornerImageView mLlMentionImage;
        public TextView mTvVideoMentionText;
        public TextView mTvVideoMentionPricePre;
        public TextView mTvVideoMentionPrice;
        public TextView mTvVideoMentionSubText;

        public TextView mTvVideoMentionNum;

        // 发布者昵称
        public TextView mTvPublisherName;
        // 内容文字简介
        public HtmlStaticTextView mTvTextContent;

        // 右下方互动区模块
        public LinearLayout mLlInteractiveModule;
        // 发布者头像 + 关注模块
        public RelativeLayout mFlPublisherAvatarWidget;
        public FrameLayout mFlAvatarLayout;
        public CircleImageView mCivAvatar;
        public ZenvelixImageView mIftvAttention;

        // 点赞模块
        public LinearLayout mLlLikeLayout;
        public IconFontTextView mIftvLikeIcon;
        public TextView mTvLikeNum;
        // 评论模块
        public LinearLayout mLlCommentLayout;
        public IconFontTextView mIftvCommentIcon;
        public TextView mTvCommmentNum;
        // 分享模块
        public LinearLayout mLlShareLayout;
        public IconFontTextView mIftvShareIcon;
        public TextView mTvShareText;

        //播放图标
        public ZenvelixImageView mFivPlayIcon;

        //双击爱心动画
        public LottieAnimationView mLikeLottieView;

        //遮罩
        public View mMaskView;

        //底部组件
        public VideoFeedsBottomComponentNew mBottomView;


        /**
         * Runs every findViewById once per holder. It also caps the caption's height at 40% of the
         * screen height, truncated to int: on a 2000 px tall screen the cap is 800 px.
         */
        public BizViewHolder(View bizView) {
            mRootView = bizView;

            mLlTopicContainer = bizView.findViewById(R.id.ll_topic_container);
            mFivTopicImage = (ZenvelixImageView) bizView.findViewById(R.id.fiv_topic_image);
            mTvTopicName = (TextView) bizView.findViewById(R.id.tv_topic_name);
            mTvLookActivity = (TextView) bizView.findViewById(R.id.tv_look_activity);

            mLlBizInfoModule = (LinearLayout) bizView.findViewById(R.id.ll_biz_info_module);

            mIvClear = (ImageView) bizView.findViewById(R.id.iftv_clear);

            mIftvMuteIcon = (IconFontTextView) bizView.findViewById(R.id.iftv_mute_icon);

            mLlBizTags = (LinearLayout) bizView.findViewById(R.id.ll_biz_tags);
            // 拍摄地点小窗
            mLlLocationInfo = (LinearLayout) bizView.findViewById(R.id.ll_location_info);
            mTvLocationName = (TextView) bizView.findViewById(R.id.tv_location_name);
            mTvLocationNum = (TextView) bizView.findViewById(R.id.tv_location_num);
            mIftvLocationArrow = (IconFontTextView) bizView.findViewById(R.id.iftv_location_arrow);
            // 视频提及商品小窗
            mLlVideoMention = (LinearLayout) bizView.findViewById(R.id.ll_video_mention);
            mLlMentionImage = (ZenvelixRoundCornerImageView) bizView.findViewById(R.id.ll_corner_mention_img);
            mTvVideoMentionText = (TextView) bizView.findViewById(R.id.tv_video_mention_text);
            mTvVideoMentionPricePre = (TextView) bizView.findViewById(R.id.tv_video_mention_price_pre);
            mTvVideoMentionPrice = (TextView) bizView.findViewById(R.id.tv_video_mention_price);
            mTvVideoMentionSubText = (TextView) bizView.findViewById(R.id.tv_video_mention_pay);

            mTvVideoMentionNum = bizView.findViewById(R.id.tv_video_mention_num);

            mTvPublisherName = (TextView) bizView.findViewById(R.id.tv_publisher_name);
            mTvTextContent = (HtmlStaticTextView) bizView.findViewById(R.id.tv_text_content);
            mTvTextContent.setMaxHeight((int) (ScreenSizeUtils.getScreenH(mRootView.getContext()) * 0.4));

            mLlInteractiveModule = (LinearLayout) bizView.findViewById(R.id.ll_interactive_module);
            mFlPublisherAvatarWidget = (RelativeLayout) bizView.findViewById(R.id.fl_publisher_avatar_widget);
            mFlAvatarLayout = (FrameLayout) bizView.findViewById(R.id.fl_avatar_layout);
            mCivAvatar = (CircleImageView) bizView.findViewById(R.id.civ_avatar);
            mIftvAttention = (ZenvelixImageView) bizView.findViewById(R.id.iftv_attention);

            mLlLikeLayout = (LinearLayout) bizView.findViewById(R.id.ll_like_layout);
            mIftvLikeIcon = (IconFontTextView) bizView.findViewById(R.id.iftv_like_icon);
            mTvLikeNum = (TextView) bizView.findViewById(R.id.tv_like_num);

            mLlCommentLayout = (LinearLayout) bizView.findViewById(R.id.ll_comment_layout);
            mIftvCommentIcon = (IconFontTextView) bizView.findViewById(R.id.iftv_comment_icon);
            mTvCommmentNum = (TextView) bizView.findViewById(R.id.tv_commment_num);

            mLlShareLayout = (LinearLayout) bizView.findViewById(R.id.ll_share_layout);
            mIftvShareIcon = (IconFontTextView) bizView.findViewById(R.id.iftv_share_icon);
            mTvShareText = (TextView) bizView.findViewById(R.id.tv_share_text);

            mFivPlayIcon = (ZenvelixImageView) bizView.findViewById(R.id.fiv_play_icon);
            mLikeLottieView = (LottieAnimationView) bizView.findViewById(R.id.flv_like_lottie_view);
            mMaskView = bizView.findViewById(R.id.view_mask);

            mBottomView = bizView.findViewById(R.id.video_feed_bottom_view);
        }
    }

    /**
     * Exits in stages. A null view changes nothing. A null root or list bean hides the layer. A
     * holder that is not a VideoViewNewHolder returns and leaves visibility as it was. After that
     * the layer is made visible, but it is filled only when both beans have the expected types.
     */
    @Override
    public void bindData(final Object rootBean, final Object listItemBean, final View bizView, final RecyclerView.ViewHolder holder) {
        if (null == bizView) {
            return;
        }

        if (rootBean == null) {
            bizView.setVisibility(View.GONE);
            return;
        }

        if (listItemBean == null) {
            bizView.setVisibility(View.GONE);
            return;
        }

        if (!(holder instanceof VideoViewNewHolder)) {
            return;
        }
        bizView.setVisibility(View.VISIBLE);

        // If either bean has another type, the layer stays visible but is not filled, so its views
        // keep whatever an earlier bind put there.
        if (rootBean instanceof VideoInfoListNewBean.DataBean &&
                listItemBean instanceof VideoInfoListNewBean.DataMap.ListItem) {

            final VideoInfoListNewBean.DataBean model = (VideoInfoListNewBean.DataBean) rootBean;
            final VideoInfoListNewBean.DataMap.ListItem newModel = (VideoInfoListNewBean.DataMap.ListItem) listItemBean;
            // A new holder on each bind. Every listener below is replaced, not added, because each
            // view keeps only one click listener.
            final BizViewHolder viewHolder = new BizViewHolder(bizView);

            // 1. 绑定 mute icon style
            bindMuteIcon(viewHolder);
            // 2. 绑定 地点信息样式
            bindLocationInfo(viewHolder, newModel);
            // 3. 绑定 视频提及商品信息样式
            bindVideoMention(viewHolder, newModel);

            // 4. 处理 左下角标签整体 的 gone or visible
            processBizTagLayoutVisibility(viewHolder);

            // 5. 绑定发布者昵称+文字简介
            bindTextContent(viewHolder, model, newModel);

            // 6. 绑定话题信息
            bindTopicInfo(viewHolder, newModel);


            // 7. 双击点赞 + 单击播放(暂停)
            bindLayerClickAndDoubleClickEvent(bizView, viewHolder, model, newModel, holder);

            // 8. 上浮按钮，清除操作层
            bindClear(viewHolder, newModel);
        }
    }

    /**
     * Toggles the info module at click time and reads state from the views, not from a field.
     * Example with the topic chip shown: the module is visible, so the click hides it, shows
     * ic_retract and sets the margin to 25; the next click shows it again, shows ic_expand and
     * restores 152. These are the same pixel values bindTopicInfo uses. With no topic chip only
     * the module and icon change.
     */
    private void bindClear(final BizViewHolder viewHolder, VideoInfoListNewBean.DataMap.ListItem model) {
        viewHolder.mIvClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int visible = viewHolder.mLlBizInfoModule.getVisibility();
                int visibleTopic = viewHolder.mLlTopicContainer.getVisibility();

                // The layout params object is changed in place; setLayoutParams is only called
                // when the margin actually changed, so that a new layout is requested.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.mIvClear.getLayoutParams();

                if (visible == View.VISIBLE) {
                    UniApi.getUserTracker().uploadClickProps(
                            v, "clearscreen", null,
                            "181.12725397.videoPlayer.clearscreen");

                    viewHolder.mLlBizInfoModule.setVisibility(View.GONE);
                    viewHolder.mIvClear.setImageResource(R.drawable.ic_retract);

                    if (visibleTopic == View.VISIBLE) {
                        lp.bottomMargin = 25;
                    }
                } else {
                    viewHolder.mLlBizInfoModule.setVisibility(View.VISIBLE);
                    viewHolder.mIvClear.setImageResource(R.drawable.ic_expand);

                    if (visibleTopic == View.VISIBLE) {
                        lp.bottomMargin = 152;
                    }
                }

                if (visibleTopic == View.VISIBLE) {
                    viewHolder.mIvClear.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Records the mute exposure on every bind and draws the icon from the shared flag. A click
     * flips the flag, redraws the icon, posts a VideoMuteEvent so player listeners can apply it,
     * and reports the new state as "isMute".
     */
    private void bindMuteIcon(final BizViewHolder viewHolder) {
        UniApi.getUserTracker().trackExposure(
                "181.12725397.sideBar.dmuted",
                "Page_short_video_player",
                "dmuted", null);
        processMuteIconStyle(viewHolder, mIsMute);

        viewHolder.mIftvMuteIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mIsMute = !mIsMute;

                processMuteIconStyle(viewHolder, mIsMute);

                // The event is posted after the flag flips, so it carries the new value; while
                // unmuted a click sends true.
                EventBus.getDefault().post(new VideoMuteEvent(mIsMute));

                Map<String, String> args = new HashMap<String, String>(1);
                args.put("isMute", String.valueOf(mIsMute));

                UniApi.getUserTracker().uploadClickProps(
                        v, "dmuted", args,
                        "181.12725397.sideBar.dmuted");
            }
        });
    }

    /**
     * Picks the icon-font glyph string: icon_jingyin when isMute is true, icon_yinliang otherwise.
     */
    private void processMuteIconStyle(final BizViewHolder viewHolder, boolean isMute) {
        if (isMute) {
            viewHolder.mIftvMuteIcon.setText(R.string.icon_jingyin);
        } else {
            viewHolder.mIftvMuteIcon.setText(R.string.icon_yinliang);
        }
    }

    /**
     * Only the first scenic card supplies the name and the jump URL; scenicNum only decides
     * whether the count label and arrow show. With no cards the whole location card is hidden and
     * no exposure is tracked.
     */
    private void bindLocationInfo(final BizViewHolder viewHolder, final VideoInfoListNewBean.DataMap.ListItem model) {
        // 绑定地点信息
        if (model.scenicCardList != null && model.scenicCardList.size() > 0) {

            viewHolder.mTvLocationName.setText(model.scenicCardList.get(0).titleStruct.text);
            viewHolder.mLlLocationInfo.setVisibility(View.VISIBLE);
            // A missing or non-numeric scenicNum counts as 0; a count above 1 shows the "N个" label and
            // the arrow, so "3" shows "3个". A count of 1 or less hides both.
            if (parseCountOrZero(model.scenicNum) > 1) {
                viewHolder.mTvLocationNum.setText(model.scenicNum + "个");
                viewHolder.mTvLocationNum.setVisibility(View.VISIBLE);
                viewHolder.mIftvLocationArrow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvLocationNum.setVisibility(View.GONE);
                viewHolder.mIftvLocationArrow.setVisibility(View.GONE);
            }

            // Index and content_id go into both the exposure and the click report. The index is
            // copied into a final local so the click listener can use it.
            final int index = model.index;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("index", Integer.toString(index));
            params.put("content_id", model.id);
            UniApi.getUserTracker().trackExposure("181.12725397.detailPage.dtag", "Page_short_video_player", "dtag",
                    params);

            viewHolder.mLlLocationInfo.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Map<String, String> args = new HashMap<String, String>(1);
                    args.put("content_id", model.id);
                    args.put("index", Integer.toString(index));
                    UniApi.getUserTracker().uploadClickProps(v, "dtag", args, "181.12725397.detailPage.dtag");
                    // Read when the click happens, from the first card. An empty URL is tracked
                    // but opens nothing. Otherwise the URL goes through URLStringUtil.JudgeHttp
                    // and then NetSchemeUtils.addHttpSchemeIfNecessary before Nav opens it.
                    String url = model.scenicCardList.get(0).jumpUrl.url;
                    if (!url.isEmpty()) {
                        Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(URLStringUtil.JudgeHttp(url)));
                    }

                }
            });
        } else {
            viewHolder.mLlLocationInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first product card. The exposure and the click report share one params map with
     * just "index". The click opens the first card's jump URL the same way the location card does.
     */
    private void bindVideoMention(final BizViewHolder viewHolder, final VideoInfoListNewBean.DataMap.ListItem model) {
        if (model.itemCardList != null && model.itemCardList.size() > 0) {
            viewHolder.mLlVideoMention.setVisibility(View.VISIBLE);
            // 埋点
            final int index = model.index;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("index", Integer.toString(index));
            UniApi.getUserTracker().trackExposure("181.12725397.detailPage.dgoodCard", viewHolder.mLlVideoMention, params);


            // The fields are set in order inside one try. Any exception, for example a null
            // picStruct or priceInfo, stops the rest, and fields set before it keep their new
            // values. The catch does nothing, so the card still shows.
            try {
                viewHolder.mLlMentionImage.setImageUrl(model.itemCardList.get(0).picStruct.picUrl);
                viewHolder.mTvVideoMentionText.setText(model.itemCardList.get(0).titleStruct.text);
                viewHolder.mTvVideoMentionSubText.setText(model.itemCardList.get(0).monthlySales);
                viewHolder.mTvVideoMentionPricePre.setText(model.itemCardList.get(0).priceInfo.priceStruct.pricePrefix);
                viewHolder.mTvVideoMentionPrice.setText(model.itemCardList.get(0).priceInfo.priceStruct.price);
            } catch (Exception e) {

            }
            // Same rule as the location count, with "件" as suffix: "5" shows "5件"; "1", null or
            // "abc" hide the label.
            if (parseCountOrZero(model.itemNum) > 1) {
                viewHolder.mTvVideoMentionNum.setText(model.itemNum + "件");
                viewHolder.mTvVideoMentionNum.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvVideoMentionNum.setVisibility(View.GONE);
            }


            viewHolder.mLlVideoMention.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    UniApi.getUserTracker().uploadClickProps(v, "dgoodCard", params, "181.12725397.detailPage.dgoodCard");
                    String url = model.itemCardList.get(0).jumpUrl.url;
                    if (!url.isEmpty()) {
                        Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(URLStringUtil.JudgeHttp(url)));
                    }

                }
            });
        } else {
            viewHolder.mLlVideoMention.setVisibility(View.GONE);

        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
     * out-of-int-range text, and each of these becomes 0. Example: "12" gives 12, "1.5" gives 0,
     * "-3" gives -3. Callers only test for > 1.
     */
    private static int parseCountOrZero(String num) {
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void processBizTagLayoutVisibility(BizViewHolder viewHolder) {
        if (viewHolder.mLlLocationInfo.getVisibility() != View.VISIBLE) {
            viewHolder.mLlVideoMention.getVisibility();
        }
    }

    /**
     * Builds the caption from title and detail. Both present gives "title detail"; only the detail
     * gives " detail", with a leading space; only the title gives the title. If the result is
     * blank after trim, the caption is hidden. A click on the publisher name opens
     * contentUserPageUrl.
     */
    private void bindTextContent(final BizViewHolder viewHolder, final VideoInfoListNewBean.DataBean model, final VideoInfoListNewBean.DataMap.ListItem newModel) {
        if (!TextUtils.isEmpty(model.contentUserNick)) {
            viewHolder.mTvPublisherName.setText("@" + model.contentUserNick);
            viewHolder.mTvPublisherName.setVisibility(View.GONE);
        } else {
            viewHolder.mTvPublisherName.setVisibility(View.GONE);
        }
        viewHolder.mTvPublisherName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(model.contentUserPageUrl));
            }
        });


        String contentStr = "";
        if (!TextUtils.isEmpty(model.contentTitle)) {
            contentStr = model.contentTitle;
        }
        if (!TextUtils.isEmpty(model.contentDetail)) {
            contentStr = contentStr + " " + model.contentDetail;
        }
        if (!contentStr.trim().isEmpty()) {
            viewHolder.mTvTextContent.setTextContent(contentStr, false, mActivity);
            viewHolder.mTvTextContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvTextContent.setVisibility(View.GONE);
        }

        // Resets the layout to collapsed, so a view left expanded by an earlier bind starts
        // collapsed. The listener below reports each expand or collapse and then applies the
        // matching layout.
        changeLayerWhenContentExpandOrCollapse(false, viewHolder, newModel);
        viewHolder.mTvTextContent.setExpandedistener(new ZenvelixStaticTextview.ExpandStateLisener() {
            @Override
            public void onExpandStateChande(boolean isExpanded) {
                if (isExpanded) {
                    UniApi.getUserTracker().uploadClickProps(viewHolder.mTvTextContent,
                            "expandtext", null,
                            "181.12725397.videoPlayer.expandtext");
                } else {
                    UniApi.getUserTracker().uploadClickProps(viewHolder.mTvTextContent,
                            "closetext", null,
                            "181.12725397.videoPlayer.closetext");
                }
                changeLayerWhenContentExpandOrCollapse(isExpanded, viewHolder, newModel);
            }
        });
    }

    /**
     * Activities win over topics; only the first entry of either list is used. The label is "查看活动"
     * for an activity and "查看话题" for a topic. The chip shows only when that entry's title is
     * non-null; otherwise the chip is hidden.
     */
    private void bindTopicInfo(final BizViewHolder viewHolder, VideoInfoListNewBean.DataMap.ListItem model) {
        String topicName = null;
        String imageUrl = null;
        String jumpUrl = null;
        String lookName = "查看活动";
        if (model.activities != null && model.activities.size() > 0) {
            topicName = model.activities.get(0).title;
            imageUrl = model.activities.get(0).iconUrl;
            jumpUrl = model.activities.get(0).url;
        } else if (model.topics != null && model.topics.size() > 0) {
            topicName = model.topics.get(0).title;
            imageUrl = model.topics.get(0).iconUrl;
            jumpUrl = model.topics.get(0).url;
            lookName = "查看话题";
        }
        if (topicName != null) {
            viewHolder.mTvTopicName.setText(topicName);
            viewHolder.mTvLookActivity.setText(lookName);
            viewHolder.mTvTopicName.setVisibility(View.VISIBLE);
            viewHolder.mLlTopicContainer.setVisibility(View.VISIBLE);
            int index = model.index;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("index", Integer.toString(index));
            UniApi.getUserTracker().trackExposure("181.12725397.topicpage.dtopic", "Page_short_video_player", "dtopic", params);

            // With a chip the clear button sits 152 px above the bottom, without one 25 px;
            // bindClear's toggle uses the same two values.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.mIvClear.getLayoutParams();
            lp.bottomMargin = 152;
            viewHolder.mIvClear.setLayoutParams(lp);

            // A null icon URL hides the image but keeps the chip.
            if (imageUrl != null) {
                viewHolder.mFivTopicImage.setImageUrl(imageUrl);
                viewHolder.mFivTopicImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mFivTopicImage.setVisibility(View.GONE);
            }

            // The click listener is set only when the URL is non-null; an empty URL is tracked but
            // opens nothing.
            if (jumpUrl != null) {

                final String url = jumpUrl;
                viewHolder.mLlTopicContainer.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        UniApi.getUserTracker().uploadClickProps(v, "dtopic", params, "181.12725397.topicpage.dtopic");
                        if (!url.isEmpty()) {
                            Nav.from(mActivity).toUri(NetSchemeUtils.addHttpSchemeIfNecessary(URLStringUtil.JudgeHttp(url)));
                        }

                    }
                });
            }


        } else {
            viewHolder.mLlTopicContainer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.mIvClear.getLayoutParams();
            lp.bottomMargin = 25;
            viewHolder.mIvClear.setLayoutParams(lp);
        }
    }

    /**
     * Expanded: the clear button is hidden, the topic chip is hidden when the item has activities
     * or topics, both modules get VIDEO_BOTTOM_HEIGHT bottom padding, and the root loses its
     * bottom margin. Collapsed reverses this and moves that height into the root's bottom margin.
     * Both branches clear ALIGN_PARENT_BOTTOM.
     */
    private void changeLayerWhenContentExpandOrCollapse(boolean isExpanded, BizViewHolder viewHolder, final VideoInfoListNewBean.DataMap.ListItem newModel) {
        if (isExpanded) {
            viewHolder.mIvClear.setVisibility(View.GONE);

            if ((newModel.activities != null && newModel.activities.size() > 0) || (newModel.topics != null && newModel.topics.size() > 0)) {
                viewHolder.mLlTopicContainer.setVisibility(View.GONE);
            }

            viewHolder.mLlBizInfoModule.setPadding(
                    0,
                    0,
                    0,
                    ScreenSizeUtils.dpToPx(mActivity, VIDEO_BOTTOM_HEIGHT));
            viewHolder.mLlInteractiveModule.setPadding(
                    0, 0, 0,
                    ScreenSizeUtils.dpToPx(mActivity, VIDEO_BOTTOM_HEIGHT));

            // This cast assumes the layer's parent is a RelativeLayout, and the cast of the
            // caption's params assumes a LinearLayout parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.setMargins(0, 0, 0, 0);
            viewHolder.mRootView.setLayoutParams(params);
        } else {
            viewHolder.mIvClear.setVisibility(View.VISIBLE);

            if ((newModel.activities != null && newModel.activities.size() > 0) || (newModel.topics != null && newModel.topics.size() > 0)) {
                viewHolder.mLlTopicContainer.setVisibility(View.VISIBLE);
            }

            viewHolder.mLlBizInfoModule.setPadding(
                    0, 0, 0, 0);
            viewHolder.mLlInteractiveModule.setPadding(
                    0, 0, 0, 0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.setMargins(0, 0, 0, ScreenSizeUtils.dpToPx(mActivity, VIDEO_BOTTOM_HEIGHT));
            viewHolder.mRootView.setLayoutParams(params);
        }

        // The mask shows only while the caption is expanded.
        viewHolder.mMaskView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams bizParams = (RelativeLayout.LayoutParams) viewHolder.mLlBizInfoModule.getLayoutParams();
        // A subject of 0 removes the LEFT_OF anchor. Expanded, the info module is no longer bound
        // to the left of the interactive column; together with the caption's MATCH_PARENT width
        // below, the text can span the full width.
        bizParams.addRule(RelativeLayout.LEFT_OF, isExpanded ? 0 : R.id.ll_interactive_module);
        viewHolder.mLlBizInfoModule.setLayoutParams(bizParams);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mTvTextContent.getLayoutParams();
        layoutParams.width = isExpanded ? RecyclerView.LayoutParams.MATCH_PARENT : RecyclerView.LayoutParams.WRAP_CONTENT;
        viewHolder.mTvTextContent.setLayoutParams(layoutParams);
    }

    /**
     * The exposure's "isPlay" comes from the play icon: a GONE icon means playing, so it reports
     * "true". "trackInfo" is added only when trackArgs is non-null. The single and double tap
     * callbacks given to DoubleClickListener are set as the layer's click handler.
     */
    private void bindLayerClickAndDoubleClickEvent(
            final View bizView,
            final BizViewHolder viewHolder,
            final VideoInfoListNewBean.DataBean model,
            final VideoInfoListNewBean.DataMap.ListItem newModel,
            final RecyclerView.ViewHolder holder) {

        // 11_1. 界面曝光埋点
        Map<String, String> args = new HashMap<String, String>();
        if (model.trackArgs != null) {
            args.put("trackInfo", model.trackArgs.trackInfo);
        }
        if (viewHolder.mFivPlayIcon.getVisibility() == View.GONE) {
            args.put("isPlay", "true");
        } else {
            args.put("isPlay", "false");
        }
        UniApi.getUserTracker().trackExposure(
                "181.12725397.videoPlayer.clickPlay",
                "Page_short_video_player",
                "clickPlay", args);
        UniApi.getUserTracker().trackExposure(
                "181.12725397.videoPlayer.double",
                "Page_short_video_player",
                "doubleClickLike", null);

        // 11_2. 处理 单击播放(暂停), 双击点赞
        bizView.setOnClickListener(new DoubleClickListener(new DoubleClickListener.DoubleClickCallBack() {
            @Override
            public void onSingleClick(View view) {
                // Posts a pause event that carries no state, then flips the play icon and reports
                // the state the icon now shows.
                EventBus.getDefault().post(new VideoPauseEvent());
                processPlayIconStateAndClickUt(view, viewHolder);
            }

            @Override
            public void onDoubleClick(View view) {
                processDoubleClickForLike(newModel, viewHolder, holder);
            }
        }));
    }

    /**
     * Reports the like with content_id, using the Lottie view as the tracked view. The actual like
     * goes to the holder's bottom component, and the instanceof check guards the cast.
     */
    private void processDoubleClickForLike(final VideoInfoListNewBean.DataMap.ListItem model, final BizViewHolder viewHolder, final RecyclerView.ViewHolder holder) {
        Map<String, String> args = new HashMap<String, String>(1);
        args.put("content_id", model.id);
        UniApi.getUserTracker().uploadClickProps(
                viewHolder.mLikeLottieView, "doubleClickLike", args,
                "181.12725397.videoPlayer.double");

        if (holder instanceof VideoViewNewHolder) {
            ((VideoViewNewHolder) holder).videoFeedsBottomComponentNew.doubleClickLike();
        }
    }

    /**
     * Flips the icon. GONE becomes VISIBLE and is reported as isPlay "false"; VISIBLE becomes GONE
     * and is reported as "true". notifyPlayStatusChanged can later correct the icon from the real
     * player state.
     */
    private void processPlayIconStateAndClickUt(View view, final BizViewHolder viewHolder) {
        if (viewHolder.mFivPlayIcon.getVisibility() == View.GONE) {
            viewHolder.mFivPlayIcon.setVisibility(View.VISIBLE);
            Map<String, String> args = new HashMap<String, String>(1);
            args.put("isPlay", "false");
            UniApi.getUserTracker().uploadClickProps(
                    view, "clickPlay", args,
                    "181.12725397.videoPlayer.clickPlay");
        } else {
            viewHolder.mFivPlayIcon.setVisibility(View.GONE);
            Map<String, String> args = new HashMap<String, String>(1);
            args.put("isPlay", "true");
            UniApi.getUserTracker().uploadClickProps(
                    view, "clickPlay", args,
                    "181.12725397.videoPlayer.clickPlay");
        }
    }

    /**
     * Layout inflated for this layer; BizViewHolder's ids and casts must match it.
     */
    @Override
    public int getViewLayoutId() {
        return R.layout.multimedia_short_video_biz_layer_view2;
    }

    /**
     * Returns null for a null model. "h5_url" is the rewritten page URL when mPageUrl is non-empty
     * and the rewrite returns non-empty text; otherwise it is contentVideoUrl. For example, an
     * empty mPageUrl gives contentVideoUrl.
     */
    private Bundle getShareParamBundle(VideoInfoListNewBean.DataBean model) {
        if (model == null) {
            return null;
        }
        Bundle shareParamBundle = new Bundle();
        shareParamBundle.putString("content", model.contentTitle);
        shareParamBundle.putString("title", "飞猪·视频看世界");
        String url = null;
        if (!TextUtils.isEmpty(mPageUrl)) {
            url = changeParamForKey(mPageUrl, model);
        }
        shareParamBundle.putString("h5_url", TextUtils.isEmpty(url) ? model.contentVideoUrl : url);

        return shareParamBundle;
    }

    /**
     * Splits originUrl into its query map, puts contentId as is and the three head* values after
     * ShareUrlUtils.encode, then joins httpUrl + "?" + query. Existing keys with those names are
     * replaced. Any Throwable is logged and null is returned, and the caller then falls back to
     * the video URL.
     */
    private String changeParamForKey(String originUrl, VideoInfoListNewBean.DataBean model) {
        String result = null;
        try {
            Map<String, String> paramMap = ShareUrlUtils.getUrlParams(originUrl);
            paramMap.put("contentId", model.contentId);
            paramMap.put("headVideoUrl", ShareUrlUtils.encode(model.contentVideoUrl));
            paramMap.put("headPicImages", ShareUrlUtils.encode(model.contentImage));
            paramMap.put("headVideoWidHgt", ShareUrlUtils.encode(model.contentVideoWidHgt));
            String httpUrl = ShareUrlUtils.getHttpUrl(originUrl);
            String param = ShareUrlUtils.getStringByMap(paramMap);
            String originStr = httpUrl + "?" + param;
            result = originStr;
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
        return result;
    }

    @Override
    public boolean isMute() {
        return mIsMute;
    }

    /**
     * Redraws only the icon from the given value and leaves mIsMute unchanged.
     */
    @Override
    public void notifyMuteChanged(boolean isMute, View bizView) {
        BizViewHolder viewHolder = new BizViewHolder(bizView);
        processMuteIconStyle(viewHolder, isMute);
    }

    /**
     * Uses the same convention as the tap handler: while playing the play icon is hidden, while
     * paused it is shown.
     */
    @Override
    public void notifyPlayStatusChanged(boolean isPlay, View bizView) {
        BizViewHolder viewHolder = new BizViewHolder(bizView);
        if (isPlay) {
            viewHolder.mFivPlayIcon.setVisibility(View.GONE);
        } else {
            viewHolder.mFivPlayIcon.setVisibility(View.VISIBLE);
        }
    }
}
