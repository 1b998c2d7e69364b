package com.alibaba.ability.hub

/*
* Hub的存储器
* */
object AbilityHubStorage {

    /*能力Hub的实例对象*/
    @JvmStatic
    lateinit var abilityHub: IAbilityHub
}
