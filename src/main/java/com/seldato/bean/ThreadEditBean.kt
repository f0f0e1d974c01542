/*
 * Holds a nested snapshot of one thread with its poll, topic and trade details, rooted in
 * ThreadEditBean, which adds only the single data field to BaseBean. Data joins the parts: Poll
 * carries its Option list, Thread carries TransactionInfo, and Topic stands alone. As data
 * classes, all get generated equals, hashCode and copy over their constructor fields.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import java.util.ArrayList

data class ThreadEditBean(
    val data: Data
) : BaseBean() {
    /**
     * Flags such as isCollected, isSupported and isVoted are Strings, while canDelete and canEdit
     * are Booleans, so each must be tested in its own type.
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
        val newsList: List<Any>,
        val poll: Poll,
        val thread: Thread,
        val topic: Topic
    )

    /**
     * multiple and isExpired are Strings, not Booleans, and formattedTotalVotes is stored beside
     * the Int totalVotes rather than computed from it.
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
     * message is the only var in these classes; because the generated equals and hashCode include
     * it, reassigning it changes both, so a Thread used as a hash key can be lost. otherThreadType
     * is a java.util.ArrayList, so its contents can change even though the reference cannot.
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
        val isReprint: Boolean,
        var message: String,
        val otherTag: List<String>,
        val otherThreadType: ArrayList<String>,
        val postId: String,
        val replyTimes: Int,
        val shareTimes: Int,
        val smallImages: List<Any>,
        val sortId: Int,
        val subject: String,
        val supportCount: Int,
        val tag: List<Any>,
        val tail: String,
        val threadCategory: Any,
        val threadId: String,
        val threadLabel: List<TopicBean>,
        val threadStatus: String,
        val threadType: String,
        val threadUrl: String,
        val transactionInfo: TransactionInfo,
        val updateTime: String,
        val viewTimes: Int
    )

    data class Topic(
        val isFollowTopic: Boolean,
        val topicIcon: String,
        val topicId: String,
        val topicName: String
    )

    /**
     * transactionImgs is typed Any, so callers must check its runtime type before use.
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

    /**
     * percent is a String and votes an Int; neither is derived from the other here.
     */
    data class Option(
        val isVoted: String,
        val percent: String,
        val pollOption: String,
        val pollOptionId: String,
        val votes: Int
    )
}
