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
    // The topics checked in this list, so a recycled row shows the check of the topic it now holds.
    private val checked = HashSet<TopicBean>()

    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        if (t is String) {

            holder?.getView<TextView>(R.id.tvItemAddTopicTitle)?.text = t
        } else {

            // Any item that is neither a String nor a TopicBean throws ClassCastException here.
            t as TopicBean
            val textView = holder?.getView<TextView>(R.id.tvAddTopicName)
            val checkVie = holder?.getView<CheckBox>(R.id.cbAddTopic)
            textView?.text = t.labelName
            // The old listener is taken off before the check is set to this topic's own state, so a
            // recycled CheckBox neither shows nor reports the check of the topic it held before.
            checkVie?.setOnCheckedChangeListener(null)
            checkVie?.isChecked = checked.contains(t)
            checkVie?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    checked.add(t)
                    listener.addTopic(t)
                } else {
                    checked.remove(t)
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
