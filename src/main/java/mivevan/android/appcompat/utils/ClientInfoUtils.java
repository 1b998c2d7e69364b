/*
 * Reads device state through StaticContext: the number of active SIM subscriptions, the battery
 * level as a fraction, and whether the battery is charging. Each method catches any Throwable,
 * logs it and returns a fallback of -1, 0 or false.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SubscriptionManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class ClientInfoUtils {

    private static final String TAG = "ClientInfoUtils";

    public static int simCardCount() {
        int count = -1;
        try {
            // Below API 22 the subscription API is not used, and -1 is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager mgr = SubscriptionManager.from(StaticContext.context());

                int cardCount;
                cardCount = mgr.getActiveSubscriptionInfoCount();
                return cardCount;
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "simCardCount", e);
        }
        return count;
    }

    public static float getBattery() {
        int batteryLevel = -1;
        try {
            BatteryManager bm =
                (BatteryManager) StaticContext.context().getSystemService(Context.BATTERY_SERVICE);
            bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            // Capacity is a percentage, so 57 becomes 0.57.
            return batteryLevel / 100f;
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "getBattery", e);
        }

        return 0;
    }

    public static boolean isCharging() {
        try {
            // Registering a null receiver returns the last sticky battery broadcast without
            // listening for new ones.
            Intent intent =
                StaticContext.context().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // A full battery also counts as charging.
            return status == BatteryManager.BATTERY_STATUS_CHARGING
                   || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "isCharging", e);
        }

        return false;
    }
}
