/*
 * Models a thread search response as nested data classes: the top-level bean wraps Data, which
 * holds a list of Thread entries with paging info and a total count.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

data class SearchResultThreadBean(
	val data: Data
) : BaseBean() {
	/**
	 * Counters such as views and praises are kept as strings, while tid is an Int; the image
	 * fields and otherTag are typed Any, so callers must check their runtime type before use.
	 */
	data class Thread(
		val bigImages: Any,
		val collectCount: String,
		val commentsCount: String,
		val content: String,
		val createTime: String,
		val lastPoster: String,
		val lastUpdateTime: String,
		val opposeCount: String,
		val otherTag: Any,
		val praisedCount: String,
		val relatedTopics: List<RelatedTopic>,
		val smallImages: Any,
		val status: String,
		val tag: List<Any>,
		val tid: Int,
		val title: String,
		val type: String,
		val userBaseInfo: UserBaseInfo,
		val viewsCount: String
	)

	data class RelatedTopic(
		val topicIcon: String,
		val topicId: Int,
		val topicName: String
	)

	data class Data(
		val dataList: List<Thread>,
		val pageInfo: PageInfo,
		val total: Int
	)
}
