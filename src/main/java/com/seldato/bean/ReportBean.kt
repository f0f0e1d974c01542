/*
 * Wraps a list of plain strings under data.dataList, extending BaseBean.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class ReportBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<String>
    )
}
