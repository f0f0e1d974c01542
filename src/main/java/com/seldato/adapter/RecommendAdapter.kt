/*
 * Declares a single-layout list adapter for ContentBean items; the list passed in as Any is cast
 * to a ContentBean list before reaching the base adapter.
 */
package com.seldato.adapter

import android.content.Context

import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.ContentBean

/**
 * @Description: 推荐
 */
class RecommendAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) :
    BaseRecylerSingleAdapter<ContentBean>(mContext, mLayoutId, mDatas as List<ContentBean>?) {
    override fun convert(holder: RecyclerViewHolder?, t: ContentBean?, position: Int) {

    }
}
