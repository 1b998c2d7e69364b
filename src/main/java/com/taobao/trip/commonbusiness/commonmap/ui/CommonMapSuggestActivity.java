/*
 * Lets the user pick a place in one of three ways: typing a query, tapping a recent entry, or
 * tapping a suggested entry. The choice goes back to the caller as an OK result with keyWord,
 * cityId, poiId and isAbroad extras. onCreate reads the launch arguments, binds the views, wires
 * the adapters and sends the suggestion request. Every text change clears the results and requests
 * page 1, and scrolling to the end of the list requests the next page. Network responses are
 * converted on a background executor and applied on the UI thread, and both stages drop results
 * whose query no longer matches the edit text. Each pick is also stored, most recent first, as a
 * JSON list in shared preferences named after the page name.
 */
package com.taobao.trip.commonbusiness.commonmap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshRecyclerView;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SearchHistoryAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SearchResultAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SuggestHotAdapter;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHistoryData;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHotData;
import com.taobao.trip.commonbusiness.commonmap.model.SearchResultData;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonSuggestSearchNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonSuggestSearchResult;
import com.taobao.trip.commonbusiness.commonmap.model.net.SuggestDefaultNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.SuggestDefaultResult;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 地图搜索联想页面
 */
public class CommonMapSuggestActivity extends BaseActivity {

    private static final String TAG = "CommonMapSuggestActivity";
    private UIHelper mUiHelper;
    private EditText mSearchEditText;
    /**
     * Visible only while the edit text is empty; the text watcher switches it on and off.
     */
    private View mDefaultLayout;
    private View mDeleteView;
    private View mHotLayout;
    private View mHistoryLayout;
    private FilggyAutoTagView mHistoryTagView;
    private FilggyAutoTagView mHotTagView;
    /**
     * Holds the result list; shown only when the adapter has at least one item after a response
     * for the current text.
     */
    private ZenvelixRefreshViewLayout mSearchResultRefreshViewLayout;

    private SearchHistoryAdapter mHistoryAdapter;
    private SuggestHotAdapter mHotAdapter;
    private SearchResultAdapter mSearchResultAdapter;

    /**
     * Launch arguments. mDestId is sent as destId to the suggestion request and as cityId to the
     * search request, and it also decides which POI types are searched.
     */
    private String mDestId;
    private String mLon;
    private String mLat;
    /**
     * Initial query; when non-empty it is put into the edit text at startup, which starts the
     * first search.
     */
    private String mKeyWord;
    private String mPoiId;

    /**
     * Last page applied to the adapter. The load-more listener asks for mPageNum + 1, and the
     * field changes only when a matching response is shown, so a failed page is requested again on
     * the next scroll.
     */
    private int mPageNum = 1;//分页初始1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiHelper = new UIHelper(this);

