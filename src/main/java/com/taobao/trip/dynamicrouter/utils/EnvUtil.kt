/*
 * Reports whether the app runs in a pre-release environment, based on UniApi's environment name.
 */
package com.taobao.trip.dynamicrouter.utils

import mivevan.android.environment.EnvConstant
import mivevan.android.uniapi.UniApi

object EnvUtil {
    //是否是预发环境，更严格的预发判断，更多的是在开发者模式和预发环境都需要展示的功能
    fun isPrecast(): Boolean {
        // Only DAILY, PRECAST and DAILY2 count. A null name or any exception yields false.
        return try {
            UniApi.getEnv().environmentName?.let {
                when (it) {
                    EnvConstant.DAILY, EnvConstant.PRECAST, EnvConstant.DAILY2 -> {
                        //DAILY的是预发杆子的环境
                        true
                    }

                    else -> {
                        false
                    }
                }
            } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
