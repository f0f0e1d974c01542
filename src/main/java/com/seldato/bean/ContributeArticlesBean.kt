/*
 * Models a paged list of article records as nested immutable data classes, where Data holds the
 * DataX entries beside their PageInfo and each DataX nests its type, topics, transaction and
 * author info.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

/**
 * Adds data as a required constructor property on top of BaseBean, so every instance carries a
 * non-null Data.
 */
data class ContributeArticlesBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    data class Status(
        val accessTokenState: String,
        val code: Int,
        val message: String,
        val time: String
    )

    /**
     * Counts such as viewsCount and praisedCount are Strings, so arithmetic needs parsing first;
     * bigImages, otherTag and tag are typed Any, so this class fixes no shape for them.
     */
    data class DataX(
        val articleStatus: String,
        val bigImages: Any,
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
        val tag: Any,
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
     * price is an Int, while machine and saleStatus are plain Strings with no allowed values
     * enforced here.
     */
    data class TransactionInfo(
        val machine: String,
        val price: Int,
        val saleStatus: String
    )
}
