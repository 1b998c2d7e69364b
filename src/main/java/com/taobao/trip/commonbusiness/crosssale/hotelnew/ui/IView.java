/*
 * Callback through which the presenter hands fetched data, or null on failure, to the view.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.ui;

import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet;

public interface IView {

    void renderView(HotelCrossPagResourcesNet.HotelCrossPageData hotelCrossPageData);
}
