/*
 * Serves flight city search for a shared city-selection list. requestSearchData sends the keyword
 * as an MTOP request over FusionBus and reshapes the response into rows of four view types before
 * passing them to the callback: 0 country, 1 "hot cities" header, 2 city with hot-rating icons,
 * and 3 plain city row. getViewWithType and bindViewWithType pair each type with its layout and
 * holder. Rows without an airport move to the end along with nearby-airport entries. The last
 * keyword is kept in mSearch and used when binding type 3 rows to highlight it, so binding relies
 * on an earlier request.
 */
package com.taobao.trip.commonbusiness.cityselectbizimpl;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 机票城市的搜索逻辑实现类
 */
public class FlightCitySearchImpl implements BizCitySelectSearchImplHelper.BizCitySelectSearchImpl {


    private boolean mFilterCountry = false; //true 时从结果中移除国家条目
    /**
     * Holds the keyword of the most recent request; it is overwritten as soon as a request is
     * sent, before that request's response arrives, and JustCityHold reads it for highlighting.
     */
    private String mSearch = "";

    public FlightCitySearchImpl(boolean filterCountry) {
        this.mFilterCountry = filterCountry;
    }

    /**
     * The row type is the bean's own type field as set while the response is reshaped; any other
     * data maps to 0, the country layout.
     */
    @Override
    public int getItemViewType(TripSelectionCity data) {
        if (data != null && data instanceof FlightCitySearchBean.FlightCitySearchResultBean) {
            FlightCitySearchBean.FlightCitySearchResultBean resultBean = (FlightCitySearchBean.FlightCitySearchResultBean) data;
            return resultBean.type;
        }
        return 0;
    }

