/*
 * Holds keyword entries under data.dataList, where each DataX carries one keyword string.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class SearchAdviceBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>
    )

    data class DataX(
        val keyword: String
    )
}
