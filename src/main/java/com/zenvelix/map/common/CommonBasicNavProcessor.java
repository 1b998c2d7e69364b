/*
 * Makes the navigation button open the navigation page for the point in CommonMapParams, passing
 * its coordinates, address and city as Bundle extras.
 */
package com.zenvelix.map.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.taobao.android.nav.Nav;

import mivevan.android.context.StaticContext;

public class CommonBasicNavProcessor implements Processor<CommonMapParams>{
    protected View navigationView;

    public CommonBasicNavProcessor(View navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void process(Activity activity, final CommonMapParams params) {
        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parameters are read when the button is clicked, not when process runs.
                double[] latLng = params.getLatLng();
                String address = params.getAddress();
                String cityName = params.getCityName();
                openNavigation(latLng, address, cityName);
            }
        });
    }

    private void openNavigation(double[] latLng, String address, String cityName) {
        Bundle bundle = new Bundle();
        bundle.putString("action.name", "com.taobao.trip.action.map_navigation");
        // Index 0 is latitude and index 1 is longitude. Unparsed coordinates are NaN and are sent
        // as the string "NaN".
        bundle.putString("lat", String.valueOf(latLng[0]));
        bundle.putString("lon", String.valueOf(latLng[1]));
        bundle.putBoolean("closeSelf", true);
        bundle.putString("address", address);
        // The key here is "city", while the incoming Bundle uses "cityName".
        bundle.putString("city", cityName);
        Nav.from(StaticContext.context()).withExtras(bundle).toUri( Uri.parse("page://map_navigation"));
    }

}
