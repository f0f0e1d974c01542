/*
 * Creates two services of the subclass's type when constructed, one from create and one from
 * createConfig. getServiceClass runs inside this superclass initializer, before subclass fields
 * are set.
 */
package com.seldato.basic.base

import com.seldato.basic.manager.RetrofitManager

/**
 * Model层
 */
abstract class BaseModel<T>
/**
 * 构造函数,获取Service
 */
constructor() {
    @JvmField
    protected val mConfigService: T
    @JvmField
    protected val mService: T

    /**
     * 由子类给出它想要的service类型.
     */
    protected abstract fun getServiceClass() : Class<T>

    init {
        mService = RetrofitManager.instance.create(getServiceClass())!!
        mConfigService =
            RetrofitManager.instance.createConfig(getServiceClass())!!
    }
}
