/*
 * Models a paged list of entries: the outer bean holds Data, which pairs the entry list with
 * PageInfo, and each entry nests a FengType and a UserBaseInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class FollowBean(val data: Data) : BaseBean() {
    /**
     * Counts such as commentsCount and viewsCount are kept as strings, not numbers, while tid and
     * topicId are Ints; threadLabel is typed Any, so callers must cast it.
     */
    data class DataX(
        val bigImages: List<String>,
        val commentsCount: String,
        val content: String,
        val contentCover: String,
        val createTime: String,
        val fengType: FengType,
        val intro: String,
        val isFollowAuthor: Boolean,
        val lastPost: String,
        val lastPoster: String,
        val lastUpdateTime: String,
        val opposeCount: String,
        val praisedCount: String,
        val smallImages: List<String>,
        val tail: String,
        val threadLabel: Any,
        val tid: Int,
        val title: String,
        val topicIcon: String,
        val topicId: Int,
        val topicName: String,
        val type: String,
        val userBaseInfo: UserBaseInfo,
        val viewsCount: String
    )

    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    data class FengType(
        val id: Int,
        val name: String
    )
}
