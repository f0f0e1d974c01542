/*
 * Binds each image URL into a cell at the item layout's own size and opens a full-screen viewer
 * when the cell is tapped. Glide loads the URL as a bitmap. A tap passes bigImages and the row
 * position to the viewer, so both lists must line up by index.
 */
package com.melrozo

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.ImgActivity
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder

class ImgAdapter(mContext: Context, mData: List<String>, var bigImages: ArrayList<String>) :
    BaseRecyclerAdapter<String>(mContext, mData, R.layout.item_follow_content_img) {
    override fun convert(holder: RecyclerViewHolder, t: String) {
        holder.getView<ImageView>(R.id.ivFollowContentImg)?.run {
            Glide.with(mContext).asBitmap()
                .load(t)
                .into(this)
            setOnClickListener {
                bigImages?.let {
                    // The adapter's context must be an Activity, or this cast throws.
                    ImgActivity.startImgActivity(
                        mContext as Activity,
                        this@run,
                        bigImages,
                        holder.layoutPosition
                    )
                }
            }
        }

    }

}
