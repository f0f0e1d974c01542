/*
 * Holds a two-level response: data.dataList lists categories as DataX, and each DataX.dataList
 * lists that category's topics as DataXX.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * 版块话题
 * */
class TopicCategoryBean(
    val data: Data
) : BaseBean() {

    /**
     * Payload of the response, with one DataX entry per category.
     */
    data class Data(
        val dataList: List<DataX>
    )

    /**
     * A single topic within a category; its counts, such as postCount and threadCount, are held as
     * strings, and colorDetail has no fixed type.
     */
    data class DataXX(
        val categoryColor: String,
        val categoryId: Int,
        val categoryName: String,
        val colorDetail: Any,
        val createTime: String,
        val dailyThreadCount: String,
        val fid: Int,
        val fire: String,
        val followStatus: String, //关注状态
        val postCount: String,
        val threadCount: String,
        val topicDescription: String,
        val topicDetailPicture: String,
        val topicFollowCount: String,
        val topicIcon: String,
        val topicId: Int,
        val topicName: String,
        val topicRule: String,
        val topicRuleSubject: String,
        val topicRuleTid: String,
        val watermark: Boolean
    )

    /**
     * A category that groups its DataXX topics, whose own categoryId and categoryName repeat these
     * values.
     */
    data class DataX(
        val categoryId: Int,
        val categoryName: String,
        val dataList: List<DataXX>,
        val isRecommend: Int
    )

}
