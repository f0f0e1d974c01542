/*
 * Binds each image URL into a full-width cell with a fixed height and opens a full-screen viewer
 * when the cell is tapped. The viewer receives bigImages and the row position, so both lists must
 * be in the same order.
 */
package com.melrozo

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.ImgActivity
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder

class PostImgAdapter(mContext: Context, mData: List<String>, var bigImages: ArrayList<String>) :
    BaseRecyclerAdapter<String>(mContext, mData, R.layout.item_follow_content_img) {
    override fun convert(holder: RecyclerViewHolder, t: String) {
        holder.getView<ImageView>(R.id.ivFollowContentImg)?.run {
            // The size is reset on every bind, so a recycled cell always gets full width and the
            // fixed height, whatever it held before.
            layoutParams.run {
                  height = mContext.resources.getDimension(R.dimen.dp_200).toInt()

                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            Glide.with(mContext)
                .load(t)
                .optionalCenterCrop()
                .into(this)
            setOnClickListener {
                bigImages?.let {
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
