/*
 * Renders a hotel booking card from a HotelSourceData model. setData first shows the caller's
 * data, then, only when that data is non-null, requests fresh data and renders the response,
 * hiding the view when the response is empty or the request fails. Rendering runs through
 * sourceTitle, which picks a night/morning or daytime title style and then fills the search,
 * benefit, location, hotel and banner sections in turn, each reading one config bean from mData.
 * The check-in and check-out dates are static fields, seeded from the search config and replaced
 * by the calendar page's result. The host must forward onResume, onPause and onActivityResult.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.roundlayout.RoundCornerViewDelegate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;
import com.taobao.trip.commonbusiness.hotelpagesource.loopview.HotelSourceTextLoopView;
import com.taobao.trip.commonbusiness.hotelpagesource.net.HotelPageSourceNet;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Construction inflates the layout and wires both horizontal lists, but nothing is shown with
 * content until setData runs; the round-corner delegate is created in initView, so draw and
 * onLayout can use it without a null check.
 */
public class HotelPageSourceView extends FrameLayout {

    private static final String TAG = HotelPageSourceView.class.getSimpleName();

    /**
     * False for the night/morning title style and true for every other style; sourceTitle sets it
     * before calling locationView, which shows the business list only when it is true.
     */
    private boolean isDawnScene;

    private View mRootView;
    private ZenvelixImageView mNightBackView;
    private ZenvelixImageView mBannerView;
    private TextView mSourceTitleView;
    private TextView mFromDateView;
    private TextView mFromWeekView;
    private TextView mToDateView;
    private TextView mToWeekView;
    private TextView mSourceNumView;
    private View mSearchView;
    private TextView mSearchTitleView;
    private TextView mSearchPoiTitleView;
    private View mSearchTextLine;
    private TextView mSearchDiscountView;
    private ZenvelixImageView mSearchImageView;
    private HotelSourceTextLoopView mTipLoopView;
    private RecyclerView mLocationRcView;
    private View mHotelRecommendView;
    private TextView mHotelRecommendTitleView;
    private TextView mHotelRecommendMoreView;
    private RecyclerView mHotelRcView;

    private Context mContext;
    /**
     * Last model handed to refreshView; every section method returns early when it is null.
     */
    private HotelSourceData mData;

    // 入离日期选择的code
    private static final int CALENDAR_CODE = 10086;

    // 入离日期变量
    public static String mCheckInTime;
    /**
     * Static, so every instance shares one date pair; the values are parsed as yyyy-MM-dd in
     * obtainCalenderBundle, seeded by searchView and overwritten by onActivityResult.
     */
    public static String mCheckOutTime;

    // 商圈  酒店适配器
    private HotelSourcePoiAdapter mHotelSourcePoiAdapter;
    private HotelSourceRecommendAdapter mHotelSourceRecommendAdapter;

    private LinearLayout mSearchSubView;

    private RoundCornerViewDelegate mRoundViewDelegate;

    public HotelPageSourceView(Context context) {
        this(context, null);
    }

