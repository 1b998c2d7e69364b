/*
 * Builds the RpcRequestDataV2 payload for one cashier RPC call from a RequestConfig, the raw
 * request content and a bizId. On a first request it fills a wide set of fields: an action chosen
 * from the content, user, session and device identifiers, and an extinfo JSON holding the switch
 * version, the caller package and its signature, VIData, the inside environment, the chinfo chain
 * and biz info. It also schedules background work for hardware pay init, location init and preload
 * statistics. On a later request it takes the action from type and method, optionally adds Base64
 * user-agent data, and re-serializes the content as extinfo. The apdid token and decay are read
 * from the static GlobalConstant memory caches, which are then cleared, and timing sections are
 * opened and closed in matched pairs around each step.
 */
package com.alipay.android.msp.network.decorator;

import android.content.Context;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.core.context.MspTradeContext;
import com.alipay.android.msp.framework.constraints.IChannelInfo;
import com.alipay.android.msp.framework.drm.DrmManager;
import com.alipay.android.msp.framework.hardwarepay.old.MspHardwarePayUtil;
import com.alipay.android.msp.framework.helper.GlobalHelper;
import com.alipay.android.msp.framework.helper.MspConfig;
import com.alipay.android.msp.framework.preload.PreloadManager;
import com.alipay.android.msp.framework.statisticsv2.model.StEvent;
import com.alipay.android.msp.framework.taskscheduler.TaskHelper;
import com.alipay.android.msp.framework.tid.TidStorage;
import com.alipay.android.msp.network.model.RequestConfig;
import com.alipay.android.msp.network.model.RpcRequestDataV2;
import com.alipay.android.msp.pay.CashierSceneDictionary;
import com.alipay.android.msp.pay.GlobalConstant;
import com.alipay.android.msp.pay.service.MspInitAssistService;
import com.alipay.android.msp.plugin.manager.PhoneCashierMspEngine;
import com.alipay.android.msp.plugin.manager.PluginManager;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.android.msp.utils.MspContextUtil;
import com.alipay.android.msp.utils.UserLocation;
import com.alipay.android.msp.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 封装rpc请求数据
 */
public final class RpcRequestDecoratorV2 {
    /**
     * Substring filters matched against the raw content on a first request. They are tested after
     * the sina/payment_setting check, in the order setting, substitute pay, bind card, so content
     * matching more than one gets the earliest action.
     */
    private static final String BINDCARD_FILTER = "biz_type=\"bindcardapp\"";
    private static final String SETTING_FILTER = "biz_type=\"setting\"";
    private static final String SUBSTITUTE_PAY_FILTER = "external_spec_action=\"/shareppay/sendMsg\"";

