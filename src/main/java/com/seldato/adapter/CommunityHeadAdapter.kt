/*
 * Binds one row of topics, each showing a topic icon and name, from a list that may mix
 * ActiveLastBean.DataX and FollowingTopicListBean.DataX items. convert checks each item's runtime
 * type, loads the icon with Glide and sets the name. It also attaches a click listener that opens
 * PlateActivity, passing the item's topicId as the "topicId" extra. Both branches do the same work
 * on different bean classes.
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
import com.seldato.bean.ActiveLastBean
import com.seldato.bean.FollowingTopicListBean

class CommunityHeadAdapter(mContext: Context, mDatas: List<Any>?,
                           mLayoutId: Int) : BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {

    var isEdit = false;

    /**
     * An item of any other type matches neither branch, so this call sets nothing on the row and
     * its views keep whatever they held before.
     */
    override fun convert(holder: RecyclerViewHolder, t: Any) {
        // The null-safe cast lets a layout without this view skip the icon instead of failing.
        val logo = holder.getView(R.id.ivCommunityHeadLogo) as ImageView?
        if (t is ActiveLastBean.DataX) {
            logo?.let {
                Glide.with(mContext).load(t.topicIcon).into(
                        it)
            }
            (holder.getView(R.id.tvCommunityHeadName) as TextView?)?.text=t.topicName
            // The listener is replaced on every bind, so on a recycled row a click always opens
            // the topic shown now, not the one bound earlier.
            holder.convertView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    mContext.startActivity(Intent(mContext, PlateActivity::class.java).apply {
                        putExtra("topicId", t.topicId)
                    })
                }
            })
        } else if (t is FollowingTopicListBean.DataX) {
            logo?.let {
                Glide.with(mContext).load(t.topicIcon).into(
                        it)
            }
            (holder.getView(R.id.tvCommunityHeadName) as TextView?)?.text=t.topicName
            holder.convertView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    mContext.startActivity(Intent(mContext, PlateActivity::class.java).apply {
                        putExtra("topicId", t.topicId)
                    })
                }
            })
        }

    }
}
