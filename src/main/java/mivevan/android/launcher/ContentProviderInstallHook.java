/*
 * Holds back a fixed set of content provider classes from the process startup list through
 * reflection on ActivityThread, and installs them later on request. attachContext must run before
 * the providers are installed. It takes the current ActivityThread, splits the bound application's
 * provider list into held-back and kept entries, writes the kept list back, and saves
 * installContentProviders. initLaterProvider later calls that method with the held-back list, then
 * clears the three static fields. A second call after a successful install therefore does nothing.
 */
package mivevan.android.launcher;

import android.content.Context;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentProviderInstallHook {

    /**
     * Entries are compared by exact full class name with ProviderInfo.name.
     */
    private static List<String> laterInitClassList = Arrays.asList(
            "com.huawei.hms.aaid.InitProvider",
            "com.huawei.hms.support.api.push.PushProvider",
            "com.huawei.hms.update.provider.UpdateProvider",
            "com.huawei.hms.device.provider.CheckHmsProvider",
            "com.huawei.updatesdk.fileprovider.UpdateSdkFileProvider",
            "com.huawei.agconnect.core.provider.AGConnectInitializeProvider"
    );

    private static Method installContentProvidersMethod;
    private static Object currentActivityThread;
    private static List<ProviderInfo> laterProviders;

    public static void initLaterProvider(Context context) {
        try {
            // Does nothing if attachContext never ran or failed before saving both the method and
            // the thread.
            if (installContentProvidersMethod != null && currentActivityThread != null) {
                if (laterProviders != null && !laterProviders.isEmpty()) {
                    installContentProvidersMethod.invoke(currentActivityThread, context, laterProviders);
                    // The fields are cleared only after the invoke succeeds; if the invoke throws,
                    // they stay set, so a later call tries again.
                    laterProviders = null;
                    installContentProvidersMethod = null;
                    currentActivityThread = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void attachContext() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            currentActivityThread = currentActivityThreadMethod.invoke(null);
            hookInstallContentProvider(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void hookInstallContentProvider(Class<?> clazz) throws Exception {
        if (clazz == null) {
            return;
        }

        // 从这里开始，对代理进行hook
        Field mBoundApplicationField = clazz.getDeclaredField("mBoundApplication"); // 获取mBoundApplication字段
        mBoundApplicationField.setAccessible(true);
        Object mBoundApplicationObj = mBoundApplicationField.get(currentActivityThread);

        if (mBoundApplicationObj != null && mBoundApplicationObj.getClass() != null) {
            Class<?> appBindDataClass = mBoundApplicationObj.getClass();

            Field providersField = appBindDataClass.getDeclaredField("providers");
            providersField.setAccessible(true);
            // 保存原来的provider
            Object providers = providersField.get(mBoundApplicationObj);
            // A new list replaces any earlier one each time the hook runs.
            laterProviders = new ArrayList<>();
            List<ProviderInfo> filterProviders = new ArrayList<>();

            // 遍历过滤
            if (providers instanceof List<?>) {
                List<ProviderInfo> listParam = (List) providers;
                if (!listParam.isEmpty()) {
                    for (ProviderInfo providerInfo : listParam) {
                        if (laterInitClassList.contains(providerInfo.name)) {
                            laterProviders.add(providerInfo);
                        } else {
                            filterProviders.add(providerInfo);
                        }
                    }
                }
            }
            // 修改为筛选的provider
            providersField.set(mBoundApplicationObj, filterProviders);

            // 保存installContentProviders()，稍后手动安装延迟的provider
            installContentProvidersMethod = clazz.getDeclaredMethod("installContentProviders", Context.class, List.class);
            installContentProvidersMethod.setAccessible(true);
        }
    }
}
