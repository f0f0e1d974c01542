/*
 * Models one page of topic search results: a Data holding DataX topic entries, PageInfo and a
 * total count.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class SearchResultTopicBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo,
        val total: Int
    )

    /**
     * Only followStatus is a var, so it can change on an existing entry; counts such as
     * threadCount are Strings, not numbers.
     */
    data class DataX(
        val categoryColor: String,
        val categoryId: Int,
        val categoryName: String,
        val colorDetail: Any,
        val createTime: String,
        val dailyThreadCount: String,
        val fid: Int,
        val fire: String,
        var followStatus: String,
        val threadCount: String,
        val topicDescription: String,
        val topicDetailPicture: String,
        val topicFollowCount: String,
        val topicIcon: String,
        val topicId: Int,
        val topicName: String,
        val watermark: Boolean
    )
}
