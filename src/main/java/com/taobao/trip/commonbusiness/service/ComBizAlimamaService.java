/*
 * Registers a Fusion service whose actor list maps the names "app_b2c_trace" and
 * "send_b2c_cps_clicklog" to their actor classes, so messages sent under those names reach them;
 * init only defers to the base class.
 */
package com.taobao.trip.commonbusiness.service;

import android.content.Context;

import com.taobao.trip.commonbusiness.actor.AppB2cTraceActor;
import com.taobao.trip.commonbusiness.actor.SendB2cCpsClickLogActor;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

@Service(actorList = {
        @Actor(name = "app_b2c_trace", value = AppB2cTraceActor.class),
        @Actor(name = "send_b2c_cps_clicklog", value = SendB2cCpsClickLogActor.class),
})
public class ComBizAlimamaService extends FusionService{
    @Override
    public void init(Context context) {
        super.init(context);
    }
}
