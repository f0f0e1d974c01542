/*
 * Holds a non-null list of TopicBean entries, which may still be empty.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class CreateTopicBean(val dataList: List<TopicBean>) : BaseBean()
