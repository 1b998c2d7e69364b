/*
 * Environment carrying business ID, namespace, adapter, a weakly held host Context and
 * pass-through user data; setters return this for chaining.
 */
package com.alibaba.ability.env

import android.content.Context
import com.alibaba.ability.hub.AbilityHubAdapter
import java.lang.ref.WeakReference

/**
 * 能力环境接口
 */
interface IAbilityEnv {

    /**能力Hub的执行点ID，用来标识一个特定的业务执行点*/
    val businessID: String

    /*能力Hub的命名空间*/
    val namespace: String

    /**Hub的适配器*/
    var adapter: AbilityHubAdapter?

    /**当前宿主的Context引用*/
    var contextRef: WeakReference<Context>?

    /*
    * 当前环境使用者需要透传的自定义数据
    * */
    var userEnvRef: Any?

    fun withContext(context: Context?): IAbilityEnv {
        // A null context leaves the existing reference untouched.
        if (null != context) contextRef = WeakReference(context)
        return this
    }

    fun withUserEnv(env: Any?): IAbilityEnv {
        // Unlike withContext, null here clears the stored value.
        userEnvRef = env
        return this
    }

    fun getContext(): Context? {
        return contextRef?.get()
    }

    fun <T> getUserEnv(): T? {
        // T is erased, so a wrong type only fails where the caller uses it.
        return userEnvRef as? T
    }
}
