/*
 * Shows a picker of one to three wheels, chosen by the "type" argument, and returns the choice to
 * the caller as a fragment result. onCreate reads the arguments and turns excluded values into
 * positions. onActivityCreated then builds one of three modes: a single list of label and value
 * pairs, a year/month/day date whose day list is rebuilt after scrolling, or a province/city/area
 * chain loaded level by level through FusionBus messages. The shared fields hold the wheels, their
 * adapters and the incoming selection. onClick reads the current wheel positions, packs them into
 * an Intent under "value" and "desc" or as region objects, and pops the fragment.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonui.widget.wheel.OnWheelScrollListener;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Cancel, OK and the blurred background are all routed to onClick through this listener; the
 * wheels report changes through the scroll listeners set up in onActivityCreated.
 */
public class PassengerWheelSelectFragment extends TripBaseFragment implements View.OnClickListener {

    private static final int START_YEAR = 1980;
    /**
     * Span of the birthday year list: it runs from the current year minus 100 up to the current
     * year, so 101 entries.
     */
    private static final int MAX_YEAR = 100;
    /**
     * Half span for the validity year list, which runs 50 years on each side of the current year.
     * It is also the default year index, which points at the current year.
     */
    private static final int PERIOD_YEAR = 50;
    // 购买日期 前后120年
    private static final int BUY_PERIOD_YEAR = 120;

    public static final String SELECT_TYPE_YEAR = "year";
    public static final String SELECT_TYPE_PROVICEN_CITY_AREA = "provicen_city_area";

    // 选择类型
    public static final String KEY_REQUEST_TYPE = "type";

    // 已经选择了值
    public static final String KEY_REQUEST_SELECT = "select";

    // 被删除的项目
    public static final String KEY_REQUEST_EXCLUDE_ITEMS = "exclude_items";

    public static final String SELECT_TYPE_USERCENTER_CERTIFICATE = "usercenter_certificate";
    public static final String SELECT_TYPE_TRAIN_CERTIFICATE = "train_certificate";
    public static final String SELECT_TYPE_USERCENTER_PASSENGER = "usercenter_passenger";
    public static final String SELECT_TYPE_TRAIN_PASSENGER = "train_passenger";
    public static final String SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE = "train_student_certificate";
    public static final String SELECT_TYPE_SEX_TYPE = "sex";
    public static final String SELECT_TYPE_DRIVE_TYPE = "drive_type";
    public static final String SELECT_TYPE_PHONE_COUNTRY_CODE = "phone_country_code_type";
    public static final String SELECT_TYPE_SCHOOL_YEAR_LIMIT = "school_year_limit";
    public static final String SELECT_TYPE_INVOICE_TYPE = "invoice_type";

    public static final String SELECT_TYPE_BIRTHDAY = "birthday";

    public static final String SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE = "zenvelix_buy_certificate";

    public static final String SELECT_TYPE_CERTIFICATE_DESC = "select_type_certificate_desc";
    public static final String SELECT_TYPE_CERTIFICATE_VALUE = "select_type_certificate_value";

    public static final String SELECT_TYPE_VALIDUNTIL = "validUntil";
    public static final String SELECT_TYPE_BUY = "buyDay";

    // 选择完成后返回的desc
    public static final String KEY_RESULT_DESC = "desc";
    // 选择完成后返回的value
    public static final String KEY_RESULT_VALUE = "value";

    /**
     * Mode selector read from KEY_REQUEST_TYPE; a type matching no branch leaves the wheels unset
     * and OK returns an empty Intent.
     */
    private String type;
    /**
     * Previous choice, in the format of the mode: a value string for single lists,
     * "year-month-day" for dates, or "province-city-area" wheel indices for regions.
     */
    private String select;

