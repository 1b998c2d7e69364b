package com.zenvelix.map.busstation;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.taobao.android.nav.Nav;

import mivevan.android.context.StaticContext;

/**
 * The bus station map's navigation button: opens navigation to the station selected at click time,
 * the same way CommonBasicNavProcessor does for the common map.
 */
public class BusNavProcessor implements com.zenvelix.map.common.Processor<AllBusStationInfo> {
    private final View navigationView;

    public BusNavProcessor(View navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void process(Activity activity, final AllBusStationInfo params) {
        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read on each click, not when the listener is set up.
                BusStationInfo station = params.getSelected();
                // A station without both latitude and longitude cannot be navigated to, so the
                // click is ignored.
                if (station == null || station.getLocation() == null || station.getLocation().length < 2) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("action.name", "com.taobao.trip.action.map_navigation");
                // Index 0 is the latitude and index 1 is the longitude, as BusStationInfo stores
                // them.
                bundle.putString("lat", String.valueOf(station.getLocation()[0]));
                bundle.putString("lon", String.valueOf(station.getLocation()[1]));
                bundle.putBoolean("closeSelf", true);
                bundle.putString("address", station.getStationName());
                Nav.from(StaticContext.context()).withExtras(bundle).toUri(Uri.parse("page://map_navigation"));
            }
        });
    }
}
