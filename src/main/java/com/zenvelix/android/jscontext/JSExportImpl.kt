/*
 * Forwards JS function calls to a public method of impl, chosen by name and argument count,
 * converting arguments and the result through host. Failures are thrown into JS and undefined is
 * returned.
 */
package com.zenvelix.android.jscontext

import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSException
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.jsi.standard.js.JSVoid
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 辅助的JS方法导出增强
 */
internal class JSExportImpl<T : Any>(private val host: TripJSIContext2, private val impl: T) :
    JSCallback() {

    /**
     * A null argument list throws before the try, so it is not turned into a JS exception.
     */
    override fun onCallFunction(args: Arguments): JSValue = host.runSafely { jsContext ->
        val parameters = args.arguments()
            ?: throw IllegalStateException("无法将JS方法调用转发到原生方法：无法获取有效的JS方法入参")
        try {
            val parameterValues = parameters.map { it.toValue(host) }
            val function = findTargetMethod(args.functionName, parameterValues)
            function.invoke(impl, *parameterValues.toTypedArray()).toJSValue(host)
        } catch (exception: Throwable) {
            // Unwrapping InvocationTargetException gives JS the native method's own message rather
            // than the reflection wrapper's.
            JSException(jsContext, ((exception as? InvocationTargetException)?.targetException ?: exception).localizedMessage).let {
                jsContext.throwException(it)
                it.delete()
            }
            JSVoid.undefinedValue()
        } finally {
            // Argument handles are deleted after both success and failure.
            parameters.forEach { it.delete() }
        }
    }

    // 仅按方法名与参数个数匹配原生方法
    private fun findTargetMethod(functionName: String, parameters: List<Any?>): Method {
        // Overloads of equal arity are not told apart: a JS call add(1, 2) matches whichever
        // public two-parameter add getMethods lists first.
        val targetFunction = impl.javaClass.methods.firstOrNull {
            it.name == functionName && it.parameterTypes.size == parameters.size
        }
        return targetFunction ?: throw NoSuchMethodException(
            "无法将JS方法调用转发到原生方法：" + "无法为当前JS方法调用`$functionName(${parameters.map {
                it?.javaClass ?: "AnyClass"
            }.joinToString(", ")})`找到兼容的原生方法"
        )
    }

}
