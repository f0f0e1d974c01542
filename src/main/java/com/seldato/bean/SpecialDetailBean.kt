package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * Wraps one Data payload and extends BaseBean. Every property here and in the nested classes is a
 * non-null read-only val, so each one must be supplied at construction.
 */
data class SpecialDetailBean(
    val data: Data
):BaseBean() {
    /**
     * Pairs the thread list with the summary info for one special, and both parts are required.
     */
    data class Data(
        val specialContent: SpecialContent,
        val specialInfo: SpecialInfo
    )

    /**
     * singleThread is typed Any, so callers must check or cast its type before reading anything
     * from it.
     */
    data class SpecialContent(
        val singleThread: Any,
        val threadList: List<Thread>
    )

    /**
     * Counts appear both as Int values and as formatted String fields, such as readCount beside
     * formattedRead. These are separate properties, and nothing here keeps them consistent.
     */
    data class SpecialInfo(
        val alreadyEnd: Boolean,
        val articleCount: Int,
        val attendCount: Int,
        val collectCount: Int,
        val formattedAttend: String,
        val formattedCollect: String,
        val formattedRead: String,
        val formattedReply: String,
        val formattedSupport: String,
        val icon: String,
        val introduction: String,
        val isCollected: Boolean,
        val isSupport: Boolean,
        val jumpUrl: String,
        val name: String,
        val picture: String,
        val publishTime: String,
        val readCount: Int,
        val replyCount: Int,
        val specialId: Int,
        val style: String,
        val supportCount: Int,
        val title: String,
        val type: String,
        val virtualTid: Int
    )

    /**
     * Named Thread, which shadows java.lang.Thread inside this class, so references here resolve to
     * this data class.
     */
    data class Thread(
        val author: String,
        val authorAvatar: String,
        val authorId: Int,
        val commentCount: Int,
        val formatTime: String,
        val introduction: String,
        val picture: String,
        val relatedTopics: RelatedTopics,
        val supportCount: Int,
        val tid: Int,
        val title: String,
        val typ: String,
        val viewsCount: Int
    )

    /**
     * Each Thread holds exactly one RelatedTopics through relatedTopics, not a list.
     */
    data class RelatedTopics(
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )
}
