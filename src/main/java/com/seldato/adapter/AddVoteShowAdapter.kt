/*
 * Shows each string item in a row with a cancel icon that reports that row's position to
 * AddVoteCancelListener.
 */
package com.seldato.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder

class AddVoteShowAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int, val onCancelListener: AddVoteCancelListener) :
    BaseRecylerSingleAdapter<Any?>(mContext, mLayoutId, mDatas) {


    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        t as String
       val tvItemAddVoteName = holder?.getView<TextView>(R.id.tvItemAddVoteName)
        val ivItemAddVoteCancel = holder?.getView<ImageView>(R.id.ivItemAddVoteCancel)

        tvItemAddVoteName?.text = t

        // The position is the one passed to convert when this row was bound. The listener is reset
        // on every bind, so a recycled row reports its current position.
        ivItemAddVoteCancel?.setOnClickListener { onCancelListener.cancel(position) }

    }

    interface AddVoteCancelListener {
        fun cancel(position: Int)
    }
}
