/*
 * Binds a row of a followed-items list in one of two shapes chosen by type: 1 for topics, 0 for
 * users. convert fills local head URL, name, description, status and id from the bean, attaches a
 * click handler to the follow button, then renders the shared views from those locals. A click
 * sends a follow or unfollow request through ApiModel. On a zero status code it flips the button
 * and records the new state in followStatus, which later binds prefer over the bean's own
 * followStatus.
 */
package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.net.ScheTransFormer
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.FollowingBean
import com.seldato.bean.FollowingTopicListBean
import com.seldato.bean.FollowingUserBean
import com.seldato.net.ApiModel

import rx.Observer
import rx.subscriptions.CompositeSubscription

class MineFollowAdapter(mContext: Context, mDatas: List<Any>, mLayoutId: Int,val type: Int) : BaseRecylerSingleAdapter<Any>(mContext, mLayoutId,mDatas){

    // The follow state a click last got from the server, by id: the beans keep the state the list
    // was loaded with, so a row bound again shows this one instead.
    private val followStatus = HashMap<String, String>()

    /**
     * All locals start empty, so a type other than 0 or 1 binds blank text, an empty image URL and
     * the unselected button.
     */
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        var headUrl = ""
        var name = ""
        var desc = ""
        var status = ""
        var id = ""
        val ivLevel = holder?.getView<ImageView>(R.id.ivFollowLevel)
        val head = holder?.getView<ImageView>(R.id.ivFollowHead)
        val tvName = holder?.getView<TextView>(R.id.tvFollowName)
        val tvDesc = holder?.getView<TextView>(R.id.tvFollowContent)
        val tvFollow = holder?.getView<TextView>(R.id.tvFollow)
        when(type){
            1->{
                val topic = t as FollowingTopicListBean.DataX
                headUrl = topic.topicIcon
                name = topic.topicName
                desc = "今日:${topic.dailyThreadCount} 帖子:${topic.threadCount}"
                status = topic.followStatus
                id = topic.topicId.toString()
                // The handler captures this bind's id and is set again on every bind, so a
                // recycled button always acts on the row it currently shows.
                tvFollow?.setOnClickListener {
                    val subscription: CompositeSubscription?
                    subscription = CompositeSubscription()
                    // Selected means currently followed, so a selected button sends "no" and an
                    // unselected one sends "yes". The id must parse as an Int.
                    var observable = ApiModel.getInstance().followingTopic(id.toInt(), if (tvFollow.isSelected) "no" else "yes")?.compose(ScheTransFormer<FollowingBean>())?.subscribe(object : Observer<BaseBean> {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                            ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                        }

                        // Only code 0 changes the button. Any other code shows the server message
                        // and leaves the state unchanged, and a network error only shows a toast
                        // through onError.
                        override fun onNext(baseBean: BaseBean) {
                            when (baseBean.status.code) {
                                0 -> {
                                    tvFollow.isSelected = !tvFollow.isSelected
                                    tvFollow.text=(mContext.getString(if (tvFollow.isSelected) R.string.followed else R.string.addfollow))
                                    // Only "follow" or "unfollow" is ever stored here, so a mutual
                                    // follow that is undone and redone comes back as plain
                                    // "follow", not "followEachOther".
                                    followStatus[id] = if (tvFollow.isSelected) "follow" else "unfollow"
                                }
                                else -> ToastUtil.showToast(baseBean.status.message)
                            }
                        }

                    })
                    subscription.add(observable)
                }
            }
            0->{
                val user = t as FollowingUserBean.DataX
                headUrl = user.userBaseInfo.userAvatar
                name = user.userBaseInfo.userName
                desc = user.userBaseInfo.signature
                status = user.followStatus
                id = user.userBaseInfo.userId
                tvFollow?.setOnClickListener {
                    val subscription: CompositeSubscription?
                    subscription = CompositeSubscription()
                    // Same request flow as the topic case, but through following with the user's
                    // id.
                    var observable = ApiModel.getInstance().following(id.toInt(), if (tvFollow.isSelected) "no" else "yes")?.compose(ScheTransFormer())?.subscribe(object : Observer<BaseBean> {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                            ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                        }

                        override fun onNext(baseBean: BaseBean) {
                            when (baseBean.status.code) {
                                0 -> {
                                    tvFollow.isSelected = !tvFollow.isSelected
                                    tvFollow.text=(mContext.getString(if (tvFollow.isSelected) R.string.followed else R.string.addfollow))
                                    followStatus[id] = if (tvFollow.isSelected) "follow" else "unfollow"
                                }
                                else -> ToastUtil.showToast(baseBean.status.message)
                            }
                        }

                    })
                    subscription.add(observable)
                }
            }
        }
        head?.let { Glide.with(mContext).load(headUrl).into(it) }
        // The level icon is hidden for both row types.
        ivLevel?.visibility = View.GONE
        tvName?.text = name
        tvDesc?.text = desc
        // Example: a bean status of "followEachOther" shows the selected mutual label. After a
        // successful click the map holds "unfollow", so rebinding this id shows the unselected
        // label even though the bean still says "followEachOther".
        status = followStatus[id] ?: status
        // Both "follow" and "followEachOther" select the button, which makes the next click send
        // "no". Any other status, including "unfollow" and empty, unselects it.
        if (status == "follow") {
            tvFollow?.isSelected = true
            tvFollow?.text = mContext.getString(R.string.followed)
        } else if (status == "followEachOther") {
            tvFollow?.isSelected = true
            tvFollow?.text = "互相关注"
        } else {
            tvFollow?.isSelected = false
            tvFollow?.text = "关注"

        }
    }

}
