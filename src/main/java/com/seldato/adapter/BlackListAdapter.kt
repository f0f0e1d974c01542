/*
 * Binds each BlackListBean.Data row: Glide loads the avatar and the name is shown. Tapping the
 * main area opens HisDetailActivity with the user's userId as the "userId" extra. Tapping the menu
 * frame passes that userId to OnDeleteChatListener.onDelete.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.HisDetailActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.BlackListBean

class BlackListAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int, val listener: OnDeleteChatListener) :
    BaseRecylerSingleAdapter<Any?>(mContext, mLayoutId, mDatas) {

    override fun convert(holder: RecyclerViewHolder, t: Any?, position: Int) {
        t as BlackListBean.Data

        val flBlackListMenu = holder.getView<FrameLayout>(R.id.flBlackListMenu)
        val flBlackListMain = holder.getView<RelativeLayout>(R.id.flBlackListMain)
        val ivBlackListHead = holder.getView<ImageView>(R.id.ivBlackListHead)
        val tvBlackListName = holder.getView<TextView>(R.id.tvBlackListName)

        // Both click listeners are set again on every bind, so a recycled row acts on the user it
        // now shows.
        flBlackListMenu?.setOnClickListener {
            listener.onDelete(t.userId)
        }
        flBlackListMain?.setOnClickListener {
            val intent = Intent(mContext, HisDetailActivity::class.java)
            intent.putExtra("userId", t.userId)
            mContext.startActivity(intent)
        }

        if (ivBlackListHead != null) {
            Glide.with(mContext).load(t.userAvatar).into(ivBlackListHead)
        }
        tvBlackListName?.text = t.userName

    }

    /**
     * The chatWith parameter receives the row's userId.
     */
    interface OnDeleteChatListener {
        fun onDelete(chatWith: String)
    }
}
