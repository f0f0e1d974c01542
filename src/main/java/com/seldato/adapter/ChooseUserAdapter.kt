/*
 * Shows a list of followed users or followed topics with an avatar and a name per row, picked by
 * the type passed in. Each bind casts the item to the bean class that type selects and reads its
 * image and name.
 */
package com.seldato.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.FollowingTopicListBean
import com.seldato.bean.FollowingUserBean

class ChooseUserAdapter(
    mContext: Context,
    mDatas: List<*>?,
    mLayoutId: Int,
    val type: Int
) : BaseRecylerSingleAdapter<Any?>(mContext, mLayoutId, mDatas) {
    /**
     * The item must be FollowingUserBean.DataX when type is 0 and FollowingTopicListBean.DataX
     * when type is 1, or the cast throws; any other type leaves avatar and userName at their
     * initial values.
     */
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
        var avatar = ""
        var userName = ""
        val ivFollowHead = holder?.getView(R.id.ivFollowHead) as ImageView?
        val tvFollowName = holder?.getView(R.id.tvFollowName) as TextView?
        when (type) {
            0 -> {
                (t as FollowingUserBean.DataX).let {
                    avatar = it.userBaseInfo.userAvatar
                    userName = it.userBaseInfo.userName
                }
            }
            1 -> {
                (t as FollowingTopicListBean.DataX).let {
                    // For topics, the icon and topic name fill the same two views used for a
                    // user's avatar and name.
                    avatar = it.topicIcon
                    userName = it.topicName
                }
            }

        }
        ivFollowHead?.let {
            Glide.with(mContext).load(avatar)  // 创建Glide请求
                .into(it)
        }
        tvFollowName?.setText(userName)
    }
}
