/*
 * Binds search results into list rows, choosing one of four row shapes by the fixed type given at
 * construction. Types 0 and 1 are two thread-result bean kinds that share one thread row. Type 2
 * is user results, with a follow button backed by a server call, and type 3 is topic results,
 * whose follow taps are handed to an OnFollowListener. Thread titles and bodies pass through
 * jsoupHtml, which turns HTML markup into plain text with colored highlights. User levels go
 * through setLevel to pick a badge, and tapping a user or topic row opens its detail screen.
 */
package com.seldato.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.HisDetailActivity
import com.seldato.activity.PlateActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.net.ScheTransFormer
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.SearchResultBean
import com.seldato.bean.SearchResultThreadBean
import com.seldato.bean.SearchResultTopicBean
import com.seldato.bean.SearchResultUserBean
import com.seldato.net.ApiModel
import org.jsoup.Jsoup
import rx.Observer
import rx.subscriptions.CompositeSubscription

/**
 * Every item in the data list must match the bean class expected for the adapter's type, because
 * convert casts without checking and a mismatch throws ClassCastException.
 */
class SearchResultAdapter : BaseRecylerSingleAdapter<Any> {
    /**
     * Set once per adapter: 0 and 1 mean thread results, 2 means users and 3 means topics, while
     * any other value leaves rows unbound.
     */
    val type: Int
    /**
     * Used only by type 3 rows; when null, the topic button still flips its own label locally.
     */
    var listener: OnFollowListener?

    constructor(mContext: Context, mDatas: List<Any>?, mLayoutId: Int, type: Int, listener: OnFollowListener?) : super(
        mContext,
        mLayoutId,
        mDatas
    ) {
        this.type = type
        this.listener = listener
    }

