/*
 * Models a typed content page: the outer data wraps DataX, which pairs a list of ContentBean items
 * with TypeInfo, beside PageInfo for paging.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class TypeContentBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val data: DataX,
        val pageInfo: PageInfo
    )

    data class DataX(
            val dataList: List<ContentBean>,
            val typeInfo: TypeInfo
            )

    /**
     * Header details for the type; all four fields are non-null.
     */
    data class TypeInfo(
        val icon: String,
        val intro: String,
        val name: String,
        val threadCount: Int
    )

    data class FengTypeInfo(
            val id: Int,
            val name: String
    )

    data class RelatedTopic(
            val topicIcon: String,
            val topicId: Int,
            val topicName: String
    )
}
