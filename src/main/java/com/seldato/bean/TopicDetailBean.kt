/*
 * Data classes that model a topic detail response: TopicDetailBean extends BaseBean and carries
 * one Data payload, which nests the moderator list, the Topic record and its ColorDetail. Many
 * numeric-looking values, such as counts and times, are typed as String.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class TopicDetailBean(val data: Data) : BaseBean() {
    /**
     * The three List<Any> fields fix no element type, so any code that reads them must cast each
     * element itself.
     */
    data class Data(
        val moderInfos: List<ModerInfo>, // 版主信息
        val relatedTopic: List<Any>, // 相关话题
        val topic: Topic, // 话题信息
        val topicManager: List<Any>,
        val topicUgcUser: List<Any>,
    )

    /**
     * Each entry of Data.moderInfos is one of these.
     */
    data class ModerInfo(
        val uid: Int, // 版主 ID
        val userAvatar: String, // 版主头像
        val userName: String, // 版主昵称
    )

    // 话题详细信息
    data class Topic(
        val categoryColor: String,
        val categoryId: Int, // 分类 ID
        val categoryName: String, // 分类名称
        val colorDetail: ColorDetail,
        val createTime: String,
        val dailyThreadCount: String,
        val fid: Int,
        val fire: String,
        val followStatus: String,
        val postCount: String,
        val threadCount: String,
        val topicDescription: String, // 话题描述
        val topicDetailPicture: String, // 话题详情页头图
        val topicFollowCount: String, // 话题关注数
        val topicIcon: String, // 话题图标
        val topicId: Int, // 话题ID
        val topicName: String, // 话题名称
        val topicRule: String,
        val topicRuleSubject: String,
        val topicRuleTid: String,
        val watermark: Boolean,
    )

    /**
     * The channels are Strings, so they must be parsed into numbers before they can build a color
     * value.
     */
    data class ColorDetail(
        val alpha: String,
        val blue: String,
        val green: String,
        val red: String,
    )
}
