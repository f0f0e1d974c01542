/*
 * Describes one topic label by numeric id, display name and type.
 */
package com.seldato.bean

data class TopicBean(
    val labelId: Int,
    val labelName: String,
    val labelType: String
)
