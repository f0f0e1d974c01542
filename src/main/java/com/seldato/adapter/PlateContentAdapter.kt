/*
 * Binds topic thread items into two row shapes. An item tagged "top" gets a pinned row with hot
 * and essence icons and its title. Any other item gets a full row with its first image, the
 * author's avatar and name, tag icons, title, time and counts. Tapping any bound row opens
 * DetailActivity for the thread. Tagged full rows hand their title to calculateTag2, which indents
 * it past the tag strip once layout has measured it.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.activity.HisDetailActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.util.DisplayUtil
import com.seldato.bean.TopicThreadBean

import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan

/**
 * mDatas is cast to List<Any> unchecked, and convert sorts out item types itself.
 */
class PlateContentAdapter(mContext: Context,mDatas: List<*>, mLayoutId: Int,val type: Int):BaseRecylerSingleAdapter<Any>(mContext,mLayoutId,mDatas as List<Any>) {
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        // Safe cast: a null or non-DataX item leaves the row's views and click listeners as they
        // were.
        val bean = t as? TopicThreadBean.DataX
        if (bean != null) {
            // Both kinds of row hide their hot and essence icons before showing this thread's, so a
            // recycled row keeps no icons from an earlier item.
            if (bean.tag != null && !bean.tag.isEmpty() && (bean.tag).contains("top")){
                holder?.getView<ImageView>(R.id.ivToppingHot)?.visibility = View.GONE
                holder?.getView<ImageView>(R.id.ivToppingHotBoutique)?.visibility = View.GONE
                // Each tag is checked, so ["top", "hot", "essence"] shows both icons and ["top"]
                // shows neither.
                for (item in bean.tag){
                    if (item == "hot") {
                        val tag = holder?.getView<ImageView>(R.id.ivToppingHot)
                        tag?.visibility = View.VISIBLE
                    }
                    if (item == "essence") {
                        val tag = holder?.getView<ImageView>(R.id.ivToppingHotBoutique)
                        tag?.visibility = View.VISIBLE
                    }
                }
                holder?.getView<TextView>(R.id.tvItemTopping)?.text = bean.title
            }else {
                val image = holder?.getView<ImageView>(R.id.ivItemPlate)
                val label = holder?.getView<ImageView>(R.id.ivItemPlateLabel)
                val name = holder?.getView<TextView>(R.id.tvItemPlateLabel)
                val content = holder?.getView<TextView>(R.id.tvItemPlateTitle)
                val hot = holder?.getView<ImageView>(R.id.ivItemPlateHot)
                val boutique = holder?.getView<ImageView>(R.id.ivItemPlateBoutique)
                val tag = holder?.getView<LinearLayout>(R.id.llItemPlateTag)
                val time = holder?.getView<TextView>(R.id.tvItemPlateTime)
                val viewCount = holder?.getView<TextView>(R.id.tvItemPlateView)
                val comment = holder?.getView<TextView>(R.id.tvItemPlateComment)
                val encourage = holder?.getView<TextView>(R.id.tvItemPlateEncourage)

                if (image != null) {
                    // Only the first small image is shown; a null or empty list hides the image
                    // view.
                    if (bean.smallImages != null && !bean.smallImages.isEmpty()) {
                        image.visibility = View.VISIBLE
                        Glide.with(mContext).load(bean.smallImages[0]).into(image)
                    }else image.visibility = View.GONE
                }
                if (label != null) {
                    Glide.with(mContext).load(bean.userBaseInfo.userAvatar).into(label)
                }
                name?.text = bean.userBaseInfo.userName

                hot?.visibility = View.GONE
                boutique?.visibility = View.GONE
                if (bean.tag != null && !bean.tag.isEmpty()){
                    for (item in bean.tag){
                        if (item == "hot") hot?.visibility = View.VISIBLE
                        if(item == "essence") boutique?.visibility = View.VISIBLE
                    }
                    // Any non-empty tag list indents the title, even one with neither hot nor
                    // essence. The text itself is only set later, when the pre-draw callback runs.
                    if (tag != null && content != null) calculateTag2(tag,content,bean.title)
                }else content?.text = bean.title
                time?.text = bean.lastUpdateTime
                viewCount?.text = bean.viewsCount
                comment?.text = bean.commentsCount
                encourage?.text = bean.praisedCount

                // Only full rows make the avatar tappable; a tap opens HisDetailActivity with the
                // author's id under "userId".
                label?.setOnClickListener { v: View? ->
                    val intent = Intent(mContext, HisDetailActivity::class.java)
                    intent.putExtra("userId", bean.userBaseInfo.userId)
                    mContext.startActivity(intent)
                }
            }
            // Set for both row kinds, so a tap anywhere on the row opens DetailActivity with the
            // thread's tid under "threadId".
            holder?.convertView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(mContext, DetailActivity::class.java)
                    intent.putExtra("threadId", bean.tid)
                    mContext.startActivity(intent)
                }
            })
        }
    }

    protected fun calculateTag2(tag: LinearLayout,title: TextView,text: String){
        tag.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                val spannableString = SpannableString(text)
                val width = tag.width
                val leadingMarginSpan = LeadingMarginSpan.Standard(width + DisplayUtil.dip2px(tag.context, 7.0f), 0)
                spannableString.setSpan(leadingMarginSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                title.text = spannableString
                //移除当前的监听，避免反复执行。
                tag.viewTreeObserver.removeOnPreDrawListener(this)
                // Returning false cancels this drawing pass, so the frame is drawn again with the
                // indented title.
                return false
            }
        })
    }
}
