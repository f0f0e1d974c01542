/*
 * Models a response carrying one page of SonPostBean entries together with its PageInfo, nested
 * under data.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class ThreadLzPostBean(val data: Data) : BaseBean() {

    data class Data(val dataList: List<SonPostBean>, val pageInfo: PageInfo)

    /**
     * Only code is an Int here, while the token state, message and time are strings.
     */
    data class Status(
        val accessTokenState: String,
        val code: Int,
        val message: String,
        val time: String
    )

    data class MessageArray(
        val text: String,
        val type: String,
        val url: String,
        val userId: String
    )
}
