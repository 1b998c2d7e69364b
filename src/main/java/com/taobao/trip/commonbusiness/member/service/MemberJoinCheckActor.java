/*
 * Checks whether the current user has joined the membership by sending a member-info request and
 * reporting the outcome on the incoming message. processFusionMessage builds a request without
 * detail or points and unwraps the response to its MemberInfo payload. The success callback copies
 * five fields into a map that becomes the incoming message's response data. It also sets
 * MemberADFragment's static isJoinedBefore and isCheckedBefore flags. On failure, the error code,
 * message and description are copied onto the incoming message instead.
 */
package com.taobao.trip.commonbusiness.member.service;

import com.taobao.trip.commonbusiness.member.MemberADFragment;
import com.taobao.trip.commonbusiness.member.modle.GetMemberData;
import com.taobao.trip.commonbusiness.member.modle.MemberInfo;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.HashMap;
import java.util.Map;

public class MemberJoinCheckActor extends FusionActor {
    @Override
    public boolean processFusionMessage(final FusionMessage mOutMsg) {
        GetMemberData.Request memberRequestData = new GetMemberData.Request();
        // Both hasDetail and hasPoint are sent as the string "0".
        memberRequestData.setHasDetail("0");
        memberRequestData.setHasPoint("0");
        MTopNetTaskMessage<GetMemberData.Request> mOutMessage = new MTopNetTaskMessage<GetMemberData.Request>(memberRequestData,
                GetMemberData.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object obj) {
                // Unwrapping to getData() here is what lets onFinish cast the response straight to
                // MemberInfo; any other type becomes null.
                if (obj instanceof GetMemberData.Response) {
                    return ((GetMemberData.Response) obj).getData();
                }
                return null;
            }
        };
        mOutMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage mOutMessage) {
                MemberInfo info = (MemberInfo) mOutMessage.getResponseData();
                // A null payload clears the response data and leaves both static flags as they
                // were.
                if (null == info) {
                    mOutMsg.setResponseData(null);
                    return;
                }
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("isActive",info.getIsActive());
                map.put("point",info.getPoint());
                map.put("allowActiveUser",info.getAllowActiveUser());
                map.put("name",info.getName());
                map.put("pinYinNames",info.getPinYinNames());
                mOutMsg.setResponseData(map);
                // Only isActive 0 counts as not joined; any other value, such as 1 or -1, counts
                // as joined. Either way isCheckedBefore becomes true.
                if(info.getIsActive() == 0){
                    MemberADFragment.isJoinedBefore = false;
                    MemberADFragment.isCheckedBefore = true;
                }else {
                    MemberADFragment.isJoinedBefore = true;
                    MemberADFragment.isCheckedBefore = true;
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                mOutMsg.setError(message.getErrorCode(),message.getErrorMsg(),message.getErrorDesp());
            }
        });
        FusionBus.getInstance(context).sendMessage(mOutMessage);


        // Returns false right after sending, so mOutMsg gets its data or error only later, from
        // the callbacks.
        return false;
    }
}
