/*
 * Registers a Fusion service whose actor list maps "check_member_join" and "member_join_switch" to
 * the member join check and switch actors, so messages under those names reach them; init only
 * defers to the base class.
 */
package com.taobao.trip.commonbusiness.service;

import android.content.Context;

import com.taobao.trip.commonbusiness.member.service.MemberJoinCheckActor;
import com.taobao.trip.commonbusiness.member.service.MemberSwitchActor;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

@Service(actorList = {
        @Actor(name = "check_member_join", value = MemberJoinCheckActor.class),
        @Actor(name = "member_join_switch", value = MemberSwitchActor.class)
})
public class ComBizMemberService  extends FusionService{
    @Override
    public void init(Context context) {
        super.init(context);
    }

}
