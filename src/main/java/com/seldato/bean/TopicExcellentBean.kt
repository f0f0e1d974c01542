/*
 * Nested immutable data classes hold a list of topics, each with its own list of threads, and each
 * thread lists its related topics.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * The name dataList appears at two levels with different element types: it holds Data here and
 * DataX inside Data.
 */
data class TopicExcellentBean(val dataList:List<Data>):BaseBean(){
    data class Data(
        val dataList: List<DataX>,
        val followerCount: String,
        val isFollow: Boolean,
        val threadCount: String,
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )

    data class Status(
        val accessTokenState: String,
        val code: Int,
        val message: String,
        val time: String
    )

    /**
     * Data stores followerCount and threadCount as Strings, while replies, views and favTimes here
     * are Ints, so compare them only after converting.
     */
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
        val score: Int,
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
     * RelatedTopic has only the icon, id and name fields of Data, without its counts or follow
     * flag.
     */
    data class RelatedTopic(
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )
}
