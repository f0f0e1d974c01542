/*
 * Holds one page of followed users: Data pairs a non-null list of DataX entries, each a
 * followStatus with its UserBaseInfo, with pageInfo.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.UserBaseInfo

/**
 *您关注的用户列表
 */
data class FollowingUserBean(
    val data: Data
) : BaseBean() {
            data class Data(
                val dataList: List<DataX>,
                val pageInfo: PageInfo
            )
            
            data class DataX(
                val followStatus: String,
                val userBaseInfo: UserBaseInfo
            )
        }
