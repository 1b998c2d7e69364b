/*
 * Translucent activity type that adds nothing beyond TripBaseActivity's behaviour.
 */
package com.taobao.trip.common.app;

public class TripBaseTranslucentActivity extends TripBaseActivity {
}
