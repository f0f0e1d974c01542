package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.ThreadSupportBean

/**
 * The users who supported a thread: avatar, name and time. type 0 (a share thread) lists
 * encouragements, which have no score; any other type lists ratings with their score.
 */
class GetPointAdapter(mContext: Context, mDatas: List<ThreadSupportBean.Data>, mLayoutId: Int, val type: Int) :
    BaseRecylerSingleAdapter<ThreadSupportBean.Data>(mContext, mLayoutId, mDatas) {

    override fun convert(holder: RecyclerViewHolder, t: ThreadSupportBean.Data, position: Int) {
        val ivGetPointHead = holder.getView<ImageView>(R.id.ivGetPointHead)
        // Each view lookup may give null; a layout without that view skips the field.
        if (ivGetPointHead != null) {
            Glide.with(mContext).load(t.userAvatar).into(ivGetPointHead)
        }
        holder.getView<TextView>(R.id.tvGetPointName)?.text = t.userName
        holder.getView<TextView>(R.id.tvGetPointTime)?.text = t.createTime
        val tvGetPointScore = holder.getView<TextView>(R.id.tvGetPointScore)
        if (type == 0) {
            tvGetPointScore?.visibility = View.GONE
        } else {
            tvGetPointScore?.visibility = View.VISIBLE
            // A positive score shows with its plus sign, e.g. "+5"; others print as they are.
            tvGetPointScore?.text = if (t.score > 0) "+${t.score}" else "${t.score}"
        }
    }
}
