/*
 * Wraps a list of users, each with avatar, id and name strings.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class BlackListBean(
    val data: List<Data>
) : BaseBean() {
    data class Data(
        val userAvatar: String,
        val userId: String,
        val userName: String
    )
}
