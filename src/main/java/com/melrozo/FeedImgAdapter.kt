/*
 * Binds each image URL of a feed item into a thumbnail cell and opens a full-screen viewer when
 * the cell is tapped. The base adapter calls convert once per row with that row's URL. If the list
 * holds more than one URL, each cell is forced to a fixed square size; otherwise the item layout's
 * own size is kept. Glide loads the URL as a bitmap, and a listener checks the decoded size for
 * single-image lists. A tap passes the separate bigImages list and the row position to the viewer,
 * so both lists must be in the same order.
 */
package com.melrozo

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.seldato.R
import com.seldato.activity.ImgActivity
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder

class FeedImgAdapter(mContext: Context, mData: List<String>, var bigImages: ArrayList<String>) :
    BaseRecyclerAdapter<String>(mContext, mData, R.layout.item_follow_content_img) {

    override fun convert(holder: RecyclerViewHolder, t: String) {
        val ivFollowContentImg = holder.getView<ImageView>(R.id.ivFollowContentImg)
        ivFollowContentImg?.run {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Only multi-image lists get the fixed square; a one-image list keeps the size defined
            // by the item layout.
            if (mDatas?.size!! > 1) {
                layoutParams.width = mContext.resources.getDimension(R.dimen.dp_111).toInt()
                layoutParams.height = mContext.resources.getDimension(R.dimen.dp_111).toInt()
            }

            Glide.with(mContext)
                .asBitmap()
                .load(t)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide run its default failure handling on the
                        // target.
                        return  false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // This is integer division: a 600x100 bitmap gives 6 and matches, while
                        // 500x100 gives exactly 5 and does not.
                        if (mDatas?.size!! == 1 && resource != null && resource.height / resource.width > 5){
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            Log.e("TAG", "onResourceReady: xxx"+resource.height+"===="+ resource.width)
                        }
                        // Returning false lets Glide still place the bitmap into the view.
                        return false
                    }

                })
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
