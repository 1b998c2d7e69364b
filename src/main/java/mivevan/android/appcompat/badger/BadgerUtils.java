/*
 * Shows or clears a count of 1 on the app's launcher icon and reports each set attempt through
 * UniApi's user tracker. A lazily created singleton keeps a cached flag telling whether the
 * default home app is in NewHonorHomeBadger's supported launcher list. That flag decides between
 * NewHonorHomeBadger and ShortcutBadger. isNewHonor also stores the app's launch component in a
 * static field, and the NewHonorHomeBadger calls in setBadger and removeBadger read it, so the
 * check must run before those calls, as it does inside each condition.
 */
package mivevan.android.appcompat.badger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Badger管理器
 */
public class BadgerUtils {

    /**
     * Only assigned inside the synchronized getInstance, so every caller shares one instance, and
     * with it the cached launcher flag.
     */
    private static volatile BadgerUtils mInstance;
    private static ComponentName sComponentName;

    /**
     * Used both as the tracked event name and as the single key in the tracking map.
     */
    private final String BADGER_DEFAULT_KEY = "trip_badger";

    /**
     * Public suffixes. setBadger appends whatever from it receives to the tracked value, so
     * passing this one yields setByDirect_from_push.
     */
    public static final String BADGER_BY_PUSH = "_from_push";
    public static final String BADGER_BY_MESSAGE_BOX = "_from_massage";

    /**
     * Once set to 0 or 1 it is never reset, so the launcher lookup runs at most once for the
     * shared instance.
     */
    private int isNewHonor = -1; //是否是新版本的荣耀Launcher, -1为未知，1为是，0为不是

    private BadgerUtils() {
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot create two instances.
     */
    public static synchronized BadgerUtils getInstance() {
        if (mInstance == null) {
            mInstance = new BadgerUtils();
        }
        return mInstance;
    }

    /**
     * 设置Badge
     *
     * @param context
     * @param notification
     * @param from
     */
    public void setBadger(Context context, Notification notification, String from) {
        Map<String, String> kvs = new HashMap<>();
        try {
            // On the new-launcher path this becomes true even when executeBadge returns false, so
            // an event with an empty map is still tracked. If no path applies, nothing is tracked.
            boolean isSet = false;
            if (isNewHonor(context)) {
                isSet = true;
                if (NewHonorHomeBadger.executeBadge(context, sComponentName, 1)) {
                    kvs.put(BADGER_DEFAULT_KEY, "setByDirect" + from);
                }
            } else if (ShortcutBadger.applyCount(context, 1)) {
                isSet = true;
                kvs.put(BADGER_DEFAULT_KEY, "setByDirect" + from);
            } else if (notification != null) {
                isSet = true;
                ShortcutBadger.applyNotification(context, notification, 1);
                kvs.put(BADGER_DEFAULT_KEY, "setByNotification" + from);
            }
            if (!isSet) {
                return;
            }
        } catch (Throwable tr) {
            // Logging and recording "failed" sit in their own try. If either throws, the event is
            // still sent with whatever the map holds before the error is rethrown; otherwise the
            // event is sent after the catch.
            try {
                UniApi.getLogger().e("ShortcutBadger", "Set Badger Error");
                kvs.put(BADGER_DEFAULT_KEY, "failed");
            } catch (Throwable e) {
                UniApi.getUserTracker().trackCommitEvent(BADGER_DEFAULT_KEY, null, kvs);
                throw e;
            }
        }
        UniApi.getUserTracker().trackCommitEvent(BADGER_DEFAULT_KEY, null, kvs);
    }

    /**
     * 重置Badge
     *
     * @param context
     */
    public void removeBadger(Context context) {
        try {
            if (isNewHonor(context)) {
                NewHonorHomeBadger.executeBadge(context, sComponentName, 0);
            } else {
                ShortcutBadger.removeCount(context);
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("ShortcutBadger", "Remove Badger Error");
        }
    }

    /**
     * 根据默认launcher判断是否是newHonor
     *
     * @param context
     * @return
     */
    private boolean isNewHonor(Context context) {
        //缓存优化
        if (1 == isNewHonor) {
            return true;
        }
        if (0 == isNewHonor) {
            return false;
        }
        // This local shadows the field. The field is written only through this, and always ends as
        // 0 or 1, even when the lookup throws part way.
        boolean isNewHonor = false;
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                this.isNewHonor = 0;
                return false;
            }

            // Set only on a first, uncached call with a launch intent. When the launch intent is
            // null, the flag becomes 0 and this stays unset, which is harmless because only the
            // NewHonor path reads it.
            sComponentName = launchIntent.getComponent();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            validateInfoList(resolveInfo, resolveInfos);
            for (ResolveInfo info : resolveInfos) {
                String currentHomePackage = info.activityInfo.packageName;
                if (NewHonorHomeBadger.getSupportLaunchers().contains(currentHomePackage)) {
                    isNewHonor = true;
                    break;
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("ShortcutBadger", t);
        }
        if (isNewHonor) {
            this.isNewHonor = 1;
        } else {
            this.isNewHonor = 0;
        }
        return isNewHonor;
    }

    /**
     * Moves the entry whose package matches the resolved default home activity to index 0. If
     * several match, the last wins; if none match, index stays 0 and the swap changes nothing. An
     * empty list makes the swap throw, and isNewHonor's catch then caches 0.
     */
    private static void validateInfoList(ResolveInfo resolveInfo, List<ResolveInfo> resolveInfos) {
        int size = resolveInfos.size();
        int index = 0;
        for (int i = 0; i < size; i++) { //将当前默认launcher的信息放到第一个元素
            if (resolveInfos.get(i).activityInfo.packageName.equals(resolveInfo.activityInfo.packageName)) {
                index = i;
            }
        }
        Collections.swap(resolveInfos, 0, index);
    }
}
