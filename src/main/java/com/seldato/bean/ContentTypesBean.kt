/*
 * Lists content types as id and name pairs; the list itself may be null.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class ContentTypesBean(val dataList: List<Data>?) : BaseBean() {
    data class Data(val id: Int, val name: String)
}
