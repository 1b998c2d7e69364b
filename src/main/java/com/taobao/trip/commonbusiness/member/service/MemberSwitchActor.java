/*
 * Answers a message with the value stored under "MemberKey" in DBManager, substituting "0" when
 * that value is null or empty, and returns false.
 */
package com.taobao.trip.commonbusiness.member.service;

import android.text.TextUtils;

import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

public class MemberSwitchActor extends FusionActor{

    @Override
    public boolean processFusionMessage(FusionMessage message) {
        DBManager db = DBManager.getInstance();
        String value = db.getValueFromKey("MemberKey");
        message.setResponseData(TextUtils.isEmpty(value)?"0":value);
        return false;
    }
}
