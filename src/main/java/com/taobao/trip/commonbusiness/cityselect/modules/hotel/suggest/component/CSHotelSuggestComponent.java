/*
 * Renders one hotel suggestion row: icon, optional activity badge, title, English name, address,
 * description, at most one right-side badge and an optional set of business-area tags.
 * onViewCreated looks up the child views once, and onBindData fills them from a SuggestItem on
 * each bind. Tapping the row or a tag records a click event and then passes the item, converted to
 * CityEntryData, to the proxy's onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.SuggestionIdGenerator;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter.CSBusinessAreaTagAdapter;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSHotelSuggestComponent extends CSBaseComponent<CSHotelCitySuggestNewNet.SuggestItem> {

    /**
     * Icon URL used when the item carries no iconType.
     */
    private final String defaultIcon = "https://gw.alicdn.com/imgextra/i1/O1CN0146HnY41XjGd5kdjxA_!!6000000002959-2-tps-32-32.png";

    private ZenvelixImageView mIcon;
    private ZenvelixImageView mActivityIcon;
    private TextView mTitle;
    private TextView mActivityText;
    private TextView mEnglishName;
    private TextView mAddressInfo;
    private TextView mOtherDesc;

    private TextView mDisplayName;
    private View mPriceView,mBrandView;
    private TextView mPrice;

    /**
     * Compared against the item's query_type to choose the right-side badge. HOTEL with a price
     * shows the price, and BRAND shows the brand badge.
     */
    private static final String HOTEL = "酒店";
    private static final String BRAND = "品牌旗舰店";

    private FilggyAutoTagView mTagView;
    private Context mContext;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_suggest_component_hotel_type;
    }

    @Override
    public void onViewCreated(View itemView) {
        mContext = itemView.getContext();
        mIcon = itemView.findViewById(R.id.hotel_city_suggest_icon);
        mActivityIcon = itemView.findViewById(R.id.hotel_city_suggest_activity_icon);
        mTitle = itemView.findViewById(R.id.hotel_city_suggest_title);
        mActivityText = itemView.findViewById(R.id.hotel_city_suggest_activity_text);
        mEnglishName = itemView.findViewById(R.id.hotel_city_suggest_english_name);
        mAddressInfo = itemView.findViewById(R.id.hotel_city_suggest_address_info);
        mOtherDesc = itemView.findViewById(R.id.hotel_city_suggest_other_desc);
        mDisplayName = itemView.findViewById(R.id.right_display_Name);
        mPriceView = itemView.findViewById(R.id.right_display_price);
        mPrice = itemView.findViewById(R.id.right_display_price_value);
        mBrandView = itemView.findViewById(R.id.right_display_brand);
        mTagView = (FilggyAutoTagView) findViewById(R.id.hotel_city_suggest_business_area_tag);
    }

    @Override
    public void onBindData(final CSHotelCitySuggestNewNet.SuggestItem data, final int position) {
        // A null item hides the whole row. The following line restores visibility because the
        // reused row may have been hidden by an earlier null bind.
        if (data == null){
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // iconType is used directly as the icon URL, and an empty value falls back to defaultIcon.
        mIcon.setImageUrl(TextUtils.isEmpty(data.getIconType()) ? defaultIcon : data.getIconType());
        if (!TextUtils.isEmpty(data.getActive_url())){
            mActivityIcon.setVisibility(View.VISIBLE);
            mActivityIcon.setImageUrl(data.getActive_url());
        }else {
            mActivityIcon.setVisibility(View.GONE);
        }
        bindTextData(mTitle,data.getSpannedName());
        bindTextData(mActivityText,data.getActiviteDescription());
        bindTextData(mEnglishName,data.getSuggestEnName());
        bindTextData(mAddressInfo,data.getAddressInfo());
        bindTextData(mOtherDesc,data.getDescription());
        final String query_type = data.getQuery_type();
        // All three right-side views are hidden first so a reused row never keeps a badge from the
        // previous item. At most one is then chosen in priority order: priced HOTEL, then BRAND,
        // then the level display name. For example, a HOTEL item with an empty price falls through
        // to the display-name branch.
        mPriceView.setVisibility(View.GONE);
        mBrandView.setVisibility(View.GONE);
        mDisplayName.setVisibility(View.GONE);
        if (TextUtils.equals(query_type,HOTEL) && !TextUtils.isEmpty(data.getPrice())){
            mPriceView.setVisibility(View.VISIBLE);
            bindTextData(mPrice,data.getPrice());
        }else if(TextUtils.equals(query_type,BRAND)){
            mBrandView.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(data.getLevelDisplayNameNew())){
            bindTextData(mDisplayName,data.getLevelDisplayNameNew());
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row clicks act only for a HotelCSProxy, and the click is tracked before the city
                // is passed on. Any other proxy makes the tap do nothing.
                if (mCSProxy instanceof HotelCSProxy){
                    uploadClickSuggest(v,getSpmC(),position,mCSProxy,data);
                    mCSProxy.onCityClick(CSHotelCitySuggestNewNet.SuggestItem.convertToCityEntryData(data));
                }
            }
        });

        List<CSHotelCitySuggestNewNet.SuggestItem> businessList = data.getBusinessAreaWithCity();
        if (businessList != null && businessList.size() > 0){
            mTagView.setVisibility(View.VISIBLE);
            // A fresh tag adapter is built on each bind, and the tags are limited to two lines.
            mTagView.setMaxLine(2);
            CSBusinessAreaTagAdapter businessAreaTagAdapter = new CSBusinessAreaTagAdapter(mContext,mCSProxy);
            businessAreaTagAdapter.setDatas(businessList);
            businessAreaTagAdapter.setListener(new CSBusinessAreaTagAdapter.TagItemClickListener() {
                @Override
                public void onItemClick(View view, int position, CSHotelCitySuggestNewNet.SuggestItem item) {
                    if (mCSProxy != null){
                        String sugid = SuggestionIdGenerator.getInstance().getSuggid();
                        HashMap<String,String> prop = new HashMap<>();
                        prop.put("sugid",sugid);
                        prop.put("sugrank",String.valueOf(position));
                        CSUtils.uploadClickSuggestCityGridItemProps(view, prop, mCSProxy);
                        mCSProxy.onCityClick(CSHotelCitySuggestNewNet.SuggestItem.convertToCityEntryData(item));
                    }
                }
            });
            mTagView.setAdapter(businessAreaTagAdapter);
        }else {
            mTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the click event for a whole row and returns whether the upload reported success, or
     * false if anything throws. The item is sent as JSON along with its keyword and, when the
     * proxy has an intent, the ad_city_type extra (default 0) as subType. spmD joins region and
     * index: region city at index 3 gives d_city_3 and a full spm of spmC_d_city_3, while with no
     * item it is d_3.
     */
    private boolean uploadClickSuggest(View v, String spmC, int index, BaseCSProxy csProxy, CSHotelCitySuggestNewNet.SuggestItem item) {
        try {
            Map properties = new HashMap(1);
            String spmD;
            if(item != null) {
                properties.put("data", JSON.toJSONString(item));
                properties.put("keyword", item.getKeyWord());
                Intent inputData = csProxy.getIntent();
                if(inputData != null) {
                    properties.put("subType", String.valueOf(inputData.getIntExtra("ad_city_type", 0)));
                }
                spmD = "d_" + item.getRegion() + "_" + index;
            } else {
                spmD = "d_" + index;
            }

            return CSUtils.uploadClickProps(v, spmC + "_" + spmD, properties, spmC, spmD, csProxy);
        } catch (Exception e) {
            UniApi.getLogger().e("uploadClickSuggestCityItemProps", e);
            return false;
        }
    }
}
