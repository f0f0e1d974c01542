/*
 * Binds one of two search row layouts, picked by the layout id given at construction. History rows
 * expect String items and suggestion rows expect SearchAdviceBean.DataX items, whose keyword is
 * shown.
 */
package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.SearchAdviceBean

/**
 * @Description: search adpater
 */
class SearchAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) : BaseRecylerSingleAdapter<Any>(mContext, mLayoutId, mDatas) {
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        // The layout id alone decides how each item is read; any other layout leaves the row
        // unbound.
        when (mLayoutId) {
            R.layout.item_search_history -> {
                // A null or non-String item throws here; after the cast, t is used as a String.
                t as String//历史记录
                holder?.getView<View>(R.id.tvItemSearchHistory)?.let {
                    (it as TextView).text = t
                }
            }
            R.layout.item_search -> {
                // A null item or one of another type throws here; after the cast, keyword can be
                // read.
                t as SearchAdviceBean.DataX
                holder?.getView<View>(R.id.tvSearch)?.let {
                    (it as TextView).text = t.keyword
                }
            }
        }
    }
}
