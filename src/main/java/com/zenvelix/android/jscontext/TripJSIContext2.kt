/*
 * Wraps a JSEngine and JSContext bound to the thread that constructs it, which must have a Looper.
 * runSafely rejects calls from other threads. runSafelyOnJSThread posts work to that thread and
 * skips it once the context is disposed. close rejects the pending futures in ongoingFutureSet,
 * then exits the engine scope and disposes the context and then the engine.
 */
package com.zenvelix.android.jscontext

import android.os.Handler
import android.os.Looper
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.EngineScope
import java9.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * JS引擎上下文
 */
class TripJSIContext2(private val jsEngine: JSEngine, internal val jsContext: JSContext) {

    // 基于`JSEngine`对象使用`EngineScope`
    private val engineScope = EngineScope(jsEngine)

    // 绑定创建时所在线程，负责对非安全线程调用的拦截
    private val handler = Handler(Looper.myLooper()!!)

    // 进行中的`CompletableFuture`集合，销毁时统一中断
    internal val ongoingFutureSet: ConcurrentHashMap<CompletableFuture<*>, Unit> =
        ConcurrentHashMap()

    /**
     * 校验当前为`js`线程后执行调用
     */
    internal fun <T> runSafely(block: (JSContext) -> T): T {
        // Comparing loopers enforces single-thread use, so any other thread gets an
        // IllegalStateException.
        check(handler.looper == Looper.myLooper()) { "请在单一线程上使用`TripJSIContext2`" }
        debugCheck(jsContext.isDisposed.not()) {
            "不要在`TripJSIContext2`对象销毁后继续进行操作"
        }
        return block(jsContext)
    }

    /**
     * 在`js`线程安全调用
     */
    internal fun runSafelyOnJSThread(block: (JSContext) -> Unit) {
        handler.post {
            // Work queued before close runs no block once the context is disposed.
            if (jsContext.isDisposed.not()) {
                runSafely(block)
            }
        }
    }

    fun close() {
        runSafely {
            debugCheck(it.isDisposed.not()) {
                "引擎销毁失败：不要在`TripJSIContext2`对象销毁后继续进行操作"
            }

            // 中断所有进行中的`JSPromise`
            val ongoingFutures = ongoingFutureSet.keys.toTypedArray()
            // Clearing after taking a snapshot means each future pending at close is rejected
            // once, iterating a fixed array.
            ongoingFutureSet.clear()
            ongoingFutures.forEach { promiseFuture ->
                promiseFuture.completeExceptionally(
                    JSEngineDestroyInterruptionException("引擎销毁导致`JSPromise`中断")
                )
            }

            // 退出`EngineScope`
            engineScope.exit()

            // 释放`JSContext`与`JSEngine`
            it.dispose()
            jsEngine.dispose()
        }
    }

}
