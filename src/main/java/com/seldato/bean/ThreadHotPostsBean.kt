/*
 * Models a hot-posts response for a thread, which BaseBean extends, with data wrapping one list of
 * DataX entries.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class ThreadHotPostsBean(val data: Data) : BaseBean() {
    data class Data(val dataList: List<DataX>)
    /**
     * Each DataX holds one post, its author and the user it replies to, with every field typed as
     * String, including supportCount and isSupported.
     */
    data class DataX(
        val authorAvatar: String,
        val authorId: String,
        val authorName: String,
        val isSupported: String,
        val message: String,
        val postId: String,
        val quoteContent: String,
        val repliedUserAvatar: String,
        val repliedUserId: String,
        val repliedUserName: String,
        val rootPid: String,
        val supportCount: String,
        val tail: String,
        val threadId: String,
        val updateTime: String
    )
}
