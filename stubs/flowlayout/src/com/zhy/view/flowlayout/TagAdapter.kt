// A small working replacement for the FlowLayout library (com.zhy.view.flowlayout), written for
// this app: the data behind a TagFlowLayout, one tag view made per item.
package com.zhy.view.flowlayout

import android.view.View

/**
 * This adapter has no notifyDataChanged, unlike the library's; tags change only when an adapter is
 * set again.
 */
abstract class TagAdapter<T>(private val datas: List<T>?) {

    internal val count: Int
        get() = datas?.size ?: 0

    internal fun getItem(position: Int): T? = datas?.get(position)

    /** Makes the view of the tag at position. */
    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View
}
