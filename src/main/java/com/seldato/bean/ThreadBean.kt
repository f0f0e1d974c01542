/*
 * Models one thread response as nested data classes: a wrapper around a Data payload that carries
 * viewer flags, a news list, a poll, the thread itself and its topic. The classes only hold
 * values, and Kotlin's data class supplies equals, hashCode, toString and copy for each of them.
 * Most properties are read-only, and several yes/no states are typed as String rather than
 * Boolean.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

/**
 * Equality and copy cover only the data property, so two wrappers compare equal when their
 * payloads do.
 */
data class ThreadBean(val data: Data) : BaseBean() {

    /**
     * Apart from canDelete and canEdit, every viewer state here is a String, so reading one needs
     * a string comparison rather than a Boolean test; newsList falls back to a new empty mutable
     * list when the constructor call omits it.
     */
    data class Data(
        val appVersion: String,
        val attaches: List<Any>,
        val canDelete: Boolean,
        val canEdit: Boolean,
        val isCollected: String,
        val isOpposed: String,
        val isOpposedFull: String,
        val isSupported: String,
        val isSupportedFull: String,
        val isVoted: String,
        val newsList: MutableList<News> = mutableListOf(),
        val poll: Poll,
        val thread: Thread,
        val topic: Topic
    )

    /**
     * smallImages is the only nullable property here, so callers must check it for null before
     * iterating, while the List<Any> properties leave their element types unchecked.
     */
    data class News(
        val bigImages: List<Any>,
        val collectCount: String,
        val commentsCount: String,
        val content: String,
        val createTime: String,
        val intro: String,
        val lastPoster: String,
        val lastUpdateTime: String,
        val opposeCount: String,
        val otherTag: List<Any>,
        val praisedCount: String,
        val relatedTopics: List<Any>,
        val smallImages: List<String>?,
        val status: String,
        val tag: List<Any>,
        val tid: Int,
        val title: String,
        val type: String,
        val userBaseInfo: UserBaseInfo,
        val viewsCount: String
    )

    /**
     * Only maxChoices and totalVotes are numeric; expiry and multiple-choice states stay as
     * Strings.
     */
    data class Poll(
        val expiration: String,
        val formattedTotalVotes: String,
        val isExpired: String,
        val isVoted: String,
        val maxChoices: Int,
        val multiple: String,
        val options: List<Any>,
        val pollTitle: String,
        val totalVotes: Int
    )

    /**
     * message is a var, so it can be rewritten in place without copy; counts appear both as Int
     * properties and as separate formatted String properties.
     */
    data class Thread(
        val authorAvatar: String,
        val authorId: String,
        val authorLevel: Int,
        val authorLevelTitle: String,
        val authorName: String,
        val checkReason: String,
        val favTimes: Int,
        val fengTalkImage: List<Any>,
        val fengTalkName: String,
        val followedStatus: String,
        val formattedFav: String,
        val formattedReply: String,
        val formattedShare: String,
        val formattedSupport: String,
        val formattedView: String,
        val intro: String,
        val isCheckReport: Boolean,
        var message: String,
        val otherTag: List<Any>,
        val otherThreadType: List<String>,
        val postId: String,
        val replyTimes: Int,
        val shareTimes: Int,
        val smallImages: List<Any>,
        val sortId: Int,
        val subject: String,
        val supportCount: Int,
        val tag: List<Any>,
        val tail: String,
        val threadCategory: List<Any>,
        val threadId: String,
        val threadLabel: List<ThreadLabel>,
        val threadStatus: String,
        val threadType: String,
        val threadUrl: String,
        val transactionInfo: TransactionInfo,
        val updateTime: String,
        val viewTimes: Int
    )

    /**
     * isFollowTopic is a real Boolean, unlike the String flags in Data.
     */
    data class Topic(
        val isFollowTopic: Boolean,
        val topicIcon: String,
        val topicId: String,
        val topicName: String
    )

    data class ThreadLabel(
        val labelId: Int,
        val labelName: String
    )

    /**
     * transactionImgs is typed Any, so its shape must be checked at runtime before use.
     */
    data class TransactionInfo(
        val area: String,
        val areaCode: Int,
        val capacityId: Int,
        val capacityName: String,
        val machineId: Int,
        val machineName: String,
        val transactionImgs: Any,
        val transactionLink: String,
        val transactionPrice: Int,
        val type: String
    )
}