        setContentView(R.layout.destination_poi_map_suggest);
        // Arguments must be read before initData, which sends mDestId and mPoiId in the suggestion
        // request and seeds the edit text from mKeyWord; initUI must run before initData because
        // initData uses the bound views.
        parseArgs();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Detaching the watcher stops late text changes from starting searches while the activity
        // is torn down.
        mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
        super.onDestroy();
    }

    private void parseArgs() {
        // Each key is read only when present, so absent keys leave the fields null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("poiId")) {
                mPoiId = bundle.getString("poiId");
            }

            if (bundle.containsKey("cityId")) {
                mDestId = bundle.getString("cityId");
            }
            if (bundle.containsKey("lon")) {
                mLon = bundle.getString("lon");
            }
            if (bundle.containsKey("lat")) {
                mLat = bundle.getString("lat");
            }
            if (bundle.containsKey("keyWord")) {
                mKeyWord = bundle.getString("keyWord");
            }
        }
    }

    @Override
    public String getPageName() {
        return "common_map_suggest";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.11194226.0.0";
    }

    private void initUI() {
        mDefaultLayout = findViewById(R.id.destination_poi_map_suggest_default_layout);
        mSearchEditText = findViewById(R.id.destination_poi_map_suggest_edit_text);
        mDeleteView = findViewById(R.id.destination_poi_map_suggest_edit_text_delete);
        mHistoryLayout = findViewById(R.id.destination_poi_map_suggest_history_layout);
        mHotLayout = findViewById(R.id.destination_poi_map_suggest_hot_layout);
        mHistoryTagView = findViewById(R.id.destination_poi_map_suggest_history_info);
        mHotTagView = findViewById(R.id.destination_poi_map_suggest_hot_info);
        mSearchResultRefreshViewLayout = findViewById(R.id.destination_poi_map_suggest_search_result_recycler_view);

        // Clearing the text fires the watcher, which restores the empty-query layout; no request
        // is sent because onSearchRequest rejects an empty query.
        mDeleteView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mSearchEditText.setText("");
            }
        });

        // Clearing needs confirmation; only the positive button wipes the stored history, and
        // cancel or a tap outside the dialog leaves it untouched.
        findViewById(R.id.destination_poi_map_suggest_history_clear).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                new AlertDialogBuilder(CommonMapSuggestActivity.this)
                        .setTitle("清空历史记录")
                        .setMessage("确认删除全部历史记录?")
                        .setNegativeButton("取消", null)
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cleanHistoryData();
                            }
                        })
                        .show();

            }
        });

        findViewById(R.id.destination_poi_map_suggest_edit_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Cancel returns RESULT_CANCELED with no data; the overridden finish also hides
                // the keyboard.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        //点击空白处收起键盘
        findViewById(R.id.destination_poi_map_suggest_root_view).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Utils.hideKeyboard(mSearchEditText, CommonMapSuggestActivity.this);
            }
        });
    }

    private void initData() {
        // The recycler is built in code and placed into the refresh layout with setContentView,
        // and the result adapter is given the recycler itself.
        ZenvelixRefreshRecyclerView refreshRecyclerView = new ZenvelixRefreshRecyclerView(this);
        refreshRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
        mSearchResultAdapter = new SearchResultAdapter(refreshRecyclerView);
        mSearchResultAdapter.setListener(new SearchResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, SearchResultData data, int position) {
                // A tapped result is saved to history before the selection is returned to the
                // caller.
                SearchHistoryData searchHistoryData = new SearchHistoryData();
                // title may be null when the server omits the highlighted name.
                searchHistoryData.name = data.title != null ? data.title.toString() : null;
                searchHistoryData.destId = data.destId;
                searchHistoryData.poiId = data.poiId;
                searchHistoryData.isAbroad = data.isAbroad;
                addSearchHistoryData(searchHistoryData);

                Intent intent = new Intent();
                // The keyWord extra is left out when the title is null, so the caller reads no
                // value for it.
                if (data.title != null) {
                    intent.putExtra("keyWord", data.title.toString());
                }
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        refreshRecyclerView.setAdapter(mSearchResultAdapter);

        // Load-more reads the current text rather than the query of the page on screen;
        // onSearchRequest drops the response if the text has changed in the meantime.
        mSearchResultRefreshViewLayout.setScrollRefreshListener(new ZenvelixRefreshViewLayout.OnScrollRefreshListener() {
            @Override
            public void onScrollRefresh() {
                onSearchRequest(mSearchEditText.getText().toString(), mPageNum + 1);
            }
        });

        mSearchResultRefreshViewLayout.setContentView(refreshRecyclerView);

        // The watcher is attached before mKeyWord is set further down, so the preset query
        // triggers a search.
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        // The keyboard is raised 300 ms later through the edit text's message queue instead of
        // right away.
        mSearchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(mSearchEditText, CommonMapSuggestActivity.this);
            }
        }, 300);

        mHistoryAdapter = new SearchHistoryAdapter(this);
        mHistoryTagView.setAdapter(mHistoryAdapter);
        // History tags are limited to two lines and suggestion tags to three.
        mHistoryTagView.setMaxLine(2);
        mHistoryAdapter.setListener(new SearchHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, SearchHistoryData data, int position) {
                // Re-adding an entry lets addSearchHistoryData move it to the front when the list
                // holds an equal one.
                addSearchHistoryData(data);

                Intent intent = new Intent();
                if (data.name != null) {
                    intent.putExtra("keyWord", data.name);
                }
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // readSearchHistoryData may return null; the section is shown only if the adapter then
        // reports a count above zero.
        mHistoryAdapter.setDatas(readSearchHistoryData());
        mHistoryLayout.setVisibility(mHistoryAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        mHotAdapter = new SuggestHotAdapter(this);
        mHotTagView.setAdapter(mHotAdapter);
        mHotTagView.setMaxLine(3);
        mHotAdapter.setListener(new SuggestHotAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, SearchHotData data, int position) {
                // Suggestion taps are copied into a history entry the same way search results are.
                SearchHistoryData searchHistoryData = new SearchHistoryData();
                searchHistoryData.name = data.name;
                searchHistoryData.destId = data.destId;
                searchHistoryData.poiId = data.poiId;
                searchHistoryData.isAbroad = data.isAbroad;
                addSearchHistoryData(searchHistoryData);

                Intent intent = new Intent();
                if (data.name != null) {
                    intent.putExtra("keyWord", data.name);
                }
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Suggestions are requested once per creation and do not depend on the query.
        onSuggestHotRequest();
        // Setting the preset text fires the watcher, which hides the default layout and searches
        // page 1; the cursor is then moved to the end of the text.
        if (!TextUtils.isEmpty(mKeyWord)) {
            mSearchEditText.setText(mKeyWord);
            mSearchEditText.setSelection(mKeyWord.length());

        }
    }

    /**
     * Fetches default suggestions for mDestId and mPoiId. On success the response is turned into
     * SearchHotData on a background thread and passed to the hot adapter on the UI thread. A
     * missing result or list ends the work silently, which leaves the section as it was. Errors
     * are only logged.
     */
    private void onSuggestHotRequest() {
        SuggestDefaultNet.SuggestDefaultRequest request = new SuggestDefaultNet.SuggestDefaultRequest();
        request.destId = mDestId;
        request.poiId = mPoiId;

        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null response or one of another type is ignored.
                        if (baseOutDo != null && baseOutDo instanceof SuggestDefaultNet.SuggestDefaultResponse) {
                            final List<SearchHotData> hotDataList = new ArrayList<>();
                            SuggestDefaultResult result = ((SuggestDefaultNet.SuggestDefaultResponse) baseOutDo).getData();
                            if (result == null) {
                                return;
                            }

                            List<SuggestDefaultResult.DefaultData> datas = result.getDestMapSearchDefaultDatas();
                            if (datas == null) {
                                return;
                            }

                            for (SuggestDefaultResult.DefaultData searchData : datas) {
                                SearchHotData hotData = new SearchHotData();
                                hotData.name = searchData.getName();
                                hotData.destId = searchData.getDestId();
                                hotData.poiId = searchData.getPoiId();
                                hotData.isAbroad = searchData.getIsAbroad();
                                // isHot takes the entry's highlight flag.
                                hotData.isHot = searchData.isHighLight();
                                hotDataList.add(hotData);
                            }

                            // Adapter and view changes are posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mHotAdapter.setDatas(hotDataList);
                                    mHotLayout.setVisibility(mHotAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.getLogger().w(TAG, "onSuggestHotRequest onError response " + mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.getLogger().w(TAG, "onSuggestHotRequest onSystemError response " + mtopResponse.getRetMsg());
            }
        }).call(SuggestDefaultNet.SuggestDefaultResponse.class);
    }

    /**
     * Only onTextChanged acts. Both branches hide the result list until a response for the new
     * text arrives.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The whole text is read from the field instead of being taken from the callback
            // arguments.
            String keyWord = mSearchEditText.getText().toString();
            if (keyWord.length() > 0) {
                mDefaultLayout.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
                mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            } else {
                mDefaultLayout.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.GONE);
                mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            }
            // Old results are cleared at once, so they never stay on screen under a different
            // query.
            mSearchResultAdapter.setDataList(null);
            mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            // Page 1 is requested on every change; for an empty query onSearchRequest returns
            // early, so clearing the text sends nothing.
            onSearchRequest(keyWord, 1);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Requests one page of 20 matches for keyWord and applies it to the result list. Page 1
     * replaces the list and later pages are appended to it. mPageNum moves forward only after a
     * page has been applied. A response is dropped if keyWord no longer equals the edit text,
     * checked both on arrival and after parsing, so a slower reply for an older query cannot
     * overwrite a newer one.
     */
    private void onSearchRequest(final String keyWord, final int pageNum) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }

        // Debug builds warn when no destination id was given; the request is still sent.
        if (TextUtils.isEmpty(mDestId) && Utils.isDebugable(StaticContext.context())) {
            UIHelper.toast(StaticContext.context(), "缺少destid", Toast.LENGTH_SHORT);
        }

        CommonSuggestSearchNet.SuggestSearchRequest request = new CommonSuggestSearchNet.SuggestSearchRequest();
        request.query = keyWord;
        request.cityId = mDestId;
        // Page number and page size are sent as strings.
        request.pageNo = pageNum + "";
        request.pageSize = "20";

        // With a destination id only POI entries are searched; without one, DEST entries are
        // included as well.
        if (!TextUtils.isEmpty(mDestId)) {
            request.destPoiTypes = "[\"POI\"]";
        } else {
            request.destPoiTypes = "[\"POI\",\"DEST\"]";
        }

        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int statusCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // First staleness check, made before any parsing work is queued.
                if (!TextUtils.equals(keyWord, mSearchEditText.getText().toString())) {
                    //防止异步乱序数据丢失
                    return;
                }

                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<SearchResultData> dataList = new ArrayList<>();
                        boolean hasMore = false;
                        // A null or unexpected response still yields an empty list with hasMore
                        // false; for page 1 that empties the list and marks the end.
                        if (baseOutDo != null && baseOutDo instanceof CommonSuggestSearchNet.SuggestSearchResponse) {
                            CommonSuggestSearchNet.SuggestSearchResponse.ResponseData responseData =
                                    ((CommonSuggestSearchNet.SuggestSearchResponse) baseOutDo).getData();
                            if (responseData != null) {
                                List<CommonSuggestSearchResult.QueryData> queryDataList = responseData.getData();
                                if (queryDataList != null) {
                                    for (CommonSuggestSearchResult.QueryData queryData : queryDataList) {
                                        SearchResultData resultData = new SearchResultData();
                                        resultData.setTitle(queryData.hlName);
                                        resultData.subTitle = queryData.subName;
                                        resultData.poiId = queryData.id;
                                        resultData.destId = queryData.id;//TODO id就是destId？？
                                        resultData.isAbroad = queryData.isAbroad;

                                        // subType selects the type icon; a null, empty or unknown
                                        // type leaves typeIconRes untouched.
                                        String type = queryData.subType;
                                        if (!TextUtils.isEmpty(type)) {
                                            switch (type) {
                                                case "RESTAURANT":
                                                    resultData.typeIconRes = R.drawable.destination_map_search_result_type_food;
                                                    break;
                                                case "SCENIC":
                                                    resultData.typeIconRes = R.drawable.destination_map_search_result_type_scene;
                                                    break;
                                                case "PLAY":
                                                    resultData.typeIconRes = R.drawable.destination_map_search_result_type_play;
                                                    break;
                                                case "HOTEL":
                                                    resultData.typeIconRes = R.drawable.destination_map_search_result_type_hotel;
                                                    break;
                                                case "SHOPPING":
                                                    resultData.typeIconRes = R.drawable.destination_map_search_result_type_shopping;
                                                    break;
                                                case "ILLEGAL":
                                                    resultData.typeIconRes = R.drawable.destination_map_search_result_type_city;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        dataList.add(resultData);
                                    }
                                }
                                // hasMore is read even when the item list itself was null.
                                hasMore = responseData.hasMore;
                            }
                        }

                        // Checked again because the text can change while the list is being built
                        // off the UI thread.
                        if (TextUtils.equals(keyWord, mSearchEditText.getText().toString())) {
                            //防止异步乱序数据丢失
                            final boolean finalHasMore = hasMore;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: typing a query loads page 1, which replaces the
                                    // list; scrolling then requests page 2, its items are
                                    // appended, and mPageNum becomes 2.
                                    if (pageNum == 1) {
                                        mSearchResultAdapter.setDataList(dataList);
                                    } else {
                                        mSearchResultAdapter.appendDataList(dataList);
                                    }

                                    if (mSearchResultAdapter.getItemCount() > 0) {
                                        mSearchResultRefreshViewLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mSearchResultRefreshViewLayout.setVisibility(View.GONE);
                                    }
                                    // Updated on the UI thread together with the adapter, so the
                                    // next load-more asks for the page after the one shown.
                                    mPageNum = pageNum;

                                    // Tells the refresh layout whether further scroll loads should
                                    // be offered, based on the server's hasMore flag.
                                    if (finalHasMore) {
                                        mSearchResultRefreshViewLayout.onScrollRefreshComplete();
                                    } else {
                                        mSearchResultRefreshViewLayout.onScrollRefreshNoMore();
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors are only logged; mPageNum stays the same, so the next scroll requests the
                // same page again.
                UniApi.getLogger().w(TAG, "onSearchRequest onError response " + mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.getLogger().w(TAG, "onSearchRequest onSystemError response " + mtopResponse.getRetMsg());
            }
        }).call(CommonSuggestSearchNet.SuggestSearchResponse.class);
    }

    /**
     * Returns the stored history cut to its first 20 entries. Returns null when nothing is stored,
     * when the stored string is empty (as after clearing), or when parsing fails.
     */
    private List<SearchHistoryData> readSearchHistoryData() {
        SharedPreferences sp = this.getSharedPreferences(getPageName(), Context.MODE_PRIVATE);
        String historyString = sp.getString("SearchHistory", null);
        List<SearchHistoryData> datas = null;
        if (!TextUtils.isEmpty(historyString)) {
            try {
                datas = JSON.parseArray(historyString, SearchHistoryData.class);
                if (datas != null && datas.size() > 20) {
                    // subList returns a view backed by the parsed list; addSearchHistoryData
                    // copies the adapter's data into a new ArrayList before changing it.
                    datas = datas.subList(0, 20);
                }
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        return datas;
    }

    //保存搜索历史记录json
    private void addSearchHistoryData(SearchHistoryData data) {
        try {
            List<SearchHistoryData> datas;
            if (mHistoryAdapter.getData() == null) {
                datas = new ArrayList<>();
            } else {
                datas = new ArrayList<>(mHistoryAdapter.getData());
            }
            int index = datas.indexOf(data);
            if (index >= 0) {
                datas.remove(index);
            }
            datas.add(0, data);

            SharedPreferences sp = this.getSharedPreferences(getPageName(), Context.MODE_PRIVATE);
            String ss = JSON.toJSONString(datas);
            // commit writes synchronously, so the entry is stored before the caller's finish runs.
            sp.edit().putString("SearchHistory", ss).commit();

        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Collapses the history section over 500 ms by shrinking its height from the measured value to
     * zero and then hides it. The stored string and the adapter are cleared immediately, not when
     * the animation ends.
     */
    private void cleanHistoryData() {
        final int initialHeight = mHistoryLayout.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Clamps the progress so the height never goes below zero.
                interpolatedTime = interpolatedTime > 1.0f ? 1.0f : interpolatedTime;
                // Example: with a 200 px measured height, halfway through the height is 200 - 100
                // = 100.
                mHistoryLayout.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                mHistoryLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that the bounds change, so layout is redone on each frame of the
                // animation.
                return true;
            }
        };

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHistoryLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim.setDuration(500);
        mHistoryLayout.startAnimation(anim);
        //清空搜索记录
        SharedPreferences sp = this.getSharedPreferences(getPageName(), Context.MODE_PRIVATE);
        // Stores an empty string rather than removing the key; readSearchHistoryData treats it as
        // no history.
        sp.edit().putString("SearchHistory", "").commit();
        mHistoryAdapter.setDatas(null);
    }


    @Override
    public void finish() {
        // Hides the keyboard on every exit path; overridePendingTransition(0, 0) after
        // super.finish removes the closing transition.
        Utils.hideKeyboard(mSearchEditText, this);
        super.finish();
        overridePendingTransition(0, 0);
    }

}
