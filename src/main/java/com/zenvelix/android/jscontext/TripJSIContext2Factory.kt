/*
 * Builds a TripJSIContext2 on the calling thread. It requires a Looper, reflectively runs an
 * initialization class's execute(Context), then creates a uniquely named JSEngine and JSContext
 * and wraps them.
 */
package com.zenvelix.android.jscontext

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.alibaba.jsi.standard.JSEngine
import java.util.UUID

/**
 * `TripJSIContext2`构造工厂对象
 */
class TripJSIContext2Factory {

    /**
     * 创建`JSIContext`
     *
     * @param context：依赖于`android.content.Context`对象
     * @param contextNamePrefix：默认值为`jsi_context`
     */
    @JvmOverloads
    fun createTripJSIContext2(context: Context, contextNamePrefix: String? = null): TripJSIContext2 {
        // TripJSIContext2 binds its Handler to this thread's Looper.
        if (Looper.myLooper() == null) {
            throw UnsupportedOperationException("仅允许在创建过`Looper`的线程上使用JS引擎")
        }

        val initCore = Class.forName("com.taobao.trip.launcher.startup.InitUcCoreWork").newInstance()
        val initUcMethod = initCore.javaClass.getDeclaredMethod("execute", Context::class.java)
        initUcMethod.setAccessible(true)
        // Reflection failures here propagate out of this method.
        initUcMethod.invoke(initCore, context)

        val params = Bundle()
        params.putString("name", "JSEngine-${UUID.randomUUID()}")
        params.putString("version", "1.0")
        // A null engine or context aborts creation with a RuntimeException.
        val engine = JSEngine.createInstance(context, params)
            ?: throw RuntimeException("引擎创建失败：创建`JSEngine`失败")
        // A null or blank prefix gives jsi_context-<uuid>, while a prefix of demo gives
        // demo-<uuid>.
        val jsContext = engine.createContext(
            "${contextNamePrefix?.takeUnless { it.isBlank() } ?: "jsi_context"}-${UUID.randomUUID()}"
        ) ?: throw RuntimeException("引擎创建失败：创建`JSContext`失败")
        return TripJSIContext2(engine, jsContext)
    }

}
