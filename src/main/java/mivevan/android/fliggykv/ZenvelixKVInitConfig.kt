/*
 * Carries the application context and an optional root directory to ZenvelixKV's initializer;
 * build throws NullPointerException if application was never set.
 */
package mivevan.android.fliggykv

import android.content.Context

class ZenvelixKVInitConfig(val application: Context, val rootDir: String?) {
    data class Builder(var application: Context? = null, var rootDir: String? = null) {
        fun application(application: Context) = apply { this.application = application }

        fun rootDir(rootDir: String) = apply { this.rootDir = rootDir }

        fun build(): ZenvelixKVInitConfig = ZenvelixKVInitConfig(application!!, rootDir)
    }
}
