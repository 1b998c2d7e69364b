/*
 * A routed page: it exposes its parameter Bundle and host Activity, closes with a JSON result and
 * an Anim, and also carries tracking url params.
 */
package mivevan.android.router;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.tracker.page.TrackUrlParams;

public interface ZenvelixPage extends TrackUrlParams, OnGotoDataReset {

    Bundle getPageParams();

    void pop(JSONObject backParam, Anim animType);

    Activity getHostActivity();
}
