/*
 * Binds the rows of a feed list that can mix ad items with content, user, special and
 * recommendation beans. convert first checks whether the item is an express ad and, if so, places
 * the ad's view in the row and registers a dislike callback that removes that ad from the data.
 * Every other item is bound according to the constructor's type value and, in mode 0, the layout
 * id, after casting the item to the bean class for that mode. setImages, setLabel and setLevel
 * fill the image grid, the label chip and the level badge. The follow button sends a request and
 * flips its selected state only when the response reports success.
 */
package com.seldato.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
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
import com.seldato.activity.HisDetailActivity
import com.seldato.activity.PlateActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.net.ScheTransFormer
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.ContentBean
import com.seldato.bean.ExcellentBean
import com.seldato.bean.FeedUserBean
import com.seldato.bean.FollowBean
import com.seldato.bean.SpecialBean
import com.seldato.net.ApiModel

import rx.Observer
import rx.subscriptions.CompositeSubscription

/**
 * The type value is fixed for the adapter's lifetime and picks one binding mode (0 to 4) for every
 * non-ad item. The listener may be null; if set, it hears about ads the user dismisses. mContext,
 * mLayoutId and mDatas are held by the base adapter and used throughout.
 */
class FollowAdapter(
    mContext: Context, mDatas: List<Any>?, mLayoutId: Int, val type: Int,
    val listener: OnDeleteAdListener?
) :
    BaseRecylerSingleAdapter<Any>(mContext, mLayoutId, mDatas) {
    /**
     * Called for each row being bound; rows are recycled, so every branch sets each view it uses,
     * including visibility, rather than relying on a fresh layout.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        // Ads are recognised by their class before the mode is consulted, so a list in any mode
        // can have ads mixed in.
        if (t is TTNativeExpressAd) {
            val mAdContainerView = holder?.getView<FrameLayout>(R.id.flItemAd)
            try {
                // The container is emptied first because a recycled holder may still hold the view
                // of an ad bound earlier. If the ad's view still belongs to another parent,
                // addView throws; the catch logs this and leaves the row empty.
                mAdContainerView?.removeAllViews()
                mAdContainerView?.addView(t.expressAdView)
                // The row's position at bind time is captured, so a later dislike reports that
                // index even if rows have shifted since.
                bindDislike(t, false, position)
            } catch (e: Exception) {
                Log.e("TAG", "convert: " + e.message)
            }
        } else {
            // Each non-ad item must be of the bean class this mode expects; a different class
            // makes the cast below throw ClassCastException.
            when (type) {
                // Mode 0 serves two layouts, and the layout id decides whether items are followed
                // posts or followed users. With any other layout id, nothing is bound in this
                // mode.
                0 -> when (mLayoutId) {
                    R.layout.item_follow_content_list -> {
                        t as FollowBean.DataX
                        val headImage: ImageView? = holder?.getView(R.id.ivFollowContentHead)
                        val name: TextView? = holder?.getView(R.id.tvFollowContentName)
                        val type: TextView? = holder?.getView(R.id.tvFollowContentType)
                        val title: TextView? = holder?.getView(R.id.tvFollowContentTitle)
                        val content: TextView? = holder?.getView(R.id.tvFollowContent)
                        val point: TextView? = holder?.getView(R.id.tvFollowContentPoint)
                        val browse: TextView? = holder?.getView(R.id.tvFollowContentBrowse)
                        val comment: TextView? = holder?.getView(R.id.tvFollowContentComment)
                        val label: LinearLayout? = holder?.getView(R.id.llFollowContentLabel)
                        val labelImg: ImageView? = holder?.getView(R.id.ivFollowContentLabel)
                        val labelTv: TextView? = holder?.getView(R.id.tvFollowContentLabel)
                        val rvFollowContent: RecyclerView? =
                            holder?.getView(R.id.rvFollowContentImg)
                        val share: TextView? = holder?.getView(R.id.tvFollowContentShare)
                        val menu: ImageView? = holder?.getView(R.id.ivFollowMenu)
                        // The overflow menu is hidden for every post in this list.
                        menu?.visibility = View.GONE
                        if (headImage != null) {
                            Glide.with(mContext).load(t.userBaseInfo.userAvatar).into(headImage)
                        }
                        name?.text = t.userBaseInfo.userName
                        // Builds the meta line as time, tail and a type label. For example,
                        // createTime "3h", tail "web" and type "content" give "3h web | " followed
                        // by the content label. Any type other than "thread" or "content" gets the
                        // third label.
                        type?.text =
                            t.createTime + " " + t.tail + " | " + (if (t.type == "thread") "帖子" else if (t.type == "content") "文章" else "动态")
                        title?.text = t.title
                        content?.text = t.content
                        browse?.text = t.viewsCount.toString() + " 浏览"
                        point?.text = t.praisedCount.toString() + " 评分"
                        comment?.text = t.commentsCount
                        // The label chip is hidden only when both the section name and the topic
                        // name are empty. Otherwise setLabel shows the section name if present and
                        // falls back to the topic.
                        if (StringUtils.isEmpty(t.fengType.name) && StringUtils.isEmpty(t.topicName)) {
                            label?.visibility = View.GONE
                        } else {
                            label?.visibility = View.VISIBLE
                            setLabel(t.fengType.name, t.topicName, labelImg, labelTv)
                            // A click opens the topic page only when the chip is showing the
                            // topic, which happens when the section name is empty. When a section
                            // name is shown, the click does nothing.
                            label?.setOnClickListener {
                                if (StringUtils.isEmpty(t.fengType.name)) {
                                    val intent = Intent(mContext, PlateActivity::class.java)
                                    intent.putExtra("topicId", t.topicId)
                                    mContext.startActivity(intent)
                                }

                            }
                        }
                        // Small images fill the grid, and the big-image list goes along for
                        // full-size viewing.
                        setImages(rvFollowContent, t.smallImages, t.bigImages)
                    }
                    R.layout.item_follow_list -> {
                        t as FeedUserBean.DataX
                        val headImage: ImageView? = holder?.getView(R.id.ivFollowHead)
                        val name: TextView? = holder?.getView(R.id.tvFollowName)
                        val content: TextView? = holder?.getView(R.id.tvFollowContent)
                        val follow: TextView? = holder?.getView(R.id.tvFollow)
                        val level: ImageView? = holder?.getView(R.id.ivFollowLevel)

                        if (headImage != null) {
                            Glide.with(mContext).load(t.user.userAvatar).into(headImage)
                        }
                        // A tap anywhere on the row opens the user's detail page, with the numeric
                        // uid passed as a string extra.
                        holder?.convertView?.setOnClickListener {
                            var intent = Intent(mContext, HisDetailActivity::class.java)
                            intent.putExtra("userId", t.user.uid.toString())
                            mContext.startActivity(intent)
                        }
                        name?.text = t.user.name
                        setLevel(level, t.user.level)
                        content?.text = t.user.intro
                        // Any status other than exactly "unfollow" is shown as followed. The
                        // button's selected flag then records that state for the click handler.
                        if (t.user.followStatus != "unfollow") {
                            follow?.isSelected = true
                            follow?.setText(mContext.getString(R.string.followed))
                        } else {
                            follow?.isSelected = false
                            follow?.setText(mContext.getString(R.string.addfollow))
                        }
                        // The request sends "no" (unfollow) when the button is currently selected
                        // and "yes" otherwise. The button's selected flag, not the bean's
                        // followStatus, decides which one is sent.
                        follow?.setOnClickListener {
                            val mCompositeSubscription = CompositeSubscription()
                            val addSubscription = ApiModel.instance.following(
                                t.user.uid,
                                if (follow.isSelected) {
                                    "no"
                                } else {
                                    "yes"
                                }
                            )
                                ?.compose(ScheTransFormer<BaseBean>())
                                ?.subscribe(object : Observer<BaseBean> {
                                    // The parameter t here is the response, which shadows the row
                                    // item. Status code 0 means success, and only then are the
                                    // selected flag and the button text flipped together. Any
                                    // other code leaves the button unchanged and shows the
                                    // server's message.
                                    override fun onNext(t: BaseBean) {
                                        if (t.status.code == 0) {
                                            follow?.isSelected = !follow.isSelected
                                            follow?.setText(
                                                mContext.getString(
                                                    if (follow.isSelected) {
                                                        R.string.followed
                                                    } else {
                                                        R.string.addfollow
                                                    }
                                                )
                                            )
                                        } else {
                                            ToastUtil.showToast(t.status.message)
                                        }
                                    }

                                    override fun onCompleted() {
                                    }

                                    // On a transport failure, a generic network-error toast is
                                    // shown and the button keeps its prior state.
                                    override fun onError(e: Throwable?) {
                                        ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                                    }
                                })
                            mCompositeSubscription.add(addSubscription)

                        }
                    }
                }
                // In mode 1 every item is a ContentBean. One with a special list is drawn as a
                // special card from its first entry; otherwise it is drawn as a
                // recommended-content card.
                1 -> {
                    val data = t as ContentBean
                    if (data.specialListItem != null) {
                        // Only the first special entry is displayed, even if the list holds more.
                        val dataItem = data.specialListItem?.get(0)
                        val picture: ImageView? = holder?.getView(R.id.iVSpecial)
                        val joinNum: TextView? = holder?.getView(R.id.tvSpecialJoinNum)
                        val specialTitle: TextView? = holder?.getView(R.id.tvSpecialTitle)
                        val specialIntro: TextView? = holder?.getView(R.id.tvSpecialIntro)
                        val time: TextView? = holder?.getView(R.id.tvSpecialTime)
                        val comment: TextView? = holder?.getView(R.id.tvSpecialComment)
                        val view: TextView? = holder?.getView(R.id.tvSpecialView)
                        if (picture != null) {
                            Glide.with(mContext).load(dataItem?.picture).into(picture)
                        }
                        // The join count, reply count and publish time are shown as preformatted
                        // strings from the bean.
                        joinNum?.text = dataItem?.formattedAttend
                        specialTitle?.text = dataItem?.title
                        specialIntro?.text = dataItem?.introduction
                        time?.text = dataItem?.publishTime
                        comment?.text = dataItem?.formattedReply
                        view?.text = dataItem?.attendCount!!.toString()
                    } else {
                        val reView: ImageView? = holder?.getView(R.id.ivReCommend)
                        val reLabel: ImageView? = holder?.getView(R.id.ivRecommendLabel)
                        val reView2: TextView? = holder?.getView(R.id.tvRecommendView)
                        val reComment: TextView? = holder?.getView(R.id.tvRecommendComment)
                        val reIntro: TextView? = holder?.getView(R.id.tvRecommendContent)
                        val reEncourage: TextView? = holder?.getView(R.id.tvRecommendEncourage)
                        val reTopic: TextView? = holder?.getView(R.id.tvRecommendLabel)
                        val reTime: TextView? = holder?.getView(R.id.tvRecommendTime)
                        val reTitle: TextView? = holder?.getView(R.id.tvRecommendTitle)
                        val relabel: LinearLayout? = holder?.getView(R.id.llRecommendLabel)
                        // When there is no thumbnail, the image view is cleared so a recycled row
                        // does not keep the previous item's picture.
                        if (reView != null && !data.smallImages.isNullOrEmpty()) {
                            Glide.with(mContext).load(data.smallImages?.get(0)).into(reView)
                        } else if (reView != null) {
                            Glide.with(mContext).clear(reView)
                        }
                        data.apply {
                            if (!relatedTopics.isNullOrEmpty()) {
                                relabel?.visibility = View.VISIBLE
                                if (reLabel != null) {
                                    // The topic icon and name both come from the first related
                                    // topic only.
                                    Glide.with(mContext).load(relatedTopics?.get(0)!!.topicIcon)
                                        .into(reLabel)
                                }
                                reTopic?.text = relatedTopics?.get(0)!!.topicName
                            } else {
                                // INVISIBLE keeps the label's space reserved, so rows with and
                                // without a topic keep the same layout. GONE, used elsewhere,
                                // would collapse it.
                                relabel?.visibility = View.INVISIBLE
                            }
                        }
                        reTitle?.text = data.title
                        reIntro?.text = data.intro
                        reTime?.text = data.createTime
                        // Views, comments and praise counts are assigned directly as text here,
                        // unlike mode 0, which appends unit words.
                        reView2?.text = data.viewsCount
                        reComment?.text = data.commentsCount
                        reEncourage?.text = data.praisedCount
                    }
                }
                // Mode 2 binds highlighted threads into the same view ids as the followed-post
                // layout, but from differently named bean fields.
                2 -> {
                    t as ExcellentBean.DataX
                    val headImage: ImageView? = holder?.getView(R.id.ivFollowContentHead)
                    if (headImage != null) {
                        Glide.with(mContext).load(t.userAvatar).into(headImage)
                    }
                    val name: TextView? = holder?.getView(R.id.tvFollowContentName)
                    val intro: TextView? = holder?.getView(R.id.tvFollowContentType)
                    val title: TextView? = holder?.getView(R.id.tvFollowContentTitle)
                    val content: TextView? = holder?.getView(R.id.tvFollowContent)
                    val point: TextView? = holder?.getView(R.id.tvFollowContentPoint)
                    val browse: TextView? = holder?.getView(R.id.tvFollowContentBrowse)
                    val comment: TextView? = holder?.getView(R.id.tvFollowContentComment)
                    val label: LinearLayout? = holder?.getView(R.id.llFollowContentLabel)
                    val labelImg: ImageView? = holder?.getView(R.id.ivFollowContentLabel)
                    val labelTv: TextView? = holder?.getView(R.id.tvFollowContentLabel)
                    val rvFollowContent: RecyclerView? =
                        holder?.getView(R.id.rvFollowContentImg)
                    val share: TextView? = holder?.getView(R.id.tvFollowContentShare)
                    val menu: ImageView? = holder?.getView(R.id.ivFollowMenu)
                    menu?.visibility = View.GONE
                    name?.text = t.author
                    // The meta line here is only the formatted date and tail, with no type label.
                    intro?.text = t.formatDateline + " " + t.tail
                    title?.text = t.subject
                    content?.text = t.content
                    browse?.text = t.formattedView + " 浏览"
                    point?.text = t.threadScore.toString() + " 评分"
                    comment?.text = t.formattedReply
                    // The chip is hidden only when there is no section name and the related-topics
                    // list is empty.
                    if (StringUtils.isEmpty(t.fengTalkName) && t.relatedTopics.isEmpty()) {
                        label?.visibility = View.GONE
                    } else {
                        label?.visibility = View.VISIBLE
                        setLabel(
                            t.fengTalkName,
                            if (t.relatedTopics.isNotEmpty()) {
                                t.relatedTopics[0].topicName
                            } else {
                                ""
                            }, labelImg, labelTv
                        )
                        label?.setOnClickListener {
                            // The chip is visible, so the section name is empty here only when
                            // related topics exist. That makes index 0 valid in the next lines.
                            if (StringUtils.isEmpty(t.fengTalkName)) {
                                val intent = Intent(mContext, PlateActivity::class.java)
                                intent.putExtra("topicId", t.relatedTopics[0].topicId)
                                mContext.startActivity(intent)
                            }

                        }
                    }

                    // The cover list serves as both thumbnails and full-size images.
                    setImages(rvFollowContent, t.cover, t.cover)
                }
                // Mode 3 binds special-topic beans to the same card views as the special branch of
                // mode 1, with the fields read directly instead of through a nullable first entry.
                3 -> {
                    val dataItem = t as SpecialBean.DataX
                    val picture: ImageView? = holder?.getView(R.id.iVSpecial)
                    val joinNum: TextView? = holder?.getView(R.id.tvSpecialJoinNum)
                    val specialTitle: TextView? = holder?.getView(R.id.tvSpecialTitle)
                    val specialIntro: TextView? = holder?.getView(R.id.tvSpecialIntro)
                    val time: TextView? = holder?.getView(R.id.tvSpecialTime)
                    val comment: TextView? = holder?.getView(R.id.tvSpecialComment)
                    val view: TextView? = holder?.getView(R.id.tvSpecialView)
                    if (picture != null) {
                        Glide.with(mContext).load(dataItem.picture).into(picture)
                    }
                    joinNum?.text = dataItem.formattedAttend
                    specialTitle?.text = dataItem.title
                    specialIntro?.text = dataItem.introduction
                    time?.text = dataItem.publishTime
                    comment?.text = dataItem.formattedReply
                    view?.text = dataItem.attendCount.toString()

                } 4 -> {
                    // Mode 4 binds every item as a recommended-content card, repeating the
                    // non-special branch of mode 1.
                    val data = t as ContentBean
                    val reView: ImageView? = holder?.getView(R.id.ivReCommend)
                    val reLabel: ImageView? = holder?.getView(R.id.ivRecommendLabel)
                    val reView2: TextView? = holder?.getView(R.id.tvRecommendView)
                    val reComment: TextView? = holder?.getView(R.id.tvRecommendComment)
                    val reIntro: TextView? = holder?.getView(R.id.tvRecommendContent)
                    val reEncourage: TextView? = holder?.getView(R.id.tvRecommendEncourage)
                    val reTopic: TextView? = holder?.getView(R.id.tvRecommendLabel)
                    val reTime: TextView? = holder?.getView(R.id.tvRecommendTime)
                    val reTitle: TextView? = holder?.getView(R.id.tvRecommendTitle)
                    val relabel: LinearLayout? = holder?.getView(R.id.llRecommendLabel)
                    if (reView != null && !data.smallImages.isNullOrEmpty()) {
                        Glide.with(mContext).load(data.smallImages?.get(0)).into(reView)
                    } else if (reView != null) {
                        Glide.with(mContext).clear(reView)
                    }
                    data.apply {
                        // An empty or null topic list hides the label but keeps its space, as in
                        // mode 1.
                        if (!relatedTopics.isNullOrEmpty()) {
                            relabel?.visibility = View.VISIBLE
                            if (reLabel != null) {
                                Glide.with(mContext).load(relatedTopics?.get(0)!!.topicIcon)
                                    .into(reLabel)
                            }
                            reTopic?.text = relatedTopics?.get(0)!!.topicName
                        } else {
                            relabel?.visibility = View.INVISIBLE
                        }
                    }
                    reTitle?.text = data.title
                    reIntro?.text = data.intro
                    reTime?.text = data.createTime
                    reView2?.text = data.viewsCount
                    reComment?.text = data.commentsCount
                    reEncourage?.text = data.praisedCount
                }
            }


        }
    }

    /**
     * This needs mContext to be an Activity; the cast throws otherwise. The dislikeSelf argument
     * is not read in this body.
     */
    private fun bindDislike(ad: TTNativeExpressAd, dislikeSelf: Boolean, index: Int) {
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mContext as Activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                // The listener receives the index captured at bind time, before the list changes.
                listener?.deleteAd(index)

                // The ad is removed by object from the shared data list, so the right entry goes
                // even if the index is stale. notifyDataSetChanged then rebinds every row, so the
                // positions after it shift up by one.
                mDatas.remove(ad)
                notifyDataSetChanged()
            }

            // Cancelling or refusing the dislike dialog leaves the ad in the list.
            override fun onCancel() {}


            override fun onRefuse() {
            }
        })

    }

    /**
     * Implemented by the host to learn which position held a dismissed ad. It is called before the
     * adapter removes that ad.
     */
    interface OnDeleteAdListener {
        fun deleteAd(position: Int)
    }

    /**
     * 内容图数量适配
     * */
    private fun setImages(rv: RecyclerView?, images: List<String>?, bigImages: List<String>?) {
        // If there is no image list or no grid view, nothing is set, so a recycled grid keeps the
        // adapter from its previous binding.
        if (images != null && rv != null) {
            val adapter: FeedImgAdapter
            val spanNum: Int
            // At most 9 thumbnails are shown, but the full big-image list is passed. When
            // bigImages is null, a copy of the full thumbnail list stands in. For example, 12
            // images give 9 thumbnails and a 12-entry full-size list.
            if (images.size > 9) {
                adapter = FeedImgAdapter(mContext, images.subList(0, 9), ArrayList(bigImages ?: images))
            } else {
                adapter = FeedImgAdapter(mContext, images, ArrayList(bigImages ?: images))
            }
            // The column count is based on the original image count. Exactly 4 images give a 2x2
            // grid, and every other count uses 3 columns, so 5 images fill rows of 3 and 2, and 12
            // images (capped to 9) fill three rows of 3.
            spanNum = when (images.size) {
                4 -> 2
                else -> 3
            }
            // A new layout manager and adapter are created on every bind, replacing whatever the
            // recycled grid held.
            rv.layoutManager = GridLayoutManager(mContext, spanNum)
            rv.adapter = adapter
        }
    }

    /**
     * Icon and text follow the same test. An empty fengTalkName shows the home_ic_section icon
     * with topicName; a non-empty one shows the home_ic_topic icon with fengTalkName. If both are
     * empty, the text is empty, but callers hide the chip in that case.
     */
    private fun setLabel(fengTalkName: String, topicName: String, iv: ImageView?, tv: TextView?) {
        if (iv != null) {
            Glide.with(mContext).load(
                if (StringUtils.isEmpty(fengTalkName)) {
                    mContext.resources.getDrawable(R.mipmap.home_ic_section)
                } else {
                    mContext.resources.getDrawable(R.mipmap.home_ic_topic)
                }
            ).into(iv)
        }
        tv?.text = if (StringUtils.isEmpty(fengTalkName)) {
            topicName
        } else {
            fengTalkName
        }
    }

    /**
     * 等级适配器
     * @param iv 控件
     * @param levelValue 等级值
     */

    private fun setLevel(iv: ImageView?, levelValue: Int) {
        if (iv != null) {
            // Levels 1 to 18 map to their matching badge. Any other value, such as 0, a negative
            // number or 25, falls back to the level-1 badge.
            val level = when (levelValue) {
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
            // The drawable is loaded through Glide rather than set directly, so the badge goes
            // through the same request handling as the other images in this row.
            Glide.with(mContext).load(mContext.resources.getDrawable(level)).into(iv)
        }

    }
}
