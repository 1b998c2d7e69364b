/*
 * Startup task that initialises the security SDK with the app key from Environment, then starts an
 * asynchronous device-ID request whose token is saved to default preferences. initSecurity
 * swallows any Throwable, so getUmidAsync still runs when setup fails. getUmidAsync only bails out
 * when SecurityGuardManager returns no instance.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitSecurityTask", require = {})
public class InitSecurityTask implements InitTask {

    @Override
    public void execute(Context context) {
        System.currentTimeMillis();
        // The app key is read from Environment twice, once per step, and initSecurity always runs
        // before the device-ID request starts.
        initSecurity(context, GetIt.get(Environment.class).getAppKey());
        getUmidAsync(context, GetIt.get(Environment.class).getAppKey());
    }

    private void initSecurity(Context context, final String appKey) {
        try {
            IInitializeComponent authIds = SecurityGuardManager.getInitializer();
            // Both callbacks are empty, so the outcome of initialisation is not acted on here.
            authIds.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

            authIds.initialize(context);
            /**
             * auth info
             */
            SecurityGuardManager.getInstance(context).getSecurityBodyComp().initSecurityBody(appKey);

            /**
             * 初始化dp能力
             */
            SecurityGuardManager.getInstance(context).getInterface(IUnifiedSecurityComponent.class);
            // Each getInterface result is discarded, leaving only the loading effect of the
            // lookup.
            SecurityGuardManager.getInstance(context).getInterface(IMiddleTierGenericComponent.class);
            SecurityGuardManager.getInstance(context).getInterface(IFCComponent.class);
            SecurityGuardManager.getInstance(context).getInterface(IAVMPGenericComponent.class);

            SecurityGuardManager.getInstance(context).getInterface(IStaticDataStoreComponent.class);
        } catch (Throwable e) {
            // Any Throwable, errors included, is logged and swallowed, so execute goes on to
            // getUmidAsync.
            Log.e("Dying", "security", e);
        }
    }

    private void getUmidAsync(Context context, final String appKey) {
        /**
         * umid并行获取
         */
        if (SecurityGuardManager.getInstance(context) == null) {
            return;
        }
        // The dpsdk reference is final so that the listener below can read the security token from
        // it.
        final DeviceSecuritySDK dpsdk = DeviceSecuritySDK.getInstance(context);
        /**
         * 初始化umid
         */
        dpsdk.initAsync(appKey, 0, null, new IInitResultListener() {
            @Override
            public void onInitFinished(String result, int code) {
                /**
                 * umid
                 */
                if (code == 200) {
                    // Only result code 200 stores the token, and any other code leaves the saved
                    // umid untouched. commit writes synchronously on the callback thread, and a
                    // null preferences object skips the save.
                    SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
                    if (sp != null) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("umid", dpsdk.getSecurityToken());
                        editor.commit();
                    }

                }
            }
        });
    }
}
