/*
 * Holds a parsed response as nested immutable data classes: the root wraps Data, whose list groups
 * DataXX entries under each DataX code string.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class YesListBean(
    val `data`: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>
    )

    /**
     * The inner list is nullable, so a group may have no entries at all and callers must check it
     * before iterating.
     */
    data class DataX(
        val code: String,
        val dataList: List<DataXX>?
    )

    data class DataXX(
        val advContent: String,
        val advId: Int,
        val advSponsor: String,
        val advTitle: String,
        val createTime: Int,
        val endTime: Int,
        val isJump: Boolean,
        val jumpType: String,
        val jumpUrl: String,
        val resourceBg: String,
        val resourceType: String,
        val resourceUrl: String,
        val startTime: Int
    )

    data class Status(
        val accessTokenState: String,
        val code: Int,
        val message: String,
        val time: String
    )
}
