/*
 * Subclass of TripBaseActivity that adds no behaviour of its own.
 */
package com.taobao.trip.multimedia.pano.image.page;

import com.taobao.trip.common.app.TripBaseActivity;

public class MultimediaPanoImageActivity extends TripBaseActivity {

}
