/*
 * Renders a section heading in the city-select list. The layout supplies the default look, and
 * only sections whose businessType is "cityIndex" get their title text, a 15sp size and 12dp left
 * and bottom padding.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonui.util.UIUtils;

public class CSTitleComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {


    private TextView mTitle;

    @Override
    public void onViewCreated(View root) {
        mTitle = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData cityListData, int index) {
        // Other section types keep the title as laid out; calling equals on the literal also
        // tolerates a null businessType.
        if("cityIndex".equals(cityListData.businessType)){
            mTitle.setTextSize(15);
            mTitle.setText(cityListData.title);
            mTitle.setPadding(UIUtils.dip2px(12),mTitle.getPaddingTop(),mTitle.getPaddingRight(),UIUtils.dip2px(12));
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_component_common_title;
    }


}
