/*
 * Wraps an attendance result: integer day counts, rank and ticket amounts nested in one Data.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class AttendanceBean(
    val data: Data,
) : BaseBean() {
    data class Data(
        val cycleDays: Int,
        val extraWeTicket: Int,
        val getWeTicket: Int,
        val rank: Int,
        val signInDays: Int
    )
}
