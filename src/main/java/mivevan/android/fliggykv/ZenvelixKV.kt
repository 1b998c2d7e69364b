/*
 * Wraps an IKV built by a replaceable Initializer and forwards every IKV call to it by delegation.
 * The companion keeps a one-time initialization flag. newInstance and the lazy default instance
 * both call ensureInitialized first, which falls back to a config holding only the application
 * context when initialize has not been called.
 */
package mivevan.android.fliggykv

import android.content.SharedPreferences
import mivevan.android.context.StaticContext
import mivevan.android.fliggykv.api.IKV
import mivevan.android.fliggykv.api.Initializer
import mivevan.android.fliggykv.impl.mmkv.MMKVInitializer
import mivevan.android.uniapi.UniApi
import java.util.concurrent.atomic.AtomicBoolean

class ZenvelixKV private constructor(
    private val kv: IKV,
) : IKV by kv {
    companion object {
        private val flag = AtomicBoolean(false)

        @JvmStatic
        @Synchronized
        fun initialize(initConfig: ZenvelixKVInitConfig) {
            // getAndSet lets only the first call run the initializer; configs passed in later
            // calls are ignored.
            if (!flag.getAndSet(true)) {
                UniApi.getLogger().d("ZenvelixKV", "initialize start")
                initializer.initialize(initConfig)
                UniApi.getLogger().d("ZenvelixKV", "initialize end")
            }
        }

        @JvmStatic
        @Synchronized
        @JvmOverloads
        fun newInstance(
            id: String,
            componentName: String = "",
        ): ZenvelixKV {
            // Runs under the companion lock, so it cannot interleave with initialize or
            // ensureInitialized.
            ensureInitialized()
            return ZenvelixKV(initializer.newInstance(id, componentName))
        }

        @JvmStatic
        @Synchronized
        fun ensureInitialized() {
            if (!flag.get()) {
                UniApi.getLogger().d("ZenvelixKV", "ensureInitialized 未初始化，调用initialize() start")
                // 未初始化，先默认初始化
                val initConfig =
                    ZenvelixKVInitConfig.Builder()
                        .application(StaticContext.application().applicationContext)
                        .build()
                initialize(initConfig)
                UniApi.getLogger().d("ZenvelixKV", "ensureInitialized 未初始化，调用initialize() end")
            }
        }

        /**
         * Built on the first defaultInstance call, with the fixed id "fliggykv.default" and no
         * component name.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ensureInitialized()
            ZenvelixKV(initializer.newInstance("fliggykv.default"))
        }

        /**
         * 获取默认的FliggyKV实例。
         * 在获取默认实例之前，会确保键值对存储库已初始化，这是通过调用ensureInitialized()方法来实现的。
         * @return ZenvelixKV的默认实例。
         */
        @JvmStatic
        fun defaultInstance(): ZenvelixKV = instance

        /**
         * Replacing it after initialize has run does not rerun initialization, because the flag is
         * already set.
         */
        internal var initializer: Initializer = MMKVInitializer()
    }
}
