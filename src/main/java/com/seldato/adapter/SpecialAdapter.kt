/*
 * Binds each special-topic item into a card, filling its picture through Glide and its title,
 * introduction, publish time and attend, reply and view figures from one bean.
 */
package com.seldato.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.SpecialBean

/**
 * Every data item must be a SpecialBean.DataX, because convert casts without checking.
 */
class SpecialAdapter : BaseRecylerSingleAdapter<Any> {
    constructor(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) : super(mContext, mLayoutId, mDatas)

    @SuppressLint("SetTextI18n")
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        val special = t as SpecialBean.DataX
        val iv = holder?.getView(R.id.iVSpecial) as ImageView?
        val tvFollow = holder?.getView(R.id.tvSpecialFollow) as TextView?
        val name = holder?.getView(R.id.tvSpecialName) as TextView?
        val content = holder?.getView(R.id.tvSpecialContent) as TextView?
        val time = holder?.getView(R.id.tvSpecialTime) as TextView?
        val comment = holder?.getView(R.id.tvSpecialComment) as TextView?
        val view = holder?.getView(R.id.tvSpecialView) as TextView?
        iv?.run {
            Glide.with(mContext).load(special.picture).into(this)
        }
        // Attend and reply figures use the bean's preformatted strings, while the view figure is
        // converted from attendCount.
        tvFollow?.run { text = special.formattedAttend }
        name?.run { text = special.title }
        content?.run { text = special.introduction }
        time?.run { text = special.publishTime }
        comment?.run { text = special.formattedReply }
        view?.run { text = special.attendCount.toString() }
    }
}