    /**
     * bizId selects the MspContext and trade context, either of which may be null.
     * isNeedExposureUA is only passed on to the manufacturer-and-model lookup. A JSONException
     * escapes when the content on the later-request path is not a JSON object.
     */
    public static RpcRequestDataV2 todo(RequestConfig requestConfig, String content, int bizId, boolean isNeedExposureUA) throws JSONException {
        GlobalHelper globalHelper = GlobalHelper.getInstance();
        // 预加载降级开关
        Context mContext = globalHelper.getContext();
        // When the "preload_degrade" switch is on (its default is false), VIData, user agent,
        // manufacturer/model and pa are fetched directly instead of from the preload cache. Only
        // the cache lookups are handed preloadRecord, so on the degraded path that map is never
        // passed to any lookup.
        boolean reqDataDegrade = DrmManager.getInstance(mContext).isDegrade("preload_degrade", false, mContext);

        //  存本次需要存日志的数据
        HashMap<String, String> preloadRecord = new HashMap<>();

        // Null when no context is registered for bizId. In that case no timing sections are
        // recorded, and the global Context is used for the signature and pa lookups.
        MspContext mspContext = MspContextManager.getInstance().getMspContextByBizId(bizId);
        RpcRequestDataV2 dataV2 = new RpcRequestDataV2();
        String apiName = requestConfig.getApiName();
        // Known api names map to short codes. Any other api name leaves api_nm unassigned.
        if ("com.alipay.quickpay".equals(apiName)) {
            dataV2.api_nm = "0";
        } else if ("com.alipay.weibopay".equals(apiName)) {
            dataV2.api_nm = "2";
        } else if ("com.alipay.taobaopay".equals(apiName)) {
            dataV2.api_nm = "3";
        } else if ("com.alipay.taobaopay.pad".equals(apiName)) {
            dataV2.api_nm = "7";
        }
        String namespace = requestConfig.getNamespace();
        // The mobile cashier namespace is sent as "0". Any other namespace passes through
        // unchanged.
        if ("com.alipay.mobilecashier".equals(namespace)) {
            dataV2.api_nsp = "0";
        } else {
            dataV2.api_nsp = requestConfig.getNamespace();
        }

        // Every start/end timing pair uses the same guard, a non-null context not launched from
        // the wallet, so each section that is opened is also closed.
        if (mspContext != null && !mspContext.isFromWallet()) {
            PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_USERID");
        }
        // Read before the branch, but used only on a first request, for the VIData lookup and as
        // user_id.
        String userId = PhoneCashierMspEngine.getMspWallet().getUserId();
        if (mspContext != null && !mspContext.isFromWallet()) {
            PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_USERID");
        }
        // secData is sent as an empty string on both paths.
        dataV2.secData = "";
        // 首次请求需要带上 action ，session，synch, external_info
        if (requestConfig.isFirstRequest()) {
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_REQDATA");
            }
            // Example: content containing both "sina" and "payment_setting" gets "/cashier/main"
            // even if it also contains biz_type="setting". Content matching no filter falls back
            // to type and method, so type "card" with method "init" gives "/card/init".
            if (content.contains("sina") && content.contains("payment_setting")) {
                dataV2.action = "/cashier/main";
            } else if (content.contains(SETTING_FILTER)) {
                dataV2.action = "/setting/list";
            } else if (content.contains(SUBSTITUTE_PAY_FILTER)) {
                dataV2.action = "/shareppay/sendMsg";
            } else if (content.contains(BINDCARD_FILTER)) {
                dataV2.action = "/card/init";
            } else {
                dataV2.action = "/" + requestConfig.getType() + "/" + requestConfig.getMethod();
            }
            // synch is bizId as text, so bizId 12 gives "12".
            dataV2.synch = "" + bizId;

            dataV2.external_info = content;

            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "startGetViData");
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_VIDATA" + reqDataDegrade);
            }
            // elapsedRealtime is monotonic, so the logged duration is not affected by wall-clock
            // changes.
            long start = SystemClock.elapsedRealtime();
            String vdata = "";
            // The non-degraded path takes VIData from the preload cache and passes preloadRecord
            // along. That record later feeds the background statistics log.
            if (!reqDataDegrade) {
                vdata = PreloadManager.getPreloadCache().getCachedVIData(userId, preloadRecord);
            } else {
                vdata = PhoneCashierMspEngine.getMspViSec().getVIData(userId);
            }
            long end = SystemClock.elapsedRealtime();
            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "time" + (end - start));

            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_VIDATA" + reqDataDegrade);
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_TRID");
            }
            dataV2.user_id = userId;
            dataV2.session = requestConfig.getSessionId();
            dataV2.trid = PhoneCashierMspEngine.getMspWallet().getTrId();
            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "trid=" + dataV2.trid);
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_TRID");
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_APPKEY");
            }
            // app_key is set only when both the SDK assist service and its channel info exist.
            // Otherwise it stays unassigned.
            MspInitAssistService sInitAssistService = MspInitAssistService.getSdkInstance();
            if (sInitAssistService != null) {
                IChannelInfo channelInfo = sInitAssistService.getChannelInfo();
                if (channelInfo != null) {
                    dataV2.app_key = channelInfo.getAppKey();
                }
            }
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_APPKEY");
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_EXTINFO");
            }
            // Collects optional keys for extinfo. Each optional key is added only when its value
            // is non-empty.
            JSONObject extInfo = new JSONObject();
            String infoFromDcc = DrmManager.getInstance(globalHelper.getContext()).getVersion();
            extInfo.put("msp_switch_ver", infoFromDcc);
            //客户端拿outScheme中的调用方包名一并传给服务端
            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "checkpoint before sourceBundleId");
            // When a caller package name can be read from the content, it is sent as
            // sourceBundleId together with the MD5 string of its first signature.
            String outerPackageName = CashierSceneDictionary.getInstance().getOuterPackageName(content);
            if (!TextUtils.isEmpty(outerPackageName)) {
                extInfo.put("sourceBundleId", outerPackageName);
                //RPC加入调用方签名信息
                Signature[] signs = Utils.getRawSignature(mspContext != null ? mspContext.getContext() : globalHelper.getContext(), outerPackageName);
                // Only the first signature is used. A null or empty array, a null entry or an
                // empty digest simply omits sourceBundleSigMd5.
                if (signs != null && signs.length > 0) {
                    if (signs[0] != null) {
                        String sourceBundleSigMd5 = Utils.getSignatureString(signs[0], "MD5");
                        if (sourceBundleSigMd5 != null && sourceBundleSigMd5.length() > 0) {
                            extInfo.put("sourceBundleSigMd5", sourceBundleSigMd5);
                        }
                    }
                }
            }

            // An empty VIData is left out rather than sent as an empty value.
            if (!TextUtils.isEmpty(vdata)) {
                extInfo.put("VIData", vdata);
            }

            // 附加 inside_env
            String insideEnv = requestConfig.getExtendParams("inside_env");
            if (!TextUtils.isEmpty(insideEnv)) {
                extInfo.put("insideEnv", insideEnv);
            }

            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_EXTINFO");
            }
            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "checkpoint before sourceBundleId");
            // 从钱包进入且未降级时附加 chinfo_chain
            if (mspContext != null && mspContext.isFromWallet()) {
                boolean degradeI = DrmManager.getInstance(mspContext.getContext()).isDegrade("degrade_query_chinfo_chain", false, mspContext.getContext());
                if (!degradeI) {
                    PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_CHINFO");
                    long startT = SystemClock.elapsedRealtime();
                    String chinfoChain = PhoneCashierMspEngine.getMspLog().getChinfoChainUUID();
                    LogUtil.record(2, "RpcRequestDecoratorV2:todo", "chinfoTime=" + (SystemClock.elapsedRealtime() - startT));
                    if (!TextUtils.isEmpty(chinfoChain)) {
                        extInfo.put("chinfo_chain", chinfoChain);
                    }
                    PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_CHINFO");
                }
            }
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "AFTER_GET_CHINFO");
            }
            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "checkpoint before getBizInfo");
            // Biz info entries are merged into extInfo, skipping any with an empty key or value. A
            // key with the same name replaces an earlier one, such as VIData. An exception is
            // logged and swallowed, so entries added before it stay and the rest of the request is
            // still built.
            try {
                Map<String, String> bizinfo = CashierSceneDictionary.getInstance().getBizInfo(content);
                if (bizinfo != null && bizinfo.size() > 0) {
                    Set<String> keys = bizinfo.keySet();
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)) {
                            String value = bizinfo.get(key);
                            if (!TextUtils.isEmpty(value)) {
                                extInfo.put(key, value);
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                LogUtil.printExceptionStackTrace(throwable);
            }
            // If no key was added, extinfo is "" rather than "{}".
            dataV2.extinfo = extInfo.size() > 0 ? extInfo.toString() : "";
            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "checkpoint after getBizInfo");
            // trdfrom is "1" only when a trade context exists, came from the wallet and did not
            // come through an out scheme. Every other case is "0", including a missing trade
            // context.
            MspTradeContext tContext = MspContextManager.getInstance().getTradeContextByBizId(bizId);
            if (tContext != null && tContext.isFromWallet() && !tContext.isFromOutScheme()) {
                dataV2.trdfrom = "1";
            } else {
                dataV2.trdfrom = "0";
            }
            // locLoginOnce is set only after a login attempt. Otherwise it stays unassigned.
            if (requestConfig.hasTryLogin()) {
                dataV2.locLoginOnce = "1";
            }

            // Both flags are the constant "1" on every first request.
            dataV2.hasAlipay = "1";
            dataV2.certpay = "1";

            // The client key, vimei/vimsi, API version, render engine params and tid come straight
            // from their singletons.
            dataV2.subua1 = MspConfig.getInstance().getClientKey();
            dataV2.subua2 = MspConfig.getInstance().getVimeiAndVimsi();
            dataV2.mqp_apiver = requestConfig.getApiVersion();

            dataV2.mqp_bp = PluginManager.getRender().getEngineParams();

            dataV2.mqp_tid = TidStorage.getInstance().getTid();
            LogUtil.record(2, "RpcRequestDecoratorV2:getVidataTime", "checkpoint=" + dataV2.mqp_bp);

            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "AFTER_GET_CHINFO");
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_APDID");
            }
            long startApdTime = SystemClock.elapsedRealtime();
            String apdidToken = "";
            // 是否使用内存中缓存的 apdid 与 decay
            boolean useMemoryCache = false;
            if (mspContext != null) {
                try {
                    useMemoryCache = !DrmManager.getInstance(mspContext.getContext()).isDegrade("degrade_preload_rpcdata_apdid", false, mspContext.getContext());
                    if (useMemoryCache && !TextUtils.isEmpty(GlobalConstant.MEMORY_CACHE_APDIDTOKEN_VALUE)) {
                        apdidToken = GlobalConstant.MEMORY_CACHE_APDIDTOKEN_VALUE;
                    }
                } catch (Throwable throwable) {
                    LogUtil.printExceptionStackTrace(throwable);
                }
            }
            // The token is fetched directly when the memory cache was not used or held an empty
            // value.
            if (TextUtils.isEmpty(apdidToken)) {
                //此处调用未预加载apdid
                apdidToken = PhoneCashierMspEngine.getMspBase().getApdidToken(globalHelper.getContext());
            }
            long endApdTime = SystemClock.elapsedRealtime();
            //清空缓存apdid
            GlobalConstant.MEMORY_CACHE_APDIDTOKEN_VALUE = "";
            LogUtil.record(2, "RpcRequestDecoratorV2:getApdidToken", "time" + (endApdTime - startApdTime));
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_APDID");
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_UA");
            }
            // A token longer than 15 characters selects user-agent type 1, and an empty or shorter
            // token selects type 2. So 16 characters gives 1 and 15 gives 2. The same type feeds
            // both mqp_ua and subua3, from the cache or MspConfig depending on reqDataDegrade.
            if (!TextUtils.isEmpty(apdidToken) && apdidToken.length() > 15) {
                if (!reqDataDegrade) {
                    dataV2.mqp_ua = PreloadManager.getPreloadCache().getCachedUserAgentByTypeV2(1, preloadRecord);
                    dataV2.subua3 = PreloadManager.getPreloadCache().getCachedManufacturerAndModel(isNeedExposureUA, 1, preloadRecord);
                } else {
                    dataV2.mqp_ua = MspConfig.getInstance().getUserAgentByTypeV2(1);
                    dataV2.subua3 = MspConfig.getInstance().getManufacturerAndModel(isNeedExposureUA, 1);
                }
            } else {
                if (!reqDataDegrade) {
                    dataV2.mqp_ua = PreloadManager.getPreloadCache().getCachedUserAgentByTypeV2(2, preloadRecord);
                    dataV2.subua3 = PreloadManager.getPreloadCache().getCachedManufacturerAndModel(isNeedExposureUA, 2, preloadRecord);
                } else {
                    dataV2.mqp_ua = MspConfig.getInstance().getUserAgentByTypeV2(2);
                    dataV2.subua3 = MspConfig.getInstance().getManufacturerAndModel(isNeedExposureUA, 2);
                }
            }
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_GET_UA");
            }

            // Same context choice as the signature lookup, used here for pa.
            Context context = null;
            if (mspContext != null) {
                context = mspContext.getContext();
            } else {
                context = GlobalHelper.getInstance().getContext();
            }

            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_PA");
            }
            if (!reqDataDegrade) {
                dataV2.mqp_pa = PreloadManager.getPreloadCache().getCachedPa(preloadRecord, context);
            } else {
                dataV2.mqp_pa = MspConfig.getInstance().getPa(context);
            }
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_PA");
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_KCart");
            }
            String decay = "";
            try {
                if (useMemoryCache && !TextUtils.isEmpty(GlobalConstant.MEMORY_CACHE_DECAY_VALUE)) {
                    decay = GlobalConstant.MEMORY_CACHE_DECAY_VALUE;
                }
            } catch (Throwable throwable) {
                LogUtil.printExceptionStackTrace(throwable);
            }
            // decay follows the apdid rule. It uses the memory value when the cache is enabled and
            // the value is non-empty, and getExtractData otherwise.
            dataV2.decay = TextUtils.isEmpty(decay) ? PhoneCashierMspEngine.getMspWallet().getExtractData() : decay;
            // Cleared unconditionally, so a cached decay is consumed by at most one request.
            GlobalConstant.MEMORY_CACHE_DECAY_VALUE = "";
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_GET_KCart");
            }

            // Final copies so the anonymous Runnable can capture them.
            final int bid = bizId;
            final GlobalHelper global = globalHelper;

            final MspContext msp = mspContext;
            final HashMap<String, String> record = preloadRecord;
            TaskHelper.execute(new Runnable() {
                @Override
                public void run() {
                    // The JSON given to hardware pay init holds the raw content and the user id
                    // from MspContextUtil.
                    JSONObject object = new JSONObject();
                    object.put("external_info", content);
                    object.put("user_id", MspContextUtil.getUserId());

                    MspHardwarePayUtil.getInstance().initHardwarePay(global.getContext(), bid, object);
                    // 初始化定位
                    UserLocation.locationInit(global.getContext());
                    // The preload log is assembled only when bizId is not -1, and it is attached
                    // only when a context exists.
                    if (bid != -1) {
                        String preloadLog = PreloadManager.getPreloadCache().assembleLog(record, global.getContext());
                        if (msp != null) {
                            StEvent stEvent = new StEvent();
                            stEvent.onStatistic("actionType", "preload");
                            stEvent.onStatistic("action", preloadLog);
                            msp.getStatisticInfo().addEvent(stEvent);
                        }
                    }

                }
            });
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "FIRST_BUILD_REQDATA");
            }

        } else {
            // Later request: no user, device or caller fields are added. Only the action, session,
            // API version, tid, engine params, optional UA data and extinfo are set.
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().startSpiderSection("BIZ_MSP_START_CASHIER", "SEC_BUILD_REQDATA");
            }
            dataV2.action = "/" + requestConfig.getType() + "/" + requestConfig.getMethod();

            // For "/fp/setting", the content must parse as a JSON object. VIData from
            // getSecDataForMsp is added when non-empty, and an empty object becomes "".
            if (dataV2.action.equals("/fp/setting")) {
                JSONObject json = JSON.parseObject(content);
                String secDataForMsp = PhoneCashierMspEngine.getMspViSec().getSecDataForMsp();
                if (!TextUtils.isEmpty(secDataForMsp)) {
                    json.put("VIData", secDataForMsp);
                }

                String tempContent = json.size() > 0 ? json.toString() : "";
                dataV2.extinfo = tempContent;
                LogUtil.record(2, "phonecashiermsp", "/fp/setting", "dataV2.extInfo:" + json);
            }
            // mqp_uac is the Base64 of the UA string's default-charset bytes, with NO_WRAP so no
            // line breaks appear. If it ends up empty and a context exists, an error with code
            // "cm_mqp_uac" is recorded in that context's statistics.
            if (requestConfig.ismNeedUa()) { //需要ua信息时
                String encodeFlag = MspConfig.getInstance().getUserAgentC();
                if (encodeFlag != null) {
                    dataV2.mqp_uac = Base64.encodeToString(encodeFlag.getBytes(), Base64.NO_WRAP);
                }
                if (TextUtils.isEmpty(dataV2.mqp_uac) && mspContext != null) {
                    mspContext.getStatisticInfo().addError("de", "cm_mqp_uac", "");
                }
            }

            dataV2.mqp_bp = PluginManager.getRender().getEngineParams();
            dataV2.session = requestConfig.getSessionId();
            dataV2.mqp_apiver = requestConfig.getApiVersion();
            // When extinfo was not set by the "/fp/setting" step, or was set to "", the raw
            // content is used.
            if (TextUtils.isEmpty(dataV2.extinfo)) {
                dataV2.extinfo = content;
            }
            dataV2.mqp_tid = TidStorage.getInstance().getTid();
            JSONObject extInfoObj;
            if (TextUtils.isEmpty(dataV2.extinfo)) {
                extInfoObj = new JSONObject();
            } else {
                extInfoObj = JSON.parseObject(dataV2.extinfo);
            }

            String tempContent = extInfoObj.size() > 0 ? extInfoObj.toString() : "";
            dataV2.extinfo = tempContent;
            if (mspContext != null && !mspContext.isFromWallet()) {
                PhoneCashierMspEngine.getMspWallet().endSpiderSection("BIZ_MSP_START_CASHIER", "SEC_BUILD_REQDATA");
            }
        }
        // On both paths the chosen action is recorded on the request's statistic event, when there
        // is one.
        StEvent stEvent = requestConfig.getStatisticEvent();
        if (stEvent != null) {
            stEvent.onStatistic("action", dataV2.action);
        }
        return dataV2;
    }
}
