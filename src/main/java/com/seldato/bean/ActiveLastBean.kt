/*
 * Carries the latest hot topics inside a BaseBean response.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 *
 * 获取最新的热点
 * */
data class ActiveLastBean(
    val data: Data
):BaseBean(){
    /**
     * dataList is nullable, so callers must handle a missing list.
     */
    data class Data(
        val dataList: List<DataX>?
    )
    /**
     * One topic, with whether the user follows it.
     */
    data class DataX(
        val isFollow: Boolean,
        val topicIcon: String,
        val topicId: Int,
        val topicName: String
    )
}
