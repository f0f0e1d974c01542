/*
 * Holds one content item as a data class with read-only properties, so equality, hashing, toString
 * and copy are all derived from the constructor values.
 */
package com.seldato.bean

import com.seldato.basic.bean.UserBaseInfo

/**
 * Counts such as views and praises are strings that default to empty, while every list, tid,
 * fengTypeInfo and userBaseInfo have no default and must be passed. Only relatedTopics,
 * smallImages and specialListItem may be null.
 */
data class ContentBean(
    val bigImages: List<Any?>,
    val collectCount: String="",
    val commentsCount: String="",
    val content: String="",
    val contentTypes: List<String?>,
    val createTime: String="",
    val fengTypeInfo: RecommendBean.FengTypeInfo,
    val intro: String="",
    val lastPoster: String="",
    val lastUpdateTime: String="",
    val opposeCount: String="",
    val otherTag: List<Any?>,
    val praisedCount: String="",
    val relatedTopics: List<RecommendBean.RelatedTopic?>?,
    val smallImages: List<String?>?,
    val status: String="",
    val tag: List<String?>,
    val tid: Int,
    val title: String="",
    val type: String="",
    val userBaseInfo: UserBaseInfo,
    val viewsCount: String="",
    val specialListItem: List<RecommendBean.SpecialItem?>?
) {


}
