/*
 * Holds a search response as nested data classes: the outer bean wraps Data, which carries thread,
 * topic and user result lists, paging details and an overall total.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class SearchResultBean(val data: Data) : BaseBean() {
    data class Data(
        val dataList: DataList,
        val pageInfo: PageInfo,
        val total: Int
    )

    /**
     * Any of the three lists may be null, and userList may also contain null entries, so readers
     * must null-check both the list and its items.
     */
    data class DataList(
        val threadList: List<Thread>?,
        val topicList: List<Topic>?,
        val userList: List<UserBaseInfo?>?
    )

    /**
     * isEndPage is a String rather than a Boolean, so end-of-paging checks compare its text.
     */
    data class PageInfo(
        val currentPage: Int,
        val isEndPage: String,
        val totalPage: Int
    )

    /**
     * Counters like viewsCount are Strings while tid is an Int; bigImages may be null, but
     * relatedTopics and tag may not.
     */
    data class Thread(
        val bigImages: List<String>?,
        val collectCount: String,
        val commentsCount: String,
        val content: String,
        val createTime: String,
        val lastPoster: String,
        val lastUpdateTime: String,
        val opposeCount: String,
        val otherTag: Any,
        val praisedCount: String,
        val relatedTopics: List<RelatedTopic>,
        val smallImages: Any,
        val status: String,
        val tag: List<Any>,
        val tid: Int,
        val title: String,
        val type: String,
        val userBaseInfo: UserBaseInfo,
        val viewsCount: String
    )

    /**
     * Counts such as threadCount are Strings, so numeric use needs parsing.
     */
    data class Topic(
        val categoryColor: String,
        val categoryId: Int,
        val categoryName: String,
        val colorDetail: Any,
        val createTime: String,
        val dailyThreadCount: String,
        val fid: Int,
        val fire: String,
        val followStatus: String,
        val threadCount: String,
        val topicDescription: String,
        val topicDetailPicture: String,
        val topicFollowCount: String,
        val topicIcon: String,
        val topicId: Int,
        val topicName: String,
        val watermark: Boolean
    )

    /**
     * Trimmed topic reference kept inside each Thread, with only icon, id and name.
     */
    data class RelatedTopic(
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )
}
