/*
 * Holds an image attachment payload: several string variants of one image plus integer width and
 * height.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class AttachmentImageBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val big: String,
        val height: Int,
        val medium: String,
        val path: String,
        val raw: String,
        val small: String,
        val width: Int
    )
}
