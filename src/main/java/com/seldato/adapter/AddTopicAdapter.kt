/*
 * Binds each FengTypeHotBean.DataX item into a row. Glide loads the icon, and the name, follow
 * count and comment count are shown as text.
 */
package com.seldato.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.FengTypeHotBean

class AddTopicAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) :
    BaseRecylerSingleAdapter<Any?>(mContext, mLayoutId, mDatas) {


    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        // Any item of another type throws ClassCastException here; after the cast, t is smart-cast
        // to DataX for the rest of the method.
        t as FengTypeHotBean.DataX

        val ivItemAddLabel = holder?.getView<ImageView>(R.id.ivItemAddLabel)
        val tvItemAddLabelName = holder?.getView<TextView>(R.id.tvItemAddLabelName)
        val tvItemAddLabelFollow = holder?.getView<TextView>(R.id.tvItemAddLabelFollow)
        val tvItemAddLabelPosts = holder?.getView<TextView>(R.id.tvItemAddLabelPosts)

        // Each view is set only when the row layout has it, so a layout missing one still binds
        // the others.
        if (ivItemAddLabel != null) {
            Glide.with(mContext).load(t.icon).into(
                ivItemAddLabel
            )
        }
        if (tvItemAddLabelName != null) {
            tvItemAddLabelName.text = t.name
        }
        if (tvItemAddLabelFollow != null) {
            // For example, a followCount of 12 shows "12关注".
            tvItemAddLabelFollow.text = t.followCount.toString() + "关注"
        }
        if (tvItemAddLabelPosts != null) {
            tvItemAddLabelPosts.text = t.commentCount.toString() + "回复"
        }

    }

}
