/*
 * Carries a single keyword string under data, not a list like the other search beans.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class SearchRecommendedBean(
    val data: Data
) : BaseBean()  {
    data class Data(
        val keyword: String
    )
}
