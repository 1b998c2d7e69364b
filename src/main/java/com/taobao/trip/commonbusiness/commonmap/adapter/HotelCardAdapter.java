/*
 * Fills one hotel bottom card from a POI list item and wires its buttons. genRootView inflates the
 * layout, and initView looks up the child views and attaches the click handlers once. bindData, or
 * a direct call to refreshCardData, then copies an item into those views and records a card
 * exposure. The handlers read mCardData when they are clicked, so they act on the item bound most
 * recently, not on the item present when they were attached. Most optional fields hide their view
 * when empty, and the card's clicks open the hotel jump, hand navigation to an external map app,
 * or dial the hotel's phone number.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

public class HotelCardAdapter extends BaseBottomCardAdapter<PoiListViewBean.PoiListItemBean> {

    private Context mContext;
    private View mRootView;
    private CornerMaskZenvelixImageView ivHotelImageIcon;
    private TextView tvHotelName;
    private TextView tvHotelCardScore;
    private TextView tvHotelCardPrice;
    private LinearLayout llCommentScore;
    private View tvHotelCardScoreEnd;
    private TextView tvHotelCardDistance;
    private TextView tvHotelCardAddress;
    private LinearLayout rlHotelCardContainer;
    private FrameLayout rlCardNavigation;
    private View tvTel;

    /**
     * Holds the item from the last refreshCardData call and is null before the first bind. All
     * three click handlers read it when clicked.
     */
    private PoiListViewBean.PoiListItemBean mCardData;

    /**
     * Leaves mContext null, so only the Context constructor gives an adapter that genRootView can
     * inflate with.
     */
    private HotelCardAdapter() {
    }

    public HotelCardAdapter(Context context){
        mContext = context;
    }

    @Override
    public View genRootView() {
        // The layout is inflated without a parent. genRootView must run before bindData or
        // refreshCardData, because both use mRootView and the views that initView finds.
        mRootView = View.inflate(mContext, R.layout.commonbusiness_common_map_hotel_card, null);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void bindData(PoiListViewBean.PoiListItemBean dataModel) {
        refreshCardData(dataModel);
        // The exposure is logged against the name view after the fields are refreshed, once for
        // every bind.
        setExposureLogging(tvHotelName,"map_hotel_card","card");
    }

    private void setOnClickListeners() {
        rlHotelCardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until an item with a jump target is bound. The click is logged only
                // when a jump actually happens.
                if (mCardData != null && mCardData.jumpInfo != null) {
                    MapSpmHandler.uploadClickProps(v,"map_hotel_card",null, CommonMapUtils.generateSpm("map_hotel_card","card",-1));
                    JumpUtils.jumpWithTripJumpInfo(mContext,mCardData.jumpInfo);
                }
            }
        });

        rlCardNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardData != null) {
                    MapSpmHandler.uploadClickProps(v,"hotelCardNavBtn",null, CommonMapUtils.generateSpm("hotelCardNavBtn","map_hotel_card",-1));
                    LocationVO locationVo = LocationManager.getInstance().getLocation();
                    // Without a known device location, the handler shows a short toast and stops,
                    // and no map app opens.
                    if (locationVo == null) {
                        UIHelper.toast(mContext,"请先授予定位权限", Toast.LENGTH_SHORT);
                        return;
                    }
                    LatLng currentLatLng = new LatLng(locationVo.getLatitude(), locationVo.getLongtitude());
                    LatLng selectedLatLng = null;
                    // Latitude and longitude are strings. A null value throws NullPointerException
                    // and a value such as "" throws NumberFormatException; either leaves
                    // selectedLatLng null, so navigation is skipped after a log line.
                    try {
                        selectedLatLng = new LatLng(Double.parseDouble(mCardData.latitude), Double.parseDouble(mCardData.longitude));
                    } catch (Exception e) {
                        UniApi.getLogger().e("HotelCardAdapter", e.getStackTrace().toString());
                    }
                    if (selectedLatLng != null) {
                        // Routes from the device position to the hotel, with the hotel title as
                        // the destination label.
                        CommonMapUtils.openMapApp(mContext, currentLatLng, "我的位置", selectedLatLng, mCardData.imageTitle);
                    }
                }
            }
        });

        tvTel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dials only when a number is present, which matches the tel view being visible
                // only in that case.
                if (!TextUtils.isEmpty(mCardData.tel)) {
                    MapSpmHandler.uploadClickProps(v,"hotelCardTel",null, CommonMapUtils.generateSpm("hotelCardTel","map_hotel_card",-1));
                    CommonMapUtils.dial(v.getContext(), mCardData.tel);
                }
            }
        });
    }

    public void refreshCardData(PoiListViewBean.PoiListItemBean itemBean){
        mCardData = itemBean;
        // Forces the card visible on every refresh, whatever visibility it had before.
        mRootView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(itemBean.imagesPath)) {
            ivHotelImageIcon.setVisibility(View.GONE);
        } else {
            ivHotelImageIcon.setImageUrl(itemBean.imagesPath);
            ivHotelImageIcon.setVisibility(View.VISIBLE);
        }

        tvHotelName.setText(itemBean.imageTitle);

        // Starts at 0 so that a failed parse falls through to the hidden-score branch.
        double scoreDouble = 0;

        try {
            // A null, empty or non-numeric score throws here and leaves 0. For example, "abc"
            // hides the score block, while "4.7" parses to 4.7 and shows it.
            scoreDouble = Double.valueOf(itemBean.score);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scoreDouble > 0) {
            llCommentScore.setVisibility(View.VISIBLE);
            // Shows the original score string, not the parsed double, so "4.70" stays "4.70".
            tvHotelCardScore.setText(itemBean.score);
            tvHotelCardScoreEnd.setVisibility(View.VISIBLE);
        } else {
            llCommentScore.setVisibility(View.GONE);
        }

        // The comment count string is written into tvHotelCardPrice, and that view is hidden when
        // the count is empty.
        if (!TextUtils.isEmpty(itemBean.commentCounts)) {
            tvHotelCardPrice.setVisibility(View.VISIBLE);
            tvHotelCardPrice.setText(itemBean.commentCounts);
        } else {
            tvHotelCardPrice.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemBean.address)) {
            tvHotelCardAddress.setText(itemBean.address);
            tvHotelCardAddress.setVisibility(View.VISIBLE);
        } else {
            tvHotelCardAddress.setVisibility(View.GONE);
        }

        // With an empty distance the distance view is hidden. For "1.2km" the formatted resource
        // string receives "1.2km" as its argument.
        if (!TextUtils.isEmpty(itemBean.distance)) {
            tvHotelCardDistance.setText(String.format(mContext.getString(R.string.common_map_dest_distance_text), itemBean.distance));
            tvHotelCardDistance.setVisibility(View.VISIBLE);
        } else {
            tvHotelCardDistance.setVisibility(View.GONE);
        }

        // Only the visibility depends on tel; the number itself is read again when the view is
        // clicked.
        if (TextUtils.isEmpty(itemBean.tel)) {
            tvTel.setVisibility(View.GONE);
        } else {
            tvTel.setVisibility(View.VISIBLE);
        }

        // Consumes clicks on the card background
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    }

    /**
     * Binds every child view first, because setOnClickListeners attaches listeners to those fields
     * and needs them non-null.
     */
    private void initView(View view) {
        ivHotelImageIcon = (CornerMaskZenvelixImageView) view.findViewById(R.id.iv_hotel_image_icon);
        tvHotelName = (TextView) view.findViewById(R.id.tv_hotel_name);
        tvHotelCardScore = (TextView) view.findViewById(R.id.tv_hotel_card_score);
        tvHotelCardPrice = (TextView) view.findViewById(R.id.tv_hotel_card_price);
        tvHotelCardScoreEnd = view.findViewById(R.id.tv_hotel_score_text_end);
        llCommentScore = (LinearLayout) view.findViewById(R.id.ll_comment_score);
        tvHotelCardDistance = (TextView) view.findViewById(R.id.tv_hotel_card_distance);
        tvHotelCardAddress = (TextView) view.findViewById(R.id.tv_hotel_card_address);
        rlHotelCardContainer = (LinearLayout) view.findViewById(R.id.rl_hotel_card_container);
        rlCardNavigation = (FrameLayout) view.findViewById(R.id.rl_card_navigation);
        tvTel = view.findViewById(R.id.tv_hotel_card_tel);
        setOnClickListeners();
    }
}