    /**
     * Views are fetched as nullable, so a layout lacking one of these ids just skips that field
     * instead of failing.
     */
    @SuppressLint("CheckResult")
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        when (type) {
            // Types 0 and 1 fill the same thread row from two bean classes that expose the same
            // fields.
            0 -> {
                val thread = t as SearchResultBean.Thread
                val iv = holder?.getView(R.id.ivItemSearchResult) as ImageView?
                val title = holder?.getView(R.id.tvItemSearchTitle) as TextView?
                val content = holder?.getView(R.id.tvItemSearchContent) as TextView?
                val name = holder?.getView(R.id.tvItemSearchName) as TextView?
                val time = holder?.getView(R.id.tvItemSearchTime) as TextView?
                val comment = holder?.getView(R.id.tvItemSearchComment) as TextView?
                val view = holder?.getView(R.id.tvItemSearchView) as TextView?
                iv?.run { Glide.with(mContext).load(thread.userBaseInfo.userAvatar).into(this) }
                // Title and content arrive as HTML, and jsoupHtml strips the tags and colors the
                // highlighted parts.
                title?.text = jsoupHtml(thread.title)
                content?.text = jsoupHtml(thread.content)
                name?.text = thread.userBaseInfo.userName
                time?.text = thread.createTime
                comment?.text = thread.commentsCount
                view?.text = thread.viewsCount
            }
            1 -> {
                val thread = t as SearchResultThreadBean.Thread
                val iv = holder?.getView(R.id.ivItemSearchResult) as ImageView?
                val title = holder?.getView(R.id.tvItemSearchTitle) as TextView?
                val content = holder?.getView(R.id.tvItemSearchContent) as TextView?
                val name = holder?.getView(R.id.tvItemSearchName) as TextView?
                val time = holder?.getView(R.id.tvItemSearchTime) as TextView?
                val comment = holder?.getView(R.id.tvItemSearchComment) as TextView?
                val view = holder?.getView(R.id.tvItemSearchView) as TextView?
                iv?.run { Glide.with(mContext).load(thread.userBaseInfo.userAvatar).into(this) }
                title?.text = jsoupHtml(thread.title)
                content?.text = jsoupHtml(thread.content)
                name?.text = thread.userBaseInfo.userName
                time?.text = thread.createTime
                comment?.text = thread.commentsCount
                view?.text = thread.viewsCount
            }
            2 -> {
                val userBean = t as SearchResultUserBean.DataX
                val iv = holder?.getView(R.id.ivFollowHead) as ImageView?
                val name = holder?.getView(R.id.tvFollowName) as TextView?
                val content = holder?.getView(R.id.tvFollowContent) as TextView?
                val tvFollow = holder?.getView(R.id.tvFollow) as TextView?
                val ivFollowLevel = holder?.getView(R.id.ivFollowLevel) as ImageView?
                iv?.run { Glide.with(mContext).load(userBean.userBaseInfo.userAvatar).into(this) }
                name?.text = userBean.userBaseInfo.userName
                // An empty level hides the badge; otherwise the string is parsed as an Int and
                // mapped to an image.
                if (StringUtils.isEmpty(userBean.userBaseInfo.level)) {
                    ivFollowLevel?.visibility = View.GONE
                } else {
                    setLevel(ivFollowLevel, (userBean.userBaseInfo.level).toInt())
                }
                content?.text = userBean.userBaseInfo.signature
                // Any status other than exactly "unfollow" counts as followed, so unexpected
                // values show the followed state.
                if (userBean.followStatus != "unfollow") {
                    tvFollow?.isSelected = true
                    tvFollow?.text = mContext.getString(R.string.followed)
                } else {
                    tvFollow?.isSelected = false
                    tvFollow?.text = mContext.getString(R.string.addfollow)
                }
                tvFollow?.setOnClickListener {
                    val compositeSubscription = CompositeSubscription()
                    // The request direction comes from the selected flag at click time: a selected
                    // (followed) button sends "no" to unfollow, and an unselected one sends "yes".
                    // Because the flag is read on each tap, it reflects any flip made by an
                    // earlier successful response.
                    val subscription = ApiModel.getInstance().following(userBean.userBaseInfo.userId.toInt(), if (tvFollow.isSelected) "no" else "yes")
                        ?.compose(ScheTransFormer())
                        ?.subscribe(object : Observer<BaseBean> {
                            override fun onCompleted() {
                            }

                            override fun onNext(t: BaseBean) {
                                // Only status code 0 flips the button; other codes keep the old
                                // state and show the server's message.
                                if (t.status.code == 0) {
                                    tvFollow.isSelected = !tvFollow.isSelected
                                    tvFollow.text = mContext.getString(if (tvFollow.isSelected) R.string.followed else R.string.addfollow)
                                } else {
                                    ToastUtil.showToast(t.status.message)
                                }
                            }

                            // Network or parsing failures leave the button unchanged and show a
                            // generic network error message.
                            override fun onError(e: Throwable?) {
                                ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                            }

                        })
                    compositeSubscription.add(subscription)
                }

                // Tapping the row opens the user's detail screen, passing the id under the
                // "userId" extra.
                holder?.convertView?.setOnClickListener {
                    mContext.startActivity(Intent(mContext, HisDetailActivity::class.java).apply { putExtra("userId", userBean.userBaseInfo.userId) })
                }
            }
            // Topics have no level, so the badge is always hidden, and the content line shows the
            // thread count followed by a posts label.
            3 -> {
                val topic = t as SearchResultTopicBean.DataX
                val head = holder?.getView(R.id.ivFollowHead) as ImageView?
                val name = holder?.getView(R.id.tvFollowName) as TextView?
                val content = holder?.getView(R.id.tvFollowContent) as TextView?
                val tvFollow = holder?.getView(R.id.tvFollow) as TextView?
                val ivFollowLevel = holder?.getView(R.id.ivFollowLevel) as ImageView?
                ivFollowLevel?.visibility = View.GONE
                head?.run {
                    Glide.with(mContext).load(topic.topicIcon).into(this)
                }
                name?.text = topic.topicName
                content?.text = "${topic.threadCount} 帖子"
                // Here only the exact value "follow" means followed, which is the reverse of the
                // test used in the user branch.
                if (topic.followStatus == "follow") {
                    tvFollow?.isSelected = true
                    tvFollow?.text = "已关注"
                } else {
                    tvFollow?.isSelected = false
                    tvFollow?.text = "+ 关注"
                }
                tvFollow?.run {
                    tvFollow.setOnClickListener {
                        // The listener gets the state before the flip, so true means the user is
                        // unfollowing. The label is then toggled locally at once, without waiting
                        // for any result.
                        listener?.run {
                            onFollow(topic.topicId, tvFollow.isSelected)
                        }
                        when {
                            // Flips the selected flag and swaps between the same followed and
                            // add-follow labels used by the initial binding above.
                            tvFollow.isSelected -> {
                                tvFollow?.run {
                                    isSelected = false
                                    text = "+ 关注"
                                }
                            }
                            else -> {
                                tvFollow?.run {
                                    isSelected = true
                                    text = "已关注"
                                }
                            }
                        }

                    }
                }

                // Tapping a topic row opens its topic screen, passing the id under the "topicId"
                // extra.
                holder?.convertView?.setOnClickListener {
                    mContext.startActivity(Intent(mContext, PlateActivity::class.java).apply {
                        putExtra("topicId", topic.topicId)
                    })
                }
            }
        }

    }


    /**
     * Callback for topic follow taps, where selected is the button state before the tap.
     */
    interface OnFollowListener {
        fun onFollow(topicId: Int, selected: Boolean)
    }

    /**
     * jsoup解析html
     */
    private fun jsoupHtml(message: String?): SpannableStringBuilder {
        // Walks only the direct children of the parsed body. Text nodes are appended as they are,
        // and each element adds the text of its first child colored main_blue. For example,
        // "a<em>b</em>c" gives "abc" with the color span covering index 1 to 2.
        val doc = Jsoup.parse(message)
        doc.getElementById("feng-em")
        val body = doc.body()
        val childs = body.childNodes()
        val spannableStringBuilder = SpannableStringBuilder()
        for (node in childs) {
            Log.e("TAG", "convert122: ${node.nodeName()}")
            if (node.nodeName() == "#text") {
                spannableStringBuilder.append(node.attributes()["#text"])
                Log.e("TAG", "convert121: ${node.attributes()["#text"]}")
            } else {
                // Records where the highlighted piece starts so the span covers exactly the
                // appended text; SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from growing it.
                val length = spannableStringBuilder.length
                spannableStringBuilder.append(node.childNode(0).attributes()["#text"])
                Log.e("TAG", "convert123: ${node.childNode(0).attributes()["#text"]}")
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(mContext.resources.getColor(R.color.main_blue)), length,
                    spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableStringBuilder
    }

    /**
     * Maps levels 1 to 18 to their badge images, and any other value falls back to the level 1
     * badge; for example, 5 gives l5, while 0 or 19 give l1. Nothing happens when the view is
     * null.
     */
    private fun setLevel(iv: ImageView?, levelValue: Int) {
        iv?.run {
            val drawableLevel = when (levelValue) {
                1 -> R.mipmap.l1
                2 -> R.mipmap.l2
                3 -> R.mipmap.l3
                4 -> R.mipmap.l4
                5 -> R.mipmap.l5
                6 -> R.mipmap.l6
                7 -> R.mipmap.l7
                8 -> R.mipmap.l8
                9 -> R.mipmap.l9
                10 -> R.mipmap.l10
                11 -> R.mipmap.l11
                12 -> R.mipmap.l12
                13 -> R.mipmap.l13
                14 -> R.mipmap.l14
                15 -> R.mipmap.l15
                16 -> R.mipmap.l16
                17 -> R.mipmap.l17
                18 -> R.mipmap.l18
                else -> R.mipmap.l1
            }
            // The drawable is resolved from resources first and then handed to Glide, which sets
            // it on the view.
            Glide.with(mContext).load(mContext.resources.getDrawable(drawableLevel)).into(this)
        }
    }
}
