/*
 * An empty activity subclass of TripBaseActivity that adds no members of its own.
 */
package com.zenvelix.takephoto.ui;

import com.taobao.trip.common.app.TripBaseActivity;

public class ZenvelixTakePhotoActivity extends TripBaseActivity {


}
