package com.seldato.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.TopicBean

/**
 * Takes a mixed list in which String items are section titles and every other item must be a
 * TopicBean.
 */
class AddLabelAdapter(
    mContext: Context, mDatas: List<Any>?, mLayoutId: Int,
    var listener: AddTopicListener
) :
    BaseRecylerSingleAdapter<Any?>(mContext, mLayoutId, mDatas) {
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        if (t is String) {

            holder?.getView<TextView>(R.id.tvItemAddTopicTitle)?.text = t
        } else {

            // Any item that is neither a String nor a TopicBean throws ClassCastException here.
            t as TopicBean
            val textView = holder?.getView<TextView>(R.id.tvAddTopicName)
            val checkVie = holder?.getView<CheckBox>(R.id.cbAddTopic)
            textView?.text = t.labelName
            // The listener is replaced on each bind, so a recycled CheckBox reports to the topic
            // now bound. The checked state itself is not reset here.
            checkVie?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    listener.addTopic(t)
                } else {
                    listener.deleteTopic(t)
                }
            }
        }

    }

    interface AddTopicListener {
        fun addTopic(data: TopicBean)
        fun deleteTopic(data: TopicBean)

    }

}
