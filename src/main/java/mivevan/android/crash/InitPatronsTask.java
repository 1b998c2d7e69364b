/*
 * Startup task that reports the device's CPU ABI and OS brand flag, then, on API levels 26 through
 * 30, starts the Patrons library with tuning values kept in the "patrons_sp" preferences. An
 * Orange config listener on the "patrons" namespace copies remote values into those preferences.
 * execute reads them back to build the Patrons config, so the preferences are the state shared by
 * the listener and the init path. disablePatron stores a flag that makes later execute calls skip
 * both the listener and the init. Each outcome is reported through the user tracker with
 * "initTask" as the event's second argument.
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.patronus.Patrons;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@TaskInfo(name = "InitPatronsTask", require = {})
public class InitPatronsTask implements InitTask {

    // Preferences file shared by the Orange listener, the init path and disablePatron.
    private static final String PATRON_SP = "patrons_sp";
    // Reads as true when absent; only disablePatron writes false.
    private static final String READ_PATRON_CONFIG_KEY = "read_patron_config";
    private static final String PATRON_NAMESPACE = "patrons";
    private static final String PATRON_STATUS_KEY = "enable_patrons";
    private static final String HARMONY_OS = "harmony";

    // These four names serve as both the Orange config keys and the preference keys, so a remote
    // value is stored under the same name it was read with.
    private static final String PERIOD_OF_SHRINK = "periodOfShrink";
    private static final String SHRINK_STEP = "shrinkStep";
    private static final String PERIOD_OF_CHECK = "periodOfCheck";
    private static final String LOWER_LIMIT = "lowerLimit";

    @Override
    public void execute(Context context) {

        // Both reports run before the version check, so they happen on every API level.
        reportCpuArch(context);
        trackHarmonyOS();

        // Patrons is started only on API 26 (O) through 30 (R); outside that range the method ends
        // after the two reports.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return;
        }

        final SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(PATRON_SP);
        // Once disablePatron has stored false, later runs neither register the listener nor start
        // Patrons.
        if (!sharedPreferences.getBoolean(READ_PATRON_CONFIG_KEY, true)) {
            return;
        }
        OrangeConfig.getInstance().registerListener(new String[]{PATRON_NAMESPACE}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                UniApi.getLogger().d("InitPatronsWork", "onConfigUpdate: " + s);
                // Updates for any other namespace are ignored.
                if (!TextUtils.equals(s, PATRON_NAMESPACE)) {
                    return;
                }
                String enable = OrangeConfig.getInstance().getConfig(PATRON_NAMESPACE, PATRON_STATUS_KEY, "");
                // A missing or empty switch leaves the previously stored values untouched.
                if (TextUtils.isEmpty(enable)) {
                    return;
                }

                try {
                    // Boolean.parseBoolean does not throw: "true" in any letter case gives true,
                    // and anything else gives false.
                    boolean enablePatrons = Boolean.parseBoolean(enable);
                    // These defaults match the ones used when reading the preferences below. A
                    // number that fails to parse throws before the editor is opened, so none of
                    // the five values is written and the earlier stored set stays whole.
                    float periodOfShrink = Float.parseFloat(OrangeConfig.getInstance().getConfig(PATRON_NAMESPACE, InitPatronsTask.PERIOD_OF_SHRINK, "0.76"));
                    int shrinkStep = Integer.parseInt(OrangeConfig.getInstance().getConfig(PATRON_NAMESPACE, InitPatronsTask.SHRINK_STEP, "125"));
                    int periodOfCheck = Integer.parseInt(OrangeConfig.getInstance().getConfig(PATRON_NAMESPACE, InitPatronsTask.PERIOD_OF_CHECK, "30"));
                    int lowerLimit = Integer.parseInt(OrangeConfig.getInstance().getConfig(PATRON_NAMESPACE, InitPatronsTask.LOWER_LIMIT, "512"));
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("enable", enablePatrons);
                    editor.putFloat(InitPatronsTask.PERIOD_OF_SHRINK, periodOfShrink);
                    editor.putInt(InitPatronsTask.SHRINK_STEP, shrinkStep);
                    editor.putInt(InitPatronsTask.PERIOD_OF_CHECK, periodOfCheck);
                    editor.putInt(InitPatronsTask.LOWER_LIMIT, lowerLimit);
                    // commit writes the batch synchronously, so the values are stored before the
                    // callback returns.
                    editor.commit();
                } catch (Throwable t) {
                    UniApi.getLogger().e("InitPatronsWork", t);
                }
            }
        }, true);

        try {
            // "enable" reads as true when absent, so with no stored config Patrons starts with the
            // default values; code "1" in the event marks a stop caused by remote config.
            if (!sharedPreferences.getBoolean("enable", true)) {
                Map<String, String> map = new HashMap<>();
                map.put("status", "disable");
                map.put("code", "1");
                UniApi.getUserTracker().trackCommitEvent("patrons", "initTask", map);
                UniApi.getLogger().d("patrons", "patrons disable by orange config");
                Log.d("patrons", "patrons disable by orange config");
                return;
            }
            // 1. init config
            Patrons.PatronsConfig config = new Patrons.PatronsConfig();
            // The values are whatever the listener has committed so far; nothing here re-runs init
            // when it later stores new ones.
            config.periodOfShrink = sharedPreferences.getFloat(InitPatronsTask.PERIOD_OF_SHRINK, 0.76f);
            config.shrinkStep = sharedPreferences.getInt(InitPatronsTask.SHRINK_STEP, 125);
            config.periodOfCheck = sharedPreferences.getInt(InitPatronsTask.PERIOD_OF_CHECK, 30);
            config.lowerLimit = sharedPreferences.getInt(InitPatronsTask.LOWER_LIMIT, 512);

            // 2. call init method
            int code = Patrons.init(config);

            // Code 0 is reported as "enable" and any other return as "disable"; for example, a
            // return of 3 gives code "3" with status "disable".
            Map<String, String> map = new HashMap<>();
            map.put("code", String.valueOf(code));
            map.put("status", (code == 0 ? "enable" : "disable"));
            UniApi.getUserTracker().trackCommitEvent("patrons", "initTask", map);
            UniApi.getLogger().d("patrons", "patrons start: " + config.toString());
            Log.d("patrons", "patrons start: " + config.toString());

        } catch (Throwable t) {
            // Code "-1" marks an exception thrown while reading the config or inside Patrons.init.
            Map<String, String> map = new HashMap<>();
            map.put("code", "-1");
            map.put("status", "disable");
            UniApi.getUserTracker().trackCommitEvent("patrons", "initTask", map);
            UniApi.getLogger().e("patrons", "patrons start failed: " + t.toString());
            Log.d("patrons", "patrons start failed: " + t.toString());
        }

    }

    // Only later execute calls see this flag; a Patrons instance already started or a listener
    // already registered is left as is.
    public static void disablePatron() {
        FSharedPreferences.getSharedPreferences(PATRON_SP)
                .edit()
                .putBoolean(READ_PATRON_CONFIG_KEY, false)
                .commit();
    }

    // Any failure in detection or tracking is logged and swallowed, so startup continues.
    private static void reportCpuArch(Context context) {
        try {
            String cpuAbi = getCpuArch(context);
            UniApi.getLogger().d("CpuArch", "abi: " + cpuAbi);
            Log.d("CpuArch", "abi: " + cpuAbi);
            Map<String, String> map = new HashMap<>();
            map.put("abi", cpuAbi);
            UniApi.getUserTracker().trackCommitEvent("cpu_arch", "initTask", map);
        } catch (Throwable t) {
            UniApi.getLogger().e("CPUArch", "get cpu arch error: " + t.toString());
        }
    }

    /**
     * 通过 com.huawei.system.BuildEx 的 getOsBrand 判断是否为鸿蒙系统并上报。
     */
    public void trackHarmonyOS() {
        // Stays false whenever the reflective lookup fails, for example when the vendor BuildEx
        // class is absent, so such devices report "0".
        boolean isHarmonyOS = false;

        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrandMethod = buildExClass.getMethod("getOsBrand");
            // The class object is passed as the receiver of getOsBrand, and the returned brand is
            // compared with "harmony" ignoring case.
            isHarmonyOS = HARMONY_OS.equalsIgnoreCase((String) getOsBrandMethod.invoke(buildExClass));
        } catch (Throwable ignored) {
        }

        // 上报打标
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("harmonyOs", isHarmonyOS ? "1" : "0");
            UniApi.getUserTracker().trackCommitEvent("trackHarmonyOs", "initTask", params);
        } catch (Throwable e) {
            UniApi.getLogger().e("trackHarmonyOS", "trackHarmonyOS error" + e.toString());
        }
    }


    // The ABI is detected once and cached in "cpu_arch_sp"; later calls return the stored string
    // without probing.
    private static String getCpuArch(Context context) {
        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences("cpu_arch_sp");
        String cpuAbi = sharedPreferences.getString("cpu_abi", null);
        if (!TextUtils.isEmpty(cpuAbi)) {
            return cpuAbi;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The first entry of SUPPORTED_ABIS is the device's preferred ABI.
            cpuAbi = Build.SUPPORTED_ABIS[0];
        } else {
            cpuAbi = Build.CPU_ABI;
        }
        // When the platform reports nothing, the ABI is guessed from whether a 64-bit libc is
        // present.
        if (TextUtils.isEmpty(cpuAbi)) {
            if (isSupport64()) {
                cpuAbi = "arm64-v8a";
            } else {
                cpuAbi = "armeabi-v7a";
            }
        }
        sharedPreferences.edit().putString("cpu_abi", cpuAbi).commit();
        return cpuAbi;
    }

    // Returns true only when /system/lib64 is a directory that holds at least one entry whose name
    // contains "libc.so".
    private static boolean isSupport64() {
        File dir = new File("/system/lib64");
        if(dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if(pathname.getName().contains("libc.so")) {
                        return true;
                    }
                    return false;
                }
            });
            if(files.length > 0) {
                return true;
            }
        }
        return false;
    }
}
