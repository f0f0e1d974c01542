package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.util.StringUtils
import com.seldato.bean.NoticeListBean

/**
 * One system notice per row: its text, its time and, when it concerns a thread, the thread's
 * subject. Notices have no delete button, so the listener is held but not called.
 */
class MessageNotifyAdapter(
    mContext: Context,
    mDatas: ArrayList<NoticeListBean.DataX>,
    mLayoutId: Int,
    val listener: OnDeleteChatListener
) : BaseRecyclerAdapter<NoticeListBean.DataX>(mContext, mDatas, mLayoutId) {

    override fun convert(holder: RecyclerViewHolder, t: NoticeListBean.DataX) {
        holder.getView<TextView>(R.id.tvNotifyContent)?.text = t.message
        holder.getView<TextView>(R.id.tvNotifyTime)?.text = t.formatTime
        val tvNotifyThread = holder.getView<TextView>(R.id.tvNotifyThread)
        // Set both ways because rows are recycled; a notice without a subject hides the thread
        // line.
        if (StringUtils.isEmpty(t.subject)) {
            tvNotifyThread?.visibility = View.GONE
        } else {
            tvNotifyThread?.visibility = View.VISIBLE
            tvNotifyThread?.text = "帖子：" + t.subject
        }
    }

    /**
     * Same shape as MessageAdapter.OnDeleteChatListener, but a distinct type; a listener for one
     * does not fit the other.
     */
    interface OnDeleteChatListener {
        fun onDelete(chatWith: String)
    }
}
