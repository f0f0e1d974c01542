/*
 * Holds a list of support entries, each with user identity, avatar, follow status, score and time,
 * and both classes implement Serializable.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

import java.io.Serializable

data class ThreadSupportBean(
    val dataList: List<Data>
) : BaseBean(), Serializable {
    data class Data(
        val createTime: String,
        val type: String,
        val followStatus: String,
        val score: Int,
        val uid: String,
        val userAvatar: String,
        val userName: String
    ) : Serializable
}
