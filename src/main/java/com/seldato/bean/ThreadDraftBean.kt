/*
 * Holds the parsed payload of a thread draft as immutable nested data classes with no behaviour of
 * their own. ThreadDraftBean wraps one Data, which links to a Poll (holding Option entries), a
 * Thread (holding TransactionInfo and TopicBean labels) and a Topic. Only appVersion and message
 * can be reassigned after construction.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * As a data class, equals, hashCode and copy cover only the data property, not any state inherited
 * from BaseBean.
 */
data class ThreadDraftBean(
    val `data`: Data
) : BaseBean() {
    /**
     * The flags isCollected, isOpposed, isSupported and isVoted are Strings, not Booleans, so
     * callers must compare them by string value.
     */
    data class Data(
        var appVersion: String,
        val attaches: List<String>,
        val canDelete: Boolean,
        val canEdit: Boolean,
        val isCollected: String,
        val isOpposed: String,
        val isOpposedFull: String,
        val isSupported: String,
        val isSupportedFull: String,
        val isVoted: String,
        val newsList: String,
        val poll: Poll,
        val thread: Thread,
        val topic: Topic
    )

    /**
     * Counts maxChoices and totalVotes are Ints, while expiration, isExpired and multiple stay
     * Strings.
     */
    data class Poll(
        val expiration: String,
        val formattedTotalVotes: String,
        val isExpired: String,
        val isVoted: String,
        val maxChoices: Int,
        val multiple: String,
        val options: List<Option>,
        val pollTitle: String,
        val totalVotes: Int
    )

    /**
     * fengTalkName is the only nullable property here; otherThreadType is typed as ArrayList
     * rather than List, so it can be changed in place.
     */
    data class Thread(
        val authorAvatar: String,
        val authorId: String,
        val authorLevel: Int,
        val authorLevelTitle: String,
        val authorName: String,
        val checkReason: String,
        val favTimes: Int,
        val fengTalkImage: List<String>,
        val fengTalkName: String?,
        val followedStatus: String,
        val formattedFav: String,
        val formattedReply: String,
        val formattedShare: String,
        val formattedSupport: String,
        val formattedView: String,
        val intro: String,
        val isCheckReport: Boolean,
        var message: String,
        val otherTag: List<String>,
        val otherThreadType: ArrayList<String>,
        val postId: String,
        val replyTimes: Int,
        val shareTimes: Int,
        val smallImages: List<String>,
        val sortId: Int,
        val subject: String,
        val supportCount: Int,
        val tag: List<String>,
        val tail: String,
        val threadCategory: List<String>,
        val threadId: String,
        val threadLabel: List<TopicBean>,
        val threadStatus: String,
        val threadType: String,
        val threadUrl: String,
        val transactionInfo: TransactionInfo,
        val updateTime: String,
        val viewTimes: Int
    )

    /**
     * topicName is nullable, so code reading it needs a null check.
     */
    data class Topic(
        val isFollowTopic: Boolean,
        val topicIcon: String,
        val topicId: String,
        val topicName: String?
    )

    /**
     * One entry of Poll.options; percent is kept as a String rather than a number.
     */
    data class Option(
        val isVoted: String,
        val percent: String,
        val pollOption: String,
        val pollOptionId: String,
        val votes: Int
    )

    /**
     * Reached through Thread.transactionInfo; transactionImgs is a single String, not a list.
     */
    data class TransactionInfo(
        val area: String,
        val areaCode: Int,
        val capacityId: Int,
        val capacityName: String,
        val machineId: Int,
        val machineName: String,
        val transactionImgs: String,
        val transactionLink: String,
        val transactionPrice: Int,
        val type: String
    )
}
