package com.taobao.trip.commonbusiness.cityselect.ui.component;

import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightCountryGridComponent;

/**
 * The country grid (first cell two columns wide), for every business type.
 */
public class CSCountryGridComponent extends CSFlightCountryGridComponent {
}
