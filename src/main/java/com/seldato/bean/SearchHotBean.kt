/*
 * Holds keyword entries under data, each paired with a fire string, along with a PageInfo for
 * paging.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class SearchHotBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    data class DataX(
        val fire: String,
        val keyword: String
    )
}
