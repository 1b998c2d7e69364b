/*
 * Creates launch processors for a new app start. Each factory method first records whether the
 * previous launch ended abnormally and, if next-launch upload is enabled, uploads the stored data.
 * It then clears the saved launch session when launch collection is off. Finally it returns a
 * processor, or null when launch collection is disabled.
 */
package com.taobao.monitor.impl.processor.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.processor.IProcessorFactory;
import com.taobao.monitor.impl.processor.UpdateStartupLifecycle;
import com.taobao.monitor.network.UploadStorage;

class LauncherProcessorFactory implements IProcessorFactory<LauncherProcessor> {

    @Override
    public LauncherProcessor createProcessor(long startNano) {
        // Runs before the null check below, so the previous launch's data is handled even when no
        // processor is returned.
        upload();
        tryClearLastLaunchSession();
        // Null when needLauncher is false, so callers must handle a missing processor.
        return DynamicConstants.needLauncher ? new LauncherProcessor(startNano) : null;
    }

    public LauncherProcessor createLinkManagerProcessor(String linkManagerClassName, long startNano) {
        upload();
        tryClearLastLaunchSession();
        // A null or empty class name falls back to the single-argument constructor.
        if (TextUtils.isEmpty(linkManagerClassName)) {
            return DynamicConstants.needLauncher ? new LinkManagerProcessor(startNano) : null;
        } else {
            return DynamicConstants.needLauncher ? new LinkManagerProcessor(linkManagerClassName, startNano) : null;
        }
    }

    /**
     * 不收集启动数据时，清理上次启动的sessionId
     */
    private void tryClearLastLaunchSession() {
        // When launch collection is on, the stored session is left untouched.
        if (!DynamicConstants.needLauncher) {
            Context context = Global.instance().context();
            SharedPreferences sp = context.getSharedPreferences("apm", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Writes an empty string instead of removing the key; apply() commits asynchronously.
            editor.putString("last_launch_session", "");
            editor.apply();
        }
    }

    private void upload() {
        // lastLaunchAbnormal 设置为true，是表示上次启动异常
        boolean lastLaunchAbnormal = GlobalStats.lastLaunchStatus != 1;
        // Reset right after reading, so a second call in the same process reports a normal
        // previous launch.
        GlobalStats.lastLaunchStatus = 1;

        if(DynamicConstants.needNextLaunchUpload){
            // 上传上一次启动的数据
            // 更新UploadLifecycle
            UploadStorage.getInstance().setUploadLifecycle(
                    new UpdateStartupLifecycle(lastLaunchAbnormal)
            );
            // The lifecycle carrying the abnormal flag is set just before this call.
            UploadStorage.getInstance().upload(true);
        }

    }
}
