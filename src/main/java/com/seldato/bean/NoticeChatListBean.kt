/*
 * Models a chat notice list response as a BaseBean whose data wraps entries, each with user,
 * message, count and timestamps.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class NoticeChatListBean(
    val `data`: Data
): BaseBean() {
    data class Data(
        val dataList: List<DataX>
    )

    data class DataX(
        val avatar: String,
        val count: Int,
        val dateTime: String,
        val message: String,
        val timeStamp: Int,
        val userId: String,
        val userName: String
    )
}
