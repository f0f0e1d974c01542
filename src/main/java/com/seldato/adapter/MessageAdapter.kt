package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.ChatActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.NoticeChatListBean

/**
 * One chat per row: the peer's avatar and name, the last message, its time and the unread count.
 * Tapping the row opens the chat; the delete button hands the peer's id to the listener, which
 * removes the chat and reloads the list.
 */
class MessageAdapter(
    mContext: Context,
    mDatas: ArrayList<NoticeChatListBean.DataX>,
    mLayoutId: Int,
    val listener: OnDeleteChatListener
) : BaseRecylerSingleAdapter<NoticeChatListBean.DataX>(mContext, mLayoutId, mDatas) {

    override fun convert(holder: RecyclerViewHolder, t: NoticeChatListBean.DataX, position: Int) {
        val ivMessageListHead = holder.getView<ImageView>(R.id.ivMessageListHead)
        if (ivMessageListHead != null) {
            Glide.with(mContext).load(t.avatar).into(ivMessageListHead)
        }
        holder.getView<TextView>(R.id.tvMessageListName)?.text = t.userName
        holder.getView<TextView>(R.id.tvMessageListContent)?.text = t.message
        holder.getView<TextView>(R.id.tvMessageListTime)?.text = t.dateTime
        // The unread badge shows only when there is something unread.
        val tvMessageListCount = holder.getView<TextView>(R.id.tvMessageListCount)
        // Visibility is set both ways because row views are recycled.
        if (t.count > 0) {
            tvMessageListCount?.visibility = View.VISIBLE
            // Formatted as text; setText given an Int treats it as a resource id.
            tvMessageListCount?.text = "${t.count}"
        } else {
            tvMessageListCount?.visibility = View.GONE
        }

        // Set on every bind, replacing the old listener, so a recycled row opens its current chat.
        holder.getView<View>(R.id.rlMessageListMain)?.setOnClickListener {
            // ChatActivity reads the peer's id as "chatWith" and its title as "userName".
            val intent = Intent(mContext, ChatActivity::class.java)
            intent.putExtra("chatWith", t.userId)
            intent.putExtra("userName", t.userName)
            mContext.startActivity(intent)
        }
        holder.getView<View>(R.id.tvMessageListDelete)?.setOnClickListener {
            // Only the peer's id is passed; the adapter does not remove the row itself.
            listener.onDelete(t.userId)
        }
    }

    /**
     * Implemented by the screen that owns the list.
     */
    interface OnDeleteChatListener {
        fun onDelete(chatWith: String)
    }
}
