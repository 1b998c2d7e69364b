/*
 * Singleton that adapts the older page-performance API onto the v2 PerformanceKit engine. The
 * private constructor starts the engine with a host environment adapter. It then registers a
 * remote config plugin and a local one, a memory cache adapter, and request and task plugins, and
 * it clears the cache when the user signs out. Cache reads and writes go through the engine under
 * "priority:id" keys, or the bare id when no priority is given. Item template data is stored under
 * "biz_id". Pre-request callbacks are registered with both TaskCenter and the engine under one
 * PerfContext identifier, so engine results reach the caller's listener. Parsing and template
 * saves run on GlobalExecutorService, so their effects appear later than the call that starts
 * them.
 */
package com.zenvelix.android.performance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.config.ConfigNet;
import com.zenvelix.android.performance.config.TrackUtil;
import com.zenvelix.android.performance.data.ItemDataCenter;
import com.zenvelix.android.performance.data.PerfContextManger;
import com.zenvelix.android.performance.data.parse.DataParseManager;
import com.zenvelix.android.performance.data.vo.BizVO;
import com.zenvelix.android.performance.data.vo.PerfContext;
import com.zenvelix.android.performance.js.JSIContext;
import com.zenvelix.android.performance.net.TaskCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.render.TemplateRenderUtil;
import com.zenvelix.android.performance.request.MTopMapRequestPlugin;
import com.zenvelix.android.performance.request.MTopMsgRequestPlugin;
import com.zenvelix.android.performance.trigger.MtopInterceptor;
import com.zenvelix.android.performance.trigger.PageTrigger;
import com.zenvelix.android.performance.util.H5TaskPlugin;
import com.zenvelix.android.performance.util.TaskCreateUtil;
import com.zenvelix.android.performance.v2.IPerformance;
import com.zenvelix.android.performance.v2.IdleCheckerProxy;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.config.OptionCovertUtil;
import com.zenvelix.android.performance.v2.net.RequestListener;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.cache.DefaultMemoryCacheAdapter;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IConfigResult;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only instance is the one built by the holder class; every collaborator is created once in the
 * private constructor and shared by all callers.
 */
public class PagePerformanceKit implements IPerformance {

    private static final String TAG = "PagePerformanceKit";
    /**
     * Built after the engine is initialized because it wraps the engine's cache manager; it also
     * holds the BizVO map that setPreRenderRequest fills and getBizByUrl scans.
     */
    private final ItemDataCenter itemDataCenter;
    private final ConfigCenter configCenter;
    private final DataParseManager dataParseManager;
    private final TaskCenter taskCenter;
    private final TemplateRenderUtil renderUtil;
    private final PerfContextManger perfContextManger;
    /**
     * Set only by the remote config callback; holds the last configList array passed to the
     * engine.
     */
    private JSONArray mConfigs;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs once, even with concurrent callers.
     */
    private static class PagePerformanceKitHolder {
        private static final PagePerformanceKit instance = new PagePerformanceKit();
    }

    @Override
    public void onLowMemory() {
        // Delegates straight to the engine's cache manager.
        PerformanceKit.getInstance().getCacheManager().onLowMemory();
    }

