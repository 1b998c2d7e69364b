package com.alibaba.ability.callback

import com.alibaba.ability.result.ExecuteResult

/**
 * 能力回调监听器接口
 *
 * 用于接收能力执行后的回调结果
 *
 */
interface IOnCallbackListener {
    /**
     * 能力执行回调
     *
     * 能力执行完成后会调用此方法，通知执行结果
     *
     * @param result 能力执行结果，包含执行状态、返回数据、错误信息等
     */
    fun onCallback(result: ExecuteResult)
}
