package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class FeedUserBean(
    val data: Data
): BaseBean() {
    /**
     * PageInfo here resolves to a class in package com.seldato.bean, not to FengTypeHotBean.PageInfo,
     * which is nested and so out of scope without qualification.
     */
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo
    )

    data class DataX(
        val trait: Trait,
        val user: User
    )

    data class Trait(
        val exp: String,
        val isSetTop: Boolean,
        val subscript: String
    )

    data class User(
        val followStatus: String,
        val intro: String,
        val level: Int,
        val name: String,
        val uid: Int,
        val userAvatar: String
    )
}