    public HotelPageSourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelPageSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The null check keeps a single delegate even if initView runs more than once.
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundCornerViewDelegate(this, getContext());
        }
        // Inflating with this view as root attaches the layout's children to this FrameLayout and
        // returns this view, so the lookups below search the inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_page_source_view, this);
        // Light grey default; callers can replace it through setBackGroundColor.
        setBackGroundColor("#F7F8FA");
        mRootView = view.findViewById(R.id.hotel_page_source_root_view);

        mNightBackView = (ZenvelixImageView) view.findViewById(R.id.hotel_page_source_night_back);
        mBannerView = (ZenvelixImageView) view.findViewById(R.id.hotel_page_source_banner);
        mSourceTitleView = (TextView) view.findViewById(R.id.hotel_page_source_title);
        mFromDateView = (TextView) view.findViewById(R.id.hotel_page_source_from_date);
        mFromWeekView = (TextView) view.findViewById(R.id.hotel_page_source_from_week);
        mToDateView = (TextView) view.findViewById(R.id.hotel_page_source_to_date);
        mToWeekView = (TextView) view.findViewById(R.id.hotel_page_source_to_week);
        mSourceNumView = (TextView) view.findViewById(R.id.hotel_page_source_num);

        mSearchView = view.findViewById(R.id.hotel_page_source_search_view);
        mSearchTitleView = (TextView) view.findViewById(R.id.hotel_page_source_search_title);
        mSearchPoiTitleView = (TextView) view.findViewById(R.id.hotel_page_source_search_poi_title);
        mSearchTextLine = view.findViewById(R.id.hotel_page_source_search_line_view);
        mSearchDiscountView = (TextView) view.findViewById(R.id.hotel_page_source_search_discount);
        mSearchImageView = (ZenvelixImageView) view.findViewById(R.id.hotel_page_source_search_back_image);
        mSearchSubView = (LinearLayout) view.findViewById(R.id.hotel_page_source_search_subview);

        mTipLoopView = (HotelSourceTextLoopView) view.findViewById(R.id.hotel_page_source_tip_loop_view);
        mLocationRcView = (RecyclerView) view.findViewById(R.id.hotel_page_source_location_view);

        // 商圈
        mHotelSourcePoiAdapter = new HotelSourcePoiAdapter(mContext);
        // Both lists scroll horizontally and start empty; locationView and hotelView give their
        // adapters data.
        mLocationRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mLocationRcView.setAdapter(mHotelSourcePoiAdapter);

        mHotelRecommendView = view.findViewById(R.id.hotel_page_source_hotel_view);
        mHotelRecommendTitleView = (TextView) view.findViewById(R.id.hotel_page_source_hotel_title);
        mHotelRecommendMoreView = (TextView) view.findViewById(R.id.hotel_page_source_hotel_more);
        mHotelRcView = (RecyclerView) view.findViewById(R.id.hotel_page_source_hotel_rc);
        // 推荐酒店
        mHotelSourceRecommendAdapter = new HotelSourceRecommendAdapter(mContext);
        mHotelRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHotelRcView.setAdapter(mHotelSourceRecommendAdapter);
    }

    /**
     * 需要在页面生命周期里面调用，否则文字轮播停止
     */
    public void onResume() {
        if (mTipLoopView != null) {
            // The resume flag and the start call move together, mirrored by onPause clearing the
            // flag and stopping the rotation.
            mTipLoopView.setPageResume(true);
            mTipLoopView.start();
        }
    }

    /**
     * 需要在页面生命周期里面调用，否则文字轮播停止
     */
    public void onPause() {
        if (mTipLoopView != null) {
            mTipLoopView.setPageResume(false);
            mTipLoopView.stop();
        }
    }

    public void setBackGroundColor(String colorStr) {
        // The string goes through ColorUtils.parseColor, e.g. "#F7F8FA" as used in initView.
        int color = ColorUtils.parseColor(colorStr);
        setBackgroundColor(color);
    }

    public void setRectRadius(float radius) {
        if (mRoundViewDelegate != null) {
            // The radius is taken in dp and converted to pixels, so setRectRadius(8) gives 8dp at
            // any screen density.
            mRoundViewDelegate.setRectRadius(UIUtils.dip2px(getContext(), radius));
        }
    }

    /**
     * The shorter overloads pass null for the scene code and carriers they lack; all of them end
     * in the five-argument setData.
     */
    public void setData(String spm_b, HotelSourceBizType bizType, HotelSourceData hotelSource) {
        setData(spm_b, bizType, null, null, hotelSource);
    }

    public void setData(String spm_b, HotelSourceBizType bizType, JSONObject carriers, HotelSourceData hotelSource) {
        setData(spm_b, bizType, null, carriers, hotelSource);
    }

    public void setData(String spm_b, HotelSourceBizType bizType, String sceneCode, JSONObject carriers, HotelSourceData hotelSource) {
        // The spm value is stored in HomeSourceTrackUtils before any section is rendered.
        HomeSourceTrackUtils.setSpmB(spm_b);
        // Rendering the passed data first shows content at once; a null argument hides the view
        // and skips the request entirely.
        refreshView(hotelSource);
        if (hotelSource != null) {
            // The response goes through refreshView too, so it replaces mData and redraws over the
            // first render.
            requestAllData(spm_b, bizType, sceneCode, carriers);
        }
    }

    // 请求酒店模块数据
    private void requestAllData(String spm_b, HotelSourceBizType bizType, String sceneCode, JSONObject carriers) {
        HotelPageSourceNet.getHotelPageSource(spm_b, bizType, sceneCode, carriers, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // A missing response and a missing data object both end in refreshView(null),
                // which hides the whole view.
                HotelPageSourceNet.Response response = (HotelPageSourceNet.Response) fusionMessage.getResponseData();
                HotelPageSourceNet.HotelPageSourceData data = response == null ? null : response.getData();
                refreshView(data == null ? null : data.getHotelPageSourceData());
            }

            @Override
            public void onFailed(final FusionMessage message) {
                super.onFailed(message);
                // A failed request hides the view even when the caller's data was already showing.
                HotelPageSourceView.this.setVisibility(GONE);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the calendar request code with a non-null intent is handled; every other result is
        // ignored.
        if (requestCode == CALENDAR_CODE && intent != null) {
            // The calendar returns the chosen range under these two extras; storing them in the
            // static fields makes the next calendar launch preselect this range.
            mCheckInTime = intent.getStringExtra("calendar_range_first");
            mCheckOutTime = intent.getStringExtra("calendar_range_second");

            // The labels, the static dates and the night count in mSourceNumView change here.
            mFromDateView.setText(HotelSourceUtils.getDateMD(mCheckInTime));
            mFromWeekView.setText(HotelSourceUtils.getWeekday(mCheckInTime));

            mToDateView.setText(HotelSourceUtils.getDateMD(mCheckOutTime));
            mToWeekView.setText(HotelSourceUtils.getWeekday(mCheckOutTime));
            // The night count is computed from check-out, then check-in; for a gap of 2 the label
            // reads "共2晚", and an empty result leaves the old label text unchanged.
            String gapCount = HotelSourceUtils.getGapCount(mCheckOutTime, mCheckInTime);
            if (!TextUtils.isEmpty(gapCount)) {
                mSourceNumView.setText("共" + gapCount + "晚");
            }
        }
    }

    private void refreshView(HotelSourceData data) {
        // Any Throwable from the section methods is caught and only its message logged, so
        // sections updated before the failure keep their new state while later ones keep their old
        // state.
        try {
            mData = data;
            if (mData != null) {
                setVisibility(VISIBLE);
                // sourceTitle drives every other section, so a missing titleConfig leaves all
                // sections unrendered while the view stays visible.
                sourceTitle();
            } else {
                setVisibility(GONE);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    private void sourceTitle() {
        if (mData == null) {
            return;
        }

        HotelSourceData.TitleConfigBean titleConfigBean = mData.titleConfig;
        if (titleConfigBean == null) {
            return;
        }

        String sceneCode = titleConfigBean.crossType;
        // The "nightOrMorning" cross type selects the background image with white crossTitle text;
        // any other value, null included, selects the daytime style with a composed title.
        if (TextUtils.equals(sceneCode, "nightOrMorning")) {
            isDawnScene = false;
            String url = "https://gw.alicdn.com/imgextra/i2/O1CN01m3RrZn1TUNSPqVSHW_!!6000000002385-2-tps-826-344.png";
            mNightBackView.setImageUrl(url);
            mNightBackView.setVisibility(VISIBLE);
            mSourceTitleView.setText(titleConfigBean.crossTitle);
            mSourceTitleView.setTextColor(0xFFFFFFFF);
        } else {
            isDawnScene = true;
            mNightBackView.setVisibility(GONE);
            mSourceTitleView.setTextColor(ColorUtils.parseColor("#0F131A"));
            String color = "#FF7400";
            // The title is built as tips, then preValue, value and sufValue; empty parts are
            // skipped and each part whose highlight flag is set gets the orange colour. For
            // example, tips "A", highlighted preValue "B" and plain value "C" give "A，BC" with
            // only "B" coloured.
            SpannableStringBuilder sslb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(titleConfigBean.tips)) {
                sslb.append(titleConfigBean.tips);
                sslb.append("，");
            }
            if (!TextUtils.isEmpty(titleConfigBean.preValue)) {
                if (titleConfigBean.preHighlight) {
                    // An exclusive-exclusive span does not grow over text appended next to it
                    // later, so the colour stays on this part alone.
                    sslb.append(titleConfigBean.preValue, new ForegroundColorSpan(ColorUtils.parseColor(color)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sslb.append(titleConfigBean.preValue);
                }
            }
            if (!TextUtils.isEmpty(titleConfigBean.value)) {
                if (titleConfigBean.highlight) {
                    sslb.append(titleConfigBean.value, new ForegroundColorSpan(ColorUtils.parseColor(color)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sslb.append(titleConfigBean.value);
                }
            }
            if (!TextUtils.isEmpty(titleConfigBean.sufValue)) {
                if (titleConfigBean.sufHighlight) {
                    sslb.append(titleConfigBean.sufValue, new ForegroundColorSpan(ColorUtils.parseColor(color)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sslb.append(titleConfigBean.sufValue);
                }
            }
            mSourceTitleView.setText(sslb);
        }

        // 当前渲染大图标题场景 0 ： 早晚场景  1：早中场景
        HomeSourceTrackUtils.isDawnScene(isDawnScene);

        HotelSourceData.HotelConfigBean hotelConfigBean = mData.hotelConfig;
        if (hotelConfigBean != null) {
            // The recommendation trackInfo is registered whenever hotelConfig exists, whether or
            // not the hotel list ends up visible.
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("trackInfo", hotelConfigBean.trackInfo);
            HomeSourceTrackUtils.setTrackMap(trackMap);
        }
        // The order matters for locationView, which depends on isDawnScene having been set above.
        searchView();
        benefitView();
        locationView();
        hotelView();
        bannerView();
    }

    // 搜索商圈
    private void searchView() {
        if (mData == null) {
            return;
        }

        final HotelSourceData.SearchConfigBean searchConfigBean = mData.searchConfig;
        if (searchConfigBean == null) {
            return;
        }
        HomeSourceTrackUtils.datePickerExposure(mFromDateView, null);
        // 搜索商圈日历默认取接口数据
        mCheckInTime = searchConfigBean.crossCheckIn;
        mCheckOutTime = searchConfigBean.crossCheckOut;

        mFromDateView.setText(HotelSourceUtils.getDateMD(searchConfigBean.crossCheckIn));
        mFromWeekView.setText(HotelSourceUtils.getWeekday(searchConfigBean.crossCheckIn));

        mToDateView.setText(HotelSourceUtils.getDateMD(searchConfigBean.crossCheckOut));
        mToWeekView.setText(HotelSourceUtils.getWeekday(searchConfigBean.crossCheckOut));
        // Both date labels open the same calendar with the current static range, so the range
        // picked last is preselected.
        mFromDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSourceTrackUtils.datePickerClickProps(v, null);
                UniApi.getNavigator().openPageForResult(mContext, "common_zenvelix_calendar", obtainCalenderBundle(mCheckInTime, mCheckOutTime), CALENDAR_CODE);
            }
        });

        mToDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSourceTrackUtils.datePickerClickProps(v, null);
                UniApi.getNavigator().openPageForResult(mContext, "common_zenvelix_calendar", obtainCalenderBundle(mCheckInTime, mCheckOutTime), CALENDAR_CODE);
            }
        });
        String gapCount = HotelSourceUtils.getGapCount(searchConfigBean.crossCheckOut, searchConfigBean.crossCheckIn);
        if (!TextUtils.isEmpty(gapCount)) {
            mSourceNumView.setText("共" + gapCount + "晚");
        }

        HomeSourceTrackUtils.searchReserveHotelExposure(mSearchView, null);
        // A positive text value shows that number with its divider line and one background image;
        // zero or less clears the number, hides the divider and uses the other image.
        if (searchConfigBean.text > 0) {
            String url = "https://gw.alicdn.com/imgextra/i2/O1CN01pv5vPs1s7LuL6CHXC_!!6000000005719-2-tps-630-87.png";
            mSearchImageView.setImageUrl(url);
            mSearchTextLine.setVisibility(VISIBLE);
            mSearchDiscountView.setText(searchConfigBean.text + "");
        } else {
            String url = "https://gw.alicdn.com/imgextra/i1/O1CN01Z6sOp71rqPGdFuXSa_!!6000000005682-2-tps-602-80.png";
            mSearchImageView.setImageUrl(url);
            mSearchTextLine.setVisibility(GONE);
            mSearchDiscountView.setText("");
        }

        // The sub view is full width and 43dp tall; a 40dp right margin is reserved only when both
        // a place name and a positive discount are present.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(43));
        // Without a place name the generic "预订酒店" title shows alone; with one, the name appears
        // and the title becomes "附近酒店".
        if (TextUtils.isEmpty(searchConfigBean.crossPoiName)) {
            mSearchPoiTitleView.setVisibility(GONE);
            mSearchTitleView.setText("预订酒店");
            lp.setMargins(0, 0, 0, 0);
        } else {
            if (searchConfigBean.text > 0){
                lp.setMargins(0, 0, UIUtils.dip2px(40), 0);
            }else{
                lp.setMargins(0, 0, 0, 0);
            }
            mSearchPoiTitleView.setText(searchConfigBean.crossPoiName);
            mSearchPoiTitleView.setVisibility(VISIBLE);
            mSearchTitleView.setText("附近酒店");
        }
        mSearchSubView.setLayoutParams(lp);

        mSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSourceTrackUtils.searchReserveHotelClickProps(v, null);
                // The bean is final, so this listener opens the search URL of the config it was
                // built with, through HotelSourceUtils.gotoUrlWithDate.
                HotelSourceUtils.gotoUrlWithDate(mContext, searchConfigBean.searchUrl);
            }
        });
    }

    // 权益
    private void benefitView() {
        if (mData == null) {
            return;
        }

        HotelSourceData.BenefitConfigBean benefitConfigBean = mData.benefitConfig;
        if (benefitConfigBean != null) {
            // The items go straight to the rotating tip view; a null benefitConfig leaves its
            // previous items in place.
            mTipLoopView.setData(benefitConfigBean.items);
        }
    }

    // 地域位置
    private void locationView() {
        if (mData == null) {
            return;
        }

        // The list shows only in the daytime style and only for a non-null list; an empty but
        // non-null list still makes the list view visible.
        if (mData.businessList != null && isDawnScene) {
            mLocationRcView.setVisibility(VISIBLE);
            mHotelSourcePoiAdapter.setData(mData.businessList);
            mHotelSourcePoiAdapter.notifyDataSetChanged();
        } else {
            mLocationRcView.setVisibility(GONE);
        }
    }

    // 推荐酒店
    private void hotelView() {
        if (mData == null) {
            return;
        }

        final HotelSourceData.HotelConfigBean hotelConfigBean = mData.hotelConfig;
        // 没有则不显示
        if (hotelConfigBean == null || !TextUtils.equals("1", hotelConfigBean.show)) {
            mHotelRecommendView.setVisibility(GONE);
            return;
        }
        List<HotelSourceData.HotelConfigBean.HotelsBean> hotelsBeans = hotelConfigBean.hotels;
        // A null or empty hotel list returns without touching visibility, so the section keeps
        // whatever state the previous render left.
        if (hotelsBeans == null || hotelsBeans.size() <= 0) {
            return;
        }
        mHotelRecommendView.setVisibility(VISIBLE);
        mHotelSourceRecommendAdapter.setData(hotelsBeans, hotelConfigBean.jumpType);
        mHotelSourceRecommendAdapter.notifyDataSetChanged();

        // The title string acts as a "1" flag for titleValue; the header shows only when the flag
        // is set and the text is non-empty.
        if (TextUtils.equals("1", hotelConfigBean.title) && !TextUtils.isEmpty(hotelConfigBean.titleValue)) {
            mHotelRecommendTitleView.setVisibility(VISIBLE);
            mHotelRecommendTitleView.setText(hotelConfigBean.titleValue);
        } else {
            mHotelRecommendTitleView.setVisibility(GONE);
        }

        HomeSourceTrackUtils.hotelMoreExposure(mHotelRecommendMoreView, null);
        mHotelRecommendMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSourceTrackUtils.hotelMoreClickProps(v, null);
                HotelSourceUtils.gotoUrlWithDate(mContext, hotelConfigBean.linkUrl);
            }
        });
    }

    // 营销banner
    private void bannerView() {
        if (mData == null) {
            return;
        }

        final HotelSourceData.BannerConfigBean bannerConfigBean = mData.bannerConfig;
        // 没有则不显示
        if (bannerConfigBean == null || !TextUtils.equals("1", bannerConfigBean.show)) {
            mBannerView.setVisibility(GONE);
            return;
        }
        HomeSourceTrackUtils.bannerExposure(mBannerView, null);
        // With show set but an empty imgUrl, the exposure is still reported while the banner's
        // visibility and click handler stay as they were.
        if (!TextUtils.isEmpty(bannerConfigBean.imgUrl)) {
            mBannerView.setVisibility(VISIBLE);
            mBannerView.setImageUrl(bannerConfigBean.imgUrl);
            mBannerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeSourceTrackUtils.bannerClickProps(v, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bannerConfigBean.jumpUrl);
                    // The jump URL is handed to the web view page under the "url" key.
                    UniApi.getNavigator().gotoPage(mContext, "page://act_webview", bundle);
                }
            });
        }
    }

    /**
     * Builds the calendar page's extras: a window from yesterday to one year later, the given
     * range preselected in range mode, at most 60 nights, and the labels for both ends. Both
     * strings are parsed as yyyy-MM-dd; the parameters shadow the static fields of the same names.
     */
    public Bundle obtainCalenderBundle(String mCheckInTime, String mCheckOutTime) {
        Date startDate = DateUtil.parseString(mCheckInTime, "yyyy-MM-dd");
        Date endDate = DateUtil.parseString(mCheckOutTime, "yyyy-MM-dd");
        ArrayList<Date> selectDates = new ArrayList<>();
        selectDates.add(startDate);
        selectDates.add(endDate);
        // The end is 365 days after the start, and the start is one day before now, so the last
        // day in the window falls 364 days after today.
        Calendar startCal = prepareCalendarStartDate();
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(startCal.getTime());
        // 未来1年
        endCal.add(Calendar.DAY_OF_YEAR, 365);

        Bundle bundle = new Bundle();
        // 日历开始时间 出发日期
        bundle.putSerializable("calendar_date_start", startCal.getTime());
        // 日历结束时间 返回日期
        bundle.putSerializable("calendar_date_end", endCal.getTime());
        // Range模式下选中的日期ArrayList<Date>
        bundle.putSerializable("calendar_range_srart_selected", selectDates);
        bundle.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.RANGE);
        // Caps the selected range at 60 nights, the limit the count tip below reports.
        bundle.putInt("calendar_range_count", 60);
        bundle.putString("selected_text", "入住");
        bundle.putString("selected_second_text", "离店");
        bundle.putString("calendar_range_count_tips", "入住离店间夜数大于60晚");
        bundle.putString("calendar_title", "选择日期");
        bundle.putString("calendar_tip_start", "请选择入住日期");
        bundle.putString("calendar_tip_end", "请选择离店日期");
        bundle.putString("calendar_title_text_or_image", "image");
        bundle.putString("calendar_last_enable_text", "亲，只能选择12个月内的房间");
        return bundle;
    }

    private Calendar prepareCalendarStartDate() {
        Calendar startCal = Calendar.getInstance();
        // The current time comes from SDKUtils.getCorrectionTimeMillis, not from the Calendar
        // instance's own default time.
        startCal.setTimeInMillis(SDKUtils.getCorrectionTimeMillis());
        // 不可选日期为今天之前
        startCal.add(Calendar.DATE, -1);
        return startCal;
    }

    @Override
    public void draw(Canvas canvas) {
        // The delegate's layers are drawn first and restored after super.draw, so the children are
        // drawn inside the rounded clip.
        int saveCount = canvas.getSaveCount();
        this.mRoundViewDelegate.drawCanvasLayer(canvas);
        super.draw(canvas);
        // Restoring to the count saved before the delegate ran pops every layer it pushed, however
        // many there were.
        canvas.restoreToCount(saveCount);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = this.getWidth();
        int height = this.getHeight();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        // The rounded area is recomputed from the current size and padding on every layout, so the
        // clip follows size and padding changes.
        this.mRoundViewDelegate.setRoundRectArea(paddingLeft, paddingRight, paddingTop, paddingBottom, width, height);
    }
}
