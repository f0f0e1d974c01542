/*
 * Carries an upgrade check result: whether this version is newest, plus the update's title,
 * content, link and version.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 *
 * 升级
 * */
data class AppVersionBean(
    val data: Data
):BaseBean(){
    data class Data(
        val content: String,
        val isNewest: Boolean,
        val link: String,
        val title: String,
        val type: String,
        val version: String
    )
}
