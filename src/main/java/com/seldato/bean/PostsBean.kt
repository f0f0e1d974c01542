/*
 * Holds one page of post entries, each with floor, reply, quote and status fields plus the
 * poster's UserBaseInfo, next to the paging details in PageInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class PostsBean(val data: Data) : BaseBean() {
    data class Data(val dataList: List<DataX>, val pageInfo: PageInfo)
    /**
     * The constructor needs all sixteen values, and none of them may be null.
     */
    data class DataX(
        val canDelete: Boolean,
        val floor: Int,
        val postId: String,
        val praisedCount: Int,
        val quote: String,
        val quoteContext: String,
        val replyFloorId: Int,
        val replyId: Int,
        val replyMessage: String,
        val replyTime: String,
        val rootPid: String,
        val status: String,
        val threadId: Int,
        val title: String,
        val type: String,
        val userBaseInfo: UserBaseInfo
    )
}
