/*
 * Exposes a config-center service as one process-wide Observable singleton, which app code uses to
 * start config groups, read single values or whole group contents, and learn of changes. The
 * service is looked up lazily on an AsyncTask from a stored Context, so init(Context) must run
 * first or no lookup ever happens. Until the lookup finishes, readers return their default or null
 * and start another lookup, while group-name inits are queued in a static bounded queue and sent
 * once the service arrives. Each group-name init also registers a broadcast receiver whose action,
 * derived from the appKey, makes the singleton notify its observers.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.service.Services;
import com.taobao.wswitch.api.model.Config;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.api.util.LogUtil;
import com.taobao.wswitch.api.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConfigContainerAdapter extends Observable {

    private static final String TAG = "ConfigContainer";
    /**
     * Created when the class loads, so getInstance() only rebuilds it if the field is later set to
     * null.
     */
    private static ConfigContainerAdapter instance = new ConfigContainerAdapter();
    /**
     * 如果初始化时候service未准备好,暂存 内存 ， 等待service准备后立即初始化
     */
    private static final BlockingQueue<String> WAITE_INIT_GROUP_NAMES = new LinkedBlockingQueue<String>(1000);
    /**
     * Bounds the drain loop in the group-name init; it matches the queue's capacity of 1000, so
     * one call can take every waiting name.
     */
    private static final int WAITE_INIT_GROUP_NAMES_CAPACITY = 1000;
    /**
     * Arguments of the last group-name init made while the service was unbound, used to send the
     * queued names once the bind completes.
     */
    private static String waiteInitAppKey;
    private static String waiteInitDeviceId;
    private static String waiteInitAppVersion;
    private static boolean waiteInitIsPrd;
    /**
     * Set by the first group-name init made while unbound and not cleared afterwards;
     * initWaitingGroupNames does nothing until it is true.
     */
    private static boolean hasWaiteInit = false;
    /**
     * Stored only by init(Context) while the service is unbound; the private init() and receiver
     * registration both return early while it is null.
     */
    private static Context context;

    public static synchronized  ConfigContainerAdapter getInstance(){
        if(instance == null){
            instance = new ConfigContainerAdapter();
        }
        return instance;
    }

    /**
     * Static and shared by every caller; written on the AsyncTask's background thread and read on
     * whichever thread calls the accessors.
     */
    private static IConfigCenterService configCenterService = null;
    /**
     * Caches the action name built from the first non-blank appKey seen, so later calls with a
     * different appKey reuse it.
     */
    private String defaultIActionName = null;

    /**
     * init ConfigContainer。
     * 保存context，并在后台线程中获取配置中心service
     * @param context
     */
    public void init(Context context) {
        // A null Context is ignored, so a later init(Context) call can still supply one.
        if(context == null){
            return;
        }
        // Only an unbound adapter stores the Context and starts a lookup; once bound, further
        // calls change nothing.
        if(configCenterService == null){
            ConfigContainerAdapter.context = context;
            // 在后台线程中异步获取service
            new AsyncTask<Object, Object, Boolean>(){
                @Override
                protected Boolean doInBackground(Object... params) {
                    // Checked again because several tasks may be started before the first lookup
                    // finishes; a later task then skips the lookup.
                    if(configCenterService==null){
                        configCenterService = Services.get(ConfigContainerAdapter.context,IConfigCenterService.class);
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // onPostExecute runs on the main thread after the lookup, and sends any group
                    // names queued while the service was missing.
                    initWaitingGroupNames();
                }
            }.execute(new Object());
        }
    }

    /**
     * Same lookup as init(Context) but reuses the stored Context; every accessor calls it when the
     * service is null, so the first such call starts the bind and still returns its fallback.
     */
    private void init(){
        if(context == null){
            return;
        }
        if(configCenterService == null){
            // 在后台线程中异步获取service
            new AsyncTask<Object, Object, Boolean>(){
                @Override
                protected Boolean doInBackground(Object... params) {
                    if(configCenterService==null){
                        configCenterService = Services.get(context,IConfigCenterService.class);
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    initWaitingGroupNames();
                }
            }.execute(new Object());
        }
    }

    private void initWaitingGroupNames(){
        // Needs both a bound service and at least one queued init; otherwise the stored arguments
        // were never filled in.
        if(configCenterService == null || !hasWaiteInit){
            return;
        }
        List<String> waiteNames = new ArrayList<String>();
        // Moves all queued names into a local list, so a concurrent offer lands either in this
        // batch or in the queue for the next one.
        WAITE_INIT_GROUP_NAMES.drainTo(waiteNames);
        if(waiteNames.isEmpty()){
            return;
        }
        try {
            // All queued names go out with the arguments of the most recent unbound call. For
            // example, init("a",…,["g1"]) then init("b",…,["g2"]) before the bind gives one
            // service init with appKey "b" and ["g1","g2"].
            configCenterService.init(waiteInitAppKey, waiteInitDeviceId, waiteInitAppVersion, waiteInitIsPrd, waiteNames.toArray(new String[waiteNames.size()]));
        } catch (Throwable e) {
            LogUtil.Loge(TAG,"configCenterService init waiting groups exception,detail:"+e.getMessage());
        }
    }

    private void notifyRegisteredObservers(){
        // 关键点 , 只调用notify后,才会调用已经绑定的observer的update()
        setChanged();
        notifyObservers();
    }

    /**
     * init ConfigContainer。<br>
     * 需要在使用配置（getConfig等方法）之前先调用该方法从配置中心拉取配置。<br>
     *
     * @param appKey apk唯一标识。<br>
     * @param deviceId 设备唯一标识。<br>
     * @param appVersion 版本号，唯一标识一个版本。<br>
     * @param groupNames 待拉取配置项所属组。<br>
     * @param isPrd true for prod，false for daily/pre<br>
     */
    public void init(String appKey,String deviceId,String appVersion,boolean isPrd,String[] groupNames){
        try {
            // A null or empty array returns before the receiver is registered, so no change
            // broadcast is listened for.
            if(groupNames==null||groupNames.length==0){
                return;
            }
            LogUtil.Loge(TAG,"ConfigContainerAdapter init entry");
            // 注册 默认广播 待update
            registerDefaultBoradcastReceiver(appKey);
            if(configCenterService == null){
                for(String groupName : groupNames){
                    if(groupName != null ){
                        // offer drops names silently once 1000 are waiting, and null entries are
                        // skipped. Queued names are sent when the bind completes, or by a later
                        // call of this method after the service is bound.
                        WAITE_INIT_GROUP_NAMES.offer(groupName);
                    }
                }
                // Later unbound calls overwrite these values, and the whole queue is later sent
                // with the last ones.
                waiteInitAppKey = appKey;
                waiteInitDeviceId = deviceId;
                waiteInitAppVersion = appVersion;
                waiteInitIsPrd = isPrd;
                hasWaiteInit = true;
                // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
                init();
                LogUtil.Logw(TAG,"ConfigContainerAdapter init fail! service is null!");
                return ;
            }

            LogUtil.Logw(TAG,"ConfigContainerAdapter init start:"+System.currentTimeMillis());

            // 对于暂存的参数, 立即初始化
            List<String> groupNamesList = new ArrayList<String>(Arrays.asList(groupNames));
            if(!WAITE_INIT_GROUP_NAMES.isEmpty()){
                String waiteInitGroupName = null;
                // Polls until the queue is empty, at most 1000 times. For example, a call with
                // ["a"] while "x" and "y" wait sends ["a","x","y"].
                for(int i=0; i<WAITE_INIT_GROUP_NAMES_CAPACITY; i++){
                    waiteInitGroupName = WAITE_INIT_GROUP_NAMES.poll();
                    if (waiteInitGroupName != null) {
                        groupNamesList.add(waiteInitGroupName);
                    } else {
                        break;
                    }
                }
            } 
            configCenterService.init(appKey, deviceId, appVersion, isPrd, groupNamesList.toArray(new String[groupNamesList.size()]));
        } catch (Throwable e) {
            LogUtil.Loge(TAG,"configCenterService init exception,appKey:"+appKey
                    +",deviceId:"+deviceId
                    +",appVersion:"+appVersion
                    +",groupNames:"+groupNames
                    +",isPrd"+isPrd
                    +",detail:"+e.getMessage());
        }
        LogUtil.Logw(TAG,"ConfigContainerAdapter init stop:"+System.currentTimeMillis());
    }

    /**
     * 根据取config的场景添加额外的 groupName
     * @param groupName  额外的groupName
     * @param isPrd 是否是线上 true 是线上，false 是日常
     */
    public void addExtraGroup(String appKey,String groupName,boolean isPrd) {
        // While unbound, the extra group is not queued; the call only starts a lookup and is
        // otherwise lost.
        if(configCenterService == null){
            // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
            init();
            return ;
        }
        try {
            configCenterService.addExtraGroup(appKey,groupName, isPrd);
        } catch (Exception e) {
            LogUtil.Loge(TAG,"configCenterService addExtraGroup exception,appKey:"+appKey
                    +",groupName"+groupName
                    +",detail:"+e.getMessage());
        }
    }

    /**
     * 根据key获取对应的配置value。<br>
     * 如果service不可用或出错，返回默认参数defaultValue。<br>
     * 
     * @param groupName 配置项所属组名。<br>
     * @param key 配置字段。<br>
     * @param defaultValue 默认值。<br>
     * @return 配置值。<br>
     */
    public String getConfig(String appKey,String groupName,String key, String defaultValue){
        // Before the bind completes this returns defaultValue, even for keys the service would
        // know.
        if(configCenterService == null){
            // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
            init();
            return defaultValue;
        }
        try {
            // Passes appKey to the service, unlike the deprecated overload below.
            return configCenterService.getConfigRecommend(appKey,groupName, key, defaultValue);
        }catch (Exception e){
            LogUtil.Loge(TAG,"configCenterService getConfig exception,appKey:"+appKey
                    +",groupName"+groupName
                    +",key:"+key
                    +",detail:"+e.getMessage());
        }
        return defaultValue;
    }

    /**
     * 根据key获取对应的配置value。<br>
     * 已经过时，请使用带有appKey参数的getConfig<br>
     * 如果service不可用或出错，返回默认参数defaultValue。<br>
     * @param groupName 配置项所属组名。<br>
     * @param key 配置字段。<br>
     * @param defaultValue 默认值。<br>
     * @return 配置值。<br>
     */
    @Deprecated
    public String getConfig(String groupName,String key, String defaultValue){
        if(configCenterService == null){
            // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
            init();
            return defaultValue;
        }
        try {
            // Calls the service without an appKey.
            return configCenterService.getConfig(groupName, key, defaultValue);
        }catch (Exception e){
            LogUtil.Loge(TAG,"configCenterService getConfig exception,groupName:"+groupName
                    +",key:"+key
                    +",detail:"+e.getMessage());
        }
        return defaultValue;
    }

    /**
     * 获取对应组的配置内容，并将json格式的内容解析为Config。<br>
     * 如果service不可用、内容为空或解析失败，返回null。<br>
     * @param groupName
     * @return
     */
    public Config getConfigContent(String groupName){
        if(configCenterService == null){
            // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
            init();
            return null;
        }
        String contents = null;
        try {
            contents = configCenterService.getConfigContent(groupName);
        }catch (Exception e){
            LogUtil.Loge(TAG,"configCenterService getConfig exception,groupName:"+groupName
                    +",detail:"+e.getMessage());
        }
        // Blank also covers the null left by a failed service call, so both cases return null
        // before parsing.
        if(StringUtils.isBlank(contents)){
            return null;
        }
        try{
            // Parses the group's JSON contents with fastjson; malformed JSON is logged and gives
            // null.
            return JSON.parseObject(contents, Config.class);
        }catch (Exception e){
            LogUtil.Loge(TAG,"JSON.parseObject exception,contents:"+contents
                    +",detail:"+e.getMessage());
        }
        return null;
    }

    /**
     * Same steps as the overload above, but fetches the contents for the given appKey.
     */
    public Config getConfigContent(String appKey,String groupName){
        if(configCenterService == null){
            // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
            init();
            return null;
        }
        String contents = null;
        try {
            contents = configCenterService.getConfigContentRecommand(appKey,groupName);
        }catch (Exception e){
            LogUtil.Loge(TAG,"configCenterService getConfig exception,appKey:"+appKey
                    +",groupName:"+groupName
                    +",detail:"+e.getMessage());
        }
        if(StringUtils.isBlank(contents)){
            return null;
        }

        try{
            return JSON.parseObject(contents, Config.class);
        }catch (Exception e){
            LogUtil.Loge(TAG,"JSON.parseObject exception,contents:"+contents
                    +",detail:"+e.getMessage());
        }
        return null;
    }

    // 注册 默认广播 待update
    private void registerDefaultBoradcastReceiver(String appKey){
        if(context == null){
            return;
        }
        // A blank appKey gives the generic action name; otherwise the cached name is used, e.g.
        // appKey "123" maps to the action ending in "_123".
        String iActionName = getDefaultIActionName(appKey);
        // 注册默认action的broadcast, 用于当configcontainer 配置有变化时通知observer
        IntentFilter filter = new IntentFilter();
        ConfigContainertDefaultReceiver receiver = new ConfigContainertDefaultReceiver(iActionName);
        filter.addAction(iActionName);
        // A new receiver is registered on each call that passes the group-name check, each
        // filtering on one action.
        context.registerReceiver(receiver, filter);
    }


    private String getDefaultIActionName(String appKey){
        // A blank appKey is never cached, so a later non-blank appKey can still fill the cache.
        if(StringUtils.isBlank(appKey)){
            return getIActionNameByAppKey(appKey);
        } else {
            if(StringUtils.isBlank(defaultIActionName)){
                defaultIActionName = getIActionNameByAppKey(appKey);
            }
            return defaultIActionName;
        }
    }

    private static String getIActionNameByAppKey(String appKey){

        if(StringUtils.isBlank(appKey)){
            return "com.taobao.taobao.config.update.notify";
        } else {
            // Example: appKey "123" gives "com.taobao.taobao.config.update.notify_123"; a blank
            // appKey gives the same text without the suffix.
            return "com.taobao.taobao.config.update.notify_"+appKey;

        }
    }


    /**
     * 私有广播类 , 收到对应的action后, 通知已注册的observer
     */
    private class ConfigContainertDefaultReceiver extends BroadcastReceiver {

        /**
         * The one action this receiver reacts to; fixed when it is built.
         */
        private String iActionName = null;

        public ConfigContainertDefaultReceiver(String iActionName) {
            this.iActionName = iActionName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.Logw(TAG,"remotebusiness ConfigContainerReceiver onReceive");

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            LogUtil.Logw(TAG,"action : " + action);
            if (StringUtils.isBlank(action)) {
                return;
            }
            // Matching ignores case; observers are notified through getInstance(), not through the
            // adapter that registered the receiver.
            if (action.equalsIgnoreCase(iActionName)) {
                ConfigContainerAdapter.getInstance().notifyRegisteredObservers();
            }
        }
    }
    
    
    /**
     * Return a String list config maped by key
     * @param groupName config group name
     * @param key config key
     * @param defaultValue  default string  value
     * @return String list config maped by key
     */
    public List<String> getConfigListByKey(String appKey,String groupName,String key, String defaultValue){
        // Starts as an empty list, so a blank value, an unbound service or invalid JSON all give
        // an empty list.
        List<String> configList = new ArrayList<String>();
        // defaultValue is parsed too, so it must be a JSON array of strings such as ["a","b"] to
        // yield entries.
        String configStr = getConfig(appKey,groupName,key,defaultValue);
        if(!StringUtils.isBlank(configStr)){
            try{
                configList = JSON.parseObject(configStr, new TypeReference<List<String>>() {});
            }catch(Exception e){
               LogUtil.Loge(TAG,"string value to list action fail!"
                       +" content:"+ configStr
                       +",detail:"+e.getMessage());
            }
        }
        return configList;
    }

    /**
     * Return a String map config maped by key
     * @param groupName config group name
     * @param key config key
     * @param defaultValue  default string  value
     * @return String map config maped by key
     */
    public Map<String,String> getConfigMapByKey(String appKey,String groupName,String key, String defaultValue){
        // Starts as an empty map, so blank or unparsable values give an empty map.
        Map<String,String> configMap =  new HashMap<String,String>();
        // defaultValue is parsed as well, so it should be a JSON object of strings such as
        // {"k":"v"}.
        String configStr = getConfig(appKey,groupName,key,defaultValue);

        if(!StringUtils.isBlank(configStr)){
            try{
                configMap = JSON.parseObject(configStr, new TypeReference<Map<String,String>>() {});
            }catch(Exception e){
                LogUtil.Loge(TAG,"string value to map action fail!"
                        +" content:"+ configStr
                        +",detail:"+e.getMessage());
            }
        }
        return configMap;
    }
    
    /**
     * 添加当前组名对应的INTENTAction广播到订阅map 中<br>
     * @param groupNames  添加的组名列表
     */
    public void addIntentActionGroupNames(String[] groupNames){
        // Null or empty input returns before any lookup is started.
        if(groupNames==null || groupNames.length<=0  ){
            return;
        }
        // While unbound, the names are not queued; only a lookup is started.
        if(configCenterService == null){
            // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
            init();
            return ;
        }
        try {
            configCenterService.addIntentActionGroupNames(groupNames);
        } catch (Exception e) {
            LogUtil.Loge(TAG,"configCenterService addIntentActionGroupNames exception,groupNames:"+groupNames
                    +",detail:"+e.getMessage());
        }
    }
    
    /**
     * 根据组名查询订阅时候使用的频道action<br>
     * @param groupName 查询的组名
     * @return
     */
    public String getIntentActionNameByGroupName(String groupName){
        // A blank group name returns null without touching the service or starting a lookup.
        if(StringUtils.isBlank(groupName)){
            return null;
        }
        if(configCenterService == null){
            // 懒加载，second init 的时候 configservice 为null,因此重新bind一次
            init();
            return null;
        }
        try {
            // Returns null when unbound or on error, so callers cannot tell a missing action from
            // a failed lookup.
            return configCenterService.getIntentActionNameByGroupName(groupName);
        } catch (Exception e) {
            LogUtil.Loge(TAG,"configCenterService getIntentActionNameByGroupName exception,groupName:"+groupName
                    +",detail:"+e.getMessage());
        }
        return null;
    }

    /**
     * 上报本地配置给配置中心
     */
    public void reportLocalConfig(){
        try {
            // Unlike the other accessors, this one does not start a lookup; any failure, including
            // an unbound service, is caught and only logged.
            configCenterService.reportLocalConfig();
        } catch (Throwable e) {
            LogUtil.Loge(TAG,"configCenterService reportLocalConfig an exception occurred, "+e.getMessage());
        }
    }
}
