/*
 * Chooses the detail animation proxy for a URL from the business that PagePerformanceKit resolves
 * for it. "hotel" or "hotel_v5" gives the hotel proxy, "vacation" gives the vacation proxy, and
 * anything else gives a proxy whose methods do nothing, so callers never receive null. Each call
 * builds a new instance.
 */
package com.zenvelix.android.performance.routeranim;

import android.app.Activity;
import android.os.Bundle;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.routeranim.hotel.HotelDetailAnimProxyImpl;
import com.zenvelix.android.performance.routeranim.vacation.VacationDetailAnimProxyImpl;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class N2DAnimFactory {

    public static IDetailAnimProxy getAnimProxyByUrl(String url) {
        IDetailAnimProxy result = null;
        String biz = PagePerformanceKit.getInstance().getBizByUrl(url);
        if ("hotel".equals(biz) || "hotel_v5".equals(biz)) {
            result = getHotelDetailAnimProxy();
        } else if ("vacation".equals(biz)) {
            result = getVacationDetailAnimProxy();
        }

        // The fallback lets callers invoke every proxy method without checking which business
        // matched, including when the business is null.
        if (result == null) {
            result = new IDetailAnimProxy() {
                @Override
                public void enableTranslucentTheme(Activity activity, Bundle extras) {
                }

                @Override
                public void startExitAnim(Activity activity, DetailExitAnimCallBack callBack) {
                }

                @Override
                public void fillAnimArgsDx(Bundle bundle, DXRuntimeContext context) {
                }

                @Override
                public void init(Activity activity, Bundle extras, DetailEnterAnimCallBack callBack) {
                }

                @Override
                public void setDetailLoadStatus(int status) {

                }
            };
        }
        return result;
    }

    public static IDetailAnimProxy getHotelDetailAnimProxy() {
        return new HotelDetailAnimProxyImpl();
    }

    public static IDetailAnimProxy getVacationDetailAnimProxy() {
        return new VacationDetailAnimProxyImpl();
    }

}
