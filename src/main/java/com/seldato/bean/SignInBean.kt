/*
 * Models a response as a BaseBean subclass wrapping one immutable Data record of five integers.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class SignInBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val cycleDays: Int,
        val extraWeTicket: Int,
        val getWeTicket: Int,
        val rank: Int,
        val signInDays: Int
    )
}
