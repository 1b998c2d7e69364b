/*
 * Runs a trade's network requests from start to finish. The callback first gets a chance to change
 * or cancel the config. The config flags then pick a protocol, the content is packed into a
 * ReqData and sent through the PB channel or the transport channel, and the result goes back to
 * the callback. Every send helper looks the trade up again by bizId and sends with that trade's
 * TradeLogicData request config, not the config it was handed. Along the way the code fills the
 * request's StEvent with sizes and costs, and sets a clientEndCode on the trade's statistics when
 * packing, unpacking or the network fails. On a trade's first request that is not from the wallet,
 * it also ends and starts a fixed chain of startup spider sections.
 */
package com.alipay.android.msp.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.core.AlertIntelligenceEngine;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.core.context.MspTradeContext;
import com.alipay.android.msp.framework.drm.DrmManager;
import com.alipay.android.msp.framework.exception.NetErrorException;
import com.alipay.android.msp.framework.statisticsv2.ClientEndCode;
import com.alipay.android.msp.framework.statisticsv2.Vector;
import com.alipay.android.msp.framework.statisticsv2.model.StEvent;
import com.alipay.android.msp.network.http.http.PhoneCashierHttpClient;
import com.alipay.android.msp.network.model.CustomCallback;
import com.alipay.android.msp.network.model.NetRequestData;
import com.alipay.android.msp.network.model.NetResponseData;
import com.alipay.android.msp.network.model.ReqData;
import com.alipay.android.msp.network.model.RequestConfig;
import com.alipay.android.msp.network.model.ResData;
import com.alipay.android.msp.pay.TradeLogicData;
import com.alipay.android.msp.plugin.manager.PhoneCashierMspEngine;
import com.alipay.android.msp.plugin.manager.PluginManager;
import com.alipay.android.msp.utils.ApLinkTokenUtils;
import com.alipay.android.msp.utils.ExceptionUtils;
import com.alipay.android.msp.utils.LogAgent;
import com.alipay.android.msp.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * 系统发送网络请求路由类
 */
 public final class MspRequestSender {

    private static final String TAG = "MspRequestSender";

    //耗时容忍极限
    private static final long NET_COST_TOLERATE = 700;
    /**
     * The trade this sender serves. request() reads its bizId and flags and writes its submit
     * state, RPC flag, meta session data and statistics.
     */
    private final MspTradeContext mMspTradeContext;

    /**
     * Package-private, so only classes in this package create senders, one bound to each trade.
     */
    MspRequestSender(MspTradeContext mspTradeContext) {
        LogUtil.record(2, "MspRequestSender", "MspRequestSender", String.format("constructed with %s", mspTradeContext));
        mMspTradeContext = mspTradeContext;
    }

    /**
     * Runs one request end to end: config callback, packing, send, then exactly one of onReqEnd or
     * onReqException, or neither when terminated early. When isFirstRequest is true this is the trade's first
     * request, and only then are the startup spider sections and tracker nodes recorded.
     */
    void request(NetRequestData netRequestData, boolean isFirstRequest) {
        // Stays null when the send helpers find no trade or logic data for bizId, or when the PB
        // v2 path swallows a failure.
        ResData doSendReqData;
        LogUtil.record(1, "MspRequestSender", "request", "NET_REQUEST: " + netRequestData);
        CustomCallback callback = netRequestData.getCallback();
        RequestConfig config = netRequestData.getConfig();
        StEvent statisticEvent = netRequestData.getConfig().getStatisticEvent();
        try {
            if (isFirstRequest) {
                if (!TextUtils.isEmpty(mMspTradeContext.getSchemeTraceId())) {
                    PhoneCashierMspEngine.getMspWallet().addTrackerNode("PayAndDeduct", "msp_buildRpc", mMspTradeContext.getSchemeTraceId());
                }
            }
            // The protocol and the packing below read getConfig() only after this call, so any
            // changes the callback makes take effect. TERMINATE returns without calling either
            // callback and without clearing the submit state.
            CustomCallback.WhatNext whatNext = callback.onBuildRequestConfig(netRequestData.getConfig());
            LogUtil.record(1, "MspRequestSender", "request", String.format("onBuildRequestConfig of %s returned %s", netRequestData, whatNext));
            if (whatNext == CustomCallback.WhatNext.TERMINATE) {
                return;
            }
            // The protocol is fixed before packing so that a packing failure and a send failure
            // can both choose between the RPC and the HTTP end codes.
            Protocol protocolOfRequest = protocolOfRequest(netRequestData.getConfig());
            LogUtil.record(1, "MspRequestSender", "request", String.format("Protocol of %s is %s", netRequestData, protocolOfRequest));
            // A JSONException thrown while packing skips the inner try and lands in the outer
            // catch, which clears the submit state and calls onReqException.
            ReqData buildReqData = buildReqData(netRequestData.getContent(), netRequestData.getConfig(), mMspTradeContext);
            if (buildReqData == null) {
                // Example: a config with no PB flag, no bytes flag and no dynamic-host flag maps
                // to HTTP and packs to null, so the HTTP packaging end code is recorded.
                if (protocolOfRequest == Protocol.RPC_V1 || protocolOfRequest == Protocol.RPC_V2 || protocolOfRequest == Protocol.RPC_V3) {
                    mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_RPCPACKEAGE + "");
                } else {
                    mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_HTTPPACKEAGE + "");
                }
                // Thrown inside the outer try, so the outer catch reports it through
                // onReqException, and the end code set just above is kept.
                throw new RuntimeException("ReqData is null!");
            } else {
                // On the first request the timing chain runs in this order: BUILD ends and THREAD
                // starts, then THREAD ends and RPC_COST starts just before the send, then RPC_COST
                // ends after the send. Each step sits in its own try so a timing failure never
                // aborts the request.
                if (isFirstRequest) {
                    try {
                        if (!mMspTradeContext.isFromWallet()) {
                            PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_RPC_BUILD");
                            PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_RPC_THREAD");
                        }
                    } catch (Throwable th) {
                        LogUtil.printExceptionStackTrace(th);
                    }
                }
                if (isFirstRequest) {
                    if (!TextUtils.isEmpty(mMspTradeContext.getSchemeTraceId())) {
                        PhoneCashierMspEngine.getMspWallet().addTrackerNode("PayAndDeduct", "msp_firstReq", mMspTradeContext.getSchemeTraceId());
                    }
                }
                int bizId = mMspTradeContext.getBizId();
                LogUtil.record(2, "MspRequestSender", "request", String.format("Scheduling request %s of bizId %s, reqData = %s", netRequestData, Integer.valueOf(bizId), buildReqData));
                // This inner catch handles every Throwable raised from here on, including one
                // thrown by onReqEnd. The outer catch therefore only sees failures that happen
                // before this point.
                try {
                    if (isFirstRequest) {
                        try {
                            if (!mMspTradeContext.isFromWallet()) {
                                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_RPC_THREAD");
                                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_RPC_COST");
                            }
                        } catch (Throwable th) {
                            LogUtil.printExceptionStackTrace(th);
                        }
                    }
                    // The first sendMsg value is the packed length. It is reported again at 149 if
                    // the response carries a non-zero request size.
                    statisticEvent.onStatistic("sendMsg", buildReqData.getLength() + "");
                    // Set before the send, so the trade counts as having made an RPC even if the
                    // send fails.
                    mMspTradeContext.setHasRPC(true);
                    // Each follow-up request passes a fresh JSONObject holding only
                    // hasFollowingUpRpc=true.
                    if (!isFirstRequest) {
                        JSONObject metaSessionData = new JSONObject();
                        metaSessionData.put("hasFollowingUpRpc", (Object) true);
                        mMspTradeContext.setMetaSessionData(metaSessionData);
                    } else {
                        try {
                            // Only the first request reads the DRM degrade switch. If reading it
                            // fails, the error is ignored and the trade's value is left unchanged.
                            mMspTradeContext.setDegradeToOldTime(DrmManager.getInstance(mMspTradeContext.getContext()).isDegrade("degrade_send_first_page_notice", false, mMspTradeContext.getContext()));
                        } catch (Throwable th) {
                        }
                    }
                    // The action path has the form /type/method. For example, type cashier with
                    // method main gives "/cashier/main".
                    AlertIntelligenceEngine.startAction(mMspTradeContext, "rpc_cashier", "/" + config.getType() + "/" + config.getMethod(), null, null);
                    // The config passed here only drives the first-request flag and the actionType
                    // statistic. The channels send with the trade's logic-data config.
                    doSendReqData = doSendReqData(buildReqData, protocolOfRequest, bizId, netRequestData.getConfig());
                    if (isFirstRequest) {
                        try {
                            if (!mMspTradeContext.isFromWallet()) {
                                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_RPC_COST");
                            }
                        } catch (Throwable th) {
                            LogUtil.printExceptionStackTrace(th);
                        }
                    }
                    if (isFirstRequest) {
                        if (!TextUtils.isEmpty(mMspTradeContext.getSchemeTraceId())) {
                            PhoneCashierMspEngine.getMspWallet().addTrackerNode("PayAndDeduct", "msp_firstResp", mMspTradeContext.getSchemeTraceId());
                        }
                    }
                    LogUtil.record(2, "MspRequestSender:request", "oriReqData=" + buildReqData.getLength() + " ，reqData=" + (doSendReqData == null ? -1L : doSendReqData.getReqDataSize()) + "oriResData=" + (doSendReqData == null ? -1L : doSendReqData.getLength()) + " ，resData=" + (doSendReqData == null ? -1L : doSendReqData.getResDataSize()));
                    // recvMsg prefers the response's resDataSize. Example: with a resDataSize of 0
                    // and a length of 512, "512" is reported. With no response, "0" is reported.
                    if (!(doSendReqData == null || doSendReqData.getResDataSize() == 0)) {
                        statisticEvent.onStatistic("recvMsg", doSendReqData.getResDataSize() + "");
                    } else {
                        statisticEvent.onStatistic("recvMsg", ((doSendReqData != null ? doSendReqData.getLength() : 0L) + ""));
                    }
                    if (doSendReqData != null && doSendReqData.getReqDataSize() != 0) {
                        statisticEvent.onStatistic("sendMsg", doSendReqData.getReqDataSize() + "");
                    }
                    // serverCost is reported as "0" when there is no response.
                    statisticEvent.onStatistic("serverCost", ((doSendReqData != null ? doSendReqData.getServerCost() : 0L) + ""));
                    LogUtil.record(2, "MspRequestSender:serverCost", "protocol=" + protocolOfRequest + " , time=" + (doSendReqData != null ? doSendReqData.getServerCost() : 0L));
                    // Only a non-null response reaches onReqEnd, wrapped together with the
                    // original request data.
                    if (doSendReqData != null) {
                        NetResponseData netResponseData = new NetResponseData(netRequestData, doSendReqData);
                        LogUtil.record(1, "MspRequestSender", "request", String.format("handling response: %s", netResponseData));
                        callback.onReqEnd(netResponseData);
                        return;
                    } else if (!mMspTradeContext.isPaying() || mMspTradeContext.getMspWindowClient() == null || mMspTradeContext.getMspWindowClient().getCurrentPresenter() == null || mMspTradeContext.isExit()) {
                        LogUtil.record(4, "MspRequestSender:request", "mMspTradeContext" + mMspTradeContext.isPaying() + " mMspTradeContext=" + mMspTradeContext);
                    } else {
                        // A null response on a live, paying trade records the unpacking end code
                        // and logs a stack trace, but still calls neither callback.
                        if (protocolOfRequest == Protocol.RPC_V1 || protocolOfRequest == Protocol.RPC_V2 || protocolOfRequest == Protocol.RPC_V3) {
                            mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_RPCUNPACKEAGE + "");
                        } else {
                            mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.APPERROR_HTTPUNPACKEAGE + "");
                        }
                        LogUtil.printExceptionStackTrace(new RuntimeException("ResData should not be null!"));
                    }
                } catch (Throwable sendError) {
                    // Only a NetErrorException ends the RPC_COST section here.
                    if ((sendError instanceof NetErrorException) && isFirstRequest) {
                        try {
                            if (!mMspTradeContext.isFromWallet()) {
                                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_RPC_COST");
                            }
                        } catch (Throwable th) {
                            LogUtil.printExceptionStackTrace(th);
                        }
                    }
                    LogUtil.record(8, "MspRequestSender", "request", "exception occurred while requesting: " + netRequestData + " e" + sendError.toString());
                    LogUtil.printExceptionStackTrace(sendError);
                    // The check is on toString(). A NetErrorException that prints as "rpc_13" on
                    // an exited trade returns silently, with no end code, no UI message and no
                    // callback.
                    if ((sendError instanceof NetErrorException) && TextUtils.equals("rpc_13", sendError.toString())) {
                        if (mMspTradeContext != null && mMspTradeContext.isExit()) {
                            return;
                        }
                    }
                    if (protocolOfRequest == Protocol.RPC_V1 || protocolOfRequest == Protocol.RPC_V2 || protocolOfRequest == Protocol.RPC_V3) {
                        mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.NETERROR_RPC + "");
                    } else {
                        mMspTradeContext.getStatisticInfo().updateAttr(Vector.Result, "clientEndCode", ClientEndCode.NETERROR_HTTP + "");
                    }
                    // The UI message is sent before onReqException. This path does not clear the
                    // submit state itself; the PB v2 helper clears it before rethrowing.
                    ExceptionUtils.sendUiMsgWhenException(bizId, sendError);
                    callback.onReqException(sendError);
                    return;
                }
            }
        } catch (Throwable th) {
            LogUtil.record(8, "MspRequestSender", "request", "exception occurred while requesting: " + netRequestData);
            LogUtil.printExceptionStackTrace(th);
            // Every failure that reaches here clears the submit state, including the rejected
            // execution below.
            mMspTradeContext.setSubmitState(false);
            // A RejectedExecutionException ends the request without any callback.
            if (th instanceof RejectedExecutionException) {
                return;
            }
            callback.onReqException(th);
            return;
        }
    }

    /**
     * The flags are checked in the order V1, v2, v3, SDK v3, and the first true one wins. A config
     * with none of them maps to HTTP, which covers bytes, dynamic-host and unpackable configs.
     */
    private static Protocol protocolOfRequest(RequestConfig requestConfig) {
        if (requestConfig.isPbV1()) {
            return Protocol.RPC_V1;
        }
        if (requestConfig.isPbv2()) {
            return Protocol.RPC_V2;
        }
        if (requestConfig.isPbv3()) {
            return Protocol.RPC_V3;
        }
        if (requestConfig.isPbv3ForSdk()) {
            return Protocol.RPC_SDK_V3;
        }
        return Protocol.HTTP;
    }

    /**
     * The packer is chosen by the first true flag in the order pbv2/pbv3, SDK v3, v1, bytes,
     * dynamic host. It returns null when none of these five flags is set.
     */
    private static ReqData buildReqData(String content, RequestConfig requestConfig, MspTradeContext mspTradeContext) throws JSONException {
        ReqData reqData;
        int bizId = mspTradeContext.getBizId();
        LogUtil.record(15, "MspRequestSender", "buildReqData", "packing data of bizId: " + bizId);
        if (requestConfig.isPbv2() || requestConfig.isPbv3()) {
            reqData = PackUtils.packagePbv2Data(content, bizId, requestConfig);
        } else if (requestConfig.isPbv3ForSdk()) {
            reqData = PackUtils.packagePbv3DataForSdk(content, bizId, requestConfig);
        } else if (requestConfig.isPbV1()) {
            reqData = PackUtils.packagePbv1Data(content, bizId, requestConfig);
        } else if (requestConfig.isBytes()) {
            reqData = PackUtils.packageBytesData(content, bizId, requestConfig);
        } else if (requestConfig.isDynamicHost()) {
            reqData = PackUtils.packageDynamicHostData(content, bizId, requestConfig);
        } else {
            LogUtil.record(8, "MspRequestSender", "buildReqData", "cannot convert to ReqData due to unknown channel.");
            return null;
        }
        return reqData;
    }

    private ResData doSendReqData(ReqData reqData, Protocol protocol, int bizId, RequestConfig requestConfig) throws Exception {
        StEvent stEvent = null;
        ResData resData;
        try {
            // This section covers only the statistic step below, not the send itself. Timing
            // failures are logged and ignored.
            if (requestConfig != null && requestConfig.isFirstRequest()) {
                if (!mMspTradeContext.isFromWallet()) {
                    PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_doSendReqData");
                }
            }
        } catch (Throwable th) {
            LogUtil.printExceptionStackTrace(th);
        }
        if (requestConfig != null) {
            stEvent = requestConfig.getStatisticEvent();
            if (stEvent != null) {
                // Records actionType only when there is both a config and a statistic event. A
                // null config leaves stEvent null for every helper below.
                stEvent.onStatistic("actionType", requestConfig.getMiniDispatchType());
            }
        }
        try {
            if (requestConfig != null && requestConfig.isFirstRequest()) {
                if (!mMspTradeContext.isFromWallet()) {
                    PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_doSendReqData");
                }
            }
        } catch (Throwable th) {
            LogUtil.printExceptionStackTrace(th);
        }
        // HTTP goes to the transport channel and V1 to the PB v1 path. V2, V3 and SDK V3 share the
        // PB v2 path, which picks v3 or v2 from the logic-data config.
        switch (protocol) {
            case HTTP:
                resData = doMsgFlybirdFetchNet(reqData, bizId);
                break;
            case RPC_V1:
                resData = doMsgSourceFetchRpc(reqData, bizId, stEvent);
                break;
            case RPC_V2:
            case RPC_V3:
            case RPC_SDK_V3:
                resData = doMsgSourceFetchRpcV2(reqData, bizId, requestConfig != null && requestConfig.isFirstRequest(), stEvent);
                break;
            default:
                // Any protocol not listed here throws, and request() reports the error through its
                // inner catch and onReqException.
                throw new RuntimeException("Unknown protocol: " + protocol);
        }
        if (resData != null) {
            // Links the response back to the packed request that produced it.
            resData.mReqData = reqData;
        }
        return resData;
    }

    /**
     * Sends through the PB channel, using the request config held in the trade's TradeLogicData
     * rather than the config passed in; this returns null when no trade or logic data exists for
     * bizId.
     */
    private ResData<Map<String, String>> doMsgSourceFetchRpcV2(ReqData<Map<String, String>> reqData, int bizId, boolean isFirstRequest, StEvent stEvent) throws Exception {
        ResData<Map<String, String>> resData;
        TradeLogicData tradeLogicData = null;
        if (isFirstRequest) {
            try {
                if (!mMspTradeContext.isFromWallet()) {
                    PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_doMsgSourceFetchRpcV2");
                }
            } catch (Throwable th) {
                LogUtil.printExceptionStackTrace(th);
            }
        }
        // Marks the start of the channel call. The elapsed time is compared against
        // NET_COST_TOLERATE once the call succeeds.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean isCashierMain = false;
        try {
            // The trade is looked up through the manager by bizId rather than taken from
            // mMspTradeContext. Its logic-data config drives everything below.
            MspTradeContext tradeContextByBizId = MspContextManager.getInstance().getTradeContextByBizId(bizId);
            if (tradeContextByBizId != null) {
                tradeLogicData = tradeContextByBizId.getTradeLogicData();
            } else {
                tradeLogicData = null;
            }
            if (tradeLogicData != null) {
                RequestConfig requestConfig = tradeLogicData.getRequestConfig();
                // True only for type "cashier" with method "main". Only such calls can set the
                // shutdown flag at 385.
                if (TextUtils.equals("cashier", requestConfig.getType()) && TextUtils.equals("main", requestConfig.getMethod())) {
                    isCashierMain = true;
                }
                if (isFirstRequest) {
                    try {
                        if (!mMspTradeContext.isFromWallet()) {
                            PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_doMsgSourceFetchRpcV2");
                        }
                    } catch (Throwable th) {
                        LogUtil.printExceptionStackTrace(th);
                    }
                }
                try {
                    // Reports the SPM exposure for /type/method before sending. Any failure here
                    // is logged and does not block the request.
                    ApLinkTokenUtils.spmExpBeforeRequest(tradeContextByBizId.getContext(), tradeContextByBizId.getApLinkToken(), tradeContextByBizId.getOrderInfo(), "/" + requestConfig.getType() + "/" + requestConfig.getMethod());
                } catch (Throwable th) {
                    LogUtil.printExceptionStackTrace(th);
                }
                // Either v3 flag on the logic-data config selects requestByPbv3; otherwise
                // requestByPbv2 is used.
                if (requestConfig.isPbv3() || requestConfig.isPbv3ForSdk()) {
                    resData = PluginManager.getPbChannel().requestByPbv3(reqData, requestConfig);
                } else {
                    resData = PluginManager.getPbChannel().requestByPbv2(reqData, requestConfig);
                }
            } else {
                resData = null;
            }
        } catch (Throwable fetchError) {
            if (isFirstRequest) {
                try {
                    if (!mMspTradeContext.isFromWallet()) {
                        PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_REQUEST_doMsgSourceFetchRpcV2");
                    }
                } catch (Throwable th) {
                    LogUtil.printExceptionStackTrace(th);
                }
            }
            // On failure, netCost is recorded as an empty string.
            if (stEvent != null) {
                stEvent.onStatistic("netCost", "");
            }
            // Decides whether to swallow the failure and return null. If the actionJson has a
            // syncMutex key, the failure is swallowed only when the key is true and the MspContext
            // for the config's bizId exists and is showing the sync pay result. Without the key,
            // the failure is swallowed only when this trade has exited. Any error during the check
            // is logged and leaves the failure unsuppressed.
            boolean suppressError = false;
            if (tradeLogicData != null) {
                try {
                    JSONObject parseObject = JSON.parseObject(tradeLogicData.getRequestConfig().getActionJson());
                    if (parseObject.containsKey("syncMutex")) {
                        MspContext mspContextByBizId = MspContextManager.getInstance().getMspContextByBizId(tradeLogicData.getRequestConfig().getBizId());
                        if (parseObject.getBooleanValue("syncMutex") && mspContextByBizId != null && mspContextByBizId.getMspNetHandler().isShowSyncPayResult()) {
                            suppressError = true;
                        }
                    } else if (mMspTradeContext != null && mMspTradeContext.isExit()) {
                        suppressError = true;
                    }
                } catch (Throwable th) {
                    LogUtil.printExceptionStackTrace(th);
                }
            }
            // A swallowed failure returns null, so request() handles it like a missing response
            // rather than an exception.
            if (suppressError) {
                return null;
            }
            // Otherwise the submit state is cleared on the trade found by bizId, and the original
            // error is rethrown to request().
            MspTradeContext tradeContextByBizId2 = MspContextManager.getInstance().getTradeContextByBizId(bizId);
            if (tradeContextByBizId2 != null) {
                tradeContextByBizId2.setSubmitState(false);
            }
            throw fetchError;
        }
        //请求完成统计
        LogAgent.onFormStart();
        // Example: a cashier/main call that took 850 ms exceeds 700, so the HTTP client is set to
        // shut down at pay end. A call of exactly 700 ms does not.
        if (SystemClock.elapsedRealtime() - elapsedRealtime > NET_COST_TOLERATE && isCashierMain) {
            LogUtil.record(4, "MspRequestSender", "doMsgSourceFetchRpcV2", "PBV2.setNeedShotdown:true");
            PhoneCashierHttpClient.setIsNeedShutdownAtPayEnd(true);
        }
        return resData;
    }

    /**
     * PB v1 path. It returns null when the trade or its logic data is missing. On failure it only
     * blanks netCost and rethrows, without suppressing the error or clearing the submit state.
     */
    private ResData<Map<String, String>> doMsgSourceFetchRpc(ReqData<Map<String, String>> reqData, int bizId, StEvent stEvent) throws Exception {
        try {
            ResData<Map<String, String>> resData = null;
            MspTradeContext tradeContextByBizId = MspContextManager.getInstance().getTradeContextByBizId(bizId);
            if (!(tradeContextByBizId == null || tradeContextByBizId.getTradeLogicData() == null)) {
                resData = PluginManager.getPbChannel().requestByPbv1(reqData, tradeContextByBizId.getTradeLogicData().getRequestConfig());
            }
            return resData;
        } catch (Throwable th) {
            if (stEvent != null) {
                stEvent.onStatistic("netCost", "");
            }
            throw th;
        }
    }

    /**
     * Transport channel for HTTP, bytes and dynamic-host requests; returns null when no trade or
     * logic data exists for bizId.
     */
    private ResData<byte[]> doMsgFlybirdFetchNet(ReqData<byte[]> reqData, int bizId) throws Exception {
        ResData<byte[]> resData;
        MspTradeContext tradeContextByBizId = MspContextManager.getInstance().getTradeContextByBizId(bizId);
        SystemClock.elapsedRealtime();
        if (tradeContextByBizId == null || tradeContextByBizId.getTradeLogicData() == null) {
            resData = null;
        } else {
            // Sends with the trade's logic-data config, not the config given to request().
            resData = PluginManager.getTransChannel().requestData(reqData, tradeContextByBizId.getTradeLogicData().getRequestConfig());
        }
        return resData;
    }

    @Override
    public String toString() {
        // Identifies the sender by its trade's bizId in log lines such as the one built in the
        // constructor.
        return String.format("<MspRequestSender of trade %s>", Integer.valueOf(mMspTradeContext.getBizId()));
    }
}
