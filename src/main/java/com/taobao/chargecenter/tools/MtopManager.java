/*
 * Builds and sends the free-flow query: the four arguments are copied into a request, which goes
 * out through the MTOP instance named INNER with the caller's listener.
 */
package com.taobao.chargecenter.tools;

import com.taobao.chargecenter.mtop.MtopAlicomAlibaocardFreeflowQueryRequest;
import com.taobao.chargecenter.mtop.MtopAlicomAlibaocardFreeflowQueryResponse;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.intf.Mtop;

public class MtopManager {

    /**
     * Results reach only the listener; ConfigCache passes its businessCode as fromUserCode and its
     * ipAddress as privateIp.
     */
    public static void queryAlibaoCardInfo(
            String fromUserCode,
            String ispCode,
            String privateIp, final String appName,
            IRemoteBaseListener listener) {
        MtopAlicomAlibaocardFreeflowQueryRequest request = new MtopAlicomAlibaocardFreeflowQueryRequest();
        request.setFromUserCode(fromUserCode);
        request.setIspCode(ispCode);
        request.setPrivateIp(privateIp);
        request.setAppName(appName);
        MtopBusiness.build(
                Mtop.instance("INNER", Globals.getApplication()),
                request)
                .registerListener(listener)
                .startRequest(MtopAlicomAlibaocardFreeflowQueryResponse.class);
    }
}
