/*
 * Builds an item-detail visit record from stored behaviour nodes and then saves, reports and
 * broadcasts it. execute checks the switch and the trigger conditions, then generateIPV finds the
 * latest detail-page PV nodes. It fills a JSON object with base page fields, then adds tap flags
 * and expose durations to that same object in place. The record goes straight to saveFeature and
 * broadcastFeature, or first through an optional makeUp model whose callback does the same steps.
 * saveFeature keeps at most one row per sessionId by updating an existing row or inserting a new
 * one.
 */
package com.taobao.android.behavix.feature;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.datacollector.adapter.DataCollectorAdapter;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BXLogger;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.task.ComputerCallback;
import com.taobao.android.behavix.task.ComputerManager;
import com.taobao.android.testutils.TestConfigUtils;
import com.taobao.statistic.TBS;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

/**
 * The feature only reacts to triggers from the detail scene and stores its rows in a table of its
 * own.
 */
public class IPVFeature extends BaseFeature {
    public static final String FEATURE_NAME = "IPV";
    private static final String DETAIL_SCENE = "Page_Detail";

    // key值标注
    private static final String STAY_DURATION                 = "stayDuration";
    private static final String DETAIL_COMMENT                = "detailComment";
    private static final String DETAIL_SKU                    = "detailSKU";
    private static final String DETAIL_WDJ                    = "detailWDJ";
    private static final String DETAIL_WANGWANG               = "detailWangwang";
    private static final String DETAIL_SHOP                   = "detailShop";
    private static final String DETAIL_SHARE                  = "detailShare";
    private static final String DETAIL_PIC                    = "detailPic";
    private static final String DETAIL_COUPON                 = "detailCoupon";
    private static final String DETAIL_CART                   = "detailCart";
    private static final String DETAIL_FAV                    = "detailFav";
    private static final String DETAIL_BUY                    = "detailBuy";
    private static final String RIGHT_RECOMMEND_ITEMS         = "recommendItems";
    private static final String RIGHT_SHOP_RECOMMEND_ITEMS    = "shopRecommendItems";
    private static final String DETAIL_PRODUCT_DURATION       = "detailProductDuration";
    private static final String DETAIL_RECOMMEND_DURATION     = "detailRecommendDuration";


    /**
     * Old misspelled column names that prepareContent fills alongside the correctly spelled
     * recommend-item keys.
     */
    private static final String WRONG_RECOMMEND_ITEMS         = "recomendItems";
    private static final String WRONG_SHOP_RECOMMEND_ITEMS    = "shopRecomendItems";

    // 页面参数
    private static final String SCM = "scm";
    private static final String SPM = "spm";
    private static final String ITEM_ID = "itemId";
    private static final String SELLER_ID = "sellerId";
    private static final String CATEGORY_ID = "categoryId";
    private static final String ROOT_CATEGORY_ID = "rootCategoryId";
    private static final String BRAND_ID = "brandId";
    private static final String BC_TYPE = "BCType";
    private static final String CHILD_BIZ_NAME = "childBizName";

    // makeUp 算法
    private static final String MAKE_UP_MODEL_NAME = "makeUpModelName";
    /**
     * Name of the optional model that post-processes the record; when it is null or empty, execute
     * saves and broadcasts the raw record.
     */
    private String makeUpModelName = null;
    // 监控错误标签
    private static final String UM_TAG_IPV_WRONG = "IPV_Wrong";

    /**
     * Passed unchanged as the first argument of ComputerManager.runCompute when the makeUp model
     * is run.
     */
    private boolean isAliasPythonName = false;

    /**
     * With a null schema both fields keep their defaults (null model name, false alias), so
     * execute uses the direct save path.
     */
    public IPVFeature(JSONObject schemaContent) {
        super(schemaContent);
        if (schemaContent == null) {
            return;
        }
        // The schema key is read once here, so a schema change only takes effect on a new
        // instance.
        makeUpModelName = schemaContent.getString(MAKE_UP_MODEL_NAME);
        isAliasPythonName = schemaContent.getBooleanValue("isAlias");
    }

    @Override
    public JSONObject generateFeature(JSONObject triggerContent) {
        return generateIPV(triggerContent);
    }

