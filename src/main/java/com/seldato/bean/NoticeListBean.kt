/*
 * Describes a paged notice list as immutable data classes: NoticeListBean extends BaseBean and
 * wraps one Data, which pairs a list of DataX entries with a PageInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * As a data class, its generated equals, hashCode and copy use only the data property, not any
 * state inherited from BaseBean.
 */
data class NoticeListBean(
    val `data`: Data
):BaseBean(){
    /**
     * Both properties are non-null, so a page with no notices is held as an empty dataList rather
     * than null.
     */
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )
    /**
     * Only subject is nullable.
     */
    data class DataX(
        val customerAllege: String,
        val customerType: String,
        val floor: Int,
        val formatTime: String,
        val is_read: String,
        val message: String,
        val noticeId: String,
        val noticeType: String,
        val postId: String,
        val qutoContent: String,
        val replyAvatar: String,
        val replyType: String,
        val replyUserId: String,
        val replyUserName: String,
        val rootPid: String,
        val subject: String?,
        val threadAuthor: String,
        val threadAuthorAvatar: String,
        val threadAuthorId: String,
        val threadId: String,
        val timestamp: Int,
        val type: String
    )
}
