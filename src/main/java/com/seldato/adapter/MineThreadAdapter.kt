/*
 * Binds rows of the user's own content in one of two shapes chosen by type: 0 for threads, 1 for
 * posts. Thread rows show the first related topic's icon and name with the title and update time,
 * and open DetailActivity on tap. Their menu icon passes the thread id and edit/delete flags to
 * the OnMenuClickListener. Post rows show reply text, source title, time, a review-status icon
 * and, for a nonzero rootPid, a quoted line. calculateTag2 then indents the first line of the
 * reply by the icon's width so the text starts beside it.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.util.DisplayUtil
import com.seldato.basic.widget.rounded.RoundedImageView
import com.seldato.bean.PostsBean
import com.seldato.bean.ThreadListBean

class MineThreadAdapter(mContext: Context, mDatas: List<Any>, mLayoutId: Int,
                        val type: Int,val listnener: OnMenuClickListener) : BaseRecylerSingleAdapter<Any>(mContext, mLayoutId,mDatas){

    override fun convert(holder: RecyclerViewHolder?, item: Any?, position: Int) {
        when(type){
            0->{
                val data = item as ThreadListBean.DataX
                var tvTitle = holder?.getView<TextView>(R.id.tvItemThemeTitle)
                var ivHead = holder?.getView<RoundedImageView>(R.id.ivItemThemeHead)
                var tvName = holder?.getView<TextView>(R.id.tvItemThemeName)
                var tvTime = holder?.getView<TextView>(R.id.tvItemThemeTime)
                var ivMenu = holder?.getView<ImageView>(R.id.ivItemThemeMenu)
                // relatedTopics must have at least one entry, since both the icon and the name are
                // read from index 0.
                ivHead?.let { Glide.with(mContext).load(data.relatedTopics[0].topicIcon).into(it) }
                tvTitle?.text = data.title
                tvName?.text = data.relatedTopics[0].topicName
                tvTime?.text = data.lastUpdateTime
                holder?.convertView?.setOnClickListener {
                    val intent = Intent(mContext, DetailActivity::class.java)
                    intent.putExtra("threadId", data.tid)
                    mContext.startActivity(intent)
                }
                ivMenu?.setOnClickListener {
                    // The adapter takes no menu action itself; the listener decides what to do
                    // with the id and flags.
                    listnener.menuClick(data.tid,data.canEdit,data.canDelete)
                }
            }
            1->{
                val post = item as PostsBean.DataX
                var ivStatus = holder?.getView<ImageView>(R.id.ivItemPostsStatus)
                var tvContent = holder?.getView<TextView>(R.id.tvItemPostsContent)
                var tvPost = holder?.getView<TextView>(R.id.tvItemPostsPost)
                var tvFrom = holder?.getView<TextView>(R.id.tvItemPostsFrom)
                var tvTime = holder?.getView<TextView>(R.id.tvItemPostsTime)
                tvContent?.text = post.replyMessage
                tvFrom?.text = "来自：${post.title}"
                tvTime?.text = post.replyTime
                // Status "3" and "2" set an icon; any other status clears the image the recycled
                // view held.
                if (post.status=="3"){//未通过
                    ivStatus?.setImageResource(R.mipmap.ic_fail)
                }else if (post.status=="2"){//审核中
                    ivStatus?.setImageResource(R.mipmap.under_review)
                }else{
                    ivStatus?.setImageDrawable(null)
                }
                // Runs on every bind, and the deferred listener later replaces the plain text set
                // above with the indented version.
                ivStatus?.let { tvContent?.let { it1 -> calculateTag2(it, it1, post.replyMessage) } }

                // A rootPid of "0" hides the quote line. Any other value shows quote and
                // quoteContext and restores visibility for a recycled row.
                if (post.rootPid!="0"){
                    tvPost?.text = "${post.quote}发表的:${post.quoteContext}"
                    tvPost?.visibility = View.VISIBLE
                }else{
                    tvPost?.visibility = View.GONE
                }
                holder?.convertView?.setOnClickListener {
                    val intent = Intent(mContext, DetailActivity::class.java)
                    intent.putExtra("threadId", post.threadId)
                    mContext.startActivity(intent)
                }

            }
        }

    }

    /**
     * 动态设置第一行显示长度
     */
    protected fun calculateTag2(tag: View, title: TextView, text: String) {
        // tag.width can still be 0 before layout, so the span is built in a pre-draw callback,
        // once the tag has been measured.
        tag.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                var ss = SpannableString(text)
                val tagWidth = tag.width
                // The first-line indent is the tag's width plus DisplayUtil.dip2px(context, 7f),
                // and later lines get 0. For a 60 px tag and a returned 21, the first line starts
                // at 81 px and the rest at the left edge.
                ss.setSpan(LeadingMarginSpan.Standard(tagWidth + DisplayUtil.dip2px(tag.context, 7f), 0), 0, ss.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                title.text = ss
                // The listener is removed at once, so it runs for a single frame. Returning false
                // cancels that frame's draw, so the next frame draws with the new text.
                tag.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    /**
     * Implemented by the caller to handle the per-thread menu. Thread rows invoke it with the
     * thread id and its canEdit and canDelete flags.
     */
    interface OnMenuClickListener {
        fun menuClick(id : Int,canEdit:Boolean,canDelete: Boolean)
    }
}
