/*
 * Immutable nested data classes describe a page of topic threads: the outer bean holds one Data,
 * which pairs a list of DataX entries with a PageInfo, and each entry nests its type, image,
 * related-topic and second-hand details.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class TopicThreadBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    /**
     * Counts such as views, praises and comments are Strings, so callers must parse them before
     * arithmetic; tid is this class's only Int field, and tag and threadLabels are untyped
     * List<Any>.
     */
    data class DataX(
        val bigImages: List<String>,
        val collectCount: String,
        val commentsCount: String,
        val content: String,
        val createTime: String,
        val dateline: String,
        val fengTypeInfo: FengTypeInfo,
        val imageInfo: ImageInfo,
        val intro: String,
        val lastPost: String,
        val lastPoster: String,
        val lastUpdateTime: String,
        val opposeCount: String,
        val otherTag: List<String>,
        val praisedCount: String,
        val relatedTopics: List<RelatedTopic>,
        val secondHand: SecondHand,
        val smallImages: List<String>,
        val status: String,
        val tag: List<Any>,
        val threadLabels: List<Any>,
        val tid: Int,
        val title: String,
        val type: String,
        val userBaseInfo: UserBaseInfo,
        val viewsCount: String
    )

    data class FengTypeInfo(
        val id: Int,
        val name: String
    )

    data class ImageInfo(
        val height: Int,
        val photoCount: Int,
        val photoRgb: String,
        val width: Int
    )

    data class RelatedTopic(
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )

    /**
     * Price, area and capacity are Strings while the machine and capacity ids are Ints.
     */
    data class SecondHand(
        val area: String,
        val capacity: String,
        val capacityId: Int,
        val isSaleOut: Boolean,
        val machine: String,
        val machineId: Int,
        val price: String,
        val type: String
    )
}