    private ArrayList<String> excludeItems;
    /**
     * Positions of the excluded values in the type's full value list. It stays null when nothing
     * is excluded, and in that case filterWithExcludeItems returns lists unchanged.
     */
    private ArrayList<Integer> excludeIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            type = b.getString(KEY_REQUEST_TYPE);
            select = b.getString(KEY_REQUEST_SELECT);
            // 解析被删除的items并且转换为index
            excludeItems = b.getStringArrayList(KEY_REQUEST_EXCLUDE_ITEMS);
            // Must run after type is set, because the lookup needs the type's value list.
            setExcludeIndex(excludeItems);
        }
    }

    /**
     * Matches each excluded value against the full value list and records its position. A value
     * not found is skipped. A duplicate adds the same index twice, which is harmless because the
     * filter only tests contains. Example: values A, B, C with exclude C give [2].
     */
    private void setExcludeIndex(ArrayList<String> excludeItems) {
        if (excludeItems == null || excludeItems.size() == 0) {
            return;
        }
        // Created empty before the lookup, so the filter inside getCertificateValuesFromType keeps
        // every entry and the indices found refer to the unfiltered list.
        excludeIndex = new ArrayList<Integer>();
        String[] allValues = getCertificateValuesFromType(type);
        for (String exclude : excludeItems) {
            for (int i = 0; i < allValues.length; i++) {
                if (allValues[i].equals(exclude)) {
                    excludeIndex.add(i);
                    // Stops at the first match, so each excluded value marks at most one position.
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passenger_year_of_entrance_picker, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        FragmentActivity context = getActivity();

        // Tapping outside the picker acts like cancel: it pops without setting a result.
        rootView.findViewById(R.id.passenger_blur_view).setOnClickListener(this);
        rootView.findViewById(R.id.passenger_btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.passenger_btn_ok).setOnClickListener(this);

        // The first, second and third wheel are indexed 0, 1 and 2 in every mode: year, month and
        // day for dates, or province, city and area for regions.
        mWheelViews = new WheelView[]{(WheelView) rootView.findViewById(R.id.wheelview_first),
                (WheelView) rootView.findViewById(R.id.wheelview_second),
                (WheelView) rootView.findViewById(R.id.wheelview_third)};

        // This set of single-list types must stay identical to the one in onClick, or OK would
        // read adapters that were never built.
        if (SELECT_TYPE_YEAR.equals(type) || SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)
                || SELECT_TYPE_TRAIN_CERTIFICATE.equals(type) || SELECT_TYPE_USERCENTER_PASSENGER.equals(type)
                || SELECT_TYPE_TRAIN_PASSENGER.equals(type) || SELECT_TYPE_SEX_TYPE.equals(type)
                || SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type) || SELECT_TYPE_INVOICE_TYPE.equals(type)
                || SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)
                || SELECT_TYPE_DRIVE_TYPE.equals(type) || SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)
                || SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type)) {

            // Single-list mode shows only the middle wheel, which singleWheelView keeps a handle
            // to for onClick.
            mWheelViews[0].setVisibility(View.GONE);
            mWheelViews[1].setVisibility(View.VISIBLE);
            mWheelViews[2].setVisibility(View.GONE);

            singleWheelView = mWheelViews[1];

            // 证件类型
            mSingleItems = getCertificateDescsFromType(type);

            // An empty or unknown previous value selects index 0.
            int selectIndex = getCurrentItemFromValue(select, type);
            mSingleAdapter = new ArrayWheelAdapter<String>(context, mSingleItems);
            mSingleAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mSingleAdapter.setItemTextResource(R.id.trip_tv_text);
            mSingleAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            singleWheelView.setViewAdapter(mSingleAdapter);
            singleWheelView.setCurrentItem(selectIndex);

        } else if (SELECT_TYPE_BIRTHDAY.equals(type) || SELECT_TYPE_VALIDUNTIL.equals(type) ||
                SELECT_TYPE_BUY.equals(type)) {

            int arraySize = mWheelViews.length;
            for (int i = 0; i < arraySize; i++) {
                mWheelViews[i].setWheelBackground(R.drawable.wheel_bg);
                mWheelViews[i].setWheelForeground(R.drawable.wheel_val);
            }
            // 出生日期
            String[] years = getYearsByType(type);
            mFirstAdapter = new ArrayWheelAdapter<String>(context, years);
            mFirstAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mFirstAdapter.setItemTextResource(R.id.trip_tv_text);
            mFirstAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[0].setViewAdapter(mFirstAdapter);

            // Positions from the previous date if it parses, otherwise defaults based on today.
            int selectYearIndex = getCurrentItemFromYearMonthDay(select, 0, type);
            mWheelViews[0].setCurrentItem(selectYearIndex);

            String[] months = getBirthdayMonth();
            mSecondAdapter = new ArrayWheelAdapter<String>(context, months);
            mSecondAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mSecondAdapter.setItemTextResource(R.id.trip_tv_text);
            mSecondAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[1].setViewAdapter(mSecondAdapter);

            int selectMonthIndex = getCurrentItemFromYearMonthDay(select, 1, type);
            // Recomputes the same index that selectMonthIndex already holds.
            mWheelViews[1].setCurrentItem(getCurrentItemFromYearMonthDay(select, 1, type));

            // The initial day list depends on the selected year and month. Example: 2024 and "02"
            // give 29 days, because 2024 is a leap year.
            String[] days = getBirthdayDay(Integer.parseInt(years[selectYearIndex]),
                    Integer.parseInt(months[selectMonthIndex]));
            mThirdAdapter = new ArrayWheelAdapter<String>(context, days);
            mThirdAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mThirdAdapter.setItemTextResource(R.id.trip_tv_text);
            mThirdAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[2].setViewAdapter(mThirdAdapter);

            mWheelViews[2].setCurrentItem(getCurrentItemFromYearMonthDay(select, 2, type));

            OnWheelScrollListener listener = new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                // Shared by the year and month wheels. A change to either can change the month
                // length, so the day list is rebuilt from both current values.
                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int yearIndex = mWheelViews[0].getCurrentItem();
                    int monthIndex = mWheelViews[1].getCurrentItem();

                    String yearDesc = mFirstAdapter.getItemText(yearIndex).toString();
                    String monthDesc = mSecondAdapter.getItemText(monthIndex).toString();

                    int selectYearValue = Integer.parseInt(yearDesc);
                    int selectMonthValue = Integer.parseInt(monthDesc);

                    String[] days = getBirthdayDay(selectYearValue, selectMonthValue);
                    // Replaces the day labels in place, so the day wheel keeps its adapter.
                    mThirdAdapter.setItemSource(days);

                    // 处理当前选择的lindex够大的问题 而不是直接显示当前的第一项
                    int index = 0;
                    try {
                        index = mWheelViews[2].getCurrentItem();
                        // Keeps the day position when it still exists and otherwise jumps to the
                        // first day. Example: day index 30 (the 31st) after switching to February
                        // 2023 (28 days) is out of range, so the 1st is selected.
                        if(index < 0 || index >= days.length){
                            mThirdAdapter.setSelectItemIndex(0);
                            mWheelViews[2].setCurrentItem(0);
                        } else {
                            mThirdAdapter.setSelectItemIndex(index);
                            mWheelViews[2].setCurrentItem(index);
                        }
                    } catch (Exception e) {
                        // Any failure while re-selecting is logged and the rebuilt list stays
                        // shown.
                        Log.w("StackTrace", e);
                    }
                }
            };
            mWheelViews[0].addScrollingListener(listener);
            mWheelViews[1].addScrollingListener(listener);

        } else if (SELECT_TYPE_PROVICEN_CITY_AREA.equals(type)) {
            int len = mWheelViews.length;
            // 省市县
            for (int i = 0; i < len; i++) {
                mWheelViews[i].setWheelBackground(R.drawable.wheel_bg);
                mWheelViews[i].setWheelForeground(R.drawable.wheel_val);
            }
            OnWheelScrollListener listener;
            // The region adapters start empty; their items arrive later in the message callbacks.
            mProvinceAdapter = new AbstractListWheelAdapter<DivisionProvince>(context, null) {
                @Override
                protected String getDescription(DivisionProvince province) {
                    return province.getmProvinceName();
                }
            };
            mProvinceAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mProvinceAdapter.setItemTextResource(R.id.trip_tv_text);
            mProvinceAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[0].setViewAdapter(mProvinceAdapter);

            // A user scroll on the province wheel reloads cities with isFirst false, so the city
            // and area wheels reset to their first entries instead of the saved selection.
            listener = new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int provinceIndex = wheel.getCurrentItem();
                    // getItem returns null for an index outside the list, for example while the
                    // list is still empty, and then nothing is reloaded.
                    DivisionProvince p = mProvinceAdapter.getItem(provinceIndex);
                    if (p != null) {
                        String pCode = p.getmProvinceCode();
                        updateCityByProviceCode(pCode, false);
                    }
                }
            };
            mWheelViews[0].addScrollingListener(listener);

            mCityAdapter = new AbstractListWheelAdapter<DivisionCity>(context, null) {
                @Override
                protected String getDescription(DivisionCity city) {
                    return city.getmCityName();
                }
            };
            mCityAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mCityAdapter.setItemTextResource(R.id.trip_tv_text);
            mCityAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[1].setViewAdapter(mCityAdapter);

            listener = new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    int cityIndex = wheel.getCurrentItem();
                    DivisionCity c = mCityAdapter.getItem(cityIndex);
                    if (c != null) {
                        String cityCode = c.getmCityCode();
                        // The area wheel has no listener because no level depends on it.
                        updateAreaByCityCode(cityCode, false);
                    }
                }
            };
            mWheelViews[1].addScrollingListener(listener);

            mAreaAdapter = new AbstractListWheelAdapter<DivisionArea>(context, null) {
                @Override
                protected String getDescription(DivisionArea area) {
                    return area.getmAreaName();
                }
            };
            mAreaAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            mAreaAdapter.setItemTextResource(R.id.trip_tv_text);
            mAreaAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            mWheelViews[2].setViewAdapter(mAreaAdapter);
            // Called only after all three adapters exist, because its callback chain writes into
            // each of them.
            getAllProvince();
        }
    }

    private WheelView singleWheelView;
    // 处理出生日期时被使用 month day時被使用
    private ArrayWheelAdapter<String> mFirstAdapter;
    private ArrayWheelAdapter<String> mSecondAdapter;
    private ArrayWheelAdapter<String> mThirdAdapter;
    // 证件类型 身份类型时被使用
    private ArrayWheelAdapter<String> mSingleAdapter;

    // 省市区
    private AbstractListWheelAdapter<DivisionProvince> mProvinceAdapter;
    private AbstractListWheelAdapter<DivisionCity> mCityAdapter;
    private AbstractListWheelAdapter<DivisionArea> mAreaAdapter;

    private WheelView[] mWheelViews;
    private String[] mSingleItems;

    /**
     * Starts the region chain with a query of type 0 for all provinces. In the callback it
     * restores the saved province index, then loads that province's cities with isFirst true,
     * which in turn loads areas. The wheels are filled in onFinish, not when the message is sent.
     */
    private void getAllProvince() {
        FusionMessage message = new FusionMessage("dbService", "division");
        message.setParam("type", 0);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage original) {
                super.onFinish(original);
                List<DivisionProvince> provinces = (List<DivisionProvince>) original.getResponseData();
                // A null result leaves the province wheel empty and skips the city and area loads.
                if (provinces != null) {
                    mProvinceAdapter.setItemSource(provinces);
                    int provinceIndex = getCurrentItemFromProvinceCitAreaFromSelect(select, 0);
                    mWheelViews[0].setCurrentItem(provinceIndex);
                    DivisionProvince p = mProvinceAdapter.getItem(provinceIndex);
                    if (p != null) {
                        String pCode = p.getmProvinceCode();
                        updateCityByProviceCode(pCode, true);
                    }
                }
            }
        });
        FusionBus.getInstance(mAct).sendMessage(message);
    }

    /**
     * Loads the cities for one province code with a query of type 1. isFirst decides whether the
     * saved city index or index 0 is selected, and the same flag is passed on to the area load.
     */
    private void updateCityByProviceCode(String pCode, final boolean isFirst) {
        FusionMessage message = new FusionMessage("dbService", "division");
        message.setParam("type", 1);
        message.setParam("provinceCode", pCode);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage original) {
                super.onFinish(original);
                List<DivisionCity> cities = (List<DivisionCity>) original.getResponseData();
                mCityAdapter.setItemSource(cities);
                // The saved indices only apply to the initial load; after a user scroll the
                // earlier city position has no meaning for the new province.
                int cityIndex = isFirst ? getCurrentItemFromProvinceCitAreaFromSelect(select, 1) : 0;
                mWheelViews[1].setCurrentItem(cityIndex);
                DivisionCity c = mCityAdapter.getItem(cityIndex);
                if (c != null) {
                    updateAreaByCityCode(c.getmCityCode(), isFirst);
                }
            }
        });
        FusionBus.getInstance(mAct).sendMessage(message);
    }

    /**
     * Loads the areas for one city code with a query of type 2. This is the last level of the
     * chain, so nothing further is loaded.
     */
    private void updateAreaByCityCode(String cityCode, final boolean isFirst) {
        FusionMessage message = new FusionMessage("dbService", "division");
        message.setParam("type", 2);
        message.setParam("cityCode", cityCode);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage original) {
                super.onFinish(original);
                List<DivisionArea> areas = (List<DivisionArea>) original.getResponseData();
                mAreaAdapter.setItemSource(areas);
                int areaIndex = isFirst ? getCurrentItemFromProvinceCitAreaFromSelect(select, 2) : 0;
                mWheelViews[2].setCurrentItem(areaIndex);
            }
        });
        FusionBus.getInstance(mAct).sendMessage(message);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.passenger_blur_view || id == R.id.passenger_btn_cancel) {
            popToBack();
        } else if (id == R.id.passenger_btn_ok) {
            Intent intent = new Intent();
            if (SELECT_TYPE_YEAR.equals(type) || SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)
                    || SELECT_TYPE_TRAIN_CERTIFICATE.equals(type) || SELECT_TYPE_USERCENTER_PASSENGER.equals(type)
                    || SELECT_TYPE_TRAIN_PASSENGER.equals(type) || SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type)
                    || SELECT_TYPE_SEX_TYPE.equals(type) || SELECT_TYPE_INVOICE_TYPE.equals(type)
                    || SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)
                    || SELECT_TYPE_DRIVE_TYPE.equals(type) || SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)
                    || SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type)) {
                int currentIndex = singleWheelView.getCurrentItem();
                // Index into the filtered labels; the value lookup below is filtered the same way,
                // so both point at the same entry.
                String desc = mSingleItems[currentIndex];
                String[] values = getCertificateValuesFromType(type);
                // Falls back to an empty string when there is no value list or it is shorter than
                // the labels.
                intent.putExtra(KEY_RESULT_VALUE, (values != null && currentIndex < values.length) ? values[currentIndex] : "");
                intent.putExtra(KEY_RESULT_DESC, desc);
            } else if (SELECT_TYPE_BIRTHDAY.equals(type) || SELECT_TYPE_VALIDUNTIL.equals(type) ||
                    SELECT_TYPE_BUY.equals(type)) {
                int yearIndex = mWheelViews[0].getCurrentItem();
                int monthIndex = mWheelViews[1].getCurrentItem();
                int dayIndex = mWheelViews[2].getCurrentItem();

                String yearDesc = mFirstAdapter.getItemText(yearIndex).toString();
                String monthDesc = mSecondAdapter.getItemText(monthIndex).toString();
                String dayDesc = mThirdAdapter.getItemText(dayIndex).toString();
                // value and desc are built the same way, from the zero-padded texts, for example
                // "1999-03-07". getYearMonthDay can split this format again when it is passed back
                // in as select.
                String value = yearDesc + "-" + monthDesc + "-" + dayDesc;
                String desc = yearDesc + "-" + monthDesc + "-" + dayDesc;

                intent.putExtra(KEY_RESULT_VALUE, value);
                intent.putExtra(KEY_RESULT_DESC, desc);
            } else if (SELECT_TYPE_PROVICEN_CITY_AREA.equals(type)) {
                int mProvinceIndex = mWheelViews[0].getCurrentItem();
                int mCityIndex = mWheelViews[1].getCurrentItem();
                int mAreaIndex = mWheelViews[2].getCurrentItem();

                // The returned value is the three wheel indices, such as "2-0-5", not region
                // codes. getCurrentItemFromProvinceCitAreaFromSelect reads the same format to
                // restore the wheels.
                String pCode = mProvinceIndex + "-" + mCityIndex + "-" + mAreaIndex;
                DivisionProvince mProvince = mProvinceAdapter.getItem(mProvinceIndex);
                DivisionCity mCity = mCityAdapter.getItem(mCityIndex);
                // Any of these may be null if its list was empty or not yet loaded when OK was
                // pressed.
                DivisionArea mArea = mAreaAdapter.getItem(mAreaIndex);
                intent.putExtra(KEY_RESULT_VALUE, pCode.toString());
                intent.putExtra("province", mProvince);
                intent.putExtra("city", mCity);
                intent.putExtra("area", mArea);
            }
            // The result is set only on OK; cancel and background taps pop without one.
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        }
    }

    /**
     * Values for the year list: the current year counting down ten years. For 2024 the list runs
     * 2024, 2023 and so on down to 2015.
     */
    private String[] getTenYearsValueFromCurrentYear() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String[] years = new String[10];
        for (int i = 0; i < 10; i++) {
            years[i] = String.valueOf(year - i);
        }
        return years;
    }

    /**
     * Same years and order as the value list, with "年" appended to each, so the two lists pair by
     * index.
     */
    private String[] getTenYearsDescFromCurrentYear() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String[] years = new String[10];
        for (int i = 0; i < 10; i++) {
            years[i] = String.valueOf(year - i) + "年";
        }
        return years;
    }

    /**
     * Maps a stored value back to its wheel position by exact string match in the filtered value
     * list. If the value is missing or excluded, index 0 is used.
     */
    private int getCurrentItemFromValue(String value, String type) {
        // 根据当前值和类型取得index
        String[] mValues = getCertificateValuesFromType(type);
        if (TextUtils.isEmpty(value) || mValues == null) {
            return 0;
        }
        for (int i = 0, n = mValues.length; i < n; i++) {
            if (value.equals(mValues[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the labels shown on the single wheel. Each type's list must pair by index with
     * getCertificateValuesFromType. For the Zenvelix buy type, both lists come from the fragment
     * arguments, which must then be present.
     */
    private String[] getCertificateDescsFromType(String type) {
        String[] desc = null;
        Resources res = this.getResources();
        if (SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)) {
            desc = res.getStringArray(R.array.usercenter_certificate_type_desc_list);
        } else if (SELECT_TYPE_TRAIN_CERTIFICATE.equals(type)) {
            desc = res.getStringArray(R.array.train_certificate_type_desc_list);
        } else if (SELECT_TYPE_USERCENTER_PASSENGER.equals(type)) {
            desc = res.getStringArray(R.array.usercenter_passenger_type_desc_list);
        } else if (SELECT_TYPE_TRAIN_PASSENGER.equals(type)) {
            desc = res.getStringArray(R.array.train_passenger_type_desc_list);
        } else if (SELECT_TYPE_SEX_TYPE.equals(type)) {
            desc = res.getStringArray(R.array.sex_type_desc_list);
        } else if (SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type)) {
            desc = res.getStringArray(R.array.school_year_limit_desc_list);
        } else if (SELECT_TYPE_INVOICE_TYPE.equals(type)) {
            desc = res.getStringArray(R.array.invoice_desc_list);
        } else if (SELECT_TYPE_YEAR.equals(type)) {
            desc = getTenYearsDescFromCurrentYear();
        } else if (SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)) {
            desc = res.getStringArray(R.array.train_student_certificate_type_desc_list);
        } else if (SELECT_TYPE_DRIVE_TYPE.equals(type)) {
            desc = res.getStringArray(R.array.usercenter_passenger_drive_desc_list);
        } else if (SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)) {
            desc = res.getStringArray(R.array.usercenter_phone_country_code_desc_list);
        } else if (SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type)) {
            Bundle bundle = this.getArguments();
            desc = bundle.getStringArray(SELECT_TYPE_CERTIFICATE_DESC);
        }
        desc = filterWithExcludeItems(desc);
        return desc;
    }


    /**
     * Values returned through KEY_RESULT_VALUE, paired by index with getCertificateDescsFromType.
     * For the type whose lists come from the arguments, the arguments must be present.
     */
    private String[] getCertificateValuesFromType(String type) {
        String[] value = null;
        Resources res = this.getResources();
        if (SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)) {
            value = res.getStringArray(R.array.usercenter_certificate_type_value_list);
        } else if (SELECT_TYPE_TRAIN_CERTIFICATE.equals(type)) {
            value = res.getStringArray(R.array.train_certificate_type_value_list);
        } else if (SELECT_TYPE_USERCENTER_PASSENGER.equals(type)) {
            value = res.getStringArray(R.array.usercenter_passenger_type_value_list);
        } else if (SELECT_TYPE_TRAIN_PASSENGER.equals(type)) {
            value = res.getStringArray(R.array.train_passenger_type_value_list);
        } else if (SELECT_TYPE_SEX_TYPE.equals(type)) {
            value = res.getStringArray(R.array.sex_type_value_list);
        } else if (SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type)) {
            value = res.getStringArray(R.array.school_year_limit_value_list);
        } else if (SELECT_TYPE_INVOICE_TYPE.equals(type)) {
            value = res.getStringArray(R.array.invoice_value_list);
        } else if (SELECT_TYPE_YEAR.equals(type)) {
            value = getTenYearsValueFromCurrentYear();
        } else if (SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)) {
            value = res.getStringArray(R.array.train_student_certificate_type_value_list);
        } else if (SELECT_TYPE_DRIVE_TYPE.equals(type)) {
            value = res.getStringArray(R.array.usercenter_passenger_drive_desc_list);
        } else if (SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)) {
            value = res.getStringArray(R.array.usercenter_phone_country_code_value_list);
        } else if (SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type)) {
            Bundle bundle = this.getArguments();
            value = bundle.getStringArray(SELECT_TYPE_CERTIFICATE_VALUE);
        }

        // Filtered with the same excludeIndex as the labels, so index i stays paired across both
        // lists.
        value = filterWithExcludeItems(value);

        return value;
    }

    /**
     * Drops every position listed in excludeIndex and keeps the remaining order. Example: four
     * entries with excludeIndex [1] give entries 0, 2 and 3. A null input or a null excludeIndex
     * returns the input unchanged.
     */
    private String[] filterWithExcludeItems(String[] values) {
        if (values == null) {
            return values;
        }
        if (excludeIndex == null) {
            return values;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            if (!excludeIndex.contains(i)) {
                list.add(values[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds the ascending year list for the date modes. With a current year of 2024: buyDay gives
     * 1904 to 2144 (241 entries), validUntil gives 1974 to 2074 (101), and any other type gives
     * 1924 to 2024 (101).
     */
    private String[] getYearsByType(String type) {
        Calendar date = Calendar.getInstance();

        int max_val;
        int start_val;
        if (SELECT_TYPE_BUY.equals(type)) {
            int yearValue = date.get(Calendar.YEAR);
            max_val = yearValue + BUY_PERIOD_YEAR;
            start_val = yearValue - BUY_PERIOD_YEAR;
        } else if (SELECT_TYPE_VALIDUNTIL.equals(type)) {
            int yearValue = date.get(Calendar.YEAR);
            max_val = yearValue + PERIOD_YEAR;
            start_val = yearValue - PERIOD_YEAR;
        } else {
            max_val = date.get(Calendar.YEAR);
            start_val = max_val - MAX_YEAR;
        }
        // The bounds are inclusive, hence the +1.
        String[] years = new String[max_val - start_val + 1];
        for (int i = start_val, n = max_val; i <= n; i++) {
            years[i - start_val] = String.valueOf(i);
        }

        return years;
    }

    /**
     * Returns "01" to "12". Stored values must use the same two-digit form to be matched by
     * getCurrentItemFromYearMonthDay.
     */
    private String[] getBirthdayMonth() {
        String[] months = new String[12];
        for (int i = 0; i < 12; ) {
            // The counter is advanced inside the body, so value runs from 1 to 12 and lands at
            // index value - 1.
            int value = ++i;
            if (value < 10) {
                months[i - 1] = "0" + String.valueOf(value);
            } else {
                months[i - 1] = String.valueOf(value);
            }
        }

        return months;
    }

    /**
     * Gregorian rule: century years must be divisible by 400, other years by 4. Examples: 1900 is
     * false, 2000 is true, 2024 is true.
     */
    private boolean leapYear(int year) {
        int year_two = year % 100;
        return (year_two == 0 && year % 400 == 0) || (year_two != 0 && year % 4 == 0);
    }

    private String[] getBirthdayDay(int year, int month) {
        int max;
        switch (month) {
            case 2:
                if (leapYear(year)) {
                    max = 29;
                } else {
                    max = 28;
                }
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                max = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
            // Any month outside 1 to 12 falls into the 30-day group instead of failing.
            default:
                max = 30;
                break;
        }
        // Day labels are zero-padded like the months, for example "01" to "28" for February 2023.
        String[] days = new String[max];
        for (int i = 0, n = max; i < n; ) {
            int value = ++i;
            if (value < 10) {
                days[i - 1] = "0" + String.valueOf(value);
            } else {
                days[i - 1] = String.valueOf(value);
            }
        }
        return days;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9305116." + "0" + ".0";
    }

    /**
     * 年月日相关方法
     */
    // 解析 1999-12-3 0 1 2 1999 12 3
    private Pair<String, Pair<String, String>> getYearMonthDay(String select) {
        // Needs exactly three dash-separated parts. "1999-12" gives null, which sends the caller
        // to its today-based defaults.
        if (!TextUtils.isEmpty(select) && select.contains("-")) {
            String[] values = select.split("-");
            if (values != null && values.length == 3) {
                return Pair.create(values[0], Pair.create(values[1], values[2]));
            }
        }
        return null;
    }

    /**
     * Reads one part of a "province-city-area" index string. An unparsable part is logged and
     * falls through to break, so 0 is returned. The index is not range-checked here; an index past
     * the loaded list makes getItem return null, and the chain stops at that level.
     */
    private int getCurrentItemFromProvinceCitAreaFromSelect(String select, int index) {
        if (!TextUtils.isEmpty(select) && select.contains("-")) {
            String[] values = select.split("-");
            if (values == null || values.length != 3) {
                return 0;
            }

            switch (index) {
                case 0: {
                    try {
                        return Integer.parseInt(values[0]);
                    } catch (NumberFormatException e) {
                        Log.w("StackTrace", e);
                    }
                }
                break;
                case 1: {
                    try {
                        return Integer.parseInt(values[1]);
                    } catch (NumberFormatException e) {
                        Log.w("StackTrace", e);
                    }
                }
                break;
                case 2: {
                    try {
                        return Integer.parseInt(values[2]);
                    } catch (NumberFormatException e) {
                        Log.w("StackTrace", e);
                    }
                }
                break;
                default:
                    return 0;
            }
        }
        return 0;
    }

    // 参数1 是第几列 0:年 1:月 2:日
    private int getCurrentItemFromYearMonthDay(String select, int index, String type) {
        // p is null when select is empty or malformed; the else branch then picks defaults.
        Pair<String, Pair<String, String>> p = getYearMonthDay(select);

        // type == SELECT_TYPE_BIRTHDAY | SELECT_TYPE_BUY | SELECT_TYPE_VALIDUNTIL
        String[] years = getYearsByType(type);

        if (p != null) {
            String value = p.first;
            String year = p.first;
            String month = p.second.first;
            String day = p.second.second;

            switch (index) {
                case 0:
                    value = year;
                    break;
                case 1:
                    value = month;
                    // 替换
                    years = getBirthdayMonth();
                    break;
                case 2:
                    value = day;
                    // 替换
                    years = getBirthdayDay(Integer.parseInt(year), Integer.parseInt(month));
                    break;
                default:
                    break;
            }

            int len = years.length;
            if (index == 0) {
                // The year strings are unique, so scanning from the end finds the same index as
                // scanning forward.
                for (int i = len - 1; i >= 0; i--) {
                    if (value.equals(years[i])) {
                        return i;
                    }
                }
            } else {
                // Exact string match, so "3" does not match "03" and such a part falls back to
                // index 0.
                for (int i = 0; i < len; i++) {
                    if (value.equals(years[i])) {
                        return i;
                    }
                }
            }

            return 0;
        } else {
            Calendar date = Calendar.getInstance();
            switch (index) {
                case 0:
                    if (SELECT_TYPE_BUY.equals(type)) {
                        return BUY_PERIOD_YEAR;
                    } else if (SELECT_TYPE_VALIDUNTIL.equals(type)) {
                        return PERIOD_YEAR;
                    }
                    // Index of 1980 in a birthday list that starts 100 years before the current
                    // year. For 2024 the list starts at 1924, giving 56. A negative result means
                    // 1980 lies before the list, and the last entry is chosen instead.
                    int year = 1980 - (date.get(Calendar.YEAR) - 100);
                    return year < 0 ? years.length - 1 : year;
                case 1:
                    if (SELECT_TYPE_VALIDUNTIL.equals(type) || SELECT_TYPE_BUY.equals(type)) {
                        // Calendar months count from 0, which is exactly the index of the matching
                        // "01" to "12" label.
                        return date.get(Calendar.MONTH);
                    }
                    return 0;
                case 2:
                    if (SELECT_TYPE_VALIDUNTIL.equals(type) || SELECT_TYPE_BUY.equals(type)) {
                        // Day of month minus one is today's index in the day list.
                        return date.get(Calendar.DAY_OF_MONTH) - 1;
                    }
                    return 0;
                default:
                    return 0;
            }
        }
    }

    // 自定义对象的
    public static abstract class AbstractListWheelAdapter<T> extends AbstractWheelTextAdapter {

        private List<T> items;

        /**
         * Constructor
         *
         * @param context the current context
         */
        public AbstractListWheelAdapter(Context context, List<T> items) {
            super(context);
            // Copies the given list, or starts an empty one for null. Later setItemSource calls
            // then change only this adapter's own list.
            this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Out-of-range indices yield null text instead of throwing.
            if (index >= 0 && index < items.size()) {
                T item = items.get(index);
                return getDescription(item);
            }
            return null;
        }

        public T getItem(int index) {
            if (index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        /**
         * Replaces all items and then calls notifyDataChangedEvent so the wheel can refresh.
         * newSource must not be null, because ArrayList.addAll throws on null.
         */
        public void setItemSource(List<T> newSource) {
            items.clear();
            items.addAll(newSource);
            notifyDataChangedEvent();
        }

        protected abstract String getDescription(T item);
    }

}
