/*
 * Holds one page of followed topics: the bean wraps Data, which pairs an optional list of DataX
 * topic entries with pageInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 *您关注的话题列表
 */
data class FollowingTopicListBean(
    val data: Data
) : BaseBean() {
            /**
             * dataList is nullable, so callers must handle null separately from an empty list.
             */
            data class Data(
                val dataList: List<DataX>?,
                val pageInfo: PageInfo
            )
            
            /**
             * threadCount, topicFollowCount and dailyThreadCount are Strings rather than numbers,
             * so arithmetic needs parsing first; colorDetail is typed Any.
             */
            data class DataX(
                val categoryColor: String,
                val categoryId: Int,
                val categoryName: String,
                val colorDetail: Any,
                val createTime: String,
                val dailyThreadCount: String,
                val fid: Int,
                val fire: String,
                val followStatus: String,
                val threadCount: String,
                val topicDescription: String,
                val topicDetailPicture: String,
                val topicFollowCount: String,
                val topicIcon: String,
                val topicId: Int,
                val topicName: String,
                val watermark: Boolean
            )
        }
