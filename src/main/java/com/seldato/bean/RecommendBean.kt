/*
 * Models a recommendation payload as nested immutable data classes: RecommendBean extends BaseBean
 * and wraps Data, which pairs an optional DataList with PageInfo. DataList carries content lists
 * plus Index entries, and the other nested classes are plain value holders with no behavior.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class RecommendBean(
    val data: Data
): BaseBean() {
    /**
     * dataList is nullable, so readers must handle a payload that has page info but no lists.
     */
    data class Data(
        val dataList: DataList?,
        val pageInfo: PageInfo
    )
    /**
     * specialList allows null elements, unlike contentsList, so each of its entries must be
     * null-checked before use.
     */
    data class DataList(
        val contentsList: List<ContentBean>,
        val indexList: List<Index>,
        val specialList: List<ContentBean?>
    )

    /**
     * index is always present, but type may be null.
     */
    data class Index(
        val index: Int,
        val type: String?
    )

    data class SpecialItem(
        val alreadyEnd: Boolean,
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