    /**
     * 获取对应的tap事件
     * @param sessionId
     * @return
     */
    private List<BaseNode> getTapNodes(String sessionId) {
        // An empty sessionId adds no filter, so the query then covers tap nodes from every
        // session.
        Map<String, String> where = new HashMap<>();
        if (!TextUtils.isEmpty(sessionId)) {
            where.put("sessionId", sessionId);
        }
        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"), where);
    }

    /**
     * The caller passes a complete where clause, including the leading "where", which is used as
     * raw SQL text.
     */
    private List<BaseNode> getExposeNodes(String whereSQL) {
        return NodeStoreHelper.getLatestNodes(
                NodeStoreHelper.getTableNameByActionType("expose"), whereSQL);
    }

    /**
     * 根据trigger，生成IPV对象
     *
     * @param trigger
     * @return
     */
    private JSONObject generateIPV(JSONObject trigger) {
        String scene = trigger.getString("scene"); // 触发PV的Scene
        String actionType = trigger.getString("actionType"); // 触发pv的动作
        // Any other scene ends the work here, and execute then returns false because the content
        // is null.
        if (!TextUtils.equals(scene, DETAIL_SCENE)) {
            return null;
        }

        // The bizId filter is only used for "pv" and "leave" triggers; other action types match
        // the latest detail PV of the session for any item.
        List<BaseNode> pvBaseNodeList = getLatestPVNode(trigger.getString("sessionId"), (TextUtils.equals(actionType,
                "pv") || TextUtils.equals(actionType, "leave")) ? trigger.getString(
                "bizId") : null);
        if (pvBaseNodeList == null || pvBaseNodeList.size() == 0) {
            return null;
        }

        JSONObject ipv = getIPV(pvBaseNodeList);
        if (ipv == null || ipv.size() == 0) {
            return null;
        }
        // Both helpers change ipv in place, so their return values are not needed; the tap step
        // must run after getIPV because it reads sessionId, itemId and createTime from ipv.
        getIPVTapFeatures(ipv);

        getIPVExposeFeatures(ipv);

        return ipv;
    }

    /**
     * 获取上一个详页PV的节点
     *
     * @param sessionId
     * @return
     */
    private List<BaseNode> getLatestPVNode(String sessionId, String bizId) {
        Map<String, String> where = new HashMap<>();
        if (!TextUtils.isEmpty(sessionId)) {
            where.put("sessionId", sessionId);
        }
        if (!TextUtils.isEmpty(bizId)) {
            where.put("bizId", bizId);
        }
        where.put("actionType", "pv");
        where.put("scene", DETAIL_SCENE);
        List<BaseNode> pvBaseNodeList = NodeStoreHelper.getLatestNodes(
                NodeStoreHelper.getTableNameByActionType("pv"), where);
        return pvBaseNodeList;
    }

