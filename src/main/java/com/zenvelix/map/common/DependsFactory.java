/*
 * Picks the processors and the parameter parser from the host of the Intent's data URI. The host
 * "bus_station_map" selects the bus station variants; any other host selects the general ones.
 * injectInto and parseParams apply the same test, so for one Intent the processors and the parsed
 * object match. Without a data URI nothing is injected, and parseParams returns null.
 */
package com.zenvelix.map.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.busstation.AllBusStationInfo;
import com.zenvelix.map.busstation.BusNavProcessor;
import com.zenvelix.map.busstation.BusStationInfoCardProcessor;
import com.zenvelix.map.busstation.BusStationMapProcessor;
import com.taobao.btrip.R;

public class DependsFactory {

    public static void injectInto (CommonBasicMapActivity activity, Intent intent) {
        Uri data = intent.getData();
        if (data == null){
            return;
        }

        if (TextUtils.equals(data.getHost(), "bus_station_map")){
            injectBusDependencies(activity);
        }else{
            injectCommonDependencies(activity);
        }
    }

    private static void injectCommonDependencies(CommonBasicMapActivity activity) {
        InfoCardProcessor infoCardProcessor = new BasicInfoCardProcessor();
        ZenvelixMapView mapview = activity.getMapview();
        View locationBtn = activity.findViewById(R.id.btn_common_map_my_location);
        TextView scaleTv = (TextView) activity.findViewById(R.id.tv_common_map_scale);
        // The location button and scale label are passed in so BasicMapProcessor can wire the
        // button and update the scale text.
        AbstractMapProcessor mapViewProcessor = new BasicMapProcessor(mapview, locationBtn, scaleTv) ;

        View navigationBtn = activity.findViewById(R.id.btn_common_map_nav);
        CommonBasicNavProcessor navProcessor = new CommonBasicNavProcessor(navigationBtn);

        activity.setInfoCardProcessor(infoCardProcessor);
        activity.setMapViewProcessor(mapViewProcessor);
        activity.setNavProcessor(navProcessor);
    }

    private static void injectBusDependencies(CommonBasicMapActivity activity) {
        BusStationInfoCardProcessor infoCardProcessor = new BusStationInfoCardProcessor();
        ZenvelixMapView mapview = activity.getMapview();
        BusStationMapProcessor mapProcessor = new BusStationMapProcessor(mapview);
        // The info card processor is cast to the listener type, so it must implement it; station
        // clicks on the map then reach the card.
        mapProcessor.setOnBusStationClickedListener((BusStationMapProcessor.OnBusStationClickedListener) infoCardProcessor);
        // The bus map shows no location button and no scale, so both are hidden.
        activity.findViewById(R.id.btn_common_map_my_location).setVisibility(View.GONE);
        activity.findViewById(R.id.container_common_map_scale).setVisibility(View.GONE);

        View navigationBtn = activity.findViewById(R.id.btn_common_map_nav);
        BusNavProcessor navProcessor = new BusNavProcessor(navigationBtn);

        activity.setInfoCardProcessor(infoCardProcessor);
        activity.setMapViewProcessor(mapProcessor);
        activity.setNavProcessor(navProcessor);
    }

    public static Object parseParams(Intent intent) {
        Uri data = intent.getData();
        if (data == null){
            return null;
        }
        if (TextUtils.equals(data.getHost(), "bus_station_map")){
            return parseBusMap(intent.getExtras());
        }else{
            // createFromBundle reads extras without a null check; CommonBasicMapActivity calls
            // this only after confirming extras exist.
            return  CommonMapParams.createFromBundle(intent.getExtras());
        }
    }

    private static AllBusStationInfo parseBusMap(Bundle bundle) {
        return AllBusStationInfo.parse(bundle);
    }
}
