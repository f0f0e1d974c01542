/*
 * Binds one reply-notification row. It shows the replier's avatar, name, thread subject and time,
 * plus the reply text prefixed with an at-mention of the signed-in user, whose name comes from the
 * JSON stored under "userInfo". Tapping the avatar opens HisDetailActivity for the replier, and a
 * quoted-text line appears only when it differs from the subject.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.HisDetailActivity
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.bean.NoticeListBean

class MessageReplyAdapter(mContext: Context, mDatas: List<Any>, mLayoutId: Int) : BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId){

    /**
     * Each item is cast to NoticeListBean.DataX, so the list must hold only that type.
     */
    override fun convert(holder: RecyclerViewHolder, t: Any) {
        val data = t as NoticeListBean.DataX
        holder.getView<ImageView>(R.id.ivReplyMeHead)?.let { Glide.with(mContext).load(data.replyAvatar).into(it) }
        holder.getView<TextView>(R.id.tvReplyMeName)?.text = data.replyUserName
        // The stored user is read and parsed again on every bind, and the content text is set only
        // when parsing yields a user.
        val userJson = SystemShared.getValue(mContext, "userInfo", "")
        val user = JsonUtil.parseJsonToBean(userJson, UserBaseInfo::class.java)
        user?.let {
            val at = "@" + it.userName + " "
            val text = at + data.message
            val builder = SpannableStringBuilder(text)
            val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.main_blue))
            // The colour runs from 0 to at.length with both ends exclusive. For userName "amy", at
            // is "@amy " (5 chars), so indices 0 to 4, including the trailing space, are blue and
            // the message after them is not.
            builder.setSpan(colorSpan, 0, at.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.getView<TextView>(R.id.tvReplyMeContent)?.text = builder
        }
        holder.getView<TextView>(R.id.tvReplyMeThread)?.text = "帖子：" + data.subject
        holder.getView<TextView>(R.id.tvReplyMeTime)?.text = data.formatTime
        holder.getView<ImageView>(R.id.ivReplyMeHead)?.setOnClickListener {
            val intent = Intent(mContext, HisDetailActivity::class.java)
            intent.putExtra("userId", data.replyUserId)
            mContext.startActivity(intent)
        }
        //当前引用内容等于回复内容时不显示改帖子
        data.subject?.let {
            if (StringUtils.isEmpty(data.subject) || data.subject.equals(data.qutoContent)) {
                holder.getView<TextView>(R.id.tvReplyMeMyReply)?.visibility = View.GONE
            } else {
                holder.getView<TextView>(R.id.tvReplyMeMyReply)?.text = data.qutoContent
                holder.getView<TextView>(R.id.tvReplyMeMyReply)?.visibility = View.VISIBLE
            }
        } ?: run {
            holder.getView<TextView>(R.id.tvReplyMeMyReply)?.visibility = View.GONE
        }

    }
}
