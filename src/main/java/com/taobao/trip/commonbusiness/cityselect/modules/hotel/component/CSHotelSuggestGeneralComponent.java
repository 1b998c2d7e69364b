/*
 * Shows a "猜你想搜" grid of suggested cities in the hotel picker. When the view is created it
 * requests suggestions for a city code taken from the picker history. The network callback stores
 * the result list and calls refreshData. refreshData either hides the whole section or binds the
 * list into the inherited grid adapter, moving the first item's subtitle into the highlighted
 * section title.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.component;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.net.CSHotelSuggestGeneralNet;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.List;

public class CSHotelSuggestGeneralComponent extends CSGridComponent {
    private List<CityEntryData> mDataList;
    private CSHotelSuggestGeneralNet.CSSuggestGeneralData mSuggestGeneralData;

    private CityListResponseData.CitySectionData mSectionData = new CityListResponseData.CitySectionData();
    private String mSubTitle;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        mGridAdapter.setNeedExpand(false);

        requestSuggestGeneralData();
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // Only the group title comes from the bound section. The grid content comes from the
        // network request, and the grid gets 12dp top and 24dp bottom margins.
        mGroupTitle = data.title;

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = UIUtils.dip2px(12);
        layoutParam.bottomMargin = UIUtils.dip2px(24);
        mRecyclerView.setLayoutParams(layoutParam);
    }

    // 获取猜你想搜接口
    public void requestSuggestGeneralData() {
        CSHotelSuggestGeneralNet.CSSuggestGeneralRequest request = new CSHotelSuggestGeneralNet.CSSuggestGeneralRequest();
        request.cityCode = getCityCode();

        // Success and failure both end in refreshData. On a failure or an unexpected response
        // type, mDataList keeps its old value, which is null on the first request, so the section
        // hides.
        CSHotelSuggestGeneralNet.getGeneralRequest(request, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);

                Object data = message.getResponseData();

                if (data instanceof CSHotelSuggestGeneralNet.CSSuggestGeneralResponse) {

                    mSuggestGeneralData = ((CSHotelSuggestGeneralNet.CSSuggestGeneralResponse) data)
                            .getData();
                    if (mSuggestGeneralData != null) {
                        // A null data payload skips this line, so an earlier list, if any, stays
                        // on screen.
                        mDataList = mSuggestGeneralData.getResult();
                    }
                }
                refreshData();
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                refreshData();
            }
        });
    }

    /**
     * Returns the code of the first history entry with region 1, the value the location component
     * gives non-China fixes. A null history or no such entry gives "0".
     */
    private String getCityCode() {
        List<CityEntryData> historyList = mCSProxy.getHistoryManager().getHistoryList();
        if (historyList != null) {
            for (CityEntryData cityEntryData : historyList) {
                if (cityEntryData != null && cityEntryData.getRegion() == 1) {
                    return cityEntryData.getCode();
                }
            }
        }
        return "0";
    }

    /**
     * Returns whether the section's visibility changed. For example, a section that was GONE and
     * now gets three suggestions turns VISIBLE, so the method returns true.
     */
    private boolean refreshData() {
        int visibility = itemView.getVisibility();
        if (mDataList == null || mDataList.size() == 0) {
            itemView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        } else {
            CityEntryData cityEntryData = mDataList.get(0);
            // A null first item skips the title update, so the title keeps its previous text. The
            // subtitles of the other items are also left as they are.
            if (cityEntryData != null) {
                mSubTitle = cityEntryData.getSubTitle();
                setTitleText();
                // 副标题只在标题中展示，列表项中清空
                for (CityEntryData data : mDataList) {
                    data.setSubTitle("");
                }
            }

            itemView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mSectionData.data = mDataList;
            mGridAdapter.setData(mSectionData);
            mGridAdapter.notifyDataSetChanged();
        }

        return visibility != itemView.getVisibility();
    }


    /**
     * Without a subtitle the plain title is shown. Otherwise the subtitle is wrapped in an HTML
     * font tag and rendered through Html.fromHtml to color it.
     */
    public void setTitleText() {
        // 有副标题时在标题中高亮显示
        if (TextUtils.isEmpty(mSubTitle)) {
            mTitleView.setText("猜你想搜");
        } else {
            String tip = "猜你想搜 <font color='#EDA42F'> " + mSubTitle + "</font> 的热门城市";
            mTitleView.setText(Html.fromHtml(tip));
        }

    }
}
