/*
 * Renders a cross-sale hotel card. A caller passes RequestParams to fetchData, which stores them
 * and asks a CrossPresenter to load data; the presenter later calls renderView with the response,
 * or with null. renderView hides the whole view unless the first data entry has content with at
 * least one hotel. Otherwise it builds a highlighted title, an optional action button and a row of
 * equal-width hotel cards. Tracking arguments parsed from the entry's trackInfo are shared by the
 * exposure event and every click handler, and each handler clones them before adding its own
 * fields.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData.ResultBean.CrossOverBean.DataBean.ContentBean;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData.ResultBean.CrossOverBean.DataBean.ContentBean.HotelsBean;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter.CrossPresenter;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter.IPresenter;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;

public class HotelCrossCrmView extends FrameLayout implements IPresenter, IView {

    private static final String TAG = HotelCrossCrmView.class.getSimpleName();

    /**
     * Set only by fetchData; every click handler reads its spm when it runs, so it must be set
     * before clicks can be tracked.
     */
    private RequestParams mRequestParams;

    private Context mContext;
    private IPresenter mPresenter;
    private TextView mTitle;
    private RelativeLayout mTitleLayout;
    private LinearLayout mHotelLayout;
    private TextView mBtn;

    /**
     * Content of the first data entry from the latest render; the title and button click handlers
     * read it when clicked, not when created.
     */
    private ContentBean mHotelDataBean;

    public HotelCrossCrmView(Context context) {
        super(context);
        init(context);
    }

    public HotelCrossCrmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelCrossCrmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors run this, so the presenter and child views exist before any fetch or
     * render.
     */
    private void init(Context context) {
        mContext = context;
        mPresenter = new CrossPresenter(this);
        // Inflated with attachToRoot false and then added with addView, so the layout's root
        // becomes a single child of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.commbiz_cross_hotel_layout, this, false);
        mTitle = view.findViewById(R.id.tv_title);
        mTitleLayout = view.findViewById(R.id.rl_title_layout);
        mHotelLayout=view.findViewById(R.id.ll_hotel_list);
        mBtn = view.findViewById(R.id.tv_order_btn);
        addView(view);
    }

    /**
     * Splits a query-style string into a map. "a=1&b=x=y&&c" gives {a=1, b=x=y}: each entry is
     * split at its first "=" only, empty pieces and pieces without "=" are skipped, and a repeated
     * key keeps its last value. A null or empty input returns null, not an empty map.
     */
    private HashMap<String, String> parseParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        HashMap<String, String> datas = new HashMap<String, String>();
        String[] args = params.split("&");
        for (String item : args) {
            if (!TextUtils.isEmpty(item)) {
                String[] entry = item.split("=", 2);
                if (entry.length > 1) {
                    datas.put(entry[0], entry[1]);
                }
            }
        }
        return datas;
    }


    @Override
    public void renderView(HotelCrossPageData hotelCrossPageData) {
        // Any missing level, or an empty data list, hides the view; only element 0 of the data
        // list is ever used.
        if (hotelCrossPageData!=null&&hotelCrossPageData.getResult()!=null&&hotelCrossPageData.getResult().getCrossOverBean()
                !=null&& CollectionUtils.isNotEmpty(hotelCrossPageData.getResult().getCrossOverBean().getData())
                &&hotelCrossPageData.getResult().getCrossOverBean().getData().get(0)!=null) {

            // Content must also carry at least one hotel; this also keeps the hotel count used as
            // a divisor below from ever being zero.
            if(hotelCrossPageData.getResult().getCrossOverBean().getData().get(0).getContent()!=null
                    && CollectionUtils.isNotEmpty(hotelCrossPageData.getResult().getCrossOverBean().getData().get(0).getContent().getHotels())){
                setVisibility(VISIBLE);
                mHotelDataBean =hotelCrossPageData.getResult().getCrossOverBean().getData().get(0).getContent();
                String trackInfo=null;
                if(hotelCrossPageData.getResult().getCrossOverBean().getData().get(0).getTrackArgs()!=null){
                    trackInfo=hotelCrossPageData.getResult().getCrossOverBean().getData().get(0).getTrackArgs().getTrackInfo();
                }
                // With no trackInfo this is null, the first get below throws, and the empty catch
                // leaves uploadArgs empty, so tracking still runs without these keys.
                HashMap<String, String> trackParams = parseParams(trackInfo);
                final HashMap<String, String> uploadArgs = new HashMap<>();
                try {
                    uploadArgs.put("bizArgs", trackParams.get("bizArgs"));
                    uploadArgs.put("trackArgs", trackParams.get("trackArgs"));
                    uploadArgs.put("crmId", trackParams.get("crmId"));
                    uploadArgs.put("scm", trackParams.get("scm"));
                    uploadArgs.put("url", mHotelDataBean.getUrl());
                } catch (Exception e){

                }
                try {
                    final SpannableStringBuilder titleSSB = new SpannableStringBuilder();
                    // Example: prefix "Stay" and infix "Hotel" give "Stay Hotel ", so
                    // textStartIndex is 4 and spaceStartIndex is 11, and the span covers " Hotel "
                    // with its spaces. With no infix, spaceStartIndex stays 0 and nothing is
                    // highlighted.
                    int textStartIndex = 0, spaceStartIndex = 0;
                    if (!TextUtils.isEmpty(mHotelDataBean.getPrefix())) {
                        titleSSB.append(mHotelDataBean.getPrefix());
                        textStartIndex = mHotelDataBean.getPrefix().length();

                    }
                    if (!TextUtils.isEmpty(mHotelDataBean.getInfix())) {
                        titleSSB.append(" " + mHotelDataBean.getInfix() + " ");
                        spaceStartIndex = titleSSB.length();
                    }
                    if (!TextUtils.isEmpty(mHotelDataBean.getSuffix())) {
                        titleSSB.append(mHotelDataBean.getSuffix());
                    }

                    // An all-empty title hides the title row and attaches no click listener.
                    if (titleSSB.length() > 0) {
                        mTitleLayout.setVisibility(View.VISIBLE);
                        // highlight only the infix part
                        if (spaceStartIndex > textStartIndex) {
                            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#ff7300"));
                            titleSSB.setSpan(orangeSpan, textStartIndex, spaceStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mTitle.setText(titleSSB);
                        // Opens the content URL, then reports a click; the arguments are cloned so
                        // the shared uploadArgs stays the same for other handlers and later
                        // clicks.
                        mTitle.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Nav.from(mContext).toUri(mHotelDataBean.getUrl());
                                try {
                                    HashMap<String, String> clickArgs = (HashMap<String, String>) uploadArgs.clone();
                                    clickArgs.put("title", titleSSB.toString());
                                    UniApi.getUserTracker().uploadClickProps(mTitle, "tbtrip_crm_resource_click", clickArgs, mRequestParams.spm + ".title.click");
                                } catch (Throwable e) {
                                    UniApi.getLogger().w(TAG, e);
                                }
                            }
                        });
                    } else {
                        mTitleLayout.setVisibility(View.GONE);
                    }

                }catch (Exception e){

                }

                // The button shows only when the flag equals "1", ignoring case; any other value,
                // including null, hides it.
                if ("1".equalsIgnoreCase(mHotelDataBean.getIsShowActionBtn())) {
                    mBtn.setVisibility(View.VISIBLE);
                    // A fallback label is shown when actText is empty, but the click event below
                    // still records actText itself as its title.
                    if (TextUtils.isEmpty(mHotelDataBean.getActText())) {
                        mBtn.setText("预定酒店");
                    } else {
                        mBtn.setText(mHotelDataBean.getActText());
                    }
                    mBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Nav.from(mContext).toUri(mHotelDataBean.getUrl());
                            try {
                                HashMap<String, String> clickArgs = (HashMap<String, String>) uploadArgs.clone();
                                clickArgs.put("title", mHotelDataBean.getActText());
                                UniApi.getUserTracker().uploadClickProps(mBtn, "tbtrip_crm_resource_click", clickArgs, mRequestParams.spm + ".btn.click");
                            } catch (Throwable e) {
                                UniApi.getLogger().w(TAG, e);
                            }
                        }
                    });
                } else {
                    mBtn.setVisibility(View.GONE);
                }
                //酒店列表
                mHotelLayout.removeAllViews();
                // Width example: a 1080 px screen at density 3 with 3 hotels gives a 27 px gap, 2
                // gaps of 54 px and 4 padding blocks of 12 dp, or 144 px. So itemWidth is
                // (1080-144-54)/3 = 294 px, and itemHeight is 294*206/214 = 283 px after integer
                // division.
                int screenW = ScreenUtils.getScreenW(mContext);
                int itemMargin=UIDataTools.dip2px(mContext,9);
                int allItemMargin=itemMargin*(mHotelDataBean.getHotels().size()-1);
                //宽度
                int itemWidth=(screenW-ScreenUtils.dpToPx(mContext,12)*4-allItemMargin)/mHotelDataBean.getHotels().size();
                int itemHeight=itemWidth*206/214;
                for (int i = 0; i < mHotelDataBean.getHotels().size(); i++) {
                    // Inflated without a parent; size and margin come from the layout params
                    // passed to addView below.
                    final CardView childLayout= (CardView) LayoutInflater.from(mContext).inflate(R.layout.commbiz_cross_hotel_item_layout,null,false);
                    // itemWidth is also passed on as the side of the square hotel image.
                    initHotelItem(i,childLayout, mHotelDataBean.getHotels().get(i),itemWidth,uploadArgs);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(itemWidth,itemHeight);
                    // The left margin goes only between cards, matching the size-1 gaps subtracted
                    // above.
                    if(i!=0){
                        layoutParams.leftMargin=itemMargin;
                    }
                    mHotelLayout.addView(childLayout,layoutParams);
                }
                try {
                    // Exposure is sent once per successful render with the shared arguments; the
                    // key is "" when spm or positionSpms is missing.
                    UniApi.getUserTracker().trackExposure(getSpmExplore(), "tbtrip_crm_resource_expose", "tbtrip_crm_resource_expose", uploadArgs);
                } catch (Throwable e) {
                    UniApi.getLogger().w(TAG, e);
                }

            } else {
                // Content without hotels hides the view, but any views from an earlier render stay
                // in place.
                setVisibility(GONE);
            }

        }else {
            setVisibility(GONE);
        }

    }

    /**
     * 初始化酒店
     * @param childLayout
     */
    private void initHotelItem(int index,CardView childLayout, HotelsBean hotel, int imageSize, final HashMap<String, String> args) {
        ZenvelixImageView ivHotelSrc = childLayout.findViewById(R.id.fiv_hotel_src);
        ivHotelSrc.setLayoutParams(new RelativeLayout.LayoutParams(imageSize,imageSize));
        TextView tvTitle = childLayout.findViewById(R.id.tv_title);
        TextView tvPrice = childLayout.findViewById(R.id.tv_price);
        TextView tvPriceTag = childLayout.findViewById(R.id.tv_price_tag);
        if (!TextUtils.isEmpty(hotel.getPicUrl())) {
            ivHotelSrc.setImageUrlSkipAutoSize(hotel.getPicUrl());
        }
        if (!TextUtils.isEmpty(hotel.getName())) {
            tvTitle.setText(hotel.getName());
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hotel.getPriceWithTax())) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(hotel.getPriceWithTax());
        } else {
            tvPrice.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(hotel.getLowestRateDiscountDesc())){
            tvPriceTag.setVisibility(VISIBLE);
            tvPriceTag.setText(hotel.getLowestRateDiscountDesc());
        }else{
            tvPriceTag.setVisibility(GONE);
        }

        ivHotelSrc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(mContext).toUri(hotel.getListingUrl());
                try {
                    // Hotel-level tracking keys are merged over the shared ones, then url, name
                    // and shid are set last, so those three always win over parsed keys of the
                    // same name.
                    HashMap<String, String> hotelTrackInfo = parseParams(hotel.getTrackArgObj().getTrackInfo());
                    HashMap<String, String> clickArgs = (HashMap<String, String>) args.clone();
                    if(hotelTrackInfo!=null&&hotelTrackInfo.size()>0){
                        Iterator<String> iterator=hotelTrackInfo.keySet().iterator();
                        while (iterator.hasNext()){
                            String key= iterator.next();
                            String value= hotelTrackInfo.get(key);
                            clickArgs.put(key,value);
                        }
                    }
                    clickArgs.put("url", hotel.getListingUrl());
                    clickArgs.put("name", hotel.getName());
                    clickArgs.put("shid", hotel.getShid());
                    // The event name ends with the card's position in the list, and the event is
                    // reported against mBtn as its view.
                    UniApi.getUserTracker().uploadClickProps(mBtn, "tbtrip_crm_resource_click", clickArgs, mRequestParams.spm + ".hotel."+index);
                } catch (Throwable e) {
                    UniApi.getLogger().w(TAG, e);
                }
            }
        });
    }

    /**
     * Example: spm "a.b" and positionSpms "c" give "a.b.c"; a null holder or either value empty
     * gives "".
     */
    private String getSpmExplore(){
        if(mRequestParams!=null&&!TextUtils.isEmpty(mRequestParams.spm)&&!TextUtils.isEmpty(mRequestParams.positionSpms)){
            return mRequestParams.spm+"."+mRequestParams.positionSpms;
        }else{
            return "";
        }
    }

    /**
     * Params are stored before the presenter runs so later callbacks and clicks can read spm;
     * loading is delegated to the presenter, with this view as the render target.
     */
    @Override
    public void fetchData(RequestParams requestParams) {
        mRequestParams=requestParams;
        mPresenter.fetchData(requestParams);
    }
}
