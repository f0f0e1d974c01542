/*
 * Holds a user's profile; bean and Data implement Serializable, which also requires UserBaseInfo
 * to be serializable.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

import java.io.Serializable

data class UserBean(
    val data: Data
) : BaseBean(), Serializable {
    data class Data(
        val birthDay: Int,
        val birthMonth: Int,
        val birthYear: Int,
        val canChangeUserName: Boolean,
        val credits: Int,//积分
        val sex: Int,
        val userBaseInfo: UserBaseInfo
    ) : Serializable
}
