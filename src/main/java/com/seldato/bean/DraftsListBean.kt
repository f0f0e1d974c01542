/*
 * Describes a paged list of draft entries as immutable data classes nested inside one BaseBean
 * subclass. The outer bean holds a Data, which pairs a list of DataX entries with a PageInfo. Each
 * DataX bundles a Poll, a Thread and a Topic, and the Thread in turn carries a TransactionInfo. No
 * behaviour lives here: the types only hold values, and as data classes they compare, hash and
 * copy by their properties.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * Every property in these classes is non-nullable, so each instance must be built with a value for
 * every field.
 */
data class DraftsListBean(
    val `data`: Data
):BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    /**
     * Some yes/no flags here are typed String, while canDelete and canEdit are Boolean, so the
     * String ones must be compared by value rather than tested directly. Lists typed Any carry
     * elements of no fixed type.
     */
    data class DataX(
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
     * Counts such as replyTimes, viewTimes, favTimes and shareTimes are Int, and each is paired
     * with a separately stored formatted String, so changing one does not update the other.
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
        val message: String,
        val otherTag: List<Any>,
        val otherThreadType: List<Any>,
        val postId: String,
        val replyTimes: Int,
        val shareTimes: Int,
        val smallImages: List<String>,
        val sortId: Int,
        val subject: String,
        val supportCount: Int,
        val tag: List<Any>,
        val tail: String,
        val threadCategory: List<Any>,
        val threadId: String,
        val threadLabel: List<Any>,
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
     * areaCode, capacityId and machineId are Int, and their readable names are held in separate
     * String fields.
     */
    data class TransactionInfo(
        val area: String,
        val areaCode: Int,
        val capacityId: Int,
        val capacityName: String,
        val machineId: Int,
        val machineName: String,
        val transactionImgs: List<Any>,
        val transactionLink: String,
        val transactionPrice: Int,
        val type: String
    )
}
