package com.taobao.trip.commonbusiness.cityselect.modules.train.component;

import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;

/**
 * The stations near the user's position for the train station selection: the nearby traffic
 * lookup of the bus component, which labels train stations too.
 */
public class CSTrainLocationComponent extends CSBusLocationComponent {
}
