/*
 * Models a page of user search results: Data holds DataX entries, PageInfo and a total count.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class SearchResultUserBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo,
        val total: Int
    )

    /**
     * Counts here are Strings and every field is read-only.
     */
    data class DataX(
        val fansCount: String,
        val followStatus: String,
        val supportCount: String,
        val threadCount: String,
        val userBaseInfo: UserBaseInfo
    )
}
