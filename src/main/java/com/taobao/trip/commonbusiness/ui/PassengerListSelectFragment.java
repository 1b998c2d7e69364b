/*
 * Shows a searchable single-choice list of countries, provinces, schools of one province or train
 * privilege cities, picked by the "type" argument, and hands the chosen row back to the caller as
 * a fragment result. Each list loads asynchronously: a FusionMessage with a callback goes to
 * DBManager, and the callback keeps the full list in a field, builds a QuickAdapter on the one
 * shared ListView and installs a click listener that fills a Bundle for returnResult. Every
 * search-bar edit reaches afterTextChanged, which routes by the same type. An empty key restores
 * the kept full list, and any other key runs a filter whose result replaces the adapter contents.
 * Schools fall back to a network request when the DB has none for the province, and are filtered
 * in memory until that download is saved to the DB.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.netrequest.TrainSchoolSuggestNet;
import com.taobao.trip.commonbusiness.utils.SpmCntHelper;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;
import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;
import com.taobao.trip.commonui.widget.NavgationbarView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PassengerListSelectFragment extends TripBaseFragment implements ZenvelixSearchBar.SearchBarDataChangedListener {

    /**
     * Argument key for the preselected value; for schools it holds the province name used by both
     * the DB queries and the network request.
     */
    public static final String KEY_REQUEST_SELECT = "select";
    /**
     * Argument key naming which list to show; a value outside the TYPE_ constants loads no list,
     * and searches then do nothing.
     */
    public static final String KEY_REQUEST_TYPE = "type";
    /**
     * Result keys: "value" carries a code (country code, province code, station telecode), or the
     * province for a school; "desc" carries the shown name.
     */
    public static final String KEY_RESULT_DESC = "desc";
    public static final String KEY_RESULT_VALUE = "value";

    public static final String TYPE_COUNTRY = "country";
    /**
     * Certificate shares the country list, hint, search and result with country; only the page
     * tracking code differs.
     */
    public static final String TYPE_CERTIFICATE = "certificate";
    public static final String TYPE_PROVINCE = "province";
    public static final String TYPE_SCHOOL = "school";
    public static final String TYPE_TRAIN_PRIVILEGE_CITY = "train_privilege_city";

    private DBManager mDBManager;

    private NavgationbarView mNavgationbarView;

    /**
     * One list view shared by every type; each init path replaces its adapter and item click
     * listener.
     */
    private ListView listView;

    private QuickAdapter<DivisionProvince> mProvinceAdapter;
    /**
     * Full province list as last loaded, kept so an empty search key can restore it after
     * filtering.
     */
    private List<DivisionProvince> mProvinceList;

    private QuickAdapter<TripProvinceUniversity> mUniversityAdapter;
    /**
     * Full school list for mProvinceName, from the DB or from the network; while isFromMTOPRequest
     * is true it is also the source of local filtering.
     */
    private List<TripProvinceUniversity> mUniversityList;

    private QuickAdapter<TripGlobalCountry> mCountryAdapter;
    private List<TripGlobalCountry> mCountryList;

    //车票的优惠票种城市
    private QuickAdapter<TripTrainPrivilegeCity> mTrainPrivilegeCityAdapter;
    private List<TripTrainPrivilegeCity> mTrainPrivilegeCityList;


    //fusion数据
    private FusionBus mFusionBus;
    /**
     * Created in onActivityCreated; its text changes come back through this fragment's listener
     * methods.
     */
    private ZenvelixSearchComponent mSearchComponent;
    //学生省名
    private String mProvinceName;
    /**
     * One of the TYPE_ constants or null; it drives loading, searching, the hint, tracking code
     * and page name.
     */
    private String mType;
    /**
     * Row layout for every adapter; set before any init call, because adapters are built later
     * inside async callbacks.
     */
    private int layoutId;


    //是否从mtop请求数据
    private boolean isFromMTOPRequest = false;

    /**
     * Caller tag from the "from" argument; "train" selects the train country query, and the value
     * is also sent with country searches. getString with a default keeps it non-null.
     */
    private String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mType stays null, so no list loads and getPageName returns the plain
        // page name.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(KEY_REQUEST_TYPE);
            mProvinceName = bundle.getString(KEY_REQUEST_SELECT);
            from = bundle.getString("from","");
        }
        Context context = StaticContext.context();
        mDBManager = DBManager.getInstance();
        // The bus is used only to send the school network request.
        mFusionBus = FusionBus.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passenger_list_select_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view comes from onCreateView; it is bound here so listView and the search bar exist
        // before any async callback uses them.
        View mView = getView();
        mNavgationbarView = (NavgationbarView) mView.findViewById(R.id.commbiz_passenger_list_nav_bar);
        mNavgationbarView.setBackgroundType(NavgationbarView.BackgroundType.WHITE);

        // setSearchComponent returns the component; hint, animation and listener are applied to it
        // afterwards.
        mSearchComponent = mNavgationbarView.setSearchComponent();

        String hintText = getHintTextByType(mType);
        mSearchComponent.setSearchHintText(hintText);

        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popToBack();
            }
        });

        // The right item only drops focus from the search field; the page stays open.
        mNavgationbarView.setRightItem("取消");
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSearchComponent.requestSearchEditUnFouced();
            }
        });

        mSearchComponent.enableSearchLeftRightAnim(true);
        // Registering this fragment makes afterTextChanged run on every edit of the search text.
        mSearchComponent.setSearchBarDataChangedListener(this);


        listView = (ListView) mView.findViewById(R.id.lv_selection_list);
        layoutId = R.layout.commbiz_city_selection_item_view;

        // Same type dispatch as afterTextChanged; a null or unknown type falls through and the
        // list stays empty.
        if (TYPE_COUNTRY.equals(mType) || TYPE_CERTIFICATE.equals(mType)) {
            initCountryListView();

        } else if (TYPE_PROVINCE.equals(mType)) {
            initProvinceListView();

        } else if (TYPE_SCHOOL.equals(mType)) {
            initUniversityListView(mProvinceName);
        } else if (TYPE_TRAIN_PRIVILEGE_CITY.equals(mType)){
            initTrainPrivilegeCityListView();
        }

    }

    /**
     * An empty key restores the full school list; any other key filters locally or in the DB
     * depending on isFromMTOPRequest. Before the first load both fields are null and an empty key
     * does nothing.
     */
    protected void updateUniversityListBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            if (mUniversityList != null && mUniversityAdapter != null) {
                mUniversityAdapter.replaceAll(mUniversityList);
            }
        } else {
            getUniversityListBySearchKey(searchKey);
        }
    }

    /**
     * Mirrors the school update for provinces: empty key restores mProvinceList, other keys query
     * the DB.
     */
    protected void updateProvinceListBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            if (mProvinceList != null && mProvinceAdapter != null) {
                mProvinceAdapter.replaceAll(mProvinceList);
            }

        } else {
            getProvinceListBySearchKey(searchKey);
        }
    }

    /**
     * DB search for provinces matching the key; the callback replaces rows only once the initial
     * load has built an adapter, so results that arrive earlier are dropped.
     */
    private void getProvinceListBySearchKey(String searchKey) {
        FusionMessage message = new FusionMessage();
        message.setParam("searchKey", searchKey);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                List<DivisionProvince> list = (List<DivisionProvince>) message.getResponseData();
                if (list != null && mProvinceAdapter != null) {
                    mProvinceAdapter.replaceAll(list);
                }
            }
        });

        mDBManager.selectProvinceListBySearchKey(message);
    }

    /**
     * Filters schools by key; the branch follows isFromMTOPRequest, which initUniversityListView
     * and saveUnivercityListToDB keep current.
     */
    private void getUniversityListBySearchKey(String searchKey) {

        // A downloaded list is not in the DB yet, so matching runs over mUniversityList in memory
        // and the adapter is refilled at once.
        if (isFromMTOPRequest) {
            if (mUniversityList != null && mUniversityAdapter != null) {
                List<TripProvinceUniversity> searchResultList = new ArrayList<TripProvinceUniversity>();
                for (TripProvinceUniversity data : mUniversityList) {
                    // Substring test of the lowercased key against the stored name and the
                    // lowercased name code; null fields become empty strings. Example: key "AB"
                    // becomes "ab" and matches a code "Abcd", which lowers to "abcd".
                    String schoolName = data.schoolName == null ? "" : data.schoolName;
                    String schoolNameCode = data.schoolNameCode == null ? "" : data.schoolNameCode.toLowerCase(Locale.getDefault());
                    String key = searchKey.toLowerCase(Locale.getDefault());

                    if (schoolName.contains(key) || schoolNameCode.contains(key)) {
                        searchResultList.add(data);
                    }
                }
                mUniversityAdapter.replaceAll(searchResultList);
            }
        } else {
            // DB search scoped to the same province the full list was loaded for.
            FusionMessage message = new FusionMessage();
            message.setParam("searchKey", searchKey);
            message.setParam("province", mProvinceName);
            message.setFusionCallBack(new FusionCallBack(this) {
                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    List<TripProvinceUniversity> list = (List<TripProvinceUniversity>) message.getResponseData();
                    if (list != null && mUniversityAdapter != null) {
                        mUniversityAdapter.replaceAll(list);
                    }
                }
            });

            mDBManager.selectUniversityListBySearchKey(message);
        }


    }


    /**
     * Country and certificate search: empty key restores mCountryList, other keys query the DB
     * with the caller tag.
     */
    protected void updateCountryListBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            if (mCountryList != null && mCountryAdapter != null) {
                mCountryAdapter.replaceAll(mCountryList);
            }
        } else {
            getCountryListBySearchKey(searchKey);
        }
    }

    /**
     * Privilege city search: empty key restores the full list, other keys query the DB.
     */
    private void updateTrainPrivilegeCityBySearchKey(String key){
        if (TextUtils.isEmpty(key)) {
            if (mTrainPrivilegeCityList != null && mTrainPrivilegeCityAdapter != null) {
                mTrainPrivilegeCityAdapter.replaceAll(mTrainPrivilegeCityList);
            }
        } else {
            getTrainPrivilegeCityBySearchKey(key);
        }
    }

    /**
     * Replaces the rows only if the initial load built an adapter; a null result leaves the
     * current rows in place.
     */
    private void getTrainPrivilegeCityBySearchKey(String key){
        FusionMessage message =new FusionMessage();
        message.setParam("searchKey",key);
        message.setFusionCallBack(new FusionCallBack(this){
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                List<TripTrainPrivilegeCity> list = (List<TripTrainPrivilegeCity>) message.getResponseData();
                if (list != null && mTrainPrivilegeCityAdapter != null) {
                    mTrainPrivilegeCityAdapter.replaceAll(list);
                }
            }
        });
        mDBManager.selectTrainPrivilegeCityListBySearchKey(message);
    }


    /**
     * Country, certificate and province share one hint string, school and privilege city share the
     * other; a null or unknown type gives an empty hint.
     */
    private String getHintTextByType(String type) {
        String hintText = "";
        if (TYPE_COUNTRY.equals(type) || TYPE_CERTIFICATE.equals(type)) {
            hintText = "中文/拼音/首字母";
        } else if (TYPE_PROVINCE.equals(type)) {
            hintText = "中文/拼音/首字母";
        } else if (TYPE_SCHOOL.equals(type)) {
            hintText = "中文/简拼/首字母";
        } else if (TYPE_TRAIN_PRIVILEGE_CITY.equals(type)){
            hintText = "中文/简拼/首字母";
        }
        return hintText;
    }

    /**
     * Wraps the Bundle as Intent extras with RESULT_OK, then pops this fragment; the result is set
     * before popping.
     */
    private void returnResult(Bundle data) {
        Intent intent = new Intent();
        intent.putExtras(data);
        setFragmentResult(Activity.RESULT_OK, intent);

        popToBack();
    }

    /**
     * Loads the province's schools from the DB; a null or empty answer switches to the network
     * path, so an empty table always triggers a request.
     */
    private void initUniversityListView(String provinceName) {
        FusionMessage message = new FusionMessage();
        message.setParam("province", provinceName);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // Stored even when empty; the network path overwrites it only with a non-empty
                // response.
                mUniversityList = (List<TripProvinceUniversity>) message.getResponseData();

                if (mUniversityList != null && !mUniversityList.isEmpty()) {
                    //查询本地数据成功，在本地数据库找到数据，从本地数据库获取数据成功；
                    Log.i("trip", "~~从DB数据库中获取学校数据");
                    // Rows came from the DB, so later searches query the DB as well.
                    isFromMTOPRequest = false;
                    handleUniversityAdapter(mUniversityList);
                } else {
                    //本地数据库中，没有数据，需要通过mtop请求数据
                    Log.i("trip", "~~~开始MOTP请求学校数据");
                    isFromMTOPRequest = true;
                    initUniversityListFromMTOP(provinceName);
                }

            }
        });
        mDBManager.selectUniversityListByProvince(message);
    }


    /**
     * Network fallback for schools, with the province name sent as the keyword; the progress
     * dialog opened in onStart is dismissed in both onFinish and onFailed.
     */
    private void initUniversityListFromMTOP(String provinceName) {
        final TrainSchoolSuggestNet.TrainSchoolSuggestRequest request = new TrainSchoolSuggestNet.TrainSchoolSuggestRequest();
        request.keyword = provinceName;

        MTopNetTaskMessage<TrainSchoolSuggestNet.TrainSchoolSuggestRequest> message =
                new MTopNetTaskMessage<TrainSchoolSuggestNet.TrainSchoolSuggestRequest>(
                        request, TrainSchoolSuggestNet.TrainSchoolSuggestResponse.class) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Object convertToNeedObject(Object data) {
                        // Unwraps the response to its data object, which onFinish reads as
                        // TrainSchoolSuggestData; any other type gives null and counts as no data.
                        if (data instanceof TrainSchoolSuggestNet.TrainSchoolSuggestResponse) {
                            return ((TrainSchoolSuggestNet.TrainSchoolSuggestResponse) data).getData();
                        }
                        return null;
                    }
                };

        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onStart() {
                showProgressDialog();
                super.onStart();
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);

                dismissProgressDialog();

                TrainSchoolSuggestNet.TrainSchoolSuggestData responseData = (TrainSchoolSuggestNet.TrainSchoolSuggestData) message.getResponseData();

                // No data: the dialog is already dismissed and the list view keeps no adapter, so
                // searches find nothing to filter.
                if (responseData == null) return;

                List<TripProvinceUniversity> list = responseData.schoolSuggest;
                // Only a non-empty suggestion list becomes mUniversityList, is shown and is saved;
                // isFromMTOPRequest stays true until the save reports success.
                if (list != null && !list.isEmpty()) {
                    mUniversityList = list;
                    handleUniversityAdapter(list);
                    saveUnivercityListToDB(list);
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);

                dismissProgressDialog();
                // A toast appears only when the failure carries an error text.
                if (message != null && message.getErrorMsg() != null) {
                    toast(message.getErrorMsg(), Toast.LENGTH_SHORT);
                }
            }
        });

        mFusionBus.sendMessage(message);

    }


    /**
     * Batch-inserts the downloaded schools; only a TRUE response clears isFromMTOPRequest so
     * searches move to the DB, while false, null or failure keep local filtering.
     */
    private void saveUnivercityListToDB(List<TripProvinceUniversity> list) {
        FusionMessage message = new FusionMessage();
        message.setParam("list", list);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                Boolean b = (Boolean) message.getResponseData();
                if (b != null && b == true) {
                    isFromMTOPRequest = false;
                } else {
                    isFromMTOPRequest = true;
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                isFromMTOPRequest = true;
            }
        });

        mDBManager.batchInsertUniversityList(message);

    }

    /**
     * Builds a new adapter around the given list on each call and rebinds the list view and its
     * click listener.
     */
    private void handleUniversityAdapter(List<TripProvinceUniversity> list) {

        mUniversityAdapter = new QuickAdapter<TripProvinceUniversity>(getActivity(), layoutId, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, TripProvinceUniversity item, int position) {
                helper.setText(R.id.commbiz_city_selection_city_name, item.schoolName);
            }
        };
        listView.setAdapter(mUniversityAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle data = new Bundle();
                // The row is read from the adapter now shown, so a position after filtering refers
                // to the filtered rows.
                TripProvinceUniversity item = (TripProvinceUniversity) adapterView.getAdapter().getItem(i);
                if (item == null)
                    return;

                // For a school the value is its province, not a school code.
                data.putString(KEY_RESULT_VALUE, item.province);
                data.putString(KEY_RESULT_DESC, item.schoolName);
                returnResult(data);
            }
        });
    }


    /**
     * 初始化省份列表
     */
    private void initProvinceListView() {
        // Loads every province; a null response leaves no adapter, and later searches are then
        // ignored.
        FusionMessage message = new FusionMessage();
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                mProvinceList = (List<DivisionProvince>) message.getResponseData();
                if (mProvinceList == null)
                    return;
                mProvinceAdapter = new QuickAdapter<DivisionProvince>(getActivity(), layoutId, mProvinceList) {
                    @Override
                    protected void convert(final BaseAdapterHelper helper, DivisionProvince item, int position) {
                        helper.setText(R.id.commbiz_city_selection_city_name, item.getmProvinceName());
                    }
                };
                listView.setAdapter(mProvinceAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                        Bundle data = new Bundle();
                        QuickAdapter adapter = (QuickAdapter) parent.getAdapter();
                        if (adapter != null) {
                            DivisionProvince item = (DivisionProvince) adapter.getItem(position);
                            if(item != null) {
                                // Value is the province code, description the province name.
                                data.putString(KEY_RESULT_VALUE, item.getmProvinceCode());
                                data.putString(KEY_RESULT_DESC, item.getmProvinceName());
                                returnResult(data);
                            }
                        }
                    }
                });
            }
        });
        mDBManager.selectAllProvinceList(message);
    }


    /**
     * Loads every privilege city; as with provinces, a null response leaves no adapter and
     * searches are ignored.
     */
    private void initTrainPrivilegeCityListView() {
        FusionMessage message = new FusionMessage();
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                mTrainPrivilegeCityList = (List<TripTrainPrivilegeCity>) message.getResponseData();
                if (mTrainPrivilegeCityList == null)
                    return;
                mTrainPrivilegeCityAdapter = new QuickAdapter<TripTrainPrivilegeCity>(getActivity(), layoutId, mTrainPrivilegeCityList) {
                    @Override
                    protected void convert(final BaseAdapterHelper helper, TripTrainPrivilegeCity item, int position) {
                        helper.setText(R.id.commbiz_city_selection_city_name, item.cityName);
                    }
                };
                listView.setAdapter(mTrainPrivilegeCityAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                        Bundle data = new Bundle();
                        QuickAdapter adapter = (QuickAdapter) parent.getAdapter();
                        if (adapter != null) {
                            TripTrainPrivilegeCity item = (TripTrainPrivilegeCity) adapter.getItem(position);
                            if(item != null) {
                                // Value is the station telecode, description the city name.
                                data.putString(KEY_RESULT_VALUE, item.stationTelecode);
                                data.putString(KEY_RESULT_DESC, item.cityName);
                                returnResult(data);
                            }
                        }
                    }
                });
            }
        });
        mDBManager.selectAllTrainPrivilegeCityList(message);
    }
    /**
     * Loads the country list used for both country and certificate; a null response leaves no
     * adapter and no click listener.
     */
    private void initCountryListView() {
        FusionMessage message = new FusionMessage();
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                mCountryList = (List<TripGlobalCountry>) message.getResponseData();
                if (mCountryList != null) {
                    mCountryAdapter = new QuickAdapter<TripGlobalCountry>(getActivity(), layoutId, mCountryList) {
                        @Override
                        protected void convert(final BaseAdapterHelper helper, TripGlobalCountry item, int position) {
                            String countryName = item.getCountryName();
                            String countryCode = item.getCountryCode();
                            // Each row shows name and code together, built by
                            // convertDescriptionByNameAndCode.
                            String displayText = convertDescriptionByNameAndCode(countryName, countryCode);
                            helper.setText(R.id.commbiz_city_selection_city_name, displayText);
                        }
                    };
                    listView.setAdapter(mCountryAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The result description is the bare name, not the "name(code)" text
                            // shown in the row.
                            TripGlobalCountry item = (TripGlobalCountry) adapterView.getAdapter().getItem(i);
                            if (item == null)
                                return;
                            Bundle data = new Bundle();
                            data.putString(KEY_RESULT_VALUE, item.getCountryCode());
                            data.putString(KEY_RESULT_DESC, item.getCountryName());
                            returnResult(data);

                        }
                    });

                }
            }
        });
        // The "train" caller gets the train country query; any other caller gets the full list.
        if ("train".equals(from)) {
            mDBManager.selectTrainTripGlobalCountryList(message);
        } else {
            mDBManager.selectAllTripGlobalCountryList(message);
        }
    }

    /**
     * Appends the name, then the code in brackets; empty parts are skipped. Example: "Kenya" and
     * "KE" give "Kenya(KE)", an empty code gives "Kenya", and both empty give "".
     */
    private String convertDescriptionByNameAndCode(String name, String code) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
        }

        if (!TextUtils.isEmpty(code)) {
            builder.append("(");
            builder.append(code);
            builder.append(")");
        }

        return builder.toString();
    }


    /**
     * Passes the caller tag with the key so the DB search can match the list that was loaded.
     */
    private void getCountryListBySearchKey(String searchKey) {
        FusionMessage message = new FusionMessage();
        message.setParam("searchKey", searchKey);
        message.setParam("from", from);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                List<TripGlobalCountry> list = (List<TripGlobalCountry>) message.getResponseData();
                if (list != null && mCountryAdapter != null) {
                    mCountryAdapter.replaceAll(list);
                }
            }
        });

        mDBManager.selectTripGlobalCountryListBySearchKey(message);
    }

    /**
     * Edit enable changes need no action here.
     */
    @Override
    public void onEditEnableChange(boolean enable) {

    }

    /**
     * Routes each text change by type, in the same order as the load dispatch; an unknown type
     * ignores input.
     */
    @Override
    public void afterTextChanged(String searchKey) {
        if (TYPE_COUNTRY.equals(mType) || TYPE_CERTIFICATE.equals(mType)) {
            updateCountryListBySearchKey(searchKey);
        } else if (TYPE_PROVINCE.equals(mType)) {
            updateProvinceListBySearchKey(searchKey);
        } else if (TYPE_SCHOOL.equals(mType)) {
            updateUniversityListBySearchKey(searchKey);
        } else if (TYPE_TRAIN_PRIVILEGE_CITY.equals(mType)){
            updateTrainPrivilegeCityBySearchKey(searchKey);
        }
    }

    /**
     * Rows already follow each text change, so the search key is consumed with no further work;
     * other actions return false and keep default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {

            return true;
        }

        return false;
    }

    /**
     * Page tracking code per type, with certificate separate from country; a null or unknown type
     * falls back to the base class.
     */
    @Override
    protected String getPageSpmCnt() {
        if (TYPE_TRAIN_PRIVILEGE_CITY.equals(mType)){
            return SpmCntHelper.getFullCnt("8948828");
        }else if (TYPE_SCHOOL.equals(mType)){
            return SpmCntHelper.getFullCnt("8948823");
        }else if (TYPE_CERTIFICATE.equals(mType)){
            return SpmCntHelper.getFullCnt("8948817");
        }else if (TYPE_COUNTRY.equals(mType)){
            return SpmCntHelper.getFullCnt("8948811");
        }else if (TYPE_PROVINCE.equals(mType)){
            return SpmCntHelper.getFullCnt("8948798");
        }

        return super.getPageSpmCnt();
    }

    /**
     * Appends the type to the page name, e.g. "passenger_list_select_school"; a null or empty type
     * gives "passenger_list_select".
     */
    @Override
    protected String getPageName() {
        return TextUtils.isEmpty(mType)?"passenger_list_select":"passenger_list_select_"+mType;
    }
}
