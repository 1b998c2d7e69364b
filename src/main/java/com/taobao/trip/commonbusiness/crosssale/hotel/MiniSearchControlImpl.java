/*
 * Shows a compact hotel search card inside a host page and keeps it hidden until a network request
 * says it should appear. renderView stores the host's config and requests the card content. A
 * usable response fills the title, tag, images, city and dates, shows the card and passes the raw
 * JSON to the config's data callback. Tapping the city or a date opens a picker page for result;
 * the host must forward onActivityResult so the choice is written into the shared
 * HotelMiniSearchConfig and re-rendered. The search button opens the jump URL built from that
 * config, and every visibility change goes through setRootViewVisibility.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.commonbusiness.bean.HotelLocation;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCrossSaleCSProxy;
import com.taobao.trip.commonbusiness.crosssale.hotel.net.HotelCrossNet;
import com.taobao.trip.commonbusiness.crosssale.hotel.net.HotelCrossResponseData;
import com.taobao.trip.commonbusiness.crosssale.hotel.util.HotelDateUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.context.RunningPageStack;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 酒店跨营销页面迷你搜索实现。
 */
public class MiniSearchControlImpl implements IMiniSearchControl {

    private static final String TAG = MiniSearchControlImpl.class.getSimpleName();

    /**
     * Design width that ap2px divides by; every size passed to ap2px is a value on this scale.
     */
    final int WIDTH_REFER = 375;
    /**
     * Pixel width subtracted from the screen width in ap2px: twice 12dp, computed once per
     * instance through UIUtils.dip2px.
     */
    final int OFFSET_WIDTH = UIUtils.dip2px(12) * 2;


    protected View mRootView;
    protected TextView mTitleView;
    protected TextView mTagTextView;

    protected View mContentLayout;

    protected View mContentInfoLayout;
    protected View mRightLayout;
    protected View mRightBottomLayout;
    protected ZenvelixImageView mContentBgView;
    protected ZenvelixImageView mImgView;

    protected View mCityLayout;
    protected TextView mCityTextView;
    protected IconFontTextView mArrowView;


    protected View mCheckInLayout;
    protected TextView mCheckInTextView;
    protected View mCheckOutLayout;
    protected TextView mCheckOutTextView;

    protected View mDayNumLayout;
    protected TextView mDayNumTextView;


    protected TextView mLinkBtn;

    /**
     * May be null; each click handler checks it and wraps the call in try/catch, so a failing
     * callback never blocks tracking or navigation.
     */
    private IMiniSearchClickCallback mClickCallback;
    /**
     * The single config this card reads and writes. renderView, server responses and picker
     * results all mutate this instance; it is never replaced.
     */
    private final HotelMiniSearchConfig mCurrentConfig = new HotelMiniSearchConfig();
    /**
     * While true, setRootViewVisibility turns every requested visibility into GONE.
     */
    private boolean forceHide = false;

    private IVisibilityChangeListener mVisibilityChangeListener;



