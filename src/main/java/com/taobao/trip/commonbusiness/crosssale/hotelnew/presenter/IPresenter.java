/*
 * Contract for starting a cross-sale fetch from RequestParams.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter;

import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;

public interface IPresenter {

    void fetchData(RequestParams params);

}
