/*
 * Wraps one captcha payload of three strings nested in a Data.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class CaptchaBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val captcha: String,
        val s: String,
        val t: String
    )
}
