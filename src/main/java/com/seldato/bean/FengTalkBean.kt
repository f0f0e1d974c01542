/*
 * Immutable data classes form a nested tree: FengTalkBean, a BaseBean, wraps one Data, which pairs
 * a list of DataX entries with a PageInfo. Each DataX nests a FengType, RelatedTopic list,
 * TransactionInfo and UserBaseInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class FengTalkBean(val data: Data): BaseBean(){
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    /**
     * Counts such as viewsCount and commentsCount are Strings, so callers must convert before
     * doing arithmetic. Only smallImages is nullable. The tag and otherTag fields are typed Any
     * and need casting.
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
        val smallImages: List<String>?,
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
     * price is an Int, unlike the String counts in DataX.
     */
    data class TransactionInfo(
        val machine: String,
        val price: Int,
        val saleStatus: String
    )
}
