package com.alibaba.ability.env

import android.content.Context
import com.alibaba.ability.hub.AbilityHubAdapter
import java.lang.ref.WeakReference

/**
 * 能力环境的默认实现
 *
 * 提供能力环境信息的基础实现，包含：
 * - 业务ID（execPointId）
 * - 命名空间（namespace）
 * - 上下文引用（Context）
 * - 用户自定义环境数据
 *
 * @property businessID 业务标识ID
 * @property namespace 命名空间，默认为空字符串
 */
open class AbilityEnv(
    override val businessID: String,
    override val namespace: String = ""
): IAbilityEnv {
    /**Hub的适配器*/
    override var adapter: AbilityHubAdapter? = null

    /**Context引用*/
    override var contextRef: WeakReference<Context>? = null

    /**用户自定义环境数据*/
    override var userEnvRef: Any? = null
}