    /**
     * Must be called before any other method, because nearly every method dereferences mRootView
     * or one of the views looked up here.
     */
    public void initView(View view) {
        mRootView = view;
        mTitleView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_title);
        mTagTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_tag_text);

        mContentLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_content_layout);

        mContentInfoLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_content_info_layout);
        mRightLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_right_layout);
        mRightBottomLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_right_bottom_layout);
        mContentBgView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_content_bg);
        // The card background and the icon each get a RoundFeature; the background uses a slightly
        // larger radius value than the icon.
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.12f, 0.12f, 0.12f, 0.12f);
        mContentBgView.addFeature(roundFeature);

        mImgView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_img);
        RoundFeature roundFeature2 = new RoundFeature();
        roundFeature2.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        mImgView.addFeature(roundFeature2);

        mCityLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_city_layout);
        mCityTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_city);
        mArrowView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_city_arrow);

        mCheckInLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_in_layout);
        mCheckInTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_in);
        mCheckOutLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_out_layout);
        mCheckOutTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_out);

        mDayNumLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_day_num_layout);
        mDayNumTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_day_num);

        mLinkBtn = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_link_btn);

        // Runs only after all lookups, since it touches almost every view and ap2px reads
        // mRootView's context.
        resizeUI();

        // The three date areas all route to selectDate, so tapping check-in, check-out or the
        // night count opens the same range calendar.
        mCityLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectCity(v);
            }
        });
        mCheckInLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectDate(v);
            }
        });
        mCheckOutLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectDate(v);
            }
        });
        mDayNumLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectDate(v);
            }
        });
        mLinkBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                jumpHotelSearchList(v);
            }
        });
        // Sets GONE directly rather than through setRootViewVisibility, so no listener is notified
        // at start-up; the card becomes visible only after a successful response.
        mRootView.setVisibility(View.GONE);
    }


    /**
     * Hides the card and skips the network call when the config reports its data as not legal.
     * Otherwise it sends a POST and updates the card on success. onError and onSystemError do
     * nothing, so a failed request leaves the card as it was.
     */
    private void sendRequest(String cityName, String cityCode, boolean isAbroad){
        if(!mCurrentConfig.isDataLegal()){
            setRootViewVisibility(View.GONE);
            return;
        }

        HotelCrossNet.HotelCrossRequest request = new HotelCrossNet.HotelCrossRequest();
        request.scene = mCurrentConfig.getScene();
        request.cityName = cityName;
        request.cityCode = cityCode;
        // Region flag sent to the server: "1" for a city abroad, "0" otherwise.
        request.region = isAbroad ? "1" : "0";

        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if(baseOutDo != null){
                    Object object = baseOutDo.getData();
                    // Only a String payload is handled; any other data type leaves the card
                    // unchanged.
                    if(object instanceof String){
                        String stringData = (String) object;
                        HotelCrossResponseData data = null;
                        // A parse failure is logged and data stays null, so nothing on the card
                        // changes.
                        try {
                            if(stringData != null){
                                data = JSON.parseObject(stringData, HotelCrossResponseData.class);
                            }
                        } catch (Throwable e) {
                            UniApi.getLogger().w(TAG, e);
                        }

                        if(data != null){
                            // A hidden response hides the card and calls update(false) on the
                            // config.
                            if(data.isHidden()){
                                setRootViewVisibility(View.GONE);
                                mCurrentConfig.update(false);
                            }else{
                                // All three fields are required. If any is empty, nothing changes:
                                // a card already on screen keeps its old content, and a hidden
                                // card stays hidden.
                                if(!TextUtils.isEmpty(data.getCityName()) && !TextUtils.isEmpty(data.getCityCode())
                                        && !TextUtils.isEmpty(data.getJumpUrl())){
                                    mTitleView.setText(data.getTitle());
                                    if(!TextUtils.isEmpty(data.getBenefitContent())){
                                        mTagTextView.setVisibility(View.VISIBLE);
                                        mTagTextView.setText(data.getBenefitContent());
                                    }else{
                                        mTagTextView.setVisibility(View.GONE);
                                    }

                                    // The exposure tag is set before the card is shown. Even so,
                                    // setRootViewVisibility still yields GONE while forceHide is
                                    // set.
                                    mCurrentConfig.update(true);
                                    UTAnalytics.getInstance().getDefaultTracker().setExposureTag(mRootView,
                                            "HotelMiniSearch", getSpm("hotel_mini_search", "content_layout"), null);
                                    setRootViewVisibility(View.VISIBLE);
                                    mContentBgView.setImageUrl(data.getBgimage());
                                    mImgView.setImageUrl(data.getIcon());
                                    // The server's city replaces the one that was requested. These
                                    // setters must run before renderData, which reads the config.
                                    mCurrentConfig.setCityName(data.getCityName());
                                    mCurrentConfig.setCityCode(data.getCityCode());
                                    mCurrentConfig.setJumpUrlBase(data.getJumpUrl());

                                    renderData();

                                    // The raw JSON string goes to the host's data callback. Any
                                    // exception from it is logged so it cannot undo the rendering
                                    // above.
                                    try {
                                        if(!TextUtils.isEmpty(stringData)) {
                                            if(mCurrentConfig.getDataCallback() != null){
                                                mCurrentConfig.getDataCallback().onMiniSearchData(stringData);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        UniApi.getLogger().w(TAG, e);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        }).reqMethod(MethodEnum.POST).startRequest(HotelCrossNet.HotelCrossResponse.class);
    }

    /**
     * Copies the config into the four text views. Date and night-count formatting comes from the
     * config's getters.
     */
    private void renderData(){
        mCityTextView.setText(mCurrentConfig.getCityName());
        mCheckInTextView.setText(mCurrentConfig.getCheckInString());
        mCheckOutTextView.setText(mCurrentConfig.getCheckOutString());
        mDayNumTextView.setText(mCurrentConfig.getDayNumString());
    }
    @Override
    public void renderView(HotelMiniSearchConfig config) {
        mCurrentConfig.setInputConfig(config);
        sendRequest(mCurrentConfig.getCityName(), mCurrentConfig.getCityCode(), mCurrentConfig.isAbroad());
    }

    @Override
    public void setCity(String cityName, String cityCode, boolean isAbroad) {
        if(TextUtils.equals(mCurrentConfig.getCityCode(), cityCode) && mRootView.getVisibility() != View.GONE){
            return;
        }
        sendRequest(cityName, cityCode, isAbroad);
    }


    @Override
    public void setDate(Long checkInTime, Long checkOutTime) {
        if(checkInTime == null){
            return;
        }
        mCurrentConfig.setCheckInOut(checkInTime, checkOutTime);
        renderData();
    }

    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int INTENT_REQUEST_CODE_SELECT_CITY = 19958;
    private static final int INTENT_REQUEST_CODE_SELECT_DATE = 19959;
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == INTENT_REQUEST_CODE_SELECT_CITY){
            if (resultCode == Activity.RESULT_OK) {
                backFromCityList(data);
            }
            return true;
        }else if(requestCode == INTENT_REQUEST_CODE_SELECT_DATE){
            if (resultCode == Activity.RESULT_OK) {
                backFromCalendar(data);
            }
            return true;
        }
        return false;
    }


    /**
     * Notifies the listener only when the effective visibility differs from the current one;
     * anything other than GONE counts as visible. Example: with forceHide set and the card GONE, a
     * VISIBLE request becomes GONE, matches the current state, and produces no callback.
     */
    void setRootViewVisibility(int visibility){
        if(forceHide){
            visibility = View.GONE;
        }
        if(visibility != mRootView.getVisibility()){
            if(mVisibilityChangeListener != null){
                mVisibilityChangeListener.onVisibilityChanged(mRootView, visibility != View.GONE);
            }
        }
        mRootView.setVisibility(visibility);
    }

    /**
     * Turning the flag on hides the card at once, bypassing the listener. Turning it off does not
     * reshow the card; it stays hidden until a later response calls
     * setRootViewVisibility(VISIBLE).
     */
    public void setForceHideView(boolean forceHide){
        this.forceHide = forceHide;
        if(forceHide){
            mRootView.setVisibility(View.GONE);
        }
    }


    public void setVisibilityChangeListener(IVisibilityChangeListener visibilityChangeListener){
        mVisibilityChangeListener = visibilityChangeListener;
    }

    /**
     * Reads the chosen range as "yyyy-MM-dd" strings, converts them to milliseconds through
     * DateUtil and redraws. No new request is sent.
     */
    private void backFromCalendar(Intent data) {
        Bundle bundle = data.getExtras();
        if (null == bundle) {
            return;
        }
        String startTime = bundle.getString("calendar_range_first");
        String endTime = bundle.getString("calendar_range_second");

        mCurrentConfig.setCheckInOut(DateUtil.convertMillisecond(startTime, "yyyy-MM-dd"),
                DateUtil.convertMillisecond(endTime, "yyyy-MM-dd"));
        renderData();
    }

    /**
     * Prefers the serialized HotelLocation and otherwise reads plain string extras. Only the
     * config's city and the text views are updated; no request is sent, so the title, images and
     * jump URL base stay from the last response.
     */
    private void backFromCityList(Intent data) {
        if (data == null) {
            return;
        }
        HotelLocation self = (HotelLocation) data.getSerializableExtra("location");
        String cityName;
        String cityCode;
        if (self != null) {
            cityName = self.cityName;
            // The string concatenation turns cityCode into a String whatever its declared type.
            cityCode = "" + self.cityCode;
        } else {
            cityName = data.getStringExtra("city_name");
            cityCode = data.getStringExtra("city_code");
        }

        mCurrentConfig.setCityName(cityName);
        mCurrentConfig.setCityCode(cityCode);
        renderData();

    }

    /**
     * Runs the host callback, then click tracking, then navigation. The first two each have their
     * own try/catch so a failure in either still opens the page. The URL comes from the config,
     * with the callback's extra track arguments or null.
     */
    private void jumpHotelSearchList(View view){
        try {
            if(mClickCallback != null){
                mClickCallback.beforeSearchClick(view);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

        try {
            UniApi.getUserTracker().uploadClickProps(view, "hotel_search", null, getSpm("hotel_mini_search", "search"));
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

        String otherTrack = null;
        if(mClickCallback != null){
            otherTrack = mClickCallback.getTrackArgs();
        }

        NavHelper.openPage(mRootView.getContext(), mCurrentConfig.getJumpUrl(otherTrack), getJumpBundle());
    }


    /**
     * Packs the current location as JSON under "location", with "coordinate" as
     * "longitude,latitude" and the city code. Any exception, such as a null location, is logged
     * and an empty bundle is returned.
     */
    private Bundle getJumpBundle(){
        LocationVO locationVO = LocationManager.getInstance().getLocation();
        Bundle bundle = new Bundle();
        try {
            String longitude = String.valueOf(locationVO.getLongitude());
            double latitude = locationVO.getLatitude();
            Map<String, String> map = new HashMap<>();
            map.put("coordinate", longitude + "," + latitude);
            map.put("cityCode", String.valueOf(locationVO.getCityCode()));
            bundle.putString("location", JSON.toJSONString(map));
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        return bundle;
    }

    /**
     * Opens the city picker with the current city name preselected. The result arrives through
     * onActivityResult with INTENT_REQUEST_CODE_SELECT_CITY, which the host activity must forward.
     */
    private void selectCity(View view){
        try {
            if(mClickCallback != null){
                mClickCallback.beforeCityClick(view);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        try {
            UniApi.getUserTracker().uploadClickProps(view, "hotel_city_select", null, getSpm("hotel_mini_search", "city_select"));
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

        Bundle bundle = new Bundle();
        bundle.putString("biz_name", "hotel_cross_sale");
        bundle.putInt("type", 2);
        bundle.putInt("city_type", 0);
        bundle.putString("bundle_current_city", mCurrentConfig.getCityName());

        NavHelper.openPageForResult(mRootView.getContext(), HotelCrossSaleCSProxy.getNavPageName(),
                bundle, INTENT_REQUEST_CODE_SELECT_CITY);
    }

    /**
     * RANGE is the number of days added to the calendar's start to get its last selectable day.
     * MAX_DAY caps the selectable nights and is also shown in the limit tip.
     */
    private static final int NORMAL_CHECK_RANGE = 363;
    private static final int NORMAL_CHECK_MAX_DAY = 28;
    protected void selectDate(View v) {
        try {
            if(mClickCallback != null){
                mClickCallback.beforeDateClick(v);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        try {
            UniApi.getUserTracker().uploadClickProps(v, "hotel_date_select", null, getSpm("hotel_mini_search", "date_select"));
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        try {
            Calendar calendar;
            // The preselected range comes from the check-in and check-out milliseconds held in the
            // config.
            Date checkIn = new Date(mCurrentConfig.getCheckIn());
            Date checkOut = new Date(mCurrentConfig.getCheckOut());
            List<Date> selectList = new ArrayList<>();
            selectList.add(checkIn);
            selectList.add(checkOut);
            // The end date is start plus 363 days. Example: a start of 1 January in a non-leap
            // year gives an end of 30 December.
            calendar = HotelDateUtil.prepareCalendarStartDate();

            Bundle bundle = new Bundle();
            bundle.putSerializable("calendar_date_start", calendar.getTime());
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(calendar.getTime());
            calendarEnd.add(Calendar.DAY_OF_YEAR, NORMAL_CHECK_RANGE);
            bundle.putSerializable("calendar_date_end", calendarEnd.getTime());
            bundle.putSerializable("calendar_range_srart_selected", (ArrayList<Date>) selectList);
            bundle.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.RANGE);
            bundle.putInt("calendar_range_count", NORMAL_CHECK_MAX_DAY);
            bundle.putString("selected_text", "入住");
            bundle.putString("selected_second_text", "退房");
            bundle.putString("calendar_range_count_tips", "酒店最多支持预订"  + NORMAL_CHECK_MAX_DAY + "晚");

            bundle.putString("calendar_title", "选择日期");
            bundle.putString("calendar_tip_start", "请选择入住日期");
            bundle.putString("calendar_tip_end", "请选择退房日期");
            bundle.putString("calendar_title_text_or_image", "image");
            bundle.putString("calendar_last_enable_text", "亲，只能选择12个月内的房间");

            HotelDateUtil.mayCalendarShowTopTips(bundle);
            NavHelper.openPageForResult(mRootView.getContext(), "hotel_new_calendar",
                    bundle, INTENT_REQUEST_CODE_SELECT_DATE);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }


    public void setClickCallback(IMiniSearchClickCallback callback) {
        mClickCallback = callback;
    }

    /**
     * Uses the config's spmAB as the prefix when present. Otherwise it takes the page spm from the
     * view's context, or from the top activity, if either implements TrackUrlParams, and keeps its
     * first two parts only when it has exactly four. Example: "a1.b2.c3.d4" with "search" gives
     * "a1.b2.hotel_mini_search.search". Returns null when no prefix is found.
     */
    private String getSpm(String module, String position){
        String prefix = mCurrentConfig.getSpmAB();
        if(TextUtils.isEmpty(prefix)){
            TrackUrlParams trackUrlParams = null;
            Context context = mRootView.getContext();
            if(context instanceof  TrackUrlParams){
                trackUrlParams = (TrackUrlParams) context;
            }else{
                Activity activity = RunningPageStack.getTopActivity();
                if(activity instanceof TrackUrlParams){
                    trackUrlParams = (TrackUrlParams) activity;
                }
            }
            if(trackUrlParams != null){
                String pageSpmCnt = trackUrlParams.getPageSpmCnt();
                if(!TextUtils.isEmpty(pageSpmCnt)){
                    String[] vs = pageSpmCnt.split("\\.");
                    if(vs != null && vs.length == 4){
                        prefix = vs[0] + "." + vs[1];
                    }
                }
            }
        }

        if(!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(module) && !TextUtils.isEmpty(position)){
            return prefix + "." + module + "." + position;
        }
        return null;
    }


    /**
     * Every size goes through ap2px so the card scales with screen width. Text sizes use
     * COMPLEX_UNIT_PX because ap2px already returns pixels.
     */
    protected void resizeUI(){
        mContentLayout.getLayoutParams().height = ap2px(100);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentInfoLayout.getLayoutParams();
        marginLayoutParams.leftMargin = ap2px(12);
        marginLayoutParams.bottomMargin = ap2px(12);
        marginLayoutParams.rightMargin = ap2px(12);

        mImgView.getLayoutParams().width = ap2px(75);
        mImgView.getLayoutParams().height = ap2px(75);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) mRightLayout.getLayoutParams();
        marginLayoutParams.leftMargin=ap2px(10);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) mCityLayout.getLayoutParams();
        marginLayoutParams.bottomMargin=ap2px(10);

        mCityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(17));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mArrowView.getLayoutParams();
        marginLayoutParams.leftMargin = ap2px(1);
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12));

        mRightBottomLayout.getLayoutParams().height = ap2px(30);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) mCheckInLayout.getLayoutParams();
        marginLayoutParams.topMargin = ap2px(2);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mCheckInTextView.getLayoutParams();
        marginLayoutParams.bottomMargin = ap2px(4);
        mCheckInTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(14.5f));
        mCheckInTextView.setMaxWidth(ap2px(65));

        marginLayoutParams = (ViewGroup.MarginLayoutParams) mDayNumLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = ap2px(1);
        marginLayoutParams.topMargin = ap2px(2);
        marginLayoutParams.leftMargin = ap2px(6);
        marginLayoutParams.rightMargin = ap2px(6);
        mDayNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12f));
        mDayNumTextView.setPadding(ap2px(8.5f), 0, ap2px(8.5f), 0);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) mCheckOutLayout.getLayoutParams();
        marginLayoutParams.topMargin = ap2px(2);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mCheckOutTextView.getLayoutParams();
        marginLayoutParams.bottomMargin = ap2px(4);
        mCheckOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(14.5f));
        mCheckOutTextView.setMaxWidth(ap2px(65));


        marginLayoutParams = (ViewGroup.MarginLayoutParams) mLinkBtn.getLayoutParams();
        marginLayoutParams.leftMargin = ap2px(14);
        mLinkBtn.getLayoutParams().width = ap2px(60);
        mLinkBtn.getLayoutParams().height = ap2px(30);
        mLinkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15));
    }

    /**
     * Scales a design value by (screen width minus OFFSET_WIDTH) / WIDTH_REFER and rounds it.
     * Example: on a 1080px screen at density 3, OFFSET_WIDTH is 72, so value is 1008, and
     * ap2px(100) = round(1008 × 100 / 375) = round(268.8) = 269.
     */
    protected int ap2px(float pixel){
        int value = (int) (UIUtils.getScreenWidth(mRootView.getContext()) - OFFSET_WIDTH);
        return Math.round(value * (pixel / WIDTH_REFER));
    }
}