    /**
     * The callback is always called: with the reshaped list on success, or with an empty list on
     * failure, missing data or an empty result.
     */
    @Override
    public void requestSearchData(String searchKey, int index, final BizCitySelectSearchImplHelper.BizRequestDataSuccessCallBack callBack) {
        mSearch = searchKey;
        FlightCitySearchNet.Request request = new FlightCitySearchNet.Request();

        request.keyword = searchKey;
        MTopNetTaskMessage<FlightCitySearchNet.Request> message = new MTopNetTaskMessage<FlightCitySearchNet.Request>(
                request, FlightCitySearchNet.Response.class);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                resultEmpty(callBack);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                if (message != null && message.getResponseData() != null) {
                    FlightCitySearchBean mSearchComptterBean = ((FlightCitySearchNet.Response) message.getResponseData()).getData();
                    if (mSearchComptterBean != null) {
                        List<FlightCitySearchBean.FlightCitySearchResultBean> result = mSearchComptterBean.result;
                        boolean country = false;
                        if (result != null && result.size() > 0) {
                            FlightCitySearchBean.FlightCitySearchResultBean bean1 = result.get(0);
                            // A leading country entry stays as a type 0 row, and a new header row
                            // is inserted after it at position 1. When countries are filtered, the
                            // entry is removed and the header goes to position 0 instead. Either
                            // way country becomes true. If the first entry is not a country, no
                            // header is added.
                            if (bean1.country && !mFilterCountry) {
                                country = true;
                                bean1.type = 0;
                                FlightCitySearchBean.FlightCitySearchResultBean bean = new FlightCitySearchBean.FlightCitySearchResultBean();
                                // The flag value 1 makes handSearchItemClick ignore taps on this
                                // header row.
                                bean.setIsClickable(1);
                                bean.type = 1;
                                result.add(1, bean);
                            } else if (bean1.country) {
                                result.remove(bean1);
                                FlightCitySearchBean.FlightCitySearchResultBean bean = new FlightCitySearchBean.FlightCitySearchResultBean();
                                bean.setIsClickable(1);
                                bean.type = 1;
                                country = true;
                                result.add(0, bean);
                            }
                            changeModesForView(country, result);
                            List<TripSelectionCity> mSelectionCitie = new ArrayList<TripSelectionCity>();
                            // The rows are copied into a List<TripSelectionCity> because the
                            // callback takes that type and a list of the subclass cannot be passed
                            // in its place.
                            mSelectionCitie.addAll(result);
                            callBack.requestDataSuccess(mSelectionCitie);
                        } else {
                            resultEmpty(callBack);
                        }
                    } else {
                        resultEmpty(callBack);
                    }
                } else {
                    resultEmpty(callBack);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    /**
     * Normalises every row in place and moves rows that are neither country nor header and have no
     * airport to the end. Those rows, plus the nearby-airport entries of any row, collect in
     * nearCityList in the order they are met and are appended after the loop. For example [X
     * without airport, Y] becomes [Y, X, X's nearby airports], followed by any nearby airports of
     * Y.
     */
    private void changeModesForView(boolean country, List<FlightCitySearchBean.FlightCitySearchResultBean> result) {
        List<FlightCitySearchBean.FlightCitySearchResultBean> nearCityList = new ArrayList<FlightCitySearchBean.FlightCitySearchResultBean>();
        if (result != null && result.size() > 0) {
            for (int index = 0; index < result.size(); index++) {
                FlightCitySearchBean.FlightCitySearchResultBean fccsrb = result.get(index);
                if (fccsrb != null) {

                    if (country) {
                        // When a header was inserted, type 3 rows switch to type 2, the layout
                        // with hot-rating icons.
                        if (fccsrb.type == 3) {
                            fccsrb.type = 2;
                        }
                    }

                    /**
                     * 判断是否有region，有则赋值，没有则设为0
                     */
                    if (TextUtils.isEmpty(fccsrb.getRegion())) {
                        // A row without a region gets "0", which getSearchClickIntent later parses
                        // into the city_type extra.
                        fccsrb.setRegion("0");
                    }
                    /**
                     * 设值县区的名字，供在cell中显示
                     */
                    fccsrb.setName(fccsrb.cityName);
                    fccsrb.setIataCode(fccsrb.getCityCode());

                    /**
                     * 如果不是国家或标题行，且无机场，则移到列表末尾显示。
                     */
                    if ((fccsrb.type != 0 && fccsrb.type != 1) && !fccsrb.hasAirport) {
                        // This text has no closing font tag, so JustCityHold still highlights the
                        // keyword in it; flag 1 makes taps on the row ignored.
                        fccsrb.setDisplayName("\"" + fccsrb.cityName + "\"没有机场");
                        fccsrb.setIsClickable(1);
                        fccsrb.showCityTag = false;
                        result.remove(index);
                        // Stepping back after the removal stops the next row, which has shifted
                        // into this index, from being skipped.
                        index--;
                        nearCityList.add(fccsrb);
                    }

                    // This also runs for a row that was just moved, so its nearby airports follow
                    // it in the appended part.
                    if (fccsrb.nearCity != null && fccsrb.nearCity.size() > 0) {
                        for (FlightCitySearchBean.FlightCitySearchResultBean nearCityBean : fccsrb.nearCity) {
                            if (nearCityBean != null) {
                                /**
                                 * 判断是否有region，有则赋值，没有则设为0
                                 */
                                if (TextUtils.isEmpty(nearCityBean.getRegion())) {
                                    nearCityBean.setRegion("0");
                                }
                                /**
                                 * 设值县区的名字，供在cell中显示
                                 */
                                nearCityBean.setName(nearCityBean.cityName);
                                nearCityBean.showCityTag = false;
                                nearCityBean.setIataCode(nearCityBean.getCityCode());
                                // The distance appears only when positive; for example 35 gives
                                // "-35公里". Because the text contains a closing font tag,
                                // JustCityHold renders it as HTML unchanged and adds no keyword
                                // highlight.
                                nearCityBean.setDisplayName("附近机场  <font color=#EE9900>" + nearCityBean.cityName + (nearCityBean.distance > 0 ? "-" + nearCityBean.distance + "公里" : "") + "</font>");
                                nearCityList.add(nearCityBean);
                            }
                        }
                    }
                }
            }
        }
        if (nearCityList.size() > 0) {
            result.addAll(nearCityList);
        }
    }

    /**
     * Types 0, 2 and 3 inflate layouts and store their holder as the view tag. Type 1 is a header
     * TextView built in code with no tag, and any other type returns null. These four types match
     * getViewTypeCount.
     */
    @Override
    public View getViewWithType(Context context, int type) {
        if (type == 0) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.flight_city_search_country, null);
            convertView.setTag(new CountryHodler(convertView));
            return convertView;
        } else if (type == 1) {
            TextView mHeadTextView = new TextView(context);
            mHeadTextView.setText("热门城市推荐");
            mHeadTextView.setHeight(Utils.dip2px(context, 30));
            mHeadTextView.setGravity(Gravity.CENTER_VERTICAL);
            mHeadTextView.setPadding(Utils.dip2px(context, 14), 0, 0, 0);
            mHeadTextView.setBackgroundColor(0XFFF2F3F4);
            mHeadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mHeadTextView.setTextColor(0XFF666666);
            return mHeadTextView;
        } else if (type == 2) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.flight_city_search_city, null);
            convertView.setTag(new CityHolder(convertView));
            return convertView;
        } else if (type == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.commbiz_city_selection_item_view, null);
            view.setTag(new JustCityHold(view));
            return view;
        }

        return null;
    }

    /**
     * Binding happens only when the data is a search bean and the view's tag is the holder for
     * that type, so a view carrying another tag is left unchanged. Type 1 header rows need no
     * binding.
     */
    @Override
    public void bindViewWithType(View convertView, int type, TripSelectionCity data) {
        if (type == 0) {
            if (data instanceof FlightCitySearchBean.FlightCitySearchResultBean) {
                FlightCitySearchBean.FlightCitySearchResultBean mResult = (FlightCitySearchBean.FlightCitySearchResultBean) data;
                if (convertView.getTag() instanceof FlightCitySearchImpl.CountryHodler) {
                    ((CountryHodler) convertView.getTag()).bindData(mResult);
                }
            }
        } else if (type == 2) {
            if (data instanceof FlightCitySearchBean.FlightCitySearchResultBean) {
                if (convertView.getTag() instanceof FlightCitySearchImpl.CityHolder) {
                    ((CityHolder) convertView.getTag()).bindData((FlightCitySearchBean.FlightCitySearchResultBean) data);
                }
            }
        } else if (type == 3) {
            if (data instanceof FlightCitySearchBean.FlightCitySearchResultBean) {
                FlightCitySearchBean.FlightCitySearchResultBean mResult = (FlightCitySearchBean.FlightCitySearchResultBean) data;
                if (convertView.getTag() instanceof JustCityHold) {
                    ((JustCityHold) convertView.getTag()).bindData(mResult, mSearch);
                }
            }
        }
    }

    /**
     * Any value that is not a search bean returns an empty Intent. Country rows carry data_type
     * "country" with name and code. Other rows carry "city", the city name, the city code as
     * iata_code and, when the region parses as an integer, city_type.
     */
    @Override
    public Intent getSearchClickIntent(TripSelectionCity mCityData) {
        if (mCityData == null || !(mCityData instanceof FlightCitySearchBean.FlightCitySearchResultBean)) {
            return new Intent();
        }
        FlightCitySearchBean.FlightCitySearchResultBean mResult = (FlightCitySearchBean.FlightCitySearchResultBean) mCityData;
        Intent mIntent = new Intent();
        if (mResult.country) {
            mIntent.putExtra("data_type", "country");
            mIntent.putExtra("country_name", mResult.getCountryName());
            mIntent.putExtra("country_code", mResult.countryCode);
        } else {
            mIntent.putExtra("data_type", "city");
            mIntent.putExtra("city_name", mResult.cityName);
            mIntent.putExtra("iata_code", mResult.getCityCode());

            /**
             * 防止region值不是数字时解析抛出异常
             */
            try {
                // If the parse fails, only a log line is written and city_type is left out of the
                // intent.
                if (!TextUtils.isEmpty(mResult.getRegion())) {
                    mIntent.putExtra("city_type", Integer.parseInt(mResult.getRegion()));
                }
            } catch (Exception mEx) {
                UniApi.getLogger().e("FlightCitySearchImpl", "city_type is:" + mResult.getRegion());
            }
        }
        return mIntent;
    }

    /**
     * Returns false without tracking for null data, for rows flagged 1 (headers and airport-less
     * cities) and for province rows. Otherwise it records a click with the city name and list_name
     * "internal" for clickType 0 or "international" for any other value, then returns true.
     */
    @Override
    public boolean handSearchItemClick(View view, TripSelectionCity mCityData, int clickType) {
        if (mCityData == null || mCityData.getIsClickable() == 1 || "true".equalsIgnoreCase(mCityData.getIsProvince())) {
            return false;
        }
        HashMap<String, String> mTracMap = new HashMap<>();
        mTracMap.put("city_name", mCityData.getName());
        mTracMap.put("list_name", clickType == 0 ? "internal" : "international");
        UniApi.getUserTracker().uploadClickProps(view, "SearchSuggestion", mTracMap, "181.9103300.8888883.100");
        return true;
    }

    /**
     * The country name is set only when the bean is a country; otherwise the recycled view keeps
     * its previous text.
     */
    public static class CountryHodler {
        private TextView mTvCountry;

        public CountryHodler(View itemView) {
            mTvCountry = (TextView) itemView.findViewById(R.id.flight_city_search_country_tv);
        }

        public void bindData(FlightCitySearchBean.FlightCitySearchResultBean mResultBean) {
            if (mResultBean != null && mResultBean.country) {
                mTvCountry.setText(mResultBean.getCountryName());
            }
        }
    }

    public static class CityHolder {
        private TextView mTvName;
        private TextView mTvDesc;
        private View mVHotContainer;
        private IconFontTextView mIftHot1;
        private IconFontTextView mIftHot2;
        private IconFontTextView mIftHot3;
        private IconFontTextView mIftHot4;
        private IconFontTextView mIftHot5;

        public CityHolder(View itemView) {
            mTvName = (TextView) itemView.findViewById(R.id.flight_city_search_city_tv);
            mTvDesc = (TextView) itemView.findViewById(R.id.flight_city_search_city_desc_tv);
            mVHotContainer = itemView.findViewById(R.id.flight_city_search_hot_ll);
            mIftHot1 = (IconFontTextView) itemView.findViewById(R.id.flight_city_search_hot_ift1);
            mIftHot2 = (IconFontTextView) itemView.findViewById(R.id.flight_city_search_hot_ift2);
            mIftHot3 = (IconFontTextView) itemView.findViewById(R.id.flight_city_search_hot_ift3);
            mIftHot4 = (IconFontTextView) itemView.findViewById(R.id.flight_city_search_hot_ift4);
            mIftHot5 = (IconFontTextView) itemView.findViewById(R.id.flight_city_search_hot_ift5);
        }

        public void bindData(FlightCitySearchBean.FlightCitySearchResultBean mResultBean) {
            if (mResultBean != null && mResultBean.city) {
                mTvName.setText(mResultBean.cityName);
                // hotRatio 0 hides the icon container, and 1 to 5 show that many icons in order
                // and hide the rest. Any other value leaves the current visibility as it is.
                switch (mResultBean.hotRatio) {
                    case 0:
                        mVHotContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.GONE);
                        mIftHot3.setVisibility(View.GONE);
                        mIftHot4.setVisibility(View.GONE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 2:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.GONE);
                        mIftHot4.setVisibility(View.GONE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 3:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.VISIBLE);
                        mIftHot4.setVisibility(View.GONE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 4:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.VISIBLE);
                        mIftHot4.setVisibility(View.VISIBLE);
                        mIftHot5.setVisibility(View.GONE);
                        break;
                    case 5:
                        mVHotContainer.setVisibility(View.VISIBLE);
                        mIftHot1.setVisibility(View.VISIBLE);
                        mIftHot2.setVisibility(View.VISIBLE);
                        mIftHot3.setVisibility(View.VISIBLE);
                        mIftHot4.setVisibility(View.VISIBLE);
                        mIftHot5.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // The description is the city code followed by a space, then the country name,
                // then the province after a hyphen, but only when a country name exists; for
                // example code C, country N and province P give "C N-P".
                StringBuilder argsBuild = new StringBuilder();
                /**
                 * 判断城市代码,如果不为空则显示
                 */
                if (!TextUtils.isEmpty(mResultBean.getCityCode())) {
                    argsBuild.append(mResultBean.getCityCode());
                    argsBuild.append(" ");
                }

                /**
                 * 判断国家名称,如果不为空则显示
                 */
                boolean hasData = false;
                if (!TextUtils.isEmpty(mResultBean.getCountryName())) {
                    hasData = true;
                    argsBuild.append(mResultBean.getCountryName());
                }
                /**
                 * 有国家名称时，判断省份,如果不为空则显示
                 */
                if (hasData) {
                    if (!TextUtils.isEmpty(mResultBean.getProvinceName())) {
                        argsBuild.append("-");
                        argsBuild.append(mResultBean.getProvinceName());
                    }
                }
                mTvDesc.setText(argsBuild);
            }
        }
    }


    /**
     * Matches the four types 0 to 3 that getViewWithType handles.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Reports success with a new empty list; the request path uses this for every failure and
     * every empty case.
     */
    private void resultEmpty(BizCitySelectSearchImplHelper.BizRequestDataSuccessCallBack callBack) {
        List<TripSelectionCity> mSelectionCitie = new ArrayList<TripSelectionCity>();
        callBack.requestDataSuccess(mSelectionCitie);
    }


    /**
     * 城市条目的自定义Holder
     */
    public static class JustCityHold {
        ///城市名称
        public TextView mTextView;
        ///城市代码、国家及省份
        public TextView mCountryName;
        /// 签证标签
        public TextView mCityTag;
        ///飞机城市
        public TextView mTxFlightTag;
        // 城市的机场描述
        public TextView mTxFlightAirportDesc;

        public JustCityHold(View itemView) {
            mTextView = (TextView) itemView.findViewById(R.id.commbiz_city_selection_city_name);
            mCountryName = (TextView) itemView.findViewById(R.id.commbiz_city_selection_country_name);
            mCityTag = (TextView) itemView.findViewById(R.id.commbiz_city_selection_city_tag);
            mTxFlightTag = (TextView) itemView.findViewById(R.id.commbiz_city_selection_flight_city_tag);
            mTxFlightAirportDesc = (TextView) itemView.findViewById(R.id.commbiz_city_selection_flight_city_desc);
        }

        /**
         * The search keyword is matched literally and only its first match is highlighted.
         */
        public void bindData(FlightCitySearchBean.FlightCitySearchResultBean mResultBean, String search) {
            if (mResultBean.showCityTag) {//是否显示飞机城市标签
                mTxFlightTag.setVisibility(View.VISIBLE);
            } else {
                mTxFlightTag.setVisibility(View.GONE);
            }

            /**
             * 设置显示文字,如果已经包含</font>则原样显示,否则高亮搜索词
             */
            if (mResultBean.getDisplayName() != null) {
                if (mResultBean.getDisplayName().contains("</font>")) {
                    mTextView.setText(Html.fromHtml(mResultBean.getDisplayName()));
                } else {
                    // Quoting both the pattern and the replacement keeps regex and dollar
                    // characters in the keyword literal.
                    String html = (Pattern.compile(Pattern.quote(search))).matcher(mResultBean.getDisplayName()).replaceFirst(Matcher.quoteReplacement("<font color='#ee9900'>" + search + "</font>"));
                    mTextView.setText(Html.fromHtml(html));
                }
            } else if (!TextUtils.isEmpty(mResultBean.getName())) {
                String html = (Pattern.compile(Pattern.quote(search))).matcher(mResultBean.getName()).replaceFirst(Matcher.quoteReplacement("<font color='#ee9900'>" + search + "</font>"));
                mTextView.setText(Html.fromHtml(html));
            } else {
                mTextView.setText("");
            }
            /**
             * 设置二级标题
             */
            String airportDesc = "";
            // The airport line reads "包含" plus the airport name, with the first match of the
            // keyword highlighted; it is hidden when there is no airport name.
            if (!TextUtils.isEmpty(mResultBean.getAirportName())) {
                airportDesc = "包含" + mResultBean.getAirportName();
            }
            if (!TextUtils.isEmpty(airportDesc)) {
                String html = (Pattern.compile(Pattern.quote(search))).matcher(airportDesc).replaceFirst(Matcher.quoteReplacement("<font color='#ee9900'>" + search + "</font>"));
                mTxFlightAirportDesc.setVisibility(View.VISIBLE);
                mTxFlightAirportDesc.setText(Html.fromHtml(html));
            } else {
                mTxFlightAirportDesc.setVisibility(View.GONE);
            }
            try {
                // 设置城市代码、国家和省份
                StringBuilder argsBuild = new StringBuilder();
                /**
                 * 判断iatacode,如果不为空则显示iatacode
                 */
                if (!TextUtils.isEmpty(mResultBean.getIataCode())) {
                    argsBuild.append(mResultBean.getIataCode());
                }

                /**
                 * 判断国家名称,如果不为空则显示
                 */
                if (!TextUtils.isEmpty(mResultBean.getCountryName())) {
                    argsBuild.append("   ");
                    argsBuild.append(mResultBean.getCountryName());
                }
                /**
                 * 判断省份,如果不为空则显示
                 */
                if (!TextUtils.isEmpty(mResultBean.getProvinceName())) {
                    argsBuild.append(" - ");
                    argsBuild.append(mResultBean.getProvinceName());
                }

                if (!TextUtils.isEmpty(argsBuild.toString())) {
                    mCountryName.setVisibility(View.VISIBLE);
                    mCountryName.setText(argsBuild.toString());
                } else {
                    mCountryName.setVisibility(View.GONE);
                }

                /**
                 * 判断是否需要显示签证信息
                 */
                if (!TextUtils.isEmpty(mResultBean.getVisaType())) {
                    mCityTag.setVisibility(View.VISIBLE);
                    if ("1".equalsIgnoreCase(mResultBean.getVisaType())) {
                        mCityTag.setVisibility(View.VISIBLE);
                        mCityTag.setText("免签");
                    } else if ("2".equalsIgnoreCase(mResultBean.getVisaType())) {
                        mCityTag.setVisibility(View.VISIBLE);
                        mCityTag.setText("落地签");
                    } else {
                        mCityTag.setText("");
                        mCityTag.setVisibility(View.GONE);
                    }
                } else {
                    mCityTag.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A failure here is only logged, and views already updated in this call keep their
                // new state.
                Log.w("StackTrace", e);
            }
        }

    }

    /**
     * Copies the city code into the IATA code and cityName into the name, the same fields
     * changeModesForView sets for display; any other data is left unchanged.
     */
    @Override
    public void bizConvertBeforeSave(TripSelectionCity data) {
        if (data != null&& data instanceof FlightCitySearchBean.FlightCitySearchResultBean) {
            data.setIataCode(data.getCityCode());
            data.setName(((FlightCitySearchBean.FlightCitySearchResultBean)data).cityName);
        }

    }
}
