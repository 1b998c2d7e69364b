/*
 * Converts values between Kotlin and the JSI JavaScript engine, and lets Kotlin code reach engine
 * objects through extension functions on TripJSIContext2. toJSValue builds JS handles from
 * primitives, strings, arrays, lists, maps, sets and CompletableFuture; toValue goes the other way
 * and turns JS promises into futures. Both recurse element by element and delete their temporary
 * handles in finally blocks. evaluate runs script text and turns a pending engine exception into a
 * RuntimeException. get wraps a named JS global in a java.lang.reflect.Proxy, set installs or
 * removes a native interface implementation under a global name, and all engine work goes through
 * host.runSafely or host.runSafelyOnJSThread.
 */
@file:JvmName("TripJSIContext2Kt")

package com.zenvelix.android.jscontext

import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSArray
import com.alibaba.jsi.standard.js.JSBoolean
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSException
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSMap
import com.alibaba.jsi.standard.js.JSNumber
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSPromise
import com.alibaba.jsi.standard.js.JSSet
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.jsi.standard.js.JSVoid
import com.alibaba.jsi.standard.js.Template
import com.taobao.trip.common.util.Utils
import mivevan.android.context.StaticContext
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java9.util.concurrent.CompletableFuture

/**
 * Proxy hands hashCode, equals and toString to its handler as the Method objects declared by
 * java.lang.Object, so these lookups match them by Method equality in ObjectInvocationHandler.
 */
private val HASH_CODE = Any::class.java.getDeclaredMethod("hashCode")
private val EQUALS = Any::class.java.getDeclaredMethod("equals", Object::class.java)
private val TO_STRING = Any::class.java.getDeclaredMethod("toString")

/**
 * Runs the check only when the app is debuggable; otherwise the condition is ignored and
 * lazyMessage is never evaluated.
 */
internal fun debugCheck(value: Boolean, lazyMessage: () -> Any) {
    if (Utils.isDebugable(StaticContext.context())) {
        check(value, lazyMessage)
    }

}

private const val EMPTY_CONTEXT_NAME_PREFIX = "jsi_context"

/**
 * Evaluates to a three-element array of the new promise, its resolve function and its reject
 * function, read back by index 0, 1 and 2 in CompletableFuture.toJSValue.
 */
private const val kMakePromiseScript = """
(() => {
    let resolver
    let rejecter
    const promise = new Promise((resolve, reject) => {
        resolver = resolve
        rejecter = reject
    })
    return [promise, resolver, rejecter]
})()
"""

@Throws(UnsupportedOperationException::class)
fun <T> T.toJSValue(host: TripJSIContext2): JSValue {
    return host.runSafely { jsContext ->
        val value: Any? = this
        // The branches are tested in order, so null becomes JSVoid first. Only Int and Double are
        // mapped as numbers, so a Long or Float falls through to the else branch and throws.
        when {
            value == null -> JSVoid()
            value is Int -> JSNumber(value)
            value is Double -> JSNumber(value)
            value is Boolean -> JSBoolean(value)
            value is String -> JSString(value)
            // Every element is converted before the JSArray exists, then all of them are appended
            // with a single push call. The per-element handles are deleted in the outer finally
            // whether push succeeds or not; only the JSArray itself goes back to the caller.
            value is Array<*> -> value.map { it.toJSValue(host) }.let { array ->
                try {
                    JSArray(jsContext).also { jsArray ->
                        val push = jsArray[jsContext, "push"] as? JSFunction
                            ?: throw UnsupportedOperationException("无法将`Array`实例转换为`JSArray`实例：获取`push`方法失败")
                        try {
                            push.call(jsContext, jsArray, array.toTypedArray())
                                ?: throw UnsupportedOperationException("无法将`Array`实例转换为`JSArray`实例：调用`push`方法失败")
                        } finally {
                            push.delete()
                        }
                    }

                } finally {
                    array.forEach {
                        it.delete()
                    }
                }
            }
            // A List is copied into an array and goes through the Array branch, so both produce
            // the same JS array.
            value is List<*> -> {
                value.toTypedArray().toJSValue(host)
            }
            // For each entry, the key and the value are converted and stored in the JSMap, and
            // then their own handles are deleted. For example, mapOf("a" to 1) stores the JS
            // string "a" with the number 1, and a failed setValue aborts the whole conversion.
            value is Map<*, *> -> JSMap(jsContext).also { map ->
                value.entries.forEach { entry ->
                    var key: JSValue? = null
                    var entryVal: JSValue? = null
                    try {
                        key = entry.key.toJSValue(host)
                        entryVal = entry.value.toJSValue(host)
                        if (!map.setValue(jsContext, key, entryVal)) {
                            throw UnsupportedOperationException("无法将`Map`实例转换为`JSMap`实例：添加元素失败")
                        }
                    } finally {
                        key?.delete()
                        entryVal?.delete()
                    }
                }
            }
            // Each element is converted, added and released one at a time; a false result from
            // addValue throws and leaves the remaining elements unconverted.
            value is Set<*> -> {
                JSSet(jsContext).also { set ->
                    value.forEach { item ->
                        val element = item.toJSValue(host)
                        try {
                            if (!set.addValue(jsContext, element)) {
                                throw UnsupportedOperationException("无法将`Set`实例转换为`JSSet`实例：添加元素失败")
                            }
                        } finally {
                            element.delete()
                        }
                    }
                }
            }
            // The smart cast makes this call resolve to the CompletableFuture extension below, not
            // to this generic one, so a future becomes a JS promise.
            value is CompletableFuture<*> -> {
                value.toJSValue(host)
            }
            else -> {
                // Any other type, including Long, Float, Char and plain objects, cannot be mapped
                // and throws.
                throw UnsupportedOperationException("无法将原生变量映射为`JSValue`实例：不支持的类型${value.javaClass}")
            }
        }
    }
}

