/*
 * Backs a list of city suggestions for a typed search key. suggestion clears the list, then
 * fetches matches either through the pluggable implementation in
 * BizCitySelectSearchImplHelper.mImpl (when enabled) or through a database query whose callback
 * holds the adapter and the no-result view only weakly. Results fill mSuggestionCityList, which
 * getCount, getItem and getComposeItemView read. Row type 0 draws a generic city row, and row type
 * 1 draws a destination row with price, score, address and a grid of business areas. Clicks in
 * that grid go to the registered CitySuggestDistrictListener. The key, biz name and city type
 * saved by suggestion later drive highlighting and the choice of row type.
 */
package com.taobao.trip.commonbusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.netrequest.CitySuggestNet;
import com.taobao.trip.commonui.adapter.BaseComposeListAdapter;
import com.taobao.trip.commonui.widget.FixedGridView;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCitySuggestionAdapter extends BaseComposeListAdapter
{
    public static final String PARAMS_USE_BIZ_SEARCH_IMP = "useBizSearchImp";

    /**
     * Rows shown by the list. They are cleared at every suggestion call, then replaced or appended
     * to by the callbacks, or replaced by addToSuggestionCityList.
     */
    protected List<TripSelectionCity> mSuggestionCityList = new ArrayList<TripSelectionCity>();

    /**
     * When true and mImpl is non-null, searching, view type count, view creation and binding all
     * go through mImpl instead of the built-in query and layouts.
     */
    private boolean mUseBizSearchImp = false;

    public void setUseBizSearchImp(boolean useBizSearchImp) {
        this.mUseBizSearchImp = useBizSearchImp;
    }

    /**
     * Saved by suggestion only for a non-empty key, and used later to highlight matches while
     * binding.
     */
    private String mSearchKey;

    /**
     * Compared with "hotel", "flight" and "train" to pick the row type, the merge rule and the
     * extra row details.
     */
    private String mBizName;

    private int mCityType;

    protected DBManager mDBManager;

    public BaseCitySuggestionAdapter(Context context)
    {
        super(context);

        mDBManager = DBManager.getInstance();
    }

    /**
     * Same as the full overload, with an empty busDepCity.
     */
    public void suggestion(String bizName, int cityType, String keyString,View noResultView)
    {
    	suggestion(bizName, cityType, keyString, "", noResultView);	
    }

    public void suggestion(String bizName, int cityType, String keyString,String busDepCity,View noResultView)
    {
        // The list is cleared and notified first, so stale rows vanish even when the key turns out
        // to be empty.
        mSuggestionCityList.clear();
        notifyDataSetChanged();

        String key = keyString;

        // An empty key hides the no-result view and returns without saving the key or searching.
        // Any previously saved key stays in place.
        if (TextUtils.isEmpty(key))
        {
            if(noResultView!=null)
            	noResultView.setVisibility(View.GONE);
            notifyDataSetChanged();
            return;
        }

        // Saved before dispatch because the asynchronous callbacks and the later binding read
        // these fields.
        mSearchKey = keyString;
        mBizName = bizName;
        mCityType = cityType;

        // Pluggable path: a non-empty result replaces the list. An empty or null result leaves the
        // list cleared and shows noResultView.
        if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {
            BizCitySelectSearchImplHelper.mImpl
                    .requestSearchData(mSearchKey, mCityType,
                            new BizCitySelectSearchImplHelper.BizRequestDataSuccessCallBack() {
                                @Override
                                public void requestDataSuccess(List<TripSelectionCity> cities) {
                                if (cities != null && cities.size() > 0) {
                                    if (noResultView != null) {
                                        noResultView.setVisibility(View.GONE);
                                    }
                                    mSuggestionCityList.clear();
                                    mSuggestionCityList.addAll(cities);
                                    notifyDataSetChanged();
                                } else {
                                    if (noResultView != null) {
                                        noResultView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                    });
        } else {
            // Database path: the query inputs travel as message params, including the client JSON
            // from setClientParam, and the result arrives in a NoLeakFusionCallBack.
            FusionMessage message = new FusionMessage();
            message.setParam("searchKey", keyString);
            message.setParam("bizName", bizName);
            message.setParam("cityType", cityType);
            message.setParam("busDepCity", busDepCity);
            message.setParam("clientJsonString", clientJsonString);
            message.setFusionCallBack(new NoLeakFusionCallBack(BaseCitySuggestionAdapter.this, noResultView));
            mDBManager.selectSelectionCityBySearchKey(message);
        }
    }
    
    /**
     * Static, and holds the adapter and view through weak references so a pending query does not
     * keep them alive. A null constructor argument leaves its reference null, which both callbacks
     * check.
     */
    public static class NoLeakFusionCallBack extends FusionCallBack {
        private WeakReference<BaseCitySuggestionAdapter> mAdapter;
        private WeakReference<View> mNoResultView;
        public NoLeakFusionCallBack(BaseCitySuggestionAdapter adapter, View noResultView) {
            if (adapter != null) {
                mAdapter = new WeakReference<>(adapter);
            }
            if (noResultView != null) {
                mNoResultView = new WeakReference<>(noResultView);
            }
        }

        @Override
        public void onFinish(FusionMessage message)
        {
            final BaseCitySuggestionAdapter adapter = (mAdapter!=null)?mAdapter.get():null;
            final View noResultView = (mNoResultView!=null)?mNoResultView.get():null;

            // If the adapter has already been collected, the result is dropped without touching
            // the view.
            if (adapter == null)
            {
                return;
            }

            @SuppressWarnings("unchecked")
                final List<TripSelectionCity> cities = (List<TripSelectionCity>) message.getResponseData();

            if (cities != null && cities.size() > 0) {
                if (noResultView != null)
                    noResultView.setVisibility(View.GONE);
                // For hotel, the results replace the list. For any other biz they are appended,
                // minus any result whose name equals a row already in the list. Example: list [A],
                // results [A, B] gives [A, B]. Because results are compared only with the existing
                // rows, list [] with results [B, B] gives [B, B].
                if ("hotel".equalsIgnoreCase(adapter.mBizName)) {
                    adapter.mSuggestionCityList.clear();
                    adapter.mSuggestionCityList.addAll(cities);
                } else {
                    // skip cities whose name is already in the list
                    List<TripSelectionCity> finalCities = new ArrayList<>();
                    boolean hasAdded = false;
                    if(cities != null && cities.size() > 0 && adapter.mSuggestionCityList != null){
                        for(TripSelectionCity destination:cities){
                            for(TripSelectionCity hotelSearchSuggestionModels: adapter.mSuggestionCityList){
                                if(hotelSearchSuggestionModels.getName().equals(destination.getName())){
                                    hasAdded = true;
                                    break;
                                }
                            }
                            if(!hasAdded) {
                                finalCities.add(destination);
                            }
                            // Reset for each result, so one match does not suppress the results
                            // after it.
                            hasAdded = false;
                        }
                    }
                    adapter.mSuggestionCityList.addAll(finalCities);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (noResultView != null)
                    noResultView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * A failure only shows noResultView; the list is not touched.
         */
        @Override
        public void onFailed(FusionMessage fusionMessage) {

            if (mNoResultView != null) {
                View noResultView = mNoResultView.get();
                if (noResultView != null) {
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getCount()
    {
        return mSuggestionCityList.size();
    }

    @Override
    public TripSelectionCity getItem(int position)
    {
        // Positions at or past the end give null instead of throwing.
        if (mSuggestionCityList != null && mSuggestionCityList.size() > position)
        {
            return mSuggestionCityList.get(position);
        }
        return null;
    }

    /**
     * With mImpl active and reporting a positive count, that count plus the two built-in types is
     * returned; otherwise the result is 2, covering types 0 and 1.
     */
    @Override
    public int getViewTypeCount()
    {
        if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null && BizCitySelectSearchImplHelper.mImpl.getViewTypeCount() > 0) 
        {
            return BizCitySelectSearchImplHelper.mImpl.getViewTypeCount() + 2;
        }
        return 2;
    }

    /**
     * mImpl picks the type per item. Otherwise a hotel biz makes every row type 1 and any other
     * biz makes every row type 0, compared without regard to case.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {
            return BizCitySelectSearchImplHelper.mImpl.getItemViewType(getItem(position));
        }

        String name = mBizName;

        if (name.equalsIgnoreCase("hotel"))
        {
            return 1; // hotel row type
        }
        return 0;
    }

    /**
     * Creates or reuses a view for the row type, then binds the city at position. A position past
     * the list leaves city null, so the view is returned unbound.
     */
    @Override
    protected View getComposeItemView(View convertView, int rowType, int position)
    {
        BaseCitySectionAdapter.ViewHold viewHold = null;
        DestinationHolder desHold = null;

        TripSelectionCity city = null;
        if (position < mSuggestionCityList.size()) {
            city = mSuggestionCityList.get(position);
        }

        if (convertView == null)
        {
            // Views created by mImpl get no tag from this adapter. The recycled branch below reads
            // tags only when mImpl is not in use.
            if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {
                convertView = BizCitySelectSearchImplHelper.mImpl.getViewWithType(getActivity(), rowType);
            } else {
                if (rowType == 0) {
                    viewHold = new BaseCitySectionAdapter.ViewHold();

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    convertView = inflater.inflate(R.layout.commbiz_city_selection_item_view, null);

                    viewHold.mTextView = (TextView) convertView.findViewById(R.id.commbiz_city_selection_city_name);
                    viewHold.mCountryName = (TextView) convertView.findViewById(R.id.commbiz_city_selection_country_name);
                    viewHold.mCityTag = (TextView) convertView.findViewById(R.id.commbiz_city_selection_city_tag);
                    viewHold.mTxFlightTag = (TextView) convertView.findViewById(R.id.commbiz_city_selection_flight_city_tag);
                    viewHold.mTxFlightAirportDesc = (TextView) convertView.findViewById(R.id.commbiz_city_selection_flight_city_desc);
                    //这里切记不要丢了convertView.setTag()操作，否则这个列表的重用机制无法发挥价值，导致列表滚动性能问题
                    convertView.setTag(viewHold);

                } else if (rowType == 1) {

                    desHold = new DestinationHolder();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    convertView = inflater.inflate(R.layout.commbiz_city_selection_item_hotel, null);
                    desHold.destinationName = (TextView) convertView.findViewById(R.id.text_displayname);
                    desHold.englishDisplayName = (TextView) convertView.findViewById(R.id.text_english_name);
                    desHold.price = (TextView) convertView.findViewById(R.id.text_price);
                    desHold.rankScore = (TextView) convertView.findViewById(R.id.text_score);
                    desHold.address = (TextView) convertView.findViewById(R.id.text_address);

                    desHold.tag = (TextView) convertView.findViewById(R.id.text_tag);
                    desHold.infoLayout = convertView.findViewById(R.id.layout_info);
                    desHold.divider = convertView.findViewById(R.id.commbiz_city_suggest_divider);
                    desHold.cityGrid = (FixedGridView) convertView.findViewById(R.id.commbiz_city_suggest_grid_layout);
                    //这里切记不要丢了convertView.setTag()操作，否则这个列表的重用机制无法发挥价值，导致列表滚动性能问题
                    convertView.setTag(desHold);
                }
            }

        } else {
            // The tags are read unless both mUseBizSearchImp and mImpl are set, matching the
            // binding below.
            if (!(mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null)) {
                if (rowType == 0) {
                    viewHold = (BaseCitySectionAdapter.ViewHold) convertView.getTag();
                } else if (rowType == 1) {
                    desHold = (DestinationHolder) convertView.getTag();
                }
            }
        }

        if (city != null) {
            if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {
                BizCitySelectSearchImplHelper.mImpl.bindViewWithType(convertView,rowType,city);
            } else {
                if (rowType == 0) {
                    // Exact, case-sensitive match: only "flight" shows the flight tag.
                    if("flight".equals(mBizName)){
                        viewHold.mTxFlightTag.setVisibility(View.VISIBLE);
                    }else{
                        viewHold.mTxFlightTag.setVisibility(View.GONE);
                    }
                    // A train city with a near station shows the name followed by the station in
                    // parentheses, coloured from the end of the name onward. Example: a name of 7
                    // characters with station "X" puts the span over index 7 to the end, which
                    // covers the bracketed part.
                    if ("train".equalsIgnoreCase(mBizName) && (city.getNearStation() != null && city.getNearStation().length() > 0)) {
                        String nameWithCount = city.getName();
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(nameWithCount + "(临近站:" + city.getNearStation() + ")");
                        int start = city.getName().length();
                        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#60202325")), start, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHold.mTextView.setText(stringBuilder);
                        viewHold.mItemObject = city;
                    } else {
                        if (city.getDisplayName() != null) {
                            // A display name that already carries a closing font tag is rendered
                            // as HTML as it is, with no further highlighting.
                            if (city.getDisplayName().contains("</font>")) {
                                viewHold.mTextView.setText(Html.fromHtml(city.getDisplayName()));
                            } else {
                                String cityName = city.getDisplayName();
                                String regex = Pattern.quote(mSearchKey);
                                // The search key is matched literally. Only the
                                // first match is wrapped in the orange font tag.
                                Pattern p = Pattern.compile(regex);
                                Matcher m = p.matcher(cityName);
                                //set color for city
                                String replaceMent = Matcher.quoteReplacement("<font color='#ee9900'>" + mSearchKey + "</font>");
                                String finalCityName = m.replaceFirst(replaceMent);
                                viewHold.mTextView.setText(Html.fromHtml(finalCityName));
                            }
                        } else {
                            // Falls back to the plain name with the same highlighting; an empty
                            // name clears the text.
                            if (!TextUtils.isEmpty(city.getName())) {
                                String cityName = city.getName();
                                String regex = Pattern.quote(mSearchKey);
                                Pattern p = Pattern.compile(regex);
                                Matcher m = p.matcher(cityName);
                                //set color for city
                                String replaceMent = Matcher.quoteReplacement("<font color='#ee9900'>" + mSearchKey + "</font>");
                                String finalCityName = m.replaceFirst(replaceMent);
                                viewHold.mTextView.setText(Html.fromHtml(finalCityName));
                            } else
                                viewHold.mTextView.setText("");
                        }

                        if ("flight".equals(mBizName)) {
                            //航班显示机场相关信息
                            String desc = "";
                            // The airport line is shown only for a flight biz that has an airport
                            // name, highlighted the same way; otherwise it is hidden.
                            if (city.airportInfo != null && !TextUtils.isEmpty(city.airportInfo.airportName)) {
                                //如果airportName存在直接显示
                                desc = "包含" + city.airportInfo.airportName;
                            }
                            if (!TextUtils.isEmpty(desc)) {
                                String cityName = desc;
                                String regex = Pattern.quote(mSearchKey);
                                Pattern p = Pattern.compile(regex);
                                Matcher m = p.matcher(cityName);
                                //set color for city
                                String replaceMent = Matcher.quoteReplacement("<font color='#ee9900'>" + mSearchKey + "</font>");
                                String finalCityName = m.replaceFirst(replaceMent);
                                viewHold.mTxFlightAirportDesc.setVisibility(View.VISIBLE);
                                viewHold.mTxFlightAirportDesc.setText(Html.fromHtml(finalCityName));
                            } else {
                                viewHold.mTxFlightAirportDesc.setVisibility(View.GONE);
                            }
                        } else {
                            viewHold.mTxFlightAirportDesc.setVisibility(View.GONE);
                        }

                        viewHold.mItemObject = city;
                        
                        if ("flight".equalsIgnoreCase(mBizName)) {
                            try {
                                // Builds the country line from non-empty parts: the code, then
                                // three spaces and the country, then " - " and the province.
                                // Example: "PEK", "China", "Beijing" gives "PEK   China -
                                // Beijing". A country alone gives "   China". An empty result
                                // hides the view.
                                StringBuilder countryStringBuilder = new StringBuilder();
                                if (!TextUtils.isEmpty(city.getIataCode())) {
                                    countryStringBuilder.append(city.getIataCode());
                                }
                                if (!TextUtils.isEmpty(city.getCountryName())) {
                                    countryStringBuilder.append("   ");
                                    countryStringBuilder.append(city.getCountryName());
                                }
                                if (!TextUtils.isEmpty(city.getProvinceName())) {
                                    countryStringBuilder.append(" - ");
                                    countryStringBuilder.append(city.getProvinceName());
                                }
                                if (!TextUtils.isEmpty(countryStringBuilder.toString())) {
                                    viewHold.mCountryName.setVisibility(View.VISIBLE);
                                    viewHold.mCountryName.setText(countryStringBuilder.toString());
                                } else {
                                    viewHold.mCountryName.setVisibility(View.GONE);
                                }
                                // Visa types "1" and "2" each show their own tag text. Any other
                                // non-empty value clears and hides the tag, and an empty value
                                // hides it.
                                if (!TextUtils.isEmpty(city.getVisaType())) {
                                    viewHold.mCityTag.setVisibility(View.VISIBLE);
                                    if ("1".equalsIgnoreCase(city.getVisaType())) {
                                        viewHold.mCityTag.setVisibility(View.VISIBLE);
                                        viewHold.mCityTag.setText("免签");
                                    } else if ("2".equalsIgnoreCase(city.getVisaType())) {
                                        viewHold.mCityTag.setVisibility(View.VISIBLE);
                                        viewHold.mCityTag.setText("落地签");
                                    } else {
                                        viewHold.mCityTag.setText("");
                                        viewHold.mCityTag.setVisibility(View.GONE);
                                    }
                                } else {
                                    viewHold.mCityTag.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Log.w("StackTrace", e);
                            }
                        }

                    }

                } else if (rowType == 1) {

                    // Type-1 rows expect the city's extra info to be a CitySuggestNet.Destination.
                    CitySuggestNet.Destination model = (CitySuggestNet.Destination) city.getExtraInfo();
                    desHold.mItemObject = model;

                    if (!TextUtils.isEmpty(model.getSuggestName())) {
                        String cityName = model.getSuggestName();
                        String regex = Pattern.quote(mSearchKey);
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(cityName);
                        //set color for city
                        String replaceMent = Matcher.quoteReplacement("<font color='#ee9900'>" + mSearchKey + "</font>");
                        String finalCityName = m.replaceFirst(replaceMent);
                        desHold.destinationName.setText(Html.fromHtml(finalCityName));
                    } else {
                        desHold.destinationName.setText("");
                    }

                    if (!TextUtils.isEmpty(model.getEnglishSuggestName())) {
                        desHold.englishDisplayName.setVisibility(View.VISIBLE);
                        desHold.englishDisplayName.setText(model.getEnglishSuggestName());
                    } else {
                        desHold.englishDisplayName.setVisibility(View.GONE);
                        desHold.englishDisplayName.setText("");
                    }

                    if (!TextUtils.isEmpty(model.getPrice())) {
                        desHold.price.setText(model.getPrice());
                    } else {
                        desHold.price.setText("");
                    }

                    // A comma goes before the score only when there is a price, and before the
                    // address only when there is a score. Example: price "300", score "4.5",
                    // address "X" gives "300", ",4.5", ",X". With no price, the score shows as
                    // "4.5".
                    if (!TextUtils.isEmpty(model.getPoint())) {
                        StringBuffer point = new StringBuffer();
                        if (!TextUtils.isEmpty(model.getPrice())) {
                            point.append(",");
                        }
                        point.append(model.getPoint());
                        desHold.rankScore.setText(point.toString());
                    } else {
                        desHold.rankScore.setText("");
                    }
                    if (!TextUtils.isEmpty(model.getAddress())) {
                        StringBuffer address = new StringBuffer();
                        if (!TextUtils.isEmpty(model.getPoint())) {
                            address.append(",");
                        }
                        address.append(model.getAddress());
                        desHold.address.setText(address.toString());
                    } else {
                        desHold.address.setText("");
                    }

                    if (!TextUtils.isEmpty(model.getLevelDisplayName())) { //酒店级别.
                        desHold.tag.setVisibility(View.VISIBLE);
                        desHold.tag.setText(model.getLevelDisplayName());
                    } else {
                        // An empty level name only clears the text; visibility is not changed
                        // here.
                        desHold.tag.setText("");
                    }

					// The info row is hidden only when price, score and address are all empty.
					if(TextUtils.isEmpty(model.getPrice()) && TextUtils.isEmpty(model.getPoint()) && TextUtils.isEmpty(model.getAddress())) {
						desHold.infoLayout.setVisibility(View.GONE);
					} else {
						desHold.infoLayout.setVisibility(View.VISIBLE);
					}

					// Each bind attaches a new grid adapter for this destination's business areas;
					// with none, the grid and its divider are hidden.
					if(model.getBusinessAreaWithCity() != null && model.getBusinessAreaWithCity().size() > 0){
						desHold.cityGrid.setAdapter(new RecommendDistrictAdapter(convertView.getContext(), model));
						desHold.divider.setVisibility(View.VISIBLE);
						desHold.cityGrid.setVisibility(View.VISIBLE);
					}else{
						desHold.divider.setVisibility(View.GONE);
						desHold.cityGrid.setVisibility(View.GONE);
					}
                }
            }
        }
        return convertView;
    }


    /**
     * Replaces the rows directly, without a search, and refreshes the list. cities must not be
     * null, since addAll rejects null.
     */
    public void addToSuggestionCityList(List<TripSelectionCity> cities) {
        mSuggestionCityList.clear();
        mSuggestionCityList.addAll(cities);
        notifyDataSetChanged();
    }

    /**
     * Cached as the tag of a type-1 row so recycled views skip the findViewById lookups.
     */
    public static class DestinationHolder {
        public TextView destinationName;
        public TextView englishDisplayName;
        public TextView price;
        public TextView rankScore;
        public TextView address;
        public TextView tag;
        public Object mItemObject;
        public View infoLayout;
		public FixedGridView cityGrid;
		public View divider;
    }

	/**
	 * An inner class so that click handlers can reach the outer districtListener when the click
	 * happens.
	 */
	class RecommendDistrictAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private final CitySuggestNet.Destination destination;

        public RecommendDistrictAdapter(Context context, CitySuggestNet.Destination destination){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.destination = destination;
        }

        @Override
        public int getCount() {
            // Relies on the business-area list being non-null, which the bind checks before
            // creating this adapter.
            return destination.getBusinessAreaWithCity().size();
        }

        @Override
        public CitySuggestNet.Destination getItem(int position) {
            return destination.getBusinessAreaWithCity().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Each call inflates a fresh view; convertView is not reused.
            View view = inflater.inflate(R.layout.commbiz_city_suggest_grid_item, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.commbiz_city_suggest_grid_item_content);
            final CitySuggestNet.Destination businessArea = getItem(position);
            textView.setText(businessArea.getKeyDisplayName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the parent destination's display name, city code and region together
                    // with the tapped area. The listener is read at click time, so one set later
                    // still applies; if none is set, the click does nothing.
                    if(districtListener != null){
                        districtListener.onClicked(parent, RecommendDistrictAdapter.this.destination.getDisplayName(), RecommendDistrictAdapter.this.destination.getCityCode(),RecommendDistrictAdapter.this.destination.getRegion(), businessArea);
                    }
                }
            });
            return view;
        }
    }

    public static interface CitySuggestDistrictListener{
        void onClicked(ViewGroup parent, String cityName, String cityCode,String cityType, CitySuggestNet.Destination selectedBusinessArea);
    }

    /**
     * Sent as the "clientJsonString" param of the database query; it is null until setClientParam
     * is called.
     */
    private String clientJsonString;
    public void setClientParam(String clientJsonString){
        this.clientJsonString = clientJsonString;
    }
    
    /**
     * Receives business-area clicks from every grid this adapter creates.
     */
    private CitySuggestDistrictListener districtListener;
    public void setDistrictListener(CitySuggestDistrictListener districtListener){
        this.districtListener = districtListener;
    }

}
