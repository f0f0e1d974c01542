/*
 * Holds pingInterval, sendTimeout and socket under data, none of them nullable.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class SystemConfigBean(val data: Data) : BaseBean() {
    data class Data(
        val pingInterval: Int,
        val sendTimeout: Int,
        val socket: String
    )
}
