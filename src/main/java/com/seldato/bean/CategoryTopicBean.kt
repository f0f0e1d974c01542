/*
 * Nests topics two levels deep: Data holds categories (DataX), and each category holds its own
 * named topics (DataXX) with integer ids.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class CategoryTopicBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>
    )

    data class DataX(
        val categoryId: Int,
        val categoryName: String,
        val dataList: List<DataXX>
    )

    data class DataXX(
        val name: String,
        val topicId: Int
    )
}
