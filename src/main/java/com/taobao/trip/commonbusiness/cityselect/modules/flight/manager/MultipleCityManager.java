/*
 * Drives the strip of chosen destinations shown when the flight city picker is in multi-select
 * mode. initUI must run first to bind the views and adapter, then setData to attach the proxy and
 * load any list passed in; addCitySelectListener then relies on that proxy being a FlightCSProxy.
 * Taps on the city list go to the proxy's callback, are checked against the topic, region and
 * three-entry rules, and change mCityList. That list is the adapter's only data source. Confirm
 * returns the list as a JSON string in the activity result.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.widget.ZenvelixToast;

public class MultipleCityManager {
    private static final String MULTIPLE_CITY_NAME = "mName";

    private static final String MULTIPLE_CITY_TYPE = "mType";

    private static final String MULTIPLE_CITY_CODE = "mIataCode";

    private static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;
    private static final int REGION_COUNTRY = 2;
    private static final String INTENT_KEY_CITY_NAME = "city_name";
    private static final String INTENT_KEY_IATA_CODE = "iata_code";
    private static final String INTENT_KEY_DIVISION_ID = "division_id";
    private static final String INTENT_KEY_DATA_TYPE = "data_type";
    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    private static final String INTENT_KEY_COUNTRY_NAME = "country_name";
    private static final String INTENT_KEY_COUNTRY_CODE = "country_code";


    private View layoutView;
    private RecyclerView cityRv;
    private TextView tvTips;
    private TextView tvConfirm;
    private TextView tvAlready;
    private Activity mContext;
    private MultipleCityAdapter cityAdapter;

    /**
     * Working selection read by the adapter, the confirm handler and every add or remove path; it
     * holds at most three entries.
     */
    private JSONArray mCityList = new JSONArray();//多选城市
    /**
     * Held only so setData can adopt it as mCityList when it is non-empty and the proxy is not in
     * single-select mode.
     */
    private JSONArray mMultipleCityList;//业务方传递的已选多选城市


    private BaseCSProxy mCsProxy;


    /**
     * Must run before setData, because setData and refreshUI use the views bound here without null
     * checks.
     */
    public void initUI(Activity context) {
        mContext = context;
        layoutView = mContext.findViewById(R.id.commbiz_zenvelix_city_multiple_view);
        cityRv = mContext.findViewById(R.id.commbiz_city_multiple_rv);
        tvTips = mContext.findViewById(R.id.commbiz_city_multiple_tips);
        tvConfirm = mContext.findViewById(R.id.commbiz_city_select_confirm);
        tvAlready = mContext.findViewById(R.id.commbiz_city_multiple_already_text);
        tvAlready.getPaint().setFakeBoldText(true);
        tvConfirm.getPaint().setFakeBoldText(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cityRv.setLayoutManager(linearLayoutManager);

        cityRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first chip gets a 2dp left offset and every later chip gets 8dp, so the row
                // starts close to the edge and the chips stay evenly spaced.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = UIUtils.dip2px(mContext, 2);
                } else {
                    outRect.left = UIUtils.dip2px(mContext, 8);
                }
            }
        });

        cityAdapter = new MultipleCityAdapter();
        cityRv.setAdapter(cityAdapter);


        //点击确定
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does nothing here, which matches refreshUI making the button
                // unclickable when the list is empty.
                if (mCityList != null && mCityList.size() > 0) {
                    CSUtils.uploadClickProps(tvConfirm, "city_page", "dm_c_sure", mCsProxy);//埋点
                    Intent intent = new Intent();
                    // A single entry with getSecondCity true also gets the flat single-city
                    // extras, so a caller that reads one city still works; the full list is always
                    // added on the next line.
                    if (mCityList.size() == 1 && mCsProxy.getSecondCity()) {
                        setSingleReturnCityInfo(intent);
                    }
                    intent.putExtra("city_multiple_type", mCityList.toJSONString());

                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                }

            }
        });

    }

    /**
     * Requires initUI to have run already. A non-FlightCSProxy proxy fails on the cast below.
     */
    public void setData(BaseCSProxy csProxy) {
        this.mCsProxy = csProxy;
        //初始化布局是否展示
        showCurrentLayout();
        mMultipleCityList = ((FlightCSProxy) mCsProxy).getMultipleCityList();

        if (mMultipleCityList != null && mMultipleCityList.size() != 0 && !mCsProxy.isSingleSeclectCity()) {
            // Plain assignment, so mCityList and the proxy's array are the same object, and later
            // adds and removes change that array too.
            mCityList = mMultipleCityList;
        }
        refreshUI(mCityList);


    }

    /**
     * The argument is only tested for emptiness; the adapter always draws from mCityList, so pass
     * that list or the two can disagree.
     */
    public void refreshUI(JSONArray cityList) {

        // One or more entries shows the chip row and an active confirm button. An empty list shows
        // the tip and turns confirm grey and unclickable.
        if (cityList != null && cityList.size() >= 1) {
            tvTips.setVisibility(View.GONE);
            cityRv.setVisibility(View.VISIBLE);
            tvConfirm.setBackgroundResource(R.drawable.commonbiz_round_corner_yellow);
            tvConfirm.setClickable(true);
            tvConfirm.setTextColor(Color.parseColor("#333333"));
            if (cityAdapter != null) {
                cityAdapter.notifyData();
            }
        } else {
            tvTips.setVisibility(View.VISIBLE);
            cityRv.setVisibility(View.GONE);
            tvConfirm.setBackgroundResource(R.drawable.commonbiz_round_confirm_grey);
            tvConfirm.setClickable(false);
            tvConfirm.setTextColor(Color.parseColor("#AAAAAA"));
        }

        // Every registered page listener is told to redraw, so other sections of the picker can
        // reflect the changed selection.
        if (mCsProxy.onRefreshUIListeners != null) {
            for (BaseCSProxy.OnRefreshUIListener onRefreshUIListener : mCsProxy.onRefreshUIListeners) {
                onRefreshUIListener.onRefreshChange();//通知整体页面刷新UI
            }
        }
    }

    //底部点击列表回调处理
    public void addCitySelectListener() {
        ((FlightCSProxy) mCsProxy).changeCityListener(new FlightCSProxy.OnChangeCityListener() {
            @Override
            public void onSelectCityChange(JSONObject cityInfo) {
                if (cityInfo != null) {
                    String currentCityName = cityInfo.getString(MULTIPLE_CITY_NAME);

                    // Tapping an entry that is already selected removes it by name, and
                    // addSelectedCitys is called with the same name. No limit or region check runs
                    // on this path.
                    if (mCsProxy.isSelectedCitys(currentCityName)) {           //如果选中已选的城市，删除对应城市，并刷新列表

                        for (int i = 0; i < mCityList.size(); i++) {
                            if (((JSONObject) mCityList.get(i)).getString(MULTIPLE_CITY_NAME).equals(currentCityName))
                                mCityList.remove(i);
                        }
                        mCsProxy.addSelectedCitys(currentCityName);
                        refreshUI(mCityList);                    //刷新列表
                        return;
                    }
                    //列表主题判定
                    if (needInterruptBecauseOfSubject(cityInfo)) {
                        return;
                    }

                    // Full at three entries: a fourth tap only shows the toast in the else branch.
                    if (mCityList != null && mCityList.size() < 3) {              //如果数组未满，进行比对，符合要求的进行添加
                        boolean isAdd;
                        if (mCityList.size() != 0) {   //是否已有添加的城市
                            // isAdd true means the new entry's region value differs from the first
                            // entry's and the entry is refused. An empty list sets false, so the
                            // first pick is always accepted.
                            isAdd = ((JSONObject) mCityList.get(0)).getInteger("region") != cityInfo.getInteger("region");  //与第一个数据比对是否条件符合
                        } else {//当前没有数据,可以添加
                            isAdd = false;
                        }

                        //满足条件可以添加到列表
                        if (!isAdd) {
                            mCityList.add(cityInfo);
                            mCsProxy.addSelectedCitys(currentCityName);   //将选中的城市添加到已选城市集合
                            refreshUI(mCityList);
                        } else {                                        //不满足 进行提示
                            showToast("国内和国际城市不可同时选择");
                        }
                    } else {
                        showToast("最多选择3个城市或国家");
                    }
                }
            }
        });
    }


    /**
     * Returns true to block the add. A topic may only stand alone. Example: list holds one topic
     * T1 and the user taps topic T2, so T1 is removed, its name goes to addSelectedCitys, and
     * false lets T2 be added. With list [cityA], tapping a topic is blocked. With list [topic],
     * tapping a city is blocked by the loop below.
     */
    private boolean needInterruptBecauseOfSubject(JSONObject cityInfo) {
        if (cityInfo != null && cityInfo.getString("data_type") != null && TextUtils.equals(cityInfo.getString("data_type"), "topic")) {
            if (mCityList.size() == 1) {
                JSONObject item = mCityList.getJSONObject(0);
                if (item != null && item.getString("data_type") != null && TextUtils.equals(item.getString("data_type"), "topic")) {
                    //两个都是推荐主题,替换已选主题
                    mCityList.remove(0);
                    mCsProxy.addSelectedCitys(item.getString(MULTIPLE_CITY_NAME));
                    return false;
                }

            }

            // Reached when the new entry is a topic and the list is not a single topic, so any
            // other non-empty selection refuses it.
            if (mCityList.size() > 0) {
                showToast("推荐主题不可与城市或国家同时选择");
                return true;
            }
        }

        // Runs for non-topic entries, and for topics when the list is empty; a topic already in
        // the list refuses anything new.
        for (int i = 0; i < mCityList.size(); i++) {
            JSONObject item = mCityList.getJSONObject(i);
            if (item != null && item.getString("data_type") != null && TextUtils.equals(item.getString("data_type"), "topic")) {
                showToast("推荐主题不可与城市或国家同时选择");
                return true;
            }
        }

        //继续正常的业务流程
        return false;
    }

    /**
     * Posted to the UI thread and built from a fresh inflated view on each call, so it can be
     * called from any thread; it does nothing before initUI sets mContext.
     */
    public void showToast(String message) {
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZenvelixToast zenvelixToast = new ZenvelixToast(mContext);
                    zenvelixToast.setGravity(Gravity.CENTER, 0, 0);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.commbiz_city_selection_notice_toast_view, null);
                    TextView tvTips = view.findViewById(R.id.trip_popup_hint);
                    tvTips.setText(message);
                    zenvelixToast.setView(view);
                    zenvelixToast.show();
                }
            });
        }
    }

    /**
     * Has no list of its own: position, count and data all come from the outer mCityList, so
     * notifyData must follow every change to it.
     */
    private class MultipleCityAdapter extends RecyclerView.Adapter<MultipleCityHolder> {
        private LayoutInflater mInflater;
        private Context mContext;

        @NonNull
        @Override
        public MultipleCityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            return new MultipleCityHolder(mInflater.inflate(R.layout.commbiz_multiple_city_type_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MultipleCityHolder holder, int position) {
            JSONObject cityData = (JSONObject) mCityList.get(position);
            holder.tvCitySelectTitle.setText(cityData.getString(MULTIPLE_CITY_NAME));

            holder.llCitySelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip removes that entry, reports its name through addSelectedCitys
                    // the same way a second tap in the main list does, and redraws.
                    mCityList.remove(position);
                    mCsProxy.addSelectedCitys(cityData.getString(MULTIPLE_CITY_NAME));
                    refreshUI(mCityList);

                }
            });
        }

        @Override
        public int getItemCount() {
            return mCityList.size();
        }

        public JSONArray getAdapterList() {
            return mCityList;
        }

        public void notifyData() {
            notifyDataSetChanged();
        }
    }

    private static class MultipleCityHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView tvCitySelectTitle;
        private final LinearLayout llCitySelectLayout;


        public MultipleCityHolder(@NonNull View itemView) {
            super(itemView);
            tvCitySelectTitle = (AppCompatTextView) itemView.findViewById(R.id.commbiz_zenvelix_multiple_city_select_item_title);
            llCitySelectLayout = itemView.findViewById(R.id.commbiz_zenvelix_multiple_city_select_item_layout);
        }


    }

    /**
     * The strip is visible only for the "flight" business type in multi-select mode;
     * MultipleCityPopManager shows its header under the opposite mode condition.
     */
    private void showCurrentLayout() {
        if (mCsProxy.getBizType().equals("flight") && !mCsProxy.isSingleSeclectCity()) {
            layoutView.setVisibility(View.VISIBLE);

        } else {
            layoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the first entry's fields into flat extras. A country entry, city_type equal to
     * REGION_COUNTRY, gives country name and code; any other gives city name and IATA code.
     * division_id and exta_data_to are added only when present.
     */
    public void setSingleReturnCityInfo(Intent intent) {
        try {
            JSONObject singleCity = (JSONObject) mCityList.get(0);
            // A missing city_type fails when it is unboxed; the catch below then leaves the intent
            // with only the extras already put.
            if (singleCity.getInteger(INTENT_KEY_CITY_TYPE) == REGION_COUNTRY) { // 国家
                intent.putExtra(INTENT_KEY_COUNTRY_NAME, singleCity.getString(INTENT_KEY_COUNTRY_NAME));
                intent.putExtra(INTENT_KEY_COUNTRY_CODE, singleCity.getString(INTENT_KEY_COUNTRY_CODE));
                intent.putExtra(INTENT_KEY_DATA_TYPE, singleCity.getString(INTENT_KEY_DATA_TYPE));
            } else {
                intent.putExtra(INTENT_KEY_CITY_NAME, singleCity.getString(INTENT_KEY_CITY_NAME));
                intent.putExtra(INTENT_KEY_IATA_CODE, singleCity.getString(INTENT_KEY_IATA_CODE));
                // The data_type extra is filled from the data_type field on this branch.
                intent.putExtra(INTENT_KEY_DATA_TYPE, singleCity.getString(INTENT_KEY_DATA_TYPE));
            }
            if (singleCity.getString(INTENT_KEY_DIVISION_ID) != null){
                intent.putExtra(INTENT_KEY_DIVISION_ID, singleCity.getString(INTENT_KEY_DIVISION_ID));
            }
            if (singleCity.getString("exta_data_to") != null){
                intent.putExtra("exta_data_to", singleCity.getString("exta_data_to"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
