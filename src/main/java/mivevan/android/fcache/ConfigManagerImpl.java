/*
 * Keeps the cache's configuration set in sync with the server: a master config plus common,
 * packages, domain, prefetch and prefixes configs, and an optional modules config. updateConfig
 * fetches the master in the background, first through a remote API call and then from a master URL
 * if that fails. When the master differs from the global manager's, fetchAndReloadConfig downloads
 * every child config into config_temp in parallel, moves that directory over config, and reloads
 * it; loadAndCheckConfig assigns the fields only when each child's t equals the version the master
 * names for it. Staged (gray) package entries are kept in gray_config/packages.config and merged
 * by version into the global manager's packages list. Directory moves and full loads share the
 * ConfigManager.class lock.
 */
package mivevan.android.fcache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.orange.util.AndroidUtil;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.fcache.config.CommonConfig;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefetchConfig;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Function;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * 配置管理
 */
public class ConfigManagerImpl extends ConfigManager {

    /**
     * Holds the future from the latest updateConfig call, replaced on each call. It completes with
     * true only when a master was fetched and the shared load flag is set afterwards, and with
     * false for every early exit.
     */
    CompletableFuture fetchMasterFuture;
    /**
     * Static, so the one-minute throttle is shared by every instance in the process. It is written
     * before the debug check and the fetch, so a skipped or failed attempt still starts a new
     * window.
     */
    private static long mLastUpdateConfigTime;

    /**
     * Runs under this object's monitor. It calls copy() on each non-null config, and null fields
     * stay null in the result. prefetchConfig is assigned without a copy call, and
     * fetchMasterFuture is not carried over.
     */
    @Override
    public ConfigManager copy() {
        synchronized (this) {
            ConfigManagerImpl copy = new ConfigManagerImpl();
            if (masterConfig != null) {
                copy.masterConfig = masterConfig.copy();
            }
            if (commonConfig != null) {
                copy.commonConfig = commonConfig.copy();
            }
            if (packagesConfig != null) {
                copy.packagesConfig = packagesConfig.copy();
            }
            if (domainConfig != null) {
                copy.domainConfig = domainConfig.copy();
            }
            // The only field passed by reference, so the copy and this instance refer to the same
            // prefetch object.
            copy.prefetchConfig = prefetchConfig;
            if (prefixesConfig != null) {
                copy.prefixesConfig = prefixesConfig.copy();
            }
            if (modulesConfig != null) {
                copy.modulesConfig = modulesConfig.copy();
            }
            return copy;
        }
    }

