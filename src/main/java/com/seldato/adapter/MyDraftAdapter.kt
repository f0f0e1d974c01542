/*
 * Binds draft items to one of three row layouts, picked by the adapter's layout id, so one adapter
 * instance fills one kind of row. convert treats each item as a DraftsListBean.DataX and fills the
 * row's text and images from its thread, and for recommend rows from its topic too. It also wires
 * the row's menu icon to the OnMenuClickListener given at construction. Every menu tap passes the
 * thread id, the adapter's context and the constructor's type string. A layout id outside the
 * three handled leaves the row unbound.
 */
package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.util.StringUtils
import com.seldato.bean.DraftsListBean

/**
 * datas is cast to List<Any> without checking its elements, so an item of the wrong type only
 * fails later, in convert.
 */
class MyDraftAdapter(context: Context, datas: List<*>, layoutId: Int, val type: String?, val listener: OnMenuClickListener) : BaseRecylerSingleAdapter<Any>(context, layoutId, datas as List<Any>) {


    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        // Every item must be a DraftsListBean.DataX; a null or any other type throws here before
        // any view is touched.
        val bean = t as DraftsListBean.DataX

        when (mLayoutId) {
            R.layout.item_draft_theme -> {
                val title: TextView? = holder?.getView(R.id.tvItemDraftThemeTitle)
                val content: TextView? = holder?.getView(R.id.tvItemDraftThemeContent)
                val time: TextView? = holder?.getView(R.id.tvItemDraftThemeTime)
                val menu: ImageView? = holder?.getView(R.id.ivItemDraftThemeMenu)

                // When StringUtils.isEmpty reports the subject empty, a fixed placeholder title is
                // shown instead.
                title?.text = if (!StringUtils.isEmpty(bean.thread.subject)) bean.thread.subject else "无标题"
                content?.text = bean.thread.message
                time?.text = bean.thread.updateTime
                // type is forwarded unchanged, so the listener learns which adapter the tap came
                // from.
                menu?.setOnClickListener { listener.click(bean.thread.threadId, mContext, type) }

            }
            R.layout.item_recommend -> {

                val title: TextView? = holder?.getView<TextView>(R.id.tvRecommendTitle)
                val content: TextView? = holder?.getView<TextView>(R.id.tvRecommendContent)
                val time: TextView? = holder?.getView<TextView>(R.id.tvRecommendTime)
                val image: ImageView? = holder?.getView<ImageView>(R.id.ivReCommend)
                val label: ImageView? = holder?.getView<ImageView>(R.id.ivRecommendLabel)
                val labelTv: TextView? = holder?.getView<TextView>(R.id.tvRecommendLabel)
                val labelLl: LinearLayout? = holder?.getView<LinearLayout>(R.id.llRecommendLabel)
                val menu: ImageView? = holder?.getView<ImageView>(R.id.ivRecommendMenu)
                val viewCount: TextView? = holder?.getView(R.id.tvRecommendView)
                val praiseCount: TextView? = holder?.getView(R.id.tvRecommendEncourage)
                val replyCount: TextView? = holder?.getView(R.id.tvRecommendComment)

                // These are set on every bind, so in this layout the menu is always shown and the
                // view, praise and reply counters are always hidden, even on recycled rows.
                menu?.visibility = View.VISIBLE
                viewCount?.visibility = View.GONE
                praiseCount?.visibility = View.GONE
                replyCount?.visibility = View.GONE

                if (image != null) {
                    // All three checks must pass, so a list holding only an empty string, such as
                    // [""], hides the image instead of loading it.
                    if (bean.thread.smallImages != null && bean.thread.smallImages.size > 0 && bean.thread.smallImages[0].isNotEmpty()) {
                        image.visibility = View.VISIBLE
                        Glide.with(mContext).load(bean.thread.smallImages[0]).into(image)
                    } else {
                        image.visibility = View.GONE
                    }
                }


                if (bean.topic != null) {
                    labelLl?.visibility = View.VISIBLE
                    if (label != null) {
                        Glide.with(mContext).load(bean.topic.topicIcon).into(label)
                    }
                    labelTv?.text = bean.topic.topicName
                } else {
                    // INVISIBLE rather than GONE keeps the label's space, so the row's layout
                    // keeps the same shape with or without a topic.
                    labelLl?.visibility = View.INVISIBLE
                }
                menu?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listener.click(bean.thread.threadId, mContext, type)
                    }
                })
                // Unlike the draft theme layout, the subject is shown as it is, with no
                // placeholder when it is empty.
                title?.text = bean.thread.subject
                content?.text = bean.thread.message
                time?.text = bean.thread.updateTime
            }
            R.layout.item_draft_fengtalk -> {
                val image: ImageView? = holder?.getView<ImageView>(R.id.ivItemDraftTalk)
                val menu: ImageView? = holder?.getView<ImageView>(R.id.ivItemDraftTalkMenu)
                val title: TextView? = holder?.getView<TextView>(R.id.tvItemDraftTalkTitle)
                val time: TextView? = holder?.getView<TextView>(R.id.tvItemDraftTalkTime)
                // When there are no images, the picture a recycled row showed is cleared.
                if (image != null && bean.thread.smallImages != null && bean.thread.smallImages.size > 0) {
                    Glide.with(mContext).load(bean.thread.smallImages[0]).into(image)
                } else if (image != null) {
                    Glide.with(mContext).clear(image)
                }
                // An empty message shows a fixed placeholder text rather than a blank title.
                title?.text = if (bean.thread.message.isEmpty()) "无内容" else bean.thread.message
                time?.text = bean.thread.updateTime
                menu?.setOnClickListener { listener.click(bean.thread.threadId, mContext, type) }
            }
        }
    }

    /**
     * Receives menu taps from every layout, with the thread id, the adapter's context and its
     * type.
     */
    interface OnMenuClickListener {
        fun click(id: String?, context: Context, type: String?)
    }
}
