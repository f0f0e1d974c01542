/*
 * Binds avatar rows for two item kinds, chosen by the item's runtime type. A
 * TopicDetailBean.ModerInfo shows just its avatar, while a ThreadSupportBean.Data shows its avatar
 * plus a score badge. Items of any other type leave the row as it was.
 */
package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.ThreadSupportBean
import com.seldato.bean.TopicDetailBean

class PlateHeadAdapter(mContext: Context,datas: List<*>,layoutId: Int) : BaseRecyclerAdapter<Any>(mContext, datas,layoutId){
    override fun convert(holder: RecyclerViewHolder, bean: Any) {
        val image = holder.getView<ImageView>(R.id.ivItemHead)
        val text = holder.getView<TextView>(R.id.tvItemHeadPosition)
        when(bean){
            is TopicDetailBean.ModerInfo -> {
                if ( image != null) {
                    Glide.with(mContext).load(bean.userAvatar).into(image)
                }
            }
            is ThreadSupportBean.Data ->{
                text?.visibility = View.VISIBLE
                if (image != null) {
                    Glide.with(mContext).load(bean.userAvatar).into(image)
                }
                // Positive scores get a red badge with a leading plus; zero and below get a blue
                // one with the bare number. So 3 shows "+3" in red, while 0 shows "0" and -2 shows
                // "-2" in blue.
                if (bean.score > 0){
                    text?.background = mContext.resources.getDrawable(R.drawable.red_oval)
                    text?.text = "+${bean.score}"
                }else{
                    text?.background = mContext.resources.getDrawable(R.drawable.blue_oval)
                    text?.text = "${bean.score}"
                }
            }
        }
    }
}
