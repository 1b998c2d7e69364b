/*
 * Runs the free-flow eligibility check as a chain of gates: business switch, network-state
 * permission, mobile network, carrier support, then presence of IP, carrier code and business
 * code. The first gate that fails builds a response with a fixed code, message and URL, hands it
 * to postResult and stops. Only when all gates pass is the query sent through the manager, whose
 * callback lands in onMtopResult, which posts a response built from the server's data.
 */
package com.taobao.chargecenter.task;

import android.text.TextUtils;

import com.taobao.chargecenter.AlitelecomManager;
import com.taobao.chargecenter.base.AlicomLog;
import com.taobao.chargecenter.base.AlitelecomTask;
import com.taobao.chargecenter.base.InnerCallback;
import com.taobao.chargecenter.mtop.MtopAlicomAlibaocardFreeflowQueryResponseData;
import com.taobao.chargecenter.response.CheckFreeDataFlowResponse;
import com.taobao.chargecenter.tools.Constans;

/**
 * 检查手机号是否有免流资格的Task
 * 1）免流检查的核心逻辑都在这里
 */
public class CheckFreeDataFlowTask extends AlitelecomTask<CheckFreeDataFlowResponse> {

    private String businessCode = "";

    /**
     * businessCode selects the config switches and is passed to every URL lookup; an empty value
     * is rejected at the last gate with the forbidden code, if the earlier gates pass.
     */
    public CheckFreeDataFlowTask(int threadId, AlitelecomManager alitelecomManager, String businessCode) {
        super(threadId, alitelecomManager);
        this.businessCode = businessCode;
    }

    @Override
    public void run() {
        AlicomLog.e("CheckFreeDataFlowTask now we start: " + businessCode);
        // Each early exit below fills this object and returns, so a failing run posts one
        // response.
        CheckFreeDataFlowResponse freeDataFlowResponse = new CheckFreeDataFlowResponse();
        //1.判断业务是否开启免流
        if (!alitelecomManager.isBusinessSupportFreeDataFlow(businessCode)) {
            AlicomLog.e("CheckFreeDataFlowTask business not support");
            freeDataFlowResponse.setRetCode(Constans.RET_CODE_UNOPEN);
            freeDataFlowResponse.setRetMsg(Constans.RET_MESSAGE_UNOPEN);
            // The URL is looked up per failure code, so each gate can point to its own page.
            freeDataFlowResponse.setRetUrl(alitelecomManager.getFreeDataFlowUrl(businessCode,Constans.RET_CODE_UNOPEN));
            postResult(freeDataFlowResponse);
            return ;
        }
        //2.判断权限是否缺失
        if (!alitelecomManager.canAccessNetworkState()) {
            AlicomLog.e("CheckFreeDataFlowTask permission denied");
            freeDataFlowResponse.setRetCode(Constans.RET_CODE_FORBIDDEN);
            freeDataFlowResponse.setRetMsg(Constans.RET_MESSAGE_FORBIDDEN);
            freeDataFlowResponse.setRetUrl(alitelecomManager.getFreeDataFlowUrl(businessCode,Constans.RET_CODE_FORBIDDEN));
            postResult(freeDataFlowResponse);
            return;
        }
        //3.判断是否是移动网络（0：移动网络，1：WIFI）
        int networkType = alitelecomManager.getNetworkType();
        // Type 1 maps to the Wi-Fi code and any other non-zero value to the no-connection code.
        if (networkType != 0) {
            AlicomLog.e("CheckFreeDataFlowTask is not mobile");
            if (networkType == 1){
                freeDataFlowResponse.setRetCode(Constans.RET_CODE_ISWIFI);
                freeDataFlowResponse.setRetMsg(Constans.RET_MESSAGE_ISWIFI);
            } else {
                freeDataFlowResponse.setRetCode(Constans.RET_CODE_NOCONNECT);
                freeDataFlowResponse.setRetMsg(Constans.RET_MESSAGE_NOCONNECT);
            }
            freeDataFlowResponse.setRetUrl(alitelecomManager.getFreeDataFlowUrl(businessCode,Constans.RET_CODE_ISWIFI));
            postResult(freeDataFlowResponse);
            return;
        }
        //4.判断运营商是否支持
        if (!alitelecomManager.isCarrierSupportFreeDataFlow()) {
            AlicomLog.e("CheckFreeDataFlowTask carrier not support");
            freeDataFlowResponse.setRetCode(Constans.RET_CODE_UNCARRIER);
            freeDataFlowResponse.setRetMsg(Constans.RET_MESSAGE_UNCARRIER);
            freeDataFlowResponse.setRetUrl(alitelecomManager.getFreeDataFlowUrl(businessCode,Constans.RET_CODE_UNCARRIER));
            postResult(freeDataFlowResponse);
            return;
        }
        //5.尝试从MTOP获取结果数据
        String cIp = alitelecomManager.getNetworkIp();
        String cCode = alitelecomManager.getCarrierCode();
        // An empty IP, carrier code or business code reuses the forbidden code and message from
        // the permission gate.
        if (TextUtils.isEmpty(cIp) || TextUtils.isEmpty(cCode) || TextUtils.isEmpty(businessCode)) {
            freeDataFlowResponse.setRetCode(Constans.RET_CODE_FORBIDDEN);
            freeDataFlowResponse.setRetMsg(Constans.RET_MESSAGE_FORBIDDEN);
            freeDataFlowResponse.setRetUrl(alitelecomManager.getFreeDataFlowUrl(businessCode,Constans.RET_CODE_FORBIDDEN));
            postResult(freeDataFlowResponse);
            return;
        }
        AlicomLog.e("CheckFreeDataFlowTask start get mtop result");
        // run returns without posting anything more; the response is posted from onMtopResult when
        // the callback fires.
        alitelecomManager.getFreeDataflowMtopResult(businessCode, new InnerCallback<MtopAlicomAlibaocardFreeflowQueryResponseData>() {

            @Override
            public void onResult(MtopAlicomAlibaocardFreeflowQueryResponseData dataResponse) {
                onMtopResult(dataResponse);
            }
        });
    }

    /**
     * Maps the query outcome to a response: null means the query failed, otherwise the server's
     * code and desc are passed through unchanged.
     */
    private void onMtopResult(MtopAlicomAlibaocardFreeflowQueryResponseData dataResponse) {
        AlicomLog.e("CheckFreeDataFlowTask mtop result got");
        CheckFreeDataFlowResponse freeDataFlowResponse = new CheckFreeDataFlowResponse();
        // A null result covers every failed query and yields the fixed 1101 code.
        if (dataResponse == null) {
            //没有获取到数据
            AlicomLog.e("CheckFreeDataFlowTask mtop failed");
            freeDataFlowResponse.setRetCode(Constans.RET_CODE_UNMTOP);
            freeDataFlowResponse.setRetMsg(Constans.RET_MESSAGE_UNMTOP);
            freeDataFlowResponse.setRetUrl(alitelecomManager.getFreeDataFlowUrl(businessCode,Constans.RET_CODE_UNMTOP));
            postResult(freeDataFlowResponse);
            return ;
        }
        //结果数据合法
        AlicomLog.e("CheckFreeDataFlowTask mtop valid");
        freeDataFlowResponse.setRetCode(dataResponse.code);
        freeDataFlowResponse.setRetMsg(dataResponse.desc);
        // The server's code, not a local constant, is the code used to look up the result URL.
        freeDataFlowResponse.setRetUrl(alitelecomManager.getFreeDataFlowUrl(businessCode, dataResponse.code));
        postResult(freeDataFlowResponse);
    }
}
