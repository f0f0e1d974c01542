/*
 * Holds a parsed home page profile response: HomePageInfoBean adds one Data payload to BaseBean,
 * and Data gathers the user's counters, flags and base info.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

/**
 * As a data class, equals, hashCode and copy cover only data, so any state held in BaseBean is
 * ignored when comparing two instances.
 */
data class HomePageInfoBean(
    val data: Data
) : BaseBean() {
    /**
     * Pairs a numeric code with string token state, message and time, so callers must parse time
     * themselves before ordering by it.
     */
    data class Status(
        val accessTokenState: String,
        val code: Int,
        val message: String,
        val time: String
    )
    /**
     * Counters have mixed types: fansCount and followCount are Strings while photoCount and
     * threadCount are Ints, so callers must convert the String ones before comparing or summing.
     */
    data class Data(
        val articleDraftCount: Int,
        val blacklistCount: String,
        val blacklistStatus: String,
        val collectArticleCount: Int,
        val collectFengTalkCount: String,
        val collectSpecialCount: String,
        val collectThreadCount: String,
        val collectTransactionCount: String,
        val contentArticleCount: Int,
        val contentCount: Int,
        val contentDraftCount: Int,
        val contentPostCount: Int,
        val contributeArticleCount: Int,
        val contributeDraftCount: Int,
        val contributePostCount: Int,
        val digestCount: String,
        val fansCount: String,
        val fengTalkCount: Int,
        val fengTalkDraftCount: Int,
        val fengTalkPostCount: Int,
        val followContentCount: Int,
        val followCount: String,
        val followFengTalkCount: Int,
        val followStatus: String,
        val followTopicCount: String,
        val isContentAuthor: Boolean,
        val isSignedIn: Boolean,
        val joinDays: String,
        val likePhotoCount: String,
        val photoCount: Int,
        val praisedCount: String,
        val questionCount: String,
        val replyCount: String,
        val signInCount: String,
        val threadCount: Int,
        val threadDraftCount: String,
        val transactionCount: Int,
        val transactionDraftCount: Int,
        val transactionPostCount: Int,
        val userBaseInfo: UserBaseInfo,
        val weTicket: String
    )
}
