/*
 * Runs once the app has launched: it stores the context, drops a stale local config after an app
 * upgrade, starts a background pass over the stored config, and listens for remote config updates.
 * An update whose version is newer than the loaded config is written to the config file and run
 * through ZenvelixSoWork. Both passes run on GlobalExecutorService, not the calling thread.
 */
package com.zenvelix.android.so;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.so.config.SoConfig;
import com.zenvelix.android.so.config.SoConfigContainer;
import com.zenvelix.android.so.util.FileUtils;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import mivevan.android.executor.GlobalExecutorService;

import java.util.Map;

public class ZenvelixSoInit extends AppLaunchedCallback {
    private static final String TAG = "ZenvelixSo-Init";
    @Override
    public void execute(Context context) {
        // Config cleanup runs before the work is queued, so the background pass reads config after
        // any stale file is gone. The empty JSON makes ZenvelixSoWork use the stored config.
        ZenvelixSoContext.init(context);
        //update local config file
        updateConfigData(context);
        //load and install so
        GlobalExecutorService.getInstance().execute(new ZenvelixSoWork(""));
        //register filter receiver
        registerOrangeReceiver();
    }

    /**
     * 比对新老配置文件，决定本地配置文件走向
     */
    private void updateConfigData(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences("zenvelix_remote_so", Context.MODE_PRIVATE);
        String preAppVersion = sp.getString("app_version","");
        String nowAppVersion = Utils.GetAppVersion(ctx);
        //首次安装
        if(preAppVersion == null || TextUtils.isEmpty(preAppVersion)){
            // First run: the version is only recorded and no file is deleted.
            sp.edit().putString("app_version",nowAppVersion).apply();
        } else {
            //更新安装,版本号增加,删除掉外存的config文件，优先使用apk内置的config文件
            if(FileUtils.compareVersion(preAppVersion,nowAppVersion) < 0){
                TLog.d(TAG,"new install, remove previous config file");
                sp.edit().putString("app_version",nowAppVersion).apply();
                FileUtils.deleteConfigFile();
            }
        }
    }

    /**
     * Newer config is both saved and run right away; passing the JSON to ZenvelixSoWork makes it
     * use the new items directly, still in launch mode.
     */
    private void registerOrangeReceiver(){
        String[] groups = { "zenvelix_so_android_sync" };
        OrangeConfig.getInstance().registerListener(groups, new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                //notify config changed
                TLog.d(TAG,"config update");

                String config = OrangeConfig.getInstance().getCustomConfig(s,"");
                if (!TextUtils.isEmpty(config)) {
                    SoConfig soConfig = JSON.parseObject(config,SoConfig.class);
                    SoConfig localConfig = SoConfigContainer.getInstance().getSoConfig();
                    TLog.d(TAG,"need persist: " + soConfig.version + " <> " + localConfig.version);
                    // Only a strictly newer version is kept; an equal or older one is ignored.
                    if (FileUtils.compareVersion(soConfig.version,localConfig.version) > 0 ) {
                        FileUtils.writeConfigFile(config);
                        //load and install so
                        GlobalExecutorService.getInstance().execute(new ZenvelixSoWork(config));
                    }
                }

            }
        }, false);
    }

}
