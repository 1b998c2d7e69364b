/*
 * Shows a sectioned city picker for flight, hotel, train, journey-route and nearby-spot pages,
 * with a domestic tab (type 0), a global tab (type 1) and a search-suggestion overlay.
 * onViewCreated reads the arguments, builds the tabs and calls initData. initData either rebuilds
 * the adapter from a per-tab section cache or queries the database for all cities, hot cities and
 * saved history, plus hot-city network requests where they apply. It then hands off to initDbDate,
 * which assembles named sections and pinyin letter groups into mSectionList and mCityListMap and
 * copies them into the tab's cache. A tap goes through handleOnItemClick, which may resolve codes
 * through fullCityInfo, records history through saveCity, and returns the choice as a fragment
 * result before popping the page. The static BizCitySelectSearchImplHelper.mImpl is shared state:
 * initParams installs it for flights and onDestroy clears it.
 */
package com.taobao.trip.commonbusiness.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.adapter.BaseCitySectionAdapter;
import com.taobao.trip.commonbusiness.adapter.BaseCitySuggestionAdapter;
import com.taobao.trip.commonbusiness.bean.HotelLocation;
import com.taobao.trip.commonbusiness.cityselectbizimpl.FlightCitySearchImpl;
import com.taobao.trip.commonbusiness.config.Preferences;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper;
import com.taobao.trip.commonbusiness.netrequest.FlightGetHotCityNet;
import com.taobao.trip.commonbusiness.netrequest.HotelGetHotCityNet;
import com.taobao.trip.commonbusiness.netrequest.TrainDynamicUpdateNet;
import com.taobao.trip.commonbusiness.widget.SlideBar;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripNearbySpotCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.db.bean.TripTrainStation;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;
import com.taobao.trip.commonservice.impl.db.TrainDatabaseHelper;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;
import com.taobao.trip.commonservice.netrequest.CitySuggestNet;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.refreshview.RefreshListView;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.SlideTabbarView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationErrorHandler;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class CitySelectionFragment extends TripBaseFragment implements ZenvelixSearchBar.SearchBarDataChangedListener {
    /**
     * Argument key whose trimmed, non-empty value becomes currentSelectedCity, which every adapter
     * built here receives through setCurrentCity.
     */
    private static final String BUNDLE_CURRENT_CITY = "bundle_current_city";
    /**
     * Fallback tab labels that checkTabText applies when the arguments give none; flight and hotel
     * have their own pairs, and every other business uses the DEFAULT pair.
     */
    private static final String DEFAULT_TAB_LEFT = "国内";
    private static final String DEFAULT_TAB_RIGHT = "国际/地区";
    private static final String FLIGHT_TAB_LEFT = "国内城市";
    private static final String FLIGHT_TAB_RIGHT = "国际城市/中国港澳台";
    private static final String HOTEL_TAB_LEFT = "国内(含港澳台)";
    private static final String HOTEL_TAB_RIGHT = "海外";
    /**
     * Search hints that checkSearchHint applies for flight and hotel when no search_hint argument
     * was passed.
     */
    private static final String FLIGHT_SEARCH_HINT = "搜索国家/城市/地区";
    private static final String HOTEL_SEARCH_HINT = "全球城市/区域/位置/酒店名";

    /**
     * Argument key read in initParams; only BIZ_MODE_FILTER_COUNTRY changes behaviour, by passing
     * true to the flight search implementation.
     */
    public static final String PARAMS_BIZ_MODE     = "biz_mode";
    public static final int BIZ_MODE_INCLUDE_COUNTRY = 0;
    public static final int BIZ_MODE_FILTER_COUNTRY  = 1;

    /**
     * Argument keys read in initParams; an empty tab label falls back to the defaults in
     * checkTabText.
     */
    public static final String PARAMS_SEARCH_HINT = "search_hint";
    public static final String PARAMS_TAB_LEFT    = "tab_left";
    public static final String PARAMS_TAB_RIGHT   = "tab_right";

    /**
     * Argument key for delegating suggestion clicks to BizCitySelectSearchImplHelper.mImpl; for
     * flights initParams turns this on even when the argument is false or absent.
     */
    public static final String PARAMS_USE_BIZ_SEARCH_IMP = "use_biz_search_imp";

    /**
     * Business names matched against mBizName; they also form part of the history storage key and
     * pick the tracking prefix.
     */
    public static final String BIZ_FLIGHT   = "flight";
    private final String BIZ_HOTEL    = "hotel";
    private final String BIZ_TRAIN    = "train";
    private final String BIZ_JOURNEY_ROUTE = "journey_route";
    private final String BIZ_NEARBYSPOT = "nearbySpot";
    /**
     * Default shared preferences; used only for the show_global_toast flag that limits the
     * global-flight notice to its first display.
     */
    private SharedPreferences mPre;
    private String mTabLeft = "";
    private String mTabRight = "";
    /**
     * Country name of the last entry in the hotel hot-city response, reset to empty on failure or
     * empty data, and handed to every adapter.
     */
    private String currentHotelCountry; //海外酒店的主推城市
    /**
     * Hot cities from the domestic flight network request; when non-empty on the domestic flight
     * tab they become the 旅行灵感 section and raise gridSectionCount by one.
     */
    private List<FlightGetHotCityNet.HotCity> flightHotCityList;
    /**
     * Rebuilt on each initDbDate from flightHotCityList; doTrack checks it to decide whether
     * position 2 counts as an inspiration click.
     */
    private List<TripSelectionCity> demosticLikeCityList;
    private boolean isHasDomesticFlightLike;
    /**
     * Raw current_state argument; only the parsed currentState enum drives behaviour.
     */
    private String currentStateBundle; //当前剪头的标记
    private LocationManager lbsService;

    private NavgationbarView mNavgationbarView;
    private ZenvelixSearchComponent mSearchComponent;

    private View dividerView;
    private PopupWindow mPopupWindow = null;
    private TextView mPopupIndexView;
    private View mPopupRootView;

    private SlideTabbarView mSlideTabbarView;
    private RefreshListView mCityListView;
    private SlideBar mCitySelectionIdxLayout;
    private BaseCitySectionAdapter mAdapter;
    private BaseCitySuggestionAdapter mSuggestionAdapter;
    private View mSuggestionView;
    private RefreshListView mSuggesttionCityListView;
    /**
     * Defaults to flight unless the biz_name argument overrides it; compared case-sensitively in
     * most places and case-insensitively in a few.
     */
    private String mBizName = BIZ_FLIGHT;
    /**
     * 0 is the domestic tab and 1 the global tab; changed by the tab listener and by initData's
     * fresh-load path.
     */
    private int mCityType = 0;
    /*
     * 是否显示（国内、国际）切换tab：默认为false；
     * bundle中传入city_type时置为true；
     * bundle中show_title_bar为"false"时重新置为false
     */
    private boolean mShowTitleBar = false;
    /**
     * mSectionList and mCityListMap are working copies that initDbDate rebuilds each time; the
     * domestic and global pairs cache the finished result so initData can rebuild a tab's adapter
     * without querying again. Section order in the list is both display order and index-bar order.
     */
    protected List<String> mSectionList = new ArrayList<String>();
    protected List<String> mDomesticSectionList = new ArrayList<String>();
    protected List<String> mGlobalSectionList = new ArrayList<String>();
    protected Map<String, List<TripSelectionCity>> mCityListMap = new HashMap<String, List<TripSelectionCity>>();
    protected Map<String, List<TripSelectionCity>> mDomesticCityListMap = new HashMap<String, List<TripSelectionCity>>();
    protected Map<String, List<TripSelectionCity>> mGlobalCityListMap = new HashMap<String, List<TripSelectionCity>>();
    private DBManager mDBManager;
    /**
     * Every selectable city from the database response with request code 1; initDbDate groups it
     * by pinyin initial.
     */
    private List<TripSelectionCity> list;
    /**
     * Hot cities from request code 2; an empty or null value drops the 热门城市 section and lowers
     * gridSectionCount by one.
     */
    private List<TripSelectionCity> hotList;
    /**
     * Global flight suggestions derived from history in initDbDate; kept as a field so initData's
     * global cache branch can count it toward gridSectionCount.
     */
    private List<TripSelectionCity> cityNameList = null;
    /**
     * JSON history string from request code 3, parsed by both initDbDate and requestHotelHotCity.
     */
    private String strHistorCityList;

    /**
     * 当前城市
     */
    private String currentSelectedCity;
    /**
     * Passed unchanged to the database queries and to suggestion searches; empty unless the
     * busDepCity argument is given.
     */
    private String busDepCity = "";
    /**
     * Filled by the hotel hot-city callback and shown as the 相关 section on the global hotel tab;
     * cleared only when the response has no data or the request fails.
     */
    private List<TripSelectionCity> hotelHotCityList = new ArrayList<TripSelectionCity>();

    protected BaseCitySectionAdapter.OnDataLoadedListener mOnDataLoadedListener;
    /**
     * Count handed to BaseCitySectionAdapter, derived from which leading sections exist. Its base
     * is 3 with history and 2 without, one more for a special state, one more for flight
     * suggestions or inspiration, and one less each when hot cities or the hotel 定位 section are
     * missing.
     */
    private int gridSectionCount;
    private String clientParam;

    /**
     * Set only inside saveThenGetStations; selectAllStations relies on it having been set first.
     */
    private Dao<TripTrainStation, Integer> mTrainStationDao;

    /**
     * Set by initDbDate from whether the current tab's history string is non-empty; the cache
     * branches in initData read them to rebuild gridSectionCount.
     */
    private boolean hasDomesticHistory;
    private boolean hasGlobalHistory;
    /**
     * Set true once global flight suggestions are found; doTrack then reports position 1 as a
     * liked-city click.
     */
    private boolean hasLikeCity;

    private Map<String, String> busDepCityMap;
    private View mNoResultView;
    /**
     * Built in initData's fresh-load path with the located city name or 定位失败; saveCity compares
     * against its name so the located city is not added to non-hotel history.
     */
    private TripSelectionCity locateCity;
    /**
     * Set from the current_state argument; FLIGHT_SPECIAL adds a leading 默认 section holding 智能推荐,
     * and DISCOVER_SPECIAL adds 筛选范围 holding 不限.
     */
    private CURRENT_STATE currentState; // 当前剪头的标记

    private enum CURRENT_STATE {
        FLIGHT_SPECIAL, DISCOVER_SPECIAL
    }

    /**
     * 机票tracker
     */
    public static final String SPMC_BACK                 = "8888881";
    /**
     * Tracking segment values; getSpmValue joins one of them after the business prefix.
     */
    public static final String SPMC_CITY_CLICK           = "8888882";
    public static final String SPMC_SUGGEST_CITY_CLICK   = "8888883";

    /**
     * 是否支持语音
     */
    protected boolean setSearchBoxVoiceShowOrNot() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; every view lookup and listener wiring happens in
        // onViewCreated.
        return inflater.inflate(R.layout.commbiz_city_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order below matters: biz_name is read before initParams, which checks mBizName for
        // flight, and checkTabText runs before the tabs are added so their labels are filled.
        super.onViewCreated(view, savedInstanceState);

        mNavgationbarView = (NavgationbarView) view.findViewById(R.id.commbiz_city_selection_city_nav_bar);
        mNavgationbarView.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        // The search component created here receives text and focus callbacks through this
        // fragment's SearchBarDataChangedListener methods.
        mSearchComponent = mNavgationbarView.setSearchComponent();
        mSearchComponent.setVoiceHintText("说出你想找的城市");
        mSearchComponent.setSearchHintText("中文/拼音/首字母");
        mSearchComponent.setSearchBarDataChangedListener(this);
        // Back records a tap with the business-specific tracking value before leaving the page.
        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UniApi.getUserTracker().uploadClickProps(view, "Back", null, getSpmValue(SPMC_BACK, "100"));
                popToBack();
            }
        });

        mNavgationbarView.setRightItem("取消");
        // 取消 hides the suggestion overlay and the no-result view, brings back the index bar after
        // its delay, drops focus and restores the hint.
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mSuggestionView != null) {
                    mSuggestionView.setVisibility(View.GONE);
                    mNoResultView.setVisibility(View.GONE);
                }

                showCitySelectionIdsLayout();
                mSearchComponent.requestSearchEditUnFouced();
                checkSearchHint();
            }
        });

        mSearchComponent.enableSearchLeftRightAnim(true);


        // mDBManager must be assigned before checkHotelHistoryData, which sends its cleanup
        // message through it.
        mDBManager = DBManager.getInstance();
        checkHotelHistoryData();
        lbsService = LocationManager.getInstance();
        Bundle bundle = getArguments();
        // Without a biz_name argument the page stays on the flight default.
        if (bundle != null && bundle.containsKey("biz_name")) {
            mBizName = bundle.getString("biz_name");
        }

        if (bundle != null) {
            initParams(bundle);
        }

        // Only 0 or 1 is accepted; any other city_type leaves mCityType at 0 and keeps the tabs
        // hidden.
        if (bundle != null && bundle.containsKey("city_type")) {
            int cityType = bundle.getInt("city_type");
            if (cityType == 0 || cityType == 1) {
                mCityType = cityType;
                mShowTitleBar = true; // 如果设置了城市类型，则肯定有导航栏出现
            }
        }
        // Runs after city_type so an explicit "false" (any case) hides the tabs even when a city
        // type was given.
        if (bundle != null && bundle.containsKey("show_title_bar")) {
            String strShowTitleBar = bundle.getString("show_title_bar");
            if (!TextUtils.isEmpty(strShowTitleBar) && strShowTitleBar.equalsIgnoreCase("false")) {
                mShowTitleBar = false;
            }
        }

        if (bundle != null && bundle.containsKey("busDepCity")) {
            busDepCity = bundle.getString("busDepCity");
        }

        if (bundle != null && bundle.containsKey("clientParam")) {
            clientParam = bundle.getString("clientParam");
        }

        // Values other than flight_special or discover_special (compared ignoring case) leave
        // currentState null, so no special section is added.
        if (bundle != null && bundle.containsKey("current_state")) {
            currentStateBundle = bundle.getString("current_state");

            if (currentStateBundle.equalsIgnoreCase("flight_special")) {
                currentState = CURRENT_STATE.FLIGHT_SPECIAL;
            } else if (currentStateBundle.equalsIgnoreCase("discover_special")) {
                currentState = CURRENT_STATE.DISCOVER_SPECIAL;
            }
        }

        // The value is trimmed before use; an empty string leaves currentSelectedCity null.
        if (bundle != null && bundle.containsKey(BUNDLE_CURRENT_CITY)) { // 添加传参进来的当前选中城市，作为特效，比如显示高亮、特殊背景色等等
            if (!TextUtils.isEmpty(bundle.getString(BUNDLE_CURRENT_CITY))) {
                currentSelectedCity = bundle.getString(BUNDLE_CURRENT_CITY).trim();
            }
        }

        mPre = PreferenceManager.getDefaultSharedPreferences(mAct);
        mSlideTabbarView = (SlideTabbarView) view.findViewById(R.id.commonbiz_city_bar);
        {
            dividerView = view.findViewById(R.id.divider);
            // Fills mTabLeft and mTabRight from business defaults when initParams left them empty;
            // addTabsByTabs below uses them.
            checkTabText();
            // Selecting a tab updates mCityType first, so the posted initData call reads the new
            // tab through the field.
            SlideTabbarView.OnTabSelectedListener tabListener = new SlideTabbarView.OnTabSelectedListener() {
                @Override
                public void onSelected(final int tabIndex) {
                    mCityType = tabIndex;
                    mSlideTabbarView.setSelect(tabIndex);
                    // Example: the first time tab 1 is chosen on the flight page the notice shows
                    // and the preference is written false, so later selections skip it; commit
                    // writes synchronously.
                    if (tabIndex == 1 && "flight".equals(mBizName) && mPre.getBoolean("show_global_toast", true)) {
                        toast("国际航班的起落时间均是当地时间，请确认您的行程时间，以免耽误您的出行", Toast.LENGTH_SHORT);
                        mPre.edit().putBoolean("show_global_toast", false).commit();
                    }

                    // The reload runs 300 ms later on a Handler created on this thread rather than
                    // inside the tab callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData(mBizName, mCityType);
                        }
                    }, 300);
                }
            };

            mSlideTabbarView.addTabsByTabs(tabListener, mTabLeft, mTabRight);

            // Tabs and their divider share visibility, both driven by mShowTitleBar as settled
            // from the arguments above.
            if (mShowTitleBar) {
                mSlideTabbarView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                mSlideTabbarView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
            // Highlights the tab matching the starting mCityType, which city_type may have set to
            // 1.
            mSlideTabbarView.setSelect(mCityType);
        }

        //mCityType=0表示国内城市，mCityType=1表示国外城市
        initData(mBizName, mCityType);
        // initData is called above these lookups; its cache branches, which use these two views,
        // run only after initDbDate has filled a section cache, and that is empty on the first
        // call.
        mCityListView = (RefreshListView) view.findViewById(R.id.commonbiz_city_selection_citylist);
        mCitySelectionIdxLayout = (SlideBar) view.findViewById(R.id.commonbiz_city_selection_idx_ll);
        // Each row is a FrameLayout whose first child's tag is a ViewHold carrying the city; rows
        // of any other shape are ignored.
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view instanceof FrameLayout) {
                    FrameLayout parentFrameLayout = (FrameLayout) view;
                    if (parentFrameLayout.getChildCount() > 0) {
                        View mItemView = parentFrameLayout.getChildAt(0);
                        Object itemTag = mItemView.getTag();
                        if (itemTag != null && itemTag instanceof BaseCitySectionAdapter.ViewHold) {
                            BaseCitySectionAdapter.ViewHold viewHold = (BaseCitySectionAdapter.ViewHold) itemTag;
                            Object mItemObject = viewHold.mItemObject;
                            if (mItemObject instanceof TripSelectionCity) {
                                TripSelectionCity selectionCity = (TripSelectionCity) mItemObject;
                                // Rows whose name contains 请检查是否开启定位服务 are a location-off prompt
                                // and neither track nor select.
                                if (selectionCity.getName() != null
                                        && !selectionCity.getName().contains("请检查是否开启定位服务")) {
                                    doTrack(view, position, selectionCity);
                                    handleOnItemClick(position, selectionCity);
                                }
                            }
                        }
                    }
                }
            }
        });

        // The suggestion overlay has its own list and adapter; the district listener and the row
        // click below both end the page with a result.
        mSuggestionView = view.findViewById(R.id.commonbiz_city_selection_suggestion_citylist_rl);
        mSuggesttionCityListView = (RefreshListView) mSuggestionView.findViewById(R.id.commonbiz_city_selection_suggestion_citylist);
        mSuggestionAdapter = new BaseCitySuggestionAdapter(mAct);
        // The adapter is told only when business search handling is on, and the client parameter
        // only when the argument gave one.
        if (mUseBizSearchImp) {
            mSuggestionAdapter.setUseBizSearchImp(mUseBizSearchImp);
        }
        mSuggesttionCityListView.setAdapter(mSuggestionAdapter);
        if (!TextUtils.isEmpty(clientParam)) {
            mSuggestionAdapter.setClientParam(clientParam);
        }
        // A district pick returns the whole destination as JSON plus name, code and type, and
        // stores it as hotel history under its region; type and region must parse as integers.
        mSuggestionAdapter.setDistrictListener(new BaseCitySuggestionAdapter.CitySuggestDistrictListener() {
            @Override
            public void onClicked(ViewGroup view, String cityName, String cityCode, String type, CitySuggestNet.Destination hotelSuggestVo) {
                UIUtils.hideInputMethod(mAct, view);
                Intent intent = new Intent();
                intent.putExtra("city", JSONObject.toJSONString(hotelSuggestVo));
                intent.putExtra("city_name", cityName);
                intent.putExtra("city_code", cityCode);
                intent.putExtra("city_type", Integer.parseInt(type));
                TripSelectionCity selectionCity = new TripSelectionCity();
                selectionCity.setCityCode(hotelSuggestVo.getCityCode());
                selectionCity.setIataCode(hotelSuggestVo.getCityCode());
                selectionCity.setName(hotelSuggestVo.getDisplayName());
                selectionCity.setRegion(hotelSuggestVo.getRegion());
                selectionCity.setAddress(hotelSuggestVo.getAddress());
                saveCity(BIZ_HOTEL, selectionCity, Integer.parseInt(hotelSuggestVo.getRegion()));
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            }
        });

        // A transparent selector, so tapped suggestion rows show no highlight.
        mSuggesttionCityListView.setSelector(new ColorDrawable(0));
        // With a business implementation installed, it decides the whole click: if handled,
        // history is saved when a region is present and the implementation's intent (or an empty
        // one) is returned; if not handled, the click does nothing.
        mSuggesttionCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {

                    if (mSuggestionAdapter != null) {
                        TripSelectionCity selectionCity = mSuggestionAdapter.getItem(position);
                        if (selectionCity != null) {
                            boolean handle = BizCitySelectSearchImplHelper.mImpl.handSearchItemClick(view, selectionCity, mCityType);
                            if (handle) {

                                if (!TextUtils.isEmpty(selectionCity.getRegion())) {
                                    // A non-numeric region is logged and the city is still
                                    // returned; only the history write is skipped.
                                    try {
                                        saveCity(mBizName, selectionCity, Integer.parseInt(selectionCity.getRegion()));
                                    } catch (Exception e) {
                                        UniApi.getLogger().e("city_select", e);
                                    }
                                }
                                Intent intent = BizCitySelectSearchImplHelper.mImpl.getSearchClickIntent(selectionCity);
                                if (intent == null) {
                                    intent = new Intent();
                                }
                                setFragmentResult(Activity.RESULT_OK, intent);
                                popToBack();
                                return;
                            }
                        }
                    }

                    return;
                }

                // Without a business implementation the row tag decides: a ViewHold is a plain
                // city, a DestinationHolder is a hotel destination.
                if (view != null && view instanceof FrameLayout) {
                    FrameLayout parentFrameLayout = (FrameLayout) view;
                    if (parentFrameLayout.getChildCount() > 0) {
                        View mItemView = parentFrameLayout.getChildAt(0);
                        Object itemTag = mItemView.getTag();
                        if (itemTag != null && itemTag instanceof BaseCitySectionAdapter.ViewHold) {
                            BaseCitySectionAdapter.ViewHold viewHold = (BaseCitySectionAdapter.ViewHold) itemTag;
                            Object mItemObject = viewHold.mItemObject;
                            if (mItemObject instanceof TripSelectionCity) {
                                TripSelectionCity city = (TripSelectionCity) mItemObject;

                                // A suggestion with a display name but no name is a hint entry
                                // that cannot be chosen, so the user is asked to type or pick
                                // instead.
                                if (city.getName() == null && city.getDisplayName() != null) {
                                    toast(city.getDisplayName() + ",请手动输入或选择", Toast.LENGTH_SHORT);
                                    return;
                                }

                                // Flight suggestion taps also report which tab's list was
                                // searched.
                                if (BIZ_FLIGHT.equals(mBizName)) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("city_name", city.getName());
                                    map.put("list_name", mCityType == 0 ? "internal" : "international");
                                    UniApi.getUserTracker().uploadClickProps(view, "SearchSuggestion", map, getSpmValue(SPMC_SUGGEST_CITY_CLICK, "100"));
                                } else {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("city_name", city.getName());
                                    UniApi.getUserTracker().uploadClickProps(view, "SearchSuggestion", map, getSpmValue(SPMC_SUGGEST_CITY_CLICK, "100"));
                                }

                                handleOnItemClick(position, city);
                            }
                        } else if (itemTag != null && itemTag instanceof BaseCitySuggestionAdapter.DestinationHolder) {
                            BaseCitySuggestionAdapter.DestinationHolder destinationHolder = (BaseCitySuggestionAdapter.DestinationHolder) itemTag;
                            Object mItemObject = destinationHolder.mItemObject;
                            if (mItemObject instanceof CitySuggestNet.Destination) {
                                CitySuggestNet.Destination city = (CitySuggestNet.Destination) mItemObject;
                                // Destinations carrying a hotel detail URL open it in a web page
                                // and leave this page open; the rest return as a result, built the
                                // same way as in the district listener.
                                if (!TextUtils.isEmpty(city.getHotelDetailUrl())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", city.getHotelDetailUrl());
                                    openPage("act_webview", bundle, null);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("city", JSONObject.toJSONString(city).toString());
                                    intent.putExtra("city_name", city.getDisplayName());
                                    intent.putExtra("city_code", city.getCityCode());
                                    intent.putExtra("city_type", Integer.parseInt(city.getRegion()));
                                    TripSelectionCity selectionCity = new TripSelectionCity();
                                    selectionCity.setCityCode(city.getCityCode());
                                    selectionCity.setIataCode(city.getCityCode());
                                    selectionCity.setName(city.getDisplayName());
                                    selectionCity.setRegion(city.getRegion());
                                    selectionCity.setAddress(city.getAddress());
                                    saveCity(BIZ_HOTEL, selectionCity, Integer.parseInt(city.getRegion()));
                                    setFragmentResult(Activity.RESULT_OK, intent);
                                    popToBack();
                                }
                            }
                        }
                    }
                }
            }
        });
        mNoResultView = view.findViewById(R.id.trip_no_result);
        // Touching the empty-result view only hides the keyboard; returning false lets the touch
        // continue.
        mNoResultView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
                return false;
            }
        });
        // Touching the overlay background clears the query, restores the hint and drops focus,
        // which in turn hides the overlay through onEditEnableChange.
        mSuggestionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
                mSearchComponent.setSearchText("");
                checkSearchHint();
                mSearchComponent.requestSearchEditUnFouced();
                return false;
            }
        });
        mSuggesttionCityListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
                return false;
            }
        });

        // Replaces the fixed 中文/拼音/首字母 hint set earlier with the argument hint or the business
        // default when one exists.
        checkSearchHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses any index popup; if suggestions are showing it clears the search
        // and consumes the key, otherwise false lets the host handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (mSuggestionView != null && mSuggestionView.getVisibility() == View.VISIBLE) {
                mSearchComponent.setSearchText("");
                checkSearchHint();
                mSearchComponent.requestSearchEditUnFouced();
                return true;
            }
        }
        return false;
    }

    private void handlePopupWindow(String text) {
        // Skips all work once the page is paused or the activity is finishing, when a popup could
        // not be shown safely.
        if (isResumed() && !getActivity().isFinishing()) {
            // The popup and its text view are created once on first use and reused for every later
            // index touch.
            if (mPopupWindow == null) {
                mPopupRootView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_popup_hint_view, null);
                mPopupIndexView = (TextView) mPopupRootView.findViewById(R.id.trip_popup_hint);
                mPopupWindow = new PopupWindow(mPopupRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // A non-empty index label is shown centred over the city list; an empty label, sent
            // when the touch ends, dismisses the popup.
            if (!TextUtils.isEmpty(text)) {
                mPopupIndexView.setText(text);

                if (!mPopupWindow.isShowing())
                    mPopupWindow.showAtLocation(mCityListView, Gravity.CENTER, 0, 0);
            } else {
                mPopupWindow.dismiss();
            }

        }

    }

    /**
     * 键盘输入，实时查询中
     */
    @Override
    public void afterTextChanged(String text) {
        // Every edit runs a new search; no debounce is applied here.
        startSearch(text);
    }

    public void startSearch(String text) {
        // Empty text hides both the suggestion list and the no-result view; otherwise the adapter
        // queries with the current business, tab and departure city, and toggles the no-result
        // view itself.
        if (TextUtils.isEmpty(text)) {
            if (mNoResultView != null) {
                mNoResultView.setVisibility(View.GONE);
            }
            mSuggesttionCityListView.setVisibility(View.GONE);
        } else {
            mSuggesttionCityListView.setVisibility(View.VISIBLE);
            mSuggestionAdapter.suggestion(mBizName, mCityType, text, busDepCity, mNoResultView);

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search and Done are handled, and both return true; an empty box resets the search state,
        // while text runs the search again and hides the keyboard.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            if (TextUtils.isEmpty(v.getText().toString())) {
                mSearchComponent.setSearchText("");
                checkSearchHint();
                mSearchComponent.requestSearchEditUnFouced();
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
            } else {
                startSearch(v.getText().toString());
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onEditEnableChange(boolean isFouces) {
        // Focus shows the overlay and hides the index bar; losing focus restores the list only
        // when the box is empty, so typed results stay visible.
        if (isFouces) {
            mSuggestionView.setVisibility(View.VISIBLE);
            mCitySelectionIdxLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mSearchComponent.getSearchText())) {
                mSuggestionView.setVisibility(View.GONE);
                mNoResultView.setVisibility(View.GONE);
                mSuggesttionCityListView.setVisibility(View.GONE);
                showCitySelectionIdsLayout();
            }
        }
    }

    private void showCitySelectionIdsLayout() {
        // The index bar reappears 200 ms later; the null check covers a callback arriving when the
        // view is gone.
        Handler handler = new Handler();
        // 延迟200毫秒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCitySelectionIdxLayout != null) mCitySelectionIdxLayout.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * The first matching branch decides the result, so order matters: province rows and rows with
     * isClickable 1 are ignored, then location-based, position-zero hotel, 我的位置, business and
     * special rows are checked.
     */
    private void handleOnItemClick(int position, TripSelectionCity selectionCity) {
        if (("true".equalsIgnoreCase(selectionCity.getIsProvince()))) {
            return;
        }

        if (selectionCity.getIsClickable() == 1) {
            return;
        }

        final LocationVO locationVO = lbsService.getLocation();
        int cityTypeCode;
        // cityTypeCode is 1 inside China and 0 elsewhere; the flight location branch flips it with
        // XOR so that, for example, country 中国 gives 1 ^ 1 = 0, the domestic type.
        if (!lbsService.getCurrentCountryName().equals("CHINA") && !lbsService.getCurrentCountryName().equals("中国")) {
            cityTypeCode = 0;
        } else {
            cityTypeCode = 1;
        }
        final Intent intent = new Intent();
        // A located flight city is returned only when the location has both city and IATA codes;
        // otherwise the row falls through to the later branches.
        if (selectionCity.getIsLbsCity() == 1 && locationVO != null && !TextUtils.isEmpty(locationVO.getCityCode()) && !TextUtils.isEmpty(locationVO.getIataCode())
                && BIZ_FLIGHT.equals(mBizName)) {
            intent.putExtra("city_name", lbsService.getCurrentCityName());
            intent.putExtra("city_code", locationVO.getCityCode());
            intent.putExtra("iata_code", locationVO.getIataCode());
            int cityType = cityTypeCode ^ 1; // 国内为0，国际为1
            intent.putExtra("city_type", cityType);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (position == 0 && !TextUtils.isEmpty(selectionCity.getCityCode()) && !TextUtils.isEmpty(selectionCity.getIataCode())
                && BIZ_HOTEL.equals(mBizName)) {
            // For a hotel, position 0 with both codes returns directly, typed by the current tab
            // instead of the row's region.
            intent.putExtra("city_name", selectionCity.getName());
            intent.putExtra("city_code", selectionCity.getCityCode());
            intent.putExtra("iata_code", selectionCity.getIataCode());
            intent.putExtra("address", selectionCity.getAddress());
            intent.putExtra("city_type", mCityType);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if ("我的位置".equalsIgnoreCase(selectionCity.getName())) { // 如果是酒店，选中“我的位置”，直接返回当前的位置
            // 我的位置 returns a HotelLocation; its domestic flag comes from the located country name.
            final HotelLocation hotelLocation = new HotelLocation();

            if (lbsService.getCurrentCountryName().equals("CHINA") || lbsService.getCurrentCountryName().equals("中国")) {
                hotelLocation.isDomestic = true;
            } else {
                hotelLocation.isDomestic = false;
            }
            // With a known city, the code is looked up by name in the domestic or global hotel
            // table; a missing entry throws on getCityCode and lands in the catch.
            if (!TextUtils.isEmpty(lbsService.getCurrentCityName())) { // 已定位到，直接返回当前的位置
                try {
                    if (hotelLocation.isDomestic) { // 国内酒店
                        hotelLocation.cityCode = getCityByCityName(lbsService.getCurrentCityName()).getCityCode();
                    } else { // 国外酒店
                        hotelLocation.cityCode = getGlobalCityByCityName(lbsService.getCurrentCityName()).getCityCode();
                    }

                    hotelLocation.cityName = lbsService.getCurrentCityName();
                    if (locationVO != null) {
                        hotelLocation.latitude = locationVO.getLatitude();
                        hotelLocation.longitude = locationVO.getLongtitude();
                        hotelLocation.address = locationVO.getAddress();
                    }
                    intent.putExtra("location", hotelLocation);
                    setFragmentResult(Activity.RESULT_OK, intent);
                    popToBack();
                } catch (Exception e) {
                    // Fallback: a city typed 0 or 1 from the domestic flag, carrying the
                    // location's city name and code, goes through popToBackWithDefaultCityInfo.
                    TripSelectionCity city = new TripSelectionCity();
                    city.setRegion(hotelLocation.isDomestic ? "0" : "1");
                    if (null != locationVO) {
                        city.setName(locationVO.getCity());
                        city.setCityCode(locationVO.getCityCode());
                    }
                    popToBackWithDefaultCityInfo(city);
                    UniApi.getLogger().e(getClass().getSimpleName(), e.toString());
                }
            } else { // 还未定位到，需要请求定位
                // 6.0定位权限说明
                if (!PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // No city name yet and no fine-location permission: ask for it, request a
                    // location once granted, and repeat the lookup on the result; failures inside
                    // the lookup are only logged.
                    PermissionsHelper.requestPermissions(mAct,
                            "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsGranted(int requestCode, List<String> perms) {

                                    lbsService.request(new LocationChangeListener() {
                                        @Override
                                        public void onLocationChange(LocationVO vo) {
                                            if (vo != null) {
                                                try {
                                                    if (hotelLocation.isDomestic) {
                                                        hotelLocation.cityCode = getCityByCityName(lbsService.getCurrentCityName()).getCityCode();
                                                    } else {
                                                        hotelLocation.cityCode = getGlobalCityByCityName(lbsService.getCurrentCityName()).getCityCode();
                                                    }
                                                    hotelLocation.cityName = lbsService.getCurrentCityName();
                                                    hotelLocation.latitude = vo.getLatitude();
                                                    hotelLocation.longitude = vo.getLongtitude();
                                                    hotelLocation.address = vo.getAddress();
                                                    intent.putExtra("location", hotelLocation);
                                                    setFragmentResult(Activity.RESULT_OK, intent);
                                                    popToBack();
                                                } catch (Exception e) {
                                                    UniApi.getLogger().e(getClass().getSimpleName(), e.toString());
                                                }
                                            } else {
                                                toast("定位失败，请重试", Toast.LENGTH_SHORT);
                                            }
                                        }

                                        @Override
                                        public void onLocationFailed(int errorCode, String message) {
                                            // A failure caused by GPS being off opens the location
                                            // settings; any other failure shows a retry message.
                                            if (LocationErrorHandler.locatingErrorCausedByGpsClosed(errorCode, message)) {
                                                LocationErrorHandler.openGpsOption(getActivity());
                                            } else {
                                                toast("定位失败，请重试", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionsDenied(int requestCode, List<String> perms) {
                                    toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                }
                            }, Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    // Permission is already held but no city is known, so only a retry message is
                    // shown and no location request is started.
                    toast("定位失败，请重试", Toast.LENGTH_SHORT);
                }
            }
        } else if (BIZ_TRAIN.equals(mBizName)) {
            // Train rows return only the station name and are stored as domestic history.
            saveCity(mBizName, selectionCity, 0);

            intent.putExtra("station_name", selectionCity.getName());
            saveCity(mBizName, selectionCity, 0);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (currentState == CURRENT_STATE.FLIGHT_SPECIAL && selectionCity.getName().equalsIgnoreCase("智能推荐")) { // 机票，择优
            // 智能推荐 under FLIGHT_SPECIAL returns city_type 2 with no city, marking the "no specific
            // city" choice; 不限 under DISCOVER_SPECIAL does the same below.
            intent.putExtra("city_type", 2);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (currentState == CURRENT_STATE.DISCOVER_SPECIAL && selectionCity.getName().equalsIgnoreCase("不限")) { // 酒店
            intent.putExtra("city_type", 2);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (BIZ_JOURNEY_ROUTE.equals(mBizName)) {
            // Journey-route picks return name and IATA code and are saved as history under type 0.
            intent.putExtra("city_name", selectionCity.getName());
            intent.putExtra("iata_code", selectionCity.getIataCode());
            // 把选中的出发城市存入数据库
            saveCity(BIZ_JOURNEY_ROUTE, selectionCity, 0);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (BIZ_NEARBYSPOT.equals(mBizName)) {
            // For nearby spots, position 0 is resolved through the database lookup in
            // fullCityInfo; any other row returns its own code and name directly. Every remaining
            // business and row also goes through fullCityInfo.
            if (position == 0) {
                fullCityInfo(mBizName, selectionCity, intent);
            } else {
                intent.putExtra("dest_id", selectionCity.getCityCode());
                intent.putExtra("dest_name", selectionCity.getName());
                saveCity(BIZ_NEARBYSPOT, selectionCity, 0);
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            }
        } else {
            // 激活城市
            fullCityInfo(mBizName, selectionCity, intent);
        }

    }


    /**
     * Adds a city to stored history in two asynchronous steps: read the JSON list, update it in
     * the callback, then write it back. The key is history_cityList_<biz>_<type>, for example
     * history_cityList_hotel_1.
     */
    private void saveCity(final String bizName, final TripSelectionCity city, final int cityType) {
        final String HISTORY_CITY_LIST = "history_cityList";

        // The business implementation may rewrite the city before it is stored.
        if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {
            BizCitySelectSearchImplHelper.mImpl.bizConvertBeforeSave(city);
        }

        // The passed city object's region is overwritten with the tab type, so later history reads
        // report the tab it was saved under.
        city.setRegion(String.valueOf(cityType));

        FusionMessage message = new FusionMessage();
        message.setParam("key", HISTORY_CITY_LIST + "_" + bizName + "_" + cityType);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage responseMessage) {
                String historyJson = null;
                String strHis = (String) responseMessage.getResponseData();
                List<TripSelectionCity> list = null;
                // Unparseable stored history is logged and treated as empty, so the write replaces
                // it with a fresh list.
                if (!TextUtils.isEmpty(strHis)) {
                    try {
                        list = JSONArray.parseArray(strHis, TripSelectionCity.class);
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                }
                if (list == null) {
                    list = new ArrayList();
                }
                // Hotel history drops entries matching by city code (ignoring case), or by IATA
                // code when codes are missing, then prepends the pick unless its code equals the
                // located city code.
                if (bizName.equals(BIZ_HOTEL)) {
                    List<TripSelectionCity> repeatList = new ArrayList<TripSelectionCity>();     //记录重复项
                    for (TripSelectionCity tripSelectionCity : list) {
                        if (null != tripSelectionCity && null != city && !TextUtils.isEmpty(tripSelectionCity.getCityCode()) && !TextUtils.isEmpty(city.getCityCode())) {
                            if (tripSelectionCity.getCityCode().equalsIgnoreCase(city.getCityCode())) {
                                repeatList.add(tripSelectionCity);
                            }
                        } else if (null != tripSelectionCity && null != city && !TextUtils.isEmpty(tripSelectionCity.getIataCode()) && !TextUtils.isEmpty(city.getIataCode())) {
                            if (tripSelectionCity.getIataCode().equalsIgnoreCase(city.getIataCode())) {
                                repeatList.add(tripSelectionCity);
                            }
                        } else {
                            continue;
                        }
                    }

                    list.removeAll(repeatList);
                    String currentCity = null;
                    LocationVO locationVo = LocationManager.getInstance().getLocation();
                    if (locationVo != null) {
                        currentCity = locationVo.getCityCode();
                    }

                    String selectCityCode = null;
                    if (city != null) {
                        if (!TextUtils.isEmpty(city.getIataCode())) {
                            selectCityCode = city.getIataCode();
                        } else if (!TextUtils.isEmpty(city.getCityCode())) {
                            selectCityCode = city.getCityCode();
                        }
                    }

                    // Example: the location reports city code X and the pick has IATA X, so the
                    // pick is not stored; with no location, the pick is always prepended.
                    if (selectCityCode == null || currentCity == null || !TextUtils.equals(selectCityCode, currentCity)) { // 选中城市不是当前定位城市时才加入历史
                        list.add(0, city);
                    }
                }
                // Other businesses remove an existing entry equal to the pick under
                // TripSelectionCity equality before deciding whether to prepend it.
                if (!BIZ_HOTEL.equals(bizName) && list.contains(city)) {
                    list.remove(city);
                }
                //如果是酒店新的history逻辑不需要判断和定位城市是否相当
                if (!BIZ_HOTEL.equals(bizName) && !TextUtils.isEmpty(locateCity.getName()) && !locateCity.getName().equalsIgnoreCase(city.getName())
                        && !TextUtils.isEmpty(city.getName())) {
                    // Added only when the pick has a name, the field locateCity has a name, and
                    // the two differ, so the located city itself is never stored for these
                    // businesses.
                    list.add(0, city);
                }

                // Keeps the five newest entries; for example six entries become the first five.
                if (list.size() > 5) {
                    list = list.subList(0, 5);
                }
                historyJson = JSONArray.toJSONString(list);

                // Writes back under the same key as the read, replacing the old JSON.
                FusionMessage message = new FusionMessage();
                message.setParam("key", HISTORY_CITY_LIST + "_" + bizName + "_" + cityType);
                message.setParam("value", historyJson);
                mDBManager.addorUpdateValue(message);
            }
        });
        mDBManager.getValue(message);
    }



    /**
     * Resolves a tapped city to full codes. Flight and hotel rows that already have a region
     * return at once; the rest are looked up in the database and answered in the callback. The
     * callback branches on bizType but saves history under mBizName.
     */
    private void fullCityInfo(final String bizType, final TripSelectionCity selectionCity, final Intent intent) {
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage responseMessage) {
                // Flight lookups return a domestic city as type 0; a global city is type 0 only
                // when its country name is exactly China, else 1. Any other non-null result shows
                // an error toast, and null falls back to the row's own data.
                if (BIZ_FLIGHT.equals(bizType)) {
                    if (responseMessage.getResponseData() != null) {
                        if (responseMessage.getResponseData() instanceof TripDomesticFlightCity) {
                            TripDomesticFlightCity city = (TripDomesticFlightCity) responseMessage.getResponseData();
                            intent.putExtra("city_name", city.getCityName());
                            intent.putExtra("iata_code", city.getIataCode());
                            intent.putExtra("city_type", 0);
                            saveCity(mBizName, selectionCity, 0);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else if (responseMessage.getResponseData() instanceof TripGlobalFlightCity) {
                            TripGlobalFlightCity city = (TripGlobalFlightCity) responseMessage.getResponseData();
                            intent.putExtra("city_name", city.getCityName());
                            intent.putExtra("iata_code", city.getIataCode());

                            if ("China".equals(city.getCountryName())) {
                                intent.putExtra("city_type", 0);
                                saveCity(mBizName, selectionCity, 0);
                            } else {
                                intent.putExtra("city_type", 1);
                                saveCity(mBizName, selectionCity, 1);
                            }
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else {
                            toast("亲！客户端系统错误", Toast.LENGTH_SHORT);
                        }
                    } else {
                        popToBackWithDefaultCityInfo(selectionCity);
                    }
                } else if (BIZ_HOTEL.equals(bizType)) {
                    // Hotel lookups return type 0 for a domestic city and 1 for a global one,
                    // copying the numeric city code into both code fields before saving; any other
                    // response type leaves the page open.
                    if (responseMessage.getResponseData() instanceof TripDomesticHotelCity) {
                        TripDomesticHotelCity city = (TripDomesticHotelCity) responseMessage.getResponseData();
                        if (city != null) {
                            intent.putExtra("city_name", city.getCityName());
                            intent.putExtra("city_code", String.valueOf(city.getCityCode()));
                            intent.putExtra("city_type", 0);
                            selectionCity.setIataCode(String.valueOf(city.getCityCode()));
                            selectionCity.setCityCode(String.valueOf(city.getCityCode()));
                            saveCity(mBizName, selectionCity, 0);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else {
                            popToBackWithDefaultCityInfo(selectionCity);
                        }
                    } else if (responseMessage.getResponseData() instanceof TripGlobalHotelCity) {
                        TripGlobalHotelCity city = (TripGlobalHotelCity) responseMessage.getResponseData();
                        if (city != null) {
                            intent.putExtra("city_name", city.getCityName());
                            intent.putExtra("city_code", String.valueOf(city.getCityCode()));
                            intent.putExtra("city_type", 1);
                            selectionCity.setIataCode(String.valueOf(city.getCityCode()));
                            selectionCity.setCityCode(String.valueOf(city.getCityCode()));
                            saveCity(mBizName, selectionCity, 1);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else {
                            popToBackWithDefaultCityInfo(selectionCity);
                        }
                    }
                } else if (BIZ_TRAIN.equals(bizType)) {
                    // A train lookup with no station shows a toast and keeps the page open; a
                    // found station's name and code are stored on the row before saving.
                    TripDomesticTrainStation station = (TripDomesticTrainStation) responseMessage.getResponseData();
                    if (station != null) {
                        intent.putExtra("station_name", station.getStationName());
                        intent.putExtra("station_code", station.getStationCode());

                        selectionCity.setStationName(station.getStationName());
                        selectionCity.setStationCode(station.getStationCode());
                        saveCity(mBizName, selectionCity, 0);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    } else {
                        toast("亲！当前城市无火车站信息", Toast.LENGTH_SHORT);
                    }
                } else if (BIZ_NEARBYSPOT.equals(bizType)) {
                    // Nearby-spot lookups return destination name and id only when the response is
                    // a TripNearbySpotCity.
                    if (responseMessage.getResponseData() != null && responseMessage.getResponseData() instanceof TripNearbySpotCity) {
                        TripNearbySpotCity city = (TripNearbySpotCity) responseMessage.getResponseData();
                        intent.putExtra("dest_name", city.getDestName());
                        intent.putExtra("dest_id", city.getDestId());
                        saveCity(mBizName, selectionCity, 0);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage responseMessage) {
                super.onFailed(responseMessage);
                popToBackWithDefaultCityInfo(selectionCity);
            }
        });

        if (BIZ_FLIGHT.equals(bizType)) {
            // A region on the row means its type is already known, so name, IATA code and that
            // type return without a lookup; the region must parse as an integer.
            if (!TextUtils.isEmpty(selectionCity.getRegion())) {
                intent.putExtra("city_name", selectionCity.getName());
                intent.putExtra("iata_code", selectionCity.getIataCode());
                intent.putExtra("city_type", Integer.parseInt(selectionCity.getRegion()));
                saveCity(mBizName, selectionCity, Integer.parseInt(selectionCity.getRegion()));
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            } else {
                // Only non-empty codes or names are added as query parameters.
                if (!TextUtils.isEmpty(selectionCity.getIataCode())) {
                    fusionMessage.setParam("iataCode", selectionCity.getIataCode());
                }
                if (!TextUtils.isEmpty(selectionCity.getName())) {
                    fusionMessage.setParam("city_name", selectionCity.getName());
                }
                mDBManager.selectGlobalFlightCityByIataCode(fusionMessage);
            }

        } else if (BIZ_HOTEL.equals(bizType)) {
            if (!TextUtils.isEmpty(selectionCity.getRegion())) {
                if (selectionCity != null) {
                    // Display name is preferred over name for the returned hotel city name.
                    if (!TextUtils.isEmpty(selectionCity.getDisplayName())) {
                        intent.putExtra("city_name", selectionCity.getDisplayName());
                    } else {
                        intent.putExtra("city_name", selectionCity.getName());
                    }
                    intent.putExtra("city_code", selectionCity.getCityCode());
                    intent.putExtra("city_type", Integer.parseInt(selectionCity.getRegion()));
                    saveCity(mBizName, selectionCity, Integer.parseInt(selectionCity.getRegion()));
                    setFragmentResult(Activity.RESULT_OK, intent);
                    popToBack();
                } else {
                    toast("亲！当前城市无信息", Toast.LENGTH_SHORT);
                }
            } else {

                // A row with a country name is queried as a global hotel (type 1), otherwise as
                // domestic (type 0).
                fusionMessage.setParam("cityName", selectionCity.getName());
                if (!TextUtils.isEmpty(selectionCity.getCountryName())) { // 国际酒店
                    fusionMessage.setParam("cityType", "" + 1);
                } else { // 国内酒店
                    fusionMessage.setParam("cityType", "" + 0);
                }
                mDBManager.selectHotelCityByCityName(fusionMessage);
            }

        } else if (BIZ_TRAIN.equals(bizType)) {
            // Train and nearby-spot rows are looked up by name only.
            fusionMessage.setParam("stationName", selectionCity.getName());
            mDBManager.selectTrainStationByStationName(fusionMessage);

        } else if (BIZ_NEARBYSPOT.equals(bizType)) {
            fusionMessage.setParam("destName", selectionCity.getName());
            mDBManager.selectNearbySpotCityByCityName(fusionMessage);
        }
    }

    /**
     * Builds a result from the row alone when a lookup fails or is missing, and toasts instead of
     * returning when the needed fields are absent.
     */
    private void popToBackWithDefaultCityInfo(TripSelectionCity selectionCity) {
        Intent intent = new Intent();
        if (TextUtils.equals(mBizName, BIZ_FLIGHT)) {
            String cityName = selectionCity.getName();
            String iataCode = selectionCity.getIataCode();
            // Flights need both name and IATA code; region "1" gives type 1, any other non-empty
            // region gives 0, and an empty one uses the current tab.
            if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(iataCode)) {
                toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
                return;
            }

            intent = new Intent();
            intent.putExtra("city_name", selectionCity.getName());
            intent.putExtra("iata_code", selectionCity.getIataCode());
            String cityType = selectionCity.region;
            if (!TextUtils.isEmpty(cityType)) {
                int intCityType = (TextUtils.equals(cityType, "1") ? 1 : 0);
                intent.putExtra("city_type", intCityType);
            } else {
                intent.putExtra("city_type", mCityType);
            }
        } else if (TextUtils.equals(mBizName, BIZ_HOTEL)) {
            String cityName = selectionCity.getName();
            String iataCode = selectionCity.getIataCode();
            // Hotels need only one of name or IATA code; the IATA code is returned as city_code,
            // and the type is 1 only for region "1".
            if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(iataCode)) {
                toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
                return;
            }

            intent = new Intent();
            intent.putExtra("city_name", selectionCity.getName());
            intent.putExtra("city_code", selectionCity.getIataCode());

            intent.putExtra("city_type", (TextUtils.equals(selectionCity.region, "1") ? 1 : 0));
        } else if (TextUtils.equals(mBizName, BIZ_TRAIN)) {
            intent = new Intent();
            // Trains prefer the station name and fall back to the row name.
            String stationName = selectionCity.getStationName();
            if (TextUtils.isEmpty(stationName)) {
                stationName = selectionCity.getName();
            }
            if (TextUtils.isEmpty(stationName)) {
                toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
                return;
            }
            intent.putExtra("station_name", stationName);
        } else {
            // Businesses other than flight, hotel and train always get the error toast here.
            toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
            return;
        }

        setFragmentResult(Activity.RESULT_OK, intent);
        popToBack();
        UniApi.getLogger().d("CitySelectionnFragment", "popToBackWithDefaultCityInfo in " + mBizName + ". selectionCity: " + selectionCity.getName());
    }

    /**
     * Picks a tracking event from the row position: 1 with liked cities is citylikeclick, and 2 on
     * the domestic flight tab with inspiration cities is cityideaclick. Otherwise the section id
     * maps 0 to GPSCity, 1 to HotCity, 2 without domestic history to HistoryCity, and everything
     * else to OtherCity.
     */
    public void doTrack(View view, int position, TripSelectionCity selectionCity) {
        if (hasLikeCity && position == 1) {
            // A null view comes from the adapter's data-loaded callback and uses a commit event; a
            // real view is tracked as a click with the business tracking value.
            if (view == null)
                UniApi.getUserTracker().trackCommitEvent("citylikeclick", null, new HashMap<>());
            else
                UniApi.getUserTracker().uploadClickProps(view, "citylikeclick", null, getSpmValue(SPMC_CITY_CLICK, "100"));
        } else if (position == 2 && mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT) && demosticLikeCityList != null && !demosticLikeCityList.isEmpty()) {//国内旅行灵感
            if (view == null)
                UniApi.getUserTracker().trackCommitEvent("cityideaclick", null, new HashMap<>());
            else
                UniApi.getUserTracker().uploadClickProps(view, "cityideaclick", null, getSpmValue(SPMC_CITY_CLICK, "100"));
        } else {
            // Relies on mAdapter having been built for the list the position came from.
            int sectionId = mAdapter.getSectionId(position);
            String trackKey;
            if (sectionId == 0) {
                trackKey = "GPSCity";
            } else if (sectionId == 1) {
                trackKey = "HotCity";
            } else if (sectionId == (hasDomesticHistory ? 1 : 2)) {//有domesticHistory数据时历史索引是1，反之是2
                trackKey = "HistoryCity";
            } else {
                trackKey = "OtherCity";
            }
            // Flight events also report which tab's list was tapped.
            if (BIZ_FLIGHT.equals(mBizName)) {
                HashMap<String, String> trackMap = new HashMap<String, String>();
                trackMap.put("city_name", selectionCity.getName());
                trackMap.put("list_name", mCityType == 0 ? "internal" : "international");
                if (view == null)
                    UniApi.getUserTracker().trackCommitEvent(trackKey, null, trackMap);
                else
                    UniApi.getUserTracker().uploadClickProps(view, trackKey, trackMap, getSpmValue(SPMC_CITY_CLICK, "100"));
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("city_name", selectionCity.getName());
                if (view == null)
                    UniApi.getUserTracker().trackCommitEvent(trackKey, null, map);
                else
                    UniApi.getUserTracker().uploadClickProps(view, trackKey, map, getSpmValue(SPMC_CITY_CLICK, "100"));
            }
        }

    }

    /**
     * Rebuilds the list for a tab. A filled cache for the current tab is reused directly;
     * otherwise it starts the database query (and, for domestic flights, the hot-city request),
     * and initDbDate finishes the job. Tab switching is disabled until an adapter is set.
     */
    public void initData(final String bizName, final int cityType) {
        mSlideTabbarView.setIsSelectTab(false);
        // Both cache checks read the field mCityType, which the tab listener has already set, not
        // the cityType parameter.
        if (mCityType == 0 && mDomesticSectionList != null && mDomesticSectionList.size() > 0) {
            List<String> sl = new ArrayList<String>(mDomesticSectionList.size());
            // The index bar gets a copy with 旅行灵感 shortened to 灵感, so the cached section names
            // stay unchanged; a CityLike event is committed once per section.
            for (int i = 0; i < mDomesticSectionList.size(); i++) {
                sl.add(i, mDomesticSectionList.get(i));
                //trip_CityLike
                UniApi.getUserTracker().trackCommitEvent("CityLike", null, new HashMap<>());
                if(sl.get(i).equalsIgnoreCase("旅行灵感")){
                    sl.set(i,"灵感");
                }
            }
            mCitySelectionIdxLayout.setLetterList(sl);


            // Recomputes the adapter's count from flags saved by the last initDbDate. Example:
            // history present (3), FLIGHT_SPECIAL (+1) and domestic flight hot cities (+1) give 5.
            if (hasDomesticHistory) {
                gridSectionCount = 3;
            } else {
                gridSectionCount = 2;
            }

            if (currentState != null &&
                    (currentState == CURRENT_STATE.FLIGHT_SPECIAL || currentState == CURRENT_STATE.DISCOVER_SPECIAL)) {
                gridSectionCount++;
            }

            if(mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)  && flightHotCityList != null && !flightHotCityList.isEmpty()){
                isHasDomesticFlightLike = true;
                gridSectionCount++;
            }

            // A hotel cache without a 定位 section counts one section fewer.
            if (BIZ_HOTEL.equalsIgnoreCase(bizName) && mDomesticCityListMap != null && !mDomesticCityListMap.containsKey("定位")) {
                gridSectionCount--;
            }

            // A fresh adapter over the cached lists; the data-loaded listener routes
            // adapter-driven picks through the same tracking and selection path as taps.
            mAdapter = new BaseCitySectionAdapter(mAct, mDomesticSectionList, mDomesticCityListMap, gridSectionCount, this);
            mAdapter.setBizName(bizName);
            mAdapter.setCurrentHotelCountry(currentHotelCountry);
            mAdapter.setIsHasDomesticFlightLike(isHasDomesticFlightLike);
            mAdapter.setHasDomesticHistory(hasDomesticHistory);
            mAdapter.setCurrentCity(currentSelectedCity);
            mAdapter.setCityType(mCityType);
            mCityListView.setAdapter(mAdapter);

            mAdapter.setOnDataLoadedListener(new BaseCitySectionAdapter.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(final int position, final TripSelectionCity selectionCity) {
                    doTrack(null, position, selectionCity);
                    handleOnItemClick(position, selectionCity);
                }
            });

            mSlideTabbarView.setIsSelectTab(true);
            return;
        }

        // The global cache branch mirrors the domestic one; here 猜你想去 is shortened to 想去 for the
        // index bar.
        if (mCityType == 1 && mGlobalSectionList != null && mGlobalSectionList.size() > 0) {
            List<String> sl = new ArrayList<String>(mGlobalSectionList.size());
            for (int i = 0; i < mGlobalSectionList.size(); i++) {
                sl.add(i, mGlobalSectionList.get(i));
                if(sl.get(i).equalsIgnoreCase("猜你想去")){
                    sl.set(i,"想去");
                }
            }
            mCitySelectionIdxLayout.setLetterList(sl);

            if (hasGlobalHistory) {
                gridSectionCount = 3;
            } else {
                gridSectionCount = 2;
            }

            if (currentState != null &&
                    (currentState == CURRENT_STATE.FLIGHT_SPECIAL || currentState == CURRENT_STATE.DISCOVER_SPECIAL)) {
                gridSectionCount++;
            }

            // cityNameList keeps its value from the last global flight build, so cached rebuilds
            // count it the same way.
            if (mCityType == 1 && mBizName.equalsIgnoreCase(BIZ_FLIGHT) && cityNameList != null && !cityNameList.isEmpty()) {

                gridSectionCount++;
            }

            if (BIZ_HOTEL.equalsIgnoreCase(bizName) && mGlobalCityListMap != null && !mGlobalCityListMap.containsKey("定位")) {
                gridSectionCount--;
            }

            // On the global hotel tab a cached 相关 section adds one to the count.
            if (BIZ_HOTEL.equalsIgnoreCase(mBizName) && mCityType == 1) {
                if (mGlobalCityListMap.containsKey("相关")) {
                    gridSectionCount++;
                }
            }

            mAdapter = new BaseCitySectionAdapter(mAct, mGlobalSectionList, mGlobalCityListMap, gridSectionCount, this);
            mAdapter.setBizName(bizName);
            mAdapter.setCurrentHotelCountry(currentHotelCountry);
            mAdapter.setCityType(mCityType);
            mAdapter.setCurrentCity(currentSelectedCity);
            mAdapter.setIsHasDomesticFlightLike(isHasDomesticFlightLike);
            mAdapter.setHasDomesticHistory(hasDomesticHistory);
            mCityListView.setAdapter(mAdapter);

            mAdapter.setOnDataLoadedListener(new BaseCitySectionAdapter.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(final int position, final TripSelectionCity selectionCity) {
                    doTrack(null, position, selectionCity);
                    handleOnItemClick(position, selectionCity);
                }
            });

            mSlideTabbarView.setIsSelectTab(true);
            return;
        }

        // Fresh-load path: the tab type comes from the parameter, and the working lists are
        // cleared and given special-state rows; initDbDate clears and rebuilds them again.
        mCityType = cityType;
        mSectionList.clear();
        mCityListMap.clear();

        if (currentState != null && currentState == CURRENT_STATE.FLIGHT_SPECIAL) { // 机票，择优
            List<TripSelectionCity> stateList = new ArrayList<>();
            TripSelectionCity selectionCity = new TripSelectionCity();
            selectionCity.setName("智能推荐");
            stateList.add(selectionCity);
            mCityListMap.put("默认", stateList);
            mSectionList.add("默认");
        }

        if (currentState != null && currentState == CURRENT_STATE.DISCOVER_SPECIAL) { // 酒店
            List<TripSelectionCity> stateList = new ArrayList<>();
            TripSelectionCity selectionCity = new TripSelectionCity();
            selectionCity.setName("不限");
            stateList.add(selectionCity);
            mCityListMap.put("筛选范围", stateList);
            mSectionList.add("筛选范围");
        }

        // The field locateCity is reset here so saveCity compares against the latest located name.
        locateCity = new TripSelectionCity();
        final Context mContext = StaticContext.context();
        final LocationManager lbsService = LocationManager.getInstance();
        final FusionBus mFusionBus = FusionBus.getInstance(mContext);
        String tempCurreantCity = lbsService.getCurrentCityName();

        locateCity.setIsLbsCity(1);
        if (!TextUtils.isEmpty(tempCurreantCity))
            locateCity.setName(tempCurreantCity);
        else
            locateCity.setName("定位失败");

        // One combined database message: the main request (code 1) returns all cities, and
        // sub-messages return hot cities (code 2) and this tab's history string (code 3); the
        // callback reads each by its code.
        FusionMessage message = new FusionMessage();

        final String key = "history_cityList";
        message.setRequestCode(1);
        message.setParam("bizName", bizName);
        message.setParam("cityType", mCityType);
        message.setParam("busDepCity", busDepCity);

        FusionMessage hotCityMessage = new FusionMessage("dbService", "selectHotSelectionCity");
        hotCityMessage.setRequestCode(2);
        hotCityMessage.setParam("bizName", bizName);
        hotCityMessage.setParam("cityType", mCityType);
        hotCityMessage.setParam("busDepCity", busDepCity);
        message.setSubMessage(hotCityMessage);

        FusionMessage historyFusionMessage = new FusionMessage("dbService", "getValue");
        historyFusionMessage.setRequestCode(3);
        historyFusionMessage.setParam("key", key + "_" + bizName + "_" + mCityType);
        message.setSubMessage(historyFusionMessage);

        // The flight hot-city request sends the located city name when one is known.
        final FlightGetHotCityNet.FlightGetHotCityRequest request = new FlightGetHotCityNet.FlightGetHotCityRequest();
        if (lbsService != null && !TextUtils.isEmpty(lbsService.getCurrentCityName())) {
            request.cityName = lbsService.getCurrentCityName();
        }
        MTopNetTaskMessage<FlightGetHotCityNet.FlightGetHotCityRequest> messageMTop = new MTopNetTaskMessage<FlightGetHotCityNet.FlightGetHotCityRequest>(request, FlightGetHotCityNet.FlightGetHotCityResponse.class) {
            private static final long serialVersionUID = -8266589708955006947L;

            @Override
            public Object convertToNeedObject(Object orignObject) {
                if (orignObject instanceof FlightGetHotCityNet.FlightGetHotCityResponse) {
                    FlightGetHotCityNet.FlightGetHotCityResponse response = (FlightGetHotCityNet.FlightGetHotCityResponse) orignObject;
                    return response.getData();
                }
                return null;
            }
        };


        // Stores all three results, builds the sections, then asks for hotel hot cities, which may
        // rebuild the sections again when they arrive.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage responseMessage) {
                list = (List<TripSelectionCity>) responseMessage.getResponseData(1);
                hotList = (List<TripSelectionCity>) responseMessage.getResponseData(2);
                strHistorCityList = (String) responseMessage.getResponseData(3);

                initDbDate(bizName, lbsService);
                requestHotelHotCity(strHistorCityList);
            }

            @Override
            public void onFailed(FusionMessage responseMessage) {
                super.onFailed(responseMessage);
                // A failed database query only shows the no-result view; the list keeps whatever
                // adapter it had.
                mNoResultView.setVisibility(View.VISIBLE);
            }
        });

        // Only the domestic flight tab asks the network for hot and inspiration cities.
        if (bizName.equalsIgnoreCase(BIZ_FLIGHT) && mCityType == 0) { // 国内机票才去请求国内机票的热门推荐城市和旅行灵感
            mFusionBus.sendMessage(messageMTop);
        }
        mDBManager.selectAllSelectionCity(message);

        // Each network answer stores its hot cities and rebuilds through initDbDate, which reads
        // all stored fields, so the list is correct whichever answer comes last.
        messageMTop.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage responseMessage) {
                super.onFinish(responseMessage);
                FlightGetHotCityNet.FlightGetHotCityData flightGetHotCityData = (FlightGetHotCityNet.FlightGetHotCityData) responseMessage.getResponseData();
                if (flightGetHotCityData != null) {
                    flightHotCityList = flightGetHotCityData.getHotCities();
                }
                initDbDate(bizName, lbsService);
            }

            @Override
            public void onFailed(FusionMessage responseMessage) {
                super.onFailed(responseMessage);

            }
        });

    }

    /**
     * Requests related hot cities for the global hotel tab, keyed by the newest history entry's
     * IATA code, or its city code when IATA is empty; without history nothing is sent.
     */
    private void requestHotelHotCity(String strHistorCityList) {
        String currentHistoryCityCode = null;
        if (!TextUtils.isEmpty(strHistorCityList)) {
            try {
                List<TripSelectionCity> hisList = JSONArray.parseArray(strHistorCityList, TripSelectionCity.class);
                if (hisList != null && hisList.size() > 0) {
                    if (TextUtils.isEmpty(hisList.get(0).getIataCode())) {
                        currentHistoryCityCode = hisList.get(0).getCityCode();
                    } else {
                        currentHistoryCityCode = hisList.get(0).getIataCode();
                    }
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

        if (mCityType == 1 && BIZ_HOTEL.equals(mBizName) && !TextUtils.isEmpty(currentHistoryCityCode)) { // 国际酒店才去请求热门推荐城市

            final HotelGetHotCityNet.HotelGetHotCityRequest request = new HotelGetHotCityNet.HotelGetHotCityRequest();
            request.cityCode = currentHistoryCityCode;
            MTopNetTaskMessage<HotelGetHotCityNet.HotelGetHotCityRequest> messageMTop =
                    new MTopNetTaskMessage<HotelGetHotCityNet.HotelGetHotCityRequest>(request,
                            HotelGetHotCityNet.HotelGetHotCityResponse.class) {
                        private static final long serialVersionUID = -8266589708955006947L;

                        @Override
                        public Object convertToNeedObject(Object orignObject) {
                            if (orignObject instanceof HotelGetHotCityNet.HotelGetHotCityResponse) {
                                HotelGetHotCityNet.HotelGetHotCityResponse response
                                        = (HotelGetHotCityNet.HotelGetHotCityResponse) orignObject;
                                return response.getData();
                            }
                            return null;
                        }
                    };
            messageMTop.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage responseMessage) {
                    super.onFinish(responseMessage);
                    HotelGetHotCityNet.HotelGetHotCityData hotelGetHotCityData =
                            (HotelGetHotCityNet.HotelGetHotCityData) responseMessage.getResponseData();
                    if (null != hotelGetHotCityData) {
                        // Every result is appended as a selectable city, and currentHotelCountry
                        // ends as the last result's country.
                        for (HotelGetHotCityNet.HotelSuggestVo hotelSuggestVo : hotelGetHotCityData.result) {
                            TripSelectionCity selectionCity = new TripSelectionCity();
                            selectionCity.setName(hotelSuggestVo.getSuggestName());
                            selectionCity.setDisplayName(hotelSuggestVo.getDisplayName());
                            selectionCity.setRegion(String.valueOf(hotelSuggestVo.getRegion()));
                            selectionCity.setIataCode(String.valueOf(hotelSuggestVo.getCityCode()));
                            selectionCity.setCityCode(String.valueOf(hotelSuggestVo.getCityCode()));
                            currentHotelCountry = hotelSuggestVo.getCountryName();
                            hotelHotCityList.add(selectionCity);
                        }
                    } else {
                        currentHotelCountry = "";
                        hotelHotCityList.clear();
                    }

                    // Success and failure both rebuild the sections so the 相关 section appears or
                    // disappears.
                    initDbDate(mBizName, LocationManager.getInstance());
                }

                @Override
                public void onFailed(FusionMessage responseMessage) {
                    super.onFailed(responseMessage);
                    currentHotelCountry = "";
                    hotelHotCityList.clear();
                    initDbDate(mBizName, LocationManager.getInstance());
                }

            });
            FusionBus.getInstance(null).sendMessage(messageMTop);
        }
    }

    /**
     * Refreshes the local train station table against the stored client version. An empty station
     * list only records the new version; otherwise the table is dropped, recreated and refilled in
     * one batch, and the version is saved only after that succeeds.
     */
    public void saveThenGetStations() {
        final TrainDynamicUpdateNet.TrainDynamicUpdateRequest request = new TrainDynamicUpdateNet.TrainDynamicUpdateRequest();
        request.setClientVersion(Preferences.getPreferences(mAct).getTrainClientVersion());
        MTopNetTaskMessage<TrainDynamicUpdateNet.TrainDynamicUpdateRequest> messageMTop = new MTopNetTaskMessage<TrainDynamicUpdateNet.TrainDynamicUpdateRequest>(request,
                TrainDynamicUpdateNet.TrainDynamicUpdateResponse.class) {
            private static final long serialVersionUID = -8266589708955006947L;

            @Override
            public Object convertToNeedObject(Object orignObject) {
                if (orignObject instanceof TrainDynamicUpdateNet.TrainDynamicUpdateResponse) {
                    TrainDynamicUpdateNet.TrainDynamicUpdateResponse response = (TrainDynamicUpdateNet.TrainDynamicUpdateResponse) orignObject;
                    return response.getData();
                }
                return null;
            }

        };
        messageMTop.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage responseMessage) {
                TrainDynamicUpdateNet.TrainDynamicUpdateData data = (TrainDynamicUpdateNet.TrainDynamicUpdateData) responseMessage.getResponseData();
                // Assumes the response carries data and a station list.
                final List<TrainDynamicUpdateNet.Station> stations = data.getStations();
                final String clientVersion = data.getClientVersion();

                if (stations.size() == 0) {
                    Preferences.getPreferences(mAct).saveTrainClientVersion(clientVersion);
                    return;
                }

                try {
                    mTrainStationDao = TrainDatabaseHelper.getHelper(mAct).getTrainStationDao();
                    // dropTable is told to ignore errors, so a missing table does not abort the
                    // refresh.
                    TableUtils.dropTable(TrainDatabaseHelper.getHelper(mAct).getConnectionSource(), TripTrainStation.class, true);
                    TableUtils.createTableIfNotExists(TrainDatabaseHelper.getHelper(mAct).getConnectionSource(), TripTrainStation.class);
                    // callBatchTasks runs all inserts as one batch instead of one write per
                    // station.
                    mTrainStationDao.callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (int i = 0; i < stations.size(); i++) {
                                TripTrainStation station = new TripTrainStation();
                                station.setStationName(stations.get(i).getStationName());
                                station.setStationPinyin(stations.get(i).getFullPinyin());
                                station.setStationCode(stations.get(i).getTelCode());
                                station.setCitySynonym(stations.get(i).getPinyinCode());
                                station.setFirstWord(stations.get(i).getFirstWord());
                                station.setCityLevel(stations.get(i).getCityLevel());
                                station.setHot(stations.get(i).getHot());
                                station.setNearStation(stations.get(i).getNearStation());

                                mTrainStationDao.createOrUpdate(station);
                            }
                            return null;
                        }
                    });
                    Preferences.getPreferences(mAct).saveTrainClientVersion(clientVersion);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }

            @Override
            public void onFailed(FusionMessage responseMessage) {

            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(messageMTop);
    }

    /**
     * Returns every stored station ordered by station_pinyin ascending, or null on a SQL error;
     * needs mTrainStationDao set by saveThenGetStations.
     */
    public List<TripTrainStation> selectAllStations() {
        List<TripTrainStation> mList = null;
        try {
            QueryBuilder<TripTrainStation, Integer> stationQB = mTrainStationDao.queryBuilder();
            stationQB.orderBy("station_pinyin", true);
            PreparedQuery<TripTrainStation> query = stationQB.prepare();
            mList = mTrainStationDao.query(query);
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
        return mList;
    }


    public void setLetterList() {
        // The index bar shows shortened labels (想去, 灵感) while section names stay unchanged.
        List<String> sl = new ArrayList<String>(mSectionList.size());
        for (int i = 0; i < mSectionList.size(); i++) {
            sl.add(i, mSectionList.get(i));
            if(sl.get(i).equalsIgnoreCase("猜你想去")){
                sl.set(i,"想去");
            }
            if(sl.get(i).equalsIgnoreCase("旅行灵感")){
                sl.set(i,"灵感");
            }

        }
        mCitySelectionIdxLayout.setLetterList(sl);
        // Touching the bar shows the label in the popup and scrolls the list to the section's
        // first row; a negative index, sent outside the letters, only updates the popup.
        mCitySelectionIdxLayout.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

            @Override
            public void onTouchLetterChange(MotionEvent event, int idx, String idxName) {
                handlePopupWindow(idxName);
                if (idx >= 0) {
                    mCityListView.setSelection(mAdapter.getPosition(idx));
                }
            }
        });
    }


    @Override
    protected String getPageName() {
        // Upper-cases the first byte by shifting it from lowercase to uppercase; for example
        // flight becomes Flight_CityList, and a null business returns null.
        String pageName = mBizName;
        if (mBizName != null) {
            byte[] tempBytes = mBizName.getBytes();
            tempBytes[0] = (byte) (tempBytes[0] - 'a' + 'A');
            pageName = new String(tempBytes) + "_CityList";
        }
        return pageName;
    }

    @Override
    protected String getPageSpmCnt() {
        // Each known business has its own page tracking value; any other or empty business keeps
        // the default.
        String pageSpmCnt = "181.8972892.0.0";
        if (!TextUtils.isEmpty(mBizName)) {
            if (BIZ_FLIGHT.equals(mBizName)) {
                pageSpmCnt = "181.9103300.0.0";
            } else if (BIZ_HOTEL.equals(mBizName)) {
                pageSpmCnt = "181.9103324.0.0";
            } else if (BIZ_JOURNEY_ROUTE.equals(mBizName)) {
                pageSpmCnt = "181.9103395.0.0";
            } else if (BIZ_NEARBYSPOT.equals(mBizName)) {
                pageSpmCnt = "181.9103452.0.0";
            } else if (BIZ_TRAIN.equals(mBizName)) {
                pageSpmCnt = "181.9103336.0.0";
            }
        }
        return pageSpmCnt;
    }

    private String getSpmValue(String spmId, String region) {
        // Joins the business prefix, segment id and region; for example flight with SPMC_BACK and
        // "100" gives 181.9103300.8888881.100.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mBizName)) {
            if (BIZ_FLIGHT.equals(mBizName)) {
                sb.append("181.9103300.");
            } else if (BIZ_HOTEL.equals(mBizName)) {
                sb.append("181.9103324.");
            } else if (BIZ_JOURNEY_ROUTE.equals(mBizName)) {
                sb.append("181.9103395.");
            } else if (BIZ_NEARBYSPOT.equals(mBizName)) {
                sb.append("181.9103452.");
            } else if (BIZ_TRAIN.equals(mBizName)) {
                sb.append("181.9103336.");
            } else {
                sb.append("181.8972892.");
            }
        } else {
            sb.append("181.8972892.");
        }
        sb.append(spmId).append(".").append(region);
        return sb.toString();
    }

    /**
     * Builds the sections for the current tab from stored results. The order is special rows, 定位,
     * 历史, 相关 (global hotel), 猜你想去 (global flight), 热门城市, 旅行灵感 (domestic flight), then pinyin
     * letters; the result is cached per tab and a new adapter is set.
     */
    public void initDbDate(String bizName, LocationManager lbsService) {
        List<TripSelectionCity> strList = new ArrayList<TripSelectionCity>();
        List<TripSelectionCity> locateList = new ArrayList<TripSelectionCity>();

        if (mSectionList != null)
            mSectionList.clear();

        if (mCityListMap != null)
            mCityListMap.clear();

        if (currentState != null && currentState == CURRENT_STATE.FLIGHT_SPECIAL) { // 机票，择优
            List<TripSelectionCity> stateList = new ArrayList<>();
            TripSelectionCity selectionCity = new TripSelectionCity();
            selectionCity.setName("智能推荐");
            stateList.add(selectionCity);
            mCityListMap.put("默认", stateList);
            mSectionList.add("默认");
        }

        if (currentState != null && currentState == CURRENT_STATE.DISCOVER_SPECIAL) { // 酒店
            List<TripSelectionCity> stateList = new ArrayList<>();
            TripSelectionCity selectionCity = new TripSelectionCity();
            selectionCity.setName("不限");
            stateList.add(selectionCity);
            mCityListMap.put("筛选范围", stateList);
            mSectionList.add("筛选范围");
        }

        // A non-empty history string marks the tab as having history even when parsing fails; the
        // parse error is only logged.
        if (!TextUtils.isEmpty(strHistorCityList)) {
            try {
                strList = JSONArray.parseArray(strHistorCityList, TripSelectionCity.class);
                if (mCityType == 0) {
                    hasDomesticHistory = true;
                } else if (mCityType == 1) {
                    hasGlobalHistory = true;
                }

            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        } else {
            if (mCityType == 0) {
                hasDomesticHistory = false;
            } else if (mCityType == 1) {
                hasGlobalHistory = false;
            }
        }

        // This local locateCity hides the field; it takes name and codes from the current
        // location, or a placeholder name when there is none.
        TripSelectionCity locateCity = new TripSelectionCity();
        locateCity.setIsLbsCity(1);
        if (lbsService.getLocation() != null) {
            locateCity.setName(lbsService.getCurrentCityName());
            locateCity.setCityCode(lbsService.getLocation().getCityCode());
            locateCity.setIataCode(lbsService.getLocation().getIataCode());
        } else {
            if (BIZ_HOTEL.equals(mBizName) && mCityType == 1) {
                locateCity.setName("重新定位");
            } else {
                locateCity.setName("定位失败");
            }
        }
        // A missing country name also replaces the name with the placeholder, even when a location
        // exists.
        if (!TextUtils.isEmpty(lbsService.getCurrentCountryName())) {
            locateCity.setCountryName(lbsService.getCurrentCountryName());
        } else {
            if (BIZ_HOTEL.equals(mBizName) && mCityType == 1) {
                locateCity.setName("重新定位");
            } else {
                locateCity.setName("定位失败");
            }
        }
        TripSelectionCity myLocationCity = new TripSelectionCity();
        myLocationCity.setName("我的位置");

        // Domestic hotels show 定位 and 我的位置 only inside China (country CHINA, 中国 or containing 中国);
        // global hotels show 定位 only outside China or when locating failed; every other business
        // always shows it.
        if (BIZ_HOTEL.equalsIgnoreCase(mBizName)) {
            if (mCityType == 0) { // 国内酒店
                if ("CHINA".equals(lbsService.getCurrentCountryName()) || "中国".equals(lbsService.getCurrentCountryName())
                        || (!TextUtils.isEmpty(lbsService.getCurrentCountryName()) && lbsService.getCurrentCountryName().contains("中国"))) {
                    locateList.add(0, locateCity);
                    locateList.add(1, myLocationCity); // 国内才放加入“我的位置”
                }
            } else if (mCityType == 1) { // 国际酒店
                if (!("CHINA".equals(lbsService.getCurrentCountryName()) || "中国".equals(lbsService.getCurrentCountryName())
                        || (!TextUtils.isEmpty(lbsService.getCurrentCountryName()) && lbsService.getCurrentCountryName().contains("中国")))
                        || "定位失败".equals(locateCity.getName())
                        || "重新定位".equals(locateCity.getName())) {
                    locateList.add(0, locateCity);
                }
            }
        } else {
            locateList.add(0, locateCity);
        }

        if (locateList.size() > 0) {
            mCityListMap.put("定位", locateList);
            mSectionList.add("定位");
        }

        if (strList != null && strList.size() > 0) {
            mCityListMap.put("历史", strList);
            mSectionList.add("历史");
        }

        if (BIZ_HOTEL.equalsIgnoreCase(mBizName) && mCityType == 1) {
            if (hotelHotCityList != null && hotelHotCityList.size() > 0) {
                mCityListMap.put("相关", hotelHotCityList); // 在酒店国际city情况下：如果数据为空，则不显示“相关”索引标签
                mSectionList.add("相关");
            }
        }

        // Global flight suggestions come from history; more than five are cut to six, for example
        // eight become six.
        if (mBizName.equalsIgnoreCase(BIZ_FLIGHT) && mCityType == 1) {
            if (strList != null && strList.size() > 0) {
                TripGlobalFlightCityManager mManager = new TripGlobalFlightCityManager(mAct);
                cityNameList = mManager.selectGlobalSuggestCity(strList);
                if (cityNameList != null && cityNameList.size() > 0) {
                    hasLikeCity = true;
                    if (cityNameList.size() > 5) {
                        mCityListMap.put("猜你想去", cityNameList.subList(0, 6));
                    } else {
                        mCityListMap.put("猜你想去", cityNameList);
                    }
                    mSectionList.add("猜你想去");
                }
            }
        }

        // && binds tighter than ||, so the base is 3 when the current tab has history and 2
        // otherwise. Example: domestic flight with history, network hot cities and a hot list
        // gives 3 + 1 = 4.
        if (mCityType == 0 && hasDomesticHistory || mCityType == 1 && hasGlobalHistory) {
            gridSectionCount = 3;
        } else {
            gridSectionCount = 2;
        }

        if (currentState != null &&
                (currentState == CURRENT_STATE.FLIGHT_SPECIAL || currentState == CURRENT_STATE.DISCOVER_SPECIAL)) {
            gridSectionCount++;
        }

        if (mCityType == 1 &&
                mBizName.equalsIgnoreCase(BIZ_FLIGHT) && cityNameList != null && !cityNameList.isEmpty()) {
            gridSectionCount++;
        }

        if(mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)  && flightHotCityList != null && !flightHotCityList.isEmpty()){
            isHasDomesticFlightLike = true;
            gridSectionCount++;
        }

        // A missing hot list both drops its section and lowers the count.
        if (hotList != null && !hotList.isEmpty()) {
            mCityListMap.put("热门城市", hotList);
            mSectionList.add("热门城市");
        } else {
            gridSectionCount--;
        }

        if (BIZ_HOTEL.equalsIgnoreCase(bizName) && mCityListMap != null && !mCityListMap.containsKey("定位")) {
            gridSectionCount--;
        }

        if (BIZ_HOTEL.equalsIgnoreCase(mBizName) && mCityType == 1) {
            if (hotelHotCityList != null && hotelHotCityList.size() > 0) {
                gridSectionCount++;
            }
        }

        // Inspiration cities take the city name and use the description as display name.
        demosticLikeCityList = new ArrayList<>();
        if (flightHotCityList != null && flightHotCityList.size() > 0) {
            for (FlightGetHotCityNet.HotCity hotCity : flightHotCityList) {
                TripSelectionCity demosticLikCity = new TripSelectionCity();
                demosticLikCity.setName(hotCity.getCityName());
                demosticLikCity.setDisplayName(hotCity.getDescription());

                demosticLikeCityList.add(demosticLikCity);
            }
        }
        if (mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT) && demosticLikeCityList != null && !demosticLikeCityList.isEmpty()) {
            mCityListMap.put("旅行灵感", demosticLikeCityList);
            mSectionList.add("旅行灵感");
        }

        // Groups cities by upper-cased first pinyin letter. The input must arrive grouped by
        // initial, because a letter already in mSectionList appends to the most recently created
        // group.
        List<TripSelectionCity> curList = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String idx = list.get(i).getPinyin();
                if (!TextUtils.isEmpty(idx)) {
                    idx = idx.substring(0, 1).toUpperCase(Locale.CHINA);
                    if (mSectionList != null && !mSectionList.contains(idx)) {
                        curList = new ArrayList<TripSelectionCity>();
                        mCityListMap.put(idx, curList);
                        mSectionList.add(idx);
                    }
                    curList.add(list.get(i));

                    // Hotel groups are re-sorted after each add by the integer hot value, highest
                    // first; hot must parse as an integer.
                    if (bizName.equalsIgnoreCase(BIZ_HOTEL)) {
                        Collections.sort(curList, new Comparator<TripSelectionCity>() {

                            @Override
                            public int compare(TripSelectionCity lhs, TripSelectionCity rhs) {
                                if (Integer.parseInt(lhs.getHot()) < Integer.parseInt(rhs.getHot())) {
                                    return 1;
                                } else if (Integer.parseInt(lhs.getHot()) > Integer.parseInt(rhs.getHot())) {
                                    return -1;
                                } else {
                                    return 0;
                                }

                            }
                        });
                    }

                }
            }
        }

        // The index bar is set from the working list, and the working sections are then copied
        // into the current tab's cache so later tab switches can skip the query.
        setLetterList();
        if (mCityType == 0) {
            mDomesticSectionList.clear();
            mDomesticCityListMap.clear();
            mDomesticSectionList.addAll(mSectionList);
            mDomesticCityListMap.putAll(mCityListMap);
            mAdapter = new BaseCitySectionAdapter(mAct, mDomesticSectionList, mDomesticCityListMap, gridSectionCount, this);
        } else if (mCityType == 1) {
            mGlobalSectionList.clear();
            mGlobalCityListMap.clear();
            mGlobalSectionList.addAll(mSectionList);
            mGlobalCityListMap.putAll(mCityListMap);
            mAdapter = new BaseCitySectionAdapter(mAct, mGlobalSectionList, mGlobalCityListMap, gridSectionCount, this);
        }
        // The adapter receives flags computed above; isHasDomesticFlightLike, once set true, stays
        // true for later builds.
        mAdapter.setCurrentHotelCountry(currentHotelCountry);
        mAdapter.setIsHasDomesticFlightLike(isHasDomesticFlightLike);
        mAdapter.setHasDomesticHistory(hasDomesticHistory);
        mAdapter.setCityType(mCityType);
        mAdapter.setBizName(bizName);
        mAdapter.setCurrentCity(currentSelectedCity);
        mCityListView.setAdapter(mAdapter);

        mAdapter.setOnDataLoadedListener(new BaseCitySectionAdapter.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(final int position, final TripSelectionCity selectionCity) {
                doTrack(null, position, selectionCity);
                handleOnItemClick(position, selectionCity);
            }
        });

        // Re-enables tab switching, which initData disabled at its start.
        mSlideTabbarView.setIsSelectTab(true);
    }

    public TripDomesticHotelCity getCityByCityName(String cityName) {
        // Initialises the database helper on first use; the manager is released right after the
        // single query, and whatever selectCityByCityName returns goes back unchanged.
        if (!DatabaseHelper.sHasInited) {
            DatabaseHelper.init(StaticContext.context());
        }

        TripDomesticHotelCity city = null;
        TripDomesticHotelCityManager hotelCityManager = new TripDomesticHotelCityManager(StaticContext.context());
        city = hotelCityManager.selectCityByCityName(cityName);
        hotelCityManager.release();
        return city;
    }

    public TripGlobalHotelCity getGlobalCityByCityName(String cityName) {
        // Same pattern as getCityByCityName, against the global hotel table.
        if (!DatabaseHelper.sHasInited) {
            DatabaseHelper.init(StaticContext.context());
        }

        TripGlobalHotelCity city = null;
        TripGlobalHotelCityManager hotelCityManager = new TripGlobalHotelCityManager(StaticContext.context());
        city = hotelCityManager.selectCityByCityName(cityName);
        hotelCityManager.release();
        return city;
    }

    private String mSearchHint;
    private boolean mUseBizSearchImp = false;// 业务搜索页面
    /**
     * Stays 0, BIZ_MODE_INCLUDE_COUNTRY, unless the biz_mode argument changes it.
     */
    private int     mBizMode = 0;

    private void initParams(Bundle bundle) {
        // Missing string arguments default to empty, which later triggers the business defaults.
        mSearchHint = bundle.getString(PARAMS_SEARCH_HINT, "");

        mTabLeft = bundle.getString(PARAMS_TAB_LEFT, "");
        mTabRight = bundle.getString(PARAMS_TAB_RIGHT, "");

        mBizMode = bundle.getInt(PARAMS_BIZ_MODE, mBizMode);

        mUseBizSearchImp = bundle.getBoolean(PARAMS_USE_BIZ_SEARCH_IMP, false);
        // Flights always use business search handling, installing a shared FlightCitySearchImpl
        // that filters countries only in BIZ_MODE_FILTER_COUNTRY.
        if (!mUseBizSearchImp) {
            if (BIZ_FLIGHT.equals(mBizName)) {
                mUseBizSearchImp = true;
                BizCitySelectSearchImplHelper.mImpl = new FlightCitySearchImpl(mBizMode == BIZ_MODE_FILTER_COUNTRY);
            }
        }
    }

    private void checkSearchHint() {
        // An empty hint is filled with the hotel or flight default once; other businesses fall
        // back to 中文/拼音/首字母.
        if (TextUtils.isEmpty(mSearchHint)) {
            if (BIZ_HOTEL.equals(mBizName)) {
                mSearchHint = HOTEL_SEARCH_HINT;
            } else if (BIZ_FLIGHT.equals(mBizName)) {
                mSearchHint = FLIGHT_SEARCH_HINT;
            }
        }
        if (!TextUtils.isEmpty(mSearchHint)) {
            mSearchComponent.setSearchHintText(mSearchHint);
        } else {
            mSearchComponent.setSearchHintText("中文/拼音/首字母");
        }
    }

    private void checkTabText() {
        // Left and right labels are filled independently, so passing only one custom label keeps
        // the default for the other.
        if (TextUtils.isEmpty(mTabLeft)) {
            if (mBizName.equals(BIZ_HOTEL)) {
                mTabLeft = HOTEL_TAB_LEFT;
            } else if (mBizName.equals(BIZ_FLIGHT)) {
                mTabLeft = FLIGHT_TAB_LEFT;
            } else {
                mTabLeft = DEFAULT_TAB_LEFT;
            }
        }
        if (TextUtils.isEmpty(mTabRight)) {
            if (mBizName.equals(BIZ_FLIGHT)) {
                mTabRight = FLIGHT_TAB_RIGHT;
            } else if (mBizName.equals(BIZ_HOTEL)) {
                mTabRight = HOTEL_TAB_RIGHT;
            } else {
                mTabRight = DEFAULT_TAB_RIGHT;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clears the shared search implementation so a later picker does not inherit this page's
        // flight handler.
        BizCitySelectSearchImplHelper.mImpl = null;
        super.onDestroy();
    }

    private void checkHotelHistoryData() {
        // Runs once: the needClean flag defaults to true and is written false before the delete
        // message is sent, so later visits skip it.
        if (SharedPreferencesUtils.getSharedPreferences(getActivity(), "CITY_SELECT_OLD_CLEAN_HOTEL_HISTORY").getBoolean("needClean", true)) {
            SharedPreferencesUtils.getSharedPreferences(getActivity(), "CITY_SELECT_OLD_CLEAN_HOTEL_HISTORY").edit().putBoolean("needClean", false).apply();
            // 清除之前存储的酒店国际数据history
            FusionMessage fusionMessage = new FusionMessage("dbService", "delValue");
            fusionMessage.setRequestCode(3);
            fusionMessage.setParam("key", "history_cityList" + "_" + BIZ_HOTEL + "_" + 1);

            FusionMessage message = new FusionMessage();
            message.setSubMessage(fusionMessage);
            mDBManager.selectAllSelectionCity(message);
        }
    }
}
