/*
 * Resolves this process's name and caches it, and tests whether an activity was started by a
 * launcher tap that only brought its task to the front. The application uses the name to pick
 * per-process startup. The front test backs the scheduler's checker and matches the private copies
 * in LauncherActivity.
 */
package mivevan.android.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class LauncherUtil {

    /**
     * An empty value means not resolved yet, so a failed lookup is tried again on the next call.
     */
    private static String sProcessName = "";

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        String processName = "";

        int processId = android.os.Process.myPid();
        Context c = context;
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, in which case the /proc fallback below is used.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process whose pid matches this one gives the name.
                if (process.pid == processId) {
                    processName = process.processName;
                    break;
                }
            }
        }

        // Falls back to /proc/<pid>/cmdline when the activity manager returns null or has no entry
        // for this pid.
        if (TextUtils.isEmpty(processName)) {
            // 读取文件方式获取进程名
            try {
                File file = new File("/proc/" + processId + "/cmdline");
                BufferedReader cmdlineReader = new BufferedReader(
                        new FileReader(file));
                processName = cmdlineReader.readLine().trim();
                cmdlineReader.close();
            } catch (Throwable throwable) {
            }
        }

        // A non-empty result is returned from the cache by every later call.
        sProcessName = processName;
        return sProcessName;
    }

    public static boolean isBroughtToFront(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }

        boolean newTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        return newTask && isDefaultLauncher(intent);
    }

    /**
     * For example, action MAIN with neither push extra gives true, action VIEW gives false, and a
     * missing action gives true.
     */
    public static boolean isDefaultLauncher(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return true;
        }
        if (intent.getSerializableExtra("key_message") != null) {
            UniApi.getLogger().d("LauncherActivity", "key_message不为空，小米push唤起");
            return false;
        }
        if (intent.getStringExtra("agooMsg") != null) {
            UniApi.getLogger().d("LauncherActivity", "PUSH_MSG_KEY不为空，其他push唤起");
            return false;
        }
        return TextUtils.equals(action, "android.intent.action.MAIN");
    }
}
