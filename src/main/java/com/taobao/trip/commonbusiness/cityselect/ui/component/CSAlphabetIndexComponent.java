package com.taobao.trip.commonbusiness.cityselect.ui.component;

import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightAlphabetIndexComponent;

/**
 * The letter grid that scrolls the list to a letter's section, for every business type; the
 * flight component already does this for any list.
 */
public class CSAlphabetIndexComponent extends CSFlightAlphabetIndexComponent {
}
