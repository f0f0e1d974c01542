package com.seldato.bean

/**
 * desc   : 首页动态类型，定义id
 */
data class HomeTypeBean(
    val type: Int,
    val id: Int
)
