/*
 * Fills a mixed community feed in which each row is one of three item kinds: a topic with a follow
 * button, a thread post, or a native express ad. convert tests the item's class and fills the
 * views of that kind; posts use setLabel for their topic tag and setImages for a nested image
 * grid. Follow taps are passed to the OnFollowListener, and taps on posts and tags open
 * DetailActivity or PlateActivity. Choosing "dislike" on an ad removes it from mDatas and rebinds
 * the whole list.
 */
package com.seldato.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melrozo.FeedImgAdapter
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.activity.PlateActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.util.StringUtils
import com.seldato.bean.TopicExcellentBean

/**
 * listener receives every follow tap from topic rows.
 */
class CommunityComprehensiveAdapter(
    mContext: Context,
    mDatas: List<Any>?,
    mLayoutId: Int,
    var listener: OnFollowListener
) :
    BaseRecylerSingleAdapter<Any?>(mContext, mLayoutId, mDatas) {
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        if (t is TopicExcellentBean.Data) {
            holder?.let {
                val ivPlateFollowLogo = it.getView(R.id.ivPlateFollowLogo) as ImageView?
                ivPlateFollowLogo?.let {
                    Glide.with(mContext).load(t.topicIcon)  // 创建Glide请求
                        .into(it)
                }
            }
            holder?.let {
                val tvPlateFollowName = it.getView(R.id.tvPlateFollowName) as TextView?
                tvPlateFollowName?.setText(t.topicName)
            }
            val tvPlateFollow: TextView? = holder?.let {
                it.getView(R.id.tvPlateFollow) as TextView?
            }
            // The first bind takes its state from the bean's isFollow; selected means followed.
            if (t.isFollow) {
                tvPlateFollow?.isSelected = true
                tvPlateFollow?.text = "已关注"
            } else {
                tvPlateFollow?.isSelected = false
                tvPlateFollow?.text = "+ 关注"
            }
            tvPlateFollow?.setOnClickListener {
                val topicId = t.topicId
                // The listener gets the state from before the tap, then only the view is toggled:
                // with isFollow false, a tap calls onFollow(topicId, false) and the button becomes
                // selected with "已关注". The bean's isFollow is left unchanged.
                listener.onFollow(topicId, tvPlateFollow!!.isSelected)
                if (!tvPlateFollow!!.isSelected) {
                    tvPlateFollow.isSelected = true
                    tvPlateFollow.text = "已关注"
                } else {
                    tvPlateFollow.isSelected = false
                    tvPlateFollow.text = "+ 关注"
                }

            }
        } else if (t is TopicExcellentBean.DataX) {
            holder?.let {
                val ivFollowContentHead = it.getView(R.id.ivFollowContentHead) as ImageView?
                ivFollowContentHead?.let {
                    Glide.with(mContext).load(t.userAvatar)  // 创建Glide请求
                        .into(it)
                }
            }
            holder?.let {
                // The per-post menu icon is always hidden in this feed.
                val ivFollowContentMenu = it.getView(R.id.ivFollowMenu) as ImageView?
                ivFollowContentMenu?.setVisibility(View.GONE)
            }
            holder?.let {
                val tvFollowContentName = it.getView(R.id.tvFollowContentName) as TextView?
                tvFollowContentName?.setText(t.author)
            }
            holder?.let {
                val tvFollowContentType = it.getView(R.id.tvFollowContentType) as TextView?
                tvFollowContentType?.setText("${t.formatDateline} ${t.tail}")
            }
            holder?.let {
                val tvFollowContentTitle = it.getView(R.id.tvFollowContentTitle) as TextView?
                tvFollowContentTitle?.setText(t.subject)
            }
            holder?.let {
                val tvFollowContent = it.getView(R.id.tvFollowContent) as TextView?
                tvFollowContent?.setText(t.content)
            }

            holder?.let {
                val tvFollowContentBrowse = it.getView(R.id.tvFollowContentBrowse) as TextView?
                tvFollowContentBrowse?.setText("${t.formattedView} 浏览")
            }
            holder?.let {
                val tvFollowContentPoint = it.getView(R.id.tvFollowContentPoint) as TextView?
                tvFollowContentPoint?.setText("${t.threadScore.toString()} 评分")
            }

            holder?.let {
                val tvFollowContentComment = it.getView(R.id.tvFollowContentComment) as TextView?
                tvFollowContentComment?.setText(t.formattedReply)
            }

            val llFollowContentLabel = holder?.let {
                it.getView(R.id.llFollowContentLabel) as LinearLayout?
            }
            val ivFollowContentLabel = holder?.let {
                it.getView(R.id.ivFollowContentLabel) as ImageView?
            }
            val tvFollowContentLabel = holder?.let {
                it.getView(R.id.tvFollowContentLabel) as TextView?
            }
            // The tag is hidden only when the post has neither a fengTalkName nor any related
            // topic.
            if (StringUtils.isEmpty(t.fengTalkName) && t.relatedTopics.isEmpty()) {
                llFollowContentLabel?.visibility = View.GONE
            } else {
                setLabel(
                    t.fengTalkName,
                    if (!t.relatedTopics.isEmpty()) t.relatedTopics[0].topicName else "",
                    ivFollowContentLabel,
                    tvFollowContentLabel
                )
                llFollowContentLabel?.setOnClickListener {
                    // Only the related-topic tag opens PlateActivity; in this branch an empty
                    // fengTalkName means relatedTopics has at least one entry, so index 0 exists.
                    if (StringUtils.isEmpty(t.fengTalkName)) {
                        mContext.startActivity(Intent(mContext, PlateActivity::class.java).apply {
                            putExtra("topicId", t.relatedTopics[0].topicId)
                        })
                    }

                }

            }

            holder?.let {
                val rvFollowContentImg = it.getView(R.id.rvFollowContentImg) as RecyclerView?
                setImages(rvFollowContentImg, t.cover, t.cover)
            }

            // Tapping anywhere on the post row opens DetailActivity with the thread's tid.
            holder?.let {
                val converView = it.getConvertView()
                converView?.setOnClickListener {
                    mContext.startActivity(
                        Intent(
                            mContext,
                            DetailActivity::class.java
                        ).apply {
                            putExtra("threadId", t.tid)
                        }
                    )
                }
            }
        } else if (t is TTNativeExpressAd) {
            val flItemAd = holder?.getView(R.id.flItemAd) as FrameLayout?
            flItemAd?.let { it.removeAllViews() }
            flItemAd?.let { (it.addView(t.getExpressAdView())) }
            bindDislike(t,false,position)
        }
    }

    /**
     * mContext must be an Activity for the cast to work; the callback works on the ad object
     * itself, not on position.
     */
    private fun bindDislike(ad: TTNativeExpressAd, dislikeSelf: Boolean, position: Int) {
        ad.setDislikeCallback(mContext as Activity, object : TTAdDislike.DislikeInteractionCallback{
            override fun onSelected(index: Int, value: String) {
                // Removing the ad by identity and refreshing the whole list drops its row on any
                // index; cancel and refuse leave the feed as it is.
                mDatas.remove(ad)
                notifyDataSetChanged()
            }

            override fun onCancel() {
            }

            override fun onRefuse() {
            }

        })

    }

    /**
     * fengTalkName wins when present: it chooses the home_ic_topic icon and is shown as text;
     * otherwise the home_ic_section icon and topicName are used.
     */
    private fun setLabel(
        fengTalkName: String,
        topicName: String,
        iv: ImageView?,
        tv: TextView?
    ) {
        iv?.let {
            Glide.with(mContext)
                .load(
                    if (StringUtils.isEmpty(fengTalkName))
                        mContext.resources.getDrawable(R.mipmap.home_ic_section)
                    else mContext.resources.getDrawable(R.mipmap.home_ic_topic)
                )
                .into(it)
        }
        tv?.let {
            it.setText(if (StringUtils.isEmpty(fengTalkName)) topicName else fengTalkName)
        }
    }

    /**
     * Builds the nested image grid: exactly 4 images use 2 columns, any other count uses 3.
     */
    private fun setImages(rv: RecyclerView?, images: List<String>?, bigImages: List<String>?) {
        if (images != null) {
            rv?.let {
                val count = if (images.size == 4) 2 else 3
                it.layoutManager = GridLayoutManager(mContext, count)
                var adapter: FeedImgAdapter
                // More than 9 images are cut to the first 9 for display, while bigImages is handed
                // over whole; for example 12 covers show 9 thumbnails with all 12 full-size
                // entries.
                if (images.size > 9) {
                    adapter = FeedImgAdapter(
                        mContext,
                        images.subList(0, 9),
                        bigImages as ArrayList<String>
                    )

                } else {
                    adapter = FeedImgAdapter(
                        mContext,
                        images,
                        bigImages as ArrayList<String>
                    )
                }
                it.adapter = adapter
            }
        }
    }

    /**
     * Implemented by the owner of the adapter to act on a follow tap; selected is the button state
     * from before the tap.
     */
    interface OnFollowListener {
        fun onFollow(topicId: Int, selected: Boolean)
    }
}
