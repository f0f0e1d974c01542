/*
 * Immutable data classes form a nested model: FeedBean wraps one Data, whose dataList holds DataX
 * entries, each pairing a Thread and a Trait with a topicId, with pageInfo beside the list.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class FeedBean(
    val `data`: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    data class DataX(
        val thread: Thread,
        val topicId: Int,
        val trait: Trait
    )

    /**
     * All fields are non-null and have no defaults, so every value must be supplied when an
     * instance is built.
     */
    data class Thread(
        val author: String,
        val authorId: Int,
        val date: String,
        val dateline: Int,
        val fengTalkId: Int,
        val fengTalkName: String,
        val fengType: String,
        val fid: Int,
        val newsIcon: String,
        val sortid: Int,
        val subject: String,
        val tid: Int,
        val topicIcon: String,
        val topicName: String,
        val views: Int
    )

    data class Trait(
        val exp: String,
        val isSetTop: Boolean,
        val subscript: String
    )
}
