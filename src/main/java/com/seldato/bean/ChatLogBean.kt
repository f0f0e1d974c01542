/*
 * Wraps one page of chat log messages with its paging info, nested under data.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class ChatLogBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<WebSocketMessageBean>,
        val pageInfo: PageInfo
    )
}