/**
 * Builds a JS promise by running kMakePromiseScript, then connects the future's outcome to that
 * promise's resolve or reject function. The promise is returned at once, even while the future is
 * still pending.
 */
fun CompletableFuture<*>.toJSValue(host: TripJSIContext2): JSValue {
    return host.runSafely { jsContext ->
        val holder = host.evaluate(kMakePromiseScript)
        var resolve: JSFunction? = null
        var reject: JSFunction? = null
        try {
            when (holder) {
                is JSArray -> {
                    // Both lookups throw the same message for a missing slot and for a slot that
                    // is not a function.
                    resolve = (holder[jsContext, 1]
                        ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`resolve`")) as? JSFunction
                        ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`resolve`")
                    reject = (holder[jsContext, 2]
                        ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`reject`")) as? JSFunction
                        ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`reject`")
                    // resolve/reject 在回调执行后释放
                    thenApply {
                        // Settling is done on the JS thread. The result is converted, resolve is
                        // called with itself as the receiver, and then both the converted value
                        // and resolve are deleted.
                        host.runSafelyOnJSThread { jsContext ->
                            var value: JSValue? = null
                            try {
                                value = it.toJSValue(host)
                                resolve!!.call(jsContext, resolve, arrayOf(value))
                            } finally {
                                value?.delete()
                                resolve!!.delete()
                            }
                        }
                    }.exceptionally {
                        host.runSafelyOnJSThread { jsContext ->
                            var value: JSValue? = null
                            try {
                                // A null localizedMessage converts to JSVoid, so the promise is
                                // then rejected with undefined.
                                value = it.localizedMessage.toJSValue(host)
                                reject!!.call(jsContext, reject, arrayOf(value))
                            } finally {
                                value?.delete()
                                reject!!.delete()
                            }
                        }
                    }
                    // Element 0 is the promise created by the script. It is returned while holder
                    // itself is deleted in finally.
                    holder[jsContext, 0]
                        ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`Promise`")
                }
                else -> {
                    throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不为`Array`")
                }
            }

        } catch (e: Throwable) {
            resolve?.delete()
            reject?.delete()
            throw e
        } finally {
            holder.delete()
        }
    }
}

/**
 * Maps a JS value back to native types. Undefined becomes null, numbers become Int or the number's
 * valueOf result, arrays become Array<Any?>, maps become Map, sets become Set and promises become
 * CompletableFuture. Any other kind throws.
 */
@Throws(UnsupportedOperationException::class)
fun JSValue.toValue(host: TripJSIContext2): Any? {
    return host.runSafely { jsContext ->
        val value = this
        when {
            value.isVoid() -> null
            value.isNumber() -> {
                value as JSNumber
                // For example, 3 is read through asInteger, while 2.5 fails isInteger and is read
                // through valueOf.
                if (value.isInteger()) value.asInteger() else value.valueOf()
            }
            value.isBoolean() -> {
                value as JSBoolean
                value.valueOf()
            }
            value.isString() -> {
                value as JSString
                value.valueOf()
            }
            value.isArray() -> {
                value as JSArray
                ArrayList<Any?>().apply {
                    // Elements are fetched by index; each is converted and its handle deleted
                    // before the next. A null handle at any index aborts the conversion and names
                    // that index.
                    for (i in 0 until value.length(jsContext)) {
                        value[jsContext, i]
                            ?.let {
                                try {
                                    add(it.toValue(host))
                                } finally {
                                    it.delete()
                                }
                            }
                            ?: throw UnsupportedOperationException("无法将`JSArray`实例转换为`Array`实例：获取第`$i`个元素失败")
                    }
                }.toTypedArray()
            }
            value.isMap() -> {
                value as JSMap
                val array = value.asArray(jsContext)
                    ?: throw UnsupportedOperationException("无法将`JSMap`实例转换为`Map`实例：获取`entryArray`失败")
                try {
                    // entryArray 为键、值交替排列
                    val pairArray = array.toValue(host) as Array<*>
                    check(pairArray.size % 2 == 0) { "无法将`JSMap`实例转换为`Map`实例：获取到的`entryArray`长度不为偶数" }
                    // Splitting by index parity turns [k1, v1, k2, v2] into keys [k1, k2] and
                    // values [v1, v2], which are zipped into the map; if two keys convert to equal
                    // native values, the later entry wins.
                    val group = pairArray.withIndex().groupBy { it.index % 2 }
                    val keys = group[0].orEmpty().map { it.value }
                    val values = group[1].orEmpty().map { it.value }
                    check(keys.size == values.size) { "无法将`JSMap`实例转换为`Map`实例：从`entryArray`中解析出的键值数量不等" }
                    keys.zip(values).toMap()
                } finally {
                    array.delete()
                }
            }
            value.isSet() -> {
                value as JSSet
                val array = value.asArray(jsContext)
                    ?: throw UnsupportedOperationException("无法将`JSSet`实例转换为`Set`实例：转换为`JSArray`失败")
                try {
                    (array.toValue(host) as Array<*>).toSet()
                } finally {
                    array.delete()
                }
            }
            value.isPromise() -> {
                value as JSPromise
                value.toValue(host)
            }
            else -> {
                throw UnsupportedOperationException("无法将`JSValue`实例映射为原生变量：不支持的类型${this.javaClass}")
            }
        }
    }
}

/**
 * Returns an already settled future when the promise has settled. A pending promise gets then and
 * catch callbacks that complete the returned future later.
 */
fun JSPromise.toValue(host: TripJSIContext2): CompletableFuture<*> {
    return host.runSafely { jsContext ->
        val promise = this
        // 状态：1 等待中，2 已成功，3 已失败
        when (promise.state(jsContext)) {
            2 -> {
                CompletableFuture.completedFuture(
                    (
                        promise.result(jsContext)
                            ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：无法从已成功的`Promise`实例中获取结果")
                        ).toValue(host)
                )
            }
            3 -> {
                // The rejection reason is kept only as its JS string form, used as the
                // RuntimeException message.
                CompletableFuture.failedFuture<Any?>(
                    RuntimeException(
                        (promise.result(jsContext)
                            ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：无法从已失败的`Promise`实例中获取原因")
                            ).toString(jsContext)
                    )
                )
            }
            1 -> {
                // onResolve is attached with promiseThen, and onReject is attached with
                // promiseCatch on the promise that then returns. A rejection of the original
                // promise therefore passes through the then step to onReject.
                CompletableFuture<Any?>().let { future ->
                    var onResolve: JSFunction? = null
                    var resolved: JSPromise? = null
                    var onReject: JSFunction? = null
                    try {
                        onResolve =
                            JSFunction(jsContext, object : JSCallback() {
                                override fun onCallFunction(argument: Arguments?): JSValue {
                                    val result = argument?.get(0)
                                    try {
                                        future.complete(result?.toValue(host))
                                    } catch (e: Throwable) {
                                        val error = JSException(
                                            jsContext,
                                            e.localizedMessage
                                        )
                                        jsContext.throwException(error)
                                        error.delete()
                                    } finally {
                                        result?.delete()
                                    }
                                    return JSVoid()
                                }
                            }, "__${System.identityHashCode(future)}__${System.currentTimeMillis()}__then__")
                        resolved = promise.promiseThen(jsContext, onResolve)
                            ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：`then`方法调用失败")
                        onReject =
                            JSFunction(jsContext, object : JSCallback() {
                                override fun onCallFunction(argument: Arguments?): JSValue {
                                    val result = argument?.get(0)
                                    try {
                                        future.completeExceptionally(
                                            RuntimeException(
                                                result?.toString(jsContext)
                                                    ?: "无法从`JSPromise`中获取到有效的异常信息"
                                            )
                                        )
                                    } catch (e: Throwable) {
                                        val error = JSException(
                                            jsContext,
                                            e.localizedMessage
                                        )
                                        jsContext.throwException(error)
                                        error.delete()
                                    } finally {
                                        result?.delete()
                                    }
                                    return JSVoid()
                                }
                            }, "__${System.identityHashCode(future)}__${System.currentTimeMillis()}__catch__")
                        val chained = resolved.promiseCatch(jsContext, onReject)
                            ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：`catch`方法调用失败")
                        // Only the returned chained promise handle is released here; the catch
                        // callback stays attached to it on the JS side.
                        chained.delete()
                    } finally {
                        // The nested finally blocks make sure every handle is deleted even if an
                        // earlier delete throws.
                        try {
                            onResolve?.delete()
                        } finally {
                            try {
                                resolved?.delete()
                            } finally {
                                onReject?.delete()
                            }
                        }

                    }

                    // The future is kept in host.ongoingFutureSet until it completes, either way,
                    // and then whenComplete removes it.
                    host.ongoingFutureSet[future] = Unit
                    future.whenComplete { _, _ ->
                        host.ongoingFutureSet.remove(future)
                    }
                }
            }
            else -> {
                throw IllegalStateException("无法将`JSPromise`实例转换为`CompletableFuture`实例：Promise状态异常")
            }
        }


    }
}

/**
 * Returns the raw result handle, which the caller owns and must delete. An exception left pending
 * by the script is thrown as a RuntimeException carrying its JS string.
 */
@JvmOverloads
fun TripJSIContext2.evaluate(
    script: String,
    file: String? = null
): JSValue {
    return runSafely { jsContext ->
        debugCheck(script.isNotBlank()) { "执行JS代码失败：使用`evaluate`方法执行无效的js代码" }
        // The pending exception is checked before the null result, so a failing script reports its
        // JS error rather than the engine-state message.
        jsContext.executeJS(script, file).also { value ->
            jsContext.exception?.toString(jsContext)?.let {
                throw RuntimeException(it)
            }
            check(value != null) { "执行JS代码失败：请检查当前引擎状态" }
        }
    }
}

/**
 * Converts the result with toValue and always deletes the result handle. The unchecked cast to T
 * means a wrong type argument fails only where the value is used.
 */
@JvmOverloads
fun <T> TripJSIContext2.evaluate(script: String, file: String? = null): T {
    return runSafely { jsContext ->
        debugCheck(script.isNotBlank()) { "执行JS代码失败：使用`evaluate`方法执行无效的js代码" }
        jsContext.executeJS(script, file).let { value ->
            try {
                jsContext.exception?.toString(jsContext)?.let {
                    throw RuntimeException(it)
                }
                check(value != null) { "执行JS代码失败：请检查当前引擎状态" }
                value.toValue(this)
            } finally {
                value?.delete()
            }

        }
    } as T
}

/**
 * Allows only interfaces without superinterfaces. The JS object is looked up by name on every
 * call, so later changes to that global take effect on the existing proxy.
 */
fun <T> TripJSIContext2.get(name: String, clazz: Class<T>): T {
    check(clazz.isInterface) { "无法获取JS对象的原生映射：仅允许向`TripJSIContext2`对象中注入接口" }
    check(clazz.interfaces.isEmpty()) { "无法获取JS对象的原生映射：向`TripJSIContext2`对象中注入的接口不可继承自其他接口" }
    return getJSObjectProxy(this, name, clazz)

}

private fun <T> getJSObjectProxy(host: TripJSIContext2, name: String, clazz: Class<T>): T {
    return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz), object : ObjectInvocationHandler() {
        override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
            // ObjectInvocationHandler answers hashCode, equals and toString itself and returns
            // null for every other method, and only that null sends the call on to JS.
            return super.invoke(proxy, method, args) ?: host.runSafely { jsContext ->
                var global: JSObject? = null
                var obj: JSObject? = null
                var fun0: JSFunction? = null
                var argsVal: Array<out JSValue>? = null
                try {
                    global = jsContext.globalObject()
                        ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：`TripJSIContext2`已经销毁")
                    obj = global[jsContext, name] as? JSObject
                        ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：无法从`globalObject`中获取对象: $name")
                    // The JS property is looked up by the Java method name only, so overloads with
                    // the same name all call the same JS function.
                    val property = obj[jsContext, method.name]
                        ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：无法从js对象`$name`中获取方法: ${method.name}")
                    fun0 = property as? JSFunction
                        ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：无法从js对象`$name`中获取方法: ${method.name}")
                    argsVal = args?.map { it.toJSValue(host) }?.toTypedArray()
                    // The function is called with obj as its receiver; native arguments are
                    // converted with toJSValue and the result with toValue.
                    val result = fun0.call(jsContext, obj, argsVal)
                        ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：执行JS方法后无法获取有效的`JSValue`对象")
                    try {
                        result.toValue(host)
                    } finally {
                        result.delete()
                    }
                } finally {
                    try {
                        global?.delete()
                    } finally {
                        try {
                            obj?.delete()
                        } finally {
                            try {
                                fun0?.delete()
                            } finally {
                                argsVal?.forEach { it.delete() }
                            }
                        }
                    }
                }
            }
        }
    }) as T
}

