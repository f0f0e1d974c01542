/*
 * Carries a thread draft's post id and thread id, both as strings.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class CreateThreadDraftBean(val data: Data) : BaseBean() {
    data class Data(val postId: String, val threadId: String)
}
