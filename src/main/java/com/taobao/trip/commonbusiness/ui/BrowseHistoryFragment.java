/*
 * Shows the stored browse history in a right-side drawer and, when an entry is tapped, returns a
 * result code and an intent through setFragmentResult before leaving. onCreate reads the current
 * business id and type from the arguments or from saved state. onActivityCreated builds a
 * multi-layout adapter, loads all history entries from DBManager through a callback and opens the
 * drawer after a short delay. A tap saves the entry back to the database and picks a result code
 * from the current type, the tapped type and the static rootPageName. It then closes the drawer,
 * and the drawer's close listener pops the fragment.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.config.BrowseHistoryUtils;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.OnSingleItemClickListener;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowseHistoryFragment extends TripBaseFragment  {
    private static final String TAG = "BrowseHistoryFragment";

    private DBManager mDBManager;
    private QuickAdapter<BrowseHistoryBean> mQuickAdapter;
    private DrawerLayout mDrawerLayout;
    private ListView listView;
    /**
     * This handler is static, so all instances share it; onDestroy clears its callbacks and nulls
     * it, and onCreate assigns a new one.
     */
    private static Handler mHandler;
    /**
     * It is public and static, so its value outlives one fragment instance; handleItemClickEvent
     * sets it when it is empty or when findPage cannot locate it.
     */
    public static String rootPageName;
    /**
     * 当前页面停留业务id
     */
    private String mId;
    /**
     * 当前页面停留业务类型
     */
    private String mBizType;

    public BrowseHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString("id");
            mBizType = args.getString("bizType");
        }

        // Arguments take priority. Saved state is read only when they give no bizType, and then it
        // overwrites both mId and mBizType.
        if (TextUtils.isEmpty(mBizType) && savedInstanceState != null) {
            mId = savedInstanceState.getString("id");
            mBizType = savedInstanceState.getString("bizType");
        }
        StaticContext.context();
        mDBManager = DBManager.getInstance();

        // A new handler is needed here because onDestroy sets the shared static to null, and the
        // delayed drawer opening in onActivityCreated posts through it.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mLocationView = inflater.inflate(R.layout.fragment_browse_history, container, false);
        return mLocationView;
    }

    @Override
    protected String getPageName() {
        return "Browse_History";
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8972932.0.0";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are saved so that onCreate can restore the business context when the
        // arguments carry no bizType.
        outState.putString("id", mId);
        outState.putString("bizType", mBizType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View mRootView = getView();

        mDrawerLayout = (DrawerLayout) mRootView.findViewById(R.id.browse_history_drawer_layout);
        listView = (ListView) mRootView.findViewById(R.id.lv_browse_history_list);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer while this listener is attached pops the fragment. Item taps
                // and the back key depend on this instead of popping directly.
                popToBack();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        mQuickAdapter = createQuickAdapter(getActivity(), R.layout.item_browse_history_bottom_child);
        // The order must match the numbers returned by getItemViewType: 0 is flight_single, 1
        // flight_round, 2 train, 3 hotel, 4 vacation, 5 ticket_scenic.
        int[] layoutRes = new int[]{
                R.layout.item_browse_history_flight_single,
                R.layout.item_browse_history_flight_round,
                R.layout.item_browse_history_train,
                R.layout.item_browse_history_hotel,
                R.layout.item_browse_history_vacation,
                R.layout.item_browse_history_ticket_scenic
        };
        mQuickAdapter.setLayoutList(layoutRes);
        listView.setAdapter(mQuickAdapter);
        listView.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClickEvent(parent, position);
            }
        });
        // The query runs after the adapter is created, because its callback writes into
        // mQuickAdapter.
        queryBrowseHistoryBeanData();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The drawer opens 200 ms later through the static handler. onDestroy removes this
        // runnable if the fragment is destroyed before it fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }, 200);


        mRootView.findViewById(R.id.content_frame).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mDrawerLayout != null) {
                    // Detaching the close listener first stops onDrawerClosed from calling
                    // popToBack again after the direct call below.
                    mDrawerLayout.setDrawerListener(null);
                    mDrawerLayout.closeDrawers();
                }
                popToBack();
            }
        });

    }


    /**
     * The bean is serialized to JSON as the message params and passed to DBManager's
     * addOrUpdateBrowseHistoryBean. No callback is set, so the outcome is never observed here.
     */
    private void handleSaveHistoryItem(BrowseHistoryBean itemBean) {
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setParams(JSON.toJSONString(itemBean));
        mDBManager.addOrUpdateBrowseHistoryBean(fusionMessage);
    }

    /**
     * Maps a business type to the page name that is compared with rootPageName. For example,
     * "hotel" gives "hotel_detail", and a null or unknown type gives an empty string.
     */
    private String getPageNameFromBizType(String bizType) {
        String pageName = "";
        if ("flight_single".equals(bizType)) {
            pageName = "flight_ota_list";
        } else if ("flight_round".equals(bizType)) {
            pageName = "flight_round_list";
        } else if ("train".equals(bizType)) {
            pageName = "train_no_detail";
        } else if ("hotel".equals(bizType)) {
            pageName = "hotel_detail";
        } else if ("vacation".equals(bizType)) {
            pageName = "vacation_detail";
        } else if ("ticket_scenic".equals(bizType)) {
            pageName = "ticket_detail";
        }
        return pageName;
    }

    /**
     * Loads every stored entry through DBManager. The callback replaces the adapter's contents
     * with the returned list, casting it unchecked to List<BrowseHistoryBean>, and leaves the list
     * as it is when the response is null.
     */
    private void queryBrowseHistoryBeanData() {
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object responseData = fusionMessage.getResponseData();
                if (responseData != null) {
                    List<BrowseHistoryBean> browseHistoryBeans = (List<BrowseHistoryBean>) responseData;
                    mQuickAdapter.replaceAll(browseHistoryBeans);
                }
            }
        });
        mDBManager.getAllBrowseHistoryBean(fusionMessage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the drawer is open, back only closes it and consumes the key, and the close
        // listener then pops the fragment. Otherwise the base class handles the key.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check matters because the handler is static, so another instance's onDestroy
        // may already have cleared it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * The view type returned for a row picks both the layout it is inflated from and the filler
     * method convert calls for it.
     */
    private QuickAdapter<BrowseHistoryBean> createQuickAdapter(final Context context, int layoutId) {
        return new QuickAdapter<BrowseHistoryBean>(context, layoutId) {

            @Override
            public int getItemViewType(int position) {
                // The value starts at 0, so a null bean or an unmatched bizType uses the
                // flight_single layout and filler.
                int viewType = 0;
                BrowseHistoryBean browseHistoryBean = getItem(position);
                if (browseHistoryBean != null) {
                    if ("flight_single".equals(browseHistoryBean.bizType)) {
                        viewType = 0;
                    } else if ("flight_round".equals(browseHistoryBean.bizType)) {
                        viewType = 1;
                    } else if ("train".equals(browseHistoryBean.bizType)) {
                        viewType = 2;
                    } else if ("hotel".equals(browseHistoryBean.bizType)) {
                        viewType = 3;
                    } else if ("vacation".equals(browseHistoryBean.bizType)) {
                        viewType = 4;
                    } else if ("ticket_scenic".equals(browseHistoryBean.bizType)) {
                        viewType = 5;
                    }
                }
                return viewType;
            }

            @Override
            protected void convert(BaseAdapterHelper helper, BrowseHistoryBean item, int position) {
                // Each row is filled for its view type, the layout it was inflated from.
                switch (getItemViewType(position)) {
                    case 0:
                        fillDataToFlightSingle(helper, item);
                        break;
                    case 1:
                        fillDataToFlightRound(helper, item);
                        break;
                    case 2:
                        fillDataToTrain(helper, item);
                        break;
                    case 3:
                        fillDataToHotel(helper, item);
                        break;
                    case 4:
                        fillDataToVacation(helper, item);
                        break;
                    case 5:
                        fillDataToTicketScenic(helper, item);
                        break;
                }
            }
        };
    }

    /**
     * rootPageName 根页面名称
     * mBizType 从哪里进入浏览历史的业务名称
     * findPage 这个方法可以遍历整个容器里面的所有的Fragment，查找 rootPageName 对应的页面
     * 通过 setFragmentResult 将结果码和跳转数据回传
     */
    private void handleItemClickEvent(AdapterView<?> parent, int position) {
        // A null bean ends the tap with no result and no closing.
        BrowseHistoryBean itemBean = (BrowseHistoryBean) parent.getAdapter().getItem(position);
        // The result stays 0 when nothing below changes it. Examples are tapping the entry with
        // the current id and type, or tapping the top row when there is no current business type.
        int reqCode = 0;
        Intent intent = new Intent();
        if (itemBean != null) {
            // When the history was opened from a one-way flight page, matched ignoring case, every
            // tap goes to handleItemClickFromFlight, which sets its own result and closes.
            if ("flight_single".equalsIgnoreCase(mBizType)) {
                handleItemClickFromFlight(itemBean);
                return;
            }
            // For the same business type as the current page, only a different id returns
            // RESULT_OK with the bean under "data"; the same id returns 0 with an empty intent.
            if (TextUtils.equals(mBizType, itemBean.bizType)) {
                if (!TextUtils.equals(mId, itemBean.id)) {
                    reqCode = Activity.RESULT_OK;
                    intent.putExtra("data", itemBean);
                    UniApi.getUserTracker().trackCtrlClickedOnPage(getPageName(), null, CT.Button.toString() + "-" + itemBean.bizType, null);
                    handleSaveHistoryItem(itemBean);
                }
            } else {
                // For a different business type, the only row skipped is the top one, and only
                // when no current business type is known.
                if (!TextUtils.isEmpty(mBizType) || position != 0) {
                    UniApi.getUserTracker().trackCtrlClickedOnPage(getPageName(), null, CT.Button.toString() + "-" + itemBean.bizType, null);
                    UniApi.getUserTracker().setSubTriggerName("History_"+itemBean.bizType);

                    handleSaveHistoryItem(itemBean);

                    BrowseHistoryBean topItemBean = (BrowseHistoryBean) parent.getAdapter().getItem(0);
                    // With no current id, the top row's id and type are copied into mId and
                    // mBizType, so reservePageName comes from the first history entry.
                    if(TextUtils.isEmpty(mId)){
                        mId = topItemBean.id;
                        mBizType = topItemBean.bizType;
                    }
                    String reservePageName = getPageNameFromBizType(mBizType);
                    String pageName = getPageNameFromBizType(itemBean.bizType);

                    // Traced with mBizType "hotel" and a tapped "train" entry: reservePageName is
                    // "hotel_detail" and pageName is "train_no_detail". An empty rootPageName, or
                    // one findPage cannot locate, is set to "hotel_detail" with code 3. A found
                    // "train_no_detail" gives 5, a found "hotel_detail" gives 3, and any other
                    // found page gives 4.
                    if (TextUtils.isEmpty(rootPageName)) {
                        rootPageName = reservePageName;
                        reqCode = 3;
                    } else {
                        if (!findPage(rootPageName)) {
                            rootPageName = reservePageName;
                            reqCode = 3;
                        } else {
                            if (pageName.equals(rootPageName)) {
                                reqCode = 5;
                            } else {
                                if (!reservePageName.equals(rootPageName)) {
                                    reqCode = 4;
                                } else {
                                    reqCode = 3;
                                }
                            }
                        }
                    }

                    // The tapped entry's url is sent with codes 3, 4 and 5.
                    intent.putExtra("key_item_url",itemBean.url);
                }

            }
            // An open drawer is closed and the fragment is popped through onDrawerClosed; an
            // already closed drawer pops it directly, so the fragment is popped either way.
            setFragmentResult(reqCode, intent);
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                popToBack();
            }
        }
    }

    /**
     * Returns code 3 when mBizType equals the tapped entry's type exactly, and otherwise code 6
     * after setting a sub-trigger name. Both paths track the click, save the entry and send its
     * url under "key_item_url", then close in the same way as handleItemClickEvent.
     */
    private void handleItemClickFromFlight(BrowseHistoryBean itemBean) {
        UniApi.getUserTracker().trackCtrlClickedOnPage(getPageName(), null, CT.Button.toString() + "-" + itemBean.bizType, null);
        int rqCode;
        if (TextUtils.equals(mBizType, itemBean.bizType)) {
            rqCode = 3;
        } else {
            rqCode = 6;
            UniApi.getUserTracker().setSubTriggerName("History_"+itemBean.bizType);
        }

        handleSaveHistoryItem(itemBean);

        Intent ii = new Intent();
        ii.putExtra("key_item_url", itemBean.url);
        setFragmentResult(rqCode, ii);

        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            popToBack();
        }
    }

    /**
     * The number line joins airline and No, so "MU" and "5101" give "MU5101". Both time views are
     * shown explicitly because the round-trip filler hides the same view ids.
     */
    public void fillDataToFlightSingle(BaseAdapterHelper helper, BrowseHistoryBean item) {
        Drawable topImg = this.getResources().getDrawable(R.drawable.bg_browse_history_filght);
        helper.setBackground(R.id.ll_browse_history_top_card, topImg);
        String No = item.airline + item.No;
        helper.setText(R.id.tv_browse_history_top_no, No);
        helper.setText(R.id.tv_browse_history_top_time, BrowseHistoryUtils.getMMddWeek(item.start_time));
        helper.setText(R.id.tv_browse_history_left_name, item.start_city);
        helper.setText(R.id.tv_browse_history_left_time, BrowseHistoryUtils.getHHMM(item.start_time));
        helper.setVisible(R.id.tv_browse_history_left_time, true);
        helper.setImageResource(R.id.iv_browse_middle_icon, R.drawable.ic_browse_history_single);
        helper.setText(R.id.tv_browse_history_right_name, item.end_city);
        helper.setText(R.id.tv_browse_history_right_time, BrowseHistoryUtils.getHHMM(item.end_time));
        helper.setVisible(R.id.tv_browse_history_right_time, true);
        fillDataToBottomView(helper, item);
    }

    /**
     * Shows the outbound (_go) number, date and cities and hides both time views. It then sets the
     * title and price itself, using the _back prices instead of calling fillDataToBottomView.
     */
    public void fillDataToFlightRound(BaseAdapterHelper helper, BrowseHistoryBean item) {
        Drawable topImg = this.getResources().getDrawable(R.drawable.bg_browse_history_filght);
        helper.setBackground(R.id.ll_browse_history_top_card, topImg);
        String No_go = item.airline_go + item.No_go;
        helper.setText(R.id.tv_browse_history_top_no, No_go);
        helper.setText(R.id.tv_browse_history_top_time, BrowseHistoryUtils.getMMddWeek(item.start_time_go));
        helper.setText(R.id.tv_browse_history_left_name, item.start_city_go);
        helper.setVisible(R.id.tv_browse_history_left_time, false);

        helper.setImageResource(R.id.iv_browse_middle_icon, R.drawable.ic_browse_history_round);
        helper.setText(R.id.tv_browse_history_right_name, item.end_city_go);
        helper.setVisible(R.id.tv_browse_history_right_time, false);

        helper.setText(R.id.tv_browse_history_title, item.title);
        helper.setVisible(R.id.tv_browse_history_title, !TextUtils.isEmpty(item.title));
        SpannableStringBuilder priceSsb = convertPriceText(item.low_price_back, item.high_price_back);
        helper.setText(R.id.tv_browse_history_price, priceSsb);
    }

    /**
     * Works like the one-way flight filler, but shows No alone and station names, and leaves the
     * visibility of the time views unchanged.
     */
    public void fillDataToTrain(BaseAdapterHelper helper, BrowseHistoryBean item) {
        Drawable topImg = this.getResources().getDrawable(R.drawable.bg_browse_history_train);
        helper.setBackground(R.id.ll_browse_history_top_card, topImg);
        helper.setText(R.id.tv_browse_history_top_no, item.No);
        helper.setText(R.id.tv_browse_history_top_time, BrowseHistoryUtils.getMMddWeek(item.start_time));
        helper.setText(R.id.tv_browse_history_left_name, item.start_station);
        helper.setText(R.id.tv_browse_history_left_time, BrowseHistoryUtils.getHHMM(item.start_time));

        helper.setImageResource(R.id.iv_browse_middle_icon, R.drawable.ic_browse_history_single);
        helper.setText(R.id.tv_browse_history_right_name, item.end_station);
        helper.setText(R.id.tv_browse_history_right_time, BrowseHistoryUtils.getHHMM(item.end_time));

        fillDataToBottomView(helper, item);
    }

    /**
     * Hotel rows add the line built by convertHotelInfo and make both it and the background image
     * visible.
     */
    public void fillDataToHotel(BaseAdapterHelper helper, BrowseHistoryBean item) {
        fillDataToTicketScenic(helper, item);

        helper.setText(R.id.tv_browse_history_hotel_info, convertHotelInfo(item));
        helper.setVisible(R.id.iv_browse_history_bg, true);
        helper.setVisible(R.id.tv_browse_history_hotel_info, true);
    }

    public void fillDataToVacation(BaseAdapterHelper helper, BrowseHistoryBean item) {
        fillDataToTicketScenic(helper, item);
    }

    public void fillDataToTicketScenic(BaseAdapterHelper helper, BrowseHistoryBean item) {
    }

    /**
     * Returns 0 for null, empty or unparsable input and logs the NumberFormatException, so a bad
     * low price shows as "￥ 0".
     */
    private float parseStringToFloat(String str) {
        float fPrice = 0.f;
        if (!TextUtils.isEmpty(str)) {
            try {
                fPrice = Float.parseFloat(str);
            } catch (NumberFormatException e) {
                Log.w("StackTrace", e);
            }
        }
        return fPrice;
    }

    /**
     * The title view is hidden when the title is empty, and the price is built from low_price and
     * high_price.
     */
    private void fillDataToBottomView(BaseAdapterHelper helper, BrowseHistoryBean item) {
        helper.setText(R.id.tv_browse_history_title, item.title);
        helper.setVisible(R.id.tv_browse_history_title, !TextUtils.isEmpty(item.title));

        SpannableStringBuilder priceSsb = convertPriceText(item.low_price, item.high_price);
        helper.setText(R.id.tv_browse_history_price, priceSsb);
    }

    /**
     * Prices are divided by 100 and truncated. A low price of "12345" gives "￥ 123", and a high
     * price of "20000" (200 after division) appends " 起", giving "￥ 123 起". A high price that is
     * empty, "0" or below 100, such as "50", adds nothing. Only the "￥ 123" part is colored, and
     * an empty low price yields empty text.
     */
    private SpannableStringBuilder convertPriceText(String lowPriceStr, String hightPriceStr) {
        String fromPriceText;
        // Despite its name, this holds a parsed color value, not a resource id.
        int colorResId =  Color.parseColor("#ff5b45");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(lowPriceStr)) {
            int fLowPrice = (int) (parseStringToFloat(lowPriceStr) / 100.f);
            sb.append("￥ ").append(fLowPrice);
            fromPriceText = sb.toString();
            if (!TextUtils.isEmpty(hightPriceStr) && !"0".equals(hightPriceStr)) {
                float fHightPrice = parseStringToFloat(hightPriceStr);
                if ((int) (fHightPrice / 100.f) != 0) {
                    String from = "起";
                    sb.append(" ").append(from);
                }

            }
        } else {
            fromPriceText = "";
        }

        return getHighLightText(sb.toString(), fromPriceText, colorResId);
    }

    /**
     * Joins the score and the star: "4.8" and "5" give "4.8分/5", the score alone gives "4.8分", the
     * star alone gives "5", and neither gives an empty string.
     */
    private String convertHotelInfo(BrowseHistoryBean item) {
        StringBuilder hotelInfo = new StringBuilder();
        if (!TextUtils.isEmpty(item.score)) {
            hotelInfo.append(item.score);
            String fen = "分";
            hotelInfo.append(fen);
            if (!TextUtils.isEmpty(item.star)) {
                hotelInfo.append("/");
            }
        }
        if (!TextUtils.isEmpty(item.star)) {
            hotelInfo.append(item.star);
        }
        return hotelInfo.toString();
    }

    /**
     * The highlight text is compiled as a regular expression, not matched literally, and each
     * match gets its own span. In "￥ 123 起", the pattern "￥ 123" colors the first five characters.
     */
    private SpannableStringBuilder getHighLightText(String fullText, String hightText, int colorId) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        ForegroundColorSpan colorSpan;
        Pattern pattern = Pattern.compile(hightText);
        Matcher matcher = pattern.matcher(fullText);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            colorSpan = new ForegroundColorSpan(colorId);
            spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
