/*
 * Holds one paged response: a list of entries, each with an icon, a name and its counts, plus the
 * paging state in PageInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class FengTypeHotBean(
    val data: Data
) : BaseBean() {
    /**
     * Here PageInfo resolves to the nested FengTypeHotBean.PageInfo.
     */
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    data class DataX(
        val commentCount: String,
        val followCount: String,
        val icon: String,
        val id: Int,
        val name: String,
        val viewCount: String
    )

    /**
     * isEndPage is a String, so checks for the last page must compare its text.
     */
    data class PageInfo(
        val currentPage: Int,
        val isEndPage: String,
        val totalPage: Int
    )
}
