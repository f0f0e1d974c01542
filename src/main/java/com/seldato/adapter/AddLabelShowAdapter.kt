package com.seldato.adapter

import android.content.Context
import android.widget.TextView
import com.chinalwb.are.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.TopicBean

/**
 * Every item must be a TopicBean. Item views come from the com.chinalwb.are resources, not
 * com.seldato.R.
 */
class AddLabelShowAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) :
    BaseRecylerSingleAdapter<Any?>(mContext, mLayoutId, mDatas) {

    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
       val bean = t as TopicBean
        holder?.getView<TextView>(R.id.tvTopicName)?.text = bean.labelName

    }
}
