package com.taobao.trip.commonbusiness.ninetyninecoupon.bean;

import java.io.Serializable;

/**
 * {
 "result": "F",
 "applyCode": "APPLY_FAILED",
 "applyMsg": "条件不满足，下次再来领取",
 "toastBtnText": "此情可待成追忆，只是当时已惘然",
 "mainTitle": "",
 "applyPrizeNum": "",
 "giftPackageInfo": "",
 "applyResult": true,
 "subActId": "",
 "userId": ""
 }
 */

public class GeneralApplyBean implements Serializable{

    private static final long serialVersionUID = -2953286725107151590L;

    public String result;

    public String applyCode;

    public String applyMsg;

    public String toastBtnText;

    public String mainTitle;

    public String applyPrizeNum;

    public String giftPackageInfo;

    public boolean applyResult;

    public String subActId;

    public String userId;

}
