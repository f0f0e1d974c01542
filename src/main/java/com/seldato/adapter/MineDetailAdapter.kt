/*
 * Binds one of several RecyclerView row layouts, chosen by the type given to the adapter: type 0
 * is a feed item, types 1, 3, 5 and 7 are replies, type 2 is a thread and type 4 is a contributed
 * article. convert casts each item to the bean class for its type, fills that row's views, and
 * sets a click on the whole row that opens DetailActivity with a thread id. Status icons are drawn
 * in front of titles through calculateTag2, which waits until the icon has been measured before
 * indenting the title's first line. Feed rows with images hand them to setImages, which builds a
 * thumbnail grid backed by FeedImgAdapter. Thread rows whose author matches the user saved under
 * userInfo get a menu that shows a CurrencyDialog through the given FragmentManager.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melrozo.FeedImgAdapter
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.activity.EditActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.DisplayUtil
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.bean.ContributeArticlesBean
import com.seldato.bean.FengTalkBean
import com.seldato.bean.PostsBean
import com.seldato.bean.ThreadListBean
import com.seldato.dialog.CurrencyDialog

/**
 * The list must hold the bean class that matches type, because convert casts each item with as and
 * a mismatched element throws ClassCastException during binding.
 */
class MineDetailAdapter(
    mContext: Context,
    mDatas: List<Any>?,
    mLayoutId: Int,
    val type:Int,
    val fragmentManager: FragmentManager
) : BaseRecylerSingleAdapter<Any>(mContext, mLayoutId, mDatas) {
    /**
     * Tag under which the owner's action dialog is added to fragmentManager.
     */
    val DIALOG_MINE_DETAIL = "dialog_mine_detail"
    /**
     * Runs on every bind, including rows reused from an earlier position, so each branch sets its
     * own listener and resets the icons and visibilities it can change; a type not listed in the
     * when binds nothing.
     */
    override fun convert(holder: RecyclerViewHolder?, item: Any?, position: Int) {
        when(type){
            0->{
                // The cast also smart-casts item for the rest of this branch.
                item as FengTalkBean.DataX
                val ivFollowContentHead =
                    holder?.getView<ImageView>(R.id.ivFollowContentHead)
                val tvFollowContentName = holder?.getView<TextView>(R.id.tvFollowContentName)
                val tvFollowContentType = holder?.getView<TextView>(R.id.tvFollowContentType)
                val tvFollowContentTitle =
                    holder?.getView<TextView>(R.id.tvFollowContentTitle)
                val tvFollowContent = holder?.getView<TextView>(R.id.tvFollowContent)
                val tvFollowContentPoint =
                    holder?.getView<TextView>(R.id.tvFollowContentPoint)
                val tvFollowContentBrowse =
                    holder?.getView<TextView>(R.id.tvFollowContentBrowse)
                val tvFollowContentComment =
                    holder?.getView<TextView>(R.id.tvFollowContentComment)
                val llFollowContentLabel =
                    holder?.getView<LinearLayout>(R.id.llFollowContentLabel)
                val rvFollowContentImg =
                    holder?.getView<RecyclerView>(R.id.rvFollowContentImg)
                val tvFollowContentShare =
                    holder?.getView<TextView>(R.id.tvFollowContentShare)
                ivFollowContentHead?.let {
                    Glide.with(mContext).load(item.userBaseInfo.userAvatar).into(it)
                }
                tvFollowContentName?.text = item.userBaseInfo.userName
                // This local type hides the adapter's type only inside this branch and turns the
                // item's kind into the label shown after the time: "thread" shows 帖子, "content"
                // shows 文章, and any other value shows 动态.
                val type = when(item.type){
                    "thread" -> "帖子"
                    "content" -> "文章"
                    else -> "动态"
                }
                tvFollowContentType?.text = "${item.lastUpdateTime} | ${type}"
                tvFollowContentTitle?.visibility = View.GONE
                tvFollowContent?.text = item.title
                tvFollowContentBrowse?.text = "${item.viewsCount} 浏览"
                tvFollowContentPoint?.text = "${item.praisedCount} 评分"
                tvFollowContentComment?.text = item.commentsCount
                // The label row is hidden for an empty topic name; otherwise setLabel fills its
                // icon and text.
                if (StringUtils.isEmpty(item.fengType.name)){
                    llFollowContentLabel?.visibility = View.GONE
                }else{
                    llFollowContentLabel?.visibility = View.VISIBLE
                    setLabel(item.fengType.name,holder?.getView<ImageView>(R.id.ivFollowContentLabel),holder?.getView<TextView>(R.id.tvFollowContentLabel))
                }
                // Only a null list hides the grid; an empty list leaves it visible, and setImages
                // then builds a grid with no cells.
                if (null == item.smallImages){
                    rvFollowContentImg?.visibility = View.GONE
                }else{
                    rvFollowContentImg?.visibility = View.VISIBLE
                    setImages(rvFollowContentImg,item.smallImages,item.bigImages)
                }
                // The listener is replaced on every bind, so it captures the item now shown; feed
                // items pass their tid as threadId.
                holder?.convertView?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext,DetailActivity::class.java)
                        intent.putExtra("threadId",item.tid)
                        mContext.startActivity(intent)
                    }
                })
            }
            // Four adapter types share one reply layout and one bean, so the list for any of them
            // must hold PostsBean.DataX.
            1,3,5,7->{
                val ivItemPostsStatus = holder?.getView<ImageView>(R.id.ivItemPostsStatus)
                val tvItemPostsContent = holder?.getView<TextView>(R.id.tvItemPostsContent)
                val tvItemPostsPost = holder?.getView<TextView>(R.id.tvItemPostsPost)
                val tvItemPostsFrom = holder?.getView<TextView>(R.id.tvItemPostsFrom)
                val tvItemPostsTime = holder?.getView<TextView>(R.id.tvItemPostsTime)
                item as PostsBean.DataX
                tvItemPostsFrom?.text = "来自：${item.title}"
                tvItemPostsTime?.text = item.replyTime
                // Status "3" and "2" set an icon; other values clear the icon the recycled view last
                // had.
                when(item.status){
                    "3" -> ivItemPostsStatus?.setImageResource(R.mipmap.ic_fail)
                    "2" -> ivItemPostsStatus?.setImageResource(R.mipmap.under_review)
                    else -> ivItemPostsStatus?.setImageDrawable(null)
                }
                // The reply text is set only through calculateTag2, on the icon's next pre-draw
                // pass, with its first line indented by the status icon's measured width plus the
                // margin, whichever icon was chosen above.
                ivItemPostsStatus?.let { tvItemPostsContent?.let { it1 -> calculateTag2(it, it1,item.replyMessage) } }
                if (item.rootPid == "0"){ //对主题帖的评论,不需要显示引用回复内容
                    tvItemPostsPost?.visibility = View.GONE
                }else{
                    // Joins the quoted author and the quoted text as "<quote>发表的:<quoteContext>",
                    // meaning what that author posted.
                    tvItemPostsPost?.text =
                        "${item.quote}发表的:${item.quoteContext}"
                    tvItemPostsPost?.visibility = View.VISIBLE
                }

                holder?.convertView?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext,DetailActivity::class.java)
                        // Replies open the thread they belong to, using the reply's threadId.
                        intent.putExtra("threadId",item.threadId)
                        mContext.startActivity(intent)
                    }
                })
            }
            2->{
                item as ThreadListBean.DataX
                val tags = item.tag
                // Rows without tags use the full thread layout; rows with any tag use the pinned
                // layout that shows only the title and the hot or essence marks. The marks are hidden
                // first, so a recycled row keeps none from an earlier item.
                holder?.getView<ImageView>(R.id.ivToppingHot)?.visibility = View.GONE
                holder?.getView<ImageView>(R.id.ivToppingHotBoutique)?.visibility = View.GONE
                // isNullOrEmpty treats a null tag list like an empty one, so both get the full
                // layout.
                if (tags.isNullOrEmpty()){
                    val ivItemPlate = holder?.getView<ImageView>(R.id.ivItemPlate)
                    val ivItemPlateLabel =
                        holder?.getView<ImageView>(R.id.ivItemPlateLabel)
                    val tvItemPlateLabel = holder?.getView<TextView>(R.id.tvItemPlateLabel)
                    val tvItemPlateTitle = holder?.getView<TextView>(R.id.tvItemPlateTitle)
                    val ivItemPlateStatus =
                        holder?.getView<ImageView>(R.id.ivItemPlateStatus)
                    val tvItemPlateTime = holder?.getView<TextView>(R.id.tvItemPlateTime)
                    val tvItemPlateView = holder?.getView<TextView>(R.id.tvItemPlateView)
                    val tvItemPlateComment =
                        holder?.getView<TextView>(R.id.tvItemPlateComment)
                    val tvItemPlateEncourage =
                        holder?.getView<TextView>(R.id.tvItemPlateEncourage)
                    val tvItemPlateMenu = holder?.getView<ImageView>(R.id.tvItemPlateMenu)

                    // Only the first small image is loaded, as the cover.
                    if (item.smallImages.isNullOrEmpty()) {
                        ivItemPlate?.visibility = View.GONE
                    } else {
                        ivItemPlate?.visibility = View.VISIBLE
                        ivItemPlate?.let {
                            Glide.with(mContext).load(item.smallImages!![0]).into(
                                it
                            )
                        }
                    }

                    ivItemPlateLabel?.let {
                        // userBaseInfo is asserted non-null with !! here and below, so a thread
                        // without it throws NullPointerException while binding.
                        Glide.with(mContext).load(item.userBaseInfo!!.userAvatar).into(
                            it
                        )
                    }
                    //当前用户 编辑
                    val userInfo = SystemShared.getValue(mContext, "userInfo", "")
                    // The saved user is read and parsed on each bind of this branch, and its
                    // userId is compared with the thread author's to decide whether the menu
                    // shows.
                    val bean: UserBaseInfo? = JsonUtil.parseJsonToBean(userInfo, UserBaseInfo::class.java)
                    if (item.userBaseInfo!!.userId == bean?.userId){
                        tvItemPlateMenu?.visibility = View.VISIBLE
                        tvItemPlateMenu?.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // Passes the thread id as a string, and passes null in place of a
                                // label for an action the thread does not allow.
                                val dialog = CurrencyDialog.newInstance(item.tid.toString(),
                                    if (item.canEdit) "编辑" else null,
                                    if (item.canDelete) "删除" else null,
                                    object : CurrencyDialog.OnDeleteCommentDialogClickListener {
                                        override fun onEdit(tid: String?) { //编辑主题帖
                                            val intent = Intent(mContext,EditActivity::class.java)
                                            // tid comes back from the dialog; a null value throws
                                            // here before EditActivity starts.
                                            intent.putExtra("threadId",tid ?: throw NullPointerException())
                                            mContext.startActivity(intent)
                                        }

                                        override fun onDeleteComment(tid: String?) {
                                        }
                                    })
                                fragmentManager?.let { dialog.show(it,DIALOG_MINE_DETAIL ) }
                            }
                        })
                    } else {
                        tvItemPlateMenu?.visibility = View.GONE
                    }

                    tvItemPlateLabel?.text = item.userBaseInfo!!.userName

                    // Statuses 7, 5 and 2 set the failed, replies-closed or under-review icon, and
                    // the title is then drawn after it by calculateTag2; any other status clears
                    // the icon and sets the title as plain text at once.
                    if (item.status == "2" || item.status == "5" || item.status == "7"){
                        ivItemPlateStatus?.let {
                            when(item.status){
                                "7" -> it.setImageResource(R.mipmap.ic_fail)
                                "5" -> it.setImageResource(R.mipmap.reply_closed)
                                "2" -> it.setImageResource(R.mipmap.under_review)
                            }
                            tvItemPlateTitle?.let { it1 -> calculateTag2(it, it1,item.title) }
                        }
                    }else{
                        ivItemPlateStatus?.setImageDrawable(null)
                        tvItemPlateTitle?.text = item.title
                    }
                    // Time and counts are shown as the bean's raw strings, with none of the
                    // suffixes that feed rows add.
                    tvItemPlateTime?.text = item.lastUpdateTime
                    tvItemPlateView?.text = item.viewsCount
                    tvItemPlateComment?.text = item.commentsCount
                    tvItemPlateEncourage?.text = item.praisedCount
                }else{
                    // Tags other than hot and essence are ignored; a list holding both shows both
                    // marks.
                    for (tag in tags){
                        if (tag == "hot"){
                            holder?.getView<ImageView>(R.id.ivToppingHot)?.let {
                                it.visibility = View.VISIBLE
                            }
                        }
                        if (tag == "essence"){
                            holder?.getView<ImageView>(R.id.ivToppingHotBoutique)?.let {
                                it.visibility = View.VISIBLE
                            }
                        }
                    }
                    holder?.getView<TextView>(R.id.tvItemTopping)?.let {
                        it.text = item.title
                    }
                }
                // Pinned and full rows alike open the thread by its tid.
                holder?.convertView?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext,DetailActivity::class.java)
                        intent.putExtra("threadId",item.tid)
                        mContext.startActivity(intent)
                    }
                })

            }
            4->{
                val ivReCommend = holder?.getView<ImageView>(R.id.ivReCommend)
                val ivRecommendLabel = holder?.getView<ImageView>(R.id.ivRecommendLabel)
                val ivRecommendStatus = holder?.getView<ImageView>(R.id.ivRecommendStatus)
                val tvRecommendView = holder?.getView<TextView>(R.id.tvRecommendView)
                val tvRecommendComment = holder?.getView<TextView>(R.id.tvRecommendComment)
                val tvRecommendContent = holder?.getView<TextView>(R.id.tvRecommendContent)
                val tvRecommendEncourage = holder?.getView<TextView>(R.id.tvRecommendEncourage)
                val tvRecommendLabel = holder?.getView<TextView>(R.id.tvRecommendLabel)
                val tvRecommendTime = holder?.getView<TextView>(R.id.tvRecommendTime)
                val tvRecommendTitle = holder?.getView<TextView>(R.id.tvRecommendTitle)
                val llRecommendLabel = holder?.getView<LinearLayout>(R.id.llRecommendLabel)

                // The cast comes after the view lookups, but it still requires the list for type 4
                // to hold ContributeArticlesBean.DataX.
                item as ContributeArticlesBean.DataX
                ivReCommend?.let {
                    // Without an image the cover a recycled row showed is cleared.
                    if (!item.smallImages.isNullOrEmpty()) {
                        Glide.with(mContext).load(item.smallImages?.get(0)).into(it)
                    } else {
                        Glide.with(mContext).clear(it)
                    }
                }
                // INVISIBLE keeps the label's space, so rows with and without a topic keep the
                // same height; only the first related topic's icon and name are shown.
                if (item.relatedTopics.isNullOrEmpty()){
                    llRecommendLabel?.visibility = View.INVISIBLE
                }else{
                    llRecommendLabel?.visibility = View.VISIBLE
                    ivRecommendLabel?.let {
                        Glide.with(mContext).load(item.relatedTopics!![0].topicIcon).into(it)
                    }
                    tvRecommendLabel?.text = item.relatedTopics!![0].topicName
                }


                // Uses the same status mapping as thread rows, so 7, 2 and 5 each set an icon and
                // defer the title to calculateTag2, while other statuses clear the icon and set
                // the plain title.
                if (item.status == "2" || item.status == "5" || item.status == "7"){
                    ivRecommendStatus?.let {
                        when(item.status){
                            "7" -> it.setImageResource(R.mipmap.ic_fail)
                            "2" -> it.setImageResource(R.mipmap.under_review)
                            "5" -> it.setImageResource(R.mipmap.reply_closed)
                        }
                        tvRecommendTitle?.let { it1 -> calculateTag2(it, it1,item.title) }
                    }
                }else{
                    ivRecommendStatus?.setImageDrawable(null)
                    tvRecommendTitle?.text = item.title
                }
                tvRecommendContent?.text = item.content
                tvRecommendTime?.text = item.lastUpdateTime
                tvRecommendView?.text = item.viewsCount
                tvRecommendComment?.text = item.commentsCount
                tvRecommendEncourage?.text = item.praisedCount
                // Articles open DetailActivity with their tid as threadId, like threads and feed
                // items.
                holder?.convertView?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext,DetailActivity::class.java)
                        intent.putExtra("threadId",item.tid)
                        mContext.startActivity(intent)
                    }
                })
            }
        }
    }
    /**
     * Loads home_ic_section into the icon for an empty name and home_ic_topic otherwise, passing
     * the Drawable itself to Glide, and sets the name as the label text.
     */
    private fun setLabel(
        fengTalkName: String?,
        ivFollowContentLabel: ImageView?,
        tvFollowContentLabel: TextView?
    ) {
        ivFollowContentLabel?.let {
            Glide.with(mContext).load(
                if (StringUtils.isEmpty(fengTalkName)) {
                    mContext.resources.getDrawable(R.mipmap.home_ic_section)
                } else {
                    mContext.resources.getDrawable(R.mipmap.home_ic_topic)
                }
            ).into(it)
        }
        tvFollowContentLabel?.let { it.text = fengTalkName }
    }
    /**
     * Builds a thumbnail grid for a feed row, and does nothing when the view or the list is null.
     * Exactly four images use two columns and form a 2 by 2 block; any other count uses three, so
     * five images fill one row and two cells of the next. A new layout manager and a new adapter
     * are set on every bind.
     */
    private fun setImages(rvFollowContentImg: RecyclerView?, smallImages: List<String>?,bigImages: List<String>?) {
        if (rvFollowContentImg == null) return
        if (smallImages == null) return
        rvFollowContentImg.layoutManager = GridLayoutManager(
            mContext, if (smallImages.size == 4) 2 else 3
        )
        // At most nine thumbnails are shown; subList is a view of the first nine, so a list of 12
        // shows 0 to 8. The full bigImages list is passed either way, or the thumbnails when there
        // is none.
        val adapter = if (smallImages.size > 9) {
            FeedImgAdapter(
                mContext, smallImages.subList(
                    0, 9
                ), ArrayList(bigImages ?: smallImages)
            )
        } else {
            FeedImgAdapter(
                mContext,
               smallImages, ArrayList(bigImages ?: smallImages)
            )
        }
        rvFollowContentImg.adapter = adapter
    }
    /**
     * Places the tag view in front of the title text by indenting only its first line. The tag's
     * width is known only after layout, so the work is deferred to the tag's next pre-draw pass
     * and done once there; until then the title keeps whatever text it had.
     */
    protected fun calculateTag2(
        tag: View,
        title: TextView,
        text: String
    ) {
        tag.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The span covers the whole text, so it applies however many lines the title wraps
                // to.
                val spannableString: SpannableString = SpannableString(text)
                val margin_bottom: Int = 0
                // Gap between the tag and the first character, given as 7 and converted by
                // DisplayUtil.dip2px for the tag's context.
                val margin_right: Int = DisplayUtil.dip2px(tag.context, 7.toFloat())
                // LeadingMarginSpan.Standard takes the first line's indent and then the indent of
                // the lines that follow, and margin_bottom fills that second place, so wrapped
                // lines start at the left edge. With a 60 px icon and a margin that converts to 21
                // px, line one starts 81 px in.
                spannableString.setSpan(
                    LeadingMarginSpan.Standard(
                        tag.width + margin_right,
                        margin_bottom
                    ),
                    0,
                    spannableString.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                title.setText(spannableString)
                // Removing the listener keeps the span from being rebuilt on every frame;
                // returning false cancels this draw, so the next one shows the indented text.
                tag.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }
}
