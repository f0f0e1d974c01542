/*
 * Holds a set of configuration strings, most of them URLs, nested under a data field of a BaseBean
 * subclass.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class ConfigBean(
    val data: Data
): BaseBean()  {
    /**
     * Every field is a non-null String with no default, so a Kotlin caller must pass all sixteen
     * values to build an instance.
     */
    data class Data(
        val aboutUrl:String,
        val customerUrl:String,
        val env:String,
        val feedbackUrl:String,
        val feng:String,
        val h5Url:String,
        val itunesUrl:String,
        val loadWebUrl:String,
        val logUrl:String,
        val privacyAgreement:String,
        val shareUserUrl:String,
        val sockioUrl:String,
        val thankListUrl:String,
        val uploadImageUrl:String,
        val url:String,
        val userAgreement:String,
    )
}
