/*
 * Holds the parsed response for collected posts: the outer bean wraps Data, which pairs a list of
 * DataX items with a PageInfo, and each item nests its RelatedTopic list and a TransactionInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/***
 * @Des: 收藏
 ***/
data class CollectionBean(
    val `data`: Data
) : BaseBean() {
    /**
     * dataList is nullable, so readers must handle null apart from an empty list.
     */
    data class Data(
        val dataList: List<DataX>?,
        val pageInfo: PageInfo
    )

    /**
     * Counts such as collectCount and viewsCount are Strings, and tag and otherTag are typed Any,
     * so callers must convert or cast them.
     */
    data class DataX(
        val author: String,
        val authorAvatar: String,
        val authorId: Int,
        val bigImages: List<Any>,
        val collectCount: String,
        val commentsCount: String,
        val content: String,
        val createTime: String,
        val fengTypeId: Int,
        val fengTypeName: String,
        val intro: String,
        val lastActiveTime: String,
        val lastUpdateTime: String,
        val opposeCount: String,
        val otherTag: Any,
        val photo: String,
        val praisedCount: String,
        val relatedTopics: List<RelatedTopic>,
        val smallImages: List<Any>,
        val status: String,
        val tag: Any,
        val tid: Int,
        val title: String,
        val transactionInfo: TransactionInfo,
        val type: String,
        val viewsCount: String
    )

    data class RelatedTopic(
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )

    data class TransactionInfo(
        val machine: String,
        val price: Int,
        val saleStatus: String
    )
}
