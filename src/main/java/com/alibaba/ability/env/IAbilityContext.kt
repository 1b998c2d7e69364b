/*
 * Per-call context holding a weakly held invoking view, a lazily created user data map and the
 * environment; setters return this so calls chain.
 */
package com.alibaba.ability.env

import android.view.View
import java.lang.ref.WeakReference

/**
 * 能力上下文接口
 *
 * 提供能力执行时的上下文信息，包括执行环境、用户自定义数据等
 *
 */
interface IAbilityContext {

    /**持有者视图（可选）*/
    var invokeViewRef: WeakReference<View>?

    /**用户上下文数据*/
    var userContext: Any?

    /**用户自定义数据Map*/
    var userDataMap: MutableMap<String, Any>?

    /**执行环境信息*/
    var env: IAbilityEnv?

    fun getAbilityEnv(): IAbilityEnv {
        // Throws if env was never assigned.
        return env!!
    }

    fun withInvokeView(view: View?): IAbilityContext {
        // A null view keeps any earlier reference.
        if (null != view) invokeViewRef = WeakReference(view)
        return this
    }

    fun withUserData(key: String, data: Any): IAbilityContext {
        if (null == userDataMap) {
            // Created on first write; writing the same key again overwrites it.
            userDataMap = mutableMapOf()
        }
        userDataMap!![key] = data
        return this
    }

    fun <T> getUserData(key: String): T? {
        // Null for a missing key; T is erased, so a wrong type fails only where the caller uses
        // it.
        return userDataMap?.get(key) as? T
    }

    fun getInvokeView(): View? {
        return invokeViewRef?.get()
    }
}
