/*
 * Holds a parsed page of transaction threads as a tree of immutable data classes: Data pairs a
 * list of DataX entries with the page's PageInfo, and each DataX nests FengType, RelatedTopic,
 * TransactionInfo and UserBaseInfo. No logic runs here, and equals, hashCode and copy come from
 * the constructor properties.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

/**
 * Response wrapper for a paged list of transaction threads; status comes from BaseBean.
 */
data class TransactionBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    /**
     * Counts such as viewsCount and praisedCount are Strings, so arithmetic needs parsing first;
     * bigImages, smallImages, tag and otherTag are typed Any, so callers must check their runtime
     * type.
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
        val smallImages: Any,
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
     * price is an Int, so it holds whole numbers only.
     */
    data class TransactionInfo(
        val machine: String,
        val price: Int,
        val saleStatus: String
    )
}
