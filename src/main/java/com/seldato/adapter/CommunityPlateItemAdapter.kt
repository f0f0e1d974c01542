/*
 * Binds one topic tile inside a category's grid, fed by CommunityPlateAdapter from that category's
 * dataList. It loads the topic icon, shows the name and daily thread count, and shows or hides an
 * extra marker image by the topic's fire flag. Tapping the tile opens PlateActivity with the
 * topic's topicId.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.PlateActivity
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.TopicCategoryBean

class CommunityPlateItemAdapter(mContext: Context, mDatas: List<Any>?,
                                mLayoutId: Int) : BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {


    override fun convert(holder: RecyclerViewHolder, t: Any) {
        // Items must be TopicCategoryBean.DataXX, and any other type throws ClassCastException.
        val topic = t as TopicCategoryBean.DataXX
        val cover = holder.getView(R.id.ivCommunityPlateContent) as ImageView?
        val remen = holder.getView(R.id.ivCommunityPlateRemen) as ImageView?
        val contentTitle = holder.getView(R.id.tvCommunityPlateContentTitle) as TextView?
        val count = holder.getView(R.id.tvCommunityPlateR) as TextView?
        cover?.let {
            Glide.with(mContext).load(topic.topicIcon).into(it)
        }
        contentTitle?.setText(topic.topicName)
        count?.setText(topic.dailyThreadCount)
        remen?.let {
            // Only the exact, case-sensitive string "yes" shows the marker. Any other value sets
            // GONE, so the marker takes no space, and setting both states on every bind stops a
            // recycled tile from keeping the previous topic's marker.
            if (topic.fire.equals("yes")) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        holder.convertView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext, PlateActivity::class.java).apply {
                    putExtra("topicId", topic.topicId)
                })
            }
        })
    }


}
