/*
 * Lists recorded accounts, each with its name and avatar. The account whose userId matches the
 * "userInfo" JSON in SystemShared is marked. Tapping a row writes that account's accessToken and
 * userInfo into SystemShared, then finishes the host activity.
 */
package com.seldato.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.bean.RecordUserBean
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.basic.widget.rounded.RoundedImageView

class ChangeUserAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) :
    BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {
    override fun convert(holder: RecyclerViewHolder, t: Any) {
        t as RecordUserBean.Data

        val ivChangeUserHead = holder.getView<RoundedImageView>(R.id.ivChangeUserHead)
        val tvChangeUserName = holder.getView<TextView>(R.id.tvChangeUserName)
        val tvChangeUserChoose = holder.getView<TextView>(R.id.tvChangeUserChoose)

        tvChangeUserName?.text = t.userInfo?.userName
        if (ivChangeUserHead != null) {
            Glide.with(mContext).load(t.userInfo?.avatar).into(ivChangeUserHead)
        }
        selectUser(t, tvChangeUserChoose)

        // The click handler casts mContext to Activity, so the adapter must be built with an
        // Activity context or a tap throws ClassCastException.
        holder.convertView.setOnClickListener {

            // Both values are written before finish(), so whatever runs after this activity closes
            // reads the chosen account.
            SystemShared.saveValue(mContext, "accessToken", t.accessToken)
            SystemShared.saveValue(mContext, "userInfo", JsonUtil.parseObjToJson(t.userInfo))
            //最后结束当前页面
            (mContext as Activity).finish()
        }
    }

    /**
     * 选择当前用户
     */
    private fun selectUser(t: RecordUserBean.Data, tvChangeUserChoose: TextView?) {
        // The stored JSON is read and parsed again on every bind.
        val spUserInfoo = SystemShared.getValue(mContext, "userInfo", "")
        val userBaseInfo = JsonUtil.parseJsonToBean(spUserInfoo, UserBaseInfo::class.java)
        // If nothing parses, the comparison is against null, so the mark shows only when this
        // entry's userId is also null.
        if (t.userInfo.userId == userBaseInfo?.userId) {
            tvChangeUserChoose?.visibility = View.VISIBLE
        } else {
            // Visibility is set in both branches, so a recycled row does not keep the mark it
            // showed for another account.
            tvChangeUserChoose?.visibility = View.GONE
        }
    }
}
