package com.seldato.basic.bean

import com.seldato.basic.base.BaseBean

/**
 * Answer of sign-in, sign-in by code and register: the session token and the user it belongs to.
 */
data class LoginBean(
    val data: Data
) : BaseBean() {
    /**
     * The same two fields as RecordUserBean.Data.
     */
    data class Data(
        val accessToken: String,
        val userInfo: UserBaseInfo
    )
}
