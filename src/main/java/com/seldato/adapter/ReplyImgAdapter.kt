/*
 * Shows a list of image URIs or paths, each loaded into an ImageView with Glide. Tapping an image
 * opens ImgActivity with the whole list and the tapped position. Tapping the cancel icon passes
 * that position to the OnDeleteImgListener given at construction.
 */
package com.seldato.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.ImgActivity
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder

import java.util.ArrayList

/**
 * @Description: 图片adapter
 */
class ReplyImgAdapter(mContext: Context, mDatas: MutableList<String>?, mLayoutId: Int,
                      val onDeleteImgListener: OnDeleteImgListener) : BaseRecyclerAdapter<String>(mContext, mDatas, mLayoutId) {

    override fun convert(holder: RecyclerViewHolder, t: String) {
        var ivImg = holder.getView(R.id.ivImg) as ImageView?
        val ivImgCancel = holder.getView(R.id.ivImgCancel) as ImageView?
        Glide.with(mContext).load(t).into(ivImg!!);
        ivImg?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The position is read from holder.layoutPosition at click time, so it matches the
                // row's current place. mContext must be an Activity and mDatas an ArrayList at
                // runtime, or these casts throw.
                ImgActivity.startImgActivity(mContext as Activity,ivImg,mDatas as ArrayList<String>,holder.layoutPosition)
            }
        })
        // Layouts without a cancel icon simply get no delete handling.
        if (ivImgCancel != null) {
            ivImgCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    onDeleteImgListener.onDelete(holder.layoutPosition)
                }
            })
        }
    }

    /**
     * Receives the layout position of the row whose cancel icon was tapped.
     */
    interface OnDeleteImgListener {
        fun onDelete(position: Int)
    }
}
