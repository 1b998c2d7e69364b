/*
 * Finds the topmost live Activity in RunningPageStack. It returns null when the stack is missing
 * or empty, when every entry is null, finishing or destroyed, or when any call throws.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.app.Activity;
import android.os.Build;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.ListIterator;
import java.util.Stack;

public class RealTimeUtils {
    public static Activity getTopActivity() {
        Activity topActivity = null;
        try {
            Stack<Activity> stack = RunningPageStack.getActivityStack();
            if (stack != null) {
                ListIterator iterator = stack.listIterator();
                // Walks forward first to put the cursor past the last element, so the loop below
                // can scan from the top of the stack downwards.
                while (iterator.hasNext()) {
                    iterator.next();
                }
                while (iterator.hasPrevious()) {
                    Activity activity = (Activity) iterator.previous();
                    if (activity != null) {
                        // isDestroyed exists only from API 17, hence the SDK_INT > 16 guard; older
                        // versions check isFinishing alone.
                        if (!(activity.isFinishing() || (Build.VERSION.SDK_INT > 16 && activity.isDestroyed()))) {
                            topActivity = activity;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("RealTimeUtils", t);
        }
        return topActivity;

    }
}
