/*
 * Holds a parsed thread-posts response. Data groups the floor entries, paging info and thread
 * counters, and each DataX floor carries its reply count and child posts as SonPostBean items.
 */
package com.seldato.bean

import android.graphics.Bitmap

import com.seldato.basic.base.BaseBean

data class ThreadPostsBean(
        val data: Data
) : BaseBean() {
    data class Data(
            val dataList: List<DataX>,
            val pageInfo: PageInfo,
            val thread: Thread
    )

    data class DataX(
            val floor: Int,
            val replyCount: Int,
            val sonPosts: List<SonPostBean>
    )

    data class QuoteContentMessageArray(
            val text: String,
            val type: String,
            val url: String,
            val userId: String
    )

    data class Thread(
            val favTimes: Int,
            val formattedFav: String,
            val formattedReply: String,
            val formattedSupport: String,
            val replyTimes: Int,
            val supportCount: Int
    )

    /**
     * Unlike the other fields, bitmap is mutable and defaults to null, so a decoded image can be
     * attached after parsing.
     */
    data class MessageArray(
            val text: String,
            val type: String,
            val url: String,
            val userId: String,
            var bitmap: Bitmap? = null //扩展字段，用来存bitmap
    )
}
