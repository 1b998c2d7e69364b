package com.taobao.trip.commonbusiness.cityselect.ui.component;

import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightDefSuggestComponent;

/**
 * The default suggestion row (icon, title, info, tag, right-hand data, sub rows), for every
 * business type.
 */
public class CSDefSuggestComponent extends CSFlightDefSuggestComponent {
}
