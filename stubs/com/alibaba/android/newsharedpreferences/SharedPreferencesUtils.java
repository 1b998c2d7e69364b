// Stand-in for the Alibaba fast SharedPreferences SDK: hands each name on to the platform's
// SharedPreferences file of the same name.
package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The platform files need no closing.
     */
    public static void onDestroy() {
    }
}
