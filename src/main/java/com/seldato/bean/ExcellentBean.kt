/*
 * Immutable value types shaped as a nested response: ExcellentBean wraps Data, which holds a list
 * of DataX entries, and each entry carries its own list of RelatedTopic items.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * Extends BaseBean, so it also has whatever members BaseBean declares, and every property declared
 * here is non-null.
 */
data class ExcellentBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>
    )

    data class DataX(
        val author: String,
        val authorId: Int,
        val content: String,
        val cover: List<String>,
        val dateline: Int,
        val digest: Int,
        val displayOrder: Int,
        val favTimes: Int,
        val fengTalkId: Int,
        val fengTalkName: String,
        val fid: Int,
        val formatDateline: String,
        val formattedReply: String,
        val formattedView: String,
        val lastPost: Int,
        val lastPoster: String,
        val link: String,
        val relatedTopics: List<RelatedTopic>,
        val replies: Int,
        val score: Double,
        val special: Int,
        val status: Int,
        val subject: String,
        val tags: List<String>,
        val tail: String,
        val threadScore: Int,
        val tid: Int,
        val userAvatar: String,
        val views: Int
    )

    /**
     * As a data class, two topics with the same three values compare equal and share a hash code.
     */
    data class RelatedTopic(
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )
}
