/*
 * Holds a response whose payload is a list of TopicBean labels.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 * 标签
 * */
data class TopicLabelsBean(
    val data: Data
) : BaseBean() {

    data class Data(
        val dataList: List<TopicBean>
    )

}
