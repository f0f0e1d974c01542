/*
 * Holds the base URLs for API requests and configuration; both can be reassigned at runtime.
 */
package com.talvetra.basemodel.apublic.base

/**
 * 说明：接口地址统一在这里定义
 */
object ApiDefine {

    @JvmStatic
    var BaseUrl = "http://203.0.113.10:9091/"

    @JvmStatic
    var ConfigUrl = "https://api2.config.example"
}
