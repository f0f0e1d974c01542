/*
 * Holds one post record, with author, reply, quote and count fields, and reuses the message-part
 * element types nested in ThreadPostsBean.
 */
package com.seldato.bean

/**
 * Only supportCount and floor are var; changing either changes the generated equals and hashCode,
 * so an instance already stored as a hash key becomes unfindable.
 */
data class SonPostBean(
    val authorAvatar: String,
    val authorGroupIcon: String,
    val authorId: String,
    val authorLevel: Int,
    val authorLevelTitle: String,
    val authorName: String,
    val formatTime: String,
    val invisible: Int,
    val isOpposed: String,
    val isOpposedFull: String,
    val isSupported: String,
    val isSupportedFull: String,
    val message: String,
    val messageArray: List<ThreadPostsBean.MessageArray>,
    val opposeCount: String,
    val postId: String,
    val quoteContent: String,
    val quoteContentMessageArray: List<ThreadPostsBean.QuoteContentMessageArray>,
    val repliedPid: String,
    val repliedUserAvatar: String,
    val repliedUserId: String,
    val repliedUserName: String,
    val replyCount: Int,
    val rootPid: String,
    val status: String,
    var supportCount: Int,
    val tail: String,
    val threadId: String,
    val updateTime: String,
    var floor: String
)
