/*
 * Holds a notice preview response: a count and preview text for each of five categories plus a
 * total, all nested under a single data field.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class NoticePreviewBean(
    val data: Data
) : BaseBean() {
    data class Data(
        val at: At,
        val chat: Chat,
        val reply: Reply,
        val support: Support,
        val system: System,
        val total: Int
    )

    data class At(
        val count: Int,
        val preview: String
    )

    data class Chat(
        val count: Int,
        val preview: String
    )

    data class Reply(
        val count: Int,
        val preview: String
    )

    data class Support(
        val count: Int,
        val preview: String
    )

    /**
     * Inside NoticePreviewBean, the name System refers to this nested class, not java.lang.System.
     */
    data class System(
        val count: Int,
        val preview: String
    )
}
