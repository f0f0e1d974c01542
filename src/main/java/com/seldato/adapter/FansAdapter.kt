/*
 * Binds one user in a fans list from FollowingUserBean.DataX, showing the avatar, name and
 * signature plus a follow button whose selected state and text come from followStatus. Tapping the
 * row opens HisDetailActivity with the user's id. Tapping the button calls
 * ApiModel.instance.following through ScheTransFormer, and only a reply with status code 0 flips
 * the button's selected state and text. The button's isSelected is the state both the request and
 * the reply read, so every bind must set it before any click.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.HisDetailActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.net.ScheTransFormer
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.FollowingUserBean
import com.seldato.net.ApiModel

import rx.Observer
import rx.subscriptions.CompositeSubscription

class FansAdapter(mContext: Context, mDatas: List<Any>?,
                  mLayoutId: Int) :
        BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {
    override fun convert(holder: RecyclerViewHolder, t: Any) {
        // Items of any other type throw ClassCastException.
        val fan = t as FollowingUserBean.DataX
        // All user fields come from userBaseInfo, which is used without a null check.
        val userAvatar = fan.userBaseInfo.userAvatar
        val userName = fan.userBaseInfo.userName
        val signature = fan.userBaseInfo.signature
        val followStatus = fan.followStatus
        val userId = fan.userBaseInfo.userId
        val avatar = holder.getView(R.id.ivFollowHead) as ImageView?
        val tvFollowName = holder.getView(R.id.tvFollowName) as TextView?
        val tvFollowContent = holder.getView(R.id.tvFollowContent) as TextView?
        val tvFollowFollow = holder.getView(R.id.tvFollow) as TextView?
        val level = holder.getView(R.id.ivFollowLevel) as ImageView?

        avatar?.let {
            Glide.with(mContext).load(userAvatar).into(it)
        }
        holder.convertView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext, HisDetailActivity::class.java).apply {
                    putExtra("userId",fan.userBaseInfo.userId)
                })
            }

        })
        // The level badge is always hidden in this list.
        level?.visibility = View.GONE
        tvFollowName?.setText(userName)
        tvFollowContent?.setText(signature)
        // Each branch sets both isSelected and text, so a recycled button never keeps the previous
        // user's state. For example, "followEachOther" gives a selected button reading "互相关注",
        // while any value other than the two matched ones counts as not followed.
        if (followStatus.equals("follow")) {
            tvFollowFollow?.isSelected = true
            tvFollowFollow?.text = mContext.getString(R.string.followed)
        } else if (followStatus.equals("followEachOther")) {
            tvFollowFollow?.isSelected = true
            tvFollowFollow?.text = "互相关注"
        } else {
            tvFollowFollow?.isSelected = false
            tvFollowFollow?.text = "关注"
        }
        tvFollowFollow?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each tap starts its own request, and the value sent is fixed from isSelected
                    // at tap time, before any reply arrives.
                    val followCompositeSubscription = CompositeSubscription()
                    // Sends "no" (unfollow) when the button is already selected, otherwise "yes".
                    // userId.toInt() throws if the id is not numeric.
                    followCompositeSubscription.add(ApiModel.instance.following(
                                    userId.toInt(),
                                    if (it.isSelected) "no" else "yes"
                            )
                            ?.compose(ScheTransFormer<BaseBean>())
                            ?.subscribe(
                                    object : Observer<BaseBean> {
                                        // On a network failure the button keeps its old state, so
                                        // it still shows the last confirmed follow state.
                                        override fun onError(e: Throwable?) {
                                            ToastUtil.showToast(mContext.resources.getString(
                                                    R.string.net_error))
                                        }

                                        override fun onCompleted() {
                                        }

                                        override fun onNext(t: BaseBean) {
                                            // Only code 0 counts as success. Any other code shows
                                            // the server's message and leaves the button as it
                                            // was.
                                            if (t.status.code == 0) {
                                                it.isSelected = !it.isSelected
                                                // After a successful follow the text is always
                                                // "互相关注", even where the bind would have shown
                                                // R.string.followed.
                                                it.text = if (it.isSelected) "互相关注" else "关注"
                                            } else {
                                                ToastUtil.showToast(t.status.message)
                                            }
                                        }
                                    }
                            )
                    )
                }
            })
        }
    }
}