    /**
     * Order matters: PerformanceKit.initialize runs before any PerformanceKit.getInstance() call
     * below, including the one that supplies ItemDataCenter's cache manager.
     */
    private PagePerformanceKit() {
        perfContextManger = new PerfContextManger();
        configCenter = new ConfigCenter();
        taskCenter = new TaskCenter();
        renderUtil = new TemplateRenderUtil();
        // The adapter gives the engine the host's services: event tracking, JS contexts, task
        // creation and url-to-target lookup, app version, current spm and page name, and the debug
        // flag.
        PerformanceKit.initialize(new PerformanceKit.Builder(StaticContext.context())
                .setExecutor(GlobalExecutorService.getInstance())
                .setEnvAdapter(new IEnvAdapter() {
                    @Override
                    public void trackCustomEvent(String label, String event, Map properties) {
                        UniApi.getUserTracker().trackCommitEvent(label, event, properties);
                    }

                    @Override
                    public IJSContext createJsContext(Context context) {
                        return JSIContext.create(context);
                    }

                    @Override
                    public PContext onCreateTask(PContext pContext) {
                        return TaskCreateUtil.create(pContext);
                    }

                    @Override
                    public String getTargetByUrl(String url) {
                        return TaskCreateUtil.getTargetByUrl(url);
                    }

                    @Override
                    public String getAppVersion() {
                        return VersionUtils.getAppVersion(StaticContext.context());
                    }

                    @Override
                    public String getCurrentSpm() {
                        return UniApi.getUserTracker().getTrackerContext().getSpmCnt();
                    }

                    @Override
                    public String getCurrentPageName() {
                        return UniApi.getUserTracker().getTrackerContext().getPageName();
                    }

                    @Override
                    public boolean isDebug() {
                        return Utils.isDebugable(StaticContext.context());
                    }

                    @Override
                    public boolean enable() {
                        // Returns true unconditionally, so per-biz switching comes from
                        // ConfigCenter checks made in this class, not from the adapter.
                        return true;
                    }
                })
                .build());

        itemDataCenter = new ItemDataCenter(PerformanceKit.getInstance().getCacheManager());
        dataParseManager = new DataParseManager(itemDataCenter, configCenter);
        //页面触发管理
        MtopInterceptor.init();
        PageTrigger.init();
        //检测monitor init
        BlockMonitor.getInstance().initialize();

        // Remote config source at level 999; getAllBizConfigs starts a network request and reports
        // only when a usable configList comes back.
        PerformanceKit.getInstance().registerConfigPlugin(new IConfigPlugin() {
            @Override
            public void getAllBizConfigs(IConfigResult iConfigResult) {
                // Asynchronous: returns at once, and the result reaches iConfigResult from the
                // network callback.
                getConfigs(iConfigResult);
            }

            @Override
            public void updateConfig(List<String> biz, IConfigResult iConfigResult) {

            }

            @Override
            public int level() {
                return 999;
            }
        });

        // Local and legacy config source at level 1000. It also registers for updates on the
        // "zenvelix_performance_kit_config" namespace. Every later update pushes a fresh full list
        // to the same IConfigResult captured on the first call. If getAllBizConfigs runs more than
        // once, a second listener is registered.
        PerformanceKit.getInstance().registerConfigPlugin(new IConfigPlugin() {
            @Override
            public void getAllBizConfigs(IConfigResult iConfigResult) {
                // Reports the current list before registering for updates. changeValues from an
                // update are not read; the whole list is rebuilt each time.
                getOldConfigs(iConfigResult);
                //binder onConfigUpdate
                UniApi.getConfigCenter().register("zenvelix_performance_kit_config", new ConfigsUpdateCallback() {
                    @Override
                    public void onConfigUpdate(String namespace, Map<String, String> changeValues) {
                        getOldConfigs(iConfigResult);
                    }
                }, false);
            }

            @Override
            public void updateConfig(List<String> list, IConfigResult iConfigResult) {
            }

            @Override
            public int level() {
                return 1000;
            }
        });
        // Registers the "full" memory cache adapter, both MTop request plugins, and the "h5" task
        // execution plugin.
        PerformanceKit.getInstance().registerCacheAdapter("full", new DefaultMemoryCacheAdapter());
        PerformanceKit.getInstance().registerRequestPlugin(new MTopMsgRequestPlugin());
        PerformanceKit.getInstance().registerRequestPlugin(new MTopMapRequestPlugin());
        PerformanceKit.getInstance().registerTaskExecutePlugin("h5", new H5TaskPlugin());

        //登录监听，登出或出错时清除数据
        UniApi.getLogin().addListener(new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                // Clears the whole cache manager for every biz, not just one business's entries;
                // onError does the same.
                PerformanceKit.getInstance().getCacheManager().clear();
            }

            @Override
            public void onError(String errorCode) {
                PerformanceKit.getInstance().getCacheManager().clear();
            }
        });
    }

    public static PagePerformanceKit getInstance() {
        return PagePerformanceKitHolder.instance;
    }

    /**
     * Merges local biz names and config biz names into a HashSet, so a name in both appears once.
     * For example, local {a,b} and config {b,c} give three entries, a, b and c, followed by the F
     * performance list.
     */
    private void getOldConfigs(IConfigResult iConfigResult) {
        //old config
        try {
            Set<String> allBizPath = configCenter.getAllLocalBizs();
            Set<String> configBizs = configCenter.getAllConfigBizs();
            Set set = new HashSet();
            if (allBizPath != null) {
                set.addAll(allBizPath);
            }
            if (configBizs != null) {
                set.addAll(configBizs);
            }
            JSONArray jsonArray = new JSONArray();

            JSONObject provider = new JSONObject();
            // One provider JSONObject is shared by every biz entry built in the loop.
            provider.put("javaClass", "com.zenvelix.android.performance.execute.ProviderImpl");
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                String entry = (String) iterator.next();
                JSONObject biz = new JSONObject();
                biz.put("biz", entry);
                biz.put("nativeVer", "9.8.7");
                biz.put("provider", provider);
                // The enable flag is stored as the string "true" or "false". It is computed with a
                // default of true, so a biz without an explicit switch is reported as enabled.
                biz.put("enable", String.valueOf(isPreReqEnable(entry, true)));
                jsonArray.add(biz);
            }

            JSONArray fConfigList = configCenter.getFPerformanceConfigList();
            jsonArray.addAll(fConfigList);
            // An empty list produces no callback at all, and so does an exception thrown anywhere
            // above.
            if (jsonArray.size() > 0) {
                iConfigResult.onResult(jsonArray);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Sends a GET config request through FusionBus. convertToNeedObject unwraps the response's
     * data, and onFinish expects a JSONObject whose "module" value is JSON text holding a
     * "configList" array.
     */
    private void getConfigs(final IConfigResult iConfigResult) {
        ConfigNet.ConfigRequest request = new ConfigNet.ConfigRequest();

        MTopNetTaskMessage<ConfigNet.ConfigRequest> message = new MTopNetTaskMessage<ConfigNet.ConfigRequest>(request, ConfigNet.ConfigResponse.class) {
            @Override
            public Object convertToNeedObject(Object o) {
                //在这个方法中做数据解析！！！！！
                if (o instanceof ConfigNet.ConfigResponse) {
                    return ((ConfigNet.ConfigResponse) o).getData();
                } else {
                    return null;
                }
            }

        };
        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
        FusionCallBack fusionCallBack = new FusionCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // Responses that are missing, are not a JSONObject, or have no "module" key are
                // ignored. Nothing is reported, and mConfigs keeps its earlier value.
                if (fusionMessage != null
                        && fusionMessage.getResponseData() instanceof JSONObject
                        && ((JSONObject) fusionMessage.getResponseData()).containsKey("module")) {
                    JSONObject jsonObject = (JSONObject) fusionMessage.getResponseData();
                    // module is read as a string and parsed a second time. Parse errors are caught
                    // below, so bad text leaves mConfigs unchanged and produces no callback.
                    String modules = jsonObject.getString("module");
                    try {
                        JSONObject moduleJson = JSONObject.parseObject(modules);
                        // configList must be an actual JSONArray; any other type is skipped
                        // without a result.
                        if (moduleJson.containsKey("configList")
                                && moduleJson.get("configList") instanceof JSONArray) {
                            mConfigs = moduleJson.getJSONArray("configList");
                            iConfigResult.onResult(mConfigs);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // Failure and cancel only run the base behaviour, so the config plugin gets no
                // result in those cases.
                super.onFailed(fusionMessage);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

        };
        message.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(null).sendMessage(message);
    }


    @Override
    public ConfigCenter getConfigCenter() {
        return configCenter;
    }

    public PerfContextManger getPerfContextManager() {
        return perfContextManger;
    }


    public void sendParserRequest(Object view) {
        // Hands the object to the engine's parse-data request unchanged.
        PerformanceProtocol.createParseDataRequest().withData(view).request();
    }

    @Override
    public HashMap<String, Object> getCacheData(String biz, String id, String priority) {
        // Same lookup with no Option, so only an explicit priority or the bare id is used.
        return getCacheData(biz, id, priority, null);
    }

    /**
     * 删除缓存数据
     */
    @Override
    public void cleanCacheData(String biz, String id, String priority) {
        try {
            // With a priority only the "priority:id" key is removed, so entries stored under the
            // bare id stay. An empty priority removes the bare id entry.
            if (!TextUtils.isEmpty(priority)) {
                id = priority + ":" + id;
            }
            // The Option argument is null here, and failures are printed rather than thrown to the
            // caller.
            PerformanceKit.getInstance().cleanCacheData(biz, id, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public HashMap<String, Object> getCacheData(String biz, String id, String priority, Option option) {
        HashMap<String, Object> cacheData = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(priority)) {
                id = priority + ":" + id;
                cacheData = PerformanceKit.getInstance().getCacheData(biz, id, OptionCovertUtil.convert2V2Option(biz, option));
                cacheData.put("type", priority);
            } else if (option != null && option.priorityList != null && !option.priorityList.isEmpty()) {
                Iterator priorityIterator = option.priorityList.iterator();

                while (priorityIterator.hasNext()) {
                    final String cpId = (String) priorityIterator.next();
                    String cachePId = cpId + ":" + id;
                    cacheData = PerformanceKit.getInstance().getCacheData(biz, cachePId, OptionCovertUtil.convert2V2Option(biz, option));
                    if (cacheData.get("cache") != null) {
                        cacheData.put("type", cpId);
                        break;
                    }
                }
            } else {
                cacheData = PerformanceKit.getInstance().getCacheData(biz, id, OptionCovertUtil.convert2V2Option(biz, option));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // If a lookup throws, this is whatever map was last assigned, which starts as an empty
        // HashMap.
        return cacheData;
    }

    @Override
    public void setCacheData(String businessName, String itemId, Option opt, String priority, Object data) {
        // Passes a null scene.
        setCacheData(businessName, itemId, opt, priority, null, data);
    }

    @Override
    public void setCacheData(String businessName, String itemId, Option opt, String priority, String scene, Object data) {
        try {
            // An empty itemId stores nothing. A priority is prefixed the same way getCacheData
            // reads it: priority "p1" and itemId "42" give key "p1:42".
            if (!TextUtils.isEmpty(itemId)) {
                if (!TextUtils.isEmpty(priority)) {
                    itemId = priority + ":" + itemId;
                }
                // Tracking is given the prefixed key together with the raw priority.
                TrackUtil.saveCache(businessName,itemId,priority);
                PerformanceKit.getInstance().setCacheData(businessName, itemId, OptionCovertUtil.convert2V2Option(businessName, opt), scene, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gated by the pre-request switch, whose default is option.defaultSwitchValue, or false
     * without an option. The work then runs in the background: parse the data into a BizVO, split
     * its params into slices, and send one pre-request per slice.
     */
    public void setPreRenderRequest(final String biz, final Object data, final String type, final Option option) {
        try {
            boolean isPreRequestEnable = configCenter.isPreReqEnable(biz, option != null && option.defaultSwitchValue);
            if (!isPreRequestEnable) {
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        boolean isFeature = false;
                        if (option != null) {
                            isFeature = option.needUrl;
                        }
                        // Parsing stores a BizVO for this biz in itemDataCenter's map, which is
                        // read right after; option.needUrl is passed as the feature flag.
                        dataParseManager.parse(biz, data, isFeature);
                        BizVO bizVO = itemDataCenter.getBizVOMap().get(biz);
                        if (bizVO != null && bizVO.params != null && bizVO.params.size() > 0) {
                            JSONArray requestParam = new JSONArray();
                            requestParam.addAll(bizVO.params);
                            // A slice of 0, the value without an option, makes subListByCount
                            // return one page, so all params go out in a single request. With 5
                            // params and a slice of 2, the pages are 2, 2 and 1 params, giving
                            // three requests.
                            int slice = 0;
                            if (option != null) {
                                slice = option.requestSlice;
                            }
                            List<List> paramsList = subListByCount(requestParam, slice);
                            for (int i = 0; i < paramsList.size(); i++) {
                                List param = paramsList.get(i);
                                Bundle bundle = new Bundle();
                                String paramJSONString = JSONArray.toJSONString(param);
                                // Each slice is sent as JSON text under the "params" bundle key.
                                // type and option are forwarded with it, and the scene is null.
                                bundle.putString("params", paramJSONString);
                                sendPreRequest(bundle, biz, type, option);
                            }
                        }
                        // Runs whether or not params were sent. It also drops this biz from the
                        // map getBizByUrl scans.
                        itemDataCenter.getBizVOMap().remove(biz);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            //错误
            e.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public void updateTemplateInfo(final Context context, final IPreViewHelper helper, final Object data) {
        // Passes an empty id, so the run step never saves full data and only the helper's mapping
        // is updated.
        updateTemplateInfo(context, "", helper, data);
    }

    @Override
    public void updateTemplateInfo(final Context context, final String id, final IPreViewHelper helper, final Object data) {
        try {
            boolean istemplate = configCenter.isFunctionEnable(context);
            if (!istemplate) {
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String targetBiz = configCenter.getTargetBizFromConfig(context);
                    // Full data is saved under "targetBiz_id" only when id is non-empty and
                    // isNeedBlock does not reject the data. The helper update below runs in every
                    // case.
                    if (!TextUtils.isEmpty(id) && !configCenter.isNeedBlock(targetBiz, data)) {
                        itemDataCenter.saveItemsFullData(targetBiz + "_" + id, data);
                    }
                    if (helper != null) {
                        //都需要更新一下映射关系
                        helper.updateTemplateInfo(data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------for web render------------

    /**
     * The object cached for the page at this url (keyed by the url under the biz whose path it
     * contains), or null when no biz claims the url.
     */
    public Object getCacheByUrl(String url) {
        String biz = getBizByUrl(url);
        if (biz == null) {
            return null;
        }
        // The url itself is the cache id, with no priority prefix and no Option.
        HashMap<String, Object> cacheData = getCacheData(biz, url, null);
        return cacheData == null ? null : cacheData.get("cache");
    }

    @Override
    public Object getPreRenderDataWeb(final String biz, String id, String type) {
        Object preRenderData = null;
        try {
            final boolean isFunctionEnabled = configCenter.isFunctionEnable(biz);
            if (!isFunctionEnabled) {
                return null;
            }
            // Tracking runs before the empty-biz check, so a fetch is recorded even when it
            // returns null straight after.
            TrackUtil.fetchPreviewCacheWeb(biz, id);
            if (TextUtils.isEmpty(biz)) {
                return null;
            }
            ItemVO itemVO = PerformanceKit.getInstance().getCacheManager().getItem(biz + "_" + id);
            if (itemVO != null && itemVO.fullWebData != null) {
                TrackUtil.onPreviewFullCacheHitWeb(biz, id, type);
                if (itemVO.fullWebData instanceof JSONObject) {
                    ((JSONObject) itemVO.fullWebData).put("isFullCache", "true");
                    preRenderData = itemVO.fullWebData;
                } else {
                    preRenderData = itemVO.fullWebData;
                }
            } else {
                IPreViewHelper preViewHelper = null;
                // Only the "vacation" biz gets a helper. It is loaded by reflection and its
                // private forH5 field is set to true. Any failure is printed and the merge goes on
                // with a null or partly set helper.
                if ("vacation".equals(biz)) {
                    try {
                        preViewHelper = (IPreViewHelper) Class.forName("com.taobao.trip.vacation.wrapper.DetailPreviewHandler").newInstance();
                        Field field = preViewHelper.getClass().getDeclaredField("forH5");
                        field.setAccessible(true);
                        field.set(preViewHelper, true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Template merge for a cache miss, or for an item that has no complete web data.
                preRenderData = this.renderUtil.mergeTemplateData(biz, itemVO, id, type, preViewHelper);
                if (preRenderData != null) {
                    TrackUtil.onPreviewCacheHitWeb(biz, id, type);
                }
                if (preRenderData instanceof JSONObject) {
                    ((JSONObject) preRenderData).put("isFullCache", "false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return preRenderData;
    }

    @Override
    public void updateTemplateInfoForWeb(final String biz, String id, String type, final Object data) {
        try {
            boolean istemplate = configCenter.isFunctionEnable(biz);
            if (!istemplate) {
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(id)) {
                        itemDataCenter.saveItemsFullWebData(biz + "_" + id, data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBizByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (itemDataCenter == null || itemDataCenter.getBizVOMap() == null) {
            return null;
        }
        for (Map.Entry<String, BizVO> entry : itemDataCenter.getBizVOMap().entrySet()) {
            if (entry == null || entry.getValue() == null || entry.getValue().bizPath == null) {
                continue;
            }
            for (String biz : entry.getValue().bizPath) {
                if (url.contains(biz)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    @Override
    public boolean isPreReqEnable(String biz, boolean isDefaultEnable) {
        // Returns false, and not the default, when configCenter is null.
        return configCenter != null && configCenter.isPreReqEnable(biz, isDefaultEnable);
    }

    @Deprecated
    @Override
    public void sendPreRequest(Bundle bundle, String biz) {
        // Deprecated path: no type and no option.
        sendPreRequest(bundle, biz, null, null);
    }

    @Override
    public void sendPreRequest(Bundle bundle, String biz, String type, Option option) {
        // Forwards with a null scene.
        sendPreRequest(bundle, biz, type, option, null);
    }

    /**
     * Sends the map as the params as it stands, with no bundle wrapper, scene or option.
     */
    public void sendPreRequest(Map<String, Object> map, String biz) {
        PerformanceProtocol.createRequest()
                .withBiz(biz)
                .withParams(map)
                .request();
    }

    public void sendPreRequest(Bundle bundle, String biz, String type, Option option, String scene) {
        // Wraps the bundle and type under the "bundle" and "type" params keys, and converts the
        // Option for the engine.
        Map<String, Object> map = new HashMap<>();
        map.put("bundle", bundle);
        map.put("type", type);
        PerformanceProtocol.createRequest()
                .withBiz(biz)
                .withParams(map)
                .withScene(scene)
                .withOption(OptionCovertUtil.convert2V2Option(biz, option))
                .request();
    }

    @Deprecated
    @Override
    public boolean registerPreRequestCallback(String id, RequestListener listener) {
        // Deprecated path: biz, type and option are all null.
        return registerPreRequestCallback(null, id, null, null, listener);
    }

    @Override
    public boolean registerPreRequestCallback(String biz, String id, String type, Option option, RequestListener listener) {
        if (listener != null) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    PerfContext perfContext = perfContextManger.createContext(id, type, biz, option);
                    taskCenter.registerCallback(perfContext.getIdentifier(type), listener);
                    PerformanceKit.getInstance().registerRequestListener(perfContext.getIdentifier(type), new com.zenvelix.android.performancev2.protocol.RequestListener() {
                        @Override
                        public void onSuccess(Object result, String identifier) {
                            // Successful results that are not a HashMap are not forwarded to
                            // TaskCenter.
                            if (result instanceof HashMap) {
                                taskCenter.notifyResult(perfContext.getIdentifier(type), (HashMap) result, null);
                            }
                        }

                        @Override
                        public void onFailure(Object error) {
                            HashMap<String, String> errorParam = new HashMap<>();
                            // The error map passed on is never null; it is empty when the error is
                            // not a HashMap.
                            if (error instanceof HashMap) {
                                errorParam.putAll((Map<? extends String, ? extends String>) error);
                            }
                            taskCenter.notifyResult(perfContext.getIdentifier(type), null, errorParam);
                        }

                    });


                    // Uses the same type and option rules as getCacheData, so a priority list
                    // finds the first prioritized hit.
                    HashMap<String, Object> params = getCacheData(biz, id, type, option);
                    if (params != null && params.get("cache") != null) {
                        taskCenter.notifyResult(perfContext.getIdentifier(type), params, null);
                        return true;
                    }
                    // Passes the identifier through the one-argument overload, which builds a new
                    // context from it with a null biz and type.
                    if (!isTaskRunning(perfContext.getIdentifier(type))) {
                        //空回调
                        taskCenter.notifyResult(perfContext.getIdentifier(type), null, null);
                    }
                } else {
                    listener.onFailure(null);
                }
            } catch (Throwable t) {
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        }
        return false;
    }

    @Deprecated
    @Override
    public void unregisterPreRequestCallback(String id) {
        unregisterPreRequestCallback(id, null, null);
    }

    @Override
    public void unregisterPreRequestCallback(String id, String biz, String type) {
        try {
            if (!TextUtils.isEmpty(id)) {
                PerfContext perfContext = perfContextManger.createContext(id, type, biz, null);
                PerformanceKit.getInstance().unregisterRequestListener(perfContext.getIdentifier(type));

                taskCenter.unregisterCallback(perfContext.getIdentifier(type));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public boolean isTaskRunning(String id) {
       return isTaskRunning(id, null, null);
    }

    @Override
    public boolean isTaskRunning(String id, String biz, String type) {
        try {
            PerfContext perfContext = perfContextManger.createContext(id, type, biz, null);
            return PerformanceKit.getInstance().isTaskRunning(perfContext.getIdentifier(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean hasValidCache(String biz, String id, Option option, String type) {
        try {
            if (!TextUtils.isEmpty(id)) {
                if (!TextUtils.isEmpty(type)) {
                    String tempId = type + ":" + id;
                    if (PerformanceKit.getInstance().hasValidCache(biz, tempId, OptionCovertUtil.convert2V2Option(biz, option))) {
                        return true;
                    }
                } else if (option != null && option.priorityList != null && !option.priorityList.isEmpty()) {
                    Iterator iterator = option.priorityList.iterator();
                    while (iterator.hasNext()) {
                        String pId = (String) iterator.next();
                        String tempId = pId + ":" + id;
                        if (PerformanceKit.getInstance().hasValidCache(biz, tempId, OptionCovertUtil.convert2V2Option(biz, option))) {
                            return true;
                        }
                    }
                }
                return PerformanceKit.getInstance().hasValidCache(biz, id, OptionCovertUtil.convert2V2Option(biz, option));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    @Override
    public boolean hasValidCache(String id, Option option) {
        return hasValidCache(null, id, option, null);
    }

    public IPerformance withIdleCheck() {
        // Returns a new proxy on every call, not this instance.
        return new IdleCheckerProxy();
    }

    public long getCacheExpireTime(String biz) {
        return configCenter.getCacheExpireTime(biz);
    }

    /**
     * Splits the list into pages of count items, and the last page takes the remainder. An empty
     * list or a count of 0 or less returns one page, which is the original list object and not a
     * copy. Other pages are new ArrayLists copied from subList views.
     */
    public List<List> subListByCount(List list, int count) {
        List<List> result = new ArrayList<>();
        int startIndex;

        int size = list.size();
        if (size <= 0 || count <= 0) {
            result.add(list);
            return result;
        }

        // With size 5 and count 2, this gives 2 pages, and the remainder of 1 raises it to 3:
        // [0,2), [2,4) and [4,5).
        int pageCount = size / count;

        //将余数作为单独的一页
        if (size % count != 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            List page = new ArrayList();
            // The last page ends at size, so it holds the remainder. When size divides evenly, it
            // holds exactly count items.
            if (i == pageCount - 1) {
                startIndex = i * count;
                page.addAll(list.subList(startIndex, size));
            } else {
                startIndex = i * count;
                int endCount = startIndex + count;
                page.addAll(list.subList(startIndex, endCount));
            }
            result.add(page);
        }
        return result;
    }

    public BlockMonitor getBlockMonitor() {
        // The same BlockMonitor singleton that the constructor initialized.
        return BlockMonitor.getInstance();
    }

    @Deprecated
    @Override
    public void setPreRenderData(Context context, Object result) {

    }

    @Deprecated
    @Override
    public Object getPreRenderData(Context context, String id, IPreViewHelper previewHandler) {
        return null;
    }

}