    /**
     * 计算IPV详页基本数据
     *
     * @return
     */
    private JSONObject getIPV(List<BaseNode> pvBaseNodeList) {
        if (pvBaseNodeList == null || pvBaseNodeList.size() == 0) {
            return null;
        }
        // The first node in the list supplies every descriptive field; the other nodes only add to
        // the stay time.
        BaseNode targetNode = pvBaseNodeList.get(0);
        JSONObject curIPV = new JSONObject();
        long stayDuration = 0;
        // 计算stayDuration
        for (BaseNode node : pvBaseNodeList) {
            // A node whose actionDuration is not positive is counted as still open, so its time is
            // measured from its createTime up to now. Example: nodes with durations 3000 and 0,
            // where the second was created 2000 ms ago, give 3000 + 2000 = 5000.
            if (node.actionDuration > 0) {
                stayDuration += node.actionDuration;
            } else {
                long curStayDuration = System.currentTimeMillis() - node.createTime;
                stayDuration += curStayDuration;
            }
        }
        curIPV.put(STAY_DURATION, stayDuration);
        curIPV.put("sessionId", targetNode.sessionId);
        curIPV.put(ITEM_ID, targetNode.bizId);
        curIPV.put("scene", targetNode.scene);
        curIPV.put("createTime", targetNode.createTime);
        curIPV.put("periodSessionId", targetNode.periodSessionId);
        // Always written as an empty string so that readers expecting this key still find it.
        curIPV.put(CHILD_BIZ_NAME, ""); // 兼容老的
        curIPV.put("fromScene", targetNode.fromScene);
        curIPV.put("bizArgs", targetNode.bizArgKVS);

        // 从bizArgKVS中获取页面参数，解析失败时只记录异常
        JSONObject bizArgJSON = null;
        try {
            if (!TextUtils.isEmpty(targetNode.bizArgKVS)) {
                bizArgJSON = JSON.parseObject(targetNode.bizArgKVS);
            }
        } catch (Throwable throwable) {
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, null, throwable);
        }
        // Source keys are renamed here: scm-url becomes scm, spm-url becomes spm, seller_id
        // becomes sellerId and BC_type becomes BCType. A missing source key stores null under the
        // target key.
        if (bizArgJSON != null && bizArgJSON.size() > 0) {
            curIPV.put(SCM, bizArgJSON.getString("scm-url"));//scm
            curIPV.put(SPM, bizArgJSON.getString("spm-url"));//spm
            curIPV.put(BRAND_ID, bizArgJSON.getString(BRAND_ID)); //brandId
            curIPV.put(SELLER_ID, bizArgJSON.getString("seller_id"));//sellerId
            curIPV.put(CATEGORY_ID, bizArgJSON.getString(CATEGORY_ID));//categoryId
            curIPV.put(ROOT_CATEGORY_ID, bizArgJSON.getString(ROOT_CATEGORY_ID));//rootCategoryId
            curIPV.put(BC_TYPE, bizArgJSON.getString("BC_type"));//BCType
        }
        return curIPV;
    }

    /**
     * 计算IPV详页 Tap事件
     *
     * @param ipv
     */
    private JSONObject getIPVTapFeatures(JSONObject ipv) {
        if (ipv == null || ipv.size() == 0) {
            return ipv;
        }

        String sessionId = ipv.getString("sessionId");
        // Without a sessionId no tap query is made, and the record keeps only its base fields.
        if (TextUtils.isEmpty(sessionId)) {
            return ipv;
        }
        String itemId = ipv.getString(ITEM_ID);
        long curIPVCreateTime = ipv.getLongValue("createTime");

        List<BaseNode> tapNodes = new ArrayList<>();
        List<BaseNode> baseTapNodes = getTapNodes(sessionId); //sessionId下的tap节点
        if (baseTapNodes != null) {
            tapNodes.addAll(baseTapNodes);
        }
        // SKU taps are matched by item and time instead of session, so a cart or buy tap on the
        // SKU panel after this PV still counts.
        List<BaseNode> skuNodes = getSKUTapNode(itemId, curIPVCreateTime); // 在同一个商品下的sku节点，无session限制
        if (skuNodes != null) {
            tapNodes.addAll(skuNodes);
        }
        // When neither source returns nodes, no click keys are added at all, so absent keys mean
        // no click.
        if (tapNodes.size() == 0) {
            return ipv;
        }
        int picCount = 0;
        for (BaseNode node : tapNodes) {
            String actionName = node.actionName;
            // A switch on a String needs a non-null actionName; a null one would throw, and
            // execute's catch would record it.
            switch (actionName) {
                case "Button-SKU":
                case "Page_Detail_Button-SKU":
                    // Most actions only set a flag: repeated taps overwrite the key with the same
                    // {"click":1}, so the value does not count taps.
                    ipv.put(DETAIL_SKU, getClickJSON(1));
                    break;
                case "Page_Detail_Button-SKU-SkuBuy":
                case "Button-Buy":
                case "Page_Global_Detail_Button-Buy":
                case "Page_Detail_Button-Buy":
                case "buyNowWithCoupon":
                case "buyNowNormal":
                    ipv.put(DETAIL_BUY, getClickJSON(1));
                    break;
                case "Button-AddToCart":
                case "Button-AddToCart_ms_normal":
                case "Button-AddToCart_ms_vip":
                case "Page_Detail_Button-SKU-SkuCart":
                case "Page_Detail_Button-AddToCart_ms_normal":
                case "Page_Detail_Button-AddToCart_ms_vip":
                case "Page_Detail_Button-AddToCart":
                case "addCartClicked":
                case "addCartWithJHSClicked":
                    ipv.put(DETAIL_CART, getClickJSON(1));
                    break;
                case "Button-BigPic":
                case "Button-MovePic":
                case "Page_Detail_Button_BigPic":
                case "Page_Detail_Button_MovePic":
                case "Page_Detail_Button_DetailVideo":
                    // Picture and video taps are the only actions that are counted. Example: three
                    // BigPic taps and one DetailVideo tap give detailPic {"click":4}.
                    picCount += 1;
                    break;
                case "Button-Navigation-Share":
                case "Page_Detail_Button-kapbar_share":
                case "Page_Detail_Button-Navigation-Share":
                case "Page_Detail_Button-TitleShare":
                case "Page_Detail_Button-Share":
                case "Button-Share":
                case "Button-TitleShare":
                    ipv.put(DETAIL_SHARE, getClickJSON(1));
                    break;
                case "Button-Coupons":
                case "Button-NeweRightsModule":
                case "Page_Global_Detail_Show_NewCoupons":
                case "Page_Detail_Button-Coupons":
                case "Page_Detail_Button-NeweRightsModule":
                case "Page_Detail_Button_Detail_RightsModule":
                    ipv.put(DETAIL_COUPON, getClickJSON(1));
                    break;
                case "Page_Detail_Button-Comments":
                case "Button-Comments":
                    ipv.put(DETAIL_COMMENT, getClickJSON(1));
                    break;
                case "Button-AddToFavorite":
                case "Page_Detail_Button-AddToFavorite":
                    ipv.put(DETAIL_FAV, getClickJSON(1));
                    break;
                case "Button-Wdj":
                case "Page_Detail_Button-Wdj":
                    JSONObject wdjJSON = getClickJSON(1);
                    // The WDJ entry also carries an empty WDJTag array beside its click flag.
                    wdjJSON.put("WDJTag", new JSONArray());
                    ipv.put(DETAIL_WDJ, wdjJSON);
                    break;
                case "Button-BarWangWang":
                case "Page_Global_Detail_Button-BarWangWang":
                case "Page_Detail_Button-BarWangWang":
                    ipv.put(DETAIL_WANGWANG, getClickJSON(1));
                    break;
                case "Button-BarShop":
                case "Page_Global_Detail_Button-BarShop":
                case "Page_Detail_Button-NewShopcard-MemberCenter":
                case "Page_Detail_Button-NewShopcard-Click":
                case "Page_Detail_Button-NewShopcard-ShopPage":
                case "Page_Detail_Button-NewShopcard-AllItem":
                case "Page_Detail_Button-BarShop":
                    ipv.put(DETAIL_SHOP, getClickJSON(1));
                    break;
            }
        }
        // detailPic is only added after the loop, and only when at least one picture or video tap
        // was seen.
        if (picCount > 0) {
            ipv.put(DETAIL_PIC, getClickJSON(picCount));
        }
        return ipv;
    }

    /**
     * 添加ipv-expose字段
     */
    private JSONObject getIPVExposeFeatures(JSONObject ipv) {
        if (ipv == null || ipv.size() == 0) {
            return ipv;
        }

        String sessionId = ipv.getString("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return ipv;
        }

        StringBuilder sqlString = new StringBuilder();
        // Single quotes in sessionId are doubled so that the value stays inside the quoted SQL
        // literal.
        sqlString.append(String.format(" where sessionId='%s' and actionName in %s ", sessionId.replace("'", "''"),
                "('Page_Detail_Show_ProductDetail','Page_Detail_Show_Recommend')"));
        List<BaseNode> nodes = getExposeNodes(sqlString.toString());
        if (nodes == null) {
            return ipv;
        }
        for (BaseNode node : nodes) {
            switch (node.actionName) {
                case "Page_Detail_Show_ProductDetail":
                    // getLongValue returns 0 for an absent key, so the first node starts the sum
                    // from zero. Example: product-detail exposes of 1200 and 800 ms give
                    // detailProductDuration 2000.
                    ipv.put(DETAIL_PRODUCT_DURATION, ipv.getLongValue(DETAIL_PRODUCT_DURATION) + node.actionDuration);
                    break;
                case "Page_Detail_Show_Recommend":
                    ipv.put(DETAIL_RECOMMEND_DURATION, ipv.getLongValue(DETAIL_RECOMMEND_DURATION) + node.actionDuration);
                    break;
                default:
                    break;
            }
        }
        return ipv;
    }


    /**
     * Builds the small {"click": n} object that every tap flag uses.
     */
    private JSONObject getClickJSON(int click) {
        JSONObject clickJSON = new JSONObject();
        clickJSON.put("click", click);
        return clickJSON;
    }

    @Override
    public boolean broadcastFeature(JSONObject triggerContent, JSONObject featureContent) {
        // Empty content is rejected before the base class or the feature manager sees it.
        if (featureContent == null || featureContent.size() == 0) {
            return false;
        }

        boolean broadcast = super.broadcastFeature(triggerContent, featureContent);
        // The event is only committed when the base broadcast reports success, but the feature is
        // added to the manager below whether or not that succeeded.
        if (broadcast) {
            TBS.Ext.commitEvent("BehaviX", 19999, "ipv_broadcast",
                    null, null,
                    "ipvFeatures=" + featureContent.toJSONString());
        }


        BehaviXFeature behaviXFeature = new BehaviXFeature();  //构建广播对象
        // createTime and fromScene come from the feature content, so a makeUp result that lacks
        // them gives 0 and null here.
        behaviXFeature.createTime = featureContent.getLongValue("createTime");
        behaviXFeature.featureName = FEATURE_NAME;
        behaviXFeature.fromScene = featureContent.getString("fromScene");
        behaviXFeature.featureContent = featureContent;
        BehaviXFeatureManager.getInstance().addFeature(behaviXFeature);
        // Any non-empty content gives true, whatever the base broadcast returned.
        return true;
    }


    /**
     * 根据trigger计算IPV特征，保存并广播
     *
     * @param trigger
     * @param listener
     * @return
     */
    @Override
    public boolean execute(JSONObject trigger, FeatureListener listener) {
        final JSONObject triggerFinal = trigger;
        final FeatureListener featureListener = listener;
        try {
            // The switch defaults to whether this is a gray version, so gray builds run the
            // feature unless the config turns it off.
            boolean bConfigOpen = BehaviXSwitch.getBoolConfig("enableNewIPV", TestConfigUtils.getInstance().isGrayVersion());
            if (!bConfigOpen) {
                return false;
            }

            // 1.判断是否匹配详情页条件
            if (!isConditionHit(triggerFinal)) {
                return false;
            }

            // 2.根据配置信息和trigger生成详情页信息
            preGenerate(triggerFinal);
            final JSONObject featureContentFinal = generateFeature(triggerFinal);
            // postGenerate runs before the emptiness check, so it also sees a null result.
            postGenerate(triggerFinal, featureContentFinal);

            if (featureContentFinal == null || featureContentFinal.size() == 0) {
                return false;
            }

            // On this path save, broadcast and completion finish before execute returns.
            if (TextUtils.isEmpty(makeUpModelName)) {

                // 3.保存详情页到DB中，然后广播事件
                saveFeature(featureContentFinal);
                broadcastFeature(triggerFinal, featureContentFinal);
                onFeatureComplete(getInternalEventArgs(triggerFinal, featureContentFinal), featureListener);
            } else {

                // 通过makeUp模型加工特征，失败时使用原始特征
                makeUpFeature(makeUpModelName, triggerFinal, featureContentFinal, new ComputerCallback() {
                    @Override
                    public void onSuccess(String modelName, JSONObject feature) {
                        try {
                            // Only the "result" object of the model output is saved and broadcast;
                            // if it is missing, saveFeature and broadcastFeature see null and do
                            // nothing, but onFeatureComplete is still called.
                            JSONObject resultContent = feature.getJSONObject("result");
                            saveFeature(resultContent);
                            broadcastFeature(triggerFinal, resultContent);
                            onFeatureComplete(getInternalEventArgs(triggerFinal, resultContent), featureListener);
                        } catch (Throwable throwable) {
                            BehaviXMonitor.recordThrowable("makeUpFeature", null, null, throwable);
                        }
                    }

                    @Override
                    public void onError(String modelName, String errorCode, String errorMsg, JSONObject param) {
                        try {
                            // On a model error the unprocessed record is saved and broadcast, so
                            // the listener still gets an answer.
                            saveFeature(featureContentFinal);
                            broadcastFeature(triggerFinal, featureContentFinal);
                            onFeatureComplete(getInternalEventArgs(triggerFinal, featureContentFinal), featureListener);
                            BXLogger.loge("makeUpFeature", "IPV makeUpFeature onError");
                            BehaviXMonitor.recordCommonError("makeUpFeature", null, null, errorCode, errorMsg);
                        } catch (Throwable throwable) {
                            BehaviXMonitor.recordThrowable("makeUpFeature", null, null, throwable);
                        }
                    }
                });
            }

        } catch (Throwable throwable) {
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, null, throwable);
        }

        // true is also returned after an exception was caught and recorded, so a true result does
        // not prove the record was saved.
        return true;
    }

    /**
     * If any argument is null the method returns without calling the callback, so nothing is saved
     * or broadcast for that trigger.
     */
    private void makeUpFeature(String modelName, JSONObject triggerContent, JSONObject featureContent, ComputerCallback callback) {
        if (modelName == null || triggerContent == null
                || featureContent == null || callback == null) {
            return;
        }
        Map<String, Object> inputMap = new HashMap<>();
        String tiggerContentStr = triggerContent.toJSONString();
        // Both objects are passed to the model as JSON strings, not as objects.
        inputMap.put("featureContent", featureContent.toJSONString());
        inputMap.put("triggerContent", tiggerContentStr);
        ComputerManager.runCompute(isAliasPythonName, "BehaviX", modelName, inputMap, callback);
    }

    private long saveDB(JSONObject featureContent, SQLiteDatabase db) {
        try {
            if (featureContent == null || featureContent.size() == 0) {
                return -1;
            }
            ContentValues cv = prepareContent(featureContent);
            // An empty string is passed as the null-column hack and 0 as the conflict algorithm;
            // the returned row id, or a negative value on failure, becomes the record's seqId.
            long seqId = db.insertWithOnConflict(getTableName(), "", cv, 0);
            // 统计错误率和错误日志
            if (seqId < 0) {
                Map<String, String> args = new HashMap<>();
                args.put("ipvContent", featureContent.toJSONString());
                // A negative id is both logged with the full record and returned, so saveFeature
                // treats it as no row.
                BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, args, "save_error", "save_error");
            }
            return seqId;
        } catch (Throwable throwable) {
            Map<String, String> args = new HashMap<>();
            args.put("ipvContent", featureContent.toJSONString());
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, args, throwable);
        }
        return -1;
    }

    private long updateDB(JSONObject featureContent, long seqId, SQLiteDatabase db) {
        try {
            if (featureContent == null || featureContent.size() == 0) {
                return -1;
            }
            ContentValues cv = prepareContent(featureContent);
            StringBuilder sb = new StringBuilder();
            sb.append("seqId=");
            sb.append(seqId);
            // The where clause is built from a long, so it needs no quoting; the result is the
            // number of rows changed, and 0 makes saveFeature return -1.
            long effect = db.updateWithOnConflict(getTableName(), cv, sb.toString(), null, 0);
            // 统计错误率和错误日志
            if (effect < 0) {
                Map<String, String> args = new HashMap<>();
                args.put("ipvContent", featureContent.toJSONString());
                BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, args, "update_error",
                        "update_error");
            }
            return effect;
        } catch (Throwable throwable) {
            Map<String, String> args = new HashMap<>();
            args.put("ipvContent", featureContent.toJSONString());
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, args, throwable);
        }
        return -1;
    }


    private ContentValues prepareContent(JSONObject featureContent) {
        if (featureContent == null || featureContent.size() == 0) {
            return null;
        }
        // The copy gets the extra keys below before it is turned into column values.
        JSONObject content = new JSONObject(featureContent);
        // 同时写入旧的（拼写错误的）字段名
        content.put(WRONG_RECOMMEND_ITEMS, content.getString(RIGHT_RECOMMEND_ITEMS));
        content.put(WRONG_SHOP_RECOMMEND_ITEMS, content.getString(RIGHT_SHOP_RECOMMEND_ITEMS));
        ContentValues cv = new ContentValues();
        for (String key : content.keySet()) {
            // Every value is written as its string form, so nested objects such as detailSKU are
            // stored as JSON text.
            String value = content.getString(key);
            cv.put(key, UserActionUtils.stringNotNull(value));
        }
        return cv;
    }


    /**
     * 存储IPV对象
     *
     * @param ipv
     * @return
     */
    private long saveFeature(JSONObject ipv) {
        long seqId = -1;
        if (ipv == null || ipv.size() == 0) {
            return seqId;
        }
        String sessionId = ipv.getString("sessionId");
        // The session is the key used to decide between update and insert, so a record without it
        // is never stored.
        if (TextUtils.isEmpty(sessionId)) {
            return seqId;
        }

        SQLiteDatabase db = DataCollectorAdapter.getInstance().getDB();
        if (db == null) {
            // A missing database is reported under its own error code, and the method returns -1.
            BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, null, "walle_db_null", "walle_db_null");
            return seqId;
        }

        // At most one row per session is kept: a later trigger in the same session replaces the
        // earlier record instead of adding a second row.
        long existSeqId = getExistIPV(sessionId, db);
        if (existSeqId > 0) {
            // update
            long tarSeqId = updateDB(ipv, existSeqId, db);
            // After an update the existing seqId is returned only if at least one row changed;
            // otherwise seqId stays -1.
            if (tarSeqId > 0) {
                seqId = existSeqId;
            }
        } else {
            // insert
            seqId = saveDB(ipv, db);
        }
        // The record is only uploaded when it was actually written.
        if (seqId > 0) {
            NodeStoreHelper.uploadBehaviXDataToUT(ipv.getInnerMap(), "BehaviFeatureIPV");
        }

        return seqId;
    }

    private long getExistIPV(String sessionId, SQLiteDatabase db) {
        String sql = "select seqId from " + getTableName()
                + " where sessionId=? limit 1";
        // sessionId is bound as a query argument, not placed into the SQL text.
        Cursor cursor = db.rawQuery(sql, new String[]{sessionId});
        if (null == cursor) {
            BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, null, "checkIPVExist_cursor_null", "checkIPVExist_cursor_null");
            return -1;
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return -1;
        }
        // The cursor must be moved onto the first row before getLong can read the seqId column.
        cursor.moveToNext();
        long seqId = cursor.getLong(0);
        cursor.close();
        // A seqId of zero or less is treated like no existing row, so saveFeature then inserts.
        return seqId > 0 ? seqId : -1;
    }

    /**
     * Decides whether a trigger is handled; it needs init params, and only "leave" triggers are
     * checked further.
     */
    private boolean isConditionHit(JSONObject trigger) {
        if (trigger == null) {
            return false;
        }
        JSONObject initParams = getInitParams();
        if (initParams == null) {
            return false;
        }
        if (!TextUtils.equals("leave", trigger.getString("actionType"))) {
            return true;
        }
        // A leave trigger is accepted when the config has no destroy setting at all.
        if (TextUtils.isEmpty(initParams.getString("destroy"))) {
            return true;
        }
        boolean destroyHit = initParams.getBooleanValue("destroy");

        // The trigger's destroy flag counts as true only when it equals 1, and it must match the
        // configured value. Example: destroy=true in config and destroy=0 in the trigger give
        // false, so the trigger is skipped.
        return (trigger.getIntValue("destroy") == 1) == destroyHit;
    }

    @Override
    public JSONObject getInternalEventArgs(JSONObject triggerContent, JSONObject featureContent) {
        JSONObject eventArgs = super.getInternalEventArgs(triggerContent, featureContent);
        if (eventArgs == null) {
            return null;
        }
        eventArgs.put("destroy", triggerContent.getString("destroy"));
        eventArgs.put("isFirstEnter", triggerContent.getString("isFirstEnter"));
        return eventArgs;
    }

    /**
     * Finds SKU-panel cart and buy taps on the same item made after the PV was created; an empty
     * itemId gives null, which the caller allows.
     */
    private List<BaseNode> getSKUTapNode(String itemId, long createTime) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        StringBuilder whereSQL = new StringBuilder();
        // createTime is written as a quoted string literal, and single quotes in itemId are
        // doubled so the value stays inside its literal.
        whereSQL.append(String.format(
                " where scene= '%s' and actionName in %s and bizId='%s' and createTime > '%s'",
                "Page_New_SKU", "('addCartClicked','buyNowNormal','addCartWithJHSClicked','buyNowWithCoupon')", itemId.replace("'", "''"), createTime + ""));

        List<BaseNode> nodes =  NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"), whereSQL.toString());
        return nodes;
    }

    @Override
    public String getFeatureName() {
        return FEATURE_NAME;
    }

    /**
     * Fixed table that is shared by the existence check, the insert and the update.
     */
    private String getTableName() {
        return "dc_userBehavior_ipv";
    }
}
