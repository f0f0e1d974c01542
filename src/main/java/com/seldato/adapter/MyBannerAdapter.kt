/*
 * Shows a banner of images and opens a destination when one is tapped. onCreateHolder builds each
 * page as a full-size RoundedImageView with corners from the dp_4 dimension and center cropping,
 * and BannerViewHolder keeps it as its imageView. onBindView loads the item's resourceUrl into
 * that view with Glide and attaches a click handler that routes on jumpType to the browser,
 * DetailActivity or TopicActivity.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.activity.TopicActivity
import com.seldato.basic.widget.rounded.RoundedImageView
import com.seldato.bean.YesListBean
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner 适配器
 */
class MyBannerAdapter(val mDatas: List<YesListBean.DataXX>?,
                      val mContext: Context) : BannerAdapter<YesListBean.DataXX, MyBannerAdapter.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // Pages are built in code rather than inflated, so every page shares this single view
        // setup.
        val view = RoundedImageView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        view.setOval(false)
        view.setCornerRadius(mContext.resources.getDimension(R.dimen.dp_4))
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: YesListBean.DataXX, position: Int, size: Int) {
        Glide.with(mContext).load(data.resourceUrl).into(holder.imageView)
        holder.imageView.setOnClickListener {

            // Items with isJump false only display their image, and a tap does nothing.
            if (!data.isJump) {
                return@setOnClickListener
            }
            // Any jumpType other than the three strings below also leaves the tap with no effect.
            if (data.jumpType == "outer_link") {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // ACTION_VIEW with the parsed jumpUrl lets the system choose the app that handles
                // the link.
                val uri = Uri.parse(data.jumpUrl)
                intent.data = uri
                mContext.startActivity(intent)
                return@setOnClickListener
            } else if (data.jumpType == "thread_detail") {
                val intent = Intent(mContext, DetailActivity::class.java)
                // Here jumpUrl must hold a decimal integer, because DetailActivity receives it as
                // an Int parsed with Integer.parseInt.
                intent.putExtra("threadId", Integer.parseInt(data.jumpUrl))
                mContext.startActivity(intent)
                return@setOnClickListener
            } else if (data.jumpType == "special_topic") {
                val intent = Intent(mContext, TopicActivity::class.java)
                // Unlike threadId, topicId is passed as the raw jumpUrl string.
                intent.putExtra("topicId", data.jumpUrl)
                mContext.startActivity(intent)
                return@setOnClickListener
            }
        }
    }

    class BannerViewHolder(view: RoundedImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView
        init {
            imageView = view
        }
    }

}
