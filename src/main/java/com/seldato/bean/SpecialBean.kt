/*
 * Holds one page of entries under data: the dataList of DataX records together with the pageInfo
 * that belongs to that page.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class SpecialBean(val data: Data) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    /**
     * Each Int count except articleCount has a formatted String twin; the two are stored as
     * separate fields, and nothing here keeps them in step.
     */
    data class DataX(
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
}
