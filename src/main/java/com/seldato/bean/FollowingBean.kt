/*
 * Wraps a single followStatus string inside Data, extending BaseBean.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class FollowingBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val followStatus: String
    )
}
