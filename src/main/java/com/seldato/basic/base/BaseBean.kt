/*
 * Base for response beans: each one carries a Status that defaults to empty strings and code zero.
 */
package com.seldato.basic.base

/**
 * description: 请求数据基类
 */
open class BaseBean(val status: Status = Status()) {

    data class Status constructor(val accessTokenState: String = "", val code: Int = 0,
                                  val message: String = "", val time: String = "")
}
