/*
 * Holds one lazily loaded native-library configuration and answers lookups against it. The first
 * getter call that finds no config loads one: the external-storage file if present, otherwise the
 * bundled asset. When both exist, their version fields decide which is used.
 * getConfigItems(String) instead replaces the held config with freshly parsed JSON, and
 * getMostCompatItem picks the per-CPU entry of an item to use.
 */
package com.zenvelix.android.so.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.so.ZenvelixSoContext;
import com.zenvelix.android.so.util.CpuType;
import com.zenvelix.android.so.util.FileUtils;
import com.zenvelix.android.so.util.SoUtils;
import com.taobao.trip.common.util.TLog;

import java.util.List;

public class SoConfigContainer {
    private static final String TAG = "ZenvelixSo-Container";

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created then, once, under the JVM's class-initialisation guarantee.
     */
    private static class Container {
        public static SoConfigContainer configContainer = new SoConfigContainer();
    }

    /**
     * Stays null while both sources are empty, so every getter retries loading until one yields a
     * config.
     */
    private SoConfig soConfig;

    public static SoConfigContainer getInstance(){
        return Container.configContainer;
    }

    private void processConfigFile(){
        String localConfig = FileUtils.readConfigFile();
        //外存没有配置文件
        if(TextUtils.isEmpty(localConfig)){
            //内置配置文件作为默认
            TLog.d(TAG,"use asset config");
            parse(FileUtils.readAssetConfigFile());
        } else {
            //比较内置配置文件和外存配置文件
            String assetConfig = FileUtils.readAssetConfigFile();
            SoConfig loacl = JSON.parseObject(localConfig,SoConfig.class);
            SoConfig asset = JSON.parseObject(assetConfig,SoConfig.class);
            String version_local = loacl.version;
            String version_asset = asset.version;
            TLog.d(TAG,"v1: " + version_local + " v2: " + version_asset);
            // A positive comparison keeps the external file; equal or lower external versions fall
            // back to the asset copy.
            if(FileUtils.compareVersion(version_local,version_asset) > 0){
                TLog.d(TAG,"use config");
                soConfig = loacl;
            } else {
                TLog.d(TAG,"use asset");
                soConfig = asset;
            }
        }
    }
    /**
     * parse config file
     * @param json
     */
    private void parse(String json) {
        // Empty input leaves any previously held config unchanged.
        if (!TextUtils.isEmpty(json)) {
            soConfig = JSON.parseObject(json,SoConfig.class);
        }
    }

    public List<SoConfigItem> getConfigItems(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        // This overwrites the shared config, so later no-argument getters return this parsed
        // result rather than reloading the files.
        parse(json);
        if(soConfig != null){
            return soConfig.soList;
        } else {
            return null;
        }
    }

    public List<SoConfigItem> getConfigItems(){
        if(soConfig == null){
            processConfigFile();
        }
        if(soConfig != null){
            return soConfig.soList;
        } else {
            return null;
        }
    }

    public SoConfig getSoConfig(){
        if(soConfig == null){
            processConfigFile();
        }
        return soConfig;
    }

    public SoConfigItem getConfigItem(String soName){//full soName
        if(soConfig == null){
            processConfigFile();
        }
        if(soConfig == null || soConfig.soList == null){
            return null;
        }

        for(SoConfigItem item: soConfig.soList){
            // Matching ignores case on the full library name, and the first match wins if names
            // repeat.
            if(item.name.equalsIgnoreCase(soName)) {
                return item;
            }
        }

        return null;
    }

    public SoConfigItem.SoItem getMostCompatItem(SoConfigItem item) {
        // Outside a 64-bit runtime, an armeabi-v7a entry is preferred before the detected CPU type
        // is even checked.
        if (!SoUtils.isART64(ZenvelixSoContext.getContext())) {
            for (SoConfigItem.SoItem soItem : item.so) {
                if (soItem.cpu.contains("armeabi-v7a")) {
                    return soItem;
                }
            }
        }
        String cpuType = CpuType.cpuType();
        for (SoConfigItem.SoItem soItem : item.so) {
            if (soItem.cpu.contains(cpuType)) {
                return soItem;
            }
        }
        // Example: detected type x86_64 with only arm64-v8a and armeabi-v7a entries matches
        // nothing above, and 64-bit CPU info then selects arm64-v8a.
        String fallbackCpu = "";
        if(CpuType.isCPUInfo64()){
            fallbackCpu = "arm64-v8a";
        } else {
            fallbackCpu = "armeabi-v7a";
        }
        for (SoConfigItem.SoItem soItem : item.so) {
            if (soItem.cpu.contains(fallbackCpu)) {
                return soItem;
            }
        }
        // When no rule matches, the first listed entry is used.
        return item.so.get(0);
    }

}
