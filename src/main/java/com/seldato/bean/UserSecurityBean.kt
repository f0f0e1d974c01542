/*
 * Security info response: email and phone, each paired with a flag for whether it is bound.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * 用户安全信息
 * 绑定手机类
 */
data class UserSecurityBean(
    val data: Data
):BaseBean() {
    data class Data(
        val email: String,
        val emailIsBind: Boolean,
        val phone: String,
        val phoneIsBind: Boolean
    )
}
