/*
 * Creates the business-specific city-select proxy for a screen. Proxy classes are registered by
 * business type when the class loads. getProxy then builds a new instance by reflection, passing
 * the Activity, and returns null if anything goes wrong.
 */
package com.taobao.trip.commonbusiness.cityselect;

import android.app.Activity;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.BusCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.AITripCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.home.HomeCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCrossSaleCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelFastBookCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.train.TrainCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.train.TrainCSProxyV1;
import com.taobao.trip.commonbusiness.cityselect.modules.vacation.VacationCSProxy;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CSProxyFactory
{
    /**
     * First registration per business type wins. Because the built-ins are registered at class
     * load, registerProxy cannot replace them.
     */
    private static Map<String, Class<? extends BaseCSProxy>> sProxyMap = new HashMap<String, Class<? extends BaseCSProxy>>();

    static {
        registerProxy(CSConstant.BizType.FLIGHT, FlightCSProxy.class);
        registerProxy(CSConstant.BizType.AITRIP, AITripCSProxy.class);
        registerProxy(CSConstant.BizType.HOTEL, HotelCSProxy.class);
        registerProxy(CSConstant.BizType.HOTEL_FAST_BOOK,HotelFastBookCSProxy.class);
        registerProxy(CSConstant.BizType.HOTEL_CROSS_SALE,HotelCrossSaleCSProxy.class);
        registerProxy(CSConstant.BizType.TRAIN, TrainCSProxy.class);
        registerProxy(CSConstant.BizType.TRAINV1,TrainCSProxyV1.class);
        registerProxy(CSConstant.BizType.HOME,HomeCSProxy.class);
        registerProxy(CSConstant.BizType.BUS,BusCSProxy.class);
        registerProxy(CSConstant.BizType.VACATION,VacationCSProxy.class);
    }

    /**
     * Builds a new proxy on each call through a constructor declared on that exact class with a
     * single Activity parameter. An unknown business type leaves proxyClass null. The resulting
     * NullPointerException is caught like any other failure, so callers must handle a null result.
     */
    public static BaseCSProxy getProxy(Activity activity, String bizType)
    {
        BaseCSProxy proxy = null;
        Class<? extends BaseCSProxy> proxyClass = sProxyMap.get(bizType);
        try {
            Constructor<?> cons = proxyClass.getDeclaredConstructor(Activity.class);
            proxy = (BaseCSProxy) cons.newInstance(activity);
        }
        catch (Throwable throwable) {
            // Catching Throwable also covers a missing constructor and exceptions the constructor
            // itself throws. Either way, the failure is logged under the city-select tag.
            UniApi.getLogger().w(CSConstant.TAG, throwable);
        }
        return proxy;
    }

    /**
     * Public, so other modules can add business types. Registering an existing type is silently
     * ignored.
     */
    public static void registerProxy(String bizType, Class<? extends BaseCSProxy> componentClass)
    {
        if (!sProxyMap.containsKey(bizType)) {
            sProxyMap.put(bizType, componentClass);
        }
    }
}
