/*
 * Builds and fills the bottom card for a single point of interest on the map. genRootView must run
 * first: it inflates the layout and caches each child view in fields, which bindData and
 * refreshCardData then fill from a PoiListItemBean. Each refresh shows the card and toggles
 * optional rows by whether their data is present. It also rebinds the click targets to the new
 * item: the card body and detail button open the item's jump info, and the navigation button
 * passes the current location and the POI's coordinates to an external map app.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

public class PoiCardAdapter extends BaseBottomCardAdapter<PoiListViewBean.PoiListItemBean> {
    /**
     * Flag fields in the tag info are strings, so they are compared against this literal. Any
     * other value, including null, counts as false.
     */
    private static final String TRUE = "true";
    private Context mContext;
    private View mRootView;
    private CornerMaskZenvelixImageView mPoiIcon;
    private TextView mPoiName;
    private TextView mPoiScores;
    private TextView mPoiPrice;
    private TextView mPoiDesc;
    private ImageView mPoiOrder;
    private ImageView mPoiPasscard;
    private TextView mPoiAddress;
    private TextView mPoiDistance;
    private RelativeLayout mPoi2Detail;
    private RelativeLayout mPoi2Navigation;
    private RelativeLayout mCardContainer;
    private LinearLayout mPoiCommentScoreLayout;

    /**
     * The context is used to inflate the card, format the distance text, and launch jumps or the
     * map app.
     */
    public PoiCardAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Prevents construction without a context, which every later step depends on.
     */
    private PoiCardAdapter() {
    }

    @Override
    public View genRootView() {
        mRootView = View.inflate(mContext, R.layout.commonbusiness_common_map_poi_card, null);
        mPoiIcon = (CornerMaskZenvelixImageView) mRootView.findViewById(R.id.iv_poi_image_icon);
        // The image corners are rounded once at inflation, because the same icon view is reused
        // across refreshes.
        mPoiIcon.setRadius(10.0F);
        mPoiName = (TextView) mRootView.findViewById(R.id.tv_poi_name);
        mPoiScores = (TextView) mRootView.findViewById(R.id.tv_poi_card_score);
        mPoiPrice = (TextView) mRootView.findViewById(R.id.tv_poi_card_price);
        mPoiDesc = (TextView) mRootView.findViewById(R.id.tv_poi_card_desc);
        mPoiOrder = (ImageView) mRootView.findViewById(R.id.ivi_poi_can_order);
        mPoiPasscard = (ImageView) mRootView.findViewById(R.id.iv_poi_pass_card);
        mPoiAddress = (TextView) mRootView.findViewById(R.id.tv_poi_card_address);
        mPoiDistance = (TextView) mRootView.findViewById(R.id.tv_poi_card_distance);
        mPoiCommentScoreLayout = (LinearLayout) mRootView.findViewById(R.id.ll_comment_score);
        mPoi2Detail = (RelativeLayout) mRootView.findViewById(R.id.rl_card_check_detail);
        mPoi2Navigation = (RelativeLayout) mRootView.findViewById(R.id.rl_card_navigation);
        mCardContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_poi_card_container);
        return mRootView;
    }

    @Override
    public void bindData(PoiListViewBean.PoiListItemBean data) {
        refreshCardData(data);
        // Exposure is tracked on the name view under the same map_poi_card / card identifiers that
        // the card-body click uses.
        setExposureLogging(mPoiName, "map_poi_card", "card");
    }

    /**
     * Listeners are replaced on every refresh, so each click acts on the item now shown, which is
     * captured as final.
     */
    private void setOnClickListeners(final PoiListViewBean.PoiListItemBean itemBean) {
        mCardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded and the jump made only when the item has jump info.
                // Without jump info the tap does nothing at all.
                if (itemBean.jumpInfo != null) {
                    MapSpmHandler.uploadClickProps(v, "mapPoiCard", null, CommonMapUtils.generateSpm("map_poi_card", "card", -1));
                    JumpUtils.jumpWithTripJumpInfo(mContext, itemBean.jumpInfo);
                }

            }
        });
        mPoi2Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBean.jumpInfo != null) {
                    MapSpmHandler.uploadClickProps(v, "poiCardDetailBtn", null, CommonMapUtils.generateSpm("poiCardDetailBtn", "detail_btn", -1));
                    JumpUtils.jumpWithTripJumpInfo(mContext, itemBean.jumpInfo);
                }

            }
        });

        mPoi2Navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The abroad flag comes from the global map config, so it blocks navigation for
                // every city item while that config is abroad. Non-city items navigate regardless
                // of the flag.
                if ("city".equals(itemBean.destType) && CommonMapConfig.getInstance().getCommonMapConfig().isAbroad()) {
                    // navigation is not offered for abroad cities
                } else {
                    String spm = CommonMapUtils.generateSpm("poiCardNavBtn", "map_poi_card", -1);
                    MapSpmHandler.uploadClickProps(v, "poiCardNavBtn", null, spm);
                    LatLng start = null;
                    // Without a current location there is no start point, so navigation stops
                    // here. The click has already been recorded by this point.
                    LocationVO locationVO = LocationManager.getInstance().getLocation();
                    if (locationVO == null) {
                        return;
                    }
                    start = new LatLng(locationVO.getLatitude(), locationVO.getLongtitude());
                    LatLng end = null;
                    // Coordinates arrive as strings. A null or malformed value throws, is logged,
                    // and leaves end null, so no map app is opened.
                    try {
                        end = new LatLng(Double.parseDouble(itemBean.latitude), Double.parseDouble(itemBean.longitude));
                    } catch (Exception e) {
                        UniApi.getLogger().e("PoiCardAdapter",e.getStackTrace().toString());
                    }
                    if (end != null) {
                        // The start point gets a fixed label meaning "my location", and the end
                        // point is labelled with the POI title.
                        CommonMapUtils.openMapApp(mContext, start, "我的位置", end, itemBean.imageTitle);
                    }
                }


            }
        });
    }

    public void refreshCardData(PoiListViewBean.PoiListItemBean data) {
        // The card is set visible on every refresh, whatever its previous visibility.
        mRootView.setVisibility(View.VISIBLE);
        mPoiIcon.setImageUrl(data.imagesPath);
        mPoiName.setText(data.imageTitle);
        // The score row shows only for a non-empty score. Otherwise the whole score layout is
        // hidden, not just its text.
        if (!TextUtils.isEmpty(data.score)) {
            mPoiScores.setText(data.score);
            mPoiCommentScoreLayout.setVisibility(View.VISIBLE);
        } else {
            mPoiCommentScoreLayout.setVisibility(View.GONE);
        }
        // Missing tag info hides both badges, so a reused card never keeps badges from the
        // previous POI.
        if (data.poiTagInfo != null) {
            if (TRUE.equals(data.poiTagInfo.canBook)) {
                mPoiOrder.setVisibility(View.VISIBLE);
                mPoiOrder.setImageResource(R.drawable.map_ic_poi_book);
            } else {
                mPoiOrder.setVisibility(View.GONE);
            }
            if (TRUE.equals(data.poiTagInfo.hasPassCardDis)) {
                mPoiPasscard.setVisibility(View.VISIBLE);
                mPoiPasscard.setImageResource(R.drawable.commonmap_poi_passcard_lable);
            } else {
                mPoiPasscard.setVisibility(View.GONE);
            }
        } else {
            mPoiOrder.setVisibility(View.GONE);
            mPoiPasscard.setVisibility(View.GONE);
        }
        // The comment count is shown in the price view, and an empty or null count hides that
        // view.
        if (!TextUtils.isEmpty(data.commentCounts)) {
            mPoiPrice.setVisibility(View.VISIBLE);
            mPoiPrice.setText(data.commentCounts);
        } else {
            mPoiPrice.setVisibility(View.GONE);
        }
        // Up to three tags are joined, each followed by a space, and the loop stops at the first
        // empty tag text. For example, tags A, "", C give "A ", and A, B, C, D give "A B C ". The
        // text is cleared first because append would otherwise add to the previous POI's tags.
        if (CollectionUtils.isNotEmpty(data.tagInfoList)) {
            mPoiDesc.setVisibility(View.VISIBLE);
            mPoiDesc.setText("");
            for (int i = 0; i < data.tagInfoList.size(); i++) {
                if (i < 3) {
                    if (TextUtils.isEmpty(data.tagInfoList.get(i).text)) {
                        break;
                    } else {
                        mPoiDesc.append(data.tagInfoList.get(i).text + " ");
                    }
                } else {
                    break;
                }
            }
        } else if ("city".equals(data.destType) && data.desc != null) {
            // With no tags, a city item falls back to its description. A non-null but empty desc
            // still leaves the row visible with no text.
            mPoiDesc.setVisibility(View.VISIBLE);
            mPoiDesc.setText(data.desc);
        } else {
            mPoiDesc.setVisibility(View.GONE);
        }
        mPoiAddress.setText(data.address);
        // An empty distance clears the text left from the previous POI.
        if (!TextUtils.isEmpty(data.distance)) {
            // The distance string is inserted into a format string resource rather than shown as
            // is.
            mPoiDistance.setText(String.format(mContext.getString(R.string.common_map_poi_distance_text), data.distance));
        } else {
            mPoiDistance.setText("");
        }
        // Listeners are bound last so they capture this data object.
        setOnClickListeners(data);
    }
}