/**
 * A null value removes the global named name. Otherwise a template gets one function entry per
 * interface method name and is bound to a JSExportImpl built from this context and value, and the
 * result is stored under name, replacing what was there.
 */
fun <T> TripJSIContext2.set(name: String, clazz: Class<T>, value: T?) {
    runSafely { jsContext ->
        check(clazz.isInterface) { "注册or移除原生对象失败：仅允许向`TripJSIContext2`对象中注入接口" }
        check(clazz.interfaces.isEmpty()) { "注册or移除原生对象失败：向`TripJSIContext2`对象中注入的接口不可继承自其他接口" }
        var global: JSObject? = null
        var template: Template? = null
        var obj: JSObject? = null
        try {
            global = jsContext.globalObject()
                ?: throw UnsupportedOperationException("注册or移除原生对象失败：`TripJSIContext2`已经销毁")
            if (value == null) {
                if (!global.remove(jsContext, name)) {
                    throw UnsupportedOperationException("注册or移除原生对象失败：无法移除`$name`对象")
                }
            } else {
                template = Template.create()
                // For an interface, clazz.methods lists its public methods and none from
                // java.lang.Object, so only declared interface methods are registered.
                for (method in clazz.methods) {
                    if (!template.addFunction(method.name, 0)) {
                        throw UnsupportedOperationException("注册or移除原生对象失败：无法添加`${method.name}`方法")
                    }
                }
                obj = template.newJSObject(jsContext, JSExportImpl(this@set, value))

                if (!global.set(jsContext, name, obj)) {
                    throw UnsupportedOperationException("注册or移除原生对象失败：无法移除`$name`对象")
                }
            }
        } finally {
            // The global, object and template handles are released in a chain of finally blocks,
            // so a failing delete cannot skip the ones after it.
            try {
                global?.delete()
            } finally {
                try {
                    obj?.delete()
                } finally {
                    template?.delete()
                }
            }
        }
    }
}

/** Answers the Object methods of a proxy itself (null for every other method). */
internal abstract class ObjectInvocationHandler : java.lang.reflect.InvocationHandler {
    /**
     * equals is true only when the argument is the very same proxy instance. toString mirrors
     * Object's default format, with the hex identity hash after the declaring class name.
     */
    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? = when (method) {
        HASH_CODE -> System.identityHashCode(proxy)
        EQUALS -> proxy === args?.getOrNull(0)
        TO_STRING -> "${method.declaringClass.name}@${Integer.toHexString(System.identityHashCode(proxy))}"
        else -> null
    }
}
