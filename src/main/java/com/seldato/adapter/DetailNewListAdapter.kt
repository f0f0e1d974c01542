/*
 * Binds a feed that mixes ThreadBean.News thread items with TTNativeExpressAd express ads, on top
 * of BaseRecylerSingleAdapter. For a thread it fills the cover, author avatar and name, counts,
 * title, content and time, and a tap opens DetailActivity with the thread's tid as "threadId". For
 * an ad it places the ad's express view in the row's frame. It also registers a dislike callback
 * that removes that ad from the adapter's mDatas and refreshes the list.
 */
package com.seldato.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.ThreadBean

class DetailNewListAdapter(mContext: Context, mDatas: List<Any>?,
                           mLayoutId: Int) :
        BaseRecylerSingleAdapter<Any>(
                mContext,
                mLayoutId,
                mDatas) {

    /**
     * Holder and item are nullable here, so every view lookup and listener call goes through safe
     * calls, and a null item matches neither branch and leaves the row untouched.
     */
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {

        if (t is ThreadBean.News) {
            val imageView = holder?.getView(R.id.ivItemSpecialDetail) as ImageView?
            val ivDetailLabel = holder?.getView(R.id.ivItemSpecialDetailLabel) as ImageView?
            val tvDetailView = holder?.getView(R.id.tvItemSpecialDetailView) as TextView?
            val tvDetailcomment = holder?.getView(R.id.tvItemSpecialDetailComment) as TextView?
            val tvDetailContent = holder?.getView(R.id.tvItemSpecialDetailContent) as TextView?
            val tvDetailEncourage = holder?.getView(R.id.tvItemSpecialDetailEncourage) as TextView?
            val tvDetailLabel = holder?.getView(R.id.tvItemSpecialDetailLabel) as TextView?
            val tvDetailTime = holder?.getView(R.id.tvItemSpecialDetailTime) as TextView?
            val tvDetailTitle = holder?.getView(R.id.tvItemSpecialDetailTitle) as TextView?
            val llDetailLabel = holder?.getView(R.id.llItemSpecialDetailLabel) as LinearLayout?

            imageView?.let {
                // A missing or empty list hides the image.
                if (!t.smallImages.isNullOrEmpty()) {
                    it.visibility = View.VISIBLE
                    // Only the first small image is shown, even when the list holds more.
                    Glide.with(mContext).load(t.smallImages?.get(0)).into(it)
                } else {
                    // INVISIBLE rather than GONE keeps the image's space, so rows with and without
                    // a cover keep the same layout.
                    it.visibility = View.INVISIBLE
                }
            }
            ivDetailLabel?.let {
                Glide.with(mContext).load(t.userBaseInfo.userAvatar).into(it)
            }
            tvDetailView?.setText(t.viewsCount)
            tvDetailcomment?.setText(t.commentsCount)
            tvDetailEncourage?.setText(t.praisedCount)
            tvDetailTitle?.setText(t.title)
            tvDetailContent?.setText(t.content)
            tvDetailLabel?.setText(t.userBaseInfo.userName)
            tvDetailTime?.setText(t.createTime)
            holder?.convertView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity(Intent(mContext, DetailActivity::class.java).apply {
                        putExtra("threadId", t.tid)
                    })
                }
            })
            Log.e("TAG", "convert: ${t.tid}" )
        } else if (t is TTNativeExpressAd) {
            val flItemAd = holder?.getView(R.id.flItemAd) as FrameLayout?
            flItemAd?.removeAllViews()
            flItemAd?.addView(t.expressAdView)
            bindDislike(t, false, position)
        }
    }

    /**
     * When the user dismisses an ad, the ad is taken out of the shared data list. The dislikeSelf
     * flag is not read here.
     */
    private fun bindDislike(ad: TTNativeExpressAd, dislikeSelf: Boolean, position: Int) {
        // The cast means this adapter must be built with an Activity context, because any other
        // Context throws ClassCastException once an ad row is bound.
        ad.setDislikeCallback(
                mContext as Activity,
                object : TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(
                            index: Int,
                            value: String
                    ) {
                        // Removing by object rather than by position takes out the right ad even
                        // if the list shifted after this row was bound. notifyDataSetChanged then
                        // rebinds all rows with their new positions.
                        mDatas.remove(ad)
                        notifyDataSetChanged()
                    }

                    // Cancelling or refusing the dislike choice leaves the ad in the list.
                    override fun onCancel() {

                    }

                    override fun onRefuse() {

                    }

                }
        )
    }


}
