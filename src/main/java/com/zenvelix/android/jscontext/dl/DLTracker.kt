/*
 * Holds one shared tracker delegate, volatile so writes show on every thread, null until assigned.
 */
package com.zenvelix.android.jscontext.dl

class DLTracker {

    companion object {
        @JvmStatic
        @Volatile
        var tracker: DLTrackerDelegate? = null

    }


}
