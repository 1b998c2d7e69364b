package com.zenvelix.android.jscontext

/**
 * 当JS引擎释放时，会以`JSEngineDestroyInterruptionException`异常中断进行中的`JSPromise`
 * [JSEngine] destroy中断异常
 */
class JSEngineDestroyInterruptionException(message: String) : InterruptedException(message)