    /**
     * Returns at once; the work runs asynchronously and its outcome is read through
     * fetchMasterFuture. The gates apply in order: main process only, then the 60-second throttle
     * unless forceUpdate is set, then the debug-mode stop, then the master fetch. Example: a
     * non-forced call 45 s after the last one sees 45000 <= 60000 and yields false without
     * touching the network.
     */
    @Override
    public void updateConfig(boolean forceUpdate, boolean isLoadApp) {
        // 下载master配置：true表示成功
        fetchMasterFuture = CompletableFuture
                .supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        // 主进程才更新才下载和更新配置
                        if (!AndroidUtil.isMainProcess(StaticContext.context()))
                            return false;
                        // 非强制更新时，1分钟内不重复更新
                        if (!forceUpdate && System.currentTimeMillis() - mLastUpdateConfigTime <= 60000) {
                            FLog.d("updateConfig", "距离上次更新小于1分钟");
                            return false;
                        }

                        // Stamped before the debug check and the download, so a forced call also
                        // resets the window for later non-forced calls.
                        mLastUpdateConfigTime = System.currentTimeMillis();
                        FLog.d("updateConfig", String.format("forceUpdate: %b, downloadApp: %b", forceUpdate, isLoadApp));
                        boolean isDebugMode = isDebugMode();
                        // In debug mode nothing remote is fetched, but the timestamp above has
                        // already been updated.
                        if (isDebugMode) {
                            FLog.d("updateConfig", "debugMode break update");
                            return false;
                        }

                        // A null result means both the API call and the URL fallback failed.
                        MasterConfig remoteConfig = fetchMasterConfig();
                        if (remoteConfig != null) {
                            // Compares with the global manager's master, not this instance's. On
                            // equality the existing set counts as loaded and only the flag is set.
                            // Otherwise the full download-and-verify path runs, and it sets the
                            // flag only on success. Apps are downloaded only when isLoadApp is set
                            // and the flag is true.
                            MasterConfig localConfig = FCache.getGlobalConfigManager().getMasterConfig();
                            // 如果主配置文件有更新，则全量下载和应用最新的配置文件
                            if (!remoteConfig.equals(localConfig))
                                fetchAndReloadConfig(remoteConfig);
                            else
                                FCache.isLoadMasterConfig.set(true);

                            // load app
                            if (isLoadApp && FCache.isLoadMasterConfig.get())
                                new PackageManagerImpl(ConfigManagerImpl.this).downloadApp();

                            // The shared flag may already be true from an earlier load, so this
                            // can return true even when the reload just attempted did not
                            // complete.
                            return FCache.isLoadMasterConfig.get();
                        }
                        return false;
                    }
                });
    }

    /**
     * @return 全量配置加载并校验成功时返回true
     * @description 全量更新配置
     */
    @Override
    public boolean loadAndCheckConfig(MasterConfig masterConfigTemp) {
        // Takes the same class lock as renameTempConfigDir, so the config directory cannot be
        // swapped while it is being read. Each file is parsed into a local first, and the fields
        // are assigned only after every check passes. A missing required file, a version mismatch
        // or any exception returns false and leaves the fields as they were.
        synchronized (ConfigManager.class) {
            try {
                // Before any successful download this directory does not exist, so nothing loads
                // and the result is false.
                File configPath = new File(FCacheUtil.getFCacheRootPath(), "config");
                if (!configPath.exists()) {
                    return false;
                }

                /**
                 * master.config
                 */
                MasterConfig newMasterConfig;
                // With a null argument the master comes from config/master.config on disk. A
                // caller that passes the freshly fetched remote master skips that file.
                if (masterConfigTemp == null) {
                    File masterFile = new File(configPath, "master.config");
                    if (!masterFile.exists()) {
                        FLog.w("checkConfig", "master.config 不存在！");
                        return false;
                    }
                    String masterText = FileUtil.getText(masterFile.getAbsolutePath());
                    newMasterConfig = JSON.parseObject(masterText, MasterConfig.class);
                } else {
                    newMasterConfig = masterConfigTemp;
                }

                /**
                 * common.config
                 */
                File commonFile = new File(configPath, "common.config");
                if (!commonFile.exists()) {
                    FLog.w("checkConfig", "common.config 不存在！");
                    return false;
                }
                String commonText = FileUtil.getText(commonFile.getAbsolutePath());
                CommonConfig newCommonConfig = JSON.parseObject(commonText, CommonConfig.class);
                // Version gate for each child: the master's value must equal the child's t.
                // TextUtils.equals treats two nulls as equal, so a null version on both sides
                // passes.
                if (!TextUtils.equals(newMasterConfig.common, newCommonConfig.t)) {
                    FLog.e("checkConfig", "common version不匹配");
                    return false;
                }

                /**
                 * packages.config
                 */
                File packagesFile = new File(configPath, "packages.config");
                if (!packagesFile.exists()) {
                    FLog.w("checkConfig", "packages.config 不存在！");
                    return false;
                }
                String packagesText = FileUtil.getText(packagesFile.getAbsolutePath());
                PackagesConfig newPackagesConfig = JSON.parseObject(packagesText, PackagesConfig.class);
                if (!TextUtils.equals(newMasterConfig.packages, newPackagesConfig.t)) {
                    FLog.e("checkConfig", "packages version不匹配");
                    return false;
                }

                /**
                 * domain.config
                 */
                File domainFile = new File(configPath, "domain.config");
                if (!domainFile.exists()) {
                    FLog.w("checkConfig", "domain.config 不存在！");
                    return false;
                }
                String localDomainJson = FileUtil.getText(domainFile.getAbsolutePath());
                // Normalises the whitelist before mapping it to DomainConfig. Bare string entries
                // become objects, so ["a.com", {...}] becomes
                // [{"domain":"a.com","jsapi":{"level":0}}, {...}].
                JSONObject jsonObjectDomain = new DefaultJSONParser(localDomainJson).parseObject();
                if (jsonObjectDomain != null) {
                    JSONArray whitelist = jsonObjectDomain.getJSONArray("whitelist");
                    if (whitelist != null) {
                        Object[] objects = whitelist.toArray();
                        int length = objects.length;
                        // Only String entries are replaced. set() keeps every index and the array
                        // length unchanged, so the loop bound computed above stays valid.
                        for (int i = 0; i < length; i++) {
                            if (String.class.isInstance(objects[i])) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("domain", objects[i]);
                                JSONObject jsapi = new JSONObject();
                                jsapi.put("level", 0);
                                jsonObject.put("jsapi", jsapi);
                                whitelist.set(i, jsonObject);
                            }
                        }
                        jsonObjectDomain.put("whitelist", whitelist);
                    }
                }
                DomainConfig newDomainConfig = jsonObjectDomain.toJavaObject(DomainConfig.class);
                // Checked after normalisation, using the t of the mapped DomainConfig.
                if (!TextUtils.equals(newMasterConfig.domain, newDomainConfig.t)) {
                    FLog.e("checkConfig", "domain version不匹配");
                    return false;
                }

                /**
                 * prefetch.config
                 */
                File prefetchFile = new File(configPath, "prefetch.config");
                if (!prefetchFile.exists()) {
                    FLog.w("checkConfig", "prefetch.config 不存在！");
                    return false;
                }
                String prefetchText = FileUtil.getText(prefetchFile.getAbsolutePath());
                PrefetchConfig newPrefetchConfig = JSON.parseObject(prefetchText, PrefetchConfig.class);
                // The prefetch version is read with getString("t"). If the file parses to null the
                // value stays "", which TextUtils.equals matches only against an empty master
                // prefetch, not a null one.
                String prefetchId = "";
                if (newPrefetchConfig != null) {
                    prefetchId = newPrefetchConfig.getString("t");
                }
                if (!TextUtils.equals(newMasterConfig.prefetch, prefetchId)) {
                    FLog.e("checkConfig", "prefetch version不匹配");
                    return false;
                }

                /**
                 * prefixes.config
                 */
                File prefixesFile = new File(configPath, "prefixes.config");
                if (!prefixesFile.exists()) {
                    FLog.w("checkConfig", "prefixes.config 不存在！");
                    return false;
                }
                String prefixesText = FileUtil.getText(prefixesFile.getAbsolutePath());
                PrefixesConfig newPrefixesConfig = JSON.parseObject(prefixesText, PrefixesConfig.class);
                if (!TextUtils.equals(newMasterConfig.prefixes, newPrefixesConfig.t)) {
                    FLog.e("checkConfig", "prefixes version不匹配");
                    return false;
                }

                /**
                 * modules.config（可选）
                 */
                File modulesFile = new File(configPath, "modules.config");
                // modules.config is optional. When it is absent the check is skipped and
                // modulesConfig keeps its previous value rather than being cleared.
                if (modulesFile.exists()) {
                    String modulesText = FileUtil.getText(modulesFile.getAbsolutePath());
                    ModulesConfig newModulesConfig = JSON.parseObject(modulesText, ModulesConfig.class);
                    if (!TextUtils.equals(newMasterConfig.modules, newModulesConfig.t)) {
                        FLog.e("checkConfig", "modules version不匹配");
                        return false;
                    }
                    this.modulesConfig = newModulesConfig;
                }

                // Commit point: the remaining fields are replaced together, only after every
                // required check has passed.
                this.masterConfig = newMasterConfig;
                this.commonConfig = newCommonConfig;
                this.packagesConfig = newPackagesConfig;
                this.domainConfig = newDomainConfig;
                this.prefetchConfig = newPrefetchConfig;
                this.prefixesConfig = newPrefixesConfig;
            } catch (Throwable e) {
                FLog.e("loadAndCheckConfig", e.getMessage(), e);
                return false;
            }

            FLog.d("loadAndCheckConfig", "load success");
            return true;
        }
    }

    /**
     * @description 下载配置文件到config_temp目录
     */
    public boolean fetchConfig2TempDir(MasterConfig masterConfig) throws DownloadException, ExecutionException, InterruptedException {
        // Stages a complete set in config_temp. The directory is wiped and recreated, the master
        // is written synchronously, then six child files are produced in parallel. Each child
        // reuses this instance's loaded object, serialised back to JSON, when its t equals the new
        // master's version, and downloads otherwise. The parameter masterConfig shadows the field,
        // so inside the suppliers it is the new remote master, while commonConfig and the others
        // are this instance's current fields.
        final File configDir = new File(FCacheUtil.getFCacheRootPath(), "config_temp");

        // Clearing first keeps files from an earlier interrupted run out of the new set.
        FileUtil.delete(configDir);

        boolean tag = FileUtil.mkdirs(configDir.getAbsolutePath(), true);
        FLog.d("fetchConfig2TempDir", configDir.getAbsolutePath() + ", " + tag);

        /**
         * master.config
         */
        File masterFile = new File(configDir, "master.config");
        // Written from the given object, so the staged master always names the versions that the
        // staged children are later checked against.
        byte[] masterBytes = JSON.toJSONString(masterConfig).getBytes();
        FileUtil.byteToFile(masterBytes, masterFile);

        /**
         * common.config
         */
        CompletableFuture commonFuture = CompletableFuture
                .supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        // Example: if the new master's common version equals the loaded
                        // commonConfig.t, the loaded object is re-serialised with no request; any
                        // other value calls fetchConfig and tracks a successful file update.
                        try {
                            File commonFile = new File(configDir, "common.config");
                            String commonText;
                            // 版本没有变化不需要更新
                            if (commonConfig != null && TextUtils.equals(masterConfig.common, commonConfig.t)) {
                                commonText = JSON.toJSONString(commonConfig);
                            } else {
                                commonText = fetchConfig(masterConfig, CommonConfig.class);
                                MonitorUtil.trackMainFileUpdate(true, "common", masterConfig.common);
                            }
                            byte[] commonBytes = commonText.getBytes();
                            FileUtil.byteToFile(commonBytes, commonFile);
                            return true;
                        } catch (DownloadException e) {
                            // A DownloadException is tracked as a failed file update and the
                            // supplier yields false. Any other exception completes this future
                            // exceptionally, which makes allOf and then resultFuture.get() throw
                            // ExecutionException out of this method.
                            MonitorUtil.trackMainFileUpdate(false, e.name, e.v);
                        }
                        return false;
                    }
                });

        /**
         * packages.config
         */
        CompletableFuture packagesFuture = CompletableFuture
                .supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File packagesFile = new File(configDir, "packages.config");
                            String packagesText;
                            if (packagesConfig != null && TextUtils.equals(masterConfig.packages, packagesConfig.t)) {
                                packagesText = JSON.toJSONString(packagesConfig);
                            } else {
                                packagesText = fetchConfig(masterConfig, PackagesConfig.class);
                                MonitorUtil.trackMainFileUpdate(true, "packages", masterConfig.packages);
                            }
                            byte[] packagesBytes = packagesText.getBytes();
                            FileUtil.byteToFile(packagesBytes, packagesFile);
                            return true;
                        } catch (DownloadException e) {
                            MonitorUtil.trackMainFileUpdate(false, e.name, e.v);
                        }
                        return false;
                    }
                });

        /**
         * domain.config
         */
        final CompletableFuture domainFuture = CompletableFuture
                .supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File domainFile = new File(configDir, "domain.config");
                            String domainText;
                            if (domainConfig != null && TextUtils.equals(masterConfig.domain, domainConfig.t)) {
                                domainText = JSON.toJSONString(domainConfig);
                            } else {
                                domainText = fetchConfig(masterConfig, DomainConfig.class);
                                MonitorUtil.trackMainFileUpdate(true, "domain", masterConfig.domain);

                            }
                            byte[] domainBytes = domainText.getBytes();
                            FileUtil.byteToFile(domainBytes, domainFile);
                            return true;
                        } catch (DownloadException e) {
                            MonitorUtil.trackMainFileUpdate(false, e.name, e.v);
                        }
                        return false;
                    }
                });

        /**
         * prefetch.config
         */
        CompletableFuture prefetchFuture = CompletableFuture
                .supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File prefetchFile = new File(configDir, "prefetch.config");
                            String prefetchText;
                            // Reads the version with getString("t"), the same way
                            // loadAndCheckConfig does.
                            if (prefetchConfig != null && TextUtils.equals(masterConfig.prefetch, prefetchConfig.getString("t"))) {
                                prefetchText = JSON.toJSONString(prefetchConfig);
                            } else {
                                prefetchText = fetchConfig(masterConfig, PrefetchConfig.class);
                                MonitorUtil.trackMainFileUpdate(true, "prefetch", masterConfig.prefetch);
                            }
                            byte[] prefetchBytes = prefetchText.getBytes();
                            FileUtil.byteToFile(prefetchBytes, prefetchFile);
                            return true;
                        } catch (DownloadException e) {
                            MonitorUtil.trackMainFileUpdate(false, e.name, e.v);
                        }
                        return false;
                    }
                });

        /**
         * prefixes.config
         */
        CompletableFuture prefixesFuture = CompletableFuture
                .supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File prefixesFile = new File(configDir, "prefixes.config");
                            String prefixesText;
                            if (prefixesConfig != null && TextUtils.equals(masterConfig.prefixes, prefixesConfig.t)) {
                                prefixesText = JSON.toJSONString(prefixesConfig);
                            } else {
                                prefixesText = fetchConfig(masterConfig, PrefixesConfig.class);
                                MonitorUtil.trackMainFileUpdate(true, "prefixes", masterConfig.prefixes);
                            }
                            byte[] prefixesBytes = prefixesText.getBytes();
                            FileUtil.byteToFile(prefixesBytes, prefixesFile);
                            return true;
                        } catch (DownloadException e) {
                            MonitorUtil.trackMainFileUpdate(false, e.name, e.v);
                        }
                        return false;
                    }
                });

        /**
         * modules.config
         */
        CompletableFuture modulesFuture = CompletableFuture
                .supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            // An empty modules version in the master counts as success and writes
                            // no modules.config into the staged set.
                            if (TextUtils.isEmpty(masterConfig.modules)) {
                                return true;
                            }
                            File modulesFile = new File(configDir, "modules.config");
                            String modulesText;
                            if (modulesConfig != null && TextUtils.equals(masterConfig.modules, modulesConfig.t)) {
                                modulesText = JSON.toJSONString(modulesConfig);
                            } else {
                                modulesText = fetchConfig(masterConfig, ModulesConfig.class);
                                MonitorUtil.trackMainFileUpdate(true, "modules", masterConfig.modules);
                            }
                            byte[] modulesBytes = modulesText.getBytes();
                            FileUtil.byteToFile(modulesBytes, modulesFile);
                            return true;
                        } catch (DownloadException e) {
                            MonitorUtil.trackMainFileUpdate(false, e.name, e.v);
                        }
                        return false;
                    }
                });

        // The list order only decides the order in which results are inspected below; the first
        // false result ends the check.
        final List<CompletableFuture> completableFutureList = Arrays.asList(
                commonFuture, packagesFuture, prefetchFuture, prefixesFuture, domainFuture, modulesFuture
        );

        // allOf completes once all six futures are done, so the get() calls inside thenApply
        // return without waiting. Results are read as raw Objects, hence toString and
        // parseBoolean.
        CompletableFuture resultFuture = CompletableFuture
                .allOf(completableFutureList.toArray(new CompletableFuture[0]))
                .thenApply(new Function<Void, Boolean>() {
                    @Override
                    public Boolean apply(Void unused) {
                        try {
                            for (int i = 0; i < completableFutureList.size(); i++) {
                                boolean b = Boolean.parseBoolean(completableFutureList.get(i).get().toString());
                                if (!b) {
                                    return false;
                                }
                            }
                            return true;
                        } catch (Exception e) {
                            FLog.e("fetchConfig2TempDir", e.getMessage(), e);
                        }
                        return false;
                    }
                });

        // Blocks the calling thread until every child download has finished.
        Object loadResult = resultFuture.get();
        FLog.d("fetchConfig2TempDir", "load: " + loadResult);

        return Boolean.parseBoolean(loadResult.toString());
    }

    /**
     * Moves config_temp onto config while holding the class lock that loadAndCheckConfig also
     * takes, so a load never reads a half-moved directory.
     */
    public boolean renameTempConfigDir() {
        synchronized (ConfigManager.class) {
            File configPath = new File(FCacheUtil.getFCacheRootPath(), "config");
            File tempConfigPath = new File(FCacheUtil.getFCacheRootPath(), "config_temp");
            return FileUtil.move(tempConfigPath.getAbsolutePath(), configPath.getAbsolutePath(), true);
        }
    }

    /**
     * 获取配置中转站master等文件
     */
    public MasterConfig fetchMasterConfig() {
        // First tries a synchronous remote API call with a 5-second socket timeout, sending the
        // app key from manifest meta-data as clientType, and parses the response's result string.
        // Only a master with a non-empty t is accepted. Every other outcome (failed call, empty t,
        // exception) is tracked as a failure and falls through to the URL download below, which
        // may also return null.
        try {
            MasterConfig masterConfig;

            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.trip.tripwu.pigeon.getTotalConfig");
            request.setVersion("1.0");
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("clientType", MetaData.getMetaData("fcache_appkey"));
            String dataStr = ReflectUtil.convertMapToDataStr(dataMap);
            request.setData(dataStr);

            Mtop mtop = Mtop.instance(null, StaticContext.context());
            MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, UniApi.getEnv().getTtid());

            mtopBusiness.setSocketTimeoutMilliSecond(5000);

            MtopResponse mtopResponse = mtopBusiness.syncRequest();
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                String json = mtopResponse.getDataJsonObject().getString("result");

                FLog.d("fetchMasterConfig", "mtop：" + json);
                masterConfig = JSON.parseObject(json, MasterConfig.class);
                // Example: a result that parses but has no t is rejected here and sends control to
                // the URL fallback.
                if (!TextUtils.isEmpty(masterConfig.t)) {
                    MonitorUtil.trackFetchMasterConfig(true, masterConfig.t, masterConfig.rule);
                    return masterConfig;
                }
            }
        } catch (Throwable e) {
            FLog.e("fetchMasterConfig", e.getMessage(), e);
        }
        // Reached only when the API path did not return, so each fallback is tracked once as a
        // failure.
        MonitorUtil.trackFetchMasterConfig(false, null, null);

        return fetchMasterConfig(FCacheUtil.getMasterUrl());
    }

    /**
     * Uses the same request pattern as fetchMasterConfig, but parses result as a JSON array of
     * BundleConfig. There is no fallback: any failure is tracked and null is returned, so callers
     * must handle null.
     */
    @Override
    public List<BundleConfig> fetchBundleConfig() {
        try {
            List<BundleConfig> bundleConfig;

            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.trip.tripwu.pigeon.getBundleConfig");
            request.setVersion("1.0");

            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("clientType", MetaData.getMetaData("fcache_appkey"));
            String dataStr = ReflectUtil.convertMapToDataStr(dataMap);

            request.setData(dataStr);

            Mtop mtop = Mtop.instance(null, StaticContext.context());
            MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, UniApi.getEnv().getTtid());

            mtopBusiness.setSocketTimeoutMilliSecond(5000);

            MtopResponse mtopResponse = mtopBusiness.syncRequest();
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                String json = mtopResponse.getDataJsonObject().getString("result");

                FLog.d("fetchBundleConfig", json);
                bundleConfig = JSON.parseArray(json, BundleConfig.class);
                MonitorUtil.trackFetchBundleConfig(true);
                return bundleConfig;
            }
        } catch (Throwable e) {
            FLog.e("fetchBundleConfig", e.getMessage(), e);
        }

        MonitorUtil.trackFetchBundleConfig(false);

        return null;
    }

    /**
     * @description 根据Url下载master配置文件
     */
    public static MasterConfig fetchMasterConfig(String url) {
        // Downloads and parses the master from a URL. A download failure is logged as a warning
        // and any other error as an error; both return null.
        try {
            InputStream path = FCacheUtil.download(StaticContext.context(), url);
            String masterConfigJson = FileUtil.getText(path);
            return JSON.parseObject(masterConfigJson, MasterConfig.class);
        } catch (DownloadException e) {
            FLog.w("fetchMasterConfig", "下载失败：" + e.getMessage());
        } catch (Throwable e) {
            FLog.e("fetchMasterConfig", e.getMessage(), e);
        }

        return null;
    }

    /**
     * 下载各类配置文件
     *
     * @return 返回的为下载的json内容
     */
    public <T> String fetchConfig(MasterConfig masterConfig, Class<T> configClass) throws DownloadException {
        // Builds the URL as pathPrefix/<kind>/<version>.json and returns the raw JSON text without
        // parsing it. For example, common version "v7" gives "<pathPrefix>/common/v7.json". An
        // empty version throws DownloadException carrying the kind and version, so callers can
        // track which file failed.
        String configURL = null;

        if (configClass == CommonConfig.class) {
            if (TextUtils.isEmpty(masterConfig.common)) {
                throw new DownloadException("masterConfig.common == null", true, "common", masterConfig.common);
            }
            configURL = String.format("%s/common/%s.json", masterConfig.pathPrefix, masterConfig.common);
        } else if (configClass == PackagesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.packages)) {
                throw new DownloadException("masterConfig.packages == null", true, "packages", masterConfig.packages);
            }
            configURL = String.format("%s/packages/%s.json", masterConfig.pathPrefix, masterConfig.packages);
        } else if (configClass == DomainConfig.class) {
            if (TextUtils.isEmpty(masterConfig.domain)) {
                throw new DownloadException("masterConfig.domain == null", true, "domain", masterConfig.domain);
            }
            configURL = String.format("%s/domain/%s.json", masterConfig.pathPrefix, masterConfig.domain);
        } else if (configClass == PrefetchConfig.class) {
            if (TextUtils.isEmpty(masterConfig.prefetch)) {
                throw new DownloadException("masterConfig.prefetch == null", true, "prefetch", masterConfig.prefetch);
            }
            configURL = String.format("%s/prefetch/%s.json", masterConfig.pathPrefix, masterConfig.prefetch);
        } else if (configClass == PrefixesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.prefixes)) {
                throw new DownloadException("masterConfig.prefixes == null", true, "prefixes", masterConfig.prefixes);
            }
            configURL = String.format("%s/prefixes/%s.json", masterConfig.pathPrefix, masterConfig.prefixes);
        } else if (configClass == ModulesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.modules)) {
                throw new DownloadException("masterConfig.modules == null", true, "modules", masterConfig.modules);
            }
            configURL = String.format("%s/modules/%s.json", masterConfig.pathPrefix, masterConfig.modules);
        }

        InputStream path = FCacheUtil.download(StaticContext.context(), configURL);
        String configJson = FileUtil.getText(path);
        return configJson;
    }

    /**
     * @description 根据远程配置文件更新本地配置文件
     */
    @Override
    public void fetchAndReloadConfig(MasterConfig remoteConfig) {
        // Runs three stages in a fixed order: stage into config_temp, move it over config, then
        // reload from config. The move has to come before the reload because loadAndCheckConfig
        // reads only the config directory. If staging returns false this method returns silently,
        // since each supplier already tracked its own failure. If the reload fails after a
        // successful move, the directory already holds the new files while the fields keep the old
        // set.
        FLog.d("fetchAndReloadConfig", JSON.toJSONString(remoteConfig));
        long startTime = System.currentTimeMillis();
        try {
            String updateVersion = remoteConfig.t;
            MonitorUtil.trackFullTaskUpdateStart(updateVersion);
            // 下载配置文件到config_temp
            boolean fetchResult = fetchConfig2TempDir(remoteConfig);
            if (!fetchResult) {
                return;
            }

            // 重新命名目录
            boolean renameResult = renameTempConfigDir();
            if (!renameResult) {
                FLog.e("fetchAndReloadConfig", "renameTempConfigDir Error!");
                MonitorUtil.trackMainControlUpdateFailed(updateVersion, "renameTempConfigDir", "cdn");
                return;
            }

            // 检测下载的配置文件是否可用
            boolean checkResult = loadAndCheckConfig(remoteConfig);
            if (!checkResult) {
                FLog.e("fetchAndReloadConfig", "loadAndCheckConfig failed!");
                MonitorUtil.trackMainControlUpdateFailed(updateVersion, "checkConfig", "cdn");
                return;
            }

            MonitorUtil.trackMainControlUpdateSuccess(updateVersion, startTime, "cdn");

            // Runs only after a verified reload, so staged gray apps are layered on top of the
            // freshly loaded packages list of the global manager.
            mergeGrayConfigToGlobalConfig();

            // Set last, so other code sees the flags only after the new set and the gray merge are
            // both in place.
            FCache.initFlag.set(true);
            FCache.isLoadMasterConfig.set(true);

            FLog.d("SyncWork", "init success");

        } catch (DownloadException e) {
            FLog.w("fetchConfig2TempDir", "下载失败：" + e.getMessage());
            MonitorUtil.trackMainControlUpdateFailed(remoteConfig.t, "DOWNLOAD", "cdn");

            // A per-file failure is tracked only when the exception marks itself as a config
            // fetch; the whole-task failure is tracked in every case.
            if (e.isFetchConfig) {
                MonitorUtil.trackMainFileUpdate(false, e.name, e.v);
            }
        } catch (Throwable e) {
            FLog.e("fetchConfig2TempDir", e.getMessage(), e);
            MonitorUtil.trackMainControlUpdateFailed(remoteConfig.t, "UNKNOW", "cdn");
        }
    }

    /**
     * Synchronized on this instance. It returns true only when the private check records a new or
     * newer gray app; in that case it merges into the global packages, tracks success under the
     * given source and starts the app download. A null config, no change or any exception returns
     * false, and an exception is tracked with reason "3".
     */
    @Override
    public synchronized boolean checkGrayConfig(MasterConfig config, String source) {
        long start = System.currentTimeMillis();

        try {
            if (config != null && checkGrayConfig(config)) {
                // 合并灰度配置
                mergeGrayConfigToGlobalConfig();

                MonitorUtil.trackMainControlUpdateSuccess(config.t, start, source);

                new PackageManagerImpl(this).downloadApp();

                return true;
            }
        } catch (Throwable e) {
            FLog.e("checkGrayConfig", e.getMessage(), e);
            if (config != null) {
                MonitorUtil.trackMainControlUpdateFailed(config.t, "3", source);
            }
        }
        return false;
    }

    /**
     * Maintains gray_config/packages.config as a growing set of gray apps. Nothing is fetched when
     * the stored t already equals config.packages. Otherwise the packages config for this master
     * is downloaded and each app is merged: a matching name is replaced when the new version is
     * greater than or equal, and an unknown name is appended. Returns whether any app was added or
     * replaced.
     */
    private boolean checkGrayConfig(MasterConfig config) {
        String json = "";
        try {
            File grayDir = new File(FCacheUtil.getFCacheRootPath(), "gray_config");
            if (!grayDir.exists()) {
                grayDir.mkdirs();
            }

            File grayPackagesFileTemp = new File(grayDir, "temp.config");
            File grayPackagesFile = new File(grayDir, "packages.config");

            PackagesConfig localPackagesConfig = null;
            if (grayPackagesFile.exists()) {
                String json_local = FileUtil.getText(grayPackagesFile.getAbsolutePath());
                try {
                    localPackagesConfig = JSON.parseObject(json_local, PackagesConfig.class);
                } catch (JSONException jsonException) {
                    // An unparseable gray file is deleted and treated as an empty list, so the
                    // next write recreates it.
                    grayPackagesFile.delete();
                }
            }
            if (localPackagesConfig == null) {
                localPackagesConfig = new PackagesConfig();
                localPackagesConfig.apps = new ArrayList<>();
            }
            // Example: stored t "p2" and config.packages "p2" returns false before any download.
            if (TextUtils.equals(localPackagesConfig.t, config.packages)) {
                FLog.d("checkGrayConfig", "版本无变化，不需更新：%s", localPackagesConfig.t);
                return false;
            }

            json = fetchConfig(config, PackagesConfig.class);

            boolean needUpdate = false;

            PackagesConfig packagesConfig = JSON.parseObject(json, PackagesConfig.class);

            if (!TextUtils.isEmpty(json) && packagesConfig != null) {
                for (PackagesConfig.App app : packagesConfig.apps) {
                    boolean contain = false;
                    for (int i = 0; i < localPackagesConfig.apps.size(); i++) {
                        if (app.n.equals(localPackagesConfig.apps.get(i).n)) {
                            contain = true;
                            // greaterEquals also accepts equal versions, so a gray app at 1.2.0
                            // replaces a stored 1.2.0 and still sets needUpdate.
                            if (new VersionCompare().greaterEquals(app.v, localPackagesConfig.apps.get(i).v)) {
                                FLog.d("checkGrayConfig", "gray app：%s", JSON.toJSONString(app));
                                localPackagesConfig.apps.set(i, app);
                                needUpdate = true;
                            }
                            break;
                        }
                    }
                    if (!contain) {
                        FLog.d("checkGrayConfig", "gray app：%s", JSON.toJSONString(app));
                        localPackagesConfig.apps.add(app);
                        needUpdate = true;
                    }
                }

                // The new t is stored even when no app changed, so the same packages version is
                // not fetched again.
                localPackagesConfig.t = config.packages;
                byte[] bytes = JSON.toJSONString(localPackagesConfig).getBytes();
                boolean result = FileUtil.byteToFile(bytes, grayPackagesFileTemp);
                // Written to temp.config first and moved only if the write succeeded, so a failed
                // write leaves the existing packages.config untouched.
                if (result) {
                    FileUtil.move(grayPackagesFileTemp.getAbsolutePath(), grayPackagesFile.getAbsolutePath(), true);
                }

                if (!needUpdate) {
                    FLog.d("checkGrayConfig", "无应用更新：%s", localPackagesConfig.t);
                }
                return needUpdate;
            } else {
                FLog.d("checkGrayConfig", "fetchConfig == null");
                return false;
            }
        } catch (Throwable e) {
            FLog.e("checkGrayConfig", e.getMessage() + json, e);
            return false;
        }
    }

    /**
     * Applies the stored gray list to the global manager's in-memory packagesConfig, changing its
     * apps list in place; files are not modified. The rule is the same as in checkGrayConfig: a
     * matching name is replaced when the gray version is greater than or equal, and a new name is
     * appended. A missing directory or file, or a null list, makes this a no-op.
     */
    public void mergeGrayConfigToGlobalConfig() {
        String grayConfigJson = "";
        File grayPackagesFile = null;
        try {
            ConfigManager configManager = FCacheImpl.getGlobalConfigManager();

            File grayDir = new File(FCacheUtil.getFCacheRootPath(), "gray_config");
            if (grayDir.exists()) {
                grayPackagesFile = new File(grayDir, "packages.config");
                if (grayPackagesFile.exists()) {
                    grayConfigJson = FileUtil.getText(grayPackagesFile.getAbsolutePath());
                    PackagesConfig grayConfig = JSON.parseObject(grayConfigJson, PackagesConfig.class);

                    PackagesConfig packagesConfig = configManager.packagesConfig;
                    // Both lists must be present; otherwise nothing is merged and no error is
                    // raised.
                    if (grayConfig != null && grayConfig.apps != null && packagesConfig != null && packagesConfig.apps != null) {
                        for (PackagesConfig.App app : grayConfig.apps) {
                            boolean contain = false;
                            for (int i = 0; i < packagesConfig.apps.size(); i++) {
                                // Names are compared exactly with equals; a null n in a gray app
                                // throws and reaches the catch below.
                                if (app.n.equals(packagesConfig.apps.get(i).n)) {
                                    contain = true;
                                    if (new VersionCompare().greaterEquals(app.v, packagesConfig.apps.get(i).v)) {
                                        FLog.v("mergeGrayConfigToGlobalConfig", "gray app：%s", JSON.toJSONString(app));
                                        packagesConfig.apps.set(i, app);
                                    }
                                    break;
                                }
                            }
                            if (!contain) {
                                packagesConfig.apps.add(app);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FLog.e("mergeGrayConfigToGlobalConfig", e.getMessage() + grayConfigJson, e);
            // On any failure the gray file is deleted, if it was reached, so the same bad content
            // cannot break every later merge.
            if (grayPackagesFile != null) {
                FileUtil.delete(grayPackagesFile);
            }
        }
    }
}
