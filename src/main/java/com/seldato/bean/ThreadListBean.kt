/*
 * Holds a paged list of threads: Data pairs the DataX entries with a PageInfo, and each entry
 * nests its FengType, related topics, transaction details and author UserBaseInfo. These types
 * only carry values.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class ThreadListBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    /**
     * One thread entry: the counts are Strings while tid is an Int, so arithmetic on counts needs
     * a conversion first, and otherTag and tag are untyped.
     */
    data class DataX(
        val articleStatus: String,
        val bigImages: List<String>,
        val canDelete: Boolean,
        val canEdit: Boolean,
        val collectCount: String,
        val commentsCount: String,
        val content: String,
        val createTime: String,
        val fengType: FengType,
        val introduction: String,
        val lastPoster: String,
        val lastUpdateTime: String,
        val opposeCount: String,
        val otherTag: Any,
        val praisedCount: String,
        val relatedTopics: List<RelatedTopic>,
        val smallImages: List<String>,
        val status: String,
        val tag: List<Any>,
        val threadType: String,
        val tid: Int,
        val title: String,
        val transactionInfo: TransactionInfo,
        val type: String,
        val userBaseInfo: UserBaseInfo,
        val viewsCount: String
    )

    data class FengType(
        val id: Int,
        val name: String
    )

    data class RelatedTopic(
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )

    /**
     * Sale details for a thread; price is an Int, unlike the String counts in DataX.
     */
    data class TransactionInfo(
        val machine: String,
        val price: Int,
        val saleStatus: String
    )
}
