/*
 * Loads the bigImage of each AlbumListBean.Image into the ivImg view with Glide.
 */
package com.seldato.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.AlbumListBean

class AlbumListAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) :
        BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {
    override fun convert(holder: RecyclerViewHolder, t: Any) {
        t as AlbumListBean.Image
        val imgView = holder.getView<ImageView>(R.id.ivImg)
        // Throws NullPointerException if the row layout has no ivImg view.
        Glide.with(mContext).load(t.bigImage).into(imgView!!)

    }

}
